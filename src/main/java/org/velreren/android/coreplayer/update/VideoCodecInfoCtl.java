/*
 * Fetches codec configuration from the server and applies it through CodecInfoParser, keeping the
 * last good response in a big-string store under CODEC_INFO_SP_KEY. The constructor first replays
 * any stored response, so those settings apply before a new fetch; getVideoCodecInfo then sends
 * the request and, on success, parses, applies and saves the reply. Each request also stores its
 * URL under a separate key.
 */
package org.velreren.android.coreplayer.update;

import android.text.TextUtils;

import org.teldetix.video.request.router.MarchRouter;
import org.teldetix.video.mode.CodecInfoParser;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class VideoCodecInfoCtl {
    public static final String CODEC_INFO_SP_KEY = "codec_info_sp_key";

    private static final String TAG = "VideoCodecInfoCtl";

    public VideoCodecInfoCtl() {
        initLastCodecInfo();
    }

    private void doGetRequest(IPlayerRequestCallBack playerModuleListener) {
        VideoCodecInfoTask mediaCodecCollectionTask = new VideoCodecInfoTask();
        String url = mediaCodecCollectionTask.buildRequestUrl(PlayerSettings.appContext);
        mediaCodecCollectionTask.setRequestUrl(url);
        MarchRouter.sendRequest(PlayerSettings.appContext, mediaCodecCollectionTask, playerModuleListener);

        // 无论请求是否成功，都需要把 codec info 更新的 api url 进行保存。
        SPBigStringFileFactory.getInstance(PlayerSettings.appContext).addKeyAsync("v_ctrl_codec", url);
    }

    //load the last saved codec info
    public static void initLastCodecInfo() {
        String lastCodecInfoStr = SPBigStringFileFactory.getInstance(PlayerSettings.appContext).getKeySync(CODEC_INFO_SP_KEY, "");
        // An empty store, as on first run, leaves the parser untouched.
        if (!TextUtils.isEmpty(lastCodecInfoStr)) {
            CodecInfoParser.updateCodecInfo(lastCodecInfoStr);
        }
    }

    public void getVideoCodecInfo() {
        doGetRequest(new IPlayerRequestCallBack() {
            @Override
            public void onFail(int code, Object data) {
                DebugLog.d("qiyippsplay", VideoCodecInfoCtl.TAG, "codec info onFail:", code);
            }

            @Override
            public void onSuccess(int code, Object data) {
                DebugLog.d("qiyippsplay", VideoCodecInfoCtl.TAG, "codec info str = ", data);

                // The reply is cast to String, matching the response type the task fixes.
                String codecInfoStr = (String)data;
                //hook injection with debug mode
                int debugCodecInfo = SharedPreferencesFactory.get(PlayerSettings.appContext, "qiyi_pps_codec_debug_key", 0);
                // When the preference is 1, the stored response replaces the server reply and is
                // not written back afterwards.
                if (debugCodecInfo == 1) {
                    codecInfoStr = SPBigStringFileFactory.getInstance(PlayerSettings.appContext).getKeySync(CODEC_INFO_SP_KEY, "");
                }

                /**
                 * codec info parse
                 */
                try {
                    JSONObject result = new JSONObject(codecInfoStr);
                    // A missing code field reads as -1, so only replies whose code is exactly 0
                    // are applied and saved; malformed JSON is dropped, keeping the previous
                    // settings.
                    int code_result = result.optInt("code", -1);
                    if (code_result == 0) {
                        CodecInfoParser.updateCodecInfo(codecInfoStr);
                        if (debugCodecInfo != 1) {
                            SPBigStringFileFactory.getInstance(PlayerSettings.appContext).addKeyAsync(CODEC_INFO_SP_KEY, codecInfoStr);
                        }
                    }
                } catch (JSONException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
