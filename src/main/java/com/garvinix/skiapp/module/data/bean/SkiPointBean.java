/*
 * Holds one serializable sample pairing a float distance with a float altitude, both zero until
 * set. getData returns a fresh copy made through copyFrom, so changing that copy or this object
 * afterwards leaves the other unchanged.
 */
package com.garvinix.skiapp.module.data.bean;

import java.io.Serializable;

public class SkiPointBean implements Serializable {
    private float distance;
    private float altitude;

    public SkiPointBean(){}

    public SkiPointBean(float distance, float altitude) {
        this.distance = distance;
        this.altitude = altitude;
    }

    /**
     * Copies both fields from vo; a null vo throws NullPointerException, as does setData, which
     * only delegates here.
     */
    public void copyFrom(SkiPointBean vo){
        this.distance = vo.distance;
        this.altitude = vo.altitude;
    }

    public void setData(SkiPointBean vo){
        copyFrom(vo);
    }

    public SkiPointBean getData() {
        SkiPointBean bean = new SkiPointBean();
        bean.copyFrom(this);
        return bean;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    @Override
    public String toString() {
        return "SkiPointBean{" +
                "distance=" + distance +
                ", altitude=" + altitude +
                '}';
    }
}
