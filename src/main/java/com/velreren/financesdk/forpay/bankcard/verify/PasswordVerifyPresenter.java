/*
 * Verifies a six-character wallet password typed on a custom keyboard, then routes the view
 * according to the input value it reports. bindInputLayout wires the keyboard: showing it starts a
 * fresh buffer, each key edits the buffer and its dots, and dismissing it with exactly six
 * characters sends an encrypted uid-and-password payload. On success, the code either reports to a
 * ResultCallback, finishes the activity or tells the view that input is done.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardNumInputPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardNumInputView;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyPwdModel;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PasswordVerifyPresenter implements BankCardNumInputView, View.OnClickListener {

	private Activity activity;
	private BankCardNumInputPresenter view;
	/**
	 * Created anew each time the keyboard shows and null until then, which is why onDismiss checks
	 * for null.
	 */
	private StringBuilder password;

	/**
	 * Optional, and read only on the from_unbind_bank_card path after a success.
	 */
	private ResultCallback callback;

	public PasswordVerifyPresenter(Activity activity, BankCardNumInputPresenter presenter) {
		this.activity = activity;
		view = presenter;
		presenter.setPresenter(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phoneTopBack) {
			view.onNumInputClear();
		} else if (id == R.id.p_w_pwd_forget_p3) {
			ActivityLauncher.launch(activity, 1002, 3000);
		}
	}


	private void verifyPassword() {
		if (!PayCommonUtils.isNetworkAvailable(activity)) {
			view.showError(activity.getString(R.string.p_network_error));
			return;
		}

		// Holds the encrypted uid-and-password JSON. An empty result skips the request and shows
		// the parameter error instead.
		String cardNumber = encryptPassword();
		if (!TextUtils.isEmpty(cardNumber)) {
			HttpRequest<WVerifyPwdModel> request = BankCardRequests.verifyPwd(cardNumber);
			view.showLoading();
			request.enqueue(new Callback2<WVerifyPwdModel>() {
				@Override
				public void onResponse(WVerifyPwdModel wVerifyPwdModel) {
					// Only A00000 counts as verified. Other codes show the server message, while a
					// null body or a transport error shows an empty one.
					if (wVerifyPwdModel != null) {
						if ("A00000".equals(wVerifyPwdModel.code)) {
							onPasswordVerified();
						} else {
							view.showError(wVerifyPwdModel.message);
						}
					} else {
						view.showError("");
					}
				}

				@Override
				public void onErrorResponse(Exception e) {
					Logger.logError(e);
					view.showError("");
				}
			});
		} else {
			view.showError(activity.getString(R.string.p_w_req_param_error));
		}
	}

	/**
	 * Puts uid and the typed buffer into a map, serialises it to JSON and encrypts it with
	 * CryptoToolbox. It relies on onShow having created the buffer first.
	 */
	private String encryptPassword() {
		Map<String, String> param = new HashMap<String, String>();
		String uid = AuthCookieHelper.getUid();
		param.put("uid", uid);
		String pwd = password.toString();
		param.put("wallet_pwd", pwd);
		String cardNumber = CryptoToolbox.encryptData(JsonUtil.toJson(param));
		return cardNumber;
	}

	/**
	 * onNumInputStart runs first on every success. The from_unbind_bank_card input then goes to
	 * the callback, which also clears the input, or finishes the activity when no callback is set.
	 */
	private void onPasswordVerified() {
		view.onNumInputStart();
		if ("from_unbind_bank_card".equals(view.getNumInput())) {
			if (callback != null) {
				callback.onResult(true);
				view.onNumInputClear();
			} else {
				ActivityUtil.finishActivity(activity);
			}
		} else {
			view.onNumInputDone();
		}
	}

	/**
	 * Receives true after a successful verification on the unbind path, and the shown code never
	 * passes false.
	 */
	public static interface ResultCallback {
		void onResult(boolean verified);
	}


	@Override
	public void bindInputLayout(final LinearLayout layout, EditText et) {
		// Binds the keyboard to the EditText with a six-character length, and the false flag is
		// passed through unchanged.
		PasswordKeyboard.bindKeyboard(activity, et, false, 6, new KeyboardListener() {
			@Override
			public void onKeyboardEvent(int keycode, Object value) {
				PasswordKeyboard.handleKey(layout, password, keycode, value);
			}


			@Override
			public void onDismiss() {
				// Dismissing before six characters sends nothing. For example, five keys followed
				// by a dismiss leave the buffer as it is until the next show resets it.
				if (password != null && password.length() == 6) {
					verifyPassword();
				}
			}

			@Override
			public void onShow() {
				// Every show discards earlier input and redraws the dots empty.
				password = new StringBuilder();
				PasswordKeyboard.refreshPasswordDots(layout, password);
			}
		});
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public View.OnClickListener goBack() {
		return this;
	}

	@Override
	public boolean shouldDismiss() {
		return true;
	}

}
