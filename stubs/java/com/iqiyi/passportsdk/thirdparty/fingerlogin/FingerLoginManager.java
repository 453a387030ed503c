package com.iqiyi.passportsdk.thirdparty.fingerlogin;

import com.iqiyi.passportsdk.auth.SimpleCallback;

/**
 * Stand-in for the device fingerprint sign-in service (the FIDO authenticator the fingerprint
 * plugin brings; not in this app: AuthSession's plugin is off): fingerprint sign-in is not
 * supported, no fingerprint ever matches, and every registration or sign-in request fails with
 * code "-1". The prompt's shown flag and the opened flag are kept for the pages that set them.
 */
public class FingerLoginManager {
    private static final String UNSUPPORTED_CODE = "-1";
    private static final String UNSUPPORTED_MSG = "fingerprint sign-in is not supported on this device";

    private static boolean dialogShown;
    private static boolean fingerOpened;

    public static boolean isFingerLoginSupported() {
        return false;
    }

    /** The authenticator is never ready here. */
    public static boolean isInitialized() {
        return false;
    }

    public static void initialize() {
    }

    public static boolean isFingerMatched() {
        return false;
    }

    public static synchronized boolean isDialogShown() {
        return dialogShown;
    }

    public static synchronized void setDialogShown(boolean shown) {
        dialogShown = shown;
    }

    public static synchronized void setFingerOpened(boolean opened) {
        fingerOpened = opened;
    }

    public static synchronized boolean isFingerOpened() {
        return fingerOpened;
    }

    /** Forgets the fingerprint sign-in set up on this device. */
    public static synchronized void clearFingerData() {
        fingerOpened = false;
    }

    public static void registerFinger(String request, int type, SimpleCallback callback) {
        refuse(callback);
    }

    public static void requestRegister(String token, SimpleCallback callback) {
        refuse(callback);
    }

    public static void requestAuthRegister(String scope, SimpleCallback callback) {
        refuse(callback);
    }

    public static void preRegisterIqiyiFinger(String token, SimpleCallback callback) {
        refuse(callback);
    }

    public static void registerIqiyiFinger(String deviceId, String fingerPrint, SimpleCallback callback) {
        refuse(callback);
    }

    public static void loginByFinger(String challenge, String response, SimpleCallback callback) {
        refuse(callback);
    }

    public static void loginByIqiyiFinger(String token, String authToken, SimpleCallback callback) {
        refuse(callback);
    }

    public static void requestFingerLogin(String challenge, String extra, SimpleCallback callback) {
        refuse(callback);
    }

    public static void confirmIqiyiFinger(String challenge, SimpleCallback callback) {
        refuse(callback);
    }

    private static void refuse(SimpleCallback callback) {
        if (callback != null) {
            callback.onFailed(UNSUPPORTED_CODE, UNSUPPORTED_MSG);
        }
    }

    private FingerLoginManager() {
    }
}
