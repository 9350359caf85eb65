/*
 * Response holding two counters, a total number of days and a total number of records, on top of
 * the fields of BaseRespone.
 */
package com.garvinix.skiapp.module.pub.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;

public class CommonRecordDateAndCountResponseBean extends BaseRespone {
    private int totalDay;
    private int totalRecord;
    /**
     * Leaves both counts at 0 until the setters are called.
     */
    public CommonRecordDateAndCountResponseBean() {
    }
    /**
     * Sets both counts at once, for example 3 days and 12 records.
     */
    public CommonRecordDateAndCountResponseBean( int totalDay, int totalRecord) {
        this.totalDay = totalDay;
        this.totalRecord = totalRecord;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }
}
