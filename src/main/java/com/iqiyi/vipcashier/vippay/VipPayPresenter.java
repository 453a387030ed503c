package com.iqiyi.vipcashier.vippay;

import android.app.Activity;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.paywidget.model.CouponInfo;
import com.iqiyi.paywidget.model.PayInfo;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.vipcashier.api.CashierRequests;
import com.iqiyi.vipcashier.model.PayParams;
import com.iqiyi.vipcashier.model.UserInfo2;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipPayParams;
import com.iqiyi.vipcashier.model.VipProduct;
import com.iqiyi.vipcashier.view.CashierDataSource;
import com.iqiyi.vipcashier.view.PayTypeView;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

/**
 * The VIP cashier page's presenter and data source: it asks the store's checkout for the page
 * (the mainland checkout, or the subscription checkout in the Taiwan edition), keeps the answer,
 * the product list of the current auto-renew choice, the chosen product and pay type, and builds
 * the order of that choice.
 */
public class VipPayPresenter implements CashierDataSource {

    private final Activity activity;
    private PayTypeView view;
    private VipPayData payData;
    private PayParams payParams;
    /** True while the auto-renew products are shown. */
    private boolean autoRenew;
    private int selectedPosition = -1;
    private PayType payType;
    private String productId = "";
    /** Taiwan edition: the chosen pay type is the app store's (326/327). */
    private boolean storePay;

    public VipPayPresenter(Activity activity, PayTypeView view) {
        this.activity = activity;
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    public void onCreate() {
        resetSelection();
    }

    /**
     * Asks the checkout for the page of params' store; the answer replaces the page's data, and an
     * answer with another code than A00000, or none, is told to the view with its message.
     */
    public void requestData(PayParams params, boolean showLoading) {
        payParams = params;
        VipPayParams request = new VipPayParams();
        request.pid = params.pid;
        request.amount = params.amount;
        request.aid = params.aid;
        request.vipType = params.vipType;
        request.couponCode = params.couponCode;
        request.useCoupon = params.useCoupon;
        request.payAutoRenew = params.autoRenew;
        request.fc = params.fc;
        request.fr = params.fr;
        request.fv = params.fv;
        request.selectedProductBundleCodes = params.bundleStr;
        HttpRequest<VipPayData> httpRequest = VipInfoUtils.isTwMode()
                ? CashierRequests.createSubscribeRequest(request)
                : CashierRequests.createPayRequest(request);
        httpRequest.enqueue(new INetworkCallback<VipPayData>() {
            @Override
            public void onResponse(VipPayData data) {
                if (view == null) {
                    return;
                }
                if (data != null && "A00000".equals(data.code)) {
                    payData = data;
                    resetSelection();
                    view.preloadRetain();
                    view.refreshView();
                } else {
                    view.showPrompt(data == null ? "" : data.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (view != null) {
                    view.showReloadView();
                }
            }
        });
    }

    /** Hands the view the chosen product's pay types, or tells it the product has none. */
    public void requestPayTypes() {
        if (view == null) {
            return;
        }
        PayInfo product = getSelectedPayItem();
        if (product == null || product.payTypes == null || product.payTypes.isEmpty()) {
            view.showNoPayTypes();
        } else {
            view.showPayTypes(product.payTypes);
        }
    }

    /** The chosen product's months, as the checkout and the SMS pay take it. */
    public String getAmount() {
        PayInfo product = getSelectedPayItem();
        return product == null ? "" : String.valueOf(product.amount);
    }

    public void setStorePay(boolean storePay) {
        this.storePay = storePay;
    }

    public boolean isStorePay() {
        return storePay;
    }

    /**
     * The order of the current choice: the store, product months, pay type, auto-renew type,
     * coupon, the entry the page came from and the bundles picked (bundleJson).
     */
    public PayOrderInfo buildPayOrder(String aid, String fr, String fc, String fv, String test,
                                      String cashierType, String bundleJson) {
        PayInfo product = getSelectedPayItem();
        PayOrderInfo order = new PayOrderInfo();
        if (payData != null) {
            order.pid = payData.pid;
            order.serviceCode = payData.serviceCode;
            order.peopleId = payData.peopleIds;
            order.enableCustomCheckout = payData.enableCustomCheckout;
            order.suiteAbTestGroupId = payData.suiteABTestGroupId;
        }
        order.payType = payType == null ? "" : payType.payType;
        if (product != null) {
            order.amount = product.amount;
            order.payAutoRenew = product.autoRenew;
            order.autoRenew = product.autoRenew;
        }
        CouponInfo coupon = getCouponInfo();
        order.couponCode = coupon == null ? "" : coupon.couponCode;
        // the pay request sends the coupon as payParamCoupon
        order.payParamCoupon = order.couponCode;
        order.aid = aid;
        order.fr = fr;
        order.fc = fc;
        order.fv = fv;
        order.test = test;
        order.cashierType = cashierType;
        order.goods = bundleJson;
        order.platform = VipInfoUtils.getBossPlatform();
        return order;
    }

    @Override
    public void requestUserInfo() {
        if (view != null) {
            view.refreshView();
        }
    }

    @Override
    public void resetSelection() {
        selectedPosition = -1;
        payType = null;
    }

    @Override
    public void updateSelectedProduct(VipProduct product, boolean autoRenew) {
        setAutoRenew(autoRenew);
        selectedPosition = -1;
        payType = null;
    }

    @Override
    public void setSelectedPosition(int position) {
        List<PayInfo> items = getPayItems();
        if (items != null && position >= 0 && position < items.size()) {
            if (position != selectedPosition) {
                payType = null;
            }
            selectedPosition = position;
        } else {
            selectedPosition = -1;
            payType = null;
        }
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void setAutoRenew(boolean isAutoRenew) {
        if (autoRenew != isAutoRenew) {
            selectedPosition = -1;
            payType = null;
        }
        autoRenew = isAutoRenew;
    }

    @Override
    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    @Override
    public PayInfo getSelectedPayItem() {
        List<PayInfo> items = getPayItems();
        if (items == null || selectedPosition < 0 || selectedPosition >= items.size()) {
            return null;
        }
        return items.get(selectedPosition);
    }

    @Override
    public String getSelectedProductId() {
        if (!StringUtils2.isEmpty(productId)) {
            return productId;
        }
        return payData == null ? "" : payData.pid;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return payData == null ? null : payData.userInfo;
    }

    @Override
    public VipPayData getVipPayData() {
        return payData;
    }

    /** The products of the current auto-renew choice; the plain ones when the store has no others. */
    @Override
    public List<PayInfo> getPayItems() {
        if (payData == null) {
            return null;
        }
        if (autoRenew && payData.autoProductList != null && !payData.autoProductList.isEmpty()) {
            return payData.autoProductList;
        }
        return payData.productList;
    }

    @Override
    public PayType getPayType() {
        return payType;
    }

    @Override
    public CouponInfo getCouponInfo() {
        PayInfo product = getSelectedPayItem();
        return product == null ? null : product.coupon;
    }

    @Override
    public PayOrderInfo createPaymentModel(String sourceType, String couponCode, String activityCode, String payKey,
                                           String mPayAutoRenew, String vipType, String cashierExt2) {
        PayOrderInfo order = buildPayOrder(payParams == null ? "" : payParams.aid,
                payParams == null ? "" : payParams.fr, payParams == null ? "" : payParams.fc,
                payParams == null ? "" : payParams.fv, payParams == null ? "" : payParams.test,
                cashierExt2, "");
        order.fromPage = sourceType;
        order.couponCode = couponCode;
        order.payParamCoupon = couponCode;
        order.activityId = activityCode;
        order.payload = payKey;
        order.payAutoRenew = mPayAutoRenew;
        return order;
    }

    @Override
    public String getVipTypeCode() {
        return payData == null ? "" : payData.vipType;
    }
}
