/*
 * Request body for comparing two sport records. The constructor fills the inherited user id and
 * the two sport ids, and the getters expose them.
 */
package com.garvinix.skiapp.module.rank.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

public class PkRequestBean extends BaseRequest {

    private int mySportId;
    private int pkSportId;

    /**
     * Goes through the setters, so all three values are set by the time construction ends.
     */
    public PkRequestBean(int userId, int mySportId, int pkSportId) {
        setUserId(userId);
        setMySportId(mySportId);
        setPkSportId(pkSportId);
    }

    public int getMySportId() {
        return mySportId;
    }

    public void setMySportId(int mySportId) {
        this.mySportId = mySportId;
    }

    public int getPkSportId() {
        return pkSportId;
    }

    public void setPkSportId(int pkSportId) {
        this.pkSportId = pkSportId;
    }
}
