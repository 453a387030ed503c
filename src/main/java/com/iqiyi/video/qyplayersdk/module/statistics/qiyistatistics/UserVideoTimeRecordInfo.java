/*
 * Serializable holder for one watched-time record. recordVideoTime fills it and the DB helper's
 * insertRecord writes it out.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import java.io.Serializable;

/**
 * 播放记录类
 */
public class UserVideoTimeRecordInfo implements Serializable {

	/**
	 * A fixed id keeps the serialized form readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 7304084953164167796L;

	/**
	 * tvid
	 */
	private String tvId;
	
	/**
	 * albumid
	 */
	private String albumid;
	
	/**
	 * 用户ID
	 */
	private String userId;
	
	/**
	 * 频道ID
	 */
	private String channelId;
	
	/**
	 * 视频播放时间 。注意，视频播放时间，单位为毫秒
	 */
	private long videoTime;
	
	/**
	 * 记录时间戳
	 */
	private long recordTime;
	
	/**
	 * 记录生成日期
	 */
	private String recordDate;

	/**
	 * The extra fields are written by insertRecord only when they are non-empty.
	 */
	private String recordExtra1;
	private String recordExtra2;
	private String recordExtra3;

	/********************************************get/set方法***********************************************/

	public String getAlbumid() {
		return albumid;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public String getRecordExtra1() {
		return recordExtra1;
	}

	public String getRecordExtra2() {
		return recordExtra2;
	}

	public String getRecordExtra3() {
		return recordExtra3;
	}

	/**
	 * insertRecord stamps its own record time and date and does not read these fields.
	 */
	public long getRecordTime() {
		return recordTime;
	}

	public String getTvId() {
		return tvId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * insertRecord converts this value to whole seconds before storing it.
	 */
	public long getVideoTime() {
		return videoTime;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public void setRecordExtra1(String recordExtra1) {
		this.recordExtra1 = recordExtra1;
	}

	public void setRecordExtra2(String recordExtra2) {
		this.recordExtra2 = recordExtra2;
	}

	public void setRecordExtra3(String recordExtra3) {
		this.recordExtra3 = recordExtra3;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVideoTime(long videoTime) {
		this.videoTime = videoTime;
	}
}
