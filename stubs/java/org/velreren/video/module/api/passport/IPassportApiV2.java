package org.velreren.video.module.api.passport;

/** Stand-in type of the outside sign-in module (not served): the members the pingback and the player's passport bridge read. */
public interface IPassportApiV2 {
    boolean isVipValid();

    boolean isHuangjinVip();

    boolean isBaijinVip();

    boolean isBaiyinVip();

    boolean isVipSuspended();

    String getAllVipTypes();

    String getUserId();

    /** The sign-in state and the user's account, as the player's passport bridge reads them. */
    String getAuthcookie();

    int getLoginType();

    String getUserIcon();

    String getUserName();

    String getVipDeadline();

    String getVipLevel();

    boolean isFunVip();

    boolean isLogin();

    boolean isSportVip();

    boolean isStudentVip();

    boolean isVipVaildByType(String vipType);

    boolean isTaiwanVip();

    boolean isTennisVip();

    /** Fingerprint pay (the device's fingerprint through the sign-in module). */
    void regFingerForPay(org.velreren.video.module.icommunication.Callback<String> callback);

    boolean checkFingerSupportPay();

    void authFingerForPay(String challenge, org.velreren.video.module.icommunication.Callback<String> callback);
}
