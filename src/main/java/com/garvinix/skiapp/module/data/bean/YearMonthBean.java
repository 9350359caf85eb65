package com.garvinix.skiapp.module.data.bean;

/**
 * One (year, month 1-12) pair whose records were already fetched from
 * /sports/getSportRecordsListByPeriod.
 */
public class YearMonthBean {
    private int year;
    private int month;

    public YearMonthBean(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
