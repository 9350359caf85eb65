package com.garvinix.skiapp.module.pub.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * Deletes one of the user's records; type 1 is a video record.
 */
public class DeleteRequestBean extends BaseRequest {
    private int id;
    private int type;

    public DeleteRequestBean(int userId, int id, int type, String actId) {
        setUserId(userId);
        setActId(actId);
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
