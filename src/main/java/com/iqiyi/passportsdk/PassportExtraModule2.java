/*
 * Singleton module registered as passport_extra that answers module-bus calls carrying a
 * PassportExBean; other ModuleBean types go to the PassportApiImpl superclass. A bean is accepted
 * only when its module id equals 8388608, and actions are dispatched by number to SDK
 * initialization or LoginHelper authorization entry points. Each PassportExBean is handed to
 * PassportExBean.release in a finally block once handled. A post-splash lifecycle subscriber posts
 * actions 213 and 221 to the passport module.
 */
package com.iqiyi.passportsdk;

import android.os.Bundle;

import com.iqiyi.passportsdk.login.LoginHelper;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

@Module(api = IPassportExtraApiV2.class, value = "passport_extra", v2 = true)
public class PassportExtraModule2 extends PassportApiImpl {
    private PassportExtraModule2() {
    }

    /**
     * The constructor is private and the instance lives in SingletonHolder, so the JVM creates it
     * once, on the first call to get.
     */
    @SingletonMethod(registerSubscriber = true, value = false)
    public static PassportExtraModule2 get() {
        return PassportExtraModule2.SingletonHolder.instance;
    }

    @Override
    public String getModuleName() {
        return "passport_extra";
    }

    /**
     * A null bean fails this check instead of throwing.
     */
    private boolean checkActionModule(PassportExBean actionBean) {
        return actionBean != null && actionBean.getModule() == 8388608;
    }

    /**
     * The bean is released in finally even when the module check fails, so the caller must not use
     * extraBean after this returns.
     */
    public <V> V queryData(PassportExBean extraBean) {
        try {

            if (checkActionModule(extraBean)) {
                return (V) getData(extraBean);
            }
            return null;
        } finally {
            PassportExBean.release(extraBean);
        }
    }

    /**
     * A bean for another module gets onFail(null). Release runs after doAction returns, so
     * doAction must read everything it needs from the bean synchronously.
     */
    public <V> void dispatchAction(PassportExBean extraBean, Callback<V> callable) {
        try {
            if (checkActionModule(extraBean)) {
                doAction(extraBean, callable);
            } else {
                callable.onFail(null);
            }
        } finally {
            PassportExBean.release(extraBean);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        if (bean instanceof PassportExBean) {
            return queryData((PassportExBean) bean);
        }
        return super.getDataFromModule(bean);
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        if (bean instanceof PassportExBean) {
            dispatchAction((PassportExBean) bean, callback);
        } else {
            super.sendDataToModule(bean, callback);
        }
    }

    private Object getData(PassportExBean extraBean) {
        extraBean.getAction();
        return null;
    }

    /**
     * Actions 313, 218 and 2180 do their work and report nothing to the callable; only an
     * unrecognized action calls onFail. For 218 and 2180 a null bundle skips the work but still
     * counts as handled.
     */
    private <V> void doAction(PassportExBean extraBean, Callback<V> callable) {
        int action = extraBean.getAction();
        boolean isSucc = true;
        switch (action) {

            case 313:
                PassportSdkMain.initSdk(extraBean.context, extraBean.passportConfig, extraBean.passportCallback, extraBean.plug);
                break;

            case 218: {
                if (null != extraBean.bundle) {
                    String authGroup = extraBean.bundle.getString("action");
                    String gpsPermissionContent = extraBean.bundle.getString("token");
                    // Bundle.getInt yields 0 when requestCode is absent.
                    int phoneAuthRequestCode = extraBean.bundle.getInt("requestCode");
                    String iconUrl = extraBean.bundle.getString("msg", null);
                    LoginHelper.startAuthorization(extraBean.context, authGroup, gpsPermissionContent, phoneAuthRequestCode, iconUrl);
                }
                break;
            }
            case 2180: {
                if (null != extraBean.bundle) {
                    int type = extraBean.bundle.getInt("action");
                    String title = extraBean.bundle.getString("title");
                    String bizIcon = extraBean.bundle.getString("iconUrl");
                    LoginHelper.startAuthorizationCall(extraBean.context, type, title, bizIcon);
                }
                break;

            }
            default:
                isSucc = false;
                break;
        }

        if (callable != null && !isSucc) {
            callable.onFail(null);
        }
    }

    /**
     * Returns early unless PBUtils.isLicensedApp is true and isEmuiReflect is false; otherwise
     * actions 213 and 221 are sent to the passport module, in that order.
     */
    @SubscribeEvent
    public void initBaiduSapi(Lifecycle_PostSplash_OnCreateGroup3_Async splash) {
        if (!PBUtils.isLicensedApp()) {
            PassportLog.logDebug("passport_extraModule", "user not protocol agreed or is not examplevideo package, so return");
            return;
        }

        if (PBUtils.isEmuiReflect()) {
            PassportLog.logDebug("passport_extraModule", "huawei Emui, so return");
            return;
        }

        ICommunication passportComponent = ModuleManager.getInstance().getPassportModule();
        passportComponent.sendDataToModule(PassportExBean.obtain(213));
        passportComponent.sendDataToModule(PassportExBean.obtain(221));
    }

    private static class SingletonHolder {
        private static PassportExtraModule2 instance = new PassportExtraModule2();
    }
}
