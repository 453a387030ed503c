package com.iqiyi.basepay.pay.webview;

/**
 * What the pay modules ask the host app to open in a web page: built through Builder.
 */
public class PayWebConfig {
    private final String url;
    private final String title;
    private final String fromPage;
    private final String source;
    private final boolean cancelable;
    private final boolean hideTitle;
    private final boolean showLoading;

    private PayWebConfig(Builder b) {
        url = b.url;
        title = b.title;
        fromPage = b.fromPage;
        source = b.source;
        cancelable = b.cancelable;
        hideTitle = b.hideTitle;
        showLoading = b.showLoading;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getSource() {
        return source;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public static class Builder {
        private String url;
        private String title;
        private String fromPage;
        private String source;
        private boolean cancelable = true;
        private boolean hideTitle;
        private boolean showLoading = true;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFromPage(String fromPage) {
            this.fromPage = fromPage;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setHideTitle(boolean hideTitle) {
            this.hideTitle = hideTitle;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public PayWebConfig build() {
            return new PayWebConfig(this);
        }
    }
}
