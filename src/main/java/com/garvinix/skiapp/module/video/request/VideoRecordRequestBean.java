/*
 * Request body for a paged video-record query; the paging constructor also fills in the logged-in
 * user's id, so callers supply only the page.
 */
package com.garvinix.skiapp.module.video.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.common.data.DataModule;

public class VideoRecordRequestBean extends BaseRequest {
    private int page;
    public VideoRecordRequestBean(){
    }
    public VideoRecordRequestBean(int page){
        setPage(page);
        setUserId(DataModule.getInstance().getLoginedUserId());
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
