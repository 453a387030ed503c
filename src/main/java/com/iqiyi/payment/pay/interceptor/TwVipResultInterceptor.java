/*
 * On a non-empty String result, closes the host view. If the order partner is "twvip", it first
 * opens a result web page built from the platform and that string as order id. Any other result
 * continues the chain.
 */
package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;

public class TwVipResultInterceptor extends PayInfoInterceptor {

    @Override
    public void onResult(Object arg) {
        if (arg instanceof String && !StringUtils2.isEmpty(arg.toString())) {
            // An unset partner is treated as not "twvip".
            if ("twvip".equals(((PayContext)payState).getArg().partner)) {
                String url = "http://tw.payment.example/orderResult?platform=" + VipInfoUtils.getBossPlatform()
                        + "&orderId=" + arg.toString();
                PayConfig payConfig = new PayConfig.Builder().setFromPage(url).build();
                BaseInfoUtils.toWebview(PayManager.getInstance().appContext, payConfig);
            }
            payState.getHost().getViewController().close();
        } else {
            payState.process();
        }
    }
}
