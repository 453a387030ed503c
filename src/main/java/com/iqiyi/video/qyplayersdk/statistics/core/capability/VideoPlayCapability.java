/*
 * Gathers what the device can do for video playback and reports it as one statistics pingback.
 * collectAll drives everything. It reads the default display's HDR types and walks the decoder
 * list to pick codec names and fill codecProfiles. It then combines those two results into the
 * HDR10 and Dolby Vision flags, reads the screen size, Widevine DRM properties and display color
 * and refresh data, and sends the report. All results live in instance fields shared by the query
 * steps, so updateHdrSupport gives correct flags only after queryHdrTypes and queryCodecs have
 * run.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.capability;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorSpace;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Display;

import com.velreren.baselib.utils.display.ScreenUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.utils.SharedPreferencesFactory;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoPlayCapability {

    //Widevine DRM的UUID
    private static final UUID DRM_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Name of the last non-secure hardware HEVC decoder in codec list order; null if none matched
     * or the API level is below N.
     */
    private String hevcCodecName;
    private String avcCodecName;
    /**
     * Set by a software decoder whose name has both "google" and "av1", or by a hardware AV1
     * decoder; whichever comes last in the codec list wins.
     */
    private String av1CodecName;
    //DRM安全级别
    private String securityLevel;
    /**
     * This and maxHdcpLevel hold the DRM plugin's property strings as returned, and stay null when
     * the DRM query is skipped or throws before reaching them.
     */
    private String hdcpLevel;
    private String maxHdcpLevel;

    /**
     * Maps a MIME type to a JSON array of {profile, level} objects. There is one key per type, so
     * a later decoder of the same type replaces the array of an earlier one.
     */
    private JSONObject codecProfiles = new JSONObject();

    /**
     * Raw HDR type constants of the default display; null until queryHdrTypes succeeds.
     */
    private int[] hdrTypes;

    private String colorSpace;
    /**
     * Kept as 0 or 1 because it is sent through String.valueOf in uploadCapability.
     */
    private int wideColorGamut;

    /**
     * Highest refresh rate among the display's supported modes; 0 if no mode could be read.
     */
    private float refreshRate;

    private int screenWidth;
    private int screenHeight;

    //1是支持，0是不支持
    private boolean hevcMain10Supported;
    /**
     * This flag and hevcMain10Supported only ever go from false to true, set by
     * recordProfileSupport while queryCodecs runs.
     */
    private boolean dolbyVisionProfileSupported;
    /**
     * This flag and hdr10Supported need both a display HDR type and a matching decoder profile;
     * once set to 1 they are never reset to 0.
     */
    private int dolbyVisionSupported;
    private int hdr10Supported;
    /**
     * 1 when any hardware decoder name contains avc or hevc together with ".secure".
     */
    private int secureDecoder;

    /**
     * Used for system services, screen size and shared preferences for as long as the object
     * lives.
     */
    private Context context;

    public VideoPlayCapability(Context context) {
        this.context = context;
    }

    /**
     * Opens a MediaDrm session for DRM_UUID and reads three property strings; requires Android N.
     * On an unsupported scheme or illegal state the stack trace is printed and any field not yet
     * read stays null. The finally block frees the session on both paths, using close on P and
     * later and release before that.
     */
    @SuppressLint("WrongConstant")
    private void queryDrmLevels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        MediaDrm drm = null;
        try {
            drm = new MediaDrm(DRM_UUID);
            securityLevel = drm.getPropertyString("securityLevel");
            hdcpLevel = drm.getPropertyString("hdcpLevel");
            maxHdcpLevel = drm.getPropertyString("maxHdcpLevel");
            if (DebugLog.isDebug()) {
                DebugLog.d("VideoPlayCapability", "mSecurityLevel: ", securityLevel, " mHdcpLevel: ", hdcpLevel, " mMaxHdcpLevel: ", maxHdcpLevel);
            }
        } catch (UnsupportedSchemeException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (drm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    drm.close();
                } else {
                    drm.release();
                }
            }
        }
    }

    /**
     * Sets hdr10Supported only when the display reports HDR10 and an HEVC Main10 HDR10 profile was
     * seen, and sets dolbyVisionSupported only when the display reports Dolby Vision and an
     * accepted Dolby Vision profile was recorded. Example: display types [HDR10, DOLBY_VISION]
     * with only hevcMain10Supported true gives hdr10Supported 1 and dolbyVisionSupported 0.
     */
    private void updateHdrSupport() {
        if (hdrTypes != null && hdrTypes.length != 0) {
            for (int i = 0; i < hdrTypes.length; i++) {
                if (hdrTypes[i] == Display.HdrCapabilities.HDR_TYPE_HDR10 && hevcMain10Supported) {
                    hdr10Supported = 1;
                } else if (hdrTypes[i] == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION && dolbyVisionProfileSupported) {
                    dolbyVisionSupported = 1;
                }
            }
        }
    }

    /**
     * Reads the preferred wide-gamut color space (Q and later), the wide color gamut flag (O and
     * later) and the highest mode refresh rate (M and later). A missing display manager or default
     * display leaves all three unset.
     */
    private void queryDisplayInfo() {
        DisplayManager dm = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE));
        if (dm == null) {
            return ;
        }
        Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return ;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ColorSpace space = display.getPreferredWideGamutColorSpace();
            if (space != null) {
                colorSpace = space.toString();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && display.isWideColorGamut()) {
            wideColorGamut = 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode[] modes = display.getSupportedModes();
            if (modes != null && modes.length != 0) {
                for (Display.Mode mode : modes) {
                    float rate = mode.getRefreshRate();
                    // Keeps the running maximum. For example, modes at 60.0 and 120.0 leave
                    // refreshRate at 120.0, and a repeat call can never lower it.
                    refreshRate = Math.max(rate, refreshRate);
                }
            }
        }
    }

    /**
     * Width and height are taken only from a two-element result; otherwise both keep their earlier
     * values, which are 0 by default.
     */
    private void queryScreenSize() {
        int[] size = ScreenUtils2.getScreenSizePixels(context);
        if (size != null && size.length == 2) {
            screenWidth = size[0];
            screenHeight = size[1];
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("VideoPlayCapability", "mScreenWidth: ", screenWidth, " mScreenHeight: ", screenHeight);
        }
    }

    /**
     * Builds the pingback map with biztype 101 and keys key1 to key15, sends it through the qos
     * channel, then stores 2 under send_video_play_capability. Numeric fields pass through
     * String.valueOf, so a null colorSpace goes out as the text "null". Codec names and DRM levels
     * are put in as they are and may be null.
     */
    private void uploadCapability() {
        Map<String, String> m = new HashMap<>();
        m.put("biztype", "101");
        m.put("key1", String.valueOf(dolbyVisionSupported));
        m.put("key2", String.valueOf(hdr10Supported));
        m.put("key3", String.valueOf(secureDecoder));
        m.put("key4", String.valueOf(screenWidth));
        m.put("key5", String.valueOf(screenHeight));
        m.put("key6", String.valueOf(colorSpace));
        m.put("key7", String.valueOf(wideColorGamut));
        m.put("key8", String.valueOf(refreshRate));
        m.put("key9", avcCodecName);
        m.put("key10", hevcCodecName);
        m.put("key11", av1CodecName);
        m.put("key12", securityLevel);
        m.put("key13", hdcpLevel);
        m.put("key14", maxHdcpLevel);
        // The whole profile map goes out as a single JSON string under one key.
        m.put("key15", codecProfiles.toString());
        if (DebugLog.isDebug()) {
            DebugLog.d("VideoPlayCapability", "uploadPlayCapability = ", m);
        }
        PingbackMaker.qos("plycomm", m, 0L).send();
        // Written right after send() returns, with no check of its result.
        SharedPreferencesFactory.set(context, "send_video_play_capability", 2);
    }

    /**
     * Stores the default display's supported HDR types for updateHdrSupport; requires Android N. A
     * missing display manager, display or HDR capabilities object leaves hdrTypes unchanged.
     */
    @SuppressLint("WrongConstant")
    public void queryHdrTypes() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        DisplayManager dm = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE));
        if (dm == null) {
            return ;
        }
        Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return ;
        }
        Display.HdrCapabilities capabilities = display.getHdrCapabilities();
        if (capabilities == null) {
            return ;
        }
        hdrTypes = capabilities.getSupportedHdrTypes();
    }

    /**
     * Walks every codec, skipping encoders and entries with empty names. Names containing "google"
     * count as software, and only an AV1 one is kept. Other names are checked in this order:
     * secure AVC/HEVC, AVC, HEVC, AV1, and finally any decoder exposing the Dolby Vision MIME
     * type. Name fields are overwritten, so the last match in list order wins. Only the AVC, HEVC
     * and Dolby Vision branches record profiles.
     */
    public void queryCodecs() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = list.getCodecInfos();
        String codecName;
        for (MediaCodecInfo mediaCodecInfo : codecInfos) {
            codecName = mediaCodecInfo.getName();
            if (mediaCodecInfo.isEncoder()) {
                continue;
            }
            if (TextUtils.isEmpty(codecName)) {
                continue;
            }

            if (codecName.contains("google")) {
                //软解只保留av1
                if (codecName.contains("av1")) {
                    DebugLog.d("VideoPlayCapability", "getSupportedCodecInfo, codec name = ", codecName);
                    av1CodecName = codecName;
                }
            } else {
                //硬解
                if ((codecName.contains("avc") || codecName.contains("hevc")) && codecName.contains(".secure")) {
                    DebugLog.d("VideoPlayCapability", "getSupportedCodecInfo, codec name = ", codecName);
                    secureDecoder = 1;
                } else if (codecName.contains("avc")) {
                    DebugLog.d("VideoPlayCapability", "getSupportedCodecInfo, codec name = ", codecName);
                    avcCodecName = codecName;
                    checkCodecProfiles(mediaCodecInfo);
                } else if (codecName.contains("hevc")) {
                    DebugLog.d("VideoPlayCapability", "getSupportedCodecInfo, codec name = ", codecName);
                    hevcCodecName = codecName;
                    checkCodecProfiles(mediaCodecInfo);
                } else if (codecName.contains("av1")) {
                    DebugLog.d("VideoPlayCapability", "getSupportedCodecInfo, codec name = ", codecName);
                    av1CodecName = codecName;
                } else if (hasSupportedType(mediaCodecInfo, "video/dolby-vision")) {
                    DebugLog.d("VideoPlayCapability", "getSupportedCodecInfo, codec name = ", codecName);
                    checkCodecProfiles(mediaCodecInfo);
                }
            }
        }
    }

    /**
     * Runs the steps in the order updateHdrSupport depends on, then uploads. Nothing is reset, so
     * a second call keeps earlier flags and sends another pingback.
     */
    public void collectAll() {
        queryHdrTypes();//获取DisplayInfo支持的HDR类型
        queryCodecs();//获取解码器信息
        updateHdrSupport();//根据hdrTypes和CodecProfiles更新
        queryScreenSize();//获取分辨率，包括宽度与高度
        queryDrmLevels();//获取DRM的能力，包括安全级别、hdcp级别、最大hdcp级别
        queryDisplayInfo();//获取显示屏相关信息
        uploadCapability();
    }

    /**
     * Case-insensitive match of mime against the codec's supported types; false when none match.
     */
    private static boolean hasSupportedType(MediaCodecInfo mediaCodecInfo, String mime) {
        for (String t : mediaCodecInfo.getSupportedTypes()) {
            if (t.equalsIgnoreCase(mime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records profiles for each of the Dolby Vision, AVC and HEVC MIME types the codec supports,
     * so one codec can add several codecProfiles entries.
     */
    private void checkCodecProfiles(MediaCodecInfo mediaCodecInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        String[] types = mediaCodecInfo.getSupportedTypes();
        for (String t : types) {
            if (t.equalsIgnoreCase("video/dolby-vision")) {
                MediaCodecInfo.CodecCapabilities cap = mediaCodecInfo.getCapabilitiesForType(t);
                recordProfiles(mediaCodecInfo.getName(), t, cap);
            } else if (t.equalsIgnoreCase("video/avc")) {
                MediaCodecInfo.CodecCapabilities cap = mediaCodecInfo.getCapabilitiesForType(t);
                recordProfiles(mediaCodecInfo.getName(), t, cap);
            } else if (t.equalsIgnoreCase("video/hevc")) {
                MediaCodecInfo.CodecCapabilities cap = mediaCodecInfo.getCapabilitiesForType(t);
                recordProfiles(mediaCodecInfo.getName(), t, cap);
            }
        }
    }

    /**
     * Turns profileLevels into {profile, level} objects stored under the MIME type, and passes
     * each profile to recordProfileSupport. If a JSONException interrupts the loop, the partial
     * array is not stored, but flags for profiles already seen stay set. Null capabilities are
     * ignored.
     */
    private void recordProfiles(String codecName, String type, MediaCodecInfo.CodecCapabilities caps) {
        if (caps == null) {
            return ;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < caps.profileLevels.length; i++) {
                    JSONObject object = new JSONObject();
                    object.put("profile", caps.profileLevels[i].profile);
                    object.put("level", caps.profileLevels[i].level);
                    array.put(object);
                    recordProfileSupport(type, caps.profileLevels[i].profile);
                }
                codecProfiles.put(type, array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (DebugLog.isDebug()) {
                DebugLog.d("VideoPlayCapability", "codec: name: ", codecName, " type: ", type, " profile and level: ", array.toString());
            }
        }
    }

    /**
     * Raises hevcMain10Supported for the HEVC Main10 HDR10 profile, and
     * dolbyVisionProfileSupported when a Dolby Vision profile equals any of the eight listed
     * values. Any other type or profile changes nothing.
     */
    private void recordProfileSupport(String type, int profile) {
        if (type.equalsIgnoreCase("video/hevc") && profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10) {
            if (!hevcMain10Supported) {
                hevcMain10Supported = true;
            }
        } else if (type.equalsIgnoreCase("video/dolby-vision")) {
            switch (profile) {
                case 2:
                case 1:
                case 8:
                case 4:
                case 128:
                case 64:
                case 16:
                case 32:
                    if (!dolbyVisionProfileSupported) {
                        dolbyVisionProfileSupported = true;
                    }
                    break;
            }
        }
    }
}
