/*
 * A plain serializable holder for the common buy block of the content-buy answer. Each private
 * field is read and written only through its matching getter and setter, with no checks or
 * defaults, so a field never set stays null, or 0 for lockContent.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The common buy block of the content-buy answer: explanation url, head and bottom tips, the
 * organization's lock type and name, and its purchase options.
 */
public class QiyiComBuyData implements Serializable {
    private String explainUrl;
    private String headViewingTip;
    private String headAssetTip;
    private String loginTip;
    /**
     * An int code kept exactly as set; it is 0 until setLockContent is called.
     */
    private int lockContent;
    private String organizationNameObj;
    private ArrayList<QYPurchaseInfo> purchaseData;

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public String getHeadViewingTip() {
        return headViewingTip;
    }

    public void setHeadViewingTip(String headViewingTip) {
        this.headViewingTip = headViewingTip;
    }

    public String getHeadAssetTip() {
        return headAssetTip;
    }

    public void setHeadAssetTip(String headAssetTip) {
        this.headAssetTip = headAssetTip;
    }

    public String getLoginTip() {
        return loginTip;
    }

    public void setLoginTip(String loginTip) {
        this.loginTip = loginTip;
    }

    public int getLockContent() {
        return lockContent;
    }

    public void setLockContent(int lockContent) {
        this.lockContent = lockContent;
    }

    public String getOrganizationNameObj() {
        return organizationNameObj;
    }

    public void setOrganizationNameObj(String organizationNameObj) {
        this.organizationNameObj = organizationNameObj;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this object; null
     * until a list is set.
     */
    public ArrayList<QYPurchaseInfo> getPurchaseData() {
        return purchaseData;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setPurchaseData(ArrayList<QYPurchaseInfo> purchaseData) {
        this.purchaseData = purchaseData;
    }
}
