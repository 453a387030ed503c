/*
 * Gathers the device's video playback capabilities and reports them as one QoS pingback: hardware
 * decoder names and their profile/level pairs, whether a secure decoder exists, HDR10 and Dolby
 * Vision support, Widevine security and HDCP levels, screen size, wide colour gamut and maximum
 * refresh rate. processVideoPlayCapability drives the whole run. The collect and process steps
 * fill instance fields that uploadPlayCapability then reads. HDR and Dolby Vision support is set
 * only by processHDRAndDVSupport, which needs the display HDR types from collectHDR and the
 * profile flags set while scanning codecs, so both must run before it. No field is reset, so a
 * second run on the same instance builds on the first.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorSpace;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.RequiresApi;

import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.velreren.baselib.utils.bribeVex.ScreenSizeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoPlayCapability
{

    public static final String TAG = "VideoPlayCapability";

    private Context mContext;

    /**
     * Both are 0 or 1. Each becomes 1 only when the display reports the HDR type and a decoder
     * advertises a matching profile.
     */
    private int mSupportDolyVision;
    private int mSupportHdr;

    /**
     * Set to 1 when any non-google decoder name contains "avc" or "hevc" together with ".secure".
     */
    private int mSecureDecoder;

    /**
     * Each name is overwritten by every later matching decoder, so the last match in codec-list
     * order is reported. A name stays null when no decoder matches.
     */
    private String mAvcDecoderName;
    private String mHevcDecoderName;
    private String mAv1DecoderName;

    /**
     * Stay null below API 24 or when the DRM scheme cannot be opened.
     */
    private String mSecurityLevel;
    private String mHdcpLevel;
    private String mMaxHdcpLevel;
    /**
     * Keys are MIME types and values are arrays of {profile, level}. When a second decoder handles
     * the same type, its array replaces the first one's.
     */
    private JSONObject videoObject;

    /**
     * Only ever switched from false to true while profile levels are scanned. They are never
     * reset.
     */
    private boolean mIsProfileSupportHDR;
    private boolean isProfileSupportDV;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Stays null unless API 29+ reports a preferred wide-gamut colour space. At upload,
     * String.valueOf turns null into the text "null".
     */
    private String mColorSpace;
    private int mIsWideColorGamut;
    /**
     * Highest refresh rate among all display modes. It stays 0 below API 23.
     */
    private float mRefreshRate;

    /**
     * HDR type codes reported by the default display. Stays null until collectHDR gets them.
     */
    private int[] mHDRTypes;

    public VideoPlayCapability(Context context)
    {
        videoObject = new JSONObject();
        mContext = context;
    }

    private void collectSupportCodecInfo(MediaCodecInfo mediaCodecInfo)
    {
        //codec capabilities are only collected on API level 24 and up
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            return;
        }

        MediaCodecInfo.CodecCapabilities capabilities;
        // For example, a decoder listing video/avc and video/dolby-vision has its profile levels
        // recorded under both types. Any other type it lists, such as AV1, is skipped.
        String[] types = mediaCodecInfo.getSupportedTypes();
        for (int i = 0, n = types.length; i < n; i++)
        {
            String type = types[i];
            if (type.equalsIgnoreCase("video/dolby-vision"))
            {
                capabilities = mediaCodecInfo.getCapabilitiesForType(type);
                collectVideoCapabilities(mediaCodecInfo.getName(), type, capabilities);
            }
            else if (type.equalsIgnoreCase("video/avc"))
            {
                capabilities = mediaCodecInfo.getCapabilitiesForType(type);
                collectVideoCapabilities(mediaCodecInfo.getName(), type, capabilities);
            }
            else if (type.equalsIgnoreCase("video/hevc"))
            {
                capabilities = mediaCodecInfo.getCapabilitiesForType(type);
                collectVideoCapabilities(mediaCodecInfo.getName(), type, capabilities);
            }
        }
    }

    private static boolean hasSupportedType(MediaCodecInfo mediaCodecInfo, String mime)
    {
        for (String type : mediaCodecInfo.getSupportedTypes())
        {
            if (type.equalsIgnoreCase(mime))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * mime  profile level
     * "video/avc"
     */
    private void collectVideoCapabilities(String codecName, String type, MediaCodecInfo.CodecCapabilities capabilities)
    {
        // A null capabilities object records nothing and sets no profile flag for this type.
        if (capabilities == null)
        {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            JSONArray jsonArray = new JSONArray();
            try
            {
                // Each profile/level pair is added to the JSON array and also passed to the HDR/DV
                // flag check. For example, an HEVC decoder listing HEVCProfileMain10HDR10 sets
                // mIsProfileSupportHDR.
                for (int j = 0; j < capabilities.profileLevels.length; j++)
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("profile", capabilities.profileLevels[j].profile);
                    jsonObject.put("level", capabilities.profileLevels[j].level);
                    jsonArray.put(jsonObject);
                    processHDRorDVProfileSuppport(type, capabilities.profileLevels[j].profile);
                }
                // Written only after the loop finishes. If a JSONException stops the loop, this
                // type is left out, but flags set by the pairs already processed remain.
                videoObject.put(type, jsonArray);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (DebugLog.isDebug())
            {
                DebugLog.d(TAG, "codec: name: ", codecName, " type: ",
                    type, " profile and level: ", jsonArray.toString());
            }
        }
    }

    /**
     * Scheme identifier used to open MediaDrm. The security and HDCP properties are read from this
     * scheme.
     */
    private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
    @SuppressLint("WrongConstant")
    private void processDrmInfo()
    {
        // Declared outside the try block so the finally block can free whatever was opened.
        MediaDrm drm = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            return;
        }
        try
        {
            drm = new MediaDrm(WIDEVINE_UUID);
            // If the constructor throws UnsupportedSchemeException, none of these three fields is
            // assigned and all three are uploaded as null.
            mSecurityLevel = drm.getPropertyString("securityLevel");
            mHdcpLevel = drm.getPropertyString("hdcpLevel");
            mMaxHdcpLevel = drm.getPropertyString("maxHdcpLevel");
            if (DebugLog.isDebug())
            {
                DebugLog.d(TAG, "mSecurityLevel: ", mSecurityLevel, " mHdcpLevel: ",
                    mHdcpLevel, " mMaxHdcpLevel: ", mMaxHdcpLevel);
            }
        }
        catch (UnsupportedSchemeException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (drm != null)
            {
                // close() exists only from API 28. Older versions free the object with release().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    drm.close();
                }
                else
                {
                    drm.release();
                }
            }
        }
    }

    private void processHDRorDVProfileSuppport(String type, int profile)
    {
        if (type.equalsIgnoreCase("video/hevc"))
        {
            // Only the HDR10 Main10 profile counts for HEVC. Other HEVC profiles leave the flag
            // unchanged.
            if (profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10)
            {
                if (!mIsProfileSupportHDR)
                {
                    mIsProfileSupportHDR = true;
                }
            }
        }
        else if (type.equalsIgnoreCase("video/dolby-vision"))
        {
            // Any one of these Dolby Vision profiles is enough to mark Dolby Vision as decodable.
            if (profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPen
                || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDer
                || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr
                || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn
                || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtb
                || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPer
                || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDen
                || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDth)
            {
                if (!isProfileSupportDV)
                {
                    isProfileSupportDV = true;
                }
            }
        }
    }

    private void processRefreshRateAndColor()
    {
        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null)
        {
            // Display id 0 is the default display, the same one collectHDR queries.
            Display display = displayManager.getDisplay(0);
            if (display == null)
            {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                // Each property is guarded by its own API level, so older devices report defaults
                // instead of failing.
                ColorSpace colorSpace = display.getPreferredWideGamutColorSpace();
                if (colorSpace != null)
                {
                    mColorSpace = colorSpace.toString(); //选择展示宽色域的色彩空间
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                if (display.isWideColorGamut())
                {
                    mIsWideColorGamut = 1;//当前显示是否有宽色域
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                Display.Mode[] modes = display.getSupportedModes();
                if (modes != null)
                {
                    for (Display.Mode mode : modes)
                    {
                        // Keeps the running maximum. For example, modes at 60 and 120 Hz leave
                        // 120.0.
                        mRefreshRate = Math.max(mode.getRefreshRate(), mRefreshRate);//更新屏幕的最大刷新频率 Hz
                    }
                }
            }
        }
    }

    private void processResolution()
    {
        int[] screen = ScreenSizeUtils.getScreenSize(mContext);
        // Accepted only as an exact width/height pair. Any other result keeps the earlier values,
        // which are 0 on a fresh instance.
        if (screen != null && screen.length == 2)
        {
            mScreenWidth = screen[0];
            mScreenHeight = screen[1];
        }

        if (DebugLog.isDebug())
        {
            DebugLog.d(TAG, "mScreenWidth: ", mScreenWidth, " mScreenHeight: ", mScreenHeight);
        }
    }

    private void processHDRAndDVSupport()
    {
        // Null when collectHDR returned early, for example below API 24 or when no display or HDR
        // capabilities were found. Both flags then stay 0.
        if (mHDRTypes != null && mHDRTypes.length != 0)
        {
            for (int i = 0; i < mHDRTypes.length; i++)
            {
                //HDR10
                if (mHDRTypes[i] == 2 && mIsProfileSupportHDR)
                {
                    mSupportHdr = 1;
                }
                else if (mHDRTypes[i] == 1 && isProfileSupportDV)
                {
                    mSupportDolyVision = 1;
                }
            }
        }
    }

    /**
     * collect dolby vision and hdr10 support info
     * Supported HDR types: 1 - DolbyVision, 2 - HDR10, 3 - HLG
     */
    @SuppressLint("WrongConstant")
    public void collectHDR()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            return;
        }

        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null)
        {
            // On failure this returns quietly and leaves mHDRTypes untouched.
            Display display = displayManager.getDisplay(0);
            if (display == null)
            {
                return;
            }
            Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
            if (hdrCapabilities == null)
            {
                return;
            }
            final int[] displayHDRTypes = hdrCapabilities.getSupportedHdrTypes();
            mHDRTypes = displayHDRTypes;
        }
    }

    private void uploadPlayCapability()
    {
        // Decoder names and DRM levels are put in as-is, so absent values go into the map as null.
        // Numeric fields are converted to their decimal text.
        Map<String, String> pingbackMap = new HashMap<>();

        pingbackMap.put("biztype", "101");
        pingbackMap.put("key1", String.valueOf(mSupportDolyVision));//杜比视界
        pingbackMap.put("key2", String.valueOf(mSupportHdr));//hdr10
        pingbackMap.put("key3", String.valueOf(mSecureDecoder));//是否有安全解码器
        pingbackMap.put("key4", String.valueOf(mScreenWidth));//分辨率宽
        pingbackMap.put("key5", String.valueOf(mScreenHeight));//分辨率高
        pingbackMap.put("key6", String.valueOf(mColorSpace));//选择展示宽色域的色彩空间
        pingbackMap.put("key7", String.valueOf(mIsWideColorGamut));//当前显示是否有宽色域
        pingbackMap.put("key8", String.valueOf(mRefreshRate));//屏幕刷新率
        pingbackMap.put("key9", mAvcDecoderName);//avc的芯片名称
        pingbackMap.put("key10", mHevcDecoderName);//hevc的芯片名称
        pingbackMap.put("key11", mAv1DecoderName);//AV1的芯片名称
        pingbackMap.put("key12", mSecurityLevel);//特定方案的安全级别 L1 L2 L3
        pingbackMap.put("key13", mHdcpLevel);//当前输出设备支持的最高内容保护级别。
        pingbackMap.put("key14", mMaxHdcpLevel);//设备支持的最高HDCP级别
        pingbackMap.put("key15", videoObject.toString());//编解码profile and level
        pingbackMap.put("key25", Build.DEVICE);//model
        pingbackMap.put("key26", getCpuPlatform());//平台

        if (DebugLog.isDebug())
        {
            DebugLog.d(TAG, "uploadPlayCapability = ", pingbackMap);
        }

        // The QoS pingback goes out first. The preference flag below is written only after send()
        // returns normally.
        PingbackMaker
            .qos("plycomm", pingbackMap, 0L)
            .send();
        // Records that the capability report was sent, storing 5 under this key.
        SharedPreferencesFactory.set(mContext,
            "send_video_play_capability", 5);
    }

    /**
     * collect supported codec info
     */
    public void collectSupportedCodecInfo()
    {
        try
        {
            // Below API 24 nothing is scanned, so names stay null and the secure flag stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
                MediaCodecInfo codecInfo;
                for (int i = 0, n = codecInfos.length; i < n; i++)
                {
                    codecInfo = codecInfos[i];
                    String codecName = codecInfo.getName();
                    // Encoders are skipped. Only decoders are classified.
                    if (!codecInfo.isEncoder())
                    {
                        // filter google codec
                        if (!TextUtils.isEmpty(codecName) && !codecName.contains("google"))
                        {
                            // collect secure decoder of video type
                            if ((codecName.contains("avc") || codecName.contains("hevc")) && codecName.contains(".secure"))
                            {
                                DebugLog.d(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                                mSecureDecoder = 1;
                            }
                            // collect avc decoders
                            else if (codecName.contains("avc"))
                            {
                                DebugLog.d(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                                mAvcDecoderName = codecName;
                                collectSupportCodecInfo(codecInfo);
                            }
                            // collect hevc decoders
                            else if (codecName.contains("hevc"))
                            {
                                DebugLog.d(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                                mHevcDecoderName = codecName;
                                collectSupportCodecInfo(codecInfo);
                            }
                            // collect av1 decoders
                            else if (codecName.contains("av1"))
                            {
                                DebugLog.d(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                                mAv1DecoderName = codecName;
                            }
                            // collect dolby vision decoders
                            else if (hasSupportedType(codecInfo, "video/dolby-vision"))
                            {
                                DebugLog.d(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                                collectSupportCodecInfo(codecInfo);
                            }
                        }
                        else
                        {
                            // collect av1 decoders from google
                            if (codecName.contains("google") && codecName.contains("av1"))
                            {
                                DebugLog.d(TAG, "getSupportedCodecInfo, codec name = ", codecName);
                                mAv1DecoderName = codecName;
                            }
                        }
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            if (DebugLog.isDebug())
            {
                e.printStackTrace();
            }
        }
    }

    public String getCpuPlatform()
    {
        // The native platform query runs only when one of the two core variants is active.
        // Otherwise, or when the native library fails to link, an empty string is returned.
        if (DLController.getInstance().checkIsSimplifiedBigCore()
            || DLController.getInstance().checkIsBigCore())
        {
            try
            {
                return CpuInfos.GetPlatform();
            }
            catch (UnsatisfiedLinkError e)
            {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return "";
    }

    public void processVideoPlayCapability()
    {

        //记录播放能力
        //key1 是否支持dolby vision 0不支持, 1支持
        //key2 是否支持hdr10支持 0不支持, 1支持
        //key3 是否安全解码器支持 0不支持, 1支持
        //key6,7 色域支持能力
        //key8 屏幕的最大刷新频率
        //key9 avc解码器名称
        //key10 hevc解码器名称
        //key11 Av1解码器名称
        //key12 特定方案的安全级别
        //key13 当前输出设备支持的最高内容保护级别
        //key14 设备支持的最高HDCP级别
        //key15 所有硬编解码器支持的profile 和level
        //key25 model
        //key26 平台

        collectHDR();
        collectSupportedCodecInfo();
        processHDRAndDVSupport();
        processResolution();
        processDrmInfo();
        processRefreshRateAndColor();
        uploadPlayCapability();
    }
}
