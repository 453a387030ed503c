/*
 * Loads the marketing data shown on the pay result page. loadAdSpace checks the network first and
 * shows a toast without sending anything when offline. It then collects the user id, channel
 * platform, client version, the Uri's partner and cashierType, and the view's order code into a
 * map, signs that map with SignUtils, and passes the values plus the signature to
 * CertRequestFactory.requestMarketData. Only an answer whose code is empty reaches the view;
 * errors are only logged, so the ad space stays unfilled.
 */
package com.iqiyi.commoncashier.presenter;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.ChannelUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.commoncashier.contract.CommonPayResultContract;
import com.iqiyi.commoncashier.contract.ICommonPayResultContract;
import com.iqiyi.commoncashier.model.MarketData;
import com.iqiyi.basepay.util.SignUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class CommonPayResultPresenter implements CommonPayResultContract {

    /**
     * Used for the network check, the toast and the string resource.
     */
    private Activity activity;
    private ICommonPayResultContract.IView view;
    private Uri uri;

    public CommonPayResultPresenter(Activity activity, ICommonPayResultContract.IView view, Uri uri) {
        this.activity = activity;
        this.view = view;
        this.uri = uri;
    }

    @Override
    public void loadAdSpace() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            PayToast.show(activity, activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String uid = BaseInfoUtils.getUserId();
        params.put("uid", uid);
        String platform = ChannelUtils.getChannelOrDefault(null);
        String partner = "";
        String cashierType = "";
        // Without a Uri, partner and cashierType stay empty strings in both the signed map and the
        // request.
        if (uri != null) {
            partner = uri.getQueryParameter("partner");
            cashierType = uri.getQueryParameter("cashierType");
        }
        if ("".equals(cashierType)) {
            cashierType = "";
        }
        params.put("partner", partner);
        params.put("version", "1.0");
        params.put("platform", platform);
        String clientVersion = BaseInfoUtils.getClientVersion2();
        params.put("client_version", clientVersion);
        params.put("cashier_type", cashierType);

        String orderCode = view.getOrderCode();
        params.put("order_code", orderCode);

        // The signature is computed over the whole map, including version, which is not passed
        // here as a separate argument.
        HttpRequest<MarketData> request = CertRequestFactory.requestMarketData(uid, partner, "", platform, clientVersion, cashierType,orderCode, SignUtils.signParams(params, ""));
        request.enqueue(new INetworkCallback<MarketData>() {
            @Override
            public void onErrorResponse(Exception e) {
                PayLogger.logException(e);
            }

            @Override
            public void onResponse(MarketData marketData) {
                // A null answer or a non-empty code is dropped without notice, leaving the view
                // unchanged.
                if (marketData != null && "".equals(marketData.code)) {
                    view.updateAdSpaceView(marketData);
                }
            }
        });
    }
}
