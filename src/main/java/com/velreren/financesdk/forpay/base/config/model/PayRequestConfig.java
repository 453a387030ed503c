package com.velreren.financesdk.forpay.base.config.model;

/**
 * Configuration for a single http request
 */
public class PayRequestConfig {
    /**
     * request tag
     */
    private String tag = "";
    /**
     * request name
     */
    private String name = "";
    /**
     * if it does show loading progress
     */
    private boolean showLoading = false;
    /**
     * if the response is cached
     */
    private boolean cacheEnabled = false;
    /**
     * if it is secure request
     */
    private boolean secure = false;

    public PayRequestConfig() {
        // make it init with default value
    }

    public String getTag() {
        return tag;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isSecure() {
        return secure;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the tag can be set; name stays empty and all three flags stay false.
     */
    public static final class Builder {
        private PayRequestConfig config;

        public Builder() {
            config = new PayRequestConfig();
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        /**
         * Returns the same instance on every call, so setTag after build still changes an already
         * built config.
         */
        public PayRequestConfig build() {
            if (config == null) {
                config = new PayRequestConfig();
            }
            return config;
        }
    }

}
