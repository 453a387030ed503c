/*
 * Reports QQ wallet pay as unavailable when mobile QQ is missing or lacks the "pay" API; if the
 * SDK returns no IOpenApi, it reports available (false).
 */
package com.iqiyi.payment.qq;

import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

public class QQInstallUtil {

    public static boolean isQQPayUnavailable() {
        IOpenApi openApi = OpenApiFactory.getInstance(PayManager.getInstance().appContext, BaseInfoUtils.getSource());
        if (openApi != null) {
            return !openApi.isMobileQQInstalled() || !openApi.isMobileQQSupportApi("pay");
        }

        return false;
    }
}
