/*
 * Answers whether WeChat can take a payment. Each check builds a fresh IWXAPI from the session id
 * and turns any exception into a logged false.
 */
package com.iqiyi.payment.wx;

import android.content.Context;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXInstallUtil {
    public static boolean isWXInstalled(Context context) {
        try {
            IWXAPI payApi = WXAPIFactory.createWXAPI(context,  BaseInfoUtils.getSessionId());
            return payApi.isWXAppInstalled();
        } catch (Exception e){
            LogUtil.logDebug("WXInstallUtil","Failed",e);
        }
        return false;
    }
    public static boolean isWXSupportApi(Context context) {
        try {
            IWXAPI payApi = WXAPIFactory.createWXAPI(context, BaseInfoUtils.getSessionId());
            // True only when the installed WeChat reports an API level of at least
            // PAY_SUPPORTED_SDK_INT; a lower level gives false.
            return payApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        } catch (Exception e){
            LogUtil.logDebug("WXInstallUtil", "Failed", e);
        }
        return false;

    }

}
