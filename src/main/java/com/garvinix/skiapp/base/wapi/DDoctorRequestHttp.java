package com.garvinix.skiapp.base.wapi;

import com.garvinix.skiapp.base.config.GlobeConfig;
import com.rh.android.network_common.Request.HttpJsonRequest;

/**
 * A JSON request to the app's back-end: the URL is the configured base URL plus the API path.
 */
public class DDoctorRequestHttp extends HttpJsonRequest {

    public DDoctorRequestHttp(Class<?> responseClass, String apiName) {
        super(responseClass, GlobeConfig.getBaseUrl() + apiName);
    }
}
