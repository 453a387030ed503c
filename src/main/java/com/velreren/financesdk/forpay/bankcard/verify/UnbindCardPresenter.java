/*
 * Drives a bound bank card's detail page. The title's right action opens a full-screen bottom
 * popup, and choosing unbind there queries the card's sign status. A signed card gets a dialog
 * whose confirm closes the activity, while an unsigned one triggers view.refreshInfo. onAddCard
 * sends the unbind request itself and closes the activity once any reply or failure arrives. Both
 * requests carry the card key, auth cookie and user id, signed with the auth cookie.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.models.WQueryCardSignModel;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardInfoBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardInfoPresenter;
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
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class UnbindCardPresenter implements BankCardInfoBaseView, View.OnClickListener {
	private Activity activity;
	private BankCardInfoPresenter view;

	private PayDialog dialog;

	public UnbindCardPresenter(Activity activity,BankCardInfoPresenter view) {
		this.activity=activity;
		this.view=view;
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
	public void onAddCard() {

		// Sends the unbind request. The signature covers card_id, authcookie, uid and platform,
		// the same values that are passed to unbindCard.
		Map<String, String> params = new HashMap<String, String>();

		String cardId = view.getCardInfoKey();
		params.put("card_id", cardId);

		String authCookie = AuthCookieHelper.getAuthCookie();
		params.put("authcookie", authCookie);

		String uid = AuthCookieHelper.getUid();
		params.put("uid", uid);

		String platform = PayChannelCodes.getChannelCode(activity);
		params.put("platform", platform);

		String sign = PaySignUtils.buildSign(params, authCookie);

		HttpRequest<WBaseModel> request = BankCardRequests.unbindCard(authCookie,cardId,uid,platform,sign);
		request.enqueue(new Callback2<WBaseModel>() {

			@Override
			public void onResponse(WBaseModel response) {
				if (response != null) {
					// The server's msg is shown whatever its code, and the activity closes after
					// the message in every case.
					view.showError(response.msg);
				} else {
					view.showError("");
				}
				ActivityUtil.finishActivity(activity);
			}

			@Override
			public void onErrorResponse(Exception e) {
				// The error text is only logged; the view gets an empty message.
				String mGetDataError = activity.getString(R.string.p_getdata_error);
				PayLog.logWarn("WUnbindBankCardPresenter","unbindBankCard:" + mGetDataError);
				view.showError("");
				ActivityUtil.finishActivity(activity);
			}

		});
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void showUnbindPopup() {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.p_w_unbind_bank_card_pop, null);
		// -1 is MATCH_PARENT for both width and height, and true makes the popup focusable.
		PopupWindow popup = new PopupWindow(contentView, -1,-1,true);
		popup.setOutsideTouchable(true);
		// On older platform versions a PopupWindow dismisses on outside touches only when it has a
		// background, so an empty BitmapDrawable is set.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		
		TextView unbindTxt = (TextView) contentView.findViewById(R.id.p_w_unbind_bank_card_unbind);
		unbindTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				checkSignStatus();
				PingbackTracker.track("20","binded_card","manage","unbind");
			}
		});
		
		TextView cancelTxt = (TextView) contentView.findViewById(R.id.p_w_unbind_bank_card_cancel);
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				PingbackTracker.track("20","binded_card","manage","cancel");
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phoneTopBack) {
			// Back closes the activity at once, with no confirmation.
			ActivityUtil.finishActivity(activity);
		} else if (id == R.id.phoneRightTxt) {
			showUnbindPopup();
			PingbackTracker.track("20","binded_card",null,"manage");
		}
	}

	private void checkSignStatus() {
		// Without a network, the user gets a toast and no request or loading state is started.
		if (!PayCommonUtils.isNetworkAvailable(activity)) {
			ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
			return;
		}

		Map<String,String> params = new HashMap<>();

		String cardId = view.getCardInfoKey();
		params.put("card_id", cardId);

		String authCookie = AuthCookieHelper.getAuthCookie();
		params.put("authcookie", authCookie);

		String uid = AuthCookieHelper.getUid();
		// The user id goes under user_id here but under uid in onAddCard, and no platform is
		// signed, so keep each map in step with its own request.
		params.put("user_id",uid);

		String sign = PaySignUtils.buildSign(params, authCookie);


		HttpRequest<WQueryCardSignModel> httpRequest = BankCardRequests.querySign(cardId,uid,authCookie,sign);

		view.showLoading();
		httpRequest.enqueue(new Callback2<WQueryCardSignModel>() {

			@Override
			public void onResponse(WQueryCardSignModel model) {
				// showInfoLoading runs first on every reply and also on failure, before any result
				// is handled.
				view.showInfoLoading();
				if (model != null) {
					// A00000 is this endpoint's success code, unlike SUC00000 in the set-password
					// flow.
					if ("A00000".equals(model.code)) {
						// A signed card is not unbound: the dialog shows the server tip and its
						// confirm closes the activity. An unsigned card goes on through
						// view.refreshInfo.
						if (model.isSigned) {
							showSignedDialog(model.tip);
						} else {
							view.refreshInfo();
						}
					} else {
						view.showError(model.msg);
					}
				} else {
					view.showError("");
				}
			}

			@Override
			public void onErrorResponse(Exception e) {

				view.showInfoLoading();
				PayLog.logWarn("WUnbindBankCardPresenter","querySign" + e);
				view.showError("");
			}

		});
	}

	private void showSignedDialog(String tip) {
		// A null or empty tip falls back to the default signed-card message.
		String msg = TextUtils.isEmpty(tip) ? activity.getString(R.string.p_w_card_has_sign) : tip;

		// Any dialog still showing is dismissed before the field is replaced.
		dismissDialog();
		dialog = PayDialog.createWithView(activity, null); 
		dialog.setSubMessage(msg);
		dialog.setOrangeButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ActivityUtil.finishActivity(activity);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent arg2) {
				// Back dismisses the dialog and consumes the key without closing the activity,
				// unlike the confirm button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

}
