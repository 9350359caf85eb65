/*
 * Request for binding a box, which adds a serial number, a type and a bind type to the fields
 * BaseRequest carries.
 */
package com.garvinix.skiapp.module.home.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

public class BindingBoxRequestBean extends BaseRequest {

    private int bindType;
    private String boxSn;
    private int type;

    /**
     * Argument order is userId, boxSn, type, bindType; type and bindType are both ints, so
     * swapping them still compiles.
     */
    public BindingBoxRequestBean(int userId,String boxSn, int type, int bindType) {
        setBoxSn(boxSn);
        setType(type);
        setBindType(bindType);
        setUserId(userId);
    }


    public String getBoxSn() {
        return boxSn;
    }

    public void setBoxSn(String boxSn) {
        this.boxSn = boxSn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }
}
