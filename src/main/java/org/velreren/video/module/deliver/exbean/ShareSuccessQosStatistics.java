package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * QoS 统计用: a successful share's QoS record,
 * as the share module's ShareDeliver fills it. Field names are sent as parameter names.
 */
@MessageAnnotation(requestUrl = "http://qoslog.example/g", name = "share_success_qos", isEncode = true)
public class ShareSuccessQosStatistics {
	private String rseat;
	private String c1;
	private String shrtp;
	private String shrtgt;
	private String s2;
	private String r1;

	public String getRseat() {
		return rseat;
	}

	public void setRseat(String rseat) {
		this.rseat = rseat;
	}

	public String getC1() {
		return c1;
	}

	public void setC1(String c1) {
		this.c1 = c1;
	}

	public String getShrtp() {
		return shrtp;
	}

	public void setShrtp(String shrtp) {
		this.shrtp = shrtp;
	}

	public String getShrtgt() {
		return shrtgt;
	}

	public void setShrtgt(String shrtgt) {
		this.shrtgt = shrtgt;
	}

	public String getS2() {
		return s2;
	}

	public void setS2(String s2) {
		this.s2 = s2;
	}

	public String getR1() {
		return r1;
	}

	public void setR1(String r1) {
		this.r1 = r1;
	}
}
