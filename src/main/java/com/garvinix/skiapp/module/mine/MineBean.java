/*
 * Serializable holder for three totals: an int count, a float mileage and a nullable Integer time.
 * Its copy helpers let a caller take a detached snapshot or overwrite one instance from another.
 */
package com.garvinix.skiapp.module.mine;

import java.io.Serializable;

public class MineBean implements Serializable{
    private int total;
    private float totalMileage;
    private Integer totalTime;

    public MineBean() {
    }

    public MineBean(int total, float totalMileage, Integer totalTime) {
        this.total = total;
        this.totalMileage = totalMileage;
        this.totalTime = totalTime;
    }

    /**
     * Copies field by field, and vo must not be null. The Integer time is shared by reference,
     * which is harmless because Integer is immutable.
     */
    public void copyFrom(MineBean vo){
        this.total=vo.total;
        this.totalMileage=vo.totalMileage;
        this.totalTime=vo.totalTime;

    }

    public void setData(MineBean vo){
        copyFrom(vo);
    }

    /**
     * Returns a fresh instance filled through copyFrom, so later changes to the result leave this
     * object untouched.
     */
    public MineBean getData(){
        MineBean vo = new MineBean();
        vo.copyFrom(this);
        return vo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(float totalMileage) {
        this.totalMileage = totalMileage;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }
}
