/*
 * Loads app-wide settings once per process into a shared Configuration and exposes them through
 * static getters. The singleton starts with built-in defaults, then init layers an optional plain
 * asset (debug builds only) and a DES-encrypted asset over them, so later sources win for the same
 * key. After loading, init derives global state: the export key, the SSL flag, the gray version,
 * the client type and first-run settings. Each static settings getter other than getInstance and
 * the isClient checks calls ensureInit first, so the first read triggers loading with the
 * application context if init was never called.
 */
package org.velreren.context.property;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.error.ErrorHandler;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

public class QYProperties {

    private static final String DEFAULT_CHANNEL_KEY = "YOUR_PHONE_EXPORT_KEY";

    private static final String TAG = "QYProperties";

    private static final String qiyi_client_type = "qiyi.client.type";
    private static final String qiyi_debug = "qiyi.debug";
    private static final String qiyi_ssl = "qiyi_ssl";
    private static final String qiyi_qos = "qiyi.qos";
    private static final String qiyi_gps_loc_vlaue = "qiyi.gps.loc.value";
    private static final String qiyi_exprot_key = "qiyi.export.key";
    private static final String qiyi_hui_version = "qiyi.huidu.version";
    private static final String qiyi_notice = "qiyi.notice";
    private static final String qiyi_notice_cotent = "qiyi.notice.cotent";
    private static final String qiyi_oem_first_logo_switch = "qiyi.oem.first.logo.switch";
    private static final String guide_on = "guide_on";
    private static final String qiyi_recommend_download_switch = "qiyi.recommend.download.switch";

    private static final String propertyFile = "qiyi.properties";
    private static final String propertyBinFile = "qiyi.properties.bin";
    private static final String assetsDir = "file:///android_asset/";

    /**
     * Set only inside init under the class lock; volatile so ensureInit on other threads sees it
     * without locking.
     */
    private static volatile boolean sHasInitialed;

    /**
     * Shared by all getters; holds the constructor defaults until init loads the asset files on
     * top.
     */
    private Configuration mConfiguration = new Configuration();

    /**
     * Holder idiom: the instance is created on the first getInstance call, with class
     * initialization making that creation thread-safe.
     */
    private static final class InnerHolder {
        private static final QYProperties sInstance = new QYProperties();
    }

    public static QYProperties getInstance() {
        return InnerHolder.sInstance;
    }

    /**
     * Numeric client type chosen by configureClientType; it stays 0 until then, and the isClient
     * checks read it directly without triggering init.
     */
    private static int clientMode = 0;

    /**
     * Defaults that any loaded file may override; keys not set here, such as qiyi_ssl, fall back
     * to the getters' own defaults.
     */
    private QYProperties() {
        mConfiguration.setProperty(qiyi_debug, "false");
        mConfiguration.setProperty(qiyi_qos, "false");
        mConfiguration.setProperty(qiyi_gps_loc_vlaue, "-1");
        mConfiguration.setProperty(qiyi_oem_first_logo_switch, "false");
    }

    public void init(@NonNull Context context) {
        // The whole load runs under the class lock so concurrent first callers load at most once.
        synchronized (QYProperties.class) {
            if (sHasInitialed) {
                DebugLog.v(TAG, "has initialed!");
                return;
            }
        // The plain asset is optional: if it cannot be opened the IOException is ignored and
        // loading continues with the encrypted file.
        if (DebugLog.isDebug()) {
            InputStream in = null;
            try {
                in = context.getAssets().open(propertyFile);
                mConfiguration.load(in);
                DebugLog.i(TAG, "debug: properties normal load from " + propertyFile);
            } catch (IOException e) {
                FileUtils.silentlyCloseCloseable(in);
                in = null;
                // do nothing
            } finally {
                FileUtils.silentlyCloseCloseable(in);
            }
        }

        InputStream in = null;
        CipherInputStream ci = null;
        try {

            // The bare DES transformation uses the provider's default mode and padding; decrypted
            // bytes stream straight into Configuration.load, replacing any values from the plain
            // asset.
            Cipher decryptCipher = Cipher.getInstance("DES");
            Key key = getKey("YOUR_DES_KEY");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
            in = context.getAssets().open(propertyBinFile);
            ci = new CipherInputStream(in, decryptCipher);
            // A read failure while decrypting is reported by Configuration.load itself; its
            // boolean result is not checked here.
            mConfiguration.load(ci);
            DebugLog.i(TAG, "properties bin load from " + propertyBinFile);
        } catch (NoSuchAlgorithmException e) {
            ErrorHandler.handleError(e);
        } catch (NoSuchPaddingException e) {
            ErrorHandler.handleError(e);
        } catch (InvalidKeyException e) {
            ErrorHandler.handleError(e);
        } catch (IOException e) {
            ErrorHandler.handleError(e);
        } catch (InternalError e) {
            ErrorHandler.handleError(e);
        } finally {
            // Closing the cipher stream also closes the wrapped asset stream.
            FileUtils.silentlyCloseCloseable(ci);
        }
        // Set before initGlobalValues because those calls reach getters that run ensureInit; the
        // lock is reentrant, so without the flag init would recurse. It is set even when the
        // encrypted file failed to load, so loading is not retried.
        sHasInitialed = true;

        //init some default value which may get from file qiyi.properties.bin
        initGlobalValues(context);
        }
    }

    /**
     * Copies loaded values into global state; runs once, inside init, while the class lock is
     * still held.
     */
    private void initGlobalValues(Context context) {
        AppConstants.param_mkey_phone = getExportKey(context);
        // Stored as webview_ssl in shared preferences; false unless qiyi_ssl parses as true.
        SharedPreferencesFactory.set(context, "webview_ssl", needShowSSL());
        String huiduVersion = getHuiVersion(context);
        // Empty means neither the properties nor the manifest meta-data gave a version, so the
        // gray version is left as it was.
        if (!TextUtils.isEmpty(huiduVersion)) {
            DebugLog.v(TAG, "set huidu version from qiyi.properties: " + huiduVersion);
            AppConstants.setGrayVersion(huiduVersion);
        }

        configureClientType(context);
        initSettingsIfNeed(context);
    }

    /**
     * Maps the numeric qiyi.client.type to a PlatformUtil type and records the number both in
     * clientMode and in the basecore QYProperties.
     */
    private void configureClientType(Context context) {
        int config = getClientType();

        PlatformUtil.CLIENT_TYPE type = PlatformUtil.CLIENT_TYPE.OTHER;
        switch (config) {
            // -1 means the key was absent or unparseable, so the type is inferred from the
            // package: HD first, then PPS, then GPlay, else phone. Example: a PPS package with no
            // key gets config 3 and type PPS.
            case - 1:
                if (ApkInfoUtil.isQiyiHdPackage(context)) {
                    config = 1;
                    type = PlatformUtil.CLIENT_TYPE.GPAD;
                } else if(ApkInfoUtil.isPpsPackage(context)){
                    config = 3;
                    type = PlatformUtil.CLIENT_TYPE.PPS;
                } else if (ApkInfoUtil.isGlayPackage(context)) {
                    config = 2;
                    type = PlatformUtil.CLIENT_TYPE.GPLAY;
                } else {
                    config = 0;
                    type = PlatformUtil.CLIENT_TYPE.GPHONE;
                }
                break;
            case 0:
                type = PlatformUtil.CLIENT_TYPE.GPHONE;
                break;
            case 1:
                type = PlatformUtil.CLIENT_TYPE.GPAD;
                break;
            case 2:
                type = PlatformUtil.CLIENT_TYPE.GPLAY;
                break;
            case 3:
                type = PlatformUtil.CLIENT_TYPE.PPS;
                break;
            // Any other number, such as 5, keeps type OTHER and is stored unchanged, so all three
            // isClient checks return false.
            default:
                break;
        }
        PlatformUtil.setClientType(type);
        clientMode = config;
        org.velreren.basecore.properties.QYProperties.setClientMode(config);
    }

    public static int getClientType() {
        ensureInit();
        // Returns -1 when the key is absent, empty or not an integer.
        return getInstance().mConfiguration.getInt(qiyi_client_type, -1);
    }

    /**
     * 是否是手机客户端
     */
    public static boolean isClientPhone() {
        return clientMode == 0;
    }
    /**
     * 是否是平板客户端
     */
    public static boolean isClientPad() {
        return clientMode == 1;
    }
    /**
     * 是否是GPlay客户端
     */
     public static boolean isClientGplay() {
        return clientMode == 2;
     }

    private void initSettingsIfNeed(Context context) {
        // The body runs only on first launch: the absent marker reads as -1 and is then written as
        // 1, so later launches leave the stored GPS setting untouched.
        String value = SharedPreferencesFactory.get(context, "KEY_INIT_SETTING", "-1");
        if ("-1".equals(value)) {
            SharedPreferencesFactory.set(context, "KEY_INIT_SETTING", "1");
            SharedPreferencesFactory.set(context, "KEY_SETTING_GPS_LOC_OFF", getGpsLocValue());
        }
    }

    /**
     * Builds an 8-byte DES key from the string's bytes in the platform default charset: the first
     * eight bytes are copied, a shorter string leaves the remaining bytes zero, and a longer one
     * is cut at eight.
     */
    private Key getKey(String key) {
        byte[] keyBuf = key.getBytes();
        byte[] realKey = new byte[8];
        for (int i = 0; i < realKey.length; i++) {
            if (i >= keyBuf.length) break;
            realKey[i] = keyBuf[i];
        }
        Key realKeyObj = new SecretKeySpec(realKey, "DES");
        return realKeyObj;
    }

    /**
     * Fallback export key by package type; PPS is tested before GPlay, and any other package gets
     * the phone key.
     */
    private static String getDefaultExportKey(Context context){
        if(ApkInfoUtil.isPpsPackage(context))
            return "YOUR_PPS_EXPORT_KEY";
        else if(ApkInfoUtil.isGlayPackage(context))
            return "YOUR_GPLAY_EXPORT_KEY";
        else
            return "YOUR_PHONE_EXPORT_KEY";
    }


    private static void ensureInit() {
        // Unlocked fast path; init rechecks the flag under the lock, so two racing callers still
        // load only once.
        if (!sHasInitialed)
            QYProperties.getInstance().init(QyContext.getAppContext());
    }

    public static boolean needShowSSL() {
        ensureInit();
        return getInstance().mConfiguration.getBoolean(qiyi_ssl, false);
    }

    public static String getGpsLocValue() {
        ensureInit();
        return getInstance().mConfiguration.getString(qiyi_gps_loc_vlaue, "-1");
    }

    public static boolean getMyMainOemFirstLogoSwitch() {
        ensureInit();
        return getInstance().mConfiguration.getBoolean(qiyi_oem_first_logo_switch, false);
    }

    public static String getProperty(String key, String defaultValue) {
        ensureInit();
        return getInstance().mConfiguration.getProperty(key, defaultValue);
    }

    public static boolean isQosTest() {
        ensureInit();
        return getInstance().mConfiguration.getBoolean(qiyi_qos, false);
    }

    /**
     * Resolves in order: loaded properties, then manifest meta-data under the same key, then the
     * package default, so the result is never empty.
     */
    public static String getExportKey(Context context) {
        ensureInit();
        String exportKey = getInstance().mConfiguration.getString(qiyi_exprot_key, "");
        if (TextUtils.isEmpty(exportKey)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A missing package entry is swallowed and resolution falls through to the package
                // default.
                if (appInfo != null && appInfo.metaData != null) {
                    exportKey = appInfo.metaData.getString(qiyi_exprot_key, "");
                }
            } catch (PackageManager.NameNotFoundException e) {}
        }
        if(TextUtils.isEmpty(exportKey))
            exportKey = getDefaultExportKey(context);
        return exportKey;
    }

    /**
     * Same lookup as getExportKey but without a package default, so it can return an empty string.
     */
    public static String getHuiVersion(Context context) {
        ensureInit();
        String version = getInstance().mConfiguration.getString(qiyi_hui_version, "");
        if (TextUtils.isEmpty(version)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    version = appInfo.metaData.getString(qiyi_hui_version, "");
                }
            } catch (PackageManager.NameNotFoundException nex) {
            }
        }
        return version;
    }

    public static boolean showNotice() {
        ensureInit();
        // Only the integer 1 enables the notice; text such as true fails to parse, is reported,
        // and yields 0.
        return getInstance().mConfiguration.getInt(qiyi_notice, 0) == 1;
    }

    public static String getNoticeText() {
        ensureInit();
        return getInstance().mConfiguration.getString(qiyi_notice_cotent, "");
    }

    public static boolean showGuide() {
        ensureInit();
        // Defaults to true when the key is absent or empty; any other text that is not true
        // disables the guide.
        return getInstance().mConfiguration.getBoolean(guide_on, true);
    }

    /**
     * 获取推荐下载的配置开关
     */
    public static boolean getRecommendDownloadSwitch(){
        ensureInit();
        // Like showGuide, the switch is on unless the property holds some value other than true.
        return getInstance().mConfiguration.getBoolean(qiyi_recommend_download_switch, true);
    }
}
