/*
 * Serializable response whose data payload is a HomeDataBean, which in turn holds one sport record
 * object.
 */
package com.garvinix.skiapp.module.home.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.home.bean.HomeDataBean;

import java.io.Serializable;

public class DataResponseBean extends BaseRespone implements Serializable {

    private HomeDataBean data ;

    public HomeDataBean getData() {
        return data;
    }

    public void setData(HomeDataBean data) {
        this.data = data;
    }

}
