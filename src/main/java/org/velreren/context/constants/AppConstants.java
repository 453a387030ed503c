package org.velreren.context.constants;

/**
 * App-wide values that the init and the app's properties set: the export key (mkey) sent with
 * requests, the gray (huidu) client version, the share app id.
 */
public class AppConstants {
    /** The app's export key; the properties or a partner's config set it at init. */
    public static String param_mkey_phone = "";

    /** The gray-release client version, "" when the build is no gray release. */
    public static String KEY_QIYI_CLIENT_VERSION_FOR_HUIDU = "";

    /** The WeChat app id the share panel registers; the share config replaces it. */
    public static String WEIXIN_SHARE_APP_ID = "";

    public static void setGrayVersion(String version) {
        KEY_QIYI_CLIENT_VERSION_FOR_HUIDU = version == null ? "" : version;
    }
}
