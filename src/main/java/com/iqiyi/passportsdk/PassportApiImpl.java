/*
 * Implements the passport module's extra API by turning each call into a request on a helper or
 * network API and reporting the outcome through the caller's Callback. Most methods are thin
 * adapters that wrap the Callback in a ResponseCallback. The heavier flows are the device token
 * lookup with its MdeviceManager cache, and the profile edits that compare against the stored
 * UserInfo before calling the server and save it afterwards. The QQ and WeChat flows get auth
 * data, may fetch third-party profile info, and can then apply its icon and nickname. The WeChat
 * flow keeps its one registered broadcast receiver in lastWxCodeReceiver, the only field declared
 * here.
 */
package com.iqiyi.passportsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import app.account.profile.SelfInfoShowHelper;
import app.login.lite.keyboard.AccountUiHelper;
import com.iqiyi.passportsdk.interflowsdk.InterflowHelper;
import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.login.LoginHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.MdeviceRequest;
import com.iqiyi.passportsdk.mdevice.StringCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.AvatarUploader;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

public abstract class PassportApiImpl extends PassportExtraModule {
    public PassportApiImpl() {
    }


    @Override
    public void checkIfNeedGuidForPaopaoAndCallback(final PassportExBean passportExBean, final Callback<Void> callback) {
        // No separate check happens here; the call goes straight to showLiteAccount, which either
        // opens the lite account screen or reports success at once.
        showLiteAccount(passportExBean, callback);
    }

    @Override
    public void doOptLogin(final String isPhone, final Callback callback) {
        LoginHelper.loginWithThrottle(isPhone, callback);
    }

    @Override
    public void doOPTLoginDirect(final String mWay, final Callback callback) {
        LoginHelper.scanAccountGuard(mWay, callback);
    }

    @Override
    public void ott_token_bind(final String thirdUserIdStr, final Callback callback) {
        LoginHelper.ottTokenBind(thirdUserIdStr, callback);
    }

    @Override
    public boolean ifgoAuthrization(String action) {
        return LoginHelper.isAuthorizationAction(action);
    }

    @Override
    public void onAuthorizationResult(int returnCallback, Callback callback) {
        LoginHelper.onAuthorizationResult(returnCallback, callback);
    }

    @Override
    public void isMdevice(final Callback mCallback) {
        // 先判断是否有缓存
        if (MdeviceManager.getInstance().getMdeviceInfoNew() != null && MdeviceManager.getInstance().getMdeviceInfoNew().masterInfo != null) {
            // A cached device info counts only when masterInfo is set; its token is returned
            // without any network call.
            mCallback.onSuccess(MdeviceManager.getInstance().getMdeviceInfoNew().token);
            return;
        }
        MdeviceApiNew.getMdeviceInfo(new ResponseCallback<MdeviceInfoNew>() {
            @Override
            public void onSuccess(MdeviceInfoNew data) {
                // Only a version equal to "A00000" is cached; any other version, like a failed
                // request, reports onFail(null).
                if("A00000".equals(data.version)){
                    // The response is cached even when masterInfo is null, but the cache check
                    // above ignores such an entry, so later calls still go to the network.
                    MdeviceManager.getInstance().setMdeviceInfoNew(data);
                    // 做下请求失败登录的判断
                    if (data != null && data.masterInfo != null) {
                        mCallback.onSuccess(MdeviceManager.getInstance().getMdeviceInfoNew().token);
                    } else {
                        mCallback.onFail(null);
                    }
                }else{
                    mCallback.onFail(null);
                }
            }

            @Override
            public void onFailed(Object object) {
                mCallback.onFail(null);
            }
        });
    }

    @Override
    public void loginAndBind(final String callback, Callback bindCallback) {
        // loginAndBind, baiduBind and customLogin all adapt the caller's Callback through
        // BaiduPassportBinder.wrapCallback; they differ only in which binder entry point receives
        // it.
        BaiduPassportBinder.getInstance().checkCookieAndBind(callback, PassportManager.getAppContext(),
                BaiduPassportBinder.wrapCallback(bindCallback));
    }

    @Override
    public void baiduBind(Bundle bundle, Callback<PassportExBean> bindCallback) {
        BaiduPassportBinder.getInstance().bindAccount(PassportManager.getAppContext(), bundle,
                BaiduPassportBinder.wrapCallback(bindCallback));
    }

    @Override
    public void customLogin(Bundle bundle, Callback loginCallback) {
        BaiduPassportBinder.getInstance().bindWithBundle(bundle, BaiduPassportBinder.wrapCallback(loginCallback));
    }

    @Override
    public void openMainDevice(final Callback<String> callback) {
        // The listener is set on MdeviceManager before the account activity is launched; its
        // onSuccess forwards the string only when a callback was given.
        MdeviceManager.getInstance().setListener(new StringCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
        AccountUiHelper.toAccountActivity(PassportManager.getAppContext(), 43);
    }

    @Override
    public void sendBaiduAtoken() {
        //让华为1准机不发送接口
        if (PassportManager.isLoggedIn() && !PBUtils.isEmuiReflect()) {
            InterflowHelper.requestOptToken(new InterflowTokenCallback() {
                @Override
                public void onFail() {
                    PassportLogger.log("sendBaiduAtoken", "generate_opt onFail");
                }

                @Override
                public void onGetInterflowToken(String token) {
                    AltPingbackSender.sendPassportAct("token_tobd", "");
                    PassportLogger.logFormatted("sendBaiduAtoken", "调用了SapiAccountManager.getInstance().getAccountService().setIqiyiAccessToken: ", token);
                    // The token is handed to the configured account service; a failure is only
                    // logged, and this method has no callback, so callers get no result either
                    // way.
                    PassportManager.getConfig().getAccountService().setAccessToken(token);
                }
            });
        } else {
            PassportLogger.log("sendBaiduAtoken", "华为手机不调generate_opt接口");
        }
    }

    /**
     * The QQ entry points differ only in their flags: getInfoFromQQ fetches the profile JSON and
     * returns it, importInfoFromQQ fetches it and applies its icon and nickname, and
     * obtainQqAuthInfo returns just uid, access_token and expires_in.
     */
    @Override
    public void getInfoFromQQ(final Callback<String> callback) {
        requestQqInfo(callback, false);
    }

    @Override
    public void importInfoFromQQ(final Callback<String> callback) {
        requestQqInfo(callback, true);
    }

    @Override
    public void obtainQqAuthInfo(final Callback<String> callback) {
        requestQqAuth(callback, true, false);
    }

    /**
     * The WeChat flags mirror the QQ ones: obtainWxAuthInfo returns the raw code and error fields,
     * getInfoFromWx returns the fetched profile JSON, and importInfoFromWx applies its icon and
     * nickname.
     */
    @Override
    public void obtainWxAuthInfo(final Callback<String> callback) {
        requestWxAuth(callback, true, false);
    }

    @Override
    public void getInfoFromWx(final Callback<String> callback) {
        requestWxInfo(callback, false);
    }

    @Override
    public void importInfoFromWx(final Callback<String> callback) {
        requestWxInfo(callback, true);
    }

    @Override
    public void updatePersonalInfo(String school, String cityCode, String descripition, String birth, String gender,
                                   final String userName, final Callback<String> callback) {
        // The fields pass through unchanged; callback is called without a null check on both
        // outcomes, so it must not be null, and the same holds in getCityList.
        PassportExtraApi.updatePersonalInfoPaopao(school, cityCode, descripition, birth,
                gender, userName, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFail(error);
                    }
                });
    }

    @Override
    public void getCityList(final Callback<JSONObject> callback) {
        PassportExtraApi.getCityList(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
            }
        });
    }

    @Override
    public void importContacts(String extendInfo, final Callback callback) {
        PassportExtraApi.importContacts(extendInfo, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    @Override
    public void getDeviceProtectStatus(final Callback callback) {
        MdeviceRequest.fetchDeviceProtectStatus(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    @Override
    public void modifyUserIcon(String iconUrl, final Callback<String> callback) {
        // The upload needs the login cookie, so a blank cookie fails at once without any network
        // call.
        String authCookie = UserInfoHelper.getCookie();
        if (PBUtils.isBlank(authCookie)) {
            PassportLogger.log("passportModule", "authCookie is null");
            deliverFailure(callback, "authCookie is null, need login");
            return;
        }
        AvatarUploader.postAvatarFile(iconUrl, authCookie, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The upload response JSON is turned back into a string for parsePicUrl; a blank
                // URL means the upload gave no address, and that counts as a failure.
                String avaUrl = AvatarUploader.parsePicUrl(String.valueOf(data));
                if (PBUtils.isBlank(avaUrl)) {
                    deliverFailure(callback, "upload failed");
                    PassportLogger.log("passportModule", "upload return iconUrl is empth");
                    return;
                }

                String userIcon = PassportSdkMain.getCurrentUser().getLoginResponse().icon;

                // If the uploaded file's URL already equals the stored icon, success is reported
                // with null data and modify_icon is skipped.
                if (avaUrl.equals(userIcon)) {
                    deliverSuccess(callback, null);
                    PassportLogger.log("passportModule", "iconUrl is the same with the user");
                    return;
                }
                // userName is null because only the icon changes; modifyIcon saves the URL into
                // the stored UserInfo before reporting.
                modifyIcon(avaUrl, null, callback);

            }

            @Override
            public void onFailed(Object error) {
                deliverFailure(callback, error);
            }
        });
    }

    @Override
    public void modifyUsername(final String username, final Callback<String> callback) {
        // A blank name fails at once, and a name equal to the stored uname succeeds with empty
        // data; neither sends a request.
        if (PBUtils.isBlank(username)) {
            deliverFailure(callback, "userName is null");
            return;
        }

        if (username.equals(PassportSdkMain.getCurrentUser().getLoginResponse().uname)) {
            deliverSuccess(callback, "");
            PassportLogger.log("passportModule", "userName is equal with the User");
            return;
        }

        PassportExtraApi.updateUserName(username, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                String code = data;

                if (PBUtils.isBlank(code)) {
                    deliverFailure(callback, "");
                    return;
                }

                // Only the exact string "success" updates the stored user: uname is set, the nick
                // flag is cleared and UserInfo is saved, all before the caller hears success.
                if ("success".equals(code)) {
                    UserInfo userInfo = PassportManager.getUserInfo();
                    userInfo.getLoginResponse().uname = username;
                    UserPrefs.setNick(false);
                    PassportManager.saveUserInfo(userInfo);
                    deliverSuccess(callback, "");
                } else {
                    //P00181
                    String errorMsg = null;
                    // For codes starting with "P00181", the text after the first '#' is returned;
                    // "P00181#msg" yields "msg", and with no '#' indexOf gives -1, so substring(0)
                    // returns the whole code.
                    if (code.startsWith("P00181")) {
                        errorMsg = code.substring(code.indexOf("#") + 1);
                    } else {
                        errorMsg = code;
                    }

                    deliverFailure(callback, errorMsg);
                }
            }

            @Override
            public void onFailed(Object error) {
                // When the request fails, the attempted name is stored through
                // LoginState.setCaptcha before the error is passed on; modifyIcon and
                // modifyIconAndName do the same.
                LoginState.getInstance().setCaptcha(username);
                deliverFailure(callback, error);
            }
        });
    }

    /**
     * Each of these default checks reads a UserPrefs flag; the province-or-city check is true when
     * either one is missing.
     */
    @Override
    public boolean isNameDefault() {
        return UserPrefs.isNickMissing();
    }

    @Override
    public boolean isIconDefault() {
        return UserPrefs.isIconMissing();
    }

    @Override
    public boolean isGenderDefault() {
        return UserPrefs.needsGender();
    }

    @Override
    public boolean isBirthDefault() {
        return UserPrefs.needsBirthday();
    }

    @Override
    public boolean isProvinceOrCityDefault() {
        return UserPrefs.isProvinceMissing() || UserPrefs.isCityMissing();
    }

    @Override
    public boolean isIntroDefault() {
        return UserPrefs.needsSelfIntro();
    }

    //是否需要个人信息
    @Override
    public void checkNeedModifySelfInfo(PassportExBean exBean, Callback<String> callback) {
        // exBean and its bundle must not be null. An absent key reads as 0 from getInt, which
        // skips the freeze window and goes straight to the completion check.
        int contralValue = exBean.bundle.getInt("psdk_key_freeze_time");

        // A negative value turns the check off: P90 is reported and nothing else happens.
        if (contralValue < 0) {
            deliverSuccess(callback, "P90");
            return;
        }

        long currentTime = System.currentTimeMillis();

        // 冻结时长以小时计
        if (contralValue > 0) {
            // Hours become milliseconds in long arithmetic: 24 gives 24 * 3,600,000 = 86,400,000
            // ms. While the last completion lies within that span, P91 is reported.
            long curDate = contralValue * 60L * 60 * 1000;
            long lastCompleteTime = PassportSpUtils.getLastCompleteUserInfoTime();
            if ((currentTime - lastCompleteTime) <= curDate) {
                deliverSuccess(callback, "P91");
                return;
            }
        }

        // P92 is reported first, then the current time is stored so a new freeze window starts
        // now. showLiteAccount runs next and calls the same callback again with onSuccess(null),
        // either at once or from the registered login callback.
        if (SelfInfoShowHelper.needSelfInfoCompletion()) {
            deliverSuccess(callback, "P92");//需要完善
            PassportSpUtils.setLastCompleteUserInfoTime(currentTime);
            LoginState.getInstance().setSmsLogin(false);
            showLiteAccount(exBean, callback);
        } else {
            deliverSuccess(callback, "P93"); //不需要完善;
        }
    }


    /**
     * The success and failure helpers ignore a null callback, so the WeChat receiver can pass
     * callbacks read from a SoftReference that may already be cleared.
     */
    private static void deliverSuccess(Callback<String> callback, String data) {
        notifySuccess(callback, data);
    }

    private static void deliverFailure(Callback<String> callback, Object error) {
        if (callback != null) {
            callback.onFail(error);
        }
    }


    private static void notifySuccess(Callback<String> callback, String data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    private void requestQqInfo(final Callback<String> callback, final boolean returnInfo) {
        requestQqAuth(callback, false, returnInfo);
    }

    /**
     * isAuthOnly chooses the result: true returns the auth fields as JSON and shows no toast on
     * failure, while false goes on to fetchThirdInfo with type 4 and shows a toast on failure.
     * returnInfo is only passed through.
     */
    private void requestQqAuth(final Callback<String> callback, final boolean isAuthOnly, final boolean returnInfo) {
        PassportManager.getConfig().getAccountService().requestAuthBundle(PassportManager.getAppContext(),
                new ResponseCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle data) {
                        // A null bundle is handled like a failed request; in the auth-only case
                        // the error message stays empty.
                        if (data == null) {
                            String errorMsg = "";
                            if (!isAuthOnly) {
                                errorMsg = PassportManager.getAppContext().getString(R.string.psdk_auth_err);
                                ToastHelper.showToast(PassportManager.getAppContext(), errorMsg);
                            }
                            deliverFailure(callback, errorMsg);
                            return;
                        }
                        String qquid = data.getString("uid");
                        String accessToken = data.getString("access_token");
                        String qqexpiredTime = data.getString("expires_in");

                        if (isAuthOnly) {
                            // getString gives null for a missing bundle entry, and org.json put
                            // with a null value removes the key, so such fields are absent from
                            // the result.
                            JSONObject authResponse = new JSONObject();
                            try {
                                authResponse.put("uid", qquid);
                                authResponse.put("access_token", accessToken);
                                authResponse.put("expires_in", qqexpiredTime);
                            } catch (JSONException e) {
                                ExceptionHelper.printException(e);
                            }
                            String result = String.valueOf(authResponse);
                            PassportLogger.log("passport_extraModule", "obtainInfoFromQQ : " + result);
                            deliverSuccess(callback, result);
                            return;
                        }
                        fetchThirdInfo(4, qquid, accessToken, "",
                                returnInfo, callback);
                    }

                    @Override
                    public void onFailed(Object error) {
                        String errorMsg = "";
                        if (!isAuthOnly) {
                            errorMsg = PassportManager.getAppContext().getString(R.string.psdk_auth_err);
                            ToastHelper.showToast(PassportManager.getAppContext(), errorMsg);
                        }
                        deliverFailure(callback, errorMsg);
                    }
                });
    }

    /**
     * type is passed through untouched; the shown callers use the openId and token for QQ and only
     * the code for WeChat, leaving the other arguments empty.
     */
    private void fetchThirdInfo(int type, String openId, String token, String wxCode, final boolean returnInfo, final Callback<String> callback) {
        PassportExtraApi.thirdExtInfo(type, openId, token, wxCode, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    deliverFailure(callback, "");
                    return;
                }

                // A missing icon or nickname becomes an empty string, which modifyIconAndName
                // treats as unchanged.
                String avatarUrl = JsonUtils.getStringOrEmpty(data, "icon");
                String userName = JsonUtils.getStringOrEmpty(data, "nickname");

                // With returnInfo true, the icon and name are applied to the account; otherwise
                // the whole profile JSON is returned as a string.
                if (returnInfo) {
                    modifyIconAndName(avatarUrl, userName, callback);
                } else {
                    deliverSuccess(callback, String.valueOf(data));
                }
            }

            @Override
            public void onFailed(Object error) {
                deliverFailure(callback, error);
            }
        });
    }

    private void modifyIconAndName(final String avatarUrl, final String userName, final Callback callback) {
        // The current user and its login response are read without a null check, so a logged-in
        // user is expected here.
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        UserInfo.LoginResponse response = userInfo.getLoginResponse();
        boolean iconUnchanged = PBUtils.isBlank(avatarUrl) || avatarUrl.equals(response.icon);
        // This compares userName against uname, so nameUnchanged is true for a non-blank name
        // only when it equals the current uname.
        boolean nameUnchanged = PBUtils.isBlank(userName) || userName.equals(response.uname);
        // When both changed, the icon is updated first, and only its success starts
        // modifyUsername, which then answers the caller; a failed icon update stops the chain.
        if (!iconUnchanged && !nameUnchanged) {
            modifyIcon(avatarUrl, userName, new Callback<String>() {
                @Override
                public void onFail(Object error) {
                    LoginState.getInstance().setCaptcha(userName);
                    deliverFailure(callback, error);
                }

                @Override
                public void onSuccess(String data) {
                    UserPrefs.setIcon(false);
                    modifyUsername(userName, callback);
                }
            });
            return;
        }

        // With nothing to change, the call succeeds with empty data and no request is sent.
        if (iconUnchanged && nameUnchanged) {
            deliverSuccess(callback, "");
            return;
        }

        // Only the name differs, so modifyUsername does the compare and the request.
        if (iconUnchanged) {
            modifyUsername(userName, callback);
            return;
        }

        // Only the icon differs; userName is still passed so that a failure records it through
        // setCaptcha.
        modifyIcon(avatarUrl, userName, callback);
    }

    /**
     * The lite account screen opens only when the profile still needs completion, and the caller
     * is then answered later by the login success callback. Otherwise callback.onSuccess(null)
     * runs at once, so callback must not be null on that path.
     */
    protected void showLiteAccount(final PassportExBean exBean, final Callback callback) {
        if (SelfInfoShowHelper.needSelfInfoCompletion()) {
            registerLoginCallback(callback);

            String title = "";
            String rpage = "";
            String block = "";
            String rseat = "";

            // Without exBean all four values stay empty strings; with exBean but no bundle they
            // become null.
            if (exBean != null) {
                title = exBean.bundle != null ? exBean.bundle.getString("psdk_key_title") : null;
                rpage = exBean.bundle != null ? exBean.bundle.getString("rpage") : null;
                block = exBean.bundle != null ? exBean.bundle.getString("block") : null;
                rseat = exBean.bundle != null ? exBean.bundle.getString("rseat") : null;
            }

            LiteAccountActivity.show(PassportManager.getAppContext(), title, 34, rpage, block, rseat, true);
        } else {
            callback.onSuccess(null);
        }
    }

    private void modifyIcon(final String iconUrl, final String userName, final Callback<String> callback) {
        PassportExtraApi.modify_icon(iconUrl, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                UserPrefs.setIcon(false);
                // The stored user is reloaded and saved with the new icon URL, so local state
                // matches the server before success is reported.
                UserInfo user = PassportManager.getUserInfo();
                user.getLoginResponse().icon = iconUrl;
                PassportManager.saveUserInfo(user);
                deliverSuccess(callback, "");
            }

            @Override
            public void onFailed(Object error) {
                LoginState.getInstance().setCaptcha(userName);
                deliverFailure(callback, error);
            }
        });
    }

    /**
     * The wrapper clears itself from LoginState after its first success, so the caller is answered
     * at most once per registration and a later login does not reach it.
     */
    protected void registerLoginCallback(final Callback callback) {
        LoginState.getInstance().setSuccessCallback(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(null);
                }

                LoginState.getInstance().setSuccessCallback(null);
            }
        });
    }

    private void requestWxInfo(final Callback<String> callback, final boolean returnInfo) {
        requestWxAuth(callback, false, returnInfo);
    }

    /**
     * The receiver of the last WeChat request; the next request unregisters it.
     */
    private GetWxCodeReceiver lastWxCodeReceiver;

    /**
     * The receiver is registered before auth starts so the broadcast with the code cannot be
     * missed. If starting auth fails, the receiver stays registered until a broadcast arrives or
     * the next request replaces it.
     */
    private void requestWxAuth(final Callback<String> callback, final boolean resultOnly, final boolean returnInfo) {
        // An earlier request still waiting loses its receiver here, so its callback is never
        // called.
        if (lastWxCodeReceiver != null) {
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).unregisterReceiver(lastWxCodeReceiver);
        }
        GetWxCodeReceiver getWxCodeReceiver = new GetWxCodeReceiver(callback, resultOnly, returnInfo);
        lastWxCodeReceiver = getWxCodeReceiver;
        LocalBroadcastManager.getInstance(PassportManager.getAppContext()).registerReceiver(getWxCodeReceiver,
                new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        // When the auth cannot start, onFail(null) is reported at once; the log line records the
        // outcome either way.
        boolean authResult = PassportHelper.authFromWechat();
        if (!authResult && callback != null) {
            callback.onFail(null);
        }

        PassportLogger.log("passport_extraModule", "obtainInfoFromWx, authResult : " + authResult);
    }

    // 接收微信授权返回的 code
    private class GetWxCodeReceiver extends BroadcastReceiver {
        /**
         * Held softly, so the garbage collector may clear the callback before the code arrives;
         * the deliver helpers then get null and do nothing.
         */
        SoftReference<Callback<String>> callbackSoftReference;
        boolean resultOnly;
        boolean returnInfo;

        GetWxCodeReceiver(Callback<String> callback, boolean resultOnly, boolean returnInfo) {
            this.callbackSoftReference = new SoftReference<>(callback);
            this.resultOnly = resultOnly;
            this.returnInfo = returnInfo;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself first, so each one handles at most one broadcast.
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).unregisterReceiver(this);

            String wxCode = "";
            if (intent != null) {
                wxCode = intent.getStringExtra("code");
                String wxErrCode = intent.getStringExtra("wx_error_code");
                String wxErrMsg = intent.getStringExtra("wx_error_msg");

                // In resultOnly mode the code and error fields are returned as they are, even when
                // the code is missing.
                if (resultOnly) {
                    JSONObject wxAuthResponse = new JSONObject();
                    try {
                        wxAuthResponse.put("code", wxCode);
                        wxAuthResponse.put("wx_error_code", wxErrCode);
                        wxAuthResponse.put("wx_error_msg", wxErrMsg);
                    } catch (JSONException e) {
                        ExceptionHelper.printException(e);
                    }

                    String result = String.valueOf(wxAuthResponse);
                    PassportLogger.log("passport_extraModule", "obtain wxAuthInfo  Success: " + result);
                    deliverSuccess(callbackSoftReference.get(), result);
                    return;
                }

                // A non-blank code goes to fetchThirdInfo with type 29 and an empty openId and
                // token.
                if (!PBUtils.isBlank(wxCode)) {
                    PassportLogger.log("passport_extraModule", "GetWxCodeReceiver wxCode is : " + wxCode);
                    fetchThirdInfo(29, "", "", wxCode, returnInfo, callbackSoftReference.get());
                    return;
                }
            }

            PassportLogger.log("passport_extraModule", "intent is null or wxCode is null");
            // In resultOnly mode this is reached only when the intent is null, and the caller then
            // gets success with an empty string. Other callers get a toast and a failure carrying
            // the same message.
            if (resultOnly) {
                PassportLogger.log("passport_extraModule", "obtain wxAuthInfo failed");
                deliverSuccess(callbackSoftReference.get(), "");
            } else {
                String errorMsg = PassportManager.getAppContext().getString(R.string.psdk_auth_err);
                ToastHelper.showToast(PassportManager.getAppContext(), errorMsg);
                deliverFailure(callbackSoftReference.get(), errorMsg);
            }
        }
    }
}
