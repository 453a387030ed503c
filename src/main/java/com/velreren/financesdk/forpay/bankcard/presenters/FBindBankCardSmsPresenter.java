/*
 * Runs the SMS and binding steps of adding a bank card: requestSmsCode asks the server for a code,
 * and bindCard signs the card and pays using the fields the view holds in an FBindBankCardBean
 * plus the typed password and SMS key. If binding does not return A00000 at once, a main-thread
 * Handler waits three seconds and runs a single order-status query through verifySmsCode, whose
 * result is final. onDestroy drops a query that is still waiting.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.os.Handler;
import android.os.Looper;

import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.bankcard.contracts.BindBankCardSmsPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardSmsContract;
import com.velreren.financesdk.forpay.bankcard.models.FBindBankCardBean;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class FBindBankCardSmsPresenter implements BindBankCardSmsPresenter {

    Handler handler;

    IBindBankCardSmsContract.IView view;

    public FBindBankCardSmsPresenter(IBindBankCardSmsContract.IView view) {
        // The Handler is bound to the main looper, so the delayed Runnable that starts the status
        // query runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void requestSmsCode(String uid,String phone,String template) {
        WBankCardRequestBuilder.sendSmsCode(uid,phone,template).enqueue(new INetworkCallback<WSmsCodeModel>() {
            @Override
            public void onErrorResponse(Exception e1) {
                ErrorLogger.log(e1);
                view.dismissLoading();
                view.showDataError("网络不给力，请重试");
            }

            @Override
            public void onResponse(WSmsCodeModel response) {
                // Loading is dismissed before the response is examined, so every outcome,
                // including null, ends it.
                view.dismissLoading();
                if (response != null) {
                    if ("A00000".equals(response.code)) {
                        view.getSmsCodeSuc(response);
                    } else {
                        view.showDataError(response.msg);
                    }
                } else {
                    view.showDataError("网络不给力，请重试");
                }
            }
        });
    }

    @Override
    public void bindCard(String platform, String pwd,String smsKey) {
        // The bean is read when bindCard runs, so order_code, cache_key, trans_seq and sms_key
        // must already be filled in by then.
        FBindBankCardBean bindBankCardBean = view.getFBindBankCardBean();
        WBankCardRequestBuilder.signAndPayBankCard(bindBankCardBean.order_code, bindBankCardBean.cache_key, platform, bindBankCardBean.trans_seq, bindBankCardBean.sms_key, pwd, smsKey)
                .enqueue(new INetworkCallback<WVerifySmsCodeModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        ErrorLogger.log(e);
                        view.dimissHalfScreenLoading();
                        view.showDataError("网络不给力，请重试");
                    }

                    @Override
                    public void onResponse(WVerifySmsCodeModel response) {
                        // A null response is handled like a network failure.
                        if (response == null) {
                            view.dimissHalfScreenLoading();
                            view.showDataError("网络不给力，请重试");
                        } else if ("A00000".equals(response.code)) {
                            view.verifySuccess(response);
                        } else {
                            // 3秒后查询订单状态
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    verifySmsCode(platform);
                                }
                            }, 3 * 1000);

                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending Runnable and message, which cancels a status query
        // still waiting out its delay.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a signed status query for the order in the current bean; it runs once, and no further
     * delay or retry follows.
     */
    final void verifySmsCode(String platform) {
        FBindBankCardBean bindBankCardBean = view.getFBindBankCardBean();

        Map<String,String> params = new HashMap<>();
        params.put("user_id", DeviceInfoUtils.getUserId());
        params.put("client_version",DeviceInfoUtils.getClientVersion());
        params.put("order_code",bindBankCardBean.order_code);
        params.put("platform",platform);
        String authCookie = UserInfo2.getAuthCookie();
        params.put("authcookie", authCookie);
        // The sign is computed before it is put into the map, so it covers the five other entries
        // but not itself; the auth cookie is both a signed field and the signing key.
        String sign = PaySignUtils.buildSign(params, authCookie);
        params.put("sign", sign);
        WBankCardRequestBuilder.queryOrderStatus(params)
                .enqueue(new INetworkCallback<WVerifySmsCodeModel>() {
                    @Override
                    public void onErrorResponse(Exception e1) {
                        ErrorLogger.log(e1);
                        // A network failure here closes the half-screen loading and shows an error.
                        view.dimissHalfScreenLoading();
                        view.showDataError("网络不给力，请重试");
                    }

                    @Override
                    public void onResponse(WVerifySmsCodeModel response) {
                        if (response == null) {
                            view.dimissHalfScreenLoading();
                            view.showDataError("网络不给力，请重试");
                        } else if ("A00000".equals(response.code)) {
                            view.verifySuccess(response);
                        } else {
                            // Unlike in bindCard, a non-A00000 code here ends the flow and shows
                            // the server message.
                            view.dimissHalfScreenLoading();
                            view.showDataError(response.msg);
                        }
                    }
                });
    }
}
