package com.iqiyi.finance.bankcardscan.helper;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The card scan library's bridge to the app that hosts it: the host installs one before it opens
 * the scanner (the scanner closes at once without it), and the scanner asks it for what only the
 * host has: its toasts, its page reports, the user's auth cookie and the sign of the recognition
 * request.
 */
public abstract class ScanHelper {

    private static volatile ScanHelper instance;

    public static void setInstance(ScanHelper helper) {
        instance = helper;
    }

    public static ScanHelper getInstance() {
        return instance;
    }

    /** Sets up the scan screen's window the host's way before its layout is set. */
    public abstract void initActivity(Activity activity);

    public abstract void showToast(Context context, int resId);

    public abstract void reportPage(String rpage);

    public abstract String getAuthCookie();

    /** The sign of a request's parameters, keyed with key. */
    public abstract String generateSign(Map<String, String> params, String key);
}
