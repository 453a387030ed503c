/*
 * Groups the mutable fields that describe one network request, including its timing, status, and
 * header, parameter and extra maps.
 */
package com.norvabex.ads.internal.net;

import java.util.Map;

/**
 * Request info
 */
class RequestInfo {
    public String token;
    public String sessionId;
    public String requestUrl;
    public String jsonData;
    public String imageUrl;
    public String uaString;
    public String key;
    public String deviceId;
    public String userAgent;
    public String groupId;
    public String format;
    public String errorMessage;
    public String bodyData;
    public int position;
    public int retryCount;
    public int version;
    public long startTime;
    public long endTime;
    public long expireTime;
    public int status;
    public String host;
    public String headerHost;
    public String zone;
    public String referer;
    public String suffix;
    public Map<String, String> headers;
    public Map<String, String> params;
    public Map<String, Object> extras;

    /**
     * Position and all three times start at -1 rather than 0, and retryCount, version and status
     * start at 0. suffix starts empty rather than null, while the other string fields and all maps
     * stay null.
     */
    public RequestInfo(){
        this.position = -1;
        this.retryCount = 0;
        this.version = 0;
        this.startTime = -1;
        this.endTime = -1;
        this.expireTime = -1;
        this.status = 0;
        this.suffix = "";
    }
}
