/*
 * Implements the SDK's passport interface by delegating almost every query to IPassportApiV2,
 * which is fetched from the v2 ModuleManager on each call. User info and logout instead go through
 * the icommunication ModuleManager's passport module, as PassportExBean requests with action codes
 * 101 and 201. The coupon jump goes to the pay module and the login screen opens through the
 * activity router. Nothing is cached, so each answer reflects the passport module at the moment of
 * the call.
 */
package org.teldetix.video.adapter.bridge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * PLAYER 和 Passport模块的接口对接类
 */
public class PlayerPassportAdapter implements IPassportAdapter {

    /**
     * The module is looked up again on every call rather than kept in a field.
     */
    private IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @Override
    public String getAllVipTypes() {
        return getPassportApi().getAllVipTypes();
    }

    @Override
    public String getAuthCookie() {
        return getPassportApi().getAuthcookie();
    }

    @Override
    public int getLoginType() {
        return getPassportApi().getLoginType();
    }

    @Override
    public String getUserIcon() {
        return getPassportApi().getUserIcon();
    }

    @Override
    public String getUserId() {
        return getPassportApi().getUserId();
    }

    @Override
    public UserInfo getUserInfo() {
        // The module reply is cast directly: null passes through as null, and any object that is
        // not a UserInfo throws ClassCastException.
        return (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    @Override
    public String getUserName() {
        return getPassportApi().getUserName();
    }

    @Override
    public String getVipDeadline() {
        return getPassportApi().getVipDeadline();
    }

    @Override
    public String getVipLevel() {
        return getPassportApi().getVipLevel();
    }

    @Override
    public boolean isFunVip() {
        return getPassportApi().isFunVip();
    }

    @Override
    public boolean isGoldVip() {
        return getPassportApi().isHuangjinVip();
    }

    @Override
    public boolean isLogin() {
        return getPassportApi().isLogin();
    }

    @Override
    public boolean isPlatinumVip() {
        return getPassportApi().isBaijinVip();
    }

    @Override
    public boolean isSilverVip() {
        return getPassportApi().isBaiyinVip();
    }

    @Override
    public boolean isSportVip() {
        return getPassportApi().isSportVip();
    }

    @Override
    public boolean isStudentVip() {
        return getPassportApi().isStudentVip();
    }

    @Override
    public boolean isSuperiorSportVip() {
        // This checks validity for the single type string "18" rather than calling a dedicated
        // query.
        return getPassportApi().isVipVaildByType("18");
    }

    /**
     * isTWVip and isTaiwanVip both return the module's isTaiwanVip result.
     */
    @Override
    public boolean isTWVip() {
        return getPassportApi().isTaiwanVip();
    }

    @Override
    public boolean isTaiwanVip() {
        return getPassportApi().isTaiwanVip();
    }

    @Override
    public boolean isTennisVip() {
        return getPassportApi().isTennisVip();
    }

    @Override
    public boolean isValidVip() {
        // isValidVip and isVipValid both return the module's isVipValid result.
        return getPassportApi().isVipValid();
    }

    @Override
    public boolean isVip() {
        // Combines seven checks with short-circuit OR, each doing its own module lookup, so it
        // stops at the first true.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip() || isSuperiorSportVip();
    }

    @Override
    public boolean isVipSuspended() {
        return getPassportApi().isVipSuspended();
    }

    @Override
    public boolean isVipValid() {
        return getPassportApi().isVipValid();
    }

    @Override
    public boolean isChildenVip() {
        // Always returns false without asking the passport module.
        return false;
    }

    @UiThread
    @Override
    public void jumpToCouponNative(Context context, int fromtype) {
        // Sends a PayExBean with action 110, fixed partner, fr and fc values, and the caller's
        // fromtype. It always uses sendDataToModule in the current process, with no host-process
        // check.
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(110);
        bean.context = context;
        bean.isFromMyTab = false;
        bean.partner = "player";
        bean.fromtype = fromtype;
        bean.fr = "W-VIP-0002";
        bean.fc = "a38a0fc3dcfde5dd";
        communication.sendDataToModule(bean);
    }

    @Override
    public void logout() {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    @UiThread
    @Override
    public void toLoginActivity(@NonNull Context activity, String rpage, String block, String rseat, boolean isfromvipplay) {
        // Returns without opening anything when the context is null, even though the parameter is
        // annotated @NonNull.
        if (activity == null) {
            return;
        }
        // plug is "212" when the login comes from VIP play and "211" otherwise.
        String plug = isfromvipplay ? "212" : "211";
        // Builds an intent for the passport lite route and adds the page, block, seat and plug
        // values before starting it.
        QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
        qyIntent.withParams("actionid", 1);
        qyIntent.withParams("actionid", 1);
        qyIntent.withParams("snhm", true);
        qyIntent.withParams("rpage", rpage);
        qyIntent.withParams("block", block);
        qyIntent.withParams("rseat", rseat);
        qyIntent.withParams("plug", plug);
        DebugLog.d("PlayerPassportUtils", " toLoginActivity rpage = ", rpage, " block = ", block, " rseat = ", rseat, " plug = ", plug);
        ActivityRouter.getInstance().start(activity, qyIntent);
    }
}
