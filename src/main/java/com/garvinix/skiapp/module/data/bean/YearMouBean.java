package com.garvinix.skiapp.module.data.bean;

/**
 * One (year, month 1-12) pair whose records were already fetched from
 * /sports/getSportRecordsListByPeriod.
 */
public class YearMouBean {
    private int year;
    private int mouth;

    public YearMouBean(int year, int mouth) {
        this.year = year;
        this.mouth = mouth;
    }

    public int getYear() {
        return year;
    }

    public int getMouth() {
        return mouth;
    }
}
