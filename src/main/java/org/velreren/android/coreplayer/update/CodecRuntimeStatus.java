/*
 * Holds runtime capability and status flags for the player core, plus the bit-rate lists it
 * accepts. Rate lists start from DEFAULT_RATE via initRateList, and the support checks treat an
 * empty list or a non-positive rate as supported. Decoder info is a JSON string that is either set
 * from outside or built lazily from the DLController instance's rate list, and getDecoderInfo(int)
 * rewrites every video decoder_type in a parsed copy.
 */
package org.velreren.android.coreplayer.update;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 此类用于获取C侧库的运行状态，包括：
 * 1、播放相关的运行状态信息；
 * 2、C侧库能力，包括支持的码率列表，支持解码器的类型等；
 * This is a report class ，"C-Dll" will report all kinds of runtime status .
 * */
public class  CodecRuntimeStatus {

    public static final int DEFAULT_TO_USE_SYSTME_CORE = 4;
    public static final int PLAY_LOCAL_FILE_USE_SYSTME_CORE = 6;
    public static final int BIG_CORE_LOAD_FAIL_TO_USE_SYSYTME_CORE = 5;
    /**
     * Loaded into mRateList on construction and by initRateList; mDownloadRate lists the same four
     * values in another order.
     */
    public static final int[] DEFAULT_RATE =  {
            16,
            8,
            4,
            128
        };

    /**
     * Static, so every instance shares it; it is written into each default video decoder entry.
     */
    public static int defaultCodecType = 0;

    public int dolbyShow;
    public int liveDolbyShow;

    public int hdr;
    public int mIqiyiHdr;
    public int mDolbyVision;
    public int widevine;
    public int mediaplayer = 0;

    public int zoom_ai = 0;

    /**
     * 记录系统播放器的原因
     */
    public int mSystemCoreReason = 0;

    /**
     * 是否支持 1080P
     */
    public int isSupport1080P(Context context) {
        // Returns the stored value, or -1 when the key has never been written.
        int value = SharedPreferencesFactory.get(context, "spt_1080p",-1);
        return value;
    }

    /**
     * 是否支持 H.265
     */
    public int isSupportH265(Context context) {
        int value = SharedPreferencesFactory.get(context, "spt_h265",-1);
        return value;
    }

    /**
     * 是否支持杜比
     */
    public boolean isSupportDolbyVison() {
        // True only for the value 2; any other value, including the default 0, counts as
        // unsupported.
        return mDolbyVision == 2;
    }

    /**
     * Copy-on-write, so loops in isSupportRate and buildDefaultDecoderInfo see a stable snapshot
     * while initRateList runs.
     */
    public final CopyOnWriteArrayList<PlayerRate> mRateList = new CopyOnWriteArrayList<>();

    /** save download supported bit rates
     */
    public String mDownloadRate = "128,4,8,16";

    /**
     * Starts empty, so isSupportPanoRate accepts every rate until entries are added.
     */
    public ArrayList<PlayerRate> mPanoRateList = new ArrayList<>();

    public CodecRuntimeStatus() {
        initRateList();
    }

    private String decoderInfo;

    public void setDecoderInfo(String decoderInfo) {
        this.decoderInfo = decoderInfo;
    }

    public String getDecoderInfo() {
        // Null or empty triggers a rebuild, and the result is cached; a failed build returns "",
        // so the next call tries again.
        if (TextUtils.isEmpty(decoderInfo)) {
            decoderInfo = buildDefaultDecoderInfo();
        }
        return decoderInfo;
    }

    /**
     * 组装下默认的 decoder info
     */
    private String buildDefaultDecoderInfo() {
        final JSONObject obj = new JSONObject();
        final JSONArray videoDecoder = new JSONArray();
        final JSONArray audioDecoder = new JSONArray();
        final JSONObject audioItem = new JSONObject();

        try {
            // Reads the rate list of the DLController-held instance, which need not be this
            // object.
            CodecRuntimeStatus runtimeStatus = DLController.getInstance().getCodecRuntimeStatus();
            if (runtimeStatus.mRateList == null || runtimeStatus.mRateList.isEmpty()) {
                runtimeStatus.initRateList();
            }

            for (PlayerRate r : runtimeStatus.mRateList) {
                JSONObject decoderTypeItem = new JSONObject();
                // With the default rates this gives four video entries, in the order 16, 8, 4,
                // 128.
                decoderTypeItem.put("bid", RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(r.rt));
                decoderTypeItem.put("decoder_type", defaultCodecType); // 即：codecType
                decoderTypeItem.put("v_flag", 0);
                decoderTypeItem.put("pano_type", "normal");

                videoDecoder.put(decoderTypeItem);
            }

            audioItem.put("aac_decoder_type", 0);
            audioItem.put("a_flag", 0);
            audioDecoder.put(audioItem);
            obj.putOpt("video_decoder", videoDecoder);
            obj.put("audio_decoder", audioDecoder);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return obj.toString();
    }

    /**
     * 组装下 decoder info，所有 video decoder 都使用传入的 codecType
     */
    public String getDecoderInfo(int codecType) {
        String info = decoderInfo;
        // Only null is rebuilt here; an empty string fails to parse and is returned unchanged from
        // the catch.
        if (null == info) {
            info = buildDefaultDecoderInfo();
        }
        JSONObject obj;
        try {
            // Parses a fresh copy, so the stored decoderInfo keeps its values; codecType 3 sets
            // decoder_type 3 on each video entry of the returned text only.
            obj = new JSONObject(info);
            JSONArray videoDecoder = obj.optJSONArray("video_decoder");
            if (null != videoDecoder) {
                for (int i = 0; i < videoDecoder.length(); i++) {
                    JSONObject decoderTypeItem = videoDecoder.getJSONObject(i);
                    decoderTypeItem.put("decoder_type", codecType);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return info;
        }

        return obj.toString();
    }

    public void initRateList() {
        // Clearing first keeps repeated calls from duplicating the four defaults.
        mRateList.clear();
        for (int rate : DEFAULT_RATE) {
            PlayerRate tempRate = new PlayerRate();
            tempRate.rt = rate;
            mRateList.add(tempRate);
        }
    }

    public boolean isSupportRate(int rate)
    {
        // With the default list, rate 8 returns true and rate 2 false; an empty list or rate 0
        // returns true.
        if(mRateList == null || mRateList.size() == 0 || rate<=0) {
            return true;
        }

        for(PlayerRate _rate : mRateList) {
            if( _rate.rt == rate) {
                return true;
            }
        }
        return false;
    }

    /**
     * is support pano rate
     */
    public boolean isSupportPanoRate(int rate)
    {
        if(mPanoRateList != null && mPanoRateList.size()>0 && rate>0){
            for(PlayerRate tempRate : mPanoRateList){
                if(tempRate.rt == rate){
                    return true;
                }
            }

            return false;
        }

        return true;
    }
}
