/*
 * Decides whether a calling app, identified by its agent type, needs authorization. checkAuth
 * first refreshes the auth list through PassportApi. On success the refreshed list from AuthHelper
 * is searched, and on failure the default list is searched instead. The callback receives true
 * when authorization is needed.
 */
package com.iqiyi.passportsdk.interflow;

import com.iqiyi.passportsdk.auth.AuthHelper;
import com.iqiyi.passportsdk.auth.PsdkAppAuthInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.login.SimpleResultCallback;
import com.iqiyi.psdk.base.PsdkUtils;

import java.util.List;

public class InterflowHandler {

    /**
     * The answer arrives asynchronously through the callback, once the refresh succeeds or fails.
     */
    public void checkAuth(final String callAppAgentType, final SimpleResultCallback<Boolean> callback) {
        PassportApi.refreshAuthList(new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                notifyAuthResult(callAppAgentType, true, callback);
            }

            @Override
            public void onFailed(Object error) {
                notifyAuthResult(callAppAgentType, false, callback);
            }
        });


    }

    /**
     * Reports true (authorization needed) unless the agent type is found in the auth list.
     */
    private void notifyAuthResult(String callAppAgentType, boolean isLoginSuccess, final SimpleResultCallback<Boolean> callback) {
        List<PsdkAppAuthInfo> authList;
        if (isLoginSuccess) {
            authList = AuthHelper.getAuthList();
        } else {
            authList = AuthHelper.getDefaultAuthList();
        }
        // A missing or empty list, or an empty agent type, means authorization is needed: an empty
        // callAppAgentType yields true without searching.
        if (authList == null || authList.size() == 0 || PsdkUtils.isEmpty(callAppAgentType)) {
            PassportLog.logDebug("InterflowHandler: ", "callPkgName is empty or authList is empty ,so need Auth");
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        boolean needIqiyiAuth = true;
        // Example: with agent types ["a","b"] in the list, "b" gives false and "c" gives true.
        for (int i = 0; i < authList.size(); i++) {
            if (callAppAgentType.equals(authList.get(i).agentType)) {
                needIqiyiAuth = false;
                break;
            }
        }
        if (callback != null) {
            callback.onResult(needIqiyiAuth);
        }
    }

}
