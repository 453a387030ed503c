/*
 * Static helpers that turn SDK request and video objects into the native player's parameter
 * structures. buildUserInfo reads login state and VIP types. buildPlayerSettings picks a decoder
 * and track index from a stored preference and the request. buildMovieParams maps a VideoInfo to
 * movie params and assembles the vrs_param query string step by step. No state is kept between
 * calls; each call reads the app context, passport and shared preferences afresh.
 */
package com.iqiyi.video.qyplayersdk.core.params;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.data.model.ExtendedPlayerSettings;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.util.SdkVersionUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.TipCodeMap;
import org.teldetix.video.statistics.PlayerPingbackSender;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * put all the parameters construction logic here
 *
 */
public class PlayParamsBuilder {
    //  user info
    @Deprecated
    public static MctoPlayerUserInfo buildUserInfoFromAdapter(IPassportAdapter passportAdapter) {
        // The adapter is ignored; user info always comes from PlayerPassportUtils via
        // buildUserInfo.
        return buildUserInfo();
    }

    public static String getPlatformCode() {
        return PlatformUtil.getPlatformCode(QyContext.getAppContext());
    }

    public static MctoPlayerUserInfo buildUserInfo() {
        // When logged out, the result is an empty info object with no passport fields and no
        // user_type.
        boolean isLogin = PlayerPassportUtils.isLogin();
        String[] tempvipTypes;
        String stringVipTypes;
        MctoPlayerUserInfo mctoPlayerUserInfo = new MctoPlayerUserInfo();
        if (isLogin) {
            mctoPlayerUserInfo.passport_id = PlayerPassportUtils.getUserId();
            mctoPlayerUserInfo.passport_cookie = PlayerPassportUtils.getAuthCookie();
            stringVipTypes = PlayerPassportUtils.getAllVipTypes();
            if (!TextUtils.isEmpty(stringVipTypes)) {
                JSONArray jsonArray = new JSONArray();
                // Each comma-separated VIP type becomes an int, falling back to 0, e.g. "1,4,x"
                // gives {"user_type":[1,4,0]}.
                tempvipTypes = stringVipTypes.split(",");
                for (String tmp : tempvipTypes) {
                    jsonArray.put(StringUtils.toInt((Object) tmp, 0));
                }
                JSONObject tempRoot = new JSONObject();
                try {
                    tempRoot.put("user_type", jsonArray);
                    mctoPlayerUserInfo.user_type = tempRoot.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mctoPlayerUserInfo;
    }

    // player setting
    public static ExtendedPlayerSettings buildPlayerSettings(PlayerRequest option) {
        ExtendedPlayerSettings settings = new ExtendedPlayerSettings();
        // One flag drives skipping both the opening titles and the trailer.
        settings.skip_titles = option.isAutoSkip();
        settings.skip_trailer = option.isAutoSkip();
        settings.subtitle_render = option.getLevel();
        settings.extend_info = option.getTag();
        settings.trackMode = option.getSource();

        // Stored decode preference, -1 when never set. A value of 0 or any positive track mode
        // forces index 0. Otherwise, request mode -1 gives the default decoder and trackIndex -1,
        // and e.g. mode 2 gives decoder info 2 and trackIndex 2.
        int useSystemPlayerFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "USER_DECODE_TYPE", -1);
        if (useSystemPlayerFlag == 0 || settings.trackMode > 0) {
            settings.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(0);
            settings.trackIndex = 0;
        } else {
            if (option.getMode() == -1) {
                settings.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();
                settings.trackIndex = -1;
            } else {
                settings.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(option.getMode());
                settings.trackIndex = option.getMode();
            }

        }
        return settings;
    }

    public static MctoPlayerMovieParams buildMovieParams(VideoInfo videoInfo) {
        MctoPlayerMovieParams res = new MctoPlayerMovieParams();
        res.type = videoInfo.getType();
        res.is_video_offline = videoInfo.isVideoOffline();
        // Flag 1 sends the id as tvid and flag 2 sends it as vid, each blanking the other; any
        // other flag leaves both fields as constructed.
        switch (videoInfo.getPlayFlag()) {
            case 1:
                res.tvid = videoInfo.getTvId();
                res.vid = "";
                break;
            case 2:
                res.vid = videoInfo.getTvId();
                res.tvid = "";
                break;
        }
        res.start_time = videoInfo.getStartTime();
        res.filename = videoInfo.getPlayAddress();
        res.cupid_vvid = videoInfo.getCupidVid();
        try {
            JSONObject extendInfoJson = new JSONObject();
            // Null extend info starts from an empty object. A caller's platform_code or
            // business_user is kept, and only missing keys are filled.
            if (videoInfo.getExtendInfo() != null) {
                extendInfoJson = new JSONObject(videoInfo.getExtendInfo());
            }
            if (!extendInfoJson.has("platform_code")) {
                extendInfoJson.put("platform_code", PlatformUtil.getPlatformCode(QyContext.getAppContext()));
            }
            if (!extendInfoJson.has("business_user")) {
                extendInfoJson.put("business_user", "mobile_android_player");
            }
            res.extend_info = extendInfoJson.toString();
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        int bitRate;
        // Positive bit rates are mapped through TipCodeMap to the player's code; zero or negative
        // falls back to 200.
        if (videoInfo.getBitRate() > 0)
            bitRate = TipCodeMap.toCode.get(videoInfo.getBitRate());
        else
            bitRate = 200;
        MctoPlayerMovieSetting movieSetting = new MctoPlayerMovieSetting();
        movieSetting.audiotrack_lang = new MctoPlayerAudioTrackLanguage(videoInfo.getAudioMode(), videoInfo.getAudioType(), videoInfo.getAudioChannelType(), "");
        movieSetting.bitstream = new MctoPlayerVideostream(bitRate, videoInfo.getHdrType(), "");
        movieSetting.subtitle_lang = videoInfo.getSubtitleLang();
        res.player_movie_setting = movieSetting;

        // Audio type 1 sends a Dolby pingback as a side effect of building the params.
        if (videoInfo.getAudioType() == 1) {
            PlayerPingbackSender.sendDolbyPingback();
        }

        // k_from
        String kFrom = videoInfo.getKFrom();
        String vrsParam = videoInfo.getVrsParam();
        // k_from is joined with "&" only when vrsParam has content, e.g. "a=1" with kFrom "x"
        // gives "a=1&k_from=x", while an empty or null vrsParam becomes "k_from=x".
        if (!TextUtils.isEmpty(kFrom)) {
            boolean hasPrexKey = !TextUtils.isEmpty(vrsParam);
            vrsParam = (hasPrexKey ? vrsParam + "&" : "") + "k_from=" + kFrom;
        }

        // dfp
        if (!ModeContext.isTaiwanMode()) {
            boolean hasDfp = false;
            boolean needAddDfpTail = false;
            if (vrsParam != null) {
                hasDfp = vrsParam.startsWith("dfp=") || vrsParam.contains("&dfp=");
                if (!hasDfp) {
                    if (!vrsParam.endsWith("&")) {
                        vrsParam = vrsParam + "&";
                    }
                    needAddDfpTail = true;
                }
            } else {
                vrsParam = "";
                needAddDfpTail = true;
            }
            if (needAddDfpTail) {
                vrsParam = vrsParam + "dfp=" + AppInfoHelper.getUserIdentifier();
            }
        }

        // Adds the separator before hdcp only when there is prior content, giving e.g.
        // "a=1&dfp=ID&hdcp=V", while an empty vrsParam gets no leading "&".
        if (!TextUtils.isEmpty(vrsParam) && !vrsParam.endsWith("&")) {
            vrsParam = vrsParam + "&";
        }
        vrsParam = vrsParam + "hdcp=" + SdkVersionUtils.getSdkVersion();

        // k_ft5=1 always ends the string.
        res.vrs_param = vrsParam + "&k_ft5=1";

        DebugLog.e("PLAY_SDK_CORE", " builderMovieParams MctoPlayerMovieParams:" , res.tvid , " " + res.vid,
                " " + res.filename, " " + res.start_time, " " + res.type, " " + res.is_video_offline, " " + res.extend_info,
                " " + res.vrs_param, " bitstream " + (res.player_movie_setting != null ? res.player_movie_setting.bitstream : "null") , " " + res.vrs_vd_data
        );
        return res;
    }
}
