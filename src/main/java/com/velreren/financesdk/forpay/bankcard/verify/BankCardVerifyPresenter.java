/*
 * Drives a bank-card entry screen through the BankCardAddPresenter it receives, registering itself
 * there and then calling it back for input values and results. Clicks reach onClick and lead
 * either to a tracked card-number check or to a view callback. The check, the promotion lookup and
 * the card-info lookup each build a parameter map, sign it with the auth cookie and enqueue an
 * asynchronous request whose callback reports to the view. verifiedCard keeps the last non-null
 * check response for the fail dialog, and dialog holds the PayDialog shown last so that a new one
 * first closes the old one.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardAddPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardAddView;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for a BankCardAddPresenter view. It routes clicks, runs the card-number check, the promotion
 * lookup and the card-info lookup, and owns the one PayDialog shown at a time.
 */
public class BankCardVerifyPresenter implements BankCardAddView, View.OnClickListener {

	private Activity activity;
	private BankCardAddPresenter view;

	/**
	 * Set from any non-null check response, whatever its code. It stays null until one arrives, so
	 * continuing from the fail dialog before then passes null.
	 */
	private WVerifyBankCardNumModel verifiedCard;
	/**
	 * Holds only the most recently created dialog, which lets dismissDialog close it before a new
	 * one replaces the reference.
	 */
	private PayDialog dialog;

	public BankCardVerifyPresenter(Activity activity, BankCardAddPresenter verifyView) {
		this.activity = activity;
		view = verifyView;
		// Hands this presenter to the view so that the view can call back into it.
		verifyView.setPresenter(this);
	}

	/**
	 * Sends its own tracking event and then runs the same check as the manual next button, so each
	 * confirm sends two events.
	 */
	private void onScanConfirm() {
		PingbackEvent event = PingbackTracker.create("t", "20");
		event.put("rpage", "bankcard_confirm");
		event.put("block", "bank_card");
		event.put("rseat", "bank_card");
		((PingbackSender) event).send();
		verifyBankCard();
	}

	private void verifyBankCard() {
		PingbackEvent event = PingbackTracker.create("t", "20");
		event.put("rpage", "input_cardno");
		event.put("rseat", "next");
		((PingbackSender) event).send();

		// Returns before anything is built, so no loading state appears while offline.
		if (!PayCommonUtils.isNetworkAvailable(activity)) {
			view.showError(activity.getString(R.string.p_network_error));
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		String authCookie = AuthCookieHelper.getAuthCookie();
		param.put("authcookie", authCookie);

		// The view's card number is sent as order_code and its card name as card_num.
		String orderCode = view.getCardNumber();
		param.put("order_code", orderCode);

		String cardNum = view.getCardName();
		param.put("card_num", cardNum);

		String platform = PayChannelCodes.getChannelCode(activity);
		param.put("platform", platform);

		String uid = AuthCookieHelper.getUid();
		param.put("uid", uid);

		String isContract = view.getBankCode();
		param.put("is_contract", isContract);

		// The sign is built from all six map entries using the auth cookie. The same six values
		// are passed separately to verifyBankCardNum.
		String sign = PaySignUtils.buildSign(param, authCookie);
		HttpRequest<WVerifyBankCardNumModel> request = BankCardRequests.verifyBankCardNum(authCookie, orderCode, cardNum, platform, uid, isContract, sign);
		// Loading shows only after the offline check passes. Every path of the callback then ends
		// in showVerifyResult or showError.
		view.showLoading();
		request.enqueue(new Callback2<WVerifyBankCardNumModel>() {
			@Override
			public void onResponse(WVerifyBankCardNumModel wVerifyBankCardNumModel) {
				if (wVerifyBankCardNumModel != null) {
					verifiedCard = wVerifyBankCardNumModel;
					// A00000 is the only success code. Any other code shows the server's msg.
					if ("A00000".equals(wVerifyBankCardNumModel.code)) {
						view.showVerifyResult(wVerifyBankCardNumModel);
					} else {
						view.showError(wVerifyBankCardNumModel.msg);
					}
				} else {
					// A null body and a transport error both show an empty message.
					view.showError("");
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				Logger.logError(e);
				view.showError("");

			}
		});
	}



	/**
	 * Requests promotion info for the current card number, sending user_id where the check sends
	 * uid. Unlike the check, it does no network test and shows no loading. Only a non-null A00000
	 * response reaches the view, and every other outcome is silent apart from logging.
	 */
	@Override
	public void onAddSuccess() {
		Map<String, String> param = new HashMap<>();
		String authCookie = AuthCookieHelper.getAuthCookie();
		param.put("authcookie", authCookie);

		String cardNum = view.getCardNumber();
		param.put("order_code", cardNum);

		String platform = PayChannelCodes.getChannelCode(activity);
		param.put("platform", platform);

		String userId = AuthCookieHelper.getUid();
		param.put("user_id", userId);

		String sign = PaySignUtils.buildSign(param, authCookie);
		HttpRequest<WPromotionalInfoModel> promotionRequest =
				BankCardRequests.promotionalInfo(authCookie, cardNum, platform, userId, sign);
		promotionRequest.enqueue(new Callback2<WPromotionalInfoModel>() {
			@Override
			public void onResponse(WPromotionalInfoModel promotionalInfoModel) {
				if (promotionalInfoModel != null) {
					if ("A00000".equals(promotionalInfoModel.code)) {
						view.showPromotion(promotionalInfoModel);
					}
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				Logger.logError(e);
			}
		});
	}

	/**
	 * Prompts the user to bind a phone. The orange button dismisses the dialog and opens phone
	 * binding, and the white button dismisses it and calls onVerifyStart on the view.
	 */
	@Override
	public void onAddStart() {
		PingbackEvent event = PingbackTracker.create("block", "bind_phone");
		event.put("mcnt", "2_1");
		((PingbackSender) event).send();

		// Closes any dialog still open so that at most one is showing before the field is
		// overwritten.
		dismissDialog();
		dialog = PayDialog.createWithView(activity, null);
		PayDialog d = dialog;
		d.setSubMessage(activity.getString(R.string.p_w_bind_tel_notice));
		d.setOrangeButton(activity.getString(R.string.p_w_bind_tel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Here dialog is the clicked DialogInterface parameter, not the field.
						dialog.dismiss();
						PayBaseInfoUtils.bindPhone(activity);
					}
				});
		d.setWhiteButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				view.onVerifyStart();
			}
		});
		d.show();
	}

	/**
	 * Shows a one-button notice. Continuing opens the card detail with the last stored check
	 * response, which is null if no check has returned yet.
	 */
	@Override
	public void onAddFail() {
		dismissDialog();
		dialog = PayDialog.createWithView(activity, null);
		PayDialog d = dialog;
		d.setSubMessage(activity.getString(R.string.p_w_not_support_credit_notice));
		d.setOrangeButton(activity.getString(R.string.p_w_bind_card_continue), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				view.showCardDetail(verifiedCard);
			}
		});
		d.show();
	}

	@Override
	public BankCardAddPresenter getAddPresenter() {
		return view;
	}

	/**
	 * Maps four view ids to actions, and any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phoneTopBack) {
			view.onVerifyStart();
		} else if (id == R.id.p_w_close_or_scan_img) {
			view.submitAdd();
		} else if (id == R.id.p_w_bind_bank_card_next) {
			verifyBankCard();
		} else if (id == R.id.qy_w_bankcardscan_result_next) {
			onScanConfirm();
		}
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
	 * Looks up card info for the card name field with type 0. The signed map also holds cversion,
	 * but bankCardInfo receives only the cookie, card value, type and sign.
	 */
	@Override
	public void showCardNo(String authCookie) {
		if (!PayCommonUtils.isNetworkAvailable(activity)) {
			view.showError(activity.getString(R.string.p_network_error));
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		String authcookie = AuthCookieHelper.getAuthCookie();
		param.put("authcookie", authcookie);

		String cardNum = view.getCardName();
		param.put("card_num_first", cardNum);

		param.put("type", "0");
		param.put("cversion", PayBaseInfoUtils.getClientVersion());
		String sign = PaySignUtils.buildSign(param, authcookie);
		HttpRequest<WBankCardInfoModel> request = BankCardRequests.bankCardInfo(authcookie, cardNum,
				"0", sign);

		request.enqueue(new Callback2<WBankCardInfoModel>() {
			@Override
			public void onResponse(WBankCardInfoModel bankCardInfoModel) {
				if (bankCardInfoModel != null) {
					if ("A00000".equals(bankCardInfoModel.code)) {
						view.showCardInfoModel(bankCardInfoModel);
					} else if ("CARD00001".equals(bankCardInfoModel.code)) {
						view.showVerifyError(bankCardInfoModel);
					}
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				Logger.logError(e);
			}
		});
	}

	/**
	 * Does nothing when no dialog has been created. The field is not cleared, so a later call
	 * dismisses the same dialog again.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
