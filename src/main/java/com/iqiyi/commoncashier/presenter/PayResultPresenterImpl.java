/*
 * Fetches the result page's marketing for a PayResultView. The constructor registers itself with
 * the view; each onRefresh either answers null at once without network, or builds a signed market
 * request from the user id, the uri's query fields and the view's order code. The request's
 * answer, or null on an error, goes to view.showAdSpace.
 */
package com.iqiyi.commoncashier.presenter;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.ChannelUtils;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.commoncashier.contract.PayResultCallback;
import com.iqiyi.commoncashier.contract.PayResultView;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The common cashier's result page presenter: on each refresh it asks the cashier for the
 * marketing (ad space) of the paid order and hands it to the page; without network, or when the
 * request fails, the page gets no ad space.
 */
public class PayResultPresenterImpl implements PayResultCallback {

    private static final String TAG = "PayResultPresenterImpl";

    private Activity activity;
    private PayResultView view;
    private Uri uri;

    public PayResultPresenterImpl(Activity activity, PayResultView view, Uri uri) {
        this.activity = activity;
        this.view = view;
        this.uri = uri;
        view.setPresenter(this);
    }

    @Override
    public void onRefresh() {
        // Without network the page still gets an answer, null, instead of waiting for a request.
        if (!StringUtils2.isNetworkAvailable(activity)) {
            view.showAdSpace(null);
            return;
        }
        String uid = BaseInfoUtils.getUserId();
        // Without a uri, partner and cashier type are sent as empty strings and platform stays
        // null for ChannelUtils.getChannelOrDefault to resolve.
        String partner = "";
        String cashierType = "";
        String platform = null;
        if (uri != null) {
            partner = uri.getQueryParameter("partner");
            cashierType = uri.getQueryParameter("cashierType");
            platform = uri.getQueryParameter("platform");
        }
        platform = ChannelUtils.getChannelOrDefault(platform);
        String clientVersion = BaseInfoUtils.getClientVersion2();
        // The view's pay result url is what goes out as the order code.
        String orderCode = view.getPayResultUrl();

        // the same fields the request sends, signed as the cashier request signs its own
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("partner", partner);
        params.put("version", "1.0");
        params.put("platform", platform);
        params.put("client_version", clientVersion);
        params.put("cashier_type", cashierType);
        params.put("order_code", orderCode);
        // The sign covers exactly the seven values put above, so any field added to or changed in
        // the request below has to change here too.
        String sign = SignUtils.signParams(params, "YOUR_CASHIER_SIGN_KEY");

        CashierRequests.createMarketRequest(uid, partner, "1.0", platform, clientVersion, cashierType, orderCode, sign)
                .enqueue(new INetworkCallback<PayResultAdSpaceModel>() {
                    @Override
                    public void onResponse(PayResultAdSpaceModel model) {
                        // The model is passed on as it comes, null included.
                        view.showAdSpace(model);
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        LogUtil.logError(e);
                        view.showAdSpace(null);
                    }
                });
    }
}
