package com.garvinix.skiapp.module.pub.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;

/**
 * /pub/uploadFile reply: data is the URL or path of the stored file.
 */
public class UploadResponseBean extends BaseRespone {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
