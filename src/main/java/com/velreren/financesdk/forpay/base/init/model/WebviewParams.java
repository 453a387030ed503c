/*
 * Mutable parameters for BaseInfoProvider.toWebview, filled field by field by the caller.
 */
package com.velreren.financesdk.forpay.base.init.model;

/**
 * What the finance SDK asks its host to open in a web page.
 */
public class WebviewParams {
    private String fromPage;
    private String source;
    /**
     * cancelable and showLoading start true and hideTitle starts false, so a new instance needs
     * only fromPage and source set; both strings start null until set, and nothing here checks
     * them.
     */
    private boolean cancelable = true;
    private boolean hideTitle;
    private boolean showLoading = true;

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean getHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public boolean getShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
