/*
 * Smaller click statistics record with the same class annotation, the same fixed t "20" and bstp
 * "0" defaults, and the same rseat helpers as ClickPingbackNewStatistics. It adds feedid, FC, p2
 * and a private net field reached through getNet and setNet. Both helpers overwrite rseat, so the
 * last call wins.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 点击统计用
 */
@MessageAnnotation(requestUrl = "http://pingback.example/v5/alt/act", name = "pingback_qos", isEncode = true)
public class ClickPingbackStatistics {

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
	public String feedid;
	public String FC;
	public String p2;
	public String rtype;
	private String net;
      
	public ClickPingbackStatistics() {
	}

	public ClickPingbackStatistics(String rseat) {
		this.rseat = rseat;
	}

	public void setDownloadEntranceValue(String rseat,String rpage){
		this.rseat = rseat;
		this.rpage = rpage;
	}
	
	public void setDownloadVideoNumberValue(String rseat,String mcnt){
		this.rseat = rseat;
		this.mcnt = mcnt;
	}
	
	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}
}
