/*
 * Forwards plugin login, payment and verify requests through the plugin API from the
 * PassportManager config. Each kind uses its own fixed request code, and results come back through
 * the supplied callback.
 */
package com.iqiyi.passportsdk.thirdparty.fingerlogin;

import com.iqiyi.psdk.base.PassportManager;

import org.velreren.video.module.icommunication.Callback;

public class PluginLoginRequests {
    /**
     * Login always goes through sendPluginRequest with signing off, while payment and verify use
     * sendRequest with the caller's needSign.
     */
    public static void requestPluginLogin(String launchUrl, Callback<String> callback){
        PassportManager.getConfig().getPluginApi().sendPluginRequest(launchUrl, false, 45057, callback);
    }

    public static void requestPluginPayment(String data, boolean needSign, Callback<String> callback){
        PassportManager.getConfig().getPluginApi().sendRequest(data, needSign, 45058, callback);
    }

    public static void requestPluginVerify(String challenge, boolean needSign, Callback<String> callback){
        PassportManager.getConfig().getPluginApi().sendRequest(challenge, needSign, 45059, callback);
    }
}
