package com.garvinix.skiapp.module.pub.bean;

import android.graphics.PointF;

/**
 * A longitude/latitude point: x is the longitude, y the latitude.
 */
public class PointM extends PointF {

    public PointM(float lng, float lat) {
        super(lng, lat);
    }
}
