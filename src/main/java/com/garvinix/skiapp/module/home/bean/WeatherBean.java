package com.garvinix.skiapp.module.home.bean;

/**
 * Today's weather at the user's location: icon URL, weather name and the temperature range.
 */
public class WeatherBean {
    private String icon;
    private String wname;
    private String minTmp;
    private String maxTmp;

    public String getIcon() {
        return icon;
    }

    public String getWname() {
        return wname;
    }

    public String getMinTmp() {
        return minTmp;
    }

    public String getMaxTmp() {
        return maxTmp;
    }

    @Override
    public String toString() {
        return "WeatherBean [icon=" + icon + ", wname=" + wname + ", minTmp=" + minTmp + ", maxTmp=" + maxTmp + "]";
    }
}
