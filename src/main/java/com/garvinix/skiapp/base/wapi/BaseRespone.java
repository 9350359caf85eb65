package com.garvinix.skiapp.base.wapi;

import java.io.Serializable;

/**
 * Reply envelope {"code", "message", "data"}; subclasses add data. The network layer treats code 0
 * as success.
 */
public class BaseRespone implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
