/*
 * Host account, device and app values plus navigation actions, which BaseInfoUtils forwards to.
 * PayManager.init refuses a config without this provider, and its isDebug sets the log level.
 * toWebview takes the PayConfig from the payconfig package, a different class from the pay
 * package's PayConfig.
 */
package com.iqiyi.basepay.pay.api;

import android.app.Activity;
import android.content.Context;
import com.iqiyi.basepay.payconfig.PayConfig;

public interface BaseInfoApi {

    String getSource();

    String getAppKey();

    String getUserName();

    String getUserPhone();

    boolean isLoggedIn();

    boolean isDebug();

    boolean isGoogleChannel();

    String getUserId();
    String getAuthToken();

    String getQiyiId();

    String getPartnerId();

    String getSignature();

    String getClientVersion();

    String getPtid();

    String getDeviceId();

    String getSessionId();

    String getDfp();

    void toWebview(Context context, PayConfig payConfig);

    int getVipType();

    void loginUser(Activity activity, boolean changeAccount);

    void bindPhone(Activity activity);

    void toRegisterPage(Context context, String uid, String agent);
}
