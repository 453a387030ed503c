/*
 * Gathers the device's decoder capabilities and CPU details, packs them into one form-style
 * string, and sends it as the body of a one-shot upload request. collectMediaCodecInfo is the
 * entry point: it writes a preference marker, then doGetRequest builds the task whose body comes
 * from collectMediaCodecInfos. That method calls getSupportedCodecInfo, which walks the decoders
 * through collectSupportCodecInfo and collectVideoCapabilities, and then calls setCpuInfo and
 * calculateMd5. The two fields carry state between these steps, so getSupportedCodecInfo and
 * setCpuInfo must run before calculateMd5, or the checksum covers less data.
 */
package org.velreren.android.coreplayer.codecInfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.velreren.baselib.security.Md5Util;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;

import java.util.LinkedHashMap;

import org.teldetix.video.request.router.MarchRouter;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class MediaCodecInfoCollection {
    private static final String APP_VERSION = "version";
    private static final String EQ = "=";
    private static final String AND = "&";
    private static final String MEDIA_CODEC_INFO = "result";
    private static final String USER_AGENT = "ua";
    private static final String MD5 = "md5";
    private static final String LENGTH = "length";
    public static final String TAG = "MediaCodecInfoCollection";

    public static final String COLLECTED_MEDIA_CODEC_INFO_UPDATE = "collected_media_codec_info_update";
    public static final int COLLECTED_MEDIA_CODEC_INFO_UPDATE_VAL = 4;
    /**
     * CPU description set by setCpuInfo, joined with no separators; null until setCpuInfo runs.
     */
    private String mCpuInfoStr = null;
    /**
     * Each decoder that passes the filter in getSupportedCodecInfo adds its name followed by its
     * supported-type JSON here, and calculateMd5 hashes this text.
     */
    private StringBuilder mCodecInfoArray = new StringBuilder();

    private String calculateMd5() {
        // Appends to mCodecInfoArray in place rather than to a copy, so after this call the field
        // holds codec text, then CPU string, then model.
        StringBuilder md5Input = mCodecInfoArray.append(mCpuInfoStr).append(DeviceUtil2.getModel());
        DebugLog.d(TAG, md5Input.toString());
        DebugLog.d(TAG, Md5Util.md5(md5Input.toString()));
        // Hashes the same combined text logged above; a null mCpuInfoStr would be appended as the
        // four characters "null".
        return Md5Util.md5(md5Input.toString());
    }

    /**
     * Builds the cpuInfo object placed in the request JSON; if a put throws, the fields added so
     * far are still returned, and the two ABI arrays appear only on API 21 and above.
     */
    private JSONObject collectCpuInfo() {
        JSONObject cpuInfoObj = new JSONObject();
        try {
            cpuInfoObj.put("cpu_platform", CpuInfos.GetPlatform());
            cpuInfoObj.put("model", android.os.Build.MODEL);
            cpuInfoObj.put("cpu_abi", android.os.Build.CPU_ABI);
            cpuInfoObj.put("hardware", android.os.Build.HARDWARE);
            cpuInfoObj.put("cpu_freq", CpuInfos.GetCpuFreq());
            cpuInfoObj.put("cpu_count", CpuInfos.GetCpuCount());
            cpuInfoObj.put("manufacturer", android.os.Build.MANUFACTURER);
            cpuInfoObj.put("cpu_ram_size", CpuInfos.GetRamSize());
            cpuInfoObj.put("is_support_neon", CpuInfos.ifSupprotNeon());
            cpuInfoObj.put("is_support_vfp", CpuInfos.ifSupprotVfp());
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                cpuInfoObj.put("supported_32_bit_abis", new JSONArray(android.os.Build.SUPPORTED_32_BIT_ABIS));
                cpuInfoObj.put("supported_64_bit_abis", new JSONArray(android.os.Build.SUPPORTED_64_BIT_ABIS));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cpuInfoObj;
    }

    private String collectMediaCodecInfos (Context context) {
        // The result takes the form ua=<encoded model>&version=<client version>&result=<codec
        // JSON>&md5=<hash>&length=<JSON length>.
        StringBuilder codecStrBuilder = new StringBuilder(USER_AGENT);
        String uaStr = StringUtils.encode(DeviceUtil2.getModel());
        // Stays empty if codec collection throws, so result is blank and length is 0.
        String codecStr = "";
        try {
            codecStr = getSupportedCodecInfo();
        } catch (JSONException e) {
            DebugLog.v(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            DebugLog.v(TAG, e.getMessage());
        }
        // Must follow getSupportedCodecInfo and precede calculateMd5, which reads both
        // mCodecInfoArray and mCpuInfoStr.
        setCpuInfo();
        String codecMd5 = calculateMd5();
        // The length field counts the characters of the JSON text, not bytes; a 1500-character
        // string yields length=1500.
        StringBuilder codecStrLengthBuilder = codecStrBuilder.append(EQ)
                .append(uaStr)
                .append(AND).append(APP_VERSION)
                .append(EQ).append(QyContext.getClientVersion(context))
                .append(AND).append(MEDIA_CODEC_INFO)
                .append(EQ).append(codecStr)
                .append(AND).append(MD5)
                .append(EQ).append(codecMd5)
                .append(AND).append(LENGTH)
                .append(EQ).append(codecStr.length());
        String codecStrLength = codecStrLengthBuilder.toString();

        if(DebugLog.isDebug()) {
            DebugLog.d(TAG, "codec info length = ", codecStrLength, " md5 = ", codecMd5);
        }
        return codecStrLength;
    }

    /**
     * Returns one object per MIME type the codec reports, keyed by that type and holding its
     * capability array; types whose array is empty are dropped.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private JSONArray collectSupportCodecInfo (MediaCodecInfo codecInfo) throws JSONException, IllegalArgumentException{
        JSONArray supportType = new JSONArray();
        for (String type : codecInfo.getSupportedTypes()) {
            JSONObject jsonObject = new JSONObject();
            MediaCodecInfo.CodecCapabilities codecCaps = codecInfo.getCapabilitiesForType(type);
            JSONArray flags = collectVideoCapabilities(codecInfo.getName(), type, codecCaps);
            // An empty JSONArray prints as "[]", two characters, so requiring at least three keeps
            // only arrays with one or more elements.
            if (!TextUtils.isEmpty(flags.toString()) && flags.toString().length() >= 3) {
                jsonObject.put(type, flags);
                supportType.put(jsonObject);

            }

        }
        return supportType;
    }

    /**
     * On API 21 and above this yields one entry with the largest supported width and height, e.g.
     * upper bounds 4096 and 2160 give "4096-2160"; earlier releases yield one profile/level object
     * per entry in profileLevels.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private JSONArray collectVideoCapabilities(String codecName, String type, MediaCodecInfo.CodecCapabilities codecCaps) throws JSONException {
        JSONArray flags = new JSONArray();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCaps.getVideoCapabilities();
            // Codecs with no video capabilities return an empty array here, which the length check
            // in collectSupportCodecInfo then drops.
            if (videoCapabilities == null) {
                return flags;
            }
            Range<Integer> horizontal = videoCapabilities.getSupportedWidths();
            Range<Integer> vertical = videoCapabilities.getSupportedHeights();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("max resolution", horizontal.getUpper()+"-"+vertical.getUpper());
            DebugLog.i(TAG, "codec: name: ", codecName, " type: ", type, " max resolution: ", horizontal.getUpper(), "-", vertical.getUpper());
            flags.put(jsonObject);
        } else {
            for (int j = 0; j < codecCaps.profileLevels.length; j++) {
                // LinkedHashMap keeps profile before level in insertion order.
                LinkedHashMap result = new LinkedHashMap();
                result.put("profile", codecCaps.profileLevels[j].profile);
                result.put("level", codecCaps.profileLevels[j].level);
                JSONObject jsonObject = new JSONObject(result);
                DebugLog.i(TAG, "codec: name: ", codecName, " type: ", type, " profile and level: ", jsonObject.toString());
                flags.put(jsonObject);
            }
        }
        return flags;
    }


    /**
     * The context argument only feeds the client version into the body; the request itself goes
     * out through PlayerSettings.appContext.
     */
    private void doGetRequest(IPlayerRequestCallBack playerModuleListener, Context context) {
        MediaCodecCollectionTask mediaCodecCollectionTask = new MediaCodecCollectionTask();
        mediaCodecCollectionTask.setGenericType(String.class);
        mediaCodecCollectionTask.setBodyContentType("application/json");
        // Collection runs synchronously on the caller's thread, before the request is handed to
        // MarchRouter.
        mediaCodecCollectionTask.setJsonBody(collectMediaCodecInfos(context));
        MarchRouter.sendRequest(PlayerSettings.appContext, mediaCodecCollectionTask, playerModuleListener);
    }

    /**
     * Produces {"cpuInfo": {...}, "codeInfo": [{"name", "supportType"}, ...]} for decoders only,
     * skipping encoders; below API 19 neither branch runs, so codeInfo is an empty array and only
     * CPU data is reported.
     */
    private String getSupportedCodecInfo() throws JSONException, IllegalArgumentException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        /**
         * for 4.4
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The API 19–20 path uses the index-based MediaCodecList calls.
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    JSONObject codecJson = new JSONObject();
                    JSONArray supportType = collectSupportCodecInfo(codecInfo);
                    // Codecs whose supported-type list came back empty fail this check and appear
                    // neither in the JSON nor in the checksum input.
                    if (!TextUtils.isEmpty(supportType.toString()) && supportType.toString().length() >= 3) {
                        codecJson.put("name", codecInfo.getName());
                        codecJson.put("supportType", supportType);

                        jsonArray.put(codecJson);
                        mCodecInfoArray.append(codecInfo.getName() + supportType.toString());
                    }
                }

            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            /**
             * for >= 5.0
             */
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            // ALL_CODECS also lists codecs not meant for regular buffer-to-buffer use.
            MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
            for (MediaCodecInfo codecInfo : codecInfos) {
                if (!codecInfo.isEncoder()) {
                    JSONObject codecJson = new JSONObject();
                    JSONArray supportType = collectSupportCodecInfo(codecInfo);
                    if (!TextUtils.isEmpty(supportType.toString()) && supportType.toString().length() >= 3) {
                        codecJson.put("name", codecInfo.getName());
                        codecJson.put("supportType", supportType);
                        jsonArray.put(codecJson);
                        mCodecInfoArray.append(codecInfo.getName() + supportType.toString());
                    }
                }
            }
        }
        // CPU data is read again here, apart from setCpuInfo's string, so the JSON also carries
        // model, frequency, core count and RAM, which the checksum string lacks.
        jsonObject.put("cpuInfo", collectCpuInfo());
        jsonObject.put("codeInfo", jsonArray);
        return jsonObject.toString();
    }
    /**
     * Cpu Info
     */
    private void setCpuInfo() {
        StringBuilder cpuInfo = new StringBuilder();
        cpuInfo.append(CpuInfos.GetPlatform())
                .append(Build.CPU_ABI)
                .append(Build.HARDWARE)
                .append(Build.MANUFACTURER)
                .append(CpuInfos.ifSupprotNeon())
                .append(CpuInfos.ifSupprotVfp());
        // ABI lists are added only on API 21 and above, matching the JSON built by collectCpuInfo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            for (String supportedAbi : android.os.Build.SUPPORTED_32_BIT_ABIS) {
                cpuInfo.append(supportedAbi);
            }
            for (String supportedAbi : android.os.Build.SUPPORTED_64_BIT_ABIS) {
                cpuInfo.append(supportedAbi);
            }
        }
        mCpuInfoStr = cpuInfo.toString();
    }

    public void collectMediaCodecInfo (Context context) {
        // The marker is written before the request is sent, so it is stored whether or not the
        // upload succeeds.
        SharedPreferencesFactory.set(context, COLLECTED_MEDIA_CODEC_INFO_UPDATE, COLLECTED_MEDIA_CODEC_INFO_UPDATE_VAL);
        doGetRequest(new IPlayerRequestCallBack() {
            // Both callbacks only log, and only when DebugLog.isDebug() is true; nothing is
            // retried or stored on failure.
            @Override
                public void onFail(int code, Object data) {
                if(DebugLog.isDebug()) {
                    DebugLog.v(TAG, "Upload fail code :", code);
                }
            }

            @Override
            public void onSuccess(int code, Object data) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "Upload success code : ", code);
                }
            }
        }, context);
    }
}
