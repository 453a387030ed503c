/*
 * Holds one pingback record waiting to be sent: a numeric kind taken from the PING_BACK_TYPE
 * constants, a map of string fields, a retry counter and an id. type, data and retryCount carry
 * explicit Gson key names, while id has no annotation and keeps its field name.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PingBackParamBean {

    /**
     * These are the values for type, one distinct int per kind, running from 0 to 8.
     */
    public static final int PING_BACK_TYPE_LAUNCH = 0;
    public static final int PING_BACK_TYPE_BEHAVIOR = 1;
    public static final int PING_BACK_TYPE_CUSTOM = 2;
    public static final int PING_BACK_TYPE_READER = 3;
    public static final int PING_BACK_TYPE_CLASSIFY = 4;
    public static final int PING_BACK_TYPE_SEARCH_CLICK = 5;
    public static final int PING_BACK_TYPE_SEARCH_SHOW = 6;
    public static final int PING_BACK_TYPE_PERFORMANCE = 7;
    public static final int PING_BACK_TYPE_START = 8;

    @SerializedName("type")
    public final int type;
    @SerializedName("data")
    public final Map<String, String> data;
    /**
     * retryCount is the only non-final field, so it can be updated on an existing instance.
     */
    @SerializedName("retryCount")
    public int retryCount;

    public final long id;

    public PingBackParamBean(long id, int type, Map<String, String> data, int retryCount) {
        this.id = id;
        this.type = type;
        this.data = data;
        this.retryCount = retryCount;
    }

    /**
     * Leaves out id.
     */
    @Override
    public String toString() {
        return "PingBackParamBean{" +
                "type=" + type +
                ", data=" + data +
                ", retryCount=" + retryCount +
                '}';
    }
}
