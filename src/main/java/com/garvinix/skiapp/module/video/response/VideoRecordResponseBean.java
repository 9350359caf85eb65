/*
 * Holds one page of video records as VideoBean items, on top of the fields BaseRespone carries; it
 * has only a getter for the list.
 */
package com.garvinix.skiapp.module.video.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.video.bean.VideoBean;

import java.util.List;

/**
 * One page of video records.
 */
public class VideoRecordResponseBean extends BaseRespone {
    private List<VideoBean> data;

    /**
     * Returns the list as held, or null if nothing ever set the field.
     */
    public List<VideoBean> getData() {
        return data;
    }
}
