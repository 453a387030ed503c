/*
 * Wraps two SharedPreferences files: the default file when isDefault is true and the pay file
 * otherwise. When a caller passes a null context, PayManager's application context is used
 * instead. Writes use commit, so they finish before the call returns. getCupidFv caches a value
 * and its millisecond timestamp from the default file in static fields and deletes both once they
 * are three days old, while checkAndMark records first-seen keys in the pay file.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.basepay.pay.PayManager;

public class PrefsStore {
    private static String PREF_NAME = "pay_sharepref";
    private static String DEFAULT_PREF_NAME = "default_sharePreference";

    /**
     * Shared cache for getCupidFv; an empty value or a zero timestamp means not loaded, which
     * forces a reread on the next call.
     */
    private static String cupidFv = "";
    private static long  cupidTimestamp = 0;
    public static String getCupidFv() {
        Context context = PayManager.getInstance().appContext;
        // The store is reread whenever either cached part is missing, so an absent value costs a
        // preference read on every call.
        if (StringUtils2.isEmpty(cupidFv) || cupidTimestamp == 0) {
            cupidFv = getString3(context, "AD_CUPID_FV", null, true);
            cupidTimestamp = ValueParser.parseLong(getString3(context, "AD_CUPID_TIMESTAMP", "0", true), 0);
        }
        if (!StringUtils2.isEmpty(cupidFv) && cupidTimestamp != 0) {
            // Integer division truncates, so 2.9 days gives 2 and the value is kept. A timestamp
            // less than a day in the future gives 0 and is kept too; only a full day ahead makes
            // days negative.
            long days = (System.currentTimeMillis() - cupidTimestamp)/(3600*24*1000);
            // The stored value expires after three days or when the clock went back.
            if (days >= 3 || days < 0) {
                remove(context, "AD_CUPID_FV", true);
                remove(context, "AD_CUPID_TIMESTAMP", true);
                cupidFv = null;
                cupidTimestamp = 0;
            }
        }
        return cupidFv;
    }

    /**
     * Returns false the first time a key is seen and stores "yes" under it in the pay file, then
     * true on later calls. contains2 checks that same file, so the two stay paired.
     */
    public static boolean checkAndMark(Context context, String key) {
        if (contains2(context, key)) {
            return true;
        }
        putString(context, key, "yes", false);
        return false;
    }

    /**
     * Looks only in the pay file, never the default one, and answers false when no context is
     * available.
     */
    public static boolean contains2(Context context, String name) {
        if (context == null) {
            context = PayManager.getInstance().appContext;
        }
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return sp.contains(name);
        }
        return false;
    }

    public static void putString(Context context, String key, String value, boolean isDefault) {
        if (context == null) {
            context = PayManager.getInstance().appContext;
        }
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(isDefault ? DEFAULT_PREF_NAME : PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getString3(Context context, String key, String defValue, boolean isDefault) {
        if (context == null) {
            context = PayManager.getInstance().appContext;
        }
        String prefName = PREF_NAME;
        if (isDefault) {
            prefName = DEFAULT_PREF_NAME;
        }
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            return sp.getString(key, defValue);
        }
        // With no context this returns null, not defValue.
        return null;
    }

    public static void remove(Context context, String key, boolean isDefault) {
        if (context == null) {
            context = PayManager.getInstance().appContext;
        }
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(isDefault ? DEFAULT_PREF_NAME : PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
