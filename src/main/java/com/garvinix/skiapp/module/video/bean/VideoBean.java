/*
 * Carries the same sixteen video fields as the record object, plus a numeric id and a
 * creation-time string, as a serializable bean. The sixteen-argument constructor fills only the
 * shared fields, so id stays 0 and createTime stays null until their setters run. Every field is
 * otherwise set and read through plain accessors, with no validation.
 */
package com.garvinix.skiapp.module.video.bean;

import java.io.Serializable;

public class VideoBean implements Serializable{

	/**
	 * This serial version governs only VideoBean streams. Changing it breaks deserialization of
	 * instances written earlier.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 编号
	 */
	private int id;
	/**
	 * 用户编码
	 */
	private Integer userId;
	/**
	 * 滑雪场编码
	 */
	private Integer skiFieldId;
	/**
	 * 滑雪场名称
	 */
	private String skiFieldName;
	/**
	 * 雪道编码
	 */
	private Integer skiWayId;
	/**
	 * 雪道名称
	 */
	private String skiWayName;
	/**
	 * 摄像头编码
	 */
	private Integer skiCameraId;
	/**
	 * 摄像头名称
	 */
	private String skiCameraName;
	/**
	 * 蓝牙信标序列号
	 */
	private String ibeaconSn;
	/**
	 * 视频日期
	 */
	private String videoDate;
	/**
	 * 视频开始时间
	 */
	private String videoStartTime;
	/**
	 * 视频结束时间
	 */
	private String videoEndTime;
	/**
	 * 视频时长
	 */
	private Integer videoDuration;
	/**
	 * 视频封面地址
	 */
	private String videoCoverUrl;
	/**
	 * 视频访问地址
	 */
	private String videoUrl;
	/**
	 * 视频访问次数
	 */
	private Integer videoPlayCount;
	/**
	 * 是否新视频
	 */
	private Integer videoIsNew;

	/**
	 * All wrapper fields start null and id starts at 0. A fresh instance therefore cannot be told
	 * apart from one whose id was explicitly set to 0.
	 */
	public VideoBean() {
		super();
	}
	
	/**
	 * Takes the same parameter list, in the same order, as the record object's constructor, so
	 * values can be passed across unchanged. id and createTime are not parameters and must be set
	 * afterwards.
	 */
	public VideoBean(Integer userId, Integer skiFieldId,
			String skiFieldName, Integer skiWayId, String skiWayName,
			Integer skiCameraId, String skiCameraName, String ibeaconSn,
			String videoDate, String videoStartTime, String videoEndTime,
			Integer videoDuration, String videoCoverUrl, String videoUrl,
			Integer videoPlayCount, Integer videoIsNew) {
		super();
		this.userId = userId;
		this.skiFieldId = skiFieldId;
		this.skiFieldName = skiFieldName;
		this.skiWayId = skiWayId;
		this.skiWayName = skiWayName;
		this.skiCameraId = skiCameraId;
		this.skiCameraName = skiCameraName;
		this.ibeaconSn = ibeaconSn;
		this.videoDate = videoDate;
		this.videoStartTime = videoStartTime;
		this.videoEndTime = videoEndTime;
		this.videoDuration = videoDuration;
		this.videoCoverUrl = videoCoverUrl;
		this.videoUrl = videoUrl;
		this.videoPlayCount = videoPlayCount;
		this.videoIsNew = videoIsNew;
	}

	/**
	 * id is a primitive int, so unlike the other numeric fields it never returns null; an unset id
	 * reads as 0.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public Integer getSkiWayId() {
		return skiWayId;
	}

	public void setSkiWayId(Integer skiWayId) {
		this.skiWayId = skiWayId;
	}

	public Integer getSkiCameraId() {
		return skiCameraId;
	}

	public void setSkiCameraId(Integer skiCameraId) {
		this.skiCameraId = skiCameraId;
	}

	public String getIbeaconSn() {
		return ibeaconSn;
	}

	public void setIbeaconSn(String ibeaconSn) {
		this.ibeaconSn = ibeaconSn;
	}

	public String getVideoDate() {
		return videoDate;
	}

	public void setVideoDate(String videoDate) {
		this.videoDate = videoDate;
	}

	public String getVideoStartTime() {
		return videoStartTime;
	}

	public void setVideoStartTime(String videoStartTime) {
		this.videoStartTime = videoStartTime;
	}

	public String getVideoEndTime() {
		return videoEndTime;
	}

	public void setVideoEndTime(String videoEndTime) {
		this.videoEndTime = videoEndTime;
	}

	public Integer getVideoDuration() {
		return videoDuration;
	}

	/**
	 * Duration is independent of the start and end strings; no setter keeps them consistent.
	 */
	public void setVideoDuration(Integer videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getVideoCoverUrl() {
		return videoCoverUrl;
	}

	public void setVideoCoverUrl(String videoCoverUrl) {
		this.videoCoverUrl = videoCoverUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getSkiFieldName() {
		return skiFieldName;
	}

	public void setSkiFieldName(String skiFieldName) {
		this.skiFieldName = skiFieldName;
	}

	public String getSkiWayName() {
		return skiWayName;
	}

	public void setSkiWayName(String skiWayName) {
		this.skiWayName = skiWayName;
	}

	public String getSkiCameraName() {
		return skiCameraName;
	}

	public void setSkiCameraName(String skiCameraName) {
		this.skiCameraName = skiCameraName;
	}

	public Integer getVideoPlayCount() {
		return videoPlayCount;
	}

	public void setVideoPlayCount(Integer videoPlayCount) {
		this.videoPlayCount = videoPlayCount;
	}

	public Integer getVideoIsNew() {
		return videoIsNew;
	}

	/**
	 * Accepts any Integer, including null; no set of flag values is defined here.
	 */
	public void setVideoIsNew(Integer videoIsNew) {
		this.videoIsNew = videoIsNew;
	}
	
	/**
	 * Creation time is a free-form string; no format is parsed or enforced.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		// Prints exactly the sixteen constructor fields in declaration order. id and createTime
		// are not part of the text, so two beans that differ only in those print identically.
		return "SkiVideoRecordsPo [userId=" + userId + ", skiFieldId="
				+ skiFieldId + ", skiFieldName=" + skiFieldName + ", skiWayId="
				+ skiWayId + ", skiWayName=" + skiWayName + ", skiCameraId="
				+ skiCameraId + ", skiCameraName=" + skiCameraName
				+ ", ibeaconSn=" + ibeaconSn + ", videoDate=" + videoDate
				+ ", videoStartTime=" + videoStartTime + ", videoEndTime="
				+ videoEndTime + ", videoDuration=" + videoDuration
				+ ", videoCoverUrl=" + videoCoverUrl + ", videoUrl=" + videoUrl
				+ ", videoPlayCount=" + videoPlayCount + ", videoIsNew="
				+ videoIsNew + "]";
	}
	
}
