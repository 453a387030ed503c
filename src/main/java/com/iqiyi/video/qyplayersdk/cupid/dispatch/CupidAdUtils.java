/*
 * Static bridges to the Cupid ad library. generateVvId turns a CupidEpisodeInitParam into an
 * episode parameter, registers it and returns the library's int result; onVvResume and onVvPause
 * send resume and pause events for a vv id. updateMemberStatus pushes login and vip state, and
 * toClickThroughType maps integer click codes to the library's enum.
 */
package com.iqiyi.video.qyplayersdk.cupid.dispatch;

import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidEpisodeInitParam;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.norvabex.cupid.constant.CupidPageType;
import com.norvabex.cupid.constant.CupidPlayAction;
import com.norvabex.cupid.constant.CupidPlaybackScene;
import com.norvabex.cupid.constant.VVEvent;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.TraceUtils;

/**
 * 广告模块的工具类，内部都是静态方法。
 */

public final class CupidAdUtils {

    /**
     * 从CupidAd初始化一个cupidVVid。
     *
     * @param action 行为。用来区别是否是重拉，进而设置PlayAction。
     * @return cupidVVid int型整数
     */
    public static int generateVvId(@NonNull CupidEpisodeInitParam param, int action) {
        // This trace section is closed by endSection just before the return, so it spans the
        // parameter setup and the library call.
        TraceUtils.beginSection("CupidAdUtils.generateCupidVvId");
        DebugLog.log("PLAY_SDK_AD_MAIN", "generateCupidVvId. CupidEpisodeInitParam is: ", param, ", action: ", action, "");
        int pageType = CupidPageType.PAGE_TYPE_PLAY.value();
        int playbackScene;

        // feedTime stays 0 unless the continued scene is chosen.
        long feedTime = 0;
        // Scene priority: a successful preload wins; otherwise a positive last timestamp gives the
        // continued scene unless ignore-fetch is set; otherwise the scene is normal. For example,
        // preload false, timestamp 1600000000000 and ignore false give the continued scene with
        // that feed time.
        if (param.isPreLoadSuccess()) {
            playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_PRELOAD.value();
        } else if (param.getLastVideoTimeStamp() > 0 && !param.isIgnoreFetchLastTimeSave()) {
            playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_CONTINUED.value();  // 历史记录
            feedTime = param.getLastVideoTimeStamp(); // 续播时间。只有历史记录才有续播时间
        } else {
            playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_NORMAL.value();
        }

        // With ignore-fetch set, play time is sent as 0 whatever the param holds.
        CupidEpisodeParam cupidParam = new CupidEpisodeParam(
                pageType, playbackScene, param.getEpisodeId(), param.getFromSource(), param.getUserType(),
                param.getVideoDefinition(), feedTime, param.getAdOverlayRatio(), param.isFullScreen(),
                param.isIgnoreFetchLastTimeSave() ? 0L : param.getPlayTime()
        );

        // The common param is set only when non-empty and the last vv id only when positive;
        // otherwise the library defaults stay.
        if (!StringUtils.isEmpty(param.getCommonParam())) {
            cupidParam.setCommonParam(param.getCommonParam());
        }
        if (param.getLastVvId() > 0) {
            DebugLog.log("PLAY_SDK_AD_MAIN", "lastvvid:" + param.getLastVvId());
            cupidParam.setLastVideoVVId(param.getLastVvId());
        }
        cupidParam.setVVFromType(param.getVvFromType());
        cupidParam.setVVFromSubType(param.getVvFromSubType());

        // Only action 1 sets the reboot play action; any other value keeps the default.
        if (action == 1) {
            cupidParam.setPlayAction(CupidPlayAction.PLAY_ACTION_REBOOT_PLAYER.value());
        }
        int result = Cupid.initCupidEpisode(cupidParam);
        TraceUtils.endSection();
        return result;
    }

    /**
     * 调用cupid的 onResume方法。
     */
    public static void onVvResume(int cupidVVid) {
        Cupid.onVVEvent(cupidVVid, VVEvent.VV_EVENT_RESUME.value());
    }

    /**
     * 调用cupid的onPause方法。
     */
    public static void onVvPause(int cupidVVid) {
        Cupid.onVVEvent(cupidVVid, VVEvent.VV_EVENT_PAUSE.value());
    }


    /**
     * 设置会员状态，用户属性中带上 "vipTypes"（用户正在使用的vip类型）。
     */
    public static void updateMemberStatus() {
        // Passport id and cookie are read only when logged in; a null cookie then clears the id as
        // well, so an id is never sent without a cookie.
        String passportId = null, cookie = null;
        if (PlayerPassportUtils.isLogin()) {
            passportId = PlayerPassportUtils.getUserId();
            cookie = PlayerPassportUtils.getAuthCookie();
        }
        if (cookie == null) {
            passportId = null;
        }
        // 设置“用户属性”——“vip类型”
        final String vipTypes = PlayerPassportUtils.getAllVipTypes();
        final JSONObject userProperty = new JSONObject();
        try {
            userProperty.put("vipTypes", vipTypes);
        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_AD_MAIN", "CupidAdUtils", "setUserProperty error");
        }

        // vip is 0 when no vip types are reported and 2 otherwise, so any non-empty vipTypes
        // string gives 2.
        final short vip = (short) (StringUtils.isEmpty(vipTypes) ? 0 : 2);
        // The cookie is logged as *** or null, never in full.
        DebugLog.d("PLAY_SDK_AD_MAIN", "CupidAdUtils", "; setMemberStatus() ###  vip =", vip,
                " passport id = ", passportId,
                " passport cookie =", cookie == null ? null : "***",
                " userProperty =", userProperty.toString()
        );
        // userProperty is sent as its JSON string; a failed put leaves it as an empty object.
        Cupid.setMemberStatus(new CupidMemberParam(vip, passportId, cookie, userProperty.toString()));
    }


    /**
     * 广告的点击类型的枚举转化
     */
    public static CupidClickThroughType toClickThroughType(int clickThroughType) {
        // Codes without a case, such as 8, 12 or any negative value, fall back to the default
        // type, the same result as code 0.
        CupidClickThroughType adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
        switch (clickThroughType) {
            case 0:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
                break;
            case 1:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW;
                break;
            case 2:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_BROWSER;
                break;
            case 3:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_VIP;
                break;
            case 4:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD;
                break;
            case 5:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_VIDEO;
                break;
            case 6:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_PREDOWNLOAD;
                break;
            case 7:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_APP_CENTER;
                break;
            case 9:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_QIXIU;
                break;
            case 10:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_INNER_START;
                break;
            case 11:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD;
                break;
            case 14:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK;
                break;
            case 67:
                adTypedef = CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION;
                break;
        }
        return adTypedef;
    }
}
