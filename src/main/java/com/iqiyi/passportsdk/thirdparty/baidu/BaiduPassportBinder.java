/*
 * Binds the logged-in account to a Baidu account through the configured SAPI handler.
 * checkCookieAndBind checks a cookie with PassportManager.request and on success calls
 * bindAccount. bindAccount and bindWithBundle each request a token from BaiduApi and hand the
 * token, phone and caller data to the handler. handleActivityResult later sends an activity result
 * for request code 2016 or 2015 to the listener stored by the last bind call. Every failure
 * reaches the caller as an integer state through BaiduCallback, and creating the singleton
 * initialises the SAPI handler first.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.BaiduApi;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * Keeps one listener and one context for whichever bind flow started last, for
 * handleActivityResult; each token request answers the callback of the call that started it.
 */
public class BaiduPassportBinder {
    private BaiduCallback listener;
    private WeakReference<Context> contextRef;

    /**
     * Runs the SAPI initialisation exactly once, when getInstance first creates the instance.
     */
    private BaiduPassportBinder() {
        PassportManager.getConfig().getSapiHandler().initBaiduSapi();
    }

    private static BaiduPassportBinder instance;

    /**
     * Synchronized so that concurrent first calls create a single instance and call initBaiduSapi
     * only once.
     */
    public synchronized static BaiduPassportBinder getInstance() {
        if (instance == null) {
            instance = new BaiduPassportBinder();
        }
        return instance;
    }

    /**
     * Adapts a generic Callback: each failure state is logged and then passed on to
     * callback.onFail unchanged.
     */
    public static BaiduCallback wrapCallback(final Callback callback){
        return new BaiduCallback() {
            @Override
            public void onFailure(int state) {
                PassportLogger.logFormatted("BaiduPassportBinder-->", "onFailure,state:%s",state);
                callback.onFail(state);
            }
        };
    }

    /**
     * Does nothing until a bind call has stored a listener. Nothing here clears it, so later
     * results go to whichever listener was stored last.
     */
    public void handleActivityResult(int requestCode, int resultCode) {
        if(this.listener == null) {
            return;
        }
        // For both request codes, an OK result lets the SAPI handler finish the login with the
        // listener. A cancel fails with 103 for 2016 and 105 for 2015, and any other result fails
        // with 104 or 106. Other request codes are ignored.
        if (requestCode == 2016) {
            if (resultCode == Activity.RESULT_OK) {
                PassportManager.getConfig().getSapiHandler().handleLoginResult(listener);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onFailure(103);
            } else {
                listener.onFailure(104);
            }
            return;
        }
        if (requestCode == 2015) {
            if (resultCode == Activity.RESULT_OK) {
                PassportManager.getConfig().getSapiHandler().handleLoginResult(listener);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onFailure(105);
            } else {
                listener.onFailure(106);
            }
        }
    }

    /**
     * An empty cookie falls back to the current login's cookie_qencry. With neither cookie, or
     * when the check fails or hits a network error, the call fails with 100. On success it calls
     * bindAccount with a null bundle.
     */
    public void checkCookieAndBind(String cookie, final Context context, final BaiduCallback callback) {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        String authCookie = cookie;
        if (TextUtils.isEmpty(authCookie) && userInfo.getLoginResponse() != null) {
            authCookie = userInfo.getLoginResponse().cookie_qencry;
        }
        if (TextUtils.isEmpty(authCookie)) {
            callback.onFailure(100);
            return;
        }
        PassportManager.request(authCookie, new SimpleCallback() {

            @Override
            public void onSuccess() {
                bindAccount(context, null, callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailure(100);
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(100);
            }
        });
    }

    /**
     * Needs a login response with a non-empty cookie_qencry. The context and callback are stored
     * as the current flow before the token request, so handleActivityResult can answer this
     * callback.
     */
    public void bindAccount(final Context context, final Bundle bundle, final BaiduCallback callback) {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        if (userInfo.getLoginResponse() == null || TextUtils.isEmpty(userInfo.getLoginResponse().cookie_qencry)) {
            callback.onFailure(100);
            return;
        }
        // The handler receives this flow's own reference, so a later bind that replaces contextRef
        // does not change what this request passes on.
        final WeakReference<Context> flowContextRef = new WeakReference<>(context);
        this.contextRef = flowContextRef;
        this.listener = callback;
        BaiduApi.requestBaiduToken(new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                String accessToken = object.optString("access_token");
                // Login state is read again after the asynchronous token request; if the login
                // response is gone by then, the call fails with 100.
                if (PassportManager.getCurrentUserInfo().getLoginResponse() == null) {
                    callback.onFailure(100);
                    return;
                }
                String uid = PassportManager.getCurrentUserInfo().getLoginResponse().getUserId();
                String phone = object.optString("phone");
                // org.json's optString returns the text "null" for a JSON null. Such values become
                // empty strings, so the handler gets "" rather than "null".
                if ("null".equals(accessToken)) {
                    accessToken = "";
                }
                if ("null".equals(phone)) {
                    phone = "";
                }
                PassportManager.getConfig().getSapiHandler().bindAccount(accessToken, uid, phone, bundle, flowContextRef, callback);
            }

            @Override
            public void onFailed(Object o) {
                // Fails through the callback of the call that started this request.
                callback.onFailure(101);
            }
        });
    }
    /**
     * Unlike bindAccount, this checks only isLoggedIn. It stores the listener but not the context,
     * and it requires both access_token and phone to be non-blank.
     */
    public void bindWithBundle(final Bundle bundle, final BaiduCallback callback) {
        if (!PassportManager.isLoggedIn()) {
            PassportLogger.log("BaiduPassportBinder-->", "FailureState.QIYILOGIN");
            callback.onFailure(100);
            return;
        }
        this.listener = callback;
        PassportLogger.logFormatted("BaiduPassportBinder-->", "bundle:%s", String.valueOf(bundle));
        BaiduApi.requestBaiduToken(new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                PassportLogger.logFormatted("BaiduPassportBinder-->", "json:%s", object.toString());
                String accessToken = object.optString("access_token");
                String phone = object.optString("phone");
                // A blank token or phone goes through onFailed, so it is logged and fails with
                // 101, the same as a failed request.
                if (PBUtils.isBlank(accessToken) || PBUtils.isBlank(phone)) {
                    onFailed("null");
                    return;
                }
                PassportManager.getConfig().getSapiHandler().bindWithBundle(accessToken, phone, bundle, callback);
            }

            @Override
            public void onFailed(Object o) {
                PassportLogger.logFormatted("BaiduPassportBinder-->", "onFailed,o:%s", String.valueOf(o));
                callback.onFailure(101);
            }
        });
    }

}
