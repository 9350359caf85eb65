/*
 * Response whose data payload is one WeatherBean, beside the fields BaseRespone carries.
 */
package com.garvinix.skiapp.module.home.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.home.bean.WeatherBean;

public class WeatherResponseBean extends BaseRespone {

    WeatherBean data ;

    public WeatherBean getData() {
        return data;
    }

    public void setData(WeatherBean data) {
        this.data = data;
    }
}
