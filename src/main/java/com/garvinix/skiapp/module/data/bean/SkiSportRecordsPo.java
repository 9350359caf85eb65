package com.garvinix.skiapp.module.data.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Record of one ski session. Boxed fields start as null and stay null until set, so unboxing them
 * into int or float throws NullPointerException. Only id, index and sportAntifootAbility are
 * primitives, and they default to 0.
 */
public class SkiSportRecordsPo implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * A primitive int, so a record without an id reads 0 rather than null.
	 */
	private int id;
	
	/**
	 * Defaults to 0. Only the int constructor and setIndex change it; the full constructor leaves
	 * it alone.
	 */
	private int index=0;
	
	private Integer sportTotalTrip;

	/**
	 * 用户与Id
	 */
	private Integer userId;
	/**
	 * 箱子sn
	 */
	private String boxSn;
	/**
	 * 目前滑雪地区id
	 */
	private Integer skiFieldId;
	/**
	 * 运动日期
	 */
	private String sportDate;
	/**
	 * 运动开始时间
	 */
	private Date sportStartTime;
	/**
	 *  运动结束时间
	 */
	private Date sportEndTime;
	/**
	 * 地区国家
	 */
	private String sportCountry;
	/**
	 * 地区场地
	 */
	private String sportField;
	/**
	 * 滑雪种类
	 */
	private Integer sportSkisType;
	/**
	 * 滑雪数据源(传感器or人工录入)
	 */
	private Integer sportDataSource;
	/**
	 * 运动总里程
	 */
	private Float sportTotalMileage;
	/**
	 * 运动总计时间
	 */
	private Integer sportTotalTime;
	/**
	 * 总分累计（平衡性、技巧性）
	 */
	private Integer sportTotalScore;
	/**
	 * 最快平均速度
	 */
	private Float sportFastestSpeed;
	/**
	 * 最大角度
	 */
	private Float sportMaxAngle;
	/**
	 * 平均速度
	 */
	private Float sportAvgSpeed;
	/**
	 * 运动坡度
	 */
	private Float sportSkiSlope;
	/**
	 * 撑住比例
	 */
	private Float sportEdgeRatio;
	/**
	 * 漂移比例
	 */
	private Float sportSkiddingRatio;
	/**
	 * 空中飞跃（次数）
	 */
	private Integer sportJumpCount;
	/**
	 * 过弯技巧（近似平花）
	 */
	private Integer sportTurnCount;
	
	/**
	 * 回转点（S弯）
	 */
	private Integer sportSlalomCount;
	/**
	 * 抗足性
	 */
	private float sportAntifootAbility;
	/**
	 * 运动的最大转弯角度
	 */
	private Float sportMaxTurnAngle;
	/**
	 * 运动的最大跳跃高度
	 */
	private Float sportMaxJumpHeight;
	/**
	 * 运动跌倒的次数
	 */
	private Integer sportFallCount;
	/**
	 * 滑雪的高度数据 json格式
	 */
	private String sportAltitudeData;

	/**
	 * Leaves every field at its default: id, index and sportAntifootAbility are 0, and all others
	 * are null.
	 */
	public SkiSportRecordsPo() {
	}


	/**
	 * Sets index only; all other fields keep their defaults.
	 */
	public SkiSportRecordsPo(int index) {
		super();
		this.index = index;
	}
	/**
	 * @param userId
	 * @param boxSn
	 * @param skiFieldId
	 * @param sportDate
	 * @param sportStartTime
	 * @param sportEndTime
	 * @param sportCountry
	 * @param sportField
	 * @param sportSkisType
	 * @param sportDataSource
	 * @param sportTotalMileage
	 * @param sportTotalTime
	 * @param sportTotalScore
	 * @param sportFastestSpeed
	 * @param sportMaxAngle
	 * @param sportAvgSpeed
	 * @param sportSkiSlope
	 * @param sportEdgeRatio
	 * @param sportSkiddingRatio
	 * @param sportJumpCount
	 * @param sportTurnCount
	 * @param sportSlalomCount
	 * @param sportAntifootAbility
	 * @param sportMaxTurnAngle
	 * @param sportMaxJumpHeight
	 * @param sportFallCount
	 * @param sportAltitudeData
	 */
	public SkiSportRecordsPo(Integer userId, String boxSn, Integer skiFieldId, String sportDate, Date sportStartTime,
			Date sportEndTime, String sportCountry, String sportField, Integer sportSkisType, Integer sportDataSource,
			Float sportTotalMileage, Integer sportTotalTime, Integer sportTotalScore, Float sportFastestSpeed,
			Float sportMaxAngle, Float sportAvgSpeed, Float sportSkiSlope, Float sportEdgeRatio,
			Float sportSkiddingRatio, Integer sportJumpCount, Integer sportTurnCount, Integer sportSlalomCount,
			float sportAntifootAbility, Float sportMaxTurnAngle, Float sportMaxJumpHeight, Integer sportFallCount,
			String sportAltitudeData) {
		// Arguments are matched by position only. Many neighbouring parameters share a type
		// (Float, Integer, Date, String), so swapping two still compiles and silently stores
		// values in the wrong fields. id, index and sportTotalTrip are not set here and stay 0, 0
		// and null. sportAntifootAbility is a primitive float, so passing a null Float unboxes and
		// throws NullPointerException.
		super();
		this.userId = userId;
		this.boxSn = boxSn;
		this.skiFieldId = skiFieldId;
		this.sportDate = sportDate;
		// Both Date arguments are stored by reference, so later changes the caller makes to those
		// Date objects show up in this record.
		this.sportStartTime = sportStartTime;
		this.sportEndTime = sportEndTime;
		this.sportCountry = sportCountry;
		this.sportField = sportField;
		this.sportSkisType = sportSkisType;
		this.sportDataSource = sportDataSource;
		this.sportTotalMileage = sportTotalMileage;
		this.sportTotalTime = sportTotalTime;
		this.sportTotalScore = sportTotalScore;
		this.sportFastestSpeed = sportFastestSpeed;
		this.sportMaxAngle = sportMaxAngle;
		this.sportAvgSpeed = sportAvgSpeed;
		this.sportSkiSlope = sportSkiSlope;
		this.sportEdgeRatio = sportEdgeRatio;
		this.sportSkiddingRatio = sportSkiddingRatio;
		this.sportJumpCount = sportJumpCount;
		this.sportTurnCount = sportTurnCount;
		this.sportSlalomCount = sportSlalomCount;
		this.sportAntifootAbility = sportAntifootAbility;
		this.sportMaxTurnAngle = sportMaxTurnAngle;
		this.sportMaxJumpHeight = sportMaxJumpHeight;
		this.sportFallCount = sportFallCount;
		this.sportAltitudeData = sportAltitudeData;
	}


	/**
	 * @return the userId
	 */
	public Integer getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * @return the boxSn
	 */
	public String getBoxSn() {
		return boxSn;
	}

	/**
	 * @param boxSn the boxSn to set
	 */
	public void setBoxSn(String boxSn) {
		this.boxSn = boxSn;
	}

	/**
	 * @return the sportDate
	 */
	public String getSportDate() {
		// sportDate is a plain string kept apart from sportStartTime and sportEndTime; nothing
		// here keeps the three consistent.
		return sportDate;
	}

	
	
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}


	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}


	/**
	 * @param sportDate the sportDate to set
	 */
	public void setSportDate(String sportDate) {
		this.sportDate = sportDate;
	}

	/**
	 * @return the sportStartTime
	 */
	public Date getSportStartTime() {
		// Returns the stored Date itself, so changing the returned object changes this record.
		return sportStartTime;
	}

	/**
	 * @param sportStartTime the sportStartTime to set
	 */
	public void setSportStartTime(Date sportStartTime) {
		// Keeps the caller's Date object rather than a copy.
		this.sportStartTime = sportStartTime;
	}

	/**
	 * @return the sportEndTime
	 */
	public Date getSportEndTime() {
		return sportEndTime;
	}

	/**
	 * @param sportEndTime the sportEndTime to set
	 */
	public void setSportEndTime(Date sportEndTime) {
		// Nothing checks that the end time falls after the start time, or that either is non-null.
		this.sportEndTime = sportEndTime;
	}

	/**
	 * @return the sportCountry
	 */
	public String getSportCountry() {
		return sportCountry;
	}

	/**
	 * @param sportCountry the sportCountry to set
	 */
	public void setSportCountry(String sportCountry) {
		this.sportCountry = sportCountry;
	}

	/**
	 * @return the sportField
	 */
	public String getSportField() {
		return sportField;
	}

	/**
	 * @param sportField the sportField to set
	 */
	public void setSportField(String sportField) {
		this.sportField = sportField;
	}

	/**
	 * @return the sportSkisType
	 */
	public Integer getSportSkisType() {
		return sportSkisType;
	}

	/**
	 * @param sportSkisType the sportSkisType to set
	 */
	public void setSportSkisType(Integer sportSkisType) {
		this.sportSkisType = sportSkisType;
	}

	/**
	 * @return the sportDataSource
	 */
	public Integer getSportDataSource() {
		return sportDataSource;
	}

	/**
	 * @param sportDataSource the sportDataSource to set
	 */
	public void setSportDataSource(Integer sportDataSource) {
		this.sportDataSource = sportDataSource;
	}

	/**
	 * @return the sportTotalMileage
	 */
	public Float getSportTotalMileage() {
		// May return null; unboxing it straight into a float throws NullPointerException.
		return sportTotalMileage;
	}

	/**
	 * @param sportTotalMileage the sportTotalMileage to set
	 */
	public void setSportTotalMileage(Float sportTotalMileage) {
		this.sportTotalMileage = sportTotalMileage;
	}

	/**
	 * @return the sportTotalTime
	 */
	public Integer getSportTotalTime() {
		// May return null when no total time was set; check before unboxing into an int.
		return sportTotalTime;
	}

	/**
	 * @param sportTotalTime the sportTotalTime to set
	 */
	public void setSportTotalTime(Integer sportTotalTime) {
		this.sportTotalTime = sportTotalTime;
	}

	/**
	 * @return the sportTotalScore
	 */
	public Integer getSportTotalScore() {
		return sportTotalScore;
	}

	/**
	 * @param sportTotalScore the sportTotalScore to set
	 */
	public void setSportTotalScore(Integer sportTotalScore) {
		this.sportTotalScore = sportTotalScore;
	}

	/**
	 * @return the sportFastestSpeed
	 */
	public Float getSportFastestSpeed() {
		return sportFastestSpeed;
	}

	/**
	 * @param sportFastestSpeed the sportFastestSpeed to set
	 */
	public void setSportFastestSpeed(Float sportFastestSpeed) {
		this.sportFastestSpeed = sportFastestSpeed;
	}

	/**
	 * @return the sportMaxAngle
	 */
	public Float getSportMaxAngle() {
		return sportMaxAngle;
	}

	/**
	 * @param sportMaxAngle the sportMaxAngle to set
	 */
	public void setSportMaxAngle(Float sportMaxAngle) {
		this.sportMaxAngle = sportMaxAngle;
	}

	/**
	 * @return the sportAvgSpeed
	 */
	public Float getSportAvgSpeed() {
		return sportAvgSpeed;
	}

	/**
	 * @param sportAvgSpeed the sportAvgSpeed to set
	 */
	public void setSportAvgSpeed(Float sportAvgSpeed) {
		this.sportAvgSpeed = sportAvgSpeed;
	}

	/**
	 * @return the sportSkiSlope
	 */
	public Float getSportSkiSlope() {
		return sportSkiSlope;
	}

	/**
	 * @param sportSkiSlope the sportSkiSlope to set
	 */
	public void setSportSkiSlope(Float sportSkiSlope) {
		this.sportSkiSlope = sportSkiSlope;
	}

	/**
	 * @return the sportEdgeRatio
	 */
	public Float getSportEdgeRatio() {
		return sportEdgeRatio;
	}

	/**
	 * @param sportEdgeRatio the sportEdgeRatio to set
	 */
	public void setSportEdgeRatio(Float sportEdgeRatio) {
		this.sportEdgeRatio = sportEdgeRatio;
	}

	/**
	 * @return the sportSkiddingRatio
	 */
	public Float getSportSkiddingRatio() {
		return sportSkiddingRatio;
	}

	/**
	 * @param sportSkiddingRatio the sportSkiddingRatio to set
	 */
	public void setSportSkiddingRatio(Float sportSkiddingRatio) {
		this.sportSkiddingRatio = sportSkiddingRatio;
	}

	/**
	 * @return the sportJumpCount
	 */
	public Integer getSportJumpCount() {
		return sportJumpCount;
	}

	/**
	 * @param sportJumpCount the sportJumpCount to set
	 */
	public void setSportJumpCount(Integer sportJumpCount) {
		this.sportJumpCount = sportJumpCount;
	}

	/**
	 * @return the sportTurnCount
	 */
	public Integer getSportTurnCount() {
		return sportTurnCount;
	}

	/**
	 * @param sportTurnCount the sportTurnCount to set
	 */
	public void setSportTurnCount(Integer sportTurnCount) {
		this.sportTurnCount = sportTurnCount;
	}

	/**
	 * @return the sportSlalomCount
	 */
	public Integer getSportSlalomCount() {
		return sportSlalomCount;
	}

	/**
	 * @param sportSlalomCount the sportSlalomCount to set
	 */
	public void setSportSlalomCount(Integer sportSlalomCount) {
		this.sportSlalomCount = sportSlalomCount;
	}

	/**
	 * @return the sportAntifootAbility
	 */
	public float getSportAntifootAbility() {
		// Always returns a number; unlike the other metrics this value can never be null and reads
		// 0 when unset.
		return sportAntifootAbility;
	}

	/**
	 * @param sportAntifootAbility the sportAntifootAbility to set
	 */
	public void setSportAntifootAbility(float sportAntifootAbility) {
		// Takes a primitive float, so a null Float argument throws NullPointerException at the
		// call site.
		this.sportAntifootAbility = sportAntifootAbility;
	}

	/**
	 * @return the sportMaxTurnAngle
	 */
	public Float getSportMaxTurnAngle() {
		return sportMaxTurnAngle;
	}

	/**
	 * @param sportMaxTurnAngle the sportMaxTurnAngle to set
	 */
	public void setSportMaxTurnAngle(Float sportMaxTurnAngle) {
		this.sportMaxTurnAngle = sportMaxTurnAngle;
	}

	/**
	 * @return the sportMaxJumpHeight
	 */
	public Float getSportMaxJumpHeight() {
		return sportMaxJumpHeight;
	}

	/**
	 * @param sportMaxJumpHeight the sportMaxJumpHeight to set
	 */
	public void setSportMaxJumpHeight(Float sportMaxJumpHeight) {
		this.sportMaxJumpHeight = sportMaxJumpHeight;
	}

	/**
	 * @return the sportFallCount
	 */
	public Integer getSportFallCount() {
		return sportFallCount;
	}

	/**
	 * @param sportFallCount the sportFallCount to set
	 */
	public void setSportFallCount(Integer sportFallCount) {
		this.sportFallCount = sportFallCount;
	}
	
	/**
	 * @return the skiFieldId
	 */
	public Integer getSkiFieldId() {
		return skiFieldId;
	}

	/**
	 * @param skiFieldId the skiFieldId to set
	 */
	public void setSkiFieldId(Integer skiFieldId) {
		this.skiFieldId = skiFieldId;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	public Integer getSportTotalTrip() {
		// Not set by either constructor, so it stays null until this setter or deserialization
		// fills it.
		return sportTotalTrip;
	}

	public void setSportTotalTrip(Integer sportTotalTrip) {
		this.sportTotalTrip = sportTotalTrip;
	}

	public String getSportAltitudeData() {
		// Holds the altitude data as a JSON string, per the field comment; this class neither
		// parses nor checks it.
		return sportAltitudeData;
	}

	public void setSportAltitudeData(String sportAltitudeData) {
		this.sportAltitudeData = sportAltitudeData;
	}

	@Override
	public String toString() {
		// Leaves out id, index, sportTotalTrip and sportAltitudeData. Dates print through
		// Date.toString, and null fields print as "null".
		return "SkiSportRecordsPo [userId=" + userId + ", boxSn=" + boxSn + ", skiFieldId=" + skiFieldId
				+ ", sportDate=" + sportDate + ", sportStartTime=" + sportStartTime + ", sportEndTime=" + sportEndTime
				+ ", sportCountry=" + sportCountry + ", sportField=" + sportField + ", sportSkisType=" + sportSkisType
				+ ", sportDataSource=" + sportDataSource + ", sportTotalMileage=" + sportTotalMileage
				+ ", sportTotalTime=" + sportTotalTime + ", sportTotalScore=" + sportTotalScore + ", sportFastestSpeed="
				+ sportFastestSpeed + ", sportMaxAngle=" + sportMaxAngle + ", sportAvgSpeed=" + sportAvgSpeed
				+ ", sportSkiSlope=" + sportSkiSlope + ", sportEdgeRatio=" + sportEdgeRatio + ", sportSkiddingRatio="
				+ sportSkiddingRatio + ", sportJumpCount=" + sportJumpCount + ", sportTurnCount=" + sportTurnCount
				+ ", sportSlalomCount=" + sportSlalomCount + ", sportAntifoodAbility=" + sportAntifootAbility
				+ ", sportMaxTurnAngle=" + sportMaxTurnAngle + ", sportMaxJumpHeight=" + sportMaxJumpHeight
				+ ", sportFallCount=" + sportFallCount + "]";
	}
}
