/*
 * Request body for the weather lookup; the location string is stored exactly as given and read
 * back through getLocation.
 */
package com.garvinix.skiapp.module.home.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * Weather request; location is "longitude,latitude".
 */
public class WeatherRequestBean extends BaseRequest {
    private String location;

    public WeatherRequestBean(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
