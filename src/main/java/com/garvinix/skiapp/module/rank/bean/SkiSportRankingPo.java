/*
 * Serializable record of one user's ranking points at one ski field on one sport date, together
 * with the related sport record id. It is a plain data object. Fields are set either one by one
 * through setters after the empty constructor, or all at once through the six-argument
 * constructor. toString lists every field for logging.
 */
package com.garvinix.skiapp.module.rank.bean;

import java.io.Serializable;

/**
 * ClassName: SkiSportRankingPo <br/>
 * @description: 滑雪运动每个运动员及其运动项目每天积分录 <br/>
 */
public class SkiSportRankingPo implements Serializable{

	/**
	 * A fixed version id keeps previously serialized instances readable as long as it is left
	 * unchanged when compatible fields change.
	 */
	private static final long serialVersionUID = 1L;

	private Integer userId;// id/用户编号

	private Integer skiFieldId;

	private String sportField;

	private String sportDate;
	
	private Integer sportTotalScore;// 累计积分
	
	private Integer sportSportRecordsId;

	public SkiSportRankingPo() {
		super();
	}
	
	
	/**
	 * Arguments map in order to userId, skiFieldId, sportField, sportDate, sportTotalScore and
	 * sportSportRecordsId. Nothing is checked, so nulls are stored as given.
	 */
	public SkiSportRankingPo(Integer userId, Integer skiFieldId,
			String sportField, String sportDate, Integer sportTotalScore,Integer sportSportRecordsId) {
		super();
		this.userId = userId;
		this.skiFieldId = skiFieldId;
		this.sportField = sportField;
		this.sportDate = sportDate;
		this.sportTotalScore = sportTotalScore;
		this.sportSportRecordsId = sportSportRecordsId;
		
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getSkiFieldId() {
		return skiFieldId;
	}

	public void setSkiFieldId(Integer skiFieldId) {
		this.skiFieldId = skiFieldId;
	}

	public String getSportField() {
		return sportField;
	}

	public void setSportField(String sportField) {
		this.sportField = sportField;
	}

	public String getSportDate() {
		return sportDate;
	}

	public void setSportDate(String sportDate) {
		this.sportDate = sportDate;
	}

	public Integer getSportTotalScore() {
		return sportTotalScore;
	}

	public void setSportTotalScore(Integer sportTotalScore) {
		this.sportTotalScore = sportTotalScore;
	}

	
	
	public Integer getSportSportRecordsId() {
		return sportSportRecordsId;
	}


	public void setSportSportRecordsId(Integer sportSportRecordsId) {
		this.sportSportRecordsId = sportSportRecordsId;
	}


	@Override
	public String toString() {
		return "SkiSportRankingPo [userId=" + userId + ", skiFieldId="
				+ skiFieldId + ", sportField=" + sportField + ", sportDate="
				+ sportDate + ", sportTotalScore=" + sportTotalScore
				+ ", sportSportRecordsId=" + sportSportRecordsId + "]";
	}


	
	
	
}
