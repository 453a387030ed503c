/*
 * Reads properties of the DRM scheme identified by WIDEVINE_UUID through MediaDrm and reports them
 * as a pingback once per install. collectDrmInfo reads the properties available at the running API
 * level, puts them into a map under short keys and passes the map to deliverPingback, which sends
 * from a background job after adding device and network fields. Success is then recorded in both a
 * static flag and shared preferences; isDelivered checks both, so later calls in the same process
 * or after a restart do nothing. An exception while reading skips the recording, so the next call
 * tries again, and the MediaDrm instance is freed in the finally block.
 */
package org.velreren.android.coreplayer.utils;

import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.device.DeviceUtil2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;

/**
 * Drm info util
 */
public class DrmInfoUtils {
    /**
     * Constructing MediaDrm with this scheme throws on devices that lack it; that lands in the
     * catch block and leaves the report unsent and unmarked.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL,
            0xA3C827DCD51D21EDL);
    private static final String TAG = "DRM_INFO";
    private static final String KEY_WIDEVINE = "SENDPINGBACK_WIDVINE";
    /**
     * In-process copy of the delivered flag, checked before the preference read.
     */
    private static boolean mHasSend = false;

    public static void collectDrmInfo() {
        // MediaDrm needs API 18, so older devices never report and never mark delivery.
        if (!isDelivered() && Build.VERSION.SDK_INT >= 18) {
            MediaDrm mediaDrm = null;
            try {
                HashMap<String, String> drmInfo = new HashMap<>();
                mediaDrm = new MediaDrm(WIDEVINE_UUID);
                // 供应商
                final String vendor = mediaDrm.getPropertyString("vendor");
                // 版本号
                String version = mediaDrm.getPropertyString("version");
                // 描述信息
                String description = mediaDrm.getPropertyString("description");
                // 算法
                String algorithms = mediaDrm.getPropertyString("algorithms");
                // 安全级别
                String securityLevel = mediaDrm.getPropertyString("securityLevel");
                // 设备的系统标识
                final String systemId = mediaDrm.getPropertyString("systemId");

                // Properties that need a newer API stay empty strings, so all twelve keys are
                // present in every report; e.g. on API 19, wv_h_l and wv_s_o are sent empty.
                String hdcpLevel = "";

                String maxHdcpLevel = "";

                // 是否支持UsageReporting
                String usageReportingSupport = "";

                // HDCP levels and usage-reporting support are read only on API 21 and above.
                if (Build.VERSION.SDK_INT >= 21) {
                    // 当前hdcp级别
                    hdcpLevel = mediaDrm.getPropertyString("hdcpLevel");
                    // 系统所支持的最大hdcp级别
                    maxHdcpLevel = mediaDrm.getPropertyString("maxHdcpLevel");
                    usageReportingSupport = mediaDrm.getPropertyString("usageReportingSupport");

                }

                String numberOfOpenSessions = "";

                String maxNumberOfSessions = "";

                // Session counts are read only on API 23 and above.
                if (Build.VERSION.SDK_INT >= 23) {
                    // 可以支持的最大会话数
                    maxNumberOfSessions = mediaDrm.getPropertyString("maxNumberOfSessions");
                    // 当前打开的会话数
                    numberOfOpenSessions = mediaDrm.getPropertyString("numberOfOpenSessions");
                }

                drmInfo.put("wv_issup", "1");
                drmInfo.put("wv_ver", version);
                drmInfo.put("wv_s_l", securityLevel);
                drmInfo.put("wv_h_l", hdcpLevel);
                drmInfo.put("wv_h_ml", maxHdcpLevel);
                drmInfo.put("wv_s_o", numberOfOpenSessions);
                drmInfo.put("wv_s_m", maxNumberOfSessions);
                // Reduced to "1" only for the exact text "True"; anything else, including the
                // empty default below API 21, becomes "0".
                drmInfo.put("wv_is_rp", TextUtils.equals("True", usageReportingSupport) ? "1" : "0");
                drmInfo.put("wv_sysid", systemId);
                drmInfo.put("wv_ven", vendor);
                drmInfo.put("wv_des", description);
                drmInfo.put("wv_alg", algorithms);

                DebugLog.log(TAG, drmInfo.toString());

                // The pingback is only posted as a job here, so delivery is marked as soon as the
                // job is queued, not when sending finishes.
                deliverPingback(drmInfo);
                deliverSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaDrm != null) {
                    // close() is used on API 28 and above, release() on older levels.
                    if (Build.VERSION.SDK_INT >= 28) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
        }
    }

    /**
     * The map is filled further and read on the job's thread after collectDrmInfo has returned;
     * the caller does not touch it again.
     */
    private static void deliverPingback(final HashMap paramMap) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Pingback initPingback = Pingback.delayPingback(3000).initUrl("http://pingback.example/evt?")
                        .setGuaranteed(true);

                paramMap.put("imei", QyContext.getIMEI(PlayerSettings.appContext));
                paramMap.put("model", encode(DeviceUtil2.getModel()));
                paramMap.put("ntwk", NetworkUtils2.getNetworkCode(PlayerSettings.appContext));
                paramMap.put("osv", DeviceUtil2.getAndroidVersion());
                paramMap.put("ct", "drm");
                paramMap.put("android_id", QyContext.getAndroidId(PlayerSettings.appContext));
                // mac_address is filled only when LicenseChecker.isLicensed() is true and is an
                // empty string otherwise.
                paramMap.put("mac_address",LicenseChecker.isLicensed()? DeviceUtil2.getWifiMacAddress(PlayerSettings.appContext):"");
                paramMap.put("st", "1");


                // Every entry, both DRM and device fields, becomes a pingback parameter; HashMap
                // iteration order is unspecified, so parameter order is not fixed.
                Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    initPingback.addParam(key, value);
                }

                initPingback.send();
            }
        }, TAG);

    }

    /**
     * Sets both flags; the persisted one stops collection in later process launches as well.
     */
    private static void deliverSuccess() {
        mHasSend = true;
        SharedPreferencesFactory.set(PlayerSettings.appContext, KEY_WIDEVINE, true);
    }

    private static String encode(String content) {
        // Null or empty content becomes an empty string; other text is URL-encoded with the
        // platform default charset.
        return TextUtils.isEmpty(content) ? "" : URLEncoder.encode(content);
    }

    private static boolean isDelivered() {
        // True if either flag is set; the static flag is checked first, so the preference is read
        // only while it is false.
        return mHasSend || SharedPreferencesFactory.get(PlayerSettings.appContext, KEY_WIDEVINE, false);
    }
}
