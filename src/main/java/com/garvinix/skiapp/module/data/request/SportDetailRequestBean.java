/*
 * Carries the sport record id and the user id for a request about one record; the user id is
 * stored through setUserId, inherited from BaseRequest.
 */
package com.garvinix.skiapp.module.data.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

public class SportDetailRequestBean extends BaseRequest {

	private int sportRecordId;


	public SportDetailRequestBean(int sportRecordId,int userId) {
		this.setSportRecordId(sportRecordId);
		this.setUserId(userId);
	}

	
	
	/**
	 * @return the sportRecordId
	 */
	public int getSportRecordId() {
		return sportRecordId;
	}

	/**
	 * @param sportRecordId the sportRecordId to set
	 */
	public void setSportRecordId(int sportRecordId) {
		this.sportRecordId = sportRecordId;
	}

}
