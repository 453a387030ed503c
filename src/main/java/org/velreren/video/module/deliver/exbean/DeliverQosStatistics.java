/*
 * Holds one QoS record, with all values stored as strings; the constructor chosen decides which
 * fields are set. For t "1", "4" and "2", the matching constructor also builds a
 * DeliverQosDragonStatistics in qosDragon and fills it through its start, data or crash method.
 * qosDragon carries HideAnnotation. For other t values, and for the constructors without such a
 * check, qosDragon stays null.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * QoS 统计用
 */
@MessageAnnotation(requestUrl = "http://qoslog.example/g", name = "mdb_qos", isEncode = true)
public class DeliverQosStatistics {
	private String t;
	private String sdkt;
	private String po;
	private String tt;
	private String d;
	private String st;
	private String qt;
	private String dt;
	private String s;
	private String rbb;
	private String restype;
	private String tvid;
	
	private String crshmsg;
	private String crshid;
	
	@HideAnnotation
	public DeliverQosDragonStatistics qosDragon;
	
	public DeliverQosStatistics() {
	}
	
	public String getCrshid() {
		return crshid;
	}

	public String getCrshmsg() {
		return crshmsg;
	}

	public String getD() {
		return d;
	}

	public String getDt() {
		return dt;
	}

	public String getPo() {
		return po;
	}

	public String getQt() {
		return qt;
	}

	public String getRbb() {
		return rbb;
	}

	public String getRestype() {
		return restype;
	}

	public String getS() {
		return s;
	}

	public String getSdkt() {
		return sdkt;
	}

	public String getSt() {
		return st;
	}

	public String getT() {
		return t;
	}

	public String getTt() {
		return tt;
	}

	public String getTvid() {
		return tvid;
	}

	public void setCrshid(String crshid) {
		this.crshid = crshid;
	}

	public void setCrshmsg(String crshmsg) {
		this.crshmsg = crshmsg;
	}

	public void setD(String d) {
		this.d = d;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public void setPo(String po) {
		this.po = po;
	}

	public void setQt(String qt) {
		this.qt = qt;
	}

	public void setRbb(String rbb) {
		this.rbb = rbb;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setSdkt(String sdkt) {
		this.sdkt = sdkt;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public void setT(String t) {
		this.t = t;
	}

	public void setTt(String tt) {
		this.tt = tt;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}
	public DeliverQosStatistics(String t) {
		this.t = t;
	}
	
	/**
	 * Example with t "1", tt 10, sdkt 20 and d "x": this object gets tt "10" and sdkt "20", and
	 * qosDragon gets tm3 "10", tm4 "20" and othdt "x". Any other t, including null, skips
	 * qosDragon.
	 */
	public DeliverQosStatistics(String t,long tt,long sdkt,String d) {
		this.t = t; 
		this.tt = String.valueOf(tt);
		this.sdkt =String.valueOf(sdkt);
		this.d =d;
		if("1".equals(t)){
			qosDragon = new DeliverQosDragonStatistics();
			qosDragon.setDeliverQosValue4Start(tt,sdkt,d);
		}			
		
	}
	
	/**
	 * Only when t is "4" are the arguments passed on, and they shift position: qosDragon takes ct
	 * from st, tm1 from qt, tm2 from dt and tm3 from tt. Its own st comes from s, and r is set to
	 * an empty string.
	 */
	public DeliverQosStatistics(String t,String st,long qt,long dt, long tt,String s) {
		this.t = t; 
		this.st = st ;
		this.qt = String.valueOf(qt);
		this.dt = String.valueOf(dt);
		this.tt =String.valueOf(tt);
		this.s = s;
		if("4".equals(t)){
			qosDragon = new DeliverQosDragonStatistics();
			qosDragon.setDeliverQosValue4Data(st, qt, dt, tt, s, "");
		}		
	}
	
	/**
	 * This constructor never creates qosDragon, whatever t is.
	 */
	public DeliverQosStatistics(String t,long tt,String s,String tvid,String restype) {
		this.t = t; 
		this.tt = String.valueOf(tt);
		this.s =s;
		this.tvid =tvid;
		this.restype =restype;
			
	}
	
	
	public DeliverQosStatistics(String t,String crshmsg,String crshid) {
		this.t = t; 
		this.crshmsg = crshmsg;
		this.crshid = crshid;
	}
	
	/**
	 * Delegates to the three-argument constructor first, so t, crshmsg and crshid are set even
	 * when t is not "2". Only after that is qosDragon built. ct, po, crpo, crplg and crplgv reach
	 * only qosDragon and are never stored in this object's own fields.
	 */
	public DeliverQosStatistics(String t,String ct,String crshmsg,String crshid,String po,String crpo,String crplg,String crplgv) {
		this(t,crshmsg,crshid);
		if("2".equals(t)){
			qosDragon = new DeliverQosDragonStatistics();
			qosDragon.setDeliverQosValue4Crash(ct,crshmsg, crshid, po, crpo, crplg, crplgv);
		}
		
	}
	
}
