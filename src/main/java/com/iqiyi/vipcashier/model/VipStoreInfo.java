/*
 * Holds VIP store settings and two PayInfo product lists. Every switch here,
 * showPasswordFreeWindow included, is a string rather than a boolean. The constructor sets each
 * string to empty, so reads never see null, while both lists stay null until assigned.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.paywidget.model.PayInfo;

import java.util.List;

public class VipStoreInfo extends PayBaseModel
{

    public String allPaymentQuickPay;
    public String autoRenewRemindBubble;
    public String isValidVip;
    public List<PayInfo> productList;
    public String showPasswordFreeWindow;
    public String userAutoRenew;
    public String welfareAreaFold;
    public String weichatQuickLogin;
    public String pid;
    public List<PayInfo> autoProductList;

    public VipStoreInfo()
    {
        pid = "";
        userAutoRenew = "";
        isValidVip = "";
        autoRenewRemindBubble = "";
        welfareAreaFold = "";
        weichatQuickLogin = "";
        allPaymentQuickPay = "";
        showPasswordFreeWindow = "";
        productList = null;
        autoProductList = null;
    }
}
