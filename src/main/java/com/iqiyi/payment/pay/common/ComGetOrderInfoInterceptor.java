/*
 * Fetches the cashier order for a payment chain and decides whether the chain goes on. intercept
 * clears the retry marker and calls requestOrderInfo. That method sends the order request built
 * from the chain's OrderParams, shows loading and times the call. On reply it stores the enriched
 * order data on the CommonPay for later steps. A success code advances the chain with process(),
 * an identity-check code waits for the user's choice in a confirm dialog, and any other outcome
 * ends the chain with error().
 */
package com.iqiyi.payment.pay.common;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.payment.request.PayRequestFactory;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.pay.RetryableAction;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComGetOrderInfoInterceptor implements PayInterceptor {

	static int maxRetryCount = 2;
	/**
	 * Handler on the main looper, so a retry starts from the main thread after the dialog callback
	 * that asked for it has returned.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * In this class it is set to 0 by intercept and to 1 by scheduleRetry; requestOrderInfo reads
	 * it to mark the request it sends as a retry.
	 */
	int retryFlag = 0;

	final void scheduleRetry(final PayInterceptor.PayChain chain) {
		retryFlag = 1;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				requestOrderInfo(chain);
			}
		});
	}

	private void requestOrderInfo(final PayInterceptor.PayChain chain) {
		final CommonPay pay = (CommonPay) chain;
		final PayContext payContext = pay.getPayContext();
		final PayView payView = payContext.getPayView();
		final OrderParams orderParams = pay.getArg();
		if(retryFlag==1){
			// Writes into the chain's own OrderParams, so the value stays set for anything that
			// later reads getArg().
			orderParams.requestType= "2";
		}
		final HttpRequest<CashierPayOrderData> request = PayRequestFactory.createOrderInfoRequest(payContext.getActivity(), orderParams);
		payView.showLoading(2);
		// Cleared before sending, so a pending or failed request never reports the timing of an
		// earlier one.
		pay.dopayRequestTime = "";
		final long nanoTime = System.nanoTime();
		request.sendRequest(new INetworkCallback<CashierPayOrderData>() {
			@Override
			public void onErrorResponse(Exception exception) {
				//订单请求失败
				final String time = TimeUtils.formatElapsed(nanoTime);
				final String time2 = time;
				pay.dopayRequestTime = time2;
				((CommonPay) chain).setDotm(time2, "");
				((CommonPay) chain).setStepE(PingbackFailType.ERROR_RESPONSE, PingbackErrorCode.fromException(exception));
				payView.dismissLoading();
				PayResult.PayResultBuilder builder = PayResult.newBuilder();
				builder.errorDetail(ExceptionHelper.describe(exception));
				builder.requestTime(time);
				builder.errorCode("ErrorResponse");
				chain.error(builder.build());
			}

			@Override
			public void onResponse(final CashierPayOrderData mCashierPayOrderData) {
				final String time = TimeUtils.formatElapsed(nanoTime);
				final String time2 = time;
				pay.dopayRequestTime = time2;
				payView.dismissLoading();
				if (mCashierPayOrderData != null) {
					// Copies client-side values from the request onto the reply before storing it,
					// so later steps such as the result query read partner and card data from one
					// object.
					mCashierPayOrderData.cardId = orderParams.cardId;
					mCashierPayOrderData.partner=orderParams.partner;
					mCashierPayOrderData.isFingerprintOpen=orderParams.isFingerprintOpen;
					mCashierPayOrderData.platform = ApiEnvironment.getPlatform();
					mCashierPayOrderData.market_display=orderParams.marketDisplay;
					pay.mCashierPayOrderData = mCashierPayOrderData;
					((CommonPay) chain).setDotm(time2, mCashierPayOrderData.pay_type);
					// Only this exact code counts as success; any other code, null included, takes
					// a failure branch.
					if ("SUC00000".equals(mCashierPayOrderData.code)) {
						chain.process();
					} else if ("MINOR_CHECK_IDNO".equals(mCashierPayOrderData.code) || "MINOR_CHECK_IDNO_LAST".equals(mCashierPayOrderData.code)) {
						//需用户确认后再决定重试或失败
						payView.showConfirmDialog(mCashierPayOrderData.code, mCashierPayOrderData.name, new RetryableAction() {
							@Override
							public void onCancel() {
								((CommonPay) chain).setStepE(PingbackFailType.RESPONSE_FAILURE, mCashierPayOrderData.code);
								PayResult.PayResultBuilder builder = PayResult.newBuilder();
								builder.errorDetail(mCashierPayOrderData.code + "_err");
								builder.requestTime(time);
								builder.errorCode(mCashierPayOrderData.code);
								// The user chose cancel in the dialog, so no extra error tip is
								// shown.
								builder.showErrorTip(false);
								chain.error(builder.build());
							}

							@Override
							public void onRetry() {
								if (retryFlag < maxRetryCount) {
									scheduleRetry(chain);
								}
							}
						});
					} else {
						//订单请求失败
						((CommonPay) chain).setStepE(PingbackFailType.RESPONSE_FAILURE, mCashierPayOrderData.code);
						PayResult.PayResultBuilder builder = PayResult.newBuilder();
						builder.errorDetail(mCashierPayOrderData.code);
						builder.requestTime(time);
						builder.errorCode(mCashierPayOrderData.code);
						builder.errorMessage(mCashierPayOrderData.message);
						chain.error(builder.build());
					}
				} else {
					//订单请求失败
					((CommonPay) chain).setDotm(time2, "");
					((CommonPay) chain).setStepE(PingbackFailType.RESPONSE_FAILURE, PingbackErrorCode.DEFAULT_CODE);
					PayResult.PayResultBuilder builder = PayResult.newBuilder();
					builder.errorDetail("ResponseNull");
					builder.requestTime(time);
					builder.errorCode("ResponseNull");
					chain.error(builder.build());
				}
			}
		});
	}

	@Override
	public void intercept(PayChain chain) {
		// Reset for each intercept, so a new payment starts as a first request and not as a retry
		// of the last one.
		retryFlag = 0;
		requestOrderInfo(chain);
	}

	@Override
	public void onEvent(Object event) {

	}
}
