/*
 * Confirms the payment result with the server after the payment step. intercept builds a query
 * from the order data that the order-info step stored on the CommonPay and shows loading. It then
 * sends the query, or offers a reconnect dialog when offline. queryResult advances the chain only
 * when the reply carries code "A00000" and order status "1". A different code or a network error
 * is retried after retryDelayMillis until retryCount reaches maxRetryCount, and anything else ends
 * the chain with a failure result.
 */
package com.iqiyi.payment.pay.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.dialog.CommonDialog;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.payment.R;
import com.iqiyi.payment.constants.PayConstants;
import com.iqiyi.payment.request.PayRequestFactory;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.PayParams;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayView;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComQueryResultInfoInterceptor implements PayInterceptor {

	/**
	 * With retryCount starting at 0, up to 3 retries follow the first query, so at most 4 requests
	 * go out: the fourth failure sees 3, which is not below 3, and reports the error.
	 */
	private static int maxRetryCount = 3;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private int retryCount = 0;
	private long retryDelayMillis = 2000;

	private void scheduleRetry(final PayInterceptor.PayChain chain, final PayParams cashierQuaryReq ) {
		// Counted before posting, so the check in queryResult sees how many retries have already
		// been scheduled.
		retryCount++;
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				queryResult(chain, cashierQuaryReq);
			}
		}, retryDelayMillis);
	}

	@Override
	public void intercept(final PayChain chain) {
		final CommonPay pay = (CommonPay) chain;
		final PayContext payContext = pay.getPayContext();
		final PayParams cashierQuaryReq = buildQueryRequest(pay);
		final PayView payView = payContext.getPayView();
		// Without stored order data there is nothing to query, so the chain fails at once and no
		// loading is shown.
		if (cashierQuaryReq == null) {
			PayResult.PayResultBuilder builder = PayResult.failBuilder();
			builder.errorCode("QueryNull");
			builder.errorDetail("QueryNull");
			chain.error(builder.build());
			return;
		}
		payView.showLoading(4);
		// Reset here and not in the constructor, so each payment gets the full retry budget.
		retryCount = 0;
		if (CommonUtils.isNetworkConnected(payContext.getActivity())) {
			queryResult(chain, cashierQuaryReq);
		} else {
			showNetworkErrorDialog(payContext.getActivity(), chain, cashierQuaryReq);
		}
	}

	private void queryResult(final PayInterceptor.PayChain chain, final PayParams cashierQuaryReq) {
		final CommonPay commonPay = (CommonPay) chain;
		final PayView payView = commonPay.getPayContext().getPayView();
		final HttpRequest<CashierPayResultInternal> request = PayRequestFactory.createQueryRequest(cashierQuaryReq);
		commonPay.checkRequestTime = "";
		final long beign_time = System.nanoTime();
		request.sendRequest(new INetworkCallback<CashierPayResultInternal>() {
			@Override
			public void onResponse(CashierPayResultInternal internal) {
				final String time = TimeUtils.formatElapsed(beign_time);
				final String time2 = time;
				commonPay.checkRequestTime = time2;
				// Stored on the pay even when null or a failure, so later steps see the last
				// answer.
				commonPay.setResult(internal);
				if (internal != null) {
					if ("A00000".equals(internal.getCode()) && "1".equals(internal.getOrder_status())) {
						((CommonPay)chain).setLastStep(time2, "", "");
						payView.dismissLoading();
						chain.process();
					} else if (!"A00000".equals(internal.getCode()) && retryCount < maxRetryCount) {
						scheduleRetry(chain, cashierQuaryReq);
					} else {
						payView.dismissLoading();
						((CommonPay)chain).setLastStep(time2, PingbackFailType.RESPONSE_FAILURE, internal.getCode());
						PayResult.PayResultBuilder builder = PayResult.failBuilder();
						builder.errorCode(internal.getCode());
						builder.errorDetail(internal.getCode());
						builder.requestTime(time);
						builder.errorMessage(PayConstants.DEFAULT_ERROR_MESSAGE);
						chain.error(builder.build());
					}
				}else{
					payView.dismissLoading();
					((CommonPay)chain).setLastStep(time2, PingbackFailType.RESPONSE_FAILURE, PingbackErrorCode.DEFAULT_CODE);
					PayResult.PayResultBuilder builder = PayResult.failBuilder();
					builder.errorCode("ResponseNull");
					builder.errorMessage(PayConstants.DEFAULT_ERROR_MESSAGE);
					builder.requestTime(time);
					builder.errorDetail("ResponseNull");
					chain.error(builder.build());
				}
			}

			@Override
			public void onErrorResponse(Exception exception) {
				// Transport errors share the counter with failed codes, so a mix of the two still
				// stops after 3 retries; timing is recorded only when giving up.
				if (retryCount < maxRetryCount) {
					scheduleRetry(chain, cashierQuaryReq);
				} else {
					final String time = TimeUtils.formatElapsed(beign_time);
					final String time2 = time;
					commonPay.checkRequestTime = time2;
					payView.dismissLoading();
					((CommonPay)chain).setLastStep(time2, PingbackFailType.ERROR_RESPONSE, PingbackErrorCode.fromException(exception));
					PayResult.PayResultBuilder builder = PayResult.failBuilder();
					builder.errorCode("ErrorResponse");
					builder.errorMessage(PayConstants.DEFAULT_ERROR_MESSAGE + "(0000)");
					builder.requestTime(time);
					builder.errorDetail(ExceptionHelper.describe(exception));
					chain.error(builder.build());
				}
			}
		});
	}

	@Override
	public void onEvent(Object event) {

	}
	/**
	 * Returns null when no order data was stored. Otherwise the order code comes from
	 * getCurOrderCode, which picks the first non-empty of three order numbers. Protected, so a
	 * subclass can change what is queried.
	 */
	protected PayParams buildQueryRequest(CommonPay pay){
		if (pay.mCashierPayOrderData == null) {
			return null;
		} else {
			final PayParams cashierQuaryReq = new PayParams();
			pay.getThirdPluginResult();
			cashierQuaryReq.orderCode = pay.getCurOrderCode(pay.mCashierPayOrderData);
			cashierQuaryReq.partnerOrderNo = pay.mCashierPayOrderData.partner_order_no;
			cashierQuaryReq.partner = pay.mCashierPayOrderData.partner;
			cashierQuaryReq.payType = pay.mCashierPayOrderData.pay_type;
			String key = pay.mCashierPayOrderData.key;
			return cashierQuaryReq;
		}
	}

	private void showNetworkErrorDialog(final Activity activity, final PayChain chain, final PayParams cashierQuaryReq) {
		// Without a live activity no dialog can be shown, so the method returns without one.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		CommonDialog dialog = CommonDialog.create(activity, null);
		dialog.setMessage(activity.getString(R.string.p_net_error));
		dialog.setPositiveButton(activity.getString(R.string.p_reconnet_network), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Reconnect sends the query directly, without checking connectivity again; a
				// failure then goes through the normal retry path.
				queryResult(chain, cashierQuaryReq);
			}
		});
		dialog.setBackground(activity.getResources().getDrawable(R.drawable.p_draw_8dp_rb_white));
		dialog.setPositiveTextColor(ExceptionHelper.parseColor("#ff7e00"));
		dialog.setNegativeButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				((AbsInterceptorPay)chain).setLastStep("", PingbackFailType.CANCEL, PingbackErrorCode.USER_CANCEL);
				PayResult.PayResultBuilder builder = PayResult.failBuilder();
				builder.errorCode("NoNetwork");
				builder.errorDetail("NoNetwork");
				chain.error(builder.build());
			}
		});
		dialog.setNegativeTextColor(activity.getResources().getColor(R.color.p_color_666666));
		dialog.show();
	}

}
