/*
 * Runs a two-entry, six-digit payment password setup on a custom keyboard and submits it. Keyboard
 * callbacks fill pwdBuffer. The first full entry is moved into firstPwd and the buffer is cleared;
 * the second is compared with it and sent with the auth cookie, the view's card number as order
 * code, the channel platform and a signature. Success shows a pay or a bind dialog, and the pay
 * path may check fingerprint support before reporting through BankCardLauncher.callback. pwdBuffer
 * is created in the keyboard's onShow, so the keyboard must have shown before any method that
 * reads it runs.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.models.WSetPwdModel;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardInputPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardInputView;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.log.PayLog;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SetPwdPresenter implements BankCardInputView, View.OnClickListener {
	private static final String TAG = SetPwdPresenter.class.getSimpleName();
	private Activity activity;
	BankCardInputPresenter view;

	/**
	 * Digits typed so far; a fresh builder replaces it each time the keyboard shows.
	 */
	private StringBuilder pwdBuffer;
	/**
	 * First complete entry, kept for comparison with the confirmation entry; onInputChanged resets
	 * it to empty.
	 */
	private String firstPwd;
	/**
	 * True once the first entry is captured, so the next complete entry is submitted rather than
	 * stored.
	 */
	private boolean pwdComplete;
	private PayDialog dialog;
	private LinearLayout keyboardLayout;
	public SetPwdPresenter(Activity activity,BankCardInputPresenter view) {
		this.activity=activity;
		this.view=view;
		view.setPresenter(this);
		PayLog.log(TAG,"WSetPwdPresenter");
	}

	@Override
	public View.OnClickListener goBack() {
		return this;
	}

	@Override
	public boolean shouldDismiss() {
		return true;
	}

	/**
	 * Runs only when the keyboard closes on six digits. Example: typing 123456 the first time
	 * stores it in firstPwd, clears the dots and disables next. Typing 123456 again finds
	 * pwdComplete true and submits.
	 */
	private void onInputDone() {
		if (pwdComplete) {
			submitPassword();
		} else if (isPwdFilled()) {
			view.setNextEnabled(false);
		}
	}

	/**
	 * Reports result code 1 with the server result to the pay callback, then closes the activity;
	 * BankCardLauncher.callback must be non-null here.
	 */
	final void finishWithResult(String result){
		BankCardLauncher.callback.onPayResult(1,result);
		ActivityUtil.finishActivity(activity);
	}

	public void verifyFingerprint(String result){
		// Every path from here ends either in finishWithResult with this string or in
		// showInfoError, through FingerprintVerifyListener and FingerprintResponseListener.
		PassportBridge.checkFingerprintSupport(new FingerprintVerifyListener(this,result));
	}



	private void onSetPwdSuccess(WSetPwdModel setPwdModel) {
		// An empty bank name selects the pay-success dialog and any other name the bind-success
		// one; onInputClear sends a null model through here too.
		if (TextUtils.isEmpty(view.getBankName())) {
			showPaySuccess(setPwdModel);
		}else {
			showBindSuccess();
		}
	}

	private void onBack() {
		// Back during confirmation returns to the first-entry step. firstPwd keeps its value until
		// the next capture overwrites it or onInputChanged clears it.
		if (pwdComplete) {
			pwdComplete = false;
			view.setNextEnabled(true);
		} else {
			view.showLoading4();
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	private void submitPassword() {
		if (!PayCommonUtils.isNetworkAvailable(activity)) {
			ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
			return;
		}

		String pwd2 = pwdBuffer.toString();
		// onDismiss only calls in with six digits, but a shorter buffer is still rejected here.
		if (pwd2.length() != 6) {
			showError(activity.getString(R.string.p_w_pwd_not_enough));
			return;
		}

		// A mismatch goes through showError, which wipes both entries, so the user types both
		// again.
		if (!pwd2.equals(firstPwd)) {
			showError(activity.getString(R.string.p_w_pwd_not_same));
			return;
		}

		Map<String,String> params = new HashMap<>();

		String authCookie = AuthCookieHelper.getAuthCookie();
		params.put("authcookie",authCookie);

		String orderCode = view.getCardNumber();
		params.put("order_code", orderCode);

		String paydword = pwdBuffer.toString();
		params.put("password", paydword);

		String platform = PayChannelCodes.getChannelCode(activity);
		params.put("platform", platform);

		// The signature covers the same four values that are passed to setPwdByOrder, so a change
		// to one request field has to be made in both places.
		String sign = PaySignUtils.buildSign(params, authCookie);


		HttpRequest<WSetPwdModel> httpRequest = BankCardRequests.setPwdByOrder(authCookie,orderCode,paydword,platform,sign);
		view.showLoading();
		// Only a non-null response calls dismissLoading here; a null body or a failure goes
		// straight to showError with an empty message.
		httpRequest.enqueue(new Callback2<WSetPwdModel>() {

			@Override
			public void onResponse(WSetPwdModel model) {
				if (model != null) {
					view.dismissLoading();
					// SUC00000 is this request's success code; any other code shows the server's
					// msg and resets the entry.
					if ("SUC00000".equals(model.code)) {
						onSetPwdSuccess(model);
					} else {
						showError(model.msg);
					}
				} else {
					showError("");
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				PayLog.logError(e);
				showError("");
			}

		});
	}

	private void showBindSuccess() {
		dismissDialog();
		dialog = PayDialog.createWithView(activity, null);
		dialog.setSubMessage(activity.getString(R.string.p_w_bind_success));
		// Confirming only closes the activity; this path never calls BankCardLauncher.callback.
		dialog.setOrangeButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ActivityUtil.finishActivity(activity);
			}
		});

		dialog.show();

		PingbackTracker.track("21",null,"bind_success",null);
	}

	private void showPaySuccess(WSetPwdModel setPwdModel) {
		dismissDialog();
		dialog = PayDialog.createWithView(activity, null);
		dialog.setSubMessage(activity.getString(R.string.p_pay_success));
		dialog.setOrangeButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				// With no callback, the activity just closes. With a model, the result goes
				// through the fingerprint check, which reports it later. With a null model,
				// reached from the cancel dialog, code 1 with a null result is reported directly.
				if (BankCardLauncher.callback != null) {
					if (setPwdModel!=null){
						verifyFingerprint(setPwdModel != null ? setPwdModel.result : null);
					}else {
						if (BankCardLauncher.callback!=null)
						BankCardLauncher.callback.onPayResult(1,setPwdModel != null ? setPwdModel.result : null);
						ActivityUtil.finishActivity(activity);
					}

				}else {
					ActivityUtil.finishActivity(activity);
				}
			}
		});

		dialog.show();
		PingbackTracker.track("21", null,"pay_success",null);
	}



	private void showError(String msg) {
		// Resets to the first-entry step before showing the message, so any error means both
		// entries are typed again.
		pwdComplete = false;
		onInputChanged();
		view.showError(msg);
	}

	@Override
	public void onInputClear() {
		dismissDialog();
		String title = activity.getString(R.string.p_w_cancel_pay_pwd);
		dialog = PayDialog.createWithView(activity, null);
		dialog.setSubMessage(title);
		dialog.setSubMessageTextSize(16);
		// Cancelling is handled like a finished setup with no model, so it still shows a success
		// dialog and may report a null result.
		dialog.setWhiteButton(activity.getString(R.string.p_w_cancel_set_pay_pwd), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onSetPwdSuccess(null);
			}
		});
		dialog.setWhiteButtonTextSize(18);
		// Continue only dismisses the dialog and leaves the typed digits in place.
		dialog.setOrangeButton(activity.getString(R.string.p_w_continue_set), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setOrangeButtonTextSize(18);
		dialog.setOrangeButtonTextColor(ContextCompat.getColor(view.getContext(), R.color.p_color_FF7E00));
		dialog.setOrangeButtonBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.p_draw_10dp_rb_white));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phoneRightTxt) {
			onInputClear();
		} else if (id == R.id.phoneTopBack) {
			onBack();
		}
	}

	@Override
	public void bindInputLayout(final LinearLayout keyboardPanel, EditText numberEt) {
		this.keyboardLayout = keyboardPanel;

		PasswordKeyboard.bindKeyboard(activity, numberEt, false,6, new KeyboardListener() {
			@Override
			public void onKeyboardEvent(int keyCode, Object event) {
				PasswordKeyboard.handleKey(keyboardPanel, pwdBuffer, keyCode, event);
			}

			@Override
			public void onDismiss() {
				// Closing the keyboard moves on only with exactly six digits. A shorter entry
				// stays in the buffer until the next showing replaces it.
				if (pwdBuffer != null && pwdBuffer.length() == 6) {
					onInputDone();
				}
			}

			@Override
			public void onShow() {
				// A new buffer on each showing drops any digits from an earlier showing; firstPwd
				// and pwdComplete are left as they are.
				pwdBuffer = new StringBuilder();
				PasswordKeyboard.refreshPasswordDots(keyboardPanel, pwdBuffer);
			}
		});
		numberEt.requestFocus();
	}

	// Keeps the first entry and clears the input so the password can be confirmed.
	private boolean isPwdFilled() {
		if (!TextUtils.isEmpty(pwdBuffer.toString()) && pwdBuffer.length() == 6) {
			pwdComplete = true;
			firstPwd = pwdBuffer.toString();
			// delete empties the same builder in place, so the confirmation entry reuses pwdBuffer
			// and the dots show empty.
			PasswordKeyboard.refreshPasswordDots(keyboardLayout, pwdBuffer.delete(0, pwdBuffer.length()));
			return true;
		}

		return false;
	}

	@Override
	public void onInputChanged() {
		// Full reset to the first-entry step: the buffer and dots are empty, next is enabled and
		// no first entry is stored.
		PasswordKeyboard.refreshPasswordDots(keyboardLayout, pwdBuffer.delete(0, pwdBuffer.length()));
		view.setNextEnabled(true);
		pwdComplete = false;
		firstPwd = "";
	}
}
