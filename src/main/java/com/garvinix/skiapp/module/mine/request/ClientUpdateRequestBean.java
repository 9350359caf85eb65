/*
 * Request body for the client update check: it carries the app's version name, version code and
 * channel, along with the user id and action id stored in BaseRequest.
 */
package com.garvinix.skiapp.module.mine.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * 客户端更新请求对象
 */
public class ClientUpdateRequestBean extends BaseRequest {
    private String version;
    private int versionCode;
    private int channel;

    /**
     * Fills every field in one call; SettingActivity passes "/pub/updateClient" as actId.
     */
    public ClientUpdateRequestBean(int userId, String version, int versionCode, int channel, String actId) {
        super();
        this.setUserId(userId);
        this.setActId(actId);
        this.setVersion(version);
        this.setChannel(channel);
        this.setVersionCode(versionCode);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getChannel() {
        return channel;
    }
}
