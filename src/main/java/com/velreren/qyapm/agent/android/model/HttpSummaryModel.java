/*
 * Adds the figures of one session network summary to the shared app and device fields of
 * BasePlugModel. Every field is a plain value set and read through its own accessor pair, with no
 * check between them; the counts start at 0 and the text fields at null until a setter runs.
 */
package com.velreren.qyapm.agent.android.model;

/**
 * A network summary of the session (its type: session_all, session_sub, session_hijack): request,
 * error and timeout counts, the top three runs, hosts and paths of errors and timeouts, the hijacked
 * host addresses, and when it was made.
 */
public class HttpSummaryModel extends BasePlugModel {
    /**
     * Held as free text, so any string is accepted, not only the three summary types.
     */
    private String summaryType;
    /**
     * The creation time is kept as a string, not a number; this class neither formats nor parses
     * it.
     */
    private String stime;
    private String hostIP;
    /**
     * Counts are int and are stored as given, so a negative value, or a total smaller than the
     * error or timeout count, is not refused.
     */
    private int reqTimes;
    private int reqErrorTimes;
    private int reqTimeoutTimes;
    /**
     * Each top-three figure arrives as one ready-made string; this class does not build it, split
     * it or limit it to three entries.
     */
    private String continuousErrorTimeTop3;
    private String errorHostTop3;
    private String errorPathTop3;
    private String continuousTimeoutTop3;
    private String timeoutHostTop3;
    private String timeoutPathTop3;

    public String getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(String summaryType) {
        this.summaryType = summaryType;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getHostIP() {
        return hostIP;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public int getReqTimes() {
        return reqTimes;
    }

    public void setReqTimes(int reqTimes) {
        this.reqTimes = reqTimes;
    }

    public int getReqErrorTimes() {
        return reqErrorTimes;
    }

    public void setReqErrorTimes(int reqErrorTimes) {
        this.reqErrorTimes = reqErrorTimes;
    }

    public int getReqTimeoutTimes() {
        return reqTimeoutTimes;
    }

    public void setReqTimeoutTimes(int reqTimeoutTimes) {
        this.reqTimeoutTimes = reqTimeoutTimes;
    }

    public String getContinuousErrorTimeTop3() {
        return continuousErrorTimeTop3;
    }

    public void setContinuousErrorTimeTop3(String continuousErrorTimeTop3) {
        this.continuousErrorTimeTop3 = continuousErrorTimeTop3;
    }

    public String getErrorHostTop3() {
        return errorHostTop3;
    }

    public void setErrorHostTop3(String errorHostTop3) {
        this.errorHostTop3 = errorHostTop3;
    }

    public String getErrorPathTop3() {
        return errorPathTop3;
    }

    public void setErrorPathTop3(String errorPathTop3) {
        this.errorPathTop3 = errorPathTop3;
    }

    public String getContinuousTimeoutTop3() {
        return continuousTimeoutTop3;
    }

    public void setContinuousTimeoutTop3(String continuousTimeoutTop3) {
        this.continuousTimeoutTop3 = continuousTimeoutTop3;
    }

    public String getTimeoutHostTop3() {
        return timeoutHostTop3;
    }

    public void setTimeoutHostTop3(String timeoutHostTop3) {
        this.timeoutHostTop3 = timeoutHostTop3;
    }

    public String getTimeoutPathTop3() {
        return timeoutPathTop3;
    }

    public void setTimeoutPathTop3(String timeoutPathTop3) {
        this.timeoutPathTop3 = timeoutPathTop3;
    }
}
