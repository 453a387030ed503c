/*
 * Builds one QoS record in one of three shapes, start, crash or data. Each shape is set by one
 * setDeliverQosValue4 method that writes its own fixed t string and the fields that shape uses.
 * DeliverQosStatistics creates an instance and calls one of these methods from the matching
 * constructor. Fields a shape does not touch stay null, except pchv and mod, which start as empty
 * strings. Calling a second shape method on the same object replaces t but leaves the fields set
 * by the first.
 */
package org.velreren.video.module.deliver.exbean;

import android.text.TextUtils;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.context.mode.ModeContext;

@MessageAnnotation(requestUrl = "http://pingback.example/qos", name = "dragon_qos", isEncode = true)
public class DeliverQosDragonStatistics {
	private String t;
	private String tm1;
	private String tm2;
	private String tm3;
	private String tm4;
	private String othdt;//其他参数
	private String ct;
	private String crshmsg;//崩溃信息
	private String crshid;//崩溃ID
	private String po;
	private String crpo;
	private String crplg;
	private String crplgv;
	private String st;//数据类型
	private String r; //数据范围
	private String inited;
	private String pchv ="" ;
	private String mod ="" ;
	/**
	 * Static, and reads the current pingback mode from ModeContext on every call. It does not
	 * return the mod field, which holds only the value captured when setDeliverQosValue4Start last
	 * ran.
	 */
	public static String getMod() {
		return ModeContext.getPingbackMode();
	}

	public String getCrplg() {
		return crplg;
	}
	public String getCrplgv() {
		return crplgv;
	}
	public String getCrpo() {
		return crpo;
	}
	public String getCrshid() {
		return crshid;
	}
	public String getCrshmsg() {
		return crshmsg;
	}
	public String getCt() {
		return ct;
	}
	public String getOthdt() {
		return othdt;
	}
	public String getPchv() {
		return pchv;
	}
	public String getPo() {
		return po;
	}
	public String getR() {
		return r;
	}
	public String getSt() {
		return st;
	}
	public String getT() {
		return t;
	}
	public String getTm1() {
		return tm1;
	}
	public String getTm2() {
		return tm2;
	}
	public String getTm3() {
		return tm3;
	}
	public String getTm4() {
		return tm4;
	}
	public void setCrplg(String crplg) {
		this.crplg = crplg;
	}
	public void setCrplgv(String crplgv) {
		this.crplgv = crplgv;
	}
	public void setCrpo(String crpo) {
		this.crpo = crpo;
	}
	public void setCrshid(String crshid) {
		this.crshid = crshid;
	}
	public void setCrshmsg(String crshmsg) {
		this.crshmsg = crshmsg;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public void setDeliverQosValue4Crash(String ct,String crshmsg,String crshid,String po,String crpo,String crplg,String crplgv){
		this.t = "50318_2";
		this.ct = ct;
		this.crshmsg = crshmsg;
		this.crshid = crshid;
		this.po =po;
		this.crpo = crpo;
		this.crplg = crplg;
		this.crplgv = crplgv;
		// inited is derived from crplg: null or "" gives "0", and any other text gives "1". For
		// example, crplg "abc" yields inited "1".
		if(TextUtils.isEmpty(crplg)){
			this.inited = "0";
		}else{
			this.inited = "1";
		}
	}
	
	public void setDeliverQosValue4Data(String ct,long TM1,long TM2,long TM3,String st,String r){
		this.t = "50318_4";
		this.ct =ct;
		// Each long timing becomes a decimal string, for example 1500L becomes "1500". tm4 is not
		// touched by this shape.
		this.tm1 =String.valueOf(TM1);
		this.tm2 =String.valueOf(TM2);
		this.tm3 =String.valueOf(TM3);
		this.st =st;
		this.r = r;
	}
	
	public void setDeliverQosValue4Start(long TM3,long TM4,String othdt){
		this.t = "50318_1";
		this.tm3 =String.valueOf(TM3);
		this.tm4 =String.valueOf(TM4);
		this.othdt =othdt;
		mod = getMod();
	}
	public void setOthdt(String othdt) {
		this.othdt = othdt;
	}
	public void setPchv(String pchv) {
		this.pchv = pchv;
	}
	public void setPo(String po) {
		this.po = po;
	}
	public void setR(String r) {
		this.r = r;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public void setT(String t) {
		this.t = t;
	}
	public void setTm1(String tm1) {
		this.tm1 = tm1;
	}
	public void setTm2(String tm2) {
		this.tm2 = tm2;
	}
	public void setTm3(String tm3) {
		this.tm3 = tm3;
	}
	public void setTm4(String tm4) {
		this.tm4 = tm4;
	}	
}
