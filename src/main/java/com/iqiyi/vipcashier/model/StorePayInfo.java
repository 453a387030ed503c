package com.iqiyi.vipcashier.model;

/**
 * One store's page of the VIP cashier, keyed by the store's pid in the map that
 * IVipPayContract.IVipPayView.updateSuccess hands the view: the store's page style and whether
 * the store came without a pid. Its users (the store presenter and the gold page) are of other
 * versions and read further items of their own.
 */
public class StorePayInfo {
    public String storeStyle = "";
    public boolean pidEmpty;
    public String abTest = "";
    public String showAutoRenew = "";
    public UserInfo2 userInfo;
}
