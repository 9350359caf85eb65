package com.garvinix.skiapp.base.wapi;

import java.io.Serializable;

/**
 * Common part of every request body: the user id and the API path (actId), sent as JSON fields
 * "userId" and "actId".
 */
public class BaseRequest implements Serializable {
    private int userId;
    private String actId;

    public BaseRequest() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }
}
