package com.iqiyi.passportsdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleBean;

import org.velreren.video.module.icommunication.Callback;

/**
 * The app's side of the SDK (PassportManager.getConfig()): its switches and modes, the actions it
 * performs for the SDK, its state store that sign-out clears, and its pingback sender.
 */
public interface AuthSession {

    /** The app's sign-in state store: told of a sign-out, cleared with it. */
    interface AuthState {
        /** status 2: signed out silently, 3: signed out by the user. */
        void notifyStatus(int status, Bundle extra);

        void clearLocalInfo();

        void clearLocalCache();

        void resetState();

        void clearPrefs();
    }

    /** The app's look and credentials for the SDK, read once at init. */
    interface AppConfig {
        /** The sign-in pages' colours; null keeps the SDK's own. */
        ColorTheme getColorTheme();

        /** The app's ids for the third-party sign-ins; may be null. */
        AppCredentials getAppCredentials();
    }

    /** Told when a passport screen is created, paused or destroyed. */
    interface PageListener {
        void onActivityCreate(Activity activity);

        void onActivityPause(Activity activity);

        void onActivityDestroy(Activity activity);
    }

    /** The app's fingerprint sign-in plugin: whether it is on and installed, and its requests. */
    interface PluginApi {
        boolean isFingerEnableConfig();

        boolean isPluginInstalled();

        void sendPluginRequest(String launchUrl, boolean needSign, int requestCode, Callback<String> callback);

        void sendRequest(String data, boolean needSign, int requestCode, Callback<String> callback);
    }

    AppConfig getAppConfig();

    PluginApi getPluginApi();

    /** Told of the lite sign-in panel (LiteAccountActivity). */
    PageListener getCallback();

    /** Told of the full-screen passport pages (the area-code list). */
    PageListener getActivityListener();

    /** Told of the passport's web pages. */
    PageListener getH5Handler();

    /** Whether the app runs in its Taiwan edition (+886 is the default area code). */
    boolean isTaiwan();

    AuthState getAuthState();

    boolean isGlobalMode();

    boolean isTablet();

    boolean isSpecialMode();

    boolean isYouthModeDisabled();

    /** An action the SDK asks the app to perform (open a page, a help link). */
    void handleAction(Bundle action);

    /** Sends a pingback URL through the app's pingback channel. */
    void sendPingback(String url);

    /** Whether device ids (md) may not be collected here. */
    boolean isMdRestricted();

    /** Whether this client is exempt from that restriction. */
    boolean isMdExempt();

    /**
     * The sign-in entries the app offers and the outside sign-in SDKs it carries (QQ, WeChat,
     * Weibo, Baidu, Xiaomi, Facebook, the operators' one-tap sign-in, the partner apps). The
     * defaults are an app that carries none of them: the entries are off, the built-in operator
     * sign-in is used, nothing is installed, and a sign-in asked of a missing SDK does not start.
     */
    interface SdkLogin {
        /** Whether the edit-info guide may follow a sign-in. */
        default boolean allowEditInfoGuide() {
            return false;
        }

        default boolean isFingerprintLoginEnabled() {
            return false;
        }

        default boolean isSnsLoginEnabled() {
            return false;
        }

        default boolean isSecureLoginEnabled() {
            return false;
        }

        default boolean isPhoneLoginDisabled() {
            return false;
        }

        default boolean isPwdLoginDisabled() {
            return false;
        }

        default boolean isSmsLoginDisabled() {
            return false;
        }

        default boolean isOtherLoginDisabled() {
            return false;
        }

        /** Whether the third-party (SNS) sign-in client can run on this device. */
        default boolean isSnsClientReady(Context context) {
            return false;
        }

        /** Whether the secure (WeChat-kind) sign-in client can run on this device. */
        default boolean isSecureClientReady(Context context) {
            return false;
        }

        default boolean isMobileLoginEnabled() {
            return false;
        }

        default boolean isQrLoginEnabled() {
            return false;
        }

        default boolean isInterflowEnabled() {
            return false;
        }

        default boolean isBaiduLoginEnabled() {
            return false;
        }

        default boolean isBaiduSdkEnabled() {
            return false;
        }

        /** Whether the last sign-in went through the Baidu SDK. */
        default boolean isBaiduSdkLogin() {
            return false;
        }

        default boolean isXiaomiLoginEnabled() {
            return false;
        }

        default boolean isXiaomiSdkEnabled() {
            return false;
        }

        default boolean isWechatEnabled() {
            return false;
        }

        default boolean isWechatLoginEnabled() {
            return false;
        }

        default boolean isWebLoginEnabled() {
            return false;
        }

        default boolean isQqLoginEnabled(Context context) {
            return false;
        }

        default boolean isQqSdkAvailable(Activity activity) {
            return false;
        }

        default boolean isSinaWeiboSdkAvailable(Activity activity) {
            return false;
        }

        /** Whether the sign-in client of the page's entry is installed. */
        default boolean isInstalled(Activity activity) {
            return false;
        }

        default boolean isQQInstalled(Context context) {
            return false;
        }

        default boolean isWxAppInstalled(Context context) {
            return false;
        }

        default boolean isPassportPluginInstalled() {
            return false;
        }

        /** The app's WeChat app id; empty when it has none. */
        default String getWeixinAppId() {
            return "";
        }

        /**
         * Whether the operators' one-tap sign-in goes through the SDK's own MobileLogin (else
         * through prefetchMobilePhone/mobileAuthorize here).
         */
        default boolean isMobileSdkBuiltIn() {
            return true;
        }

        default boolean useDefaultMobileAuth() {
            return true;
        }

        default boolean useSdkMobileLogin() {
            return true;
        }

        /** The app's own operator prefetch: none, the callback hears of a failure. */
        default void prefetchMobilePhone(Context context, int simType, Callback<JSONObject> callback) {
            if (callback != null) {
                callback.onFail(null);
            }
        }

        /** The app's own operator authorization: none, the callback hears of a failure. */
        default void mobileAuthorize(Context context, int simType, String accessCode, int mode,
                                     ThirdPartyPresenter presenter, Callback callback) {
            if (callback != null) {
                callback.onFail(null);
            }
        }

        default void doQQLogin(Context context, ThirdPartyInfo view, ThirdPartyPresenter presenter) {
        }

        default void doSinaWeiboLogin(Context context, ThirdPartyInfo view, ThirdPartyPresenter presenter) {
        }

        default void initFacebookSdk(ThirdPartyInfo view, ThirdPartyPresenter presenter) {
        }

        default void doFacebookLogin(Fragment fragment) {
        }

        default void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
        }

        default void facebookLogout() {
        }

        default void initBaiduSapi() {
        }

        /** The Baidu sign-in (type 1) or bind (type 2) request: no SDK, no answer. */
        default void requestBaiduSdk(int type, ModuleBean bean, ResponseCallback<PassportExBean> callback) {
            if (callback != null) {
                callback.onFailed(null);
            }
        }

        /** Binds the user's QQ account: no QQ SDK here, the callback hears of a failure. */
        default void loginWithQQ(Activity activity, ResponseCallback<Bundle> callback) {
            if (callback != null) {
                callback.onFailed(null);
            }
        }

        /** The Xiaomi sign-in; the handler gets its answer. No Xiaomi SDK here: nothing starts. */
        default void loginWithXiaomi(String appId, String redirectUrl, Activity activity, Handler handler) {
        }

        /** The nickname and avatar of the user's third-party account: none here. */
        default void fetchThirdPartyInfo(Activity activity, ResponseCallback<Bundle> callback) {
            if (callback != null) {
                callback.onFailed(null);
            }
        }

        /** Tells the app of a sign-in event (3: a sign-in asked while youth mode is on). */
        default void sendEvent(int event, Bundle data) {
        }
    }

    /** The app's answers to the account pages' permission prompts (the camera, the album). */
    interface PermissionCallback {
        default void onCameraPermissionResult(Activity activity, boolean granted, boolean rationale) {
        }

        default void onCameraNeverAskAgain(Activity activity, boolean granted, boolean neverAsked) {
        }

        default void onStoragePermissionResult(Activity activity, boolean granted, boolean rationale) {
        }

        default void onStorageNeverAskAgain(Activity activity, boolean granted, boolean neverAsked) {
        }
    }

    /** Told as the sign-in pages open and sign a user in. */
    interface LoginListener {
        default void onPageCreated(Intent intent, String rpage) {
        }

        default void onLogin() {
        }

        default void onLoginSuccess() {
        }
    }

    /** Reads the launch intent of a sign-in page (the app's own extras) for the page named. */
    interface IntentHandler {
        default void handleIntent(Intent intent, String rpage) {
        }
    }

    /** The app's services the account pages ask for (the VIP incentive banner). */
    interface ModuleApi {
        /** The incentive banner's picture URL; none here: the callback hears of a failure. */
        default void fetchIncentive(int type, Callback callback) {
            if (callback != null) {
                callback.onFail(null);
            }
        }
    }

    /** Watches the account page that shows the user (attach: the page is open). */
    interface UserInfoWatcher {
        default void attach(Activity activity) {
        }
    }

    default SdkLogin getSdkLogin() {
        return new SdkLogin() {
        };
    }

    default PermissionCallback getPermissionCallback() {
        return new PermissionCallback() {
        };
    }

    /**
     * The outside account SDKs' account service: the Baidu account SDK takes the user's passport
     * access token, the QQ SDK answers an authorization (uid, token, expiry as a Bundle). The app
     * carries neither by default: the token is dropped and an authorization fails.
     */
    interface AccountService {
        default void setAccessToken(String token) {
        }

        default void requestAuthBundle(Context context, ResponseCallback<Bundle> callback) {
            if (callback != null) {
                callback.onFailed(null);
            }
        }
    }

    /**
     * The Baidu account SDK's side of binding a Baidu account to the signed-in user (set up, read
     * its sign-in page's answer, bind with the passport's Baidu access token). The app carries no
     * Baidu SDK by default: nothing is set up, and a binding fails as a failed token (101) or a
     * failed sign-in page (104).
     */
    interface SapiHandler {
        default void initBaiduSapi() {
        }

        default void handleLoginResult(BaiduCallback listener) {
            if (listener != null) {
                listener.onFailure(104);
            }
        }

        default void bindAccount(String accessToken, String uid, String phone, Bundle bundle,
                                 WeakReference<Context> contextRef, BaiduCallback listener) {
            if (listener != null) {
                listener.onFailure(101);
            }
        }

        default void bindWithBundle(String accessToken, String phone, Bundle bundle, BaiduCallback listener) {
            if (listener != null) {
                listener.onFailure(101);
            }
        }
    }

    default SapiHandler getSapiHandler() {
        return new SapiHandler() {
        };
    }

    default AccountService getAccountService() {
        return new AccountService() {
        };
    }

    default LoginListener getLoginListener() {
        return new LoginListener() {
        };
    }

    default IntentHandler getIntentHandler() {
        return new IntentHandler() {
        };
    }

    default ModuleApi getModuleApi() {
        return new ModuleApi() {
        };
    }

    default UserInfoWatcher getUserInfo() {
        return new UserInfoWatcher() {
        };
    }

    /** Whether the sign-in pages start on the account (password) page rather than SMS. */
    default boolean isAccountLoginMode() {
        return false;
    }

    /** Whether the user is in the mainland region and whether the region's services are held back. */
    default boolean isMainlandRegion() {
        return !isTaiwan() && !isGlobalMode();
    }

    default boolean isRegionRestricted() {
        return false;
    }

    /** Opens the sign-in help (the app's help page); the app has none of its own by default. */
    default void openHelpPage(Activity activity) {
    }

    default void jumpToFeedback(Activity activity) {
    }

    default void startAppealPage(Activity activity) {
    }

    default void openPrimaryDeviceHelp(Activity activity) {
    }

    /**
     * Asks the app to open its sign-in page for the way the SDK chose (mode 20001: the sign-in
     * page; 2: the one-tap guide, loginData the chosen way as JSON: userName, loginAction,
     * operator, protocol). Handed to the app as a "login" action; an app that opens no such page
     * ignores it.
     */
    default void showLoginDialog(Activity activity, String loginData, int mode) {
        Bundle action = new Bundle();
        action.putString("action", "login");
        action.putString("login_data", loginData);
        action.putInt("mode", mode);
        handleAction(action);
    }

    /** Told when a new account has been registered (and its password set). */
    default void onRegistered(Activity activity) {
    }

    /**
     * A message WeChat shows in this app (its messageExt, what the app's shared card carried):
     * the app opens what it names. The app opens no such page by default.
     */
    default void handleWeixinMessageExt(Activity activity, String messageExt) {
    }
}
