package org.velreren.video.module.api.passport;

/** Stand-in type of the outside sign-in module (not served): the members the pingback reads. */
public interface IPassportApiV2 {
    boolean isVipValid();

    boolean isHuangjinVip();

    boolean isBaijinVip();

    boolean isBaiyinVip();

    boolean isVipSuspended();

    String getAllVipTypes();

    String getUserId();

    /** Fingerprint pay (the device's fingerprint through the sign-in module). */
    void regFingerForPay(org.velreren.video.module.icommunication.Callback<String> callback);

    boolean checkFingerSupportPay();

    void authFingerForPay(String challenge, org.velreren.video.module.icommunication.Callback<String> callback);
}
