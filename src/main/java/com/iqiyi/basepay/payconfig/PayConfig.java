/*
 * Holds payment page options and builds them through a nested Builder that writes straight into
 * one PayConfig instance. Only source and fromPage have getters. Both start as empty strings, and
 * the three flags start false.
 */
package com.iqiyi.basepay.payconfig;

public class PayConfig {
    public String getSource() {
        return source;
    }

    public String getFromPage() {
        return fromPage;
    }

    private String source = "";
    private String fromPage = "";
    private boolean showLoading;
    private boolean cancelable;
    private boolean hideTitle;

    public static final class Builder {
        /**
         * build returns this same instance, so any setter called after build still changes the
         * object already handed out.
         */
        private PayConfig config;

        public Builder() {
            config = new PayConfig();
        }

        /**
         * Setters store their argument as given, so passing null replaces the empty-string default
         * with null.
         */
        public Builder setSource(String source) {
            config.source = source;
            return this;
        }

        public Builder setFromPage(String fromPage) {
            config.fromPage = fromPage;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            config.cancelable = cancelable;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            config.showLoading = showLoading;
            return this;
        }

        public Builder setHideTitle(boolean hideTitle) {
            config.hideTitle = hideTitle;
            return this;
        }

        public PayConfig build() {
            if (config == null) {
                config = new PayConfig();
            }
            return config;
        }
    }
}
