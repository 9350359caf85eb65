package com.garvinix.skiapp.module.rank.request;

import com.garvinix.skiapp.module.pub.request.CommonListRequestBean;

/**
 * Ranking page request: the same {page, userId} body as CommonListRequestBean.
 */
public class RankRecordRequestBean extends CommonListRequestBean {

    public RankRecordRequestBean(int page, int userId) {
        super(page, userId);
    }
}
