/*
 * Response holding a list of SkiSportRecordsPo; setData keeps the caller's list reference itself
 * and getData returns it, so the list is null until set.
 */
package com.garvinix.skiapp.module.data.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;

import java.util.List;

public class SportRecordsResponse extends BaseRespone {
	
	private List<SkiSportRecordsPo> data;

	/**
	 * @return the data
	 */
	public List<SkiSportRecordsPo> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<SkiSportRecordsPo> data) {
		this.data = data;
	}

}
