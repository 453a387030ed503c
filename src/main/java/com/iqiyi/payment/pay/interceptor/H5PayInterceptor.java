/*
 * Opens H5PayActivity for an order that has a pay URL and otherwise passes straight on; onResult
 * stores any returned pay type and continues the chain.
 */
package com.iqiyi.payment.pay.interceptor;

import android.app.Activity;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.activity.H5PayActivity;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class H5PayInterceptor implements InvokeInterceptor {

	protected PayContext payChain;

	@Override
	public void intercept(Callback2 callback) {
		// Kept in a field because onResult is called later and needs the same context.
		payChain = (PayContext) callback;
		Activity activity = payChain.getHost().getActivity();
		PayOrderInfo payOrderInfo = payChain.getArg();
		if (payOrderInfo != null) {
			if (!StringUtils2.isEmpty(payOrderInfo.payUrl)) {
				// The chain does not move on here; it waits for onResult.
				activity.startActivity(H5PayActivity.createIntent(activity, payOrderInfo.payType, payOrderInfo.payUrl));
			} else {
				callback.process();
			}
		} else {
			callback.process();
		}
	}

    @Override
    public void onResult(Object arg) {
		if (arg != null) {
			payChain.setPayType(arg.toString());
		}
		payChain.process();
    }

}
