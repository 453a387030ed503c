/*
 * Prepares a payment through GatewayFacade when a subclass supplies order info. It casts the
 * callback to PayContext and asks for the order info. If the info is present, it releases the
 * facade and installs a ServiceProvider whose answers are all fixed. This success path calls
 * neither process nor finish itself. Empty order info, or any exception raised while getting the
 * info or setting up, ends the flow with an error.
 */
package com.iqiyi.payment.pay.core;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.ServiceProvider;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.gateway.GatewayFacade;
import com.iqiyi.payment.pay.interceptor.PayContext;

public abstract class AbsBaiduSdkInvokeInterceptor implements InvokeInterceptor {

    @Override
    public void intercept(Callback2 callback) {
        // This cast is outside the try, so a callback that is not a PayContext throws rather than
        // reaching the catch below.
        final PayContext payContext = (PayContext) callback;
        try {
            String orderInfo = getOrderInfo(callback);
            if (!StringUtils2.isEmpty(orderInfo)) {
                // The facade is released before the new provider is set on it.
                GatewayFacade.release();
                LogUtil.logDebug("BaiduSdkInvokeInterceptor", "do BaiduSdk1");
                // The provider reports the user as logged in and all three Swan flags as true.
                // Cookie, location and token lookups return null.
                GatewayFacade.setConfig(new ServiceProvider() {
                    public boolean getSwanPluginActive() {
                        return true;
                    }

                    public boolean getSwanHostActive() {
                        return true;
                    }

                    public boolean getSwanPluginUpdatable() {
                        return true;
                    }

                    public String getXduerCookie(String url) {
                        return null;
                    }

                    public String getQihooId() {
                        return null;
                    }

                    public String getBdussByPassPort() {
                        return null;
                    }

                    public String getLocation() {
                        return null;
                    }

                    public String getCuid() {
                        return "YOUR_CUID";
                    }

                    public String getCuidCookie() {
                        return "YOUR_CUID_COOKIE";
                    }

                    public String getAppName() {
                        return "demo";
                    }

                    public boolean isShowLoading() {
                        return false;
                    }

                    public String getBearerToken() {
                        return null;
                    }

                    public boolean isLogin() {
                        return true;
                    }

                    // Answers any login request at once with code 0 and an empty message, without
                    // showing anything.
                    public void login(LoginCallback loginCallback) {
                        if (loginCallback != null) {
                            loginCallback.loginCallback(0, "");
                        }
                    }

                    public String getPassToken() {
                        return "";
                    }

                    public void getCaptchaSign(CaptchaCallback captchaCallback) {
                    }

                    // Always answers with an empty sign and the text "error.".
                    public void getPassSign(PassCallback passCallback) {
                        if (passCallback != null) {
                            passCallback.passSign("", "error.");
                        }
                    }

                    // Reads the host activity each time it is called, so the activity must still
                    // be present whenever the gateway asks.
                    public String getPassError() {
                        return payContext.getHost().getActivity().getString(R.string.pay_vip_baidusdk_pass_error);
                    }
                });
            } else {
                // Uses newBuilder rather than getOrderBuilder, unlike the exception path below.
                PayError.Builder builder = PayError.newBuilder();
                builder.withReportInfo("OrderContentNull");
                callback.finish(builder.build());
            }
        } catch (Exception e) {
            // The message is a localized string resource read from the host activity.
            PayError.Builder builder = PayError.getOrderBuilder();
            builder.withReportInfo("PayException");
            builder.withErrorMsg(getPassErrorMessage(payContext, null));
            callback.finish(builder.build());
            LogUtil.logError(e);
        }
    }

    /**
     * Builds the error text from a string resource of the host activity.
     */
    private String getPassErrorMessage(PayContext obj, Object payResult) {
        return obj.getHost().getActivity().getString(R.string.pay_vip_baidusdk_pass_error);

    }


    protected abstract String getOrderInfo(Callback2 callback2);


    @Override
    public void onResult(Object obj) {
    }

}
