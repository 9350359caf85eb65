/*
 * Serializable record of one box and its binding to a user: ids and int flags, the box serial
 * number, and times kept as unparsed strings. Beyond getters and setters it copies field by field:
 * getData hands out a fresh copy and setData overwrites every field from another instance, so a
 * caller's edits to a copy never reach the original.
 */
package com.garvinix.skiapp.module.home.bean;

import java.io.Serializable;

public class BoxBean implements Serializable {
    private int id; 
    private String createTime;
    private String updateTime; 
    private int enabled; 
    private int userId; 
    private String boxSn;
    private int bindingType; 
    private String bindingTime; 
    private String latelySyncTime; 
    private int bindingState;

    /**
     * Leaves the ints at 0 and the strings null; getData starts from this state before filling the
     * copy.
     */
    public BoxBean() {
    }

    /**
     * Arguments follow the field order, and five of them are ints, so swapped values still
     * compile.
     */
    public BoxBean(
            int id,
            String createTime,
            String updateTime,
            int enabled,
            int userId,
            String boxSn,
            int bindingType,
            String bindingTime,
            String latelySyncTime,
            int bindingState
            ) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.enabled = enabled;
        this.userId = userId;
        this.boxSn = boxSn;
        this.bindingType = bindingType;
        this.bindingTime = bindingTime;
        this.latelySyncTime = latelySyncTime;
        this.bindingState = bindingState;
    }

    /**
     * Replaces all ten fields with vo's values, and a null vo throws NullPointerException. The
     * copy is shallow, yet the two objects stay independent because every reference field is an
     * immutable String.
     */
    public void copyFrom(BoxBean vo) {
        this.id = vo.id;
        this.createTime = vo.createTime;
        this.updateTime = vo.updateTime;
        this.enabled = vo.enabled;
        this.userId = vo.userId;
        this.boxSn = vo.boxSn;
        this.bindingType = vo.bindingType;
        this.bindingTime = vo.bindingTime;
        this.latelySyncTime = vo.latelySyncTime;
        this.bindingState = vo.bindingState;
    }

    /**
     * After this call the object holds vo's values, and later changes to vo do not show here.
     */
    public void setData(BoxBean vo) {
        this.copyFrom(vo);
    }
    /**
     * Builds a new instance through copyFrom, so setters called on the result leave this object
     * unchanged.
     */
    public BoxBean getData() {
        BoxBean vo = new BoxBean();
        vo.copyFrom(this);
        return vo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBoxSn() {
        return boxSn;
    }

    public void setBoxSn(String boxSn) {
        this.boxSn = boxSn;
    }

    public int getBindingType() {
        return bindingType;
    }

    public void setBindingType(int bindingType) {
        this.bindingType = bindingType;
    }

    public String getBindingTime() {
        return bindingTime;
    }

    public void setBindingTime(String bindingTime) {
        this.bindingTime = bindingTime;
    }

    public String getLatelySyncTime() {
        return latelySyncTime;
    }

    public void setLatelySyncTime(String latelySyncTime) {
        this.latelySyncTime = latelySyncTime;
    }

    public int getBindingState() {
        return bindingState;
    }

    public void setBindingState(int bindingState) {
        this.bindingState = bindingState;
    }
}
