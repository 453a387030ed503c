package com.iqiyi.passportsdk.thirdparty;

/**
 * How a passport sign-in with a third party's answer (an SNS token, an open id) ends: signed in;
 * the account must verify a phone; a new device to verify (on a page or the passport's web page);
 * a protected account; the sign-in switched off; no account yet (offer to register); failed.
 * beforeLogin comes first, when the request goes out.
 */
public interface ThirdPartyLoginListener {
    void beforeLogin();

    void onSuccess();

    void onMustVerifyPhone();

    void onNewDevice();

    void onNewDeviceH5();

    void onProtect(String mobileInfo);

    void onRemoteSwitchOff(String code, String msg);

    void onShowRegisterDialog(String code, String msg);

    void onFailed(String code, String msg);
}
