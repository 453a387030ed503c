/*
 * Opens the fun-type VIP cashier. When the user comes back, it refreshes passport and user info.
 * It then picks the view callback by comparing the login state saved by saveVipState with the
 * current one.
 */
package com.iqiyi.acg.userinfo.passport;

import android.content.Context;

import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.userinfo.data.PassportHelper2;
import com.iqiyi.basepay.util.CashierNavigator;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.PsdkUtils;

import org.velreren.android.video.pay.configuration.PayConfiguration;

class ComicVipWrapperPresenter extends AcgBaseMvpPresenter<ComicVipWrapperView> {

    /**
     * Snapshots taken by saveVipState and read by checkVipStatus.
     */
    private boolean wasVip = false;
    private boolean wasLoggedIn;

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * When logged in, refreshes passport data with the auth cookie. On success, if
     * PassportHelper2.isFun() is now true but was false at the snapshot, the comic component is
     * asked to clear its cache. Every outcome refreshes user info. The view callback is chosen
     * right away, not after that request. A changed login state, such as false then true, calls
     * onLoginResult with the current state; an unchanged one calls onLoginFailed.
     */
    public void checkVipStatus() {
        if (UserInfoHelper.isLogin()) {
            com.iqiyi.psdk.base.PassportManager.request(PsdkUtils.getAuthcookie(), new SimpleCallback() {
                @Override
                public void onSuccess() {
                    if(PassportHelper2.isFun() && !wasVip) {
                        MarchManager.createRequest("Acg_Comic_Component", AppState.context, "ACTION_CLEAR_CACHE_FROM_VIP_WRAPPER")
                                .build().run();
                    }
                    UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);
                }

                @Override
                public void onFailed(String s, String s1) {
                    UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);
                }

                @Override
                public void onNetworkError() {
                    UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);
                }
            });
        }
        if(view != null) {
            if(wasLoggedIn ^ UserInfoHelper.isLogin()) {
                view.onLoginResult(UserInfoHelper.isLogin());
            } else {
                view.onLoginFailed();
            }
        }
    }

    public void saveVipState() {
        this.wasVip = PassportHelper2.isFun();
        this.wasLoggedIn = UserInfoHelper.isLogin();
    }

    @Override
    public void attachView(ComicVipWrapperView view) {
        super.attachView(view);
    }

    /**
     * Builds a PayConfiguration from the app's package name, the given fc, a fixed platform and
     * the fun cashier type, then opens the phone pay cashier.
     */
    void startVipCashier(Context context, String fc) {
        String app_k = context.getPackageName();
        PayConfiguration.Builder builder = new PayConfiguration.Builder();
        builder.setPackageName(app_k).setFc(fc).setPlatform("android-newmanhua").setVipCashierType("fun");
        CashierNavigator.startPhonePay(context, builder.build());
    }

}
