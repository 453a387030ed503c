package com.velreren.financesdk.forpay.base.webview.config;

import com.velreren.financesdk.forpay.base.config.model.PayRequestConfig;

/**
 * A page for the pay web view: its URL is the request tag that PayBaseInfoUtils.openWebview
 * hands to the host.
 */
public class WebviewConfig extends PayRequestConfig {

    private String url = "";

    public String getUrl() {
        return url;
    }

    @Override
    public String getTag() {
        return url;
    }

    public static final class Builder {
        private final WebviewConfig config = new WebviewConfig();

        public Builder setUrl(String url) {
            config.url = url == null ? "" : url;
            return this;
        }

        public WebviewConfig build() {
            return config;
        }
    }
}
