/*
 * Request body with a page number, and optionally a user id stored through BaseRequest.
 */
package com.garvinix.skiapp.module.pub.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * @Description 公共请求Bean
 */
public class CommonListRequestBean extends BaseRequest {
    private int page;

    /**
     * With the no-argument constructor, page stays 0 until setPage is called.
     */
    public CommonListRequestBean() {
        super();
    }

    public CommonListRequestBean(int page) {
        super();
        this.setPage(page);
    }

    /**
     * Sets both page and user id, for example page 2 for user 7.
     */
    public CommonListRequestBean(int page, int userId) {
        super();
        this.setPage(page);
        this.setUserId(userId);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
