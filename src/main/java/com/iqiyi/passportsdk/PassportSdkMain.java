/*
 * Extends the base SDK startup for the main app. initSdk repeats the main-process detection, runs
 * the inherited init, and in the main process then registers the device and extra APIs, installs
 * the dialogs and wires the phone-account implementations. The two deprecated getters simply
 * delegate to PassportManager.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.external.PassportInitializer;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.mdevice.IMdeviceApi;
import com.iqiyi.passportsdk.model.UserInfo;

import app.login.lite.impl.DialogInstaller;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.velreren.android.video.ui.account.extraapi.IPassportExtraApi;

public final class PassportSdkMain extends PassportSdk {

    /**
     * Initialises the SDK; in the main process the extra APIs are registered as well.
     */
    public static void initSdk(Context context, TaskChain dfp, PassportInitializer initializer,
                               String processName) {
        // Being static, this method hides PassportSdk.initSdk rather than overriding it, so which
        // version runs depends on the class named at the call site.
        if (PBUtils.isBlank(processName)) {
            processName = PBUtils.getProcessName(context);
        }
        boolean isMainProcess = context.getPackageName().equals(processName);
        init(context, dfp, initializer, isMainProcess);
        // These registrations come after the inherited init and are skipped entirely in secondary
        // processes.
        if (isMainProcess) {
            PassportManager.registerService(IMdeviceApi.class);
            PassportManager.registerService(IPassportExtraApi.class);
            DialogInstaller.install();
            // Runs last, after the services and dialogs are in place, and assigns the static
            // factory and delegate hooks.
            ApiRegistry.registerImplementations();
        }
    }

    /**
     * 获取Context
     */
    @Deprecated
    public static Context getAppContext2() {
        // Returns the same context as PassportManager.getAppContext.
        return PassportManager.getAppContext();
    }

    /**
     * 获取UserInfo
     */
    @Deprecated
    public static UserInfo getCurrentUser() {
        return PassportManager.getCurrentUserInfo();
    }
}
