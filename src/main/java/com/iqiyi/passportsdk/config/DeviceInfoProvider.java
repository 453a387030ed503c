package com.iqiyi.passportsdk.config;

/**
 * The app's UI settings for the sign-in pages (PassportManager.getSdkSettings()): text and
 * background colours, the logo, and which account entries the pages offer.
 */
public interface DeviceInfoProvider {
    /** Colour of the links in the user-agreement text ("#RRGGBB"); empty keeps the page's own. */
    String getProtocolColor();

    /** Background colour of the pages' title bars ("#RRGGBB"); empty keeps the page's own. */
    String getTitleBarBgColor();

    /** Colour of the loading spinner (ARGB); 0 keeps the default green. */
    int getLoadingColor();

    /** Page background replacing plain white ones ("#RRGGBB"); empty keeps white. */
    String getNoFilterPageBgColor();

    /** Page background replacing the plain dark ones ("#RRGGBB"); empty keeps them. */
    String getNoFilterPageBgColorDark();

    /*
     * Text colours replacing the pages' fixed defaults (PET, the themed edit texts): strong
     * #333333, middle #666666, normal #999999, base green #0bbe06, red #e32024, white, main green.
     * "#RRGGBB"; empty keeps the page's own.
     */
    default String getStrongTextColor() {
        return "";
    }

    default String getMiddleTextColor() {
        return "";
    }

    default String getNormalTextColor() {
        return "";
    }

    default String getBaseGreenColor() {
        return "";
    }

    default String getRedColor() {
        return "";
    }

    default String getWhiteColor() {
        return "";
    }

    default String getMainGreenColor() {
        return "";
    }

    /** Colour of the pages' titles ("#RRGGBB"); empty keeps the page's own. */
    default String getTitleTextColor() {
        return "";
    }

    /** Colour of highlighted text (the phone number in a prompt); empty keeps the page's own. */
    default String getHighlightColor() {
        return "";
    }

    /*
     * Background colours replacing the pages' fixed plain ones (PV, the themed views): page
     * #f1f1f1, normal #e3e3e3, grey #f0f0f0. "#RRGGBB"; empty keeps the page's own.
     */
    default String getPageBgColor() {
        return "";
    }

    default String getNormalBgColor() {
        return "";
    }

    default String getGrayBgColor() {
        return "";
    }

    /** The logo on the sign-in pages; null shows none. */
    default android.graphics.drawable.Drawable getLogoDrawable() {
        return null;
    }

    /*
     * The entries the pages offer. By default: no help or feedback link (the app has no such
     * page), the find-password link, the account-protection prompt, every profile row; no skipping
     * the password step, no edit-info guide, no account-cancellation or e-mail settings.
     */
    default boolean isHelpEnabled() {
        return false;
    }

    default boolean isFeedbackEnabled() {
        return false;
    }

    default boolean isFindPwdEnabled() {
        return true;
    }

    default boolean isShowLoginProtect() {
        return true;
    }

    default boolean isSkipSetPwdEnabled() {
        return false;
    }

    default boolean isEditInfoGuideOn() {
        return false;
    }

    default boolean isLogoutEnabled() {
        return false;
    }

    default boolean isEmailSettingEnabled() {
        return false;
    }

    default boolean isAvatarEnabled() {
        return true;
    }

    default boolean isNicknameEnabled() {
        return true;
    }

    default boolean isGenderEnabled() {
        return true;
    }

    default boolean isBirthdayEnabled() {
        return true;
    }

    default boolean isSignEnabled() {
        return true;
    }
}
