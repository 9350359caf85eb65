package com.garvinix.skiapp.module.home.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * Sets whether the user takes part in the ranking: 1 yes, 2 no.
 */
public class SetRankRequestBean extends BaseRequest {
    private int partakeRanking;

    public SetRankRequestBean(int partakeRanking) {
        this.partakeRanking = partakeRanking;
    }

    public int getPartakeRanking() {
        return partakeRanking;
    }
}
