/*
 * Wraps passport endpoints for the youth-mode password and identity checks as static calls. Each
 * call follows the same sequence: read the login authcookie, reject locally when it (or a required
 * secret) is empty, build the request through PassportSdk.getPassportApi(), attach a response
 * callback, then submit it through PassportManager.getSdkExtra(). Callers see three outcomes.
 * onSuccess carries a value taken from the response, onFailed(code, msg) fires when the server
 * answers with any code other than A00000, and onProgress covers both request failures and local
 * rejections. No state is kept between calls; each one reads the authcookie afresh.
 */
package com.iqiyi.passportsdk.youth;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.auth.DataCallback;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

/**
 * Wraps the passport youth-mode and real-name endpoints. Every call needs the login authcookie;
 * without it the callback gets onProgress(null) (its error path) at once and no request is sent.
 */
public class PsdkYouthApi {

    /**
     * Sets the youth-mode password. An empty secret is rejected locally the same way as a missing
     * authcookie, with onProgress(null) rather than onFailed.
     */
    public static void setYouthPassword(String securit, final DataCallback<String> callback) {
        // Read fresh on each call; nothing in this class caches it.
        final String authcookie = PsdkUtils.getAuthcookie();
        if (StringUtils2.isEmpty(securit) || StringUtils2.isEmpty(authcookie)) {
            if (callback != null) {
                callback.onProgress(null);
            }
            LogUtils2.log("PsdkYouthApi----->", "authcookie or secret is null ,so return");
            return;
        }

        // The callback is attached before the request is handed to request() below, so the
        // response has a listener waiting for it.
        HttpRequest2<JSONObject> httpRequest = PassportSdk.getPassportApi().setYouthPwd(authcookie, securit);
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                // Request failures are forwarded as onProgress(e), not onFailed, so callers must
                // treat onProgress as an error channel as well as the local-rejection signal.
                if (callback != null) {
                    callback.onProgress(e);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // code and msg are both read before branching so the failure path can forward the
                // server's own pair.
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                LogUtils2.log("PsdkYouthApi----->", String.valueOf(obj));
                // Putting the literal first keeps a null code from throwing. Any other value,
                // including a missing code, goes to onFailed.
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        // The endpoint's answer carries nothing the caller needs, so an empty
                        // string stands in as the success value.
                        callback.onSuccess("");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(httpRequest);
    }

    /**
     * Changes the youth-mode password from oldSecret to newSecret, with the same rejection and
     * result mapping as setYouthPassword. The local check covers oldSecret and the authcookie;
     * newSecret goes into the request as given.
     */
    public static void modifyYouthPassword(String oldSecret, String newSecret, final DataCallback<String> callback) {
        final String authcookie = PsdkUtils.getAuthcookie();
        if (StringUtils2.isEmpty(oldSecret) || StringUtils2.isEmpty(authcookie)) {
            if (callback != null) {
                callback.onProgress(null);
            }
            LogUtils2.log("PsdkYouthApi----->", "authcookie or secret is null ,so return");
            return;
        }

        HttpRequest2<JSONObject> httpRequest = PassportSdk.getPassportApi().modifyYouthPwd(authcookie, oldSecret, newSecret);
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onProgress(e);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                LogUtils2.log("PsdkYouthApi----->", String.valueOf(obj));
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess("");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(httpRequest);
    }

    /**
     * Checks a youth-mode password against the server. On A00000 the caller gets the response's
     * data object, whose contents this code does not inspect.
     */
    public static void verifyYouthPassword(String secret, final DataCallback<JSONObject> callback) {
        final String authcookie = PsdkUtils.getAuthcookie();
        if (StringUtils2.isEmpty(secret) || StringUtils2.isEmpty(authcookie)) {
            if (callback != null) {
                callback.onProgress(null);
            }
            LogUtils2.log("PsdkYouthApi----->", "authcookie or secret is null ,so return");
            return;
        }

        HttpRequest2<JSONObject> httpRequest = PassportSdk.getPassportApi().verifyYouthPwd(authcookie, secret);
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onProgress(e);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                LogUtils2.log("PsdkYouthApi----->", String.valueOf(obj));
                if ("A00000".equals(code)) {
                    JSONObject data = JsonUtils2.readObj(obj, "data");
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(httpRequest);
    }

    /**
     * Asks whether the account already has a youth-mode password and reduces the answer to a
     * boolean. Only the authcookie is needed, so there is no secret check.
     */
    public static void queryIfSetYouthPassword(final DataCallback<Boolean> callback) {
        final String authcookie = PsdkUtils.getAuthcookie();
        if (StringUtils2.isEmpty(authcookie)) {
            if (callback != null) {
                callback.onProgress(null);
            }
            LogUtils2.log("PsdkYouthApi----->", "authcookie is null ,so return");
            return;
        }

        HttpRequest2<JSONObject> httpRequest = PassportSdk.getPassportApi().queryIfSetYouthPwd(authcookie);
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onProgress(e);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                LogUtils2.log("PsdkYouthApi----->", String.valueOf(obj));
                if ("A00000".equals(code)) {
                    JSONObject data = JsonUtils2.readObj(obj, "data");
                    // has_ym_secret is read with false as the default, so a success response
                    // without that field reports that no password is set; for example, data {}
                    // gives onSuccess(false).
                    boolean hasYmSecret = JsonUtils2.readBoolean(data, "has_ym_secret", false);
                    if (callback != null) {
                        callback.onSuccess(hasYmSecret);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(httpRequest);
    }


    /**
     * Fetches the appeal status. Unlike the other calls, it never checks the code field, so every
     * server response, including error codes, reaches onSuccess as the whole JSON object, and
     * onFailed is never called.
     */
    public static void queryAppealStatus2(final DataCallback<JSONObject> callback) {
        final String authcookie = PsdkUtils.getAuthcookie();
        if (StringUtils2.isEmpty(authcookie)) {
            if (callback != null) {
                callback.onProgress(null);
            }
            LogUtils2.log("PsdkYouthApi----->", "authcookie or secret is null ,so return");
            return;
        }

        // The current time in milliseconds goes along with the request; the remaining identity
        // calls do the same.
        long nowTime = System.currentTimeMillis();
        HttpRequest2<JSONObject> httpRequest = PassportSdk.getPassportApi().queryAppealStatus(authcookie, nowTime);
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onProgress(e);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                LogUtils2.log("PsdkYouthApi----->", String.valueOf(obj));
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        });
        PassportManager.getSdkExtra().request(httpRequest);
    }

    /**
     * Verifies a birthday and an identity-number tail for the logged-in account. Only the
     * authcookie is checked locally; birthday and tailNum go out as given, even when empty.
     */
    public static void verifyIdentityTailNum2(String birthday, String tailNum, final DataCallback<String> callback) {
        final String authcookie = PsdkUtils.getAuthcookie();
        if (StringUtils2.isEmpty(authcookie)) {
            if (callback != null) {
                callback.onProgress(null);
            }
            LogUtils2.log("PsdkYouthApi----->", "authcookie or secret is null ,so return");
            return;
        }

        long nowTime = System.currentTimeMillis();
        HttpRequest2<JSONObject> httpRequest = PassportSdk.getPassportApi().verifyIdentityTailNum(authcookie, birthday, tailNum, nowTime);
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onProgress(e);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                LogUtils2.log("PsdkYouthApi----->", String.valueOf(obj));
                if ("A00000".equals(code)) {
                    // Here data is read as a string rather than an object and handed to the caller
                    // unchanged.
                    String data = JsonUtils2.readString(obj, "data");
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(httpRequest);
    }

    /**
     * Submits a real name, ID card number and urId for verification. As with the tail check, only
     * the authcookie is validated locally, and on A00000 the caller receives the data object.
     */
    public static void verifyRealName2(String realName, String idCard, String urId,final DataCallback<JSONObject> callback) {
        final String authcookie = PsdkUtils.getAuthcookie();
        if (StringUtils2.isEmpty(authcookie)) {
            if (callback != null) {
                callback.onProgress(null);
            }
            LogUtils2.log("PsdkYouthApi----->", "authcookie or secret is null ,so return");
            return;
        }

        long nowTime = System.currentTimeMillis();
        HttpRequest2<JSONObject> httpRequest = PassportSdk.getPassportApi().verifyRealName(authcookie, realName, idCard, urId, nowTime);
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onProgress(e);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                LogUtils2.log("PsdkYouthApi----->", String.valueOf(obj));
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                if ("A00000".equals(code)) {
                    JSONObject data = JsonUtils2.readObj(obj, "data");
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(httpRequest);
    }

    /**
     * Checks a real name and identity together with swId and verifyType. Unlike the other identity
     * calls, success is reported through the server's msg rather than data.
     */
    public static void checkRealName2(String realName, String identity, String swId, String verifyType, final DataCallback<String> callback) {
        final String authcookie = PsdkUtils.getAuthcookie();
        if (StringUtils2.isEmpty(authcookie)) {
            if (callback != null) {
                callback.onProgress(null);
            }
            LogUtils2.log("PsdkYouthApi----->", "authcookie or secret is null ,so return");
            return;
        }

        long nowTime = System.currentTimeMillis();
        HttpRequest2<JSONObject> httpRequest = PassportSdk.getPassportApi().checkRealName(authcookie, realName, identity, swId, verifyType, nowTime);
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onProgress(e);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                LogUtils2.log("PsdkYouthApi----->", String.valueOf(obj));
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        // The server's msg doubles as the success value; the data field is not
                        // read on this path.
                        callback.onSuccess(msg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(httpRequest);
    }

}
