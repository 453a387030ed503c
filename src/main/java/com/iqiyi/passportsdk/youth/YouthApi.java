/*
 * Static calls to the account service's youth-mode password and real-name endpoints, each acting
 * for the user whose auth cookie UserInfoHelper.getCookie returns. Each method checks its inputs,
 * builds an HttpRequest2 through PassportSdk.getPassportApi(), attaches a ResponseCallback and
 * only then hands the request to PassportManager.getSdkExtra().request. Results come back through
 * one DataCallback with three outcomes. A reply whose "code" is "A00000" goes to onSuccess with a
 * method-specific payload, and any other code goes to onFailed(code, msg). A transport error, or a
 * blank input that stops the request before it is built, goes to onProgress. Every callback
 * argument may be null.
 */
package com.iqiyi.passportsdk.youth;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.auth.DataCallback;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import org.json.JSONObject;

public class YouthApi {
    /**
     * Sets the youth-mode password to secret. Both secret and the auth cookie must pass
     * PBUtils.isBlank as non-blank, otherwise no request is made. On success the callback receives
     * an empty string, since the reply carries nothing the caller needs.
     */
    public static void setYouthPassword(final String secret, final DataCallback<String> callback) {
        String authcookie = UserInfoHelper.getCookie();
        if (!PBUtils.isBlank(secret) && !PBUtils.isBlank(authcookie)) {
            HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().setYouthPwd(authcookie, secret);
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonData) {
                    // A missing or non-string "code" can never equal "A00000", so such replies
                    // always take the failure branch.
                    String code = JsonUtils.getStringOrEmpty(jsonData, "code");
                    String msg = JsonUtils.getStringOrEmpty(jsonData, "msg");
                    PassportLog.logDebug("PsdkYouthApi----->", String.valueOf(jsonData));
                    // With a null callback the success test fails and the else-if also skips, so
                    // nothing is reported.
                    if ("A00000".equals(code) && callback != null) {
                        callback.onSuccess("");
                    } else if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (callback != null) {
                        callback.onProgress(error);
                    }
                }
            });
            // The callback is set on the request before it is sent, so a reply that arrives
            // quickly still finds its handler.
            PassportManager.getSdkExtra().request(request);
        } else {
            // With no request sent, the caller is told through the same onProgress channel as a
            // network failure, but with a null argument.
            if (callback != null) {
                callback.onProgress((Object) null);
            }
            PassportLog.logDebug("PsdkYouthApi----->", "authcookie or secret is null ,so return");
        }

    }

    /**
     * Asks whether a youth-mode password already exists, which needs only the auth cookie.
     */
    public static void queryIfSetYouthPassword(final DataCallback<Boolean> callback) {
        String authcookie = UserInfoHelper.getCookie();
        if (PBUtils.isBlank(authcookie)) {
            if (callback != null) {
                callback.onProgress((Object) null);
            }
            PassportLog.logDebug("PsdkYouthApi----->", "authcookie is null ,so return");
        } else {
            HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().queryIfSetYouthPwd(authcookie);
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonData) {
                    String code = JsonUtils.getStringOrEmpty(jsonData, "code");
                    String msg = JsonUtils.getStringOrEmpty(jsonData, "msg");
                    PassportLog.logDebug("PsdkYouthApi----->", String.valueOf(jsonData));
                    if ("A00000".equals(code)) {
                        // If the reply has no "data" object or no "has_ym_secret" flag, the false
                        // passed to getBoolean is what gets reported.
                        JSONObject dataJson = JsonUtils.getJsonObject(jsonData, "data");
                        boolean hasYmSecret = JsonUtils.getBoolean(dataJson, "has_ym_secret", false);
                        if (callback != null) {
                            callback.onSuccess(hasYmSecret);
                            // The return keeps a successful reply from also reaching onFailed.
                            // With a null callback the code falls through, and the second null
                            // check keeps that harmless.
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (callback != null) {
                        callback.onProgress(error);
                    }
                }
            });
            PassportManager.getSdkExtra().request(request);
        }

    }

    /**
     * Changes the youth-mode password from secret to newpwd. Only secret and the cookie are
     * checked for blankness, and newpwd is sent exactly as given.
     */
    public static void modifyYouthPassword(final String secret, final String newpwd, final DataCallback<String> callback) {
        String authcookie = UserInfoHelper.getCookie();
        if (!PBUtils.isBlank(secret) && !PBUtils.isBlank(authcookie)) {
            HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().modifyYouthPwd(authcookie, secret, newpwd);
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonData) {
                    String code = JsonUtils.getStringOrEmpty(jsonData, "code");
                    String msg = JsonUtils.getStringOrEmpty(jsonData, "msg");
                    PassportLog.logDebug("PsdkYouthApi----->", String.valueOf(jsonData));
                    // Success yields an empty string. Any other code, including a missing one,
                    // reaches onFailed with the server's msg.
                    if ("A00000".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess("");
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (callback != null) {
                        callback.onProgress(error);
                    }
                }
            });
            PassportManager.getSdkExtra().request(request);
        } else {
            if (callback != null) {
                callback.onProgress((Object) null);
            }
            PassportLog.logDebug("PsdkYouthApi----->", "authcookie or secret is null ,so return");
        }

    }

    /**
     * Checks secret against the stored youth-mode password. On success the callback gets the
     * reply's "data" object, not the whole response.
     */
    public static void verifyYouthPassword(final String secret, final DataCallback<JSONObject> callback) {
        String authcookie = UserInfoHelper.getCookie();
        if (!PBUtils.isBlank(secret) && !PBUtils.isBlank(authcookie)) {
            HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().verifyYouthPwd(authcookie, secret);
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonData) {
                    String code = JsonUtils.getStringOrEmpty(jsonData, "code");
                    String msg = JsonUtils.getStringOrEmpty(jsonData, "msg");
                    PassportLog.logDebug("PsdkYouthApi----->", String.valueOf(jsonData));
                    if ("A00000".equals(code)) {
                        // The "data" object is fetched before the null check on the callback, so
                        // the lookup runs even when nobody will receive it.
                        JSONObject dataJson = JsonUtils.getJsonObject(jsonData, "data");
                        if (callback != null) {
                            callback.onSuccess(dataJson);
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (callback != null) {
                        callback.onProgress(error);
                    }

                }
            });
            PassportManager.getSdkExtra().request(request);
        } else {
            if (callback != null) {
                callback.onProgress((Object) null);
            }

            PassportLog.logDebug("PsdkYouthApi----->", "authcookie or secret is null ,so return");
        }
    }

    /**
     * Fetches the appeal status. Unlike the other calls, onSuccess gets the whole reply whatever
     * its "code" is, so the caller must read "code" itself. onFailed is never called here.
     */
    public static void queryAppealStatus2(final DataCallback<JSONObject> callback) {
        String authcookie = UserInfoHelper.getCookie();
        if (PBUtils.isBlank(authcookie)) {
            if (callback != null) {
                callback.onProgress((Object) null);
            }
            PassportLog.logDebug("PsdkYouthApi----->", "authcookie or secret is null ,so return");
        } else {
            // The nonce is the wall-clock time in milliseconds. Two calls made in the same
            // millisecond, for example both at 1000, send the same nonce.
            final long nonce = System.currentTimeMillis();
            HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().queryAppealStatus(authcookie, nonce);
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonData) {
                    PassportLog.logDebug("PsdkYouthApi----->", String.valueOf(jsonData));
                    if (callback != null) {
                        callback.onSuccess(jsonData);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (callback != null) {
                        callback.onProgress(error);
                    }
                }
            });
            PassportManager.getSdkExtra().request(request);
        }

    }

    /**
     * Sends the tail digits of an identity number, tagged with business_type, for checking. Only
     * the cookie is tested. identity_tail_num and business_type go out unchecked, and each call
     * gets a fresh millisecond nonce.
     */
    public static void verifyIdentityTailNum2(final String identity_tail_num, String business_type, final DataCallback<String> callback) {
        String authcookie = UserInfoHelper.getCookie();
        if (PBUtils.isBlank(authcookie)) {
            if (callback != null) {
                callback.onProgress((Object) null);
            }
            PassportLog.logDebug("PsdkYouthApi----->", "authcookie or secret is null ,so return");
        } else {
            long nonce = System.currentTimeMillis();
            HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().verifyIdentityTailNum(authcookie, identity_tail_num, business_type, nonce);
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonData) {
                    String code = JsonUtils.getStringOrEmpty(jsonData, "code");
                    String msg = JsonUtils.getStringOrEmpty(jsonData, "msg");
                    PassportLog.logDebug("PsdkYouthApi----->", String.valueOf(jsonData));
                    if ("A00000".equals(code)) {
                        // On success "data" is read as a string and passed on as the payload. If
                        // it is absent, the caller gets whatever getStringOrEmpty returns for a
                        // missing key.
                        String id = JsonUtils.getStringOrEmpty(jsonData, "data");
                        if (callback != null) {
                            callback.onSuccess(id);
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (callback != null) {
                        callback.onProgress(error);
                    }
                }
            });
            PassportManager.getSdkExtra().request(request);
        }

    }

    /**
     * Verifies a real name together with identity tail digits against the record drecordid. Only
     * the cookie is checked before sending, and the "data" object of a successful reply is the
     * payload.
     */
    public static void verifyRealName2(final String realname, final String identity_tail_num, final String drecordid, final DataCallback<JSONObject> callback) {
        String authcookie = UserInfoHelper.getCookie();
        if (PBUtils.isBlank(authcookie)) {
            if (callback != null) {
                callback.onProgress((Object) null);
            }
            PassportLog.logDebug("PsdkYouthApi----->", "authcookie or secret is null ,so return");
        } else {
            final long nonce = System.currentTimeMillis();
            HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().verifyRealName(authcookie, realname, identity_tail_num, drecordid, nonce);
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonData) {
                    PassportLog.logDebug("PsdkYouthApi----->", String.valueOf(jsonData));
                    // This method logs the reply before reading code and msg, but it branches on
                    // them just as the other calls do.
                    String code = JsonUtils.getStringOrEmpty(jsonData, "code");
                    String msg = JsonUtils.getStringOrEmpty(jsonData, "msg");
                    if ("A00000".equals(code)) {
                        JSONObject dataJson = JsonUtils.getJsonObject(jsonData, "data");
                        if (callback != null) {
                            callback.onSuccess(dataJson);
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (callback != null) {
                        callback.onProgress(error);
                    }

                }
            });
            PassportManager.getSdkExtra().request(request);
        }
    }

    /**
     * Submits a full real-name check with name, identity number, mobile number and record id, plus
     * a millisecond nonce. Only the cookie must be non-blank.
     */
    public static void checkRealName2(final String realname, final String identity_num, final String mobile_num, final String drecordid, final DataCallback<String> callback) {
        String authcookie = UserInfoHelper.getCookie();
        if (PBUtils.isBlank(authcookie)) {
            if (callback != null) {
                callback.onProgress((Object) null);
            }
            PassportLog.logDebug("PsdkYouthApi----->", "authcookie or secret is null ,so return");
        } else {
            final long nonce = System.currentTimeMillis();
            HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().checkRealName(authcookie, realname, identity_num, mobile_num, drecordid, nonce);
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonData) {
                    String code = JsonUtils.getStringOrEmpty(jsonData, "code");
                    String msg = JsonUtils.getStringOrEmpty(jsonData, "msg");
                    PassportLog.logDebug("PsdkYouthApi----->", String.valueOf(jsonData));
                    if ("A00000".equals(code)) {
                        if (callback != null) {
                            // On success the server's "msg" text is the payload, so the caller
                            // gets the same field whichever way the call ends.
                            callback.onSuccess(msg);
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (callback != null) {
                        callback.onProgress(error);
                    }
                }
            });
            // Sending happens after the callback is attached. The method returns at once, and
            // results arrive later through the callback.
            PassportManager.getSdkExtra().request(request);
        }

    }
}
