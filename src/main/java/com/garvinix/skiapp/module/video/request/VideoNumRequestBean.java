/*
 * Request body for a video-count call that adds the single video id to the common request fields.
 */
package com.garvinix.skiapp.module.video.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

public class VideoNumRequestBean extends BaseRequest {
    private int videoId;
    public VideoNumRequestBean(int videoId){
        setVideoId(videoId);
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
