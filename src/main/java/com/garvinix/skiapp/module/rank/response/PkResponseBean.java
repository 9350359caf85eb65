/*
 * Response whose data holds a pair of sport records, one for the current user and one for the
 * compared record, read through the nested Record type.
 */
package com.garvinix.skiapp.module.rank.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;

public class PkResponseBean extends BaseRespone {

    Record data;

    public Record getData() {
        return data;
    }

    public void setData(Record data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so every Record instance needs an enclosing PkResponseBean to be
     * created.
     */
    public class Record {

        /** pk对象的成绩记录 */
        SkiSportRecordsPo pkSportRecord;

        /** 当前用户的成绩记录 */
        SkiSportRecordsPo mySportRecord;

        public void setPkSportRecord(SkiSportRecordsPo pkSportRecord) {
            this.pkSportRecord = pkSportRecord;
        }

        public SkiSportRecordsPo getMySportRecord() {
            return mySportRecord;
        }

        public void setMySportRecord(SkiSportRecordsPo mySportRecord) {
            this.mySportRecord = mySportRecord;
        }

        public SkiSportRecordsPo getPkSportRecord() {
            return pkSportRecord;
        }
    }
}
