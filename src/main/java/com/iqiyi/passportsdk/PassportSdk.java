/*
 * Static entry points for setting up the passport SDK and starting logins. initSdk decides whether
 * the current process is the app's main process and passes that flag to init. init runs the base
 * setup in every process but registers the IPassportApi service only in the main process, and
 * getPassportApi looks that service up. The deprecated login methods delegate to LoginRepository's
 * singleton, the first two by way of the chain loginWithCredentials to loginWithExtra to
 * loginWithTokens.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.auth.VerifyCallback;
import com.iqiyi.passportsdk.external.PassportInitializer;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.iface.IPassportApi;
import com.iqiyi.passportsdk.login.LoginFlowCallback;
import com.iqiyi.passportsdk.login.LoginRepository;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;

public class PassportSdk extends PassportManager {

    /**
     * Initialises the SDK; a blank process name is resolved from the context.
     */
    public static void initSdk(Context appContext, TaskChain dfp, PassportInitializer initializer,
                               String processName) {
        // A blank name means the caller did not supply one, so the name is looked up from the
        // context instead.
        if (PBUtils.isBlank(processName)) {
            processName = PBUtils.getProcessName(appContext);
        }
        // The main process carries the package name as its process name; for example, package
        // "com.example.app" running as process "com.example.app:push" gives false.
        boolean isMainProcess = appContext.getPackageName().equals(processName);
        init(appContext, dfp, initializer, isMainProcess);
    }

    public static void releaseThirdPartyLogin() {
        // Despite the method's name, the only work done here is the finger-login state check.
        FingerLoginHelper.checkFingerLoginState();
    }

    /**
     * 获取Api
     */
    public static IPassportApi getPassportApi() {
        return getService(IPassportApi.class);
    }

    public static void init(Context appContext, TaskChain dfp, final PassportInitializer initializer, boolean isMainProcess) {
        initApLogic(appContext, dfp, initializer, isMainProcess);
        // Secondary processes get the base setup but no IPassportApi registration.
        if (isMainProcess) {
            registerService(IPassportApi.class);
        }
    }

    @Deprecated
    public static void loginWithCredentials(String authcookie, String areaCode,
                                            String phoneNumber, LoginFlowCallback callback) {
        // Forwards its arguments unchanged and puts an empty string in the token position.
        loginWithExtra(authcookie, areaCode, phoneNumber, "", callback);
    }

    @Deprecated
    public static void loginWithExtra(String authcookie, String areaCode,
                                      String phoneNumber, String token, LoginFlowCallback callback) {
        // Forwards its five arguments positionally to loginWithTokens, with null as the fifth
        // argument.
        loginWithTokens(authcookie, areaCode, phoneNumber, token, null, callback);
    }

    @Deprecated
    public static void loginWithTokens(String uname, String pwd, String areaCode,
                                       String authcookie, String token, LoginFlowCallback callback) {
        LoginRepository.getInstance().loginByPassword(uname, pwd, areaCode, authcookie, token, callback);
    }

    @Deprecated
    public static void loginWithType(int type, String userName, String passWord,
                                     String areaCode, final VerifyCallback verifyCallback) {
        // The type code is passed through unchanged, and the result is reported through
        // verifyCallback.
        LoginRepository.getInstance().sendRequest(type, userName, passWord, areaCode, verifyCallback);
    }
}
