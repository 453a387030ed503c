/*
 * Loads the user's bank card list for the view it is given, and handles the back button on that
 * screen. The constructor registers this object with the view through setPresenter, so the view
 * can later call onInputEnd. onInputEnd checks the network, builds a signed parameter map, shows
 * loading and enqueues the list request. The callback then passes the model to showBankList or
 * shows an error on the view.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardListBaseView;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡列表
 */
public class BankCardListPresenter implements BankCardListBaseView,
        View.OnClickListener {
    private Activity activity;
    private com.velreren.financesdk.forpay.bankcard.contract2.BankCardListPresenter view;

    public BankCardListPresenter(Activity activity, com.velreren.financesdk.forpay.bankcard.contract2.BankCardListPresenter view) {
        this.activity = activity;
        this.view = view;
        // Registering here means the view holds a reference back to this object as soon as it is
        // constructed.
        view.setPresenter(this);
    }

    @Override
    public void onInputEnd() {
        // Without a network no request is built and showLoading is never called; only the network
        // error string is shown.
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo2.getUserId());
        params.put("partner", view.getBankListKey());
        params.put("client_version", PayBaseInfoUtils.getClientVersion());
        params.put("authcookie", UserInfo2.getAuthCookie());
        // The sign is computed from the map as it stands before sign itself is added, so it must
        // stay the last entry put.
        params.put("sign", PaySignUtils.buildSign(params, UserInfo2.getAuthCookie()));
        HttpRequest<WBankCardListModel> request = BankCardRequests.bankCardList(params);

        //显示loading
        view.showLoading();
        request.enqueue(new Callback2<WBankCardListModel>() {
            @Override
            public void onResponse(WBankCardListModel wBankCardListModel) {
                if (wBankCardListModel != null) {
                    // Only the code A00000 leads to showBankList. Any other code shows the
                    // server's message, and a null model or a transport error shows an empty error
                    // string.
                    if ("A00000".equals(wBankCardListModel.code)) {
                        view.showBankList(wBankCardListModel);
                    } else {
                        view.showError(wBankCardListModel.message);
                    }
                } else {
                    view.showError("");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.showError("");
            }
        });

    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    @Override
    public View.OnClickListener goBack() {
        // Returning this makes onClick below the back handler that the view attaches.
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only clicks from phoneTopBack are handled; clicks from any other view are ignored.
        if (id == R.id.phoneTopBack) {
            view.goBack();
        }
    }
}
