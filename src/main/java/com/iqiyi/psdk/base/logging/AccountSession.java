package com.iqiyi.psdk.base.logging;

/**
 * The verification pingback's session (Pingback2's pverify events): startPVerify keeps the
 * verification's type and request as the session's userId and authCookie, which the begin,
 * success and failure events send as their btype and purl; setTokenAndRegion keeps the server's
 * code and message, sent as errcode and errinfo where the failure names none. clear ends the
 * session.
 */
public final class AccountSession {

    private static final AccountSession INSTANCE = new AccountSession();

    private String userId = "";
    private String authCookie = "";
    private String token = "";
    private String region = "";

    public static AccountSession getInstance() {
        return INSTANCE;
    }

    private AccountSession() {
    }

    /** Starts a verification: its type (psms, ...) and the request it goes through. */
    public synchronized void startPVerify(String type, String request) {
        this.userId = type == null ? "" : type;
        this.authCookie = request == null ? "" : request;
        this.token = "";
        this.region = "";
    }

    /** The server's answer code and message of the verification request. */
    public synchronized void setTokenAndRegion(String code, String msg) {
        this.token = code == null ? "" : code;
        this.region = msg == null ? "" : msg;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getAuthCookie() {
        return authCookie;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized String getRegion() {
        return region;
    }

    public synchronized void clear() {
        userId = "";
        authCookie = "";
        token = "";
        region = "";
    }
}
