/*
 * Gathers the device's video playback capabilities into fields, then sends them all as one QoS
 * pingback under keys key1 to key30. The fields cover display HDR types, hardware decoder names
 * with their profile and level lists, DRM levels, screen size, colour space, refresh rate, CPU
 * platform and marketing name. processVideoPlayCapability fixes the order: collectHDR and
 * collectSupportedCodecInfo must run before processHDRAndDVSupport, which combines the display HDR
 * types with the profile flags set during the codec scan. No field is reset, so a second run on
 * the same instance starts from the first run's values.
 */
package org.velreren.android.coreplayer.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorSpace;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.velreren.baselib.utils.ui.ScreenUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.constants.PlayerQosBizType;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 采集设备端支持的播放能力
 * 0  表示不支持
 * 1  表示支持
 */
public class VideoPlayCapability {
    public static final String TAG = "VideoPlayCapability";

    //系统大版本号
    private static final int VERSION_CODES_P = 28;

    /**
     * Used for the display service, the resource configuration and shared preferences.
     */
    private Context mContext;
    //是否支持杜比
    private int mSupportDolyVision;
    //是否支持HDR10
    private int mSupportHdr;
    //securityLevel
    private String mSecurityLevel;
    //SecureDecoder
    private int mSecureDecoder;
    //HdcpLevel
    private String mHdcpLevel;
    //MaxHdcpLevel
    private String mMaxHdcpLevel;
    //avc codec name
    private String mAvcDecoderName;
    //hevc codec name
    private String mHevcDecoderName;
    //av1 codec name
    private String mAv1DecoderName;
    //HEVC Main10 Profile 是否支持HDR10
    private boolean mIsProfileSupportHDR;
    //视频编解码器支持的Profile+Level
    private JSONObject videoObject = new JSONObject();

    private static final String MIMETYPE_VIDEO_AVC = "video/avc";
    private static final String MIMETYPE_VIDEO_HEVC = "video/hevc";
    private static final String MIMETYPE_VIDEO_DOLBY_VISION = "video/dolby-vision";

    /**
     * Passed to MediaCodecList; 1 is the platform's ALL_CODECS value, which lists every codec
     * rather than only the regular ones.
     */
    private static final int ALL_CODECS = 1;

    //屏幕支持的HDR类型
    private int[] mHDRTypes;
    /**
     * These match the Display.HdrCapabilities type values that getSupportedHdrTypes returns.
     */
    private static final int HDR_TYPE_DOLBY_VISION = 1;
    private static final int HDR_TYPE_HDR10 = 2;

    //颜色空间
    private String mColorSpace;
    // 是否使用广色域模式
    private int mIsWideColorGamut;
    //最大刷新率
    private float mRefreshRate;
    //屏幕宽、高
    private int mScreenWidth;
    private int mScreenHeight;
    //物理窗口宽、高
    private int mPhyWindowWidth;
    private int mPhyWindowHeight;

    // 是否支持杜比
    private boolean isProfileSupportDV;

    //杜比档次
    private static final int DolbyVisionProfileDvavPer = 0x1;
    /**
     * These bits match the platform's Dolby Vision profile constants; each reported profile is
     * compared with ==, so it must equal one of them exactly.
     */
    private static final int DolbyVisionProfileDvavPen = 0x2;
    private static final int DolbyVisionProfileDvheDer = 0x4;
    private static final int DolbyVisionProfileDvheDen = 0x8;
    private static final int DolbyVisionProfileDvheDtr = 0x10;
    private static final int DolbyVisionProfileDvheStn = 0x20;
    private static final int DolbyVisionProfileDvheDth = 0x40;
    private static final int DolbyVisionProfileDvheDtb = 0x80;

    //hevc.main10.HDR10
    private static final int HEVCProfileMain10HDR10 = 0x1000;

    /**
     * The Widevine DRM scheme id given to MediaDrm to read its security and HDCP properties.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Holds the system property value, or "" when the reflective lookup fails.
     */
    private String mMarketingName;


    public VideoPlayCapability(Context context) {
        this.mContext = context;
    }

    /**
     * Upload comes last so that every field is filled before the map is built.
     */
    public void processVideoPlayCapability() {
        collectHDR();
        collectSupportedCodecInfo();
        processHDRAndDVSupport();
        processResolution();
        processDrmInfo();
        processRefreshRateAndColor();
        processMarketName();
        uploadPlayCapability();
    }

    private void uploadPlayCapability() {
        Map<String, String> maps = new HashMap<>();
        // Sends biztype 101.
        maps.put(PlayerQosBizType.QOS_TYPE_KEY, PlayerQosBizType.VIDEO_PLAY_CAPABILITY + "");
        // Numeric fields that were never set send "0". String fields that were never set go in as
        // null values, except key6, where String.valueOf turns null into "null".
        maps.put("key1", String.valueOf(mSupportDolyVision));
        maps.put("key2", String.valueOf(mSupportHdr));
        maps.put("key3", String.valueOf(mSecureDecoder));
        maps.put("key4", String.valueOf(mScreenWidth));
        maps.put("key5", String.valueOf(mScreenHeight));
        maps.put("key6", String.valueOf(mColorSpace));
        maps.put("key7", String.valueOf(mIsWideColorGamut));
        maps.put("key8", String.valueOf(mRefreshRate));
        maps.put("key9", mAvcDecoderName);
        maps.put("key10", mHevcDecoderName);
        maps.put("key11", mAv1DecoderName);
        maps.put("key12", mSecurityLevel);
        maps.put("key13", mHdcpLevel);
        maps.put("key14", mMaxHdcpLevel);
        // Maps each MIME type to an array of {profile, level} objects, and is "{}" when no decoder
        // was recorded.
        maps.put("key15", videoObject.toString());
        //设备和播控能力
        maps.put("key25", Build.DEVICE);
        // Empty unless a big core is active; see getCpuPlatform.
        maps.put("key26", getCpuPlatform());
        maps.put("key27", String.valueOf(mPhyWindowWidth));
        maps.put("key28", String.valueOf(mPhyWindowHeight));
        maps.put("key29", mMarketingName);
        maps.put("key30", Build.MANUFACTURER);

        if (PlayerLog.isDebug()) {
            PlayerLog.log(TAG, "uploadPlayCapability = ", maps);
        }
        PingbackMaker.qos("plycomm", maps,0).send();
        // Stores 5 under send_video_play_capability once the pingback has been handed to send.
        SharedPreferencesFactory.set(mContext, "send_video_play_capability", 5);
    }


    /**
     * 获取HDR解码能力
     */
    @SuppressLint("WrongConstant")
    public void collectHDR() {
        // HdrCapabilities needs API 24. On older devices mHDRTypes stays null, so
        // processHDRAndDVSupport returns at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        DisplayManager manager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        if (manager == null) {
            return;
        }
        Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return;
        }

        Display.HdrCapabilities hdrCaps = display.getHdrCapabilities();
        if (hdrCaps == null) {
            return;
        }

        // Holds type values such as 1 for Dolby Vision or 2 for HDR10.
        mHDRTypes = hdrCaps.getSupportedHdrTypes();
    }


    @SuppressLint("WrongConstant")
    private void processDrmInfo() {
        // Reads three Widevine properties; any exception is printed and leaves the fields not yet
        // read as null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MediaDrm mediaDrm = null;
            try {
                mediaDrm = new MediaDrm(WIDEVINE_UUID);
                mSecurityLevel = mediaDrm.getPropertyString("securityLevel");
                mHdcpLevel = mediaDrm.getPropertyString("hdcpLevel");
                mMaxHdcpLevel = mediaDrm.getPropertyString("maxHdcpLevel");

                if (PlayerLog.isDebug()) {
                    PlayerLog.log(TAG, "mSecurityLevel: ", mSecurityLevel, " mHdcpLevel: ", mHdcpLevel, " mMaxHdcpLevel: ", mMaxHdcpLevel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaDrm != null) {
                    // close exists only from API 28; older releases use release instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
        }
    }


    /**
     * 获取是否支持HDR和杜比
     */
    private void processHDRAndDVSupport() {
        // Without display HDR types both flags stay 0, and the screen-HDR recoding below is
        // skipped as well.
        if (mHDRTypes == null || mHDRTypes.length == 0) {
            return;
        }
        for (int i = 0; i < mHDRTypes.length; i++) {
            // A flag is set only when the display type and the decoder profile agree. For example,
            // a display reporting 2 without an HEVC Main10 HDR10 profile leaves mSupportHdr at 0.
            if (mHDRTypes[i] == HDR_TYPE_HDR10 && mIsProfileSupportHDR) {
                mSupportHdr = 1;
            } else if (mHDRTypes[i] == HDR_TYPE_DOLBY_VISION && isProfileSupportDV) {
                mSupportDolyVision = 1;
            }
        }

        // isScreenHdr 需要 API 26 及以上
        if (Build.VERSION.SDK_INT >= 26) {
            Configuration config = mContext.getResources().getConfiguration();
            boolean isHDR = config.isScreenHdr();//当前屏幕是否是HDR模式
            // Recodes the result as 11 when HDR10-capable and the screen is in HDR mode, 10 when
            // capable but not in HDR mode, and 9 when not capable but the screen is HDR. It stays
            // 0 otherwise.
            if (mSupportHdr == 1 && isHDR) {
                mSupportHdr = 11;
            } else if (mSupportHdr == 1 && !isHDR) {
                mSupportHdr = 10;
            } else if (mSupportHdr != 1 && isHDR) {
                mSupportHdr = 9;
            }
        }
    }


    /**
     * 视频编解码解码器兼容性
     */
    public void collectSupportedCodecInfo() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lists every codec, so secure and other non-regular decoders are seen too.
                MediaCodecList codecList = new MediaCodecList(ALL_CODECS);
                MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
                for (MediaCodecInfo codecInfo : codecInfos) {
                    String codecName = codecInfo.getName();

                    //软编和软解不做支持统计，AV1的部分例外
                    if (codecInfo.isEncoder()) {
                        continue;
                    }

                    // Names containing "google" are skipped except for AV1, handled below. The
                    // branch order matters: a secure AVC or HEVC decoder only sets mSecureDecoder,
                    // and its profiles are never collected.
                    if (!TextUtils.isEmpty(codecName) && !codecName.contains("google")) {
                        if ((codecName.contains("avc") || codecName.contains("hevc")) && codecName.contains(".secure")) {
                            PlayerLog.log(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                            mSecureDecoder = 1;
                        } else if (codecName.contains("avc")) {
                            PlayerLog.log(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                            // Later matches overwrite earlier ones, so the last AVC decoder in the
                            // list is the one reported; the same holds for HEVC and AV1.
                            mAvcDecoderName = codecName;
                            collectSupportCodecInfo(codecInfo);
                        } else if (codecName.contains("hevc")) {
                            PlayerLog.log(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                            mHevcDecoderName = codecName;
                            collectSupportCodecInfo(codecInfo);
                        } else if (codecName.contains("av1")) {
                            PlayerLog.log(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                            mAv1DecoderName = codecName;
                        } else if (hasSupportedType(codecInfo, MIMETYPE_VIDEO_DOLBY_VISION)) {
                            PlayerLog.log(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                            collectSupportCodecInfo(codecInfo);
                        }
                    } else if (codecName.contains("google") && codecName.contains("av1")) {
                        //局部允许软解av1信息统计
                        PlayerLog.log(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                        // Because this also overwrites, whichever AV1 decoder, hardware or
                        // software, comes last in the list is the one reported.
                        mAv1DecoderName = codecName;
                    }
                }
            }
        } catch (RuntimeException e) {
            // One try surrounds the whole loop, so a runtime exception ends the scan and keeps
            // whatever was recorded up to that point.
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Matches one MIME type exactly, ignoring case.
     */
    private static boolean hasSupportedType(MediaCodecInfo codecInfo, String mime) {
        for (String type : codecInfo.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mime)) {
                return true;
            }
        }
        return false;
    }

    //视频编解码解码器支持的能力
    private void collectSupportCodecInfo(MediaCodecInfo codecInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        String[] types = codecInfo.getSupportedTypes();

        // Only the Dolby Vision, AVC and HEVC types are recorded. A codec that supports several of
        // them adds an entry for each.
        for (String type : types) {
            if (type.equalsIgnoreCase(MIMETYPE_VIDEO_DOLBY_VISION)) {
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                collectVideoCapabilities(codecInfo.getName(), type, capabilities);
            } else if (type.equalsIgnoreCase(MIMETYPE_VIDEO_AVC)) {
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                collectVideoCapabilities(codecInfo.getName(), type, capabilities);
            } else if (type.equalsIgnoreCase(MIMETYPE_VIDEO_HEVC)) {
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                collectVideoCapabilities(codecInfo.getName(), type, capabilities);
            }
        }
    }

    private void collectVideoCapabilities(String codecName, String type, MediaCodecInfo.CodecCapabilities capabilities) {
        if (capabilities == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (int i = 0; i < capabilities.profileLevels.length; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("profile", capabilities.profileLevels[i].profile);
                    jsonObject.put("level", capabilities.profileLevels[i].level);
                    jsonArray.put(jsonObject);
                    //获取视频编解码是否支持HDR
                    processHDRorDVProfileSuppport(type, capabilities.profileLevels[i].profile);
                }
                // Keyed by MIME type, so a later decoder of the same type replaces the earlier
                // array and key15 keeps the last one per type.
                videoObject.put(type, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (PlayerLog.isDebug()) {
                PlayerLog.log(TAG, "codec: name: ", codecName, " type: ", type, " profile and level: ", jsonArray.toString());
            }
        }
    }

    private void processHDRorDVProfileSuppport(String type, int profile) {
        // HEVC counts only at profile 0x1000, Main10 HDR10. Both flags only ever move from false
        // to true.
        if (type.equalsIgnoreCase(MIMETYPE_VIDEO_HEVC) && profile == HEVCProfileMain10HDR10) {
            if (!mIsProfileSupportHDR) {
                mIsProfileSupportHDR = true;
            }
        } else if (type.equalsIgnoreCase(MIMETYPE_VIDEO_DOLBY_VISION) && (profile == DolbyVisionProfileDvavPen ||
                profile == DolbyVisionProfileDvavPer ||
                profile == DolbyVisionProfileDvheDen ||
                profile == DolbyVisionProfileDvheDer ||
                profile == DolbyVisionProfileDvheDtb ||
                profile == DolbyVisionProfileDvheDth ||
                profile == DolbyVisionProfileDvheDtr ||
                profile == DolbyVisionProfileDvheStn)) {
            if (!isProfileSupportDV) {
                isProfileSupportDV = true;
            }
        }
    }


    /**
     * 运行时获取属性
     */
    private static String getSystemProperties(String propertisName) {
        // An empty or null name returns "" without attempting the lookup.
        if (TextUtils.isEmpty(propertisName)) {
            return "";
        }
        String properties = "";
        Method method;
        try {
            // Calls the hidden SystemProperties.get(String) by reflection; any failure logs and
            // returns "".
            Class<?> cls = Class.forName("android.os.SystemProperties");
            method = cls.getDeclaredMethod("get", new Class<?>[]{String.class});
            method.setAccessible(true);
            // get is static, so the receiver passed to invoke is ignored.
            properties = (String) method.invoke(cls, new Object[]{propertisName});
            DebugLog.d(TAG, " get SystemProperties propertiesName: ", propertisName
                    , ", properties : " + properties);
            method.setAccessible(false);
        } catch (Exception e) {
            DebugLog.d(TAG, " get SystemProperties Exception!");
            e.printStackTrace();
            return "";
        }
        return properties;
    }


    /**
     * 获取屏幕分辨率
     */
    private void processResolution() {
        int[] pixels = {ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext)};
        if (pixels != null && pixels.length == 2) {
            mScreenWidth = pixels[0];
            mScreenHeight = pixels[1];
        }

        if (PlayerLog.isDebug()) {
            PlayerLog.log(TAG, "mScreenWidth: ", mScreenWidth, " mScreenHeight: ", mScreenHeight);
        }
    }


    private void processRefreshRateAndColor() {
        // DisplayManager needs API 17; below that, colour, refresh rate and physical size all stay
        // at their defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        DisplayManager manager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        if (manager == null) {
            return;
        }
        Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return;
        }

        //获取颜色空间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only from API 29; otherwise mColorSpace stays null and is sent as "null".
            ColorSpace colorSpace = display.getPreferredWideGamutColorSpace();
            if (colorSpace != null) {
                mColorSpace = colorSpace.toString();
            }
        }

        Configuration config = mContext.getResources().getConfiguration();
        // isScreenWideColorGamut needs API 26; otherwise the flag stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config.isScreenWideColorGamut()) {
            // 1表示使用广色域模式
            mIsWideColorGamut = 1;
        }

        //处理最大刷新率
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode[] modes = display.getSupportedModes();
            if (modes != null) {
                for (Display.Mode mode : modes) {
                    // Each maximum is taken on its own across all modes, so the three values may
                    // come from different modes. For example, modes 1080x2400 at 60 Hz and
                    // 720x1600 at 120 Hz give 120, 1080 and 2400.
                    mRefreshRate = Math.max(mode.getRefreshRate(), mRefreshRate);
                    mPhyWindowWidth = Math.max(mPhyWindowWidth, mode.getPhysicalWidth());
                    mPhyWindowHeight = Math.max(mPhyWindowHeight, mode.getPhysicalHeight());
                }
            }
        }
    }

    /**
     * Makes the native call only when a big core or a simplified big core is in use. An
     * UnsatisfiedLinkError is printed and leaves the result as "".
     */
    public String getCpuPlatform() {
        String cpuPlatform = "";
        if (DLController.getInstance().checkIsSimplifiedBigCore()
                || DLController.getInstance().checkIsBigCore()) {
            try {
                cpuPlatform = CpuInfos.GetPlatform();
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return cpuPlatform;
    }

    private void processMarketName() {
        // With no manufacturer string the lookup is skipped, and mMarketingName stays null.
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return;
        }
        // Most manufacturers keep this default. A few matched names, compared ignoring case,
        // switch to a vendor-specific property.
        String propertisName = "ro.product.model";
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            propertisName = "ro.product.model";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Google")) {
            propertisName = "ro.product.model";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            propertisName = "ro.oppo.market.name";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            propertisName = "ro.vivo.market.name";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            propertisName = "ro.product.model";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            propertisName = "ro.product.model";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            propertisName = "ro.config.marketing_name";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Lenovo")) {
            propertisName = "ro.product.display";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
            propertisName = "ro.semc.product.name";
        }

        // Returns "" when the property cannot be read.
        mMarketingName = getSystemProperties(propertisName);
    }
}
