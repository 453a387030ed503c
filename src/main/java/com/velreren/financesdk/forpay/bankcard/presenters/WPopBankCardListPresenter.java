/*
 * Loads the bank card list for a pop-up picker and hands it to the BankCardListPresenter it was
 * given, which here plays the view role and receives this object through setPresenter. onInputEnd
 * builds a signed request from the user id, the view's bank list key, the client version and the
 * auth cookie. It then shows loading and sends the reply to showBankList or showError. Back clicks
 * reach onClick through the listener that goBack returns.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardListBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardListPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WPopBankCardListPresenter implements BankCardListBaseView,
        View.OnClickListener {
    private BankCardListPresenter view;
    private Activity activity;

    public WPopBankCardListPresenter(Activity activity, BankCardListPresenter view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener goBack() {
        return this;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    @Override
    public void onInputEnd() {
        // Without a network it shows the error and sends nothing.
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo2.getUserId());
        params.put("partner", view.getBankListKey());
        params.put("client_version", DeviceInfoUtils.getClientVersion());
        String authcookie = UserInfo2.getAuthCookie();
        params.put("authcookie", authcookie);

        String sign = PaySignUtils.buildSign(params, UserInfo2.getAuthCookie());
        params.put("sign", sign);

        HttpRequest<WBankCardListModel> request = WBankCardRequestBuilder.queryBankCardList(params);
        // Loading is shown only after the request is built, just before it is queued.
        view.showLoading();
        request.enqueue(new INetworkCallback<WBankCardListModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.showError("");
            }

            @Override
            public void onResponse(final WBankCardListModel data) {
                if (data != null) {
                    // A00000 is success; other codes show the server's message field, and a null
                    // body or a transport failure shows an empty error.
                    if ("A00000".equals(data.code)) {
                        view.showBankList(data);
                    } else {
                        // 获取数据失败
                        view.showError(data.message);
                    }
                } else {
                    // 没数据显示错误
                    view.showError("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the top back button is handled; clicks on other ids are ignored.
        if (id == R.id.phoneTopBack) {
            view.goBack();
        }
    }
}
