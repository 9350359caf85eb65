/*
 * Response wrapper whose data field holds a MineBean; it has only a getter and setter for that
 * field.
 */
package com.garvinix.skiapp.module.mine.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.mine.MineBean;

/**
* 我的信息展示
*/
public class MineDataResponseBean  extends BaseRespone {

    MineBean data;

    public MineBean getData() {
        return data;
    }

    public void setData(MineBean data) {
        this.data = data;
    }
}
