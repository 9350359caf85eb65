/*
 * Response whose data payload is one BoxBean, beside the fields BaseRespone carries.
 */
package com.garvinix.skiapp.module.home.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.home.bean.BoxBean;

public class BoxResponseBean  extends BaseRespone{

    BoxBean data ;

    public BoxBean getData() {
        return data;
    }

    public void setData(BoxBean data) {
        this.data = data;
    }

}
