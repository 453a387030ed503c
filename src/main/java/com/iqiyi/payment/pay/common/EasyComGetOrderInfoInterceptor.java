/*
 * Runs the same order-info step as the common interceptor, but EasyRequestFactory builds the
 * request from the OrderParams alone, with no activity. intercept resets the retry marker and
 * sends the request. The reply is timed, enriched with client values from OrderParams and stored
 * on the CommonPay. "SUC00000" continues the chain and the two MINOR_CHECK_IDNO codes wait for the
 * user's choice in a confirm dialog. Every other reply, a null reply or a network error ends the
 * chain through error(). A chosen retry is posted to the main looper and sent again with
 * requestType "2".
 */
package com.iqiyi.payment.pay.common;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.payment.easypay.request.EasyRequestFactory;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.pay.RetryableAction;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class EasyComGetOrderInfoInterceptor implements PayInterceptor {

	/**
	 * Static, so every instance shares this limit.
	 */
	static int maxRetryCount = 2;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * In this class it is set to 1 by scheduleRetry and back to 0 by intercept.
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
		// Every callback casts the chain to CommonPay, which owns the timing and pingback fields
		// and the stored order data.
		final CommonPay pay = (CommonPay) chain;
		final PayView payView = pay.getPayContext().getPayView();
		final OrderParams orderParams = pay.getArg();
		if(retryFlag==1){
			orderParams.requestType= "2";
		}
		// Unlike the common variant, this factory call takes no activity.
		final HttpRequest<CashierPayOrderData> request = EasyRequestFactory.createOrderInfoRequest(orderParams);
		payView.showLoading(2);
		pay.dopayRequestTime = "";
		// Elapsed time for both callbacks is measured from this point, after the loading indicator
		// is shown.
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
					mCashierPayOrderData.cardId = orderParams.cardId;
					mCashierPayOrderData.partner=orderParams.partner;
					mCashierPayOrderData.isFingerprintOpen=orderParams.isFingerprintOpen;
					mCashierPayOrderData.platform = ApiEnvironment.getPlatform();
					mCashierPayOrderData.market_display=orderParams.marketDisplay;
					// Stored before the code is checked, so the order data is on the pay even when
					// the chain then fails.
					pay.mCashierPayOrderData = mCashierPayOrderData;
					((CommonPay) chain).setDotm(time2, mCashierPayOrderData.pay_type);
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
								builder.showErrorTip(false);
								// Cancel ends the chain with the code plus "_err" as detail and
								// without the usual error tip.
								chain.error(builder.build());
							}

							@Override
							public void onRetry() {
								// With retryFlag at 0 or 1 and the default maxRetryCount of 2,
								// this check passes and the request is posted again.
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
		retryFlag = 0;
		requestOrderInfo(chain);
	}

	@Override
	public void onEvent(Object event) {

	}
}
