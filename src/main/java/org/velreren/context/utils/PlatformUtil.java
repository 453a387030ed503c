/*
 * Resolves the identifiers this app reports about its own build: pingback ids, platform ids and
 * codes, player ids, agent types, channel keys, boss platform values and the signed "t"/"sign"
 * header pair. Nearly every getter first asks the registered PlatformInfoProvider and returns its
 * answer when non-empty. Otherwise it falls back to a hardcoded value chosen by ApkInfoUtil
 * package checks, and for some getters by ModeContext.isTaiwanMode(). The client type and the
 * third-party partner fields are static state that callers set up front; a non-empty partner type
 * overrides the platform type and switches how the security header is computed.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.error.ErrorHandler;
import org.velreren.context.mode.ModeContext;

public class PlatformUtil {
    private static final String PLATFORM_ID_PHONE_QIYI = "2_22_222";
    private static final String PLATFORM_ID_PAD_QIYI = "2_21_212";
    private static final String PLATFORM_ID_PHONE_GPLAY = "2_22_334";
    private static final String PLATFORM_ID_PHONE_PPS = "202_22_222";

    public static final String ZH_PAD_QIYI_MODE = "03022001010000000000";
    public static final String ZH_PHONE_QIYI_MODE = "02022001010000000000";
    public static final String TW_PAD_QIYI_MODE = "03022001010010000000";
    public static final String TW_PHONE_QIYI_MODE = "02022001010010000000";
    public static final String TW_PHONE_PPS_MODE = "02022001020010000000";
    public static final String ZH_PHONE_PPS_MODE = "02022001020000000000";
    public static final String QIYI_CARTOON_MODE = "02023031010000000000";

    public static final String ALIPAY_PLATFORM_PAD_VALUE = "abaf99397476e27d";
    public static final String ALIPAY_PLATFORM_GHONE_VALUE = "bb136ff4276771f3";
    public static final String PPS_PLATFORM_GPHONE_VALUE = "8ba4236a8d9dfb4e";
    public static final String ALIPAY_PLATFORM_PAD_VALUE_TW = "8a72258ea652d197";
    public static final String ALIPAY_PLATFORM_GHONE_VALUE_TW = "9079b6903e4172ae";
    public static final String PPS_PLATFORM_GPHONE_VALUE_TW = "aa2ecd28912042ae";
    public static final String ALIPAY_PLATFORM_CARTOON_VALUE = "bf5c05e718124b02";

    public static final String PLAYER_ID_GPAD = "qc_100001_100149";
    public static final String PLAYER_ID_GPHONE = "qc_100001_100086";
    public static final String PLAYER_ID_PPS = "qc_105000_100299";

    public static final String PARTNER_COMIC = "GPhone_comic";

    public static enum CLIENT_TYPE {
        GPHONE, GPAD, GPLAY, PPS, OTHER
    }

    /**
     * Defaults to GPHONE until setClientType is called; it drives the isXxxPlatform checks, the
     * default of getPlatFormType and the mode argument in getSecurityHeaderInfo.
     */
    private static CLIENT_TYPE mClientType = CLIENT_TYPE.GPHONE;
    /**
     * Stays null until the first setPlatformInfoProvider call; after later calls it holds a chain
     * of PlatformProviderMerger instances.
     */
    private static PlatformInfoProvider sPlatformProvider;

    /**
     * Written only together with the two security codes by setThirdPartnerPlatformInfo; a
     * non-empty value here is what turns partner mode on.
     */
    private static String sThirdPartnerPlatformType;
    private static String sThirdPartnerSecurityCodeOne;
    private static String sThirdPartnerSecurityCodeTwo;

    /**
     * Returning null or an empty string from any method means no value, which makes the next
     * chained provider or PlatformUtil's hardcoded fallback answer instead.
     */
    public interface PlatformInfoProvider {
        String getPingbackPlatform(Context context);

        String getGoogleChannelKey(Context context);

        String getPingbackP1(Context context);

        String getPlatformId(Context context);

        String getAgentType(Context context);

        String getPlatformCode(Context context);

        String getPlatformType(Context context);

        String getPlayerId(Context context);

        String getAppT(Context context);

        String getBossPlatform(Context context);
    }

    /**
     * Later registrations take precedence: registering A and then B yields Merger(B, A), so B is
     * asked first and A only when B returns empty; nothing removes a provider once added.
     */
    public static void setPlatformInfoProvider(@NonNull PlatformInfoProvider provider) {
        if (sPlatformProvider == null) {
            sPlatformProvider = provider;
        } else {
            sPlatformProvider = new PlatformProviderMerger(provider, sPlatformProvider);
        }
    }

    /**
     * Passing a null or empty platformType turns partner mode off, because isThirdPartnerPlatform
     * tests only the type; the two codes are read only by getSecurityHeaderInfo.
     */
    public static void setThirdPartnerPlatformInfo(String platformType, String securityCodeOne, String securityCodeTwo) {
        sThirdPartnerPlatformType = platformType;
        sThirdPartnerSecurityCodeOne = securityCodeOne;
        sThirdPartnerSecurityCodeTwo = securityCodeTwo;
    }
    public static boolean isThirdPartnerPlatform() {
        return !TextUtils.isEmpty(sThirdPartnerPlatformType);
    }

    public static CLIENT_TYPE getClientType() {
        return mClientType;
    }

    /**
     * Changing this also changes the default "GPhone"/"GPad" platform type and the mode argument
     * (2 for GPAD, 0 otherwise) used for the security header.
     */
    public static void setClientType(CLIENT_TYPE mClientType) {
        PlatformUtil.mClientType = mClientType;
    }

    public static boolean isGpadPlatform() {
        return getClientType() == CLIENT_TYPE.GPAD;
    }

    public static boolean isGphonePlatform() {
        return getClientType() == CLIENT_TYPE.GPHONE;
    }

    public static boolean isPpsPlatform() {
        return getClientType() == CLIENT_TYPE.PPS;
    }

    public static boolean isGplayPlatform() {
        return getClientType() == CLIENT_TYPE.GPLAY;
    }

    public static String getAppT(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String appT = sPlatformProvider.getAppT(context);
            if (!TextUtils.isEmpty(appT)) {
                return appT;
            }
        }
        // Checks run in order: a PPS package gives "1", else a Glay package gives "i18nvideo",
        // else "0".
        return ApkInfoUtil.isPpsPackage(context) ? "1" : ApkInfoUtil.isGlayPackage(context) ? "i18nvideo" : "0";
    }

    public static String getPlatFormType(@NonNull Context context) {
        // Precedence is partner type, then provider, then a default based on the client type set
        // by setClientType rather than on package checks.
        if (isThirdPartnerPlatform()) {
            return sThirdPartnerPlatformType;
        }

        String defaultType = isGpadPlatform() ? "GPad" : "GPhone";
        if (sPlatformProvider != null) {
            String platform = sPlatformProvider.getPlatformType(context);
            if (!TextUtils.isEmpty(platform)) {
                return platform;
            }
        }

        return defaultType;
    }

    public static String getLowerPlatformType(@NonNull Context context) {
        // getPlatFormType cannot return null, since every branch yields a non-empty string, so the
        // lowercase call always has a value; for example "GPad" becomes "gpad".
        return getPlatFormType(context).toLowerCase();
    }

    public static String getPingbackP1(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String s = sPlatformProvider.getPingbackP1(context);
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }

        // Order matters when a package matches more than one check: HD first, then PPS, then Glay,
        // with the phone id as the default.
        return ApkInfoUtil.isQiyiHdPackage(context) ? PLATFORM_ID_PAD_QIYI : ApkInfoUtil.isPpsPackage(context) ? PLATFORM_ID_PHONE_PPS : ApkInfoUtil.isGlayPackage(context) ? PLATFORM_ID_PHONE_GPLAY : PLATFORM_ID_PHONE_QIYI;
    }

    public static String[] getPingbackP1s(@NonNull Context context) {
        // The default "2_22_222" splits into three parts; a provider value with fewer parts, such
        // as "2_22", is replaced by the split phone default rather than returned short.
        String[] p0 = getPingbackP1(context).split("_");
        if (p0.length < 3) {
            return PLATFORM_ID_PHONE_QIYI.split("_");
        }

        return p0;
    }

    @Deprecated
    public static String getPingbackPlatform(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String s = sPlatformProvider.getPingbackPlatform(context);
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }

        // Only PPS packages are distinguished: "2033" for them and "33" for everything else.
        return ApkInfoUtil.isPpsPackage(context) ? "2033" : "33";
    }

    public static String getPlatformId(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String id = sPlatformProvider.getPlatformId(context);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        // HD gives "11", PPS "5", Glay "1070", and anything else "10", checked in that order.
        return ApkInfoUtil.isQiyiHdPackage(context) ? "11" : ApkInfoUtil.isPpsPackage(context) ? "5" : ApkInfoUtil.isGlayPackage(context) ? "1070" : "10";
    }

    public static String getGoogleChannelKey(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String key = sPlatformProvider.getGoogleChannelKey(context);
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        }

        // Unlike the other getters, PPS is checked before Glay and HD, and the last key is the
        // default for every other package.
        return ApkInfoUtil.isPpsPackage(context) ? "200852026c791ac910651df45b27da50" : ApkInfoUtil.isGlayPackage(context) ? "20004006dfed1f15372c19fac9cadce1" : ApkInfoUtil.isQiyiHdPackage(context) ? "20485102b09bfb5842bf370463bed900" : "59e36a5e70e4c4efc6fcbc4db7ea59c1";
    }

    public static String getAgentType(Context context) {
        if (sPlatformProvider != null) {
            String agentType = sPlatformProvider.getAgentType(context);
            if (!TextUtils.isEmpty(agentType)) {
                return agentType;
            }
        }
        // There is no Glay branch, so Glay packages receive the default "21" along with plain
        // phone packages.
        return ApkInfoUtil.isQiyiHdPackage(context) ? "24" : ApkInfoUtil.isPpsPackage(context) ? "35" : "21";
    }

    public static String getPlatformCode(Context context) {
        if (sPlatformProvider != null) {
            String providedCode = sPlatformProvider.getPlatformCode(context);
            if (!TextUtils.isEmpty(providedCode)) {
                return providedCode;
            }
        }

        // A comic package wins regardless of mode; otherwise Taiwan mode selects the TW_
        // constants, and within either mode PPS is checked before HD, with the phone constant as
        // the default. For example, a non-comic HD package in Taiwan mode yields TW_PAD_QIYI_MODE.
        return ApkInfoUtil.isComicPackage(context) ? QIYI_CARTOON_MODE
                : ModeContext.isTaiwanMode() ?
                ApkInfoUtil.isPpsPackage(context) ? TW_PHONE_PPS_MODE
                : ApkInfoUtil.isQiyiHdPackage(context) ? TW_PAD_QIYI_MODE
                : TW_PHONE_QIYI_MODE
                : ApkInfoUtil.isPpsPackage(context) ? ZH_PHONE_PPS_MODE
                : ApkInfoUtil.isQiyiHdPackage(context) ? ZH_PAD_QIYI_MODE
                : ZH_PHONE_QIYI_MODE;
    }

    public static String getPlayerId(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String s = sPlatformProvider.getPlayerId(context);
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }

        // Glay and comic packages match neither check and receive PLAYER_ID_GPHONE.
        return ApkInfoUtil.isPpsPackage(context) ? PLAYER_ID_PPS : ApkInfoUtil.isQiyiHdPackage(context) ? PLAYER_ID_GPAD : PLAYER_ID_GPHONE;
    }

    public static String getBossPlatform(Context context) {
        if (sPlatformProvider != null) {
            String platform = sPlatformProvider.getBossPlatform(context);
            if (!TextUtils.isEmpty(platform)) {
                return platform;
            }
        }

        String mode;
        // HD is checked first and picks the pad value by mode. Then a comic package returns the
        // cartoon value whatever the mode. Then isQiyiPackage picks the phone value by mode, and
        // any other package falls to the PPS values.
        if (ApkInfoUtil.isQiyiHdPackage(context)) {
            mode = ModeContext.isTaiwanMode() ? ALIPAY_PLATFORM_PAD_VALUE_TW : ALIPAY_PLATFORM_PAD_VALUE;
        } else {
            if (ApkInfoUtil.isComicPackage(context)) {
                return ALIPAY_PLATFORM_CARTOON_VALUE;
            }
            if (ApkInfoUtil.isQiyiPackage(context)) {
                mode = ModeContext.isTaiwanMode() ? ALIPAY_PLATFORM_GHONE_VALUE_TW : ALIPAY_PLATFORM_GHONE_VALUE;
            } else {
                // pps
                mode = ModeContext.isTaiwanMode() ? PPS_PLATFORM_GPHONE_VALUE_TW : PPS_PLATFORM_GPHONE_VALUE;
            }
        }
        return mode;
    }

    /**
     * Deprecated, always return GPHONE platform
     */
    @Deprecated
    public static String getBossPlatformPhone(Context context) {
        // Ignores the provider and Taiwan mode; any package for which isQiyiPackage is false
        // receives the PPS value.
        return ApkInfoUtil.isQiyiPackage(context) ? ALIPAY_PLATFORM_GHONE_VALUE : PPS_PLATFORM_GPHONE_VALUE;
    }

    /**
     * Returns a map with "t" and "sign" entries, or an empty map. Partner mode signs with the two
     * stored codes; otherwise the mode argument is 2 for GPAD and 0 for any other client type. Any
     * Throwable from the signing call goes to ErrorHandler and leaves the map empty.
     */
    public static Map<String, String> getSecurityHeaderInfo(Context context) {
        String gpadgphone_security = null;
        try {
            if (isThirdPartnerPlatform()) {
                gpadgphone_security = ProtectWrapper.getContent2(context, sThirdPartnerSecurityCodeOne, sThirdPartnerSecurityCodeTwo, QyContext.getAppChannelKey(), QyContext.getClientVersion(context));
            } else {
                gpadgphone_security = ProtectWrapper.getContent(context, isGpadPlatform() ? 2 : 0, QyContext.getAppChannelKey(), QyContext.getClientVersion(context));
            }
        } catch (Throwable throwable) {
            ErrorHandler.handleError(throwable);
        }
        final Map<String, String> headerInfo = new HashMap<>(4);
        if (!StringUtils.isEmpty(gpadgphone_security)) {
            // The result must split on "&" into exactly two parts, or the map stays empty; each
            // part has its "t=" or "sign=" text removed and is lowercased, so "t=AB12&sign=CD34"
            // becomes t=ab12 and sign=cd34.
            String[] rets = gpadgphone_security.split("&");
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "rets:", Arrays.toString(rets));
            }
            if (rets.length == 2) {
                headerInfo.put("t", rets[0] != null ? rets[0].replace("t=", "").toLowerCase() : "");
                headerInfo.put("sign",
                        rets[1] != null ? rets[1].replace("sign=", "")
                                .toLowerCase() : "");
            }
        }
        return headerInfo;
    }

    /**
     * Returns the first provider's non-empty value, falling back to the second provider.
     */
    private static class PlatformProviderMerger implements PlatformInfoProvider {

        /**
         * mP1 is the newer provider and is asked first; mP2 is the older one and may itself be a
         * merger, so chains of any length resolve newest to oldest.
         */
        private final PlatformInfoProvider mP1;
        private final PlatformInfoProvider mP2;

        PlatformProviderMerger(@NonNull PlatformInfoProvider p1, @NonNull PlatformInfoProvider p2) {
            mP1 = p1;
            mP2 = p2;
        }

        @Override
        public String getPingbackPlatform(Context context) {
            String pf = mP1.getPingbackPlatform(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            // mP2's answer is returned as is, even when empty, which leaves the hardcoded fallback
            // in PlatformUtil to cover it; every method below follows the same two-step pattern.
            return mP2.getPingbackPlatform(context);
        }

        @Override
        public String getGoogleChannelKey(Context context) {
            String pf = mP1.getGoogleChannelKey(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getGoogleChannelKey(context);
        }

        @Override
        public String getPingbackP1(Context context) {
            String pf = mP1.getPingbackP1(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getPingbackP1(context);
        }

        @Override
        public String getPlatformId(Context context) {
            String pf = mP1.getPlatformId(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getPlatformId(context);
        }

        @Override
        public String getAgentType(Context context) {
            String pf = mP1.getAgentType(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getAgentType(context);
        }

        @Override
        public String getPlatformCode(Context context) {
            String pf = mP1.getPlatformCode(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getPlatformCode(context);
        }

        @Override
        public String getPlatformType(Context context) {
            String pf = mP1.getPlatformType(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getPlatformType(context);
        }

        @Override
        public String getPlayerId(Context context) {
            String pf = mP1.getPlayerId(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getPlayerId(context);
        }

        @Override
        public String getAppT(Context context) {
            String pf = mP1.getAppT(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getAppT(context);
        }

        @Override
        public String getBossPlatform(Context context) {
            String pf = mP1.getBossPlatform(context);
            if (!TextUtils.isEmpty(pf)) {
                return pf;
            }
            return mP2.getBossPlatform(context);
        }
    }
}
