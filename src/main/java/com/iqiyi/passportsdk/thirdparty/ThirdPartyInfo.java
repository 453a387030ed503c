package com.iqiyi.passportsdk.thirdparty;

/**
 * The view side of the third-party sign-in entries on a sign-in page (the page that shows the
 * QQ, WeChat and operator one-tap entries). A host's LiteAccountCallback makes it for the lite
 * panel; the presenter it is handed to drives the sign-ins and tells it how they end.
 */
public interface ThirdPartyInfo {
    void showLoading();

    void dismissLoading();

    /** Signed in; loginType is the way (15 the operator's one-tap sign-in). */
    void onThirdLoginSuccess(int loginType);

    void onThirdLoginFailed(int loginType, String code, String reason);

    /** The third-party account has no passport account yet: offer to register it. */
    void showRegisterDialog(String operation, String msg);

    /** The account must verify a phone before the sign-in ends. */
    void showVerifyPhone();

    /** The sign-in comes from a new device: verify it. */
    void showNewDevice();

    /** The sign-in comes from a new device that is verified on the passport's web page. */
    void showNewDeviceH5();

    /** The account is protected: the sign-in needs the account's phone. */
    void showProtect(String mobileInfo);

    /** The passport has switched this sign-in off: tell the user and leave. */
    void showRemoteSwitchOff(String url, String rpage);
}
