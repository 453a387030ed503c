/*
 * Routes a payment into the bank-card flow. payByVirtualOrder either launches that flow at once
 * with the caller's order code, or first fetches a fresh order code from the server and launches
 * with that. Both paths end in startBankCardActivity, which packs the wallet-password flag, order
 * code and source page into a JSON string and hands it to the launcher with request code 1001.
 */
package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.models.WGetVirtualOrderModel;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WReqParamSignUtils {

	/**
	 * Any exception from building the JSON or opening the controller is logged and swallowed, so
	 * the caller gets no signal that nothing opened.
	 */
	private static void startBankCardActivity(Activity activity, String is_wallet_pwd_set, String fromPage, String order_code) {
		try {
			JSONObject data = new JSONObject();
			data.put("is_wallet_pwd_set", is_wallet_pwd_set);
			data.put("order_code", order_code);
			data.put("fromPage", fromPage);
			com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher.openController(activity, 1001, data.toString());
		} catch (final Exception e) {
			com.velreren.financesdk.forpay.log.PayLogger.logError(e);
		}
	}

	public static void payByVirtualOrder(final Activity activity, final String is_wallet_pwd_set, final String fromPage, String order_code) {
		// An empty fromPage or the bank-card page skips the network round trip and uses order_code
		// as given.
		if (TextUtils.isEmpty(fromPage) || "from_bank_card_pay".equals(fromPage)) {
			startBankCardActivity(activity, is_wallet_pwd_set, fromPage, order_code);
		} else {
			if (!NetworkUtils2.isNetworkAvailable((Context) activity)) {
				com.velreren.financesdk.forpay.base.toast.ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
			} else {
				Map<String, String> params = new HashMap<>();
				params.put("extra_common_param", "token");
				params.put("uid", UserInfo2.getUid());
				// The uid and the fixed extra_common_param entry are serialized to JSON and
				// encrypted before sending, and the request carries only this ciphertext.
				String encrypData = CryptoToolbox.encryptData(JsonUtil.toJson(params));
				BankCardRequests.prepareVirtualOrder(encrypData).enqueue(new INetworkCallback<WGetVirtualOrderModel>() {
					@Override
					public void onErrorResponse(Exception e) {
						com.velreren.financesdk.forpay.log.PayLogger.logError(e);
						com.velreren.financesdk.forpay.base.toast.ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
					}

					@Override
					public void onResponse(WGetVirtualOrderModel model) {
						if (model != null) {
							// Only the code A00000 leads to the launch, and the server's orderCode
							// then replaces the order_code argument, which this branch never uses.
							// Any other code shows the server's message instead.
							if ("A00000".equals(model.code)) {
								startBankCardActivity(activity, is_wallet_pwd_set, fromPage, model.orderCode);
							} else {
								com.velreren.financesdk.forpay.base.toast.ToastUtils2.showToast(activity, model.message);
							}
						} else {
							com.velreren.financesdk.forpay.base.toast.ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
						}
					}
				});
			}
		}
	}
}
