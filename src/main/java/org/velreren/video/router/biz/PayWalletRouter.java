/*
 * Forwards payment and wallet links to their modules: biz_id "101" with BIZ_PAY goes to the pay
 * module, and "104" with BIZ_WALLET goes to the finance module. In each branch a bean is obtained
 * with a fixed code, given the url and context, and sent with sendDataToHostProcessModule.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.pay.finance.bean.FinanceExBean;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.registry.RegistryBean;

/**
 * 支付、钱包
 */
public class PayWalletRouter implements IBizRouter {
    private static final String BIZ_PAY = "qiyipay";
    private static final String BIZ_WALLET = "qiyiwallet";

    @Override
    public boolean check(RegistryBean registry) {
        // Both the id and the plugin must match; "101" paired with BIZ_WALLET, for example, is
        // rejected.
        return registry != null && (("101".equals(registry.biz_id) && BIZ_PAY.equals(registry.biz_plugin))
                || ("104".equals(registry.biz_id) && BIZ_WALLET.equals(registry.biz_plugin)));
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String url, Bundle customParams) {
        // Repeats check's two tests, so only a matching pair is sent and any other registry is
        // dropped silently; customParams is never forwarded.
        if ("101".equals(registry.biz_id) && BIZ_PAY.equals(registry.biz_plugin)) {
            ICommunication pay = ModuleManager.getInstance().getPayModule();
            PayExBean bean = PayExBean.obtain(113);
            bean.url = url;
            bean.context = context;
            pay.sendDataToHostProcessModule(bean);
        } else if ("104".equals(registry.biz_id) && BIZ_WALLET.equals(registry.biz_plugin)) {
            ICommunication finance = ModuleManager.getInstance().getFinanceModule();
            FinanceExBean bean = FinanceExBean.obtain(1000);
            bean.url = url;
            bean.context = context;
            finance.sendDataToHostProcessModule(bean);
        }
    }
}
