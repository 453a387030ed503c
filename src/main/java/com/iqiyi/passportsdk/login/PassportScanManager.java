package com.iqiyi.passportsdk.login;

/**
 * The sign-in kept for a plugin: a sign-in started from a plugin (or by a scan from one) keeps
 * that plugin as where it came from (LoginManager2's plug) until the app resets it through the
 * passport module (action 224).
 */
public class PassportScanManager {

    private static final PassportScanManager INSTANCE = new PassportScanManager();

    private PassportScanManager() {
    }

    public static PassportScanManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the plugin the last sign-in came from. */
    public void resetKeepLoginPlug() {
        LoginManager2.getInstance().setPlug(null);
    }
}
