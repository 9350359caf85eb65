package com.garvinix.skiapp.module.data.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * Records of one period, dates as "yyyy-MM-dd" (either may be null when the caller failed to parse).
 */
public class SportRecordsListByPeriodRequestBean extends BaseRequest {
    private String startDate;
    private String endDate;

    public SportRecordsListByPeriodRequestBean(int userId, String startDate, String endDate) {
        setUserId(userId);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
