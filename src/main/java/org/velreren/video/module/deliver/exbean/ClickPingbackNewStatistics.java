/*
 * Holds the fields of one click statistics record, all as strings, under a class annotation that
 * gives a request address, a message name and an encode flag. Public fields are assigned directly;
 * the private ones, including the r_ group declared at the end, go through getters and setters.
 * Two fields start with fixed values. The two helper setters fill rseat together with one partner
 * field for download-related clicks.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 点击统计用
 */
@MessageAnnotation(requestUrl = "http://pingback.example/v5/alt/act", name = "pingback_qos", isEncode = true)
public class ClickPingbackNewStatistics {

	/**
	 * t starts as "20" and bstp as "0". No constructor changes them, so a caller who needs another
	 * value must assign the field after construction.
	 */
	public String t = "20";
	public String c1;
	public String purl;
	public String position;//点击位置
	public String qpid;
	public String rseat;
	public String rpage;
	public String block;
	public String rclktp;
	public String mcnt;//播放，下载次数
	public String aid;
	public String bstp = "0" ; //固定参数
	public String rtime;
	public String batch;
	public String s2;
	public String s3;
	public String s4;

	public String f_sid;
	public String f_from;
	public String f_subfrom;
	public String status;

	public String dfp;
	public String bi_bucket;
	public String houyi_ab;

	public String c_rclktp;
	public String bi_eventId;
	public String rtype;
	public String ext;
	public String tnord;
	    
	/**
	 * Private fields from here on are reachable only through accessor methods. ee, plylid and p2
	 * can be written through their setters but cannot be read back from this class.
	 */
	private String isplay;
	private String plylid;
	private String config_version;
	private String area_version;
	private String wsc_lgt;
	private String wsc_ltt;
	private String eid;
	private String ee;
	private String f_ver;
	private String p2;
	private String c_rtype;
	
	private String r_bkt;
	private String r_tvid;
	private String r_tcid;
	private String r_source;
	private String r_type;
	/**
	 * Leaves every field null except t and bstp, which keep their initial values.
	 */
	public ClickPingbackNewStatistics() {
	}

	/**
	 * Sets only rseat; all other fields keep their defaults.
	 */
	public ClickPingbackNewStatistics(String rseat) {
		this.rseat = rseat;
	}

	/**
	 * Fills rseat and rpage in one call and overwrites any rseat already set. The order of calls
	 * to the constructor and the helpers therefore decides which rseat remains.
	 */
	public void setDownloadEntranceValue(String rseat,String rpage){
		this.rseat = rseat;
		this.rpage = rpage;
	}
	
	/**
	 * Pairs rseat with mcnt. If both helpers are called, rseat comes from the later call, while
	 * rpage and mcnt each keep the value from their own helper.
	 */
	public void setDownloadVideoNumberValue(String rseat,String mcnt){
		this.rseat = rseat;
		this.mcnt = mcnt;
	}
	
	public String getWsc_lgt() {
		return wsc_lgt;
	}

	public void setWsc_lgt(String wsc_lgt) {
		this.wsc_lgt = wsc_lgt;
	}

	public String getWsc_ltt() {
		return wsc_ltt;
	}

	public void setWsc_ltt(String wsc_ltt) {
		this.wsc_ltt = wsc_ltt;
	}

	public String getF_ver() {
		return f_ver;
	}

	public void setF_ver(String f_ver) {
		this.f_ver = f_ver;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setEe(String ee) {
		this.ee = ee;
	}

	public String getConfig_version() {
		return config_version;
	}

	public void setConfig_version(String config_version) {
		this.config_version = config_version;
	}

	public String getArea_version() {
		return area_version;
	}

	public void setArea_version(String area_version) {
		this.area_version = area_version;
	}

	public void setPlylid(String plylid) {
		this.plylid = plylid;
	}

	public String getIsplay() {
		return isplay;
	}

	public void setIsplay(String isplay) {
		this.isplay = isplay;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public String getC_rtype() {
		return c_rtype;
	}

	public void setC_rtype(String c_rtype) {
		this.c_rtype = c_rtype;
	}

	public String getMcnt() {
		return mcnt;
	}

	public void setMcnt(String mcnt) {
		this.mcnt = mcnt;
	}

	public String getR_bkt() {
		return r_bkt;
	}

	public void setR_bkt(String r_bkt) {
		this.r_bkt = r_bkt;
	}

	public String getR_tvid() {
		return r_tvid;
	}

	public void setR_tvid(String r_tvid) {
		this.r_tvid = r_tvid;
	}

	public String getR_tcid() {
		return r_tcid;
	}

	public void setR_tcid(String r_tcid) {
		this.r_tcid = r_tcid;
	}

	public String getR_source() {
		return r_source;
	}

	public void setR_source(String r_source) {
		this.r_source = r_source;
	}

	public String getR_type() {
		return r_type;
	}

	public void setR_type(String r_type) {
		this.r_type = r_type;
	}

	/**
	 * These r_ accessors refer to fields declared further down. Java allows this because the
	 * position of a field declaration does not matter for access from methods.
	 */
	public String getR_aid() {
		return r_aid;
	}

	public void setR_aid(String r_aid) {
		this.r_aid = r_aid;
	}

	public String getR_area() {
		return r_area;
	}

	public void setR_area(String r_area) {
		this.r_area = r_area;
	}

	public String getR_cid() {
		return r_cid;
	}

	public void setR_cid(String r_cid) {
		this.r_cid = r_cid;
	}

	public String getR_feedid() {
		return r_feedid;
	}

	public void setR_feedid(String r_feedid) {
		this.r_feedid = r_feedid;
	}

	public String getR_tag() {
		return r_tag;
	}

	public void setR_tag(String r_tag) {
		this.r_tag = r_tag;
	}

	public String getR_vidlist() {
		return r_vidlist;
	}

	public void setR_vidlist(String r_vidlist) {
		this.r_vidlist = r_vidlist;
	}

	public String getR_eventid() {
		return r_eventid;
	}

	public void setR_eventid(String r_eventid) {
		this.r_eventid = r_eventid;
	}

	public String getR_rank() {
		return r_rank;
	}

	public void setR_rank(String r_rank) {
		this.r_rank = r_rank;
	}

	public String getR_usract() {
		return r_usract;
	}

	public void setR_usract(String r_usract) {
		this.r_usract = r_usract;
	}

	public String getR_ext() {
		return r_ext;
	}

	public void setR_ext(String r_ext) {
		this.r_ext = r_ext;
	}

	private String r_area;

	private String r_cid;

	private String r_feedid;

	private String r_tag;

	private String r_vidlist;

	private String r_eventid;

	private String r_rank;

	private String r_usract;

	private String r_ext;
	private String r_aid;
	    
}
