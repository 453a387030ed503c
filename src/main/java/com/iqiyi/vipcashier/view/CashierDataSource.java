package com.iqiyi.vipcashier.view;

import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.paywidget.model.CouponInfo;
import com.iqiyi.paywidget.model.PayInfo;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.vipcashier.model.PayParams;
import com.iqiyi.vipcashier.model.UserInfo2;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipProduct;

import java.util.List;

/**
 * Shared state of the cashier: the selected product, auto-renew flag, pay type and the user info
 * behind them.
 */
public interface CashierDataSource {

    void requestUserInfo();

    /**
     * Drops the current product and pay type choice so the defaults can be applied again.
     */
    void resetSelection();

    /**
     * Sets the product and the auto-renew flag together, so they stay consistent.
     */
    void updateSelectedProduct(VipProduct product, boolean autoRenew);

    void setSelectedPosition(int position);

    void setProductId(String productId);

    void setAutoRenew(boolean isAutoRenew);

    void setPayType(PayType payType);

    PayInfo getSelectedPayItem();

    String getSelectedProductId();

    UserInfo2 getUserInfo();

    VipPayData getVipPayData();

    List<PayInfo> getPayItems();

    PayType getPayType();

    CouponInfo getCouponInfo();

    /**
     * Builds the order model from the current selection plus these request fields. mPayAutoRenew
     * is a string flag, not a boolean.
     */
    PayOrderInfo createPaymentModel(String sourceType, String couponCode, String activityCode, String payKey,
                                    String mPayAutoRenew, String vipType, String cashierExt2);

    String getVipTypeCode();

    void onCreate();

    /** Asks for the page of the params' store; showLoading is the caller's loading choice. */
    void requestData(PayParams params, boolean showLoading);

    /** Hands the view the pay types of the selected product. */
    void requestPayTypes();

    /** The selected product's amount (months). */
    String getAmount();

    /** Taiwan edition: whether the chosen pay type is the app store's. */
    void setStorePay(boolean storePay);

    /** The order of the current selection, with the entry values and the picked bundles. */
    PayOrderInfo buildPayOrder(String aid, String fr, String fc, String fv, String test,
                               String cashierType, String bundleJson);
}
