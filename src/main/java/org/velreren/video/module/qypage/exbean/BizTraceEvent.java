package org.velreren.video.module.qypage.exbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fluent record of one business trace event: an action type from ACTION_TYPE, timing, network and
 * business error data, ids, URL and performance maps. Most setters return this so calls can be
 * chained, but setNetErrorNumber and setTotalTime return void and end a chain. String getters give
 * "" instead of null, and isError decides failure from the network error number.
 */
public class BizTraceEvent {
    private long totalTime;
    /**
     * Starts as LOAD_TYPE.DEFAULT, which is "0", until setLoadType changes it.
     */
    private String loadType = LOAD_TYPE.DEFAULT;
    private long netErrorNumber;
    private long bizErrorNumber;
    private String bizErrorMessage;
    private String bizId;
    private String subBizId;
    private int actionType;
    private String url;
    private List<HashMap<String, Object>> performanceDataList;

    public BizTraceEvent(int actionType) {
        this.actionType = actionType;
    }

    public BizTraceEvent(int actionType, String url) {
        this.actionType = actionType;
        this.url = url;
    }

    public int getActionType() {
        return actionType;
    }

    public String getBizErrorMessage() {
        return bizErrorMessage == null ? "" : bizErrorMessage;
    }

    public long getBizErrorNumber() {
        return bizErrorNumber;
    }

    public String getBizId() {
        return bizId == null ? "" : bizId;
    }

    public String getLoadType() {
        return loadType == null ? "" : loadType;
    }

    public long getNetErrorNumber() {
        return netErrorNumber;
    }

    public List<HashMap<String, Object>> getPerformanceDataList() {
        // When the field is null, a fresh empty list is returned on each call, so items added to
        // it are not stored. Use setPerformanceDataList to attach a list.
        return performanceDataList == null ? new ArrayList() : performanceDataList;
    }

    public String getSubBizId() {
        return subBizId == null ? "" : subBizId;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    /**
     * Either clause needs netErrorNumber to be nonzero, so the result is true exactly when
     * netErrorNumber != 0. For example, totalTime 500, dist 100 and netErrorNumber 0 give false,
     * and any nonzero netErrorNumber gives true whatever totalTime and dist are.
     */
    public boolean isError(long dist) {
        if ((this.totalTime > dist && this.totalTime < 200000 && this.netErrorNumber == 80070001) ||
                (this.netErrorNumber != 0)) {
            return true;
        }
        return false;
    }

    public BizTraceEvent setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public BizTraceEvent setBizErrorMessage(String bizErrorMessage) {
        this.bizErrorMessage = bizErrorMessage;
        return this;
    }

    public BizTraceEvent setBizErrorNumber(long bizErrorNumber) {
        this.bizErrorNumber = bizErrorNumber;
        return this;
    }

    public BizTraceEvent setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public BizTraceEvent setLoadType(String loadType) {
        this.loadType = loadType;
        return this;
    }

    /**
     * Returns void, unlike most setters, so it cannot be chained.
     */
    public void setNetErrorNumber(long netErrorNumber) {
        this.netErrorNumber = netErrorNumber;
    }

    public BizTraceEvent setPerformanceDataList(List<HashMap<String, Object>> performanceDataList) {
        this.performanceDataList = performanceDataList;
        return this;
    }

    public BizTraceEvent setSubBizId(String subBizId) {
        this.subBizId = subBizId;
        return this;
    }

    /**
     * Returns void, so it cannot be chained.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public BizTraceEvent setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Integer codes for actionType: five request-lifecycle steps numbered 1 to 5, plus TO_BI at
     * 99.
     */
    public static class ACTION_TYPE {
        public static final int ON_REQUEST_DATA = 1;
        public static final int ON_HANDLE_RESPONSE = 2;
        public static final int ON_HANDLE_ERROR_RESPONSE = 3;
        public static final int ON_REQUEST_END = 4;
        public static final int ON_USER_LEAVE = 5;
        public static final int TO_BI = 99;

        public ACTION_TYPE() {
        }
    }

    public static class BIZ_ID {
        public static final String MY = "3";

        public BIZ_ID() {
        }
    }

    /**
     * These fields are public static but not final, so any code can reassign them, and loadType's
     * default is read from DEFAULT when each event is created.
     */
    public static class LOAD_TYPE {
        public static String NEXTPAGE = "2";
        public static String PRELOAD = "1";
        public static String DEFAULT = "0";
        public static String MASHUP = "999";

        public LOAD_TYPE() {
        }
    }
}
