package org.velreren.context.mode;

import java.util.Locale;

/**
 * The app's area mode (mainland or Taiwan) and language (simplified or traditional Chinese). The
 * app may set a provider (ContextProviderMgr); without one both follow the device's locale.
 */
public class ModeContext {
    public static final int AREA_MODE_CN = 0;
    public static final int AREA_MODE_TW = 1;

    /** Supplies the modes where the app decides them itself. */
    public interface IModeProvider {
        boolean isTaiwanMode();

        boolean isTraditional();

        String getSysLangString();
    }

    private static volatile IModeProvider sModeProvider;

    public static void setModeProvider(IModeProvider provider) {
        sModeProvider = provider;
    }

    public static boolean isTaiwanMode() {
        IModeProvider provider = sModeProvider;
        if (provider != null) {
            return provider.isTaiwanMode();
        }
        return "TW".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** Traditional Chinese: zh with the Hant script, or zh in Taiwan, Hong Kong or Macao. */
    public static boolean isTraditional() {
        IModeProvider provider = sModeProvider;
        if (provider != null) {
            return provider.isTraditional();
        }
        Locale locale = Locale.getDefault();
        if (!"zh".equalsIgnoreCase(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        return "Hant".equalsIgnoreCase(locale.getScript()) || "TW".equalsIgnoreCase(country)
                || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country);
    }

    public static boolean isSimplified() {
        return !isTraditional();
    }

    /** The device language as language_COUNTRY, e.g. zh_CN. */
    public static String getSysLangString() {
        IModeProvider provider = sModeProvider;
        if (provider != null) {
            return provider.getSysLangString();
        }
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country == null || country.length() == 0 ? locale.getLanguage()
                : locale.getLanguage() + "_" + country;
    }

    public static int getAreaModeCode() {
        return isTaiwanMode() ? AREA_MODE_TW : AREA_MODE_CN;
    }

    public static String getAreaModeString() {
        return isTaiwanMode() ? "tw" : "cn";
    }

    /** The mode sent with pingbacks: area and language, e.g. cn_s, tw_t. */
    public static String getPingbackMode() {
        return getAreaModeString() + "_" + (isTraditional() ? "t" : "s");
    }
}
