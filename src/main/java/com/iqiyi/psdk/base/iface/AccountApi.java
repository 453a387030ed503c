/*
 * Wraps two passport requests: an account check that tells whether the account is registered, and
 * a fetch of the supported area codes. Each method gets an unsent request from an annotated
 * service interface and attaches a callback. That callback turns the server reply into calls on
 * the caller's callback, and the request is then handed to the SDK's dispatcher. The account check
 * also sends verify pingbacks and statistics around the call, and it stores the reply's code and
 * message in the shared AccountSession. Callers may pass a null callback, and every branch checks
 * for it.
 */
package com.iqiyi.psdk.base.iface;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.auth.RegionCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AccountSession;
import com.iqiyi.psdk.base.logging.ErrorReporter;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号相关 接口API封装
 */

public class AccountApi {

    /**
     * 检查账号信息
     *
     * @param areaCode 区号
     * @param account  账号
     */

    public static void checkAccount2(final String areaCode, final String account, final ResponseCallback<Boolean> callback) {
        final AccountSession session = AccountSession.getInstance();
        // Marks the start of a verify step for check_account.action; the begin pingback that
        // follows is paired with the success or failed pingback sent from the callback.
        session.startPVerify("psms", "check_account.action");
        Pingback2.sendVerifyBegin("");
        // The third argument "1" is sent as is_reg_confirm.
        HttpRequest2<JSONObject> request = PassportManager.getService(IPBAPI.class).checkAccount(areaCode, account, "1");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Missing keys read as "", so a reply without a code falls into the failure branch
                // with an empty message.
                String code = JsonUtils.getStringOrEmpty(data, "code");
                String msg = JsonUtils.getStringOrEmpty(data, "msg");
                // The session is updated before branching, so it sees the code and message of
                // error replies as well as successful ones.
                session.setTokenAndRegion(code, msg);
                StatisticsState.getInstance().recordResult(code, msg, "check_account.action");
                if ("A00000".equals(code)) {
                    Pingback2.sendVerifySuccess("");
                    // The registered flag comes from "data" and defaults to true when absent; a
                    // msg of "A00302" forces true. For example,
                    // {"code":"A00000","data":false,"msg":"A00302"} yields true.
                    boolean isRegCode = JsonUtils.getBoolean(data, "data", true);
                    if ("A00302".equals(msg)) {
                        isRegCode = true;
                    }
                    if (callback != null) {
                        callback.onSuccess(isRegCode);
                    }
                } else if (callback != null) {
                    // P00159 is handed to the callback as the code itself rather than the message,
                    // and it is pingbacked as a verify success.
                    if ("P00159".equals(code)) {
                        callback.onFailed("P00159");
                        Pingback2.sendVerifySuccess("");
                    } else {
                        callback.onFailed(msg);
                        Pingback2.sendVerifyFailed("", code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                // A transport failure is reported to both ErrorReporter calls before the raw error
                // object reaches the callback.
                ErrorReporter.reportError("", error);
                ErrorReporter.reportFailure("", error,"check_account.action");
                if (callback != null) {
                    callback.onFailed(error);
                }

            }
        });
        // The request is dispatched only after its callback has been attached.
        PassportManager.getSdkExtra().request(request);
    }

    public static void getAreaCodes(int use_case, final RegionCallback callback) {
        // The smart and local fields are fixed at 1; only use_case comes from the caller.
        HttpRequest2<Map<String, List<Region>>> request = PassportManager.getPsdkApi().getAreaCode(1, 1, use_case);
        // The parser builds the region map from the reply, and it is set before dispatch like the
        // callback.
        request.setParser(new com.iqiyi.passportsdk.iface.parser.GetAreaCodeParser(false));
        request.setCallback(new ResponseCallback<Map<String, List<Region>>>() {
            @Override
            public void onSuccess(Map<String, List<Region>> data) {
                // A null map counts as failure. Both failure paths call onFailed with no details,
                // so the caller cannot tell an empty parse from a network error.
                if (data != null) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFailed();
                }

            }
        });
        PassportManager.getSdkExtra().request(request);
    }

}
