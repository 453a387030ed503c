/*
 * Routes March requests for login, logout, account cancellation, payment and user info to the
 * passport SDK, the pay cashier and AcgUserInfoManager. The one-argument onCall reads an ACTION
 * string from the request params and handles navigation and charging. The four-argument onCall
 * takes the action and params separately and serves user-info reads, init, fetches and updates.
 * Results go back through MarchManager.deliverResult keyed by the request's caller id. Some paths
 * answer at once, others put the caller id into a launched activity's intent or into a callback
 * that answers when the manager calls it, and the static block registers both wrapper activities
 * with RPageRegistry when the class loads.
 */
package com.iqiyi.acg.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.login.lite.keyboard.AccountUiHelper;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoResult;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.userinfo.passport.ComicVipWrapperActivity;
import com.iqiyi.acg.userinfo.passport.PassportWrapperActivity;
import com.iqiyi.basepay.util.CashierNavigator;
import com.iqiyi.psdk.base.PassportManager;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

public class UserInfoComponent implements MarchComponent {
    static {
        // Both wrapper activities are mapped to the same "default_rpage" tag, once per class load,
        // before any instance can handle a call.
        RPageRegistry.putRpage(PassportWrapperActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(ComicVipWrapperActivity.class.getSimpleName(), "default_rpage");
    }

    @Override
    public String getName() {
        return "ACG_USER_INFO_COMPONENT";
    }

    @Override
    public long getVersion() {
        return 1L;
    }

    /**
     * Both onCall variants return true on every path, so the return value never signals failure;
     * outcomes travel only through deliverResult.
     */
    @Override
    public boolean onCall(MarchRequest request) {
        Bundle bundle = request.getParams();
        // Missing params or an empty ACTION are answered with FAIL immediately.
        if (bundle == null) {
            MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.FAIL));
            return true;
        }
        String action = bundle.getString("ACTION");
        if (TextUtils.isEmpty(action)) {
            MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.FAIL));
            return true;
        }
        switch (action) {
            case "ACTION_CHARGE":
                String chargeType = bundle.getString("charge_type");
                // FAIL is sent only when handleCharge returns false, because each charge path that
                // returns true has already delivered a result or passed the caller id to
                // ComicVipWrapperActivity.
                if (!handleCharge(request, chargeType)) {
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.FAIL));
                }
                break;
            case "ACTION_USER_LOGIN":
                // No result is delivered here; the caller id is put into the intent for
                // PassportWrapperActivity instead.
                startPassport(request);
                break;

            case "ACTION_USER_LOGOUT":
                // SUCCESS is delivered right after logout returns, without checking any outcome.
                PassportManager.logout();
                MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.SUCCESS));
                break;

            case "ACTION_USER_CANCELLATION":
                // The account page is opened with code 37 and SUCCESS is reported at once, before
                // the user acts on that page.
                AccountUiHelper.toAccountActivity(request.getContext(), 37);
                MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.SUCCESS));
                break;

            default:
                // Unknown actions get FAIL here, whereas the four-argument onCall answers SUCCESS
                // for them.
                MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.FAIL));
                break;
        }
        return true;
    }

    /**
     * Only the caller id is read from the request; context is checked for null but not otherwise
     * used.
     */
    @Override
    public boolean onCall(final MarchRequest request, Context context, String action, Bundle params) {
        // A null request or a null context returns without delivering anything, so the caller
        // never hears back; an empty action is answered with FAIL below.
        if (request == null || context == null) {
            return true;
        }
        if (TextUtils.isEmpty(action)) {
            MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.FAIL));
            return true;
        }
        switch (action) {
            case "ACTION_GET_USER_INFO":
                // The cached info is delivered as SUCCESS without any null check.
                AcgUserInfo userInfo = AcgUserInfoManager.INSTANCE.getUserInfo();
                MarchManager.deliverResult(request.getCallerId(), new MarchResult(userInfo, MarchResult.ResultType.SUCCESS));
                break;
            case "ACTION_INIT":
                // The manager is initialised first, so the answer reflects the freshly loaded
                // state.
                AcgUserInfoManager.INSTANCE.init();
                userInfo = AcgUserInfoManager.INSTANCE.getUserInfo();
                MarchManager.deliverResult(request.getCallerId(), new MarchResult(userInfo, MarchResult.ResultType.SUCCESS));
                break;
            case "ACTION_REQUEST_USER_INFO":
                // When the manager invokes this callback, onResult wraps the result flag with the
                // old and new info as SUCCESS, and onError sends the throwable as FAIL.
                UserInfoErrorCallback callback = new UserInfoErrorCallback() {
                    @Override
                    public void onResult(boolean result, AcgUserInfo oldUserInfo, AcgUserInfo userInfo) {
                        UserInfoResult userInfoResult = new UserInfoResult(result, oldUserInfo, userInfo);
                        MarchManager.deliverResult(request.getCallerId(), new MarchResult(userInfoResult, MarchResult.ResultType.SUCCESS));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        MarchManager.deliverResult(request.getCallerId(), new MarchResult(throwable, MarchResult.ResultType.FAIL));
                    }
                };
                // Falls back to "0" when no user id is given or there are no params.
                String userId = params == null ? "0" : params.getString("KEY_USER_ID", "0");
                AcgUserInfoManager.INSTANCE.requestUserInfo(userId, callback);
                break;
            case "ACTION_UPDATE":
                // The delay stays 0 when params are absent or hold no KEY_UPDATE_DELAY_MILLIS.
                long delayMillis = 0;
                if (params != null) {
                    delayMillis = params.getLong("KEY_UPDATE_DELAY_MILLIS", 0);
                }
                UserInfoErrorCallback errorCallback = null;
                // With KEY_NEED_UPDATE_CALLBACK true the caller is answered through the callback;
                // otherwise SUCCESS is sent now and the update runs with a null callback, so its
                // outcome is never reported.
                if (params != null && params.getBoolean("KEY_NEED_UPDATE_CALLBACK", false)) {
                    errorCallback = new UserInfoErrorCallback() {
                        @Override
                        public void onResult(boolean result, AcgUserInfo oldUserInfo, AcgUserInfo userInfo) {
                            UserInfoResult userInfoResult = new UserInfoResult(result, oldUserInfo, userInfo);
                            MarchManager.deliverResult(request.getCallerId(), new MarchResult(userInfoResult, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            MarchManager.deliverResult(request.getCallerId(), new MarchResult(throwable, MarchResult.ResultType.FAIL));
                        }
                    };
                } else {
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.SUCCESS));
                }
                AcgUserInfoManager.INSTANCE.updateUserInfo(delayMillis, errorCallback);
                break;

            default:
                // Unknown actions are answered with SUCCESS here, unlike the FAIL of the
                // one-argument onCall.
                MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.SUCCESS));
                break;
        }
        return true;
    }


    /**
     * Returns false for an empty or unknown charge type, and for "common" without a usable order,
     * so onCall can send FAIL.
     */
    private boolean handleCharge(MarchRequest request, String chargeType) {
        if (TextUtils.isEmpty(chargeType)) {
            return false;
        }
        switch (chargeType) {
            case "fun":
                startComicVip(request);
                break;
            case "renew_fun":
                startRenewPay(request);
                break;
            case "common":
                // -1 stands for both missing params and a missing common_charge_order; an order of
                // 42 would be passed as partner order number "42".
                long orderId = request.getParams() == null ? -1 : request.getParams().getLong("common_charge_order", -1);
                if (orderId == -1) {
                    return false;
                }
                // SUCCESS is sent as soon as the cashier call returns, not tied to any payment
                // result.
                startCashier(request.getContext(), 1010, String.valueOf(orderId), "manhua", "common");
                MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.SUCCESS));
                break;
            case "none":
                // The "none" and "phone_fare" cashiers take no order number and differ only in
                // fromType (1010 vs 1012) and cashier type ("qidou" vs "tel_qidou").
                startCashier(request.getContext(), 1010, "", "manhua-qidou", "qidou");
                MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.SUCCESS));
                break;
            case "phone_fare":
                startCashier(request.getContext(), 1012, "", "manhua-qidou", "tel_qidou");
                MarchManager.deliverResult(request.getCallerId(), new MarchResult((Object) null, MarchResult.ResultType.SUCCESS));
                break;
            default:
                return false;
        }
        return true;
    }


    //启动漫画币充值
    private void startCashier(Context context, int fromType, String partorderno, String partner, String cashierType) {
        String mPackageName = context.getPackageName();
        // The configuration combines the caller's package name and the fixed "android-newmanhua"
        // platform with the given order, partner, fromType and cashier type.
        PayConfiguration.Builder builder = new PayConfiguration.Builder();
        builder.setPartnerOrderNo(partorderno)
                .setPartner(partner)
                .setPackageName(mPackageName)
                .setFromtype(fromType).setPlatform("android-newmanhua").setCommonCashierType(cashierType);
        QYPayTask.toCommonCashier(context, builder.build());
    }

    /**
     * 开通漫画会员
     */
    private void startComicVip(MarchRequest request) {
        // requestCode stays -1 without params; with params but no fun_request_code, Bundle.getInt
        // yields 0, which is not -1, so startActivityForResult runs with code 0.
        int requestCode = -1;
        if (request.getParams() != null) {
            requestCode = request.getParams().getInt("fun_request_code");
        }
        Intent intent = new Intent(request.getContext(), ComicVipWrapperActivity.class);
        intent.putExtra("CallerId", request.getCallerId());

        // fc falls back to an empty string when the request carries no key_fun_fc.
        String fc = request.getParam("key_fun_fc", "");

        intent.putExtra("key_fun_fc", fc);
        // Only an Activity can start for a result; any other context needs FLAG_ACTIVITY_NEW_TASK
        // to launch, and the request code is then dropped.
        if (request.getContext() instanceof Activity) {
            if (requestCode != -1) {
                ((Activity) request.getContext()).startActivityForResult(intent, requestCode);
            } else {
                request.getContext().startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            request.getContext().startActivity(intent);
        }
    }

    /**
     * 升级包月
     */
    private void startRenewPay(MarchRequest request) {
        Context context = request.getContext();
        Bundle params = request.getParams();
        long callerId = request.getCallerId();
        //获取包名参数
        String packageName = context.getPackageName();
        //获取fc参数
        String fc = params.getString("key_fun_fc", "");
        //自动续费升级包月的参数是13
        CashierNavigator.startOrderPay(context, new PayConfiguration.Builder().setPackageName(packageName).setFc(fc).setAutoRenewType("13").build());
        // SUCCESS is reported once startOrderPay returns, independent of what the user does on the
        // pay page.
        MarchManager.deliverResult(callerId, new MarchResult((Object) null, MarchResult.ResultType.SUCCESS));
    }


    /**
     * 调用passport sdk进行登录注册
     */
    private void startPassport(MarchRequest request) {
        Intent intent = new Intent(request.getContext(), PassportWrapperActivity.class);
        intent.putExtra("CallerId", request.getCallerId());
        // All request params are copied into the intent next to the caller id, so the passport
        // wrapper receives the caller's options.
        intent.putExtras(request.getParams());
        // Unlike startComicVip, an Activity context starts here without a request code; other
        // contexts need FLAG_ACTIVITY_NEW_TASK.
        if (request.getContext() instanceof Activity) {
            request.getContext().startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            request.getContext().startActivity(intent);
        }
    }
}
