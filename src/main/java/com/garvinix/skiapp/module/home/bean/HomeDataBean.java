/*
 * Serializable wrapper holding one SkiSportRecordsPo as records, null until setRecords is called.
 */
package com.garvinix.skiapp.module.home.bean;

import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;

import java.io.Serializable;

public class HomeDataBean implements Serializable {

    private SkiSportRecordsPo records ;

    public SkiSportRecordsPo getRecords() {
        return records;
    }

    public void setRecords(SkiSportRecordsPo records) {
        this.records = records;
    }

}
