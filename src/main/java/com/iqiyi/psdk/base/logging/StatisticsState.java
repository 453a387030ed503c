/*
 * Process-wide singleton that accumulates one login attempt's statistics. biz and bType are plain
 * strings, while rpage, purl, error code and error info are underscore-joined trails. Callers add
 * entries across a flow, Pingback2 reads them when it sends a result, and reset empties everything
 * for the next attempt.
 */
package com.iqiyi.psdk.base.logging;

import com.velreren.net.adapter.HttpAdapterException;

public class StatisticsState {

    /**
     * The trail builders are created once in the constructor and reused; reset only sets their
     * length to 0.
     */
    private StringBuilder rpage;
    private StringBuilder purl;
    private StringBuilder errCode;
    private StringBuilder errInfo;
    private String biz;
    private String bType;
    private static final StatisticsState INSTANCE = new StatisticsState();

    private StatisticsState() {
        rpage = new StringBuilder();
        purl = new StringBuilder();
        errCode = new StringBuilder();
        errInfo = new StringBuilder();
    }

    public static StatisticsState getInstance() {
        return INSTANCE;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getBiz() {
        return this.biz;
    }

    public String getBType() {
        return bType;
    }

    public void setBType(String bType) {
        this.bType = bType;
    }

    /**
     * Getters return the trail text including its trailing underscore; for example, recording E1
     * twice gives E1_E1_.
     */
    public String getErrCode() {
        return String.valueOf(errCode);
    }

    public String getErrInfo() {
        return String.valueOf(errInfo);
    }

    public String getPurl() {
        return String.valueOf(purl);
    }

    public String getRpage() {
        return String.valueOf(rpage);
    }

    public void recordResult(String errcode, String errinfo, String purl) {
        addErrCode(errcode);
        addErrInfo(errinfo);
        addPurl(purl);
    }

    public void addRpage(String rpage) {
        // The 100-character cap is checked before appending, so one entry can run past it. For
        // example, at length 98, adding abcdef gives 105, and later adds are ignored. A null
        // argument is appended as null_.
        if (this.rpage != null && this.rpage.length() < 100) {
            this.rpage.append(rpage).append("_");
        }
    }

    public void addErrCode(String errcode) {
        if (errCode != null && errCode.length() < 100) {
            errCode.append(errcode).append("_");
        }
    }

    public void addErrInfo(String errorinfo) {
        if (errInfo != null && errInfo.length() < 100) {
            errInfo.append(errorinfo).append("_");
        }
    }

    public void addPurl(String purl) {
        if (this.purl != null && this.purl.length() < 100) {
            this.purl.append(purl).append("_");
        }
    }

    /**
     * Clears the earlier trails first, so one attempt's data does not carry into the next.
     */
    public void startLogin(String btype) {
        reset();
        setBiz("plogin");
        setBType(btype);
    }

    /**
     * Uses the same mapping as ErrorReporter, except that unknown objects, including null, are
     * recorded as exception rather than -1.
     */
    public void recordException(Object object, String purl) {
        if (object instanceof HttpAdapterException) {
            HttpAdapterException exception = (HttpAdapterException) object;
            recordResult(String.valueOf(exception.statusCode), exception.stringContent, purl);

        } else if (object instanceof Exception) {
            Exception exception = (Exception) object;
            recordResult(exception.getMessage(), String.valueOf(object), purl);

        } else if (object instanceof String) {
            String value = (String) object;
            recordResult(value, value, purl);

        } else {
            recordResult("exception", "exception", purl);
        }
    }

    /**
     * biz and bType become empty strings, which the blank-btype checks in Pingback2 treat as no
     * active login.
     */
    public void reset() {
        setBiz("");
        setBType("");
        this.rpage.setLength(0);
        this.purl.setLength(0);
        this.errCode.setLength(0);
        this.errInfo.setLength(0);
    }
}
