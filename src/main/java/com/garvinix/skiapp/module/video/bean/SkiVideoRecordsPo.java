/*
 * Holds one video record as a plain serializable value object: ids and names for the user, ski
 * field, ski way and camera, a beacon serial, date and time strings, a duration, cover and play
 * addresses, a play count and a new-video flag. State is filled either all at once by the
 * sixteen-argument constructor, or field by field through setters after the no-argument
 * constructor. No method validates a field or checks it against another.
 */
package com.garvinix.skiapp.module.video.bean;

import java.io.Serializable;

public class SkiVideoRecordsPo implements Serializable {
	/**
	 * Fixed serial version. Changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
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
	 * Leaves every field null. A caller that relies on setters must expect a NullPointerException
	 * when unboxing an Integer field, such as videoDuration, that was never set.
	 */
	public SkiVideoRecordsPo() {
		super();
	}
	
	/**
	 * Assigns each of the sixteen arguments to the field of the same name, in declaration order.
	 * Many neighbouring parameters share a type (Integer ids, String names), so swapping two
	 * arguments still compiles and silently stores wrong values.
	 */
	public SkiVideoRecordsPo(Integer userId, Integer skiFieldId,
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
		// Date and times are kept as the caller's strings without parsing, so their format is
		// whatever the producer supplied.
		this.videoDate = videoDate;
		this.videoStartTime = videoStartTime;
		this.videoEndTime = videoEndTime;
		// Duration is stored on its own; nothing here derives it from the start and end times or
		// checks it against them.
		this.videoDuration = videoDuration;
		this.videoCoverUrl = videoCoverUrl;
		this.videoUrl = videoUrl;
		this.videoPlayCount = videoPlayCount;
		this.videoIsNew = videoIsNew;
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
	 * Accepts any Integer, including null or a negative value.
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

	/**
	 * Overwrites the count as given. With no increment method, recording a play means get, add and
	 * set, which is not atomic if one instance is shared across threads.
	 */
	public void setVideoPlayCount(Integer videoPlayCount) {
		this.videoPlayCount = videoPlayCount;
	}

	public Integer getVideoIsNew() {
		return videoIsNew;
	}

	/**
	 * Accepts any Integer, including null; the class defines no allowed values for this flag.
	 */
	public void setVideoIsNew(Integer videoIsNew) {
		this.videoIsNew = videoIsNew;
	}

	@Override
	public String toString() {
		// Builds a bracketed name=value list of all sixteen fields in declaration order. Null
		// fields print as the text null, and URLs are included in full, so log lines can be long.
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
