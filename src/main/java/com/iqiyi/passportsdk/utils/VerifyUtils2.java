/*
 * Sets up and starts the verification center and the bio detector. initOnCreate and initVerify run
 * only when isVerifyEnabled holds: that is always true outside the isQiyiAppPackage check, and
 * inside it follows the non-sense-verify preference. initOnCreate prepares the bio detector and
 * then calls QYVerificatonCenter.init, and initVerify passes the agent type and ptid. verify calls
 * initVerify and then launches a verification with the given token and dfp. Each entry point
 * catches any Throwable and logs it.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Application;
import android.content.Context;

import com.iqiyi.biologicalprobe.QYBioDetector;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.qyverificatoncenter.QYVerificatonCenter;
import com.iqiyi.qyverificatoncenter.VerifiyCallBack;
import com.iqiyi.qyverificatoncenter.bean.VerifiyConfig;
import com.iqiyi.qyverificatoncenter.util.Logger;

public class VerifyUtils2 {

    /**
     * verify does not check isVerifyEnabled itself. When disabled, initVerify returns early, but
     * the verification call still runs.
     */
    public static void verify(Context context, String token, String dfp, final ResponseCallback<String> callback) {
        try {
            initVerify();
            Logger.isDebug = PassportLog.isDebugEnabled();
            QYVerificatonCenter.verification(context, new VerifiyConfig.Bulider()
                    .setDfp(dfp)
                    .setToken(token)
                    .setCalltype(8)
                    .setShowtype(2)
                    .createVerifiyConfig(), new VerifiyCallBack() {

            });

        } catch (Throwable e) {
            ExceptionHelper.printThrowable(e);
            PassportLog.logDebug("PBVerifyUtils-->", e.getMessage());
            // A caught error is reported as onFailed(null), and only when a callback was given.
            if (callback != null) {
                callback.onFailed(null);
            }
        }

    }

    /**
     * The bio detector is set up before the center's init, and both are skipped when verification
     * is disabled.
     */
    public static void initOnCreate() {
        PassportLog.logDebug("PBVerifyUtils-->", "initVerify initOnCreate");
        if (!isVerifyEnabled()) {
            PassportLog.logDebug("PBVerifyUtils-->", "isOpenNonSensVerify return false, so return");
            return;
        }
        try {
            initBioDetector();
            Logger.isDebug = PassportLog.isDebugEnabled();
            QYVerificatonCenter.init();
        } catch (Throwable e) {
            ExceptionHelper.printThrowable(e);
            PassportLog.logDebug("PBVerifyUtils-->", e.getMessage());
        }
    }

    public static void initVerify() {
        PassportLog.logDebug("PBVerifyUtils-->", "initVerify start");
        if (!isVerifyEnabled()) {
            PassportLog.logDebug("PBVerifyUtils-->", "isOpenNonSensVerify return false, so return");
            return;
        }
        try {
            Logger.isDebug = PassportLog.isDebugEnabled();
            PassportConfig accountManager = PassportManager.getAccountManager();
            // Without an account manager, center initialisation is skipped with no log.
            if (accountManager == null) {
                return;
            }
            QYVerificatonCenter.initVerify(accountManager.getAgentType(), accountManager.getPtid());
        } catch (Throwable e) {
            ExceptionHelper.printThrowable(e);
            PassportLog.logDebug("PBVerifyUtils-->", e.getMessage());
        }
    }

    private static boolean isVerifyEnabled() {
        if (PBUtils.isQiyiAppPackage(PassportManager.getAppContext())) {
            return UserPrefs.isNonSensVerifyOpen();
        }
        return true;
    }

    /**
     * The uid and fingerprint passed are the ones read at call time. The app context must be an
     * Application, or the cast throws into the caller's catch.
     */
    private static void initBioDetector() {
        PassportLog.logDebug("PBVerifyUtils-->", "initBioDetector start");
        String uid = UserInfoHelper.getUserId();
        String dfp = FingerPrintHelper.getFingerPrint();
        QYBioDetector.initWithAgenttype(PassportManager.getAccountManager().getAgentType(), PBUtils.getAppChannelKey(),
                "", (Application) PassportManager.getAppContext());
        QYBioDetector.debugMode(PassportLog.isDebugEnabled());
        QYBioDetector.setUid(uid);
        QYBioDetector.setDfp(dfp);
    }
}
