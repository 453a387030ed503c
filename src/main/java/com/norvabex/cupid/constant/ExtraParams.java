/*
 * Is the type of the extra parameter of jniHandleAdDataReqByProxyServer, carrying a cache flag and
 * a properties string, plus three config key names.
 */
package com.norvabex.cupid.constant;

/**
 * 配置 key value
 */
public class ExtraParams {
    public static final String TV_ID = "tv_id";
    public static final String NEED_PARSE = "need_parse";
    public static final String CREATIVE_ID = "creative_id";

    private boolean fromCache = false;
    /**
     * Starts empty rather than null, but setProperties stores null unchanged.
     */
    private String properties = "";
    /**
     * get 广告位缓存
     */
    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * set 广告位缓存
     */
    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}
