/*
 * Response that carries its payload as a RankDataBean under data, and adds the Serializable marker
 * on top of the base response type.
 */
package com.garvinix.skiapp.module.rank.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.rank.bean.RankDataBean;

import java.io.Serializable;

public class RankRecordResponse extends BaseRespone implements Serializable {

    /** data下的值 */
    private RankDataBean data;

    public RankDataBean getData() {
        return data;
    }

    public void setData(RankDataBean data) {
        this.data = data;
    }
}
