/*
 * Carries one file download's statistics record as seventeen string fields with plain getters and
 * setters. Nothing is validated or converted, so numbers such as size, speed, redirect time and
 * redirect count must arrive already formatted as text. Any field left unset stays null.
 */
package org.velreren.video.module.deliver.exbean;

/**
 * A file download's outcome (stat), its file, way and speed, redirects and error. Field names are
 * sent as request parameter names; file download statistics are sent without guaranteed delivery.
 */
public class FileDownloadStatistics {
    private String stat;
    private String dltype;
    private String biz;
    private String fid;
    private String fname;
    private String fsize;
    /**
     * ismanual, ishttpdns and patch hold text forms of flags; FileDownloadObject exposes the
     * matching booleans as isManual, isHttpDns and isPatch.
     */
    private String ismanual;
    private String ishttpdns;
    private String recomtype;
    /**
     * FileDownloadObject keeps the matching value, getRedirectTime, in milliseconds.
     */
    private String redirecttime;
    private String redirectnum;
    /**
     * FileDownloadObject.getAvgSpeed gives the matching value in KB/s: 2,048,000 bytes completed
     * over a downloadTime of 4,000 ms yields 2048000*1000/1024/4000 = 500.
     */
    private String avgspeed;
    private String patch;
    private String loginfo;
    /**
     * FileDownloadObject starts its errorCode and errorInfo as empty strings, while errcode and
     * errorinfo here stay null until set.
     */
    private String errcode;
    private String errorinfo;
    private String redirectIp;

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getDltype() {
        return dltype;
    }

    public void setDltype(String dltype) {
        this.dltype = dltype;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFsize() {
        return fsize;
    }

    public void setFsize(String fsize) {
        this.fsize = fsize;
    }

    public String getIsmanual() {
        return ismanual;
    }

    public void setIsmanual(String ismanual) {
        this.ismanual = ismanual;
    }

    public String getIshttpdns() {
        return ishttpdns;
    }

    public void setIshttpdns(String ishttpdns) {
        this.ishttpdns = ishttpdns;
    }

    public String getRecomtype() {
        return recomtype;
    }

    public void setRecomtype(String recomtype) {
        this.recomtype = recomtype;
    }

    public String getRedirecttime() {
        return redirecttime;
    }

    public void setRedirecttime(String redirecttime) {
        this.redirecttime = redirecttime;
    }

    public String getRedirectnum() {
        return redirectnum;
    }

    public void setRedirectnum(String redirectnum) {
        this.redirectnum = redirectnum;
    }

    public String getAvgspeed() {
        return avgspeed;
    }

    public void setAvgspeed(String avgspeed) {
        this.avgspeed = avgspeed;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public String getLoginfo() {
        return loginfo;
    }

    public void setLoginfo(String loginfo) {
        this.loginfo = loginfo;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }

    public String getRedirectIp() {
        return redirectIp;
    }

    public void setRedirectIp(String redirectIp) {
        this.redirectIp = redirectIp;
    }
}
