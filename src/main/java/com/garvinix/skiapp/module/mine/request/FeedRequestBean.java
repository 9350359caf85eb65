/*
 * Request body for feedback. The user id and action id go to the BaseRequest setters, and the
 * text, platform and version are stored exactly as given and read back through their getters.
 */
package com.garvinix.skiapp.module.mine.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * /pub/feedback: the feedback text, the platform and the app version.
 */
public class FeedRequestBean extends BaseRequest {
    private String content;
    private String platform;
    private String version;

    public FeedRequestBean(int userId, String content, String platform, String version, String actId) {
        setUserId(userId);
        setActId(actId);
        this.content = content;
        this.platform = platform;
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }
}
