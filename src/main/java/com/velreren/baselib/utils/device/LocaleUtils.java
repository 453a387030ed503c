/*
 * Resolves the device's current locale and derives the country and a traditional-Chinese check
 * from it. getCountry, getCountryOrDefault and isTraditionalChinese all go through getLocale,
 * which uses getAppLocale. On the first lookup, getAppLocale reads the locale through
 * getDefaultLocale, which falls back to getConfigLocale. It then caches a language-and-country
 * copy in a static field and registers a broadcast receiver once on the application context. When
 * the system locale changes, that receiver refreshes the same static cache, so later lookups
 * return the updated value without querying the system again.
 */
package com.velreren.baselib.utils.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;

public class LocaleUtils {

    /**
     * Set only by registerLocaleReceiver, to whether the last registration attempt succeeded;
     * after a failure it stays false, so a later call tries to register again.
     */
    private static volatile boolean receiverRegistered = false;

    /**
     * Shared cache written by getAppLocale and LocaleChangeReceiver; it keeps only language and
     * country, dropping any script or variant.
     */
    private static Locale currentLocale = null;


    /**
     * Returns an empty string when no locale can be resolved.
     */
    public static String getCountry(Context context) {
        Locale locale = getLocale(context);
        String country = "";
        if (locale != null)
            country = locale.getCountry();
        DebugLog.log("LocaleUtils", "getCountry:", country);

        return country;
    }

    /**
     * The default is used only when the locale is null; a locale whose country is empty still
     * yields "" rather than the default.
     */
    public static String getCountryOrDefault(Context context, String defaultCountry) {
        Locale locale = getLocale(context);
        String country = defaultCountry;
        if (locale != null) {
            country = locale.getCountry();
        }
        DebugLog.log("LocaleUtils", "getCountry:", country);

        return country;
    }

    public static Locale getLocale(Context context) {
       return getAppLocale(context);
    }

    /**
     * Get the locale information from the default locale list,
     * falling back to the configuration locale when none is available.
     */
    public static Locale getDefaultLocale(@NonNull Context context) {
        Locale locale = null;

        // On API 24 and later the first entry of the default LocaleList is the user's top
        // preference; an empty list falls back to Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList ll = LocaleList.getDefault();
            if (null != ll && !ll.isEmpty()) {
                locale = ll.get(0);
                DebugLog.log("LocaleUtils", "get locale from default locale list");
            } else {
                locale = Locale.getDefault();
                DebugLog.log("LocaleUtils", "get locale from default locale above N");
            }

        } else {
            locale = Locale.getDefault();
            DebugLog.log("LocaleUtils", "get locale from default locale below N");
        }

        // Only when both default sources give null is the resources configuration consulted, so
        // the result can still be null.
        if (null == locale) {
            locale = getConfigLocale(context);
        }

        return locale;
    }

    public static Locale getAppLocale(@NonNull Context context) {
        Locale locale;

        // Once cached, the system is not queried again; updates arrive only through
        // LocaleChangeReceiver.
        if (currentLocale != null) return currentLocale;

        locale = getDefaultLocale(context);

        // cache the current locale
        if (null != locale) {
            String language = locale.getLanguage();
            // For example, a default locale of zh_TW with the Hant script is cached as zh_TW. This
            // call returns the full locale, while later calls return the reduced cached copy.
            currentLocale = new Locale(locale.getLanguage(), locale.getCountry());
        }

        // Reached only while the cache is empty, so registration is attempted on the first lookup
        // and again only while the cache stays empty.
        registerLocaleReceiver(context);

        return locale;
    }

    /**
     * 是否为繁体中文
     */
    public static boolean isTraditionalChinese(Context context) {
        boolean isTraditional = false;

        Locale locale = getLocale(context);

        String language = "";
        String country = "";
        boolean languageCondition = false;
        boolean countryCondition = false;
        boolean isTW = false;
        boolean isHK = false;
        boolean isMo = false;

        if (null != locale) {
            language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                languageCondition = language.equalsIgnoreCase("zh");
                DebugLog.log("LocaleUtils", "isTraditional language:", language);
            }

            country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                isTW = country.equalsIgnoreCase("TW");
                isHK = country.equalsIgnoreCase("HK");
                isMo = country.equalsIgnoreCase("MO");
                DebugLog.log("LocaleUtils", "isTW:", isTW);
                DebugLog.log("LocaleUtils", "isHK:", isHK);
                DebugLog.log("LocaleUtils", "isMo:", isMo);
                DebugLog.log("LocaleUtils", "isTraditional country:", country);


                countryCondition = isTW || isHK || isMo;
            }

        }
        // Both must hold: zh_TW, zh_HK and zh_MO give true, while zh_CN or en_HK give false;
        // comparisons ignore case.
        isTraditional = languageCondition && countryCondition;

        DebugLog.log("LocaleUtils", "languageCondition:", languageCondition);
        DebugLog.log("LocaleUtils", "countryCondition:", countryCondition);
        DebugLog.log("LocaleUtils", "isTraditional:", isTraditional);
        return isTraditional;
    }

    /**
     * 地区变化广播接收器
     */
    public static class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (null == intent) return;

            String action = intent.getAction();
            // Other actions are ignored; on a locale change the cache is rebuilt from
            // getDefaultLocale in the same reduced form.
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                Locale locale = getDefaultLocale(context);

                // 获取语言、地区信息
                if (null != locale) {
                    String language = locale.getLanguage();
                    currentLocale = new Locale(locale.getLanguage(), locale.getCountry());
                }
            }
        }
    }

    private static void registerLocaleReceiver(Context context) {
        // Keeps a single receiver for the process, so repeated calls do not stack registrations.
        if (receiverRegistered) return;

        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        LocaleChangeReceiver receiver = new LocaleChangeReceiver();

        boolean success = true;
        try {
            // Registering on the application context ties the receiver to the app's lifetime
            // instead of the caller's component.
            Context appContext = context.getApplicationContext();
            appContext.registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            success = false;
        } catch (RuntimeException e) {
            success = false;
        }

        // Any runtime failure leaves the flag false instead of propagating to the caller.
        receiverRegistered = success;
    }

    public static Locale getConfigLocale(@NonNull Context context) {
        Locale locale = null;

        // Returns null when resources or configuration are unavailable.
        if (null != context.getResources() && null != context.getResources().getConfiguration()) {
            Configuration configuration = context.getResources().getConfiguration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = configuration.getLocales();
                if (null != localeList && !localeList.isEmpty()) {
                    locale = localeList.get(0);
                    DebugLog.log("LocaleUtils", "get locale from configuration local list");
                } else {
                    locale = configuration.locale;
                    DebugLog.log("LocaleUtils", "get locale from configuration local above N");
                }
            } else {
                locale = configuration.locale;
                DebugLog.log("LocaleUtils", "get locale from configuration local below N");
            }
        }

        return locale;
    }
}
