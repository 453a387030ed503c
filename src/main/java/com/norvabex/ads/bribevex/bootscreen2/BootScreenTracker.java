/*
 * Reports splash-screen ad events through a TrackingReporter and keeps the splash ad table in a
 * BootScreenDb, and both must be supplied through init before any other method runs. Most report
 * methods read the last server state and request time from the BootScreenPrefs singleton and put
 * the request time into a string map under req_server_time. They then pick one event name from an
 * integer scene, server state, error type or download state. reportVisit expands one visit ping
 * into a chain of events through reportRequestStatus or reportGiantScreenState, and those chains
 * reuse reportNoAd and reportNoAdServerData. The only state shared across instances is a static
 * flag that limits the not-enough-space event to one send while the class stays loaded.
 */
package com.norvabex.ads.bribevex.bootscreen2;

import android.content.ContentValues;

import com.norvabex.ads.module.model.AdInfo;
import com.norvabex.ads.bribevex.cache.BootScreenDb;
import com.norvabex.ads.bribevex.cache.BootScreenPrefs;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.AdRequestInfo;
import com.norvabex.ads.internal.common.AdsSdkUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.TrackingReporter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BootScreenTracker {

    // 空间不足事件只上报一次
    private static boolean noSpaceReported;
    /**
     * Stays null until init; every method that reaches cache or reporter throws a
     * NullPointerException if init has not been called.
     */
    private BootScreenDb cache = null;
    private TrackingReporter reporter = null;


    public void init(BootScreenDb cache, TrackingReporter reporter) {
        this.cache = cache;
        this.reporter = reporter;
    }

    /**
     * reqId 未记录过时写入开屏数据
     */
    public void insertBootScreenItems2(String reqId, List<ContentValues> items) {
        // checkBootScreenReqId also stores reqId when it differs from the stored one. A repeated
        // id therefore skips the write, and a new id is recorded before the table is touched.
        if(BootScreenPrefs.getInstance().checkBootScreenReqId(reqId)) {
            Logger.log("insertBootScreenItems(): has record: " + reqId);
            return;
        }
        // The table is emptied first so that it holds only the items of the newest request id, not
        // a mix with older ones.
        cache.clearTable();
        cache.beginBatch();
        for(ContentValues values : items) {
            cache.insertItem(values);
        }
    }

    /**
     * 按场景上报开屏相关事件
     */
    public void manipulateBootScreenRelativeScene2(int scene, AdRequestInfo adRequestInfo, Map<String, String> data) {
        // With no context set on the prefs, this is 0 and the spend time below is an empty string,
        // so both keys are always present in the event data.
        long reqServerTime = BootScreenPrefs.getInstance().getReqServerTime();
        String reqBSSceneTime = BootScreenPrefs.getInstance().getPrefString("req_bootscreen_spend_time");

        Map<String, String> customData = new HashMap<String, String>();
        customData.put("req_server_time", String.valueOf(reqServerTime));
        customData.put("req_bootscreen_spend_time", reqBSSceneTime);

        // Caller data is merged after the two defaults, so a caller key such as req_server_time
        // replaces the value read from prefs.
        if(data != null && !data.isEmpty()) {
            try {
                customData.putAll(data);
            } catch (Exception e) {
                Logger.error("manipulateBootScreenRelativeScene(): " + e.getMessage());
            }
        }

        // Each known scene code maps to one event name. An unknown scene, for example 99, sends
        // nothing at all.
        if (32 == scene) {
            // 进入总数
            reporter.sendBootScreenEvent("inletSummation", null, adRequestInfo, customData);
        } else if (36 == scene) {
            // 响应非空
            reporter.sendBootScreenEvent("adResponseNotEmpty", null, adRequestInfo, customData);
        } else if (37 == scene) {
            // 附带当前 serverState
            customData.put("mrs", "" + BootScreenPrefs.getInstance().getServerState());
            // The server state read here is 39 whenever the recorded request time is more than a
            // week old, regardless of the stored state.
            reporter.sendBootScreenEvent("hasPlayableAds", null, adRequestInfo, customData);
        } else if (38 == scene) {
            // tracking 为空
            reporter.sendBootScreenEvent("hasEmptyTrackings", null, adRequestInfo, customData);
        } else if (12 == scene) {
            // 展示成功
            reporter.sendBootScreenEvent("adShowSuccess", null, adRequestInfo, customData);
        } else if(31 == scene) {
            // 请求广告数据
            reporter.sendBootScreenEvent("reqInitLogin", null, adRequestInfo, customData);
        } else if(1 == scene) {
            // 第一次启动
            reporter.sendBootScreenEvent("guideForFirstStart", null, adRequestInfo, customData);
        } else if(3 == scene) {
            // 通知栏点击
            reporter.sendBootScreenEvent("startFromPush", null, adRequestInfo, customData);
        } else if(4 == scene) {
            // 合作渠道拉起
            reporter.sendBootScreenEvent("pulledUpByCooperationChannel", null, adRequestInfo, customData);
        } else if(40 == scene) {
            // 请求失败
            reporter.sendBootScreenEvent("responseError", null, adRequestInfo, customData);
        } else if(2 == scene) {
            // 第三方拉起
            reporter.sendBootScreenEvent("pulledByThird", null, adRequestInfo, customData);
        } else if(5 == scene) {
            // 空间不足
            if(!noSpaceReported) {
                reporter.sendBootScreenEvent("notEnoughSpace", null, adRequestInfo, customData);
                // The flag is set only after the first send. Because it is static, later calls
                // from any instance drop this scene silently.
                noSpaceReported = true;
            }
        } else if(6 == scene) {
            // 进入请求广告数据流程
            reporter.sendBootScreenEvent("checkReqTotal", null, adRequestInfo, customData);
        } else if(11 == scene) {
            // 及时
            String checkFirstFrom = customData.get("checkFirstFrom");
            // Only a checkFirstFrom value of exactly "2" selects the push variant. A missing key
            // or any other value sends the plain event.
            if(checkFirstFrom != null && checkFirstFrom.equals("2")) {
                reporter.sendBootScreenEvent("checkReqSuccessByPush", null, adRequestInfo, customData);
            } else {
                reporter.sendBootScreenEvent("checkReqSuccess", null, adRequestInfo, customData);
            }
        } else if(7 == scene) {
            // 请求失败
            reporter.sendBootScreenEvent("checkReqError", null, adRequestInfo, customData);
        } else if(8 == scene) {
            // 时延
            reporter.sendBootScreenEvent("checkReqTimeout", null, adRequestInfo, customData);
        } else if(9 == scene) {
            // 非首报
            String checkFirstFrom = customData.get("checkFirstFrom");
            // The same "2" rule as scene 11 picks between the push and plain not-first-showing
            // events.
            if(checkFirstFrom != null && checkFirstFrom.equals("2")) {
                reporter.sendBootScreenEvent("notFirstShowingByPush", null, adRequestInfo, customData);
            } else {
                reporter.sendBootScreenEvent("notFirstShowing", null, adRequestInfo, customData);
            }

        } else if(10 == scene) {
            // 物料状态错误
            reporter.sendBootScreenEvent("creativeError", null, adRequestInfo, customData);
        } else if(13 == scene) {
            // 热启间隔不满足
            reporter.sendBootScreenEvent("hotStartIntervalNotFit", null, adRequestInfo, customData);
        } else if(42 == scene) {
            // 热启环节没有打开
            reporter.sendBootScreenEvent("hotStartIsNotOpen", null, adRequestInfo, customData);
        } else if(41 == scene) {
            // 没有冷启
            reporter.sendBootScreenEvent("hotStartWithoutColdStart", null, adRequestInfo, customData);
        } else if(45 == scene) {
            // 配置没有打开
            reporter.sendBootScreenEvent("hotStartBannedByConfig", null, adRequestInfo, customData);
        } else if(43 == scene) {
            // 热启频率间隔不满足
            reporter.sendBootScreenEvent("hotStartImpressionIntervalNotFit", null, adRequestInfo, customData);
        } else if(44 == scene) {
            // 超过热启展示次数
            reporter.sendBootScreenEvent("hotStartOutMaxImpressions", null, adRequestInfo, customData);
        }else if(46 == scene) {
            // 青少年模式
            reporter.sendBootScreenEvent("teens", null, adRequestInfo, customData);
        }
    }

    public void updateRecord(String reqId, String reqTime, int reqTotal) {
        cache.updateRecord(reqId, reqTime, reqTotal);
    }

    /**
     * 按 serverState 上报无广告原因
     */
    public void reportNoAd(AdRequestInfo adRequestInfo, String str) {
        // Returns 39 when the last recorded request is older than seven days, which routes to
        // outOfValidPeriod below.
        int serverState = BootScreenPrefs.getInstance().getServerState();
        long reqServerTime = BootScreenPrefs.getInstance().getReqServerTime();
        Logger.log("onWithNoAd(): serverState: " + serverState + ", reqServerTime: " + reqServerTime);

        Map<String, String> customData = new HashMap<String, String>();
        customData.put("req_server_time", String.valueOf(reqServerTime));

        try {
            // The message is URL-encoded as UTF-8, so "no ad" becomes "no+ad". If encoding throws,
            // the original string is kept and still reported.
            str = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            Logger.logException("onWithNoAd():", e);
        }

        customData.put("errorMessage", str);
        // State 47 sends no custom data at all, so neither req_server_time nor errorMessage goes
        // out with that event.
        if(39 == serverState) {
            // 超出一周有效期
            reporter.sendBootScreenEvent("outOfValidPeriod", null, adRequestInfo, customData);
        }
        else if(47 == serverState) {
            //青少年模式
            reporter.sendBootScreenEvent("reqTeens", null, adRequestInfo, null);
        }
        else {
            // Every other state, including 0 from an unset context, is reported as noValidAdInfo.
            reporter.sendBootScreenEvent("noValidAdInfo", null, adRequestInfo, customData);
        }
    }

    /**
     * 按 serverState 上报服务端无数据原因
     */
    public void reportNoAdServerData(AdRequestInfo adRequestInfo) {
        int serverState = BootScreenPrefs.getInstance().getServerState();
        long reqServerTime = BootScreenPrefs.getInstance().getReqServerTime();
        Logger.log("onWithNoAdServerData(): serverState: " + serverState + ", reqServerTime: " + reqServerTime);

        Map<String, String> customData = new HashMap<String, String>();
        customData.put("req_server_time", String.valueOf(reqServerTime));

        // Only states 33 and 34 have their own events. Any other state, including the 39 that
        // marks an expired record, falls to debugInfoDeleted.
        if(33 == serverState) {
            // adx mixer 超时
            reporter.sendBootScreenEvent("adMixerTimeout", null, adRequestInfo, customData);
        } else if(34 == serverState) {
            // adx mixer 请求异常
            reporter.sendBootScreenEvent("adMixerError", null, adRequestInfo, customData);
        } else {
            reporter.sendBootScreenEvent("debugInfoDeleted", null, adRequestInfo, customData);
        }
    }

    /**
     * 按物料下载状态上报物料不存在的原因
     */
    public void reportCreativeNotFound(AdInfo adInfo, AdRequestInfo adRequestInfo) {
        long reqServerTime = BootScreenPrefs.getInstance().getReqServerTime();

        Map<String, String> customData = new HashMap<String, String>();
        customData.put("req_server_time", String.valueOf(reqServerTime));

        String creativeUrl = getBootScreenCreativeUrl2(adInfo);
        // With no creative URL there is nothing to look up in the cache, so no event is sent.
        if(!AdsSdkUtils.isNotEmpty(creativeUrl)) {
            return;
        }

        // ContentValues.getAsInteger gives null when downloadState is absent or cannot be
        // converted, and the check below handles that case.
        Integer creativeState = cache.queryRecord(creativeUrl).getAsInteger("downloadState");
        Logger.log("onCreativeNotFound(): startTime: " + adInfo.getStartTime() +", creativeUrl: " + creativeUrl + ", creativeState: " + creativeState);

        // Null and 0 both mean no download was recorded. States 1 to 4 each have an event, and any
        // other value, such as 5, sends nothing.
        if(creativeState == null || creativeState == 0) {
            // 没下载过
            reporter.sendBootScreenEvent("notDownloadYet", adInfo, adRequestInfo, customData);
        } else {
            // 下载过
            if(1 == creativeState) {
                // 创意被删除
                reporter.sendBootScreenEvent("creativeDeleted", adInfo, adRequestInfo, customData);
            } else if(2 == creativeState) {
                // 当前网络环境下不允许开屏广告下载
                reporter.sendBootScreenEvent("netNotAllowed", adInfo, adRequestInfo, customData);
            } else if(3 == creativeState) {
                // 下载失败
                reporter.sendBootScreenEvent("downloadFailed", adInfo, adRequestInfo, customData);
            } else if(4 == creativeState) {
                // 有下载任务，未下载完成
                customData.put("downLoadStart", "true");
                // State 4 reuses the notDownloadYet event name. It adds downLoadStart=true to tell
                // a started but unfinished download apart from one never begun.
                reporter.sendBootScreenEvent("notDownloadYet", adInfo, adRequestInfo, customData);
            }
        }
    }

    /**
     * Reads the creative URL from the ad's creative data, taking portraitUrl for the image render
     * type and dynamicUrl otherwise, and returns an empty string when the data or the key is
     * missing.
     */
    private String getBootScreenCreativeUrl2(AdInfo adInfo) {
        String url = "";
        Map<String, Object> customRaw = adInfo.getCreativeData();
        try {
            if(customRaw != null && !customRaw.isEmpty()) {
                // String.valueOf turns a missing renderType into the text "null". That is not
                // "image", so such creatives take dynamicUrl.
                String creativeType = String.valueOf(customRaw.get("renderType"));
                // A missing URL key leaves the URL empty, so the caller's empty check catches it.
                Object rawUrl = (creativeType == null || creativeType.equals("image"))
                        ? customRaw.get("portraitUrl")
                        : customRaw.get("dynamicUrl");
                url = rawUrl != null ? String.valueOf(rawUrl) : "";

            }
        } catch (Exception ex) {
            // Any exception while reading the map leaves url as the empty string, which the caller
            // treats as no creative.
            Logger.logException("getBootScreenCreativeUrl(): ", ex);
        }
        return url;
    }

    /**
     * 上报 visit，并按渠道上报开屏或巨幕状态
     */
    public void reportVisit(int pingType, int errorType, int channel, AdRequestInfo adRequestInfo, Map<String, String> customData) {
        // The visit pingback goes out first on every call, before any channel-specific events.
        reporter.sendVisitPingback(pingType, "visit", adRequestInfo);

        // Only channel 1 takes the splash request chain. Any other channel value is treated as the
        // giant-screen chain.
        if(1 == channel) {
            reportRequestStatus(errorType, adRequestInfo, customData);
        } else {
            reportGiantScreenState(errorType, adRequestInfo, customData);
        }
    }

    /**
     * Sends a fixed chain of events that ends at the one matching errorType. For example,
     * errorType 13 sends reqInitLogin, inletSummation, adResponseNotEmpty, hasPlayableAds,
     * checkRealTotal and checkRealTimeout.
     */
    private void reportRequestStatus(int errorType, AdRequestInfo adRequestInfo, Map<String, String> customData) {
        reporter.sendBootScreenEvent("reqInitLogin", null, adRequestInfo, customData);
        reporter.sendBootScreenEvent("inletSummation", null, adRequestInfo, customData);
        if(0 == errorType) {
            // errorType 0 stops after the two entry events. reportNoAdServerData builds its own
            // map, so the caller's customData is not sent with that last event.
            reportNoAdServerData(adRequestInfo);
            return;
        }

        reporter.sendBootScreenEvent("adResponseNotEmpty", null, adRequestInfo, customData);
        if(2 == errorType) {
            // 没广告
            reportNoAd(adRequestInfo, "");
        } else if(1 == errorType) {
            reporter.sendBootScreenEvent("responseError", null, adRequestInfo, customData);
        } else if(3 == errorType) {
            // 响应体中空的 trackings
            reporter.sendBootScreenEvent("hasEmptyTrackings", null, adRequestInfo, customData);
        } else {
            // Reached for errorType 4 to 16 and for any value outside 0 to 3. Values other than 8
            // to 16, for example 5 or 20, stop after this event.
            reporter.sendBootScreenEvent("hasPlayableAds", null, adRequestInfo, customData);
            if(errorType >= 8 &&
                    errorType <= 11) {
                reporter.sendBootScreenEvent("checkReqTotal", null, adRequestInfo, customData);
                if(errorType == 8) {
                    reporter.sendBootScreenEvent("checkReqError", null, adRequestInfo, customData);
                } else if(errorType == 10) {
                    reporter.sendBootScreenEvent("notFirstShowing", null, adRequestInfo, customData);
                } else if(errorType == 9) {
                    reporter.sendBootScreenEvent("checkReqTimeout", null, adRequestInfo, customData);
                } else {
                    // Only errorType 11 reaches this branch inside the 8 to 11 range.
                    reporter.sendBootScreenEvent("checkReqSuccess", null, adRequestInfo, customData);
                }
            } else if(errorType >= 12 &&
                    errorType <= 16) {
                reporter.sendBootScreenEvent("checkRealTotal", null, adRequestInfo, customData);

                if(errorType == 12) {
                    reporter.sendBootScreenEvent("checkRealError", null, adRequestInfo, customData);
                } else if(errorType == 13) {
                    reporter.sendBootScreenEvent("checkRealTimeout", null, adRequestInfo, customData);
                } else if(errorType == 14) {
                    reporter.sendBootScreenEvent("notReal", null, adRequestInfo, customData);
                } else if(errorType == 15) {
                    reporter.sendBootScreenEvent("realParseError", null, adRequestInfo, customData);
                } else {
                    // Only errorType 16 reaches this branch inside the 12 to 16 range.
                    reporter.sendBootScreenEvent("checkRealSuccess", null, adRequestInfo, customData);
                }
            }
        }
    }

    /**
     * 巨幕状态
     */
    private void reportGiantScreenState(int errorType, AdRequestInfo adRequestInfo, Map<String, String> customData) {
        // gsis always goes first. Error types 17 and 18 stop after their own event, and every
        // other value also sends gsms. For example, errorType 0 sends gsis, gsms and gsha.
        reporter.sendBootScreenEvent("gsis", null, adRequestInfo, customData);
        if(17 == errorType) {
            reporter.sendBootScreenEvent("gsme", null, adRequestInfo, customData);
            return;
        } else if(18 == errorType) {
            reporter.sendBootScreenEvent("gsmt", null, adRequestInfo, customData);
            return;
        }

        reporter.sendBootScreenEvent("gsms", null, adRequestInfo, customData);
        if(3 == errorType) {
            reporter.sendBootScreenEvent("gshe", null, adRequestInfo, customData);
            return;
        } else if(2 == errorType) {
            reporter.sendBootScreenEvent("gshn", null, adRequestInfo, customData);
            return;
        } else if(1 == errorType) {
            reporter.sendBootScreenEvent("gspe", null, adRequestInfo, customData);
            return;
        }

        // Reached only when errorType is not 1, 2, 3, 17 or 18.
        reporter.sendBootScreenEvent("gsha", null, adRequestInfo, customData);
    }

    /**
     * Packs page count and selected custom values into one semicolon-separated customInfo string,
     * then sends one giant-screen creative event chosen by gsState, refreshing adInfo just before
     * each send.
     */
    public void reportGiantScreenCreativeStatus(AdInfo adInfo, int gsState, AdRequestInfo adRequestInfo,  Map<String, Object> customData) {
        Logger.log("onGiantScreenCreativeStatus(): " + customData);
        int pageCount = adInfo.getPageCount();
        Map<String, String> logCustomData = new HashMap<String, String>();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("pc:")
                .append(pageCount).append(";");

        // The page-count entry is always built but is attached only when customData is non-empty.
        // A null or empty map sends the event with an empty data map.
        if(customData != null && !customData.isEmpty()) {
            if(customData.containsKey(EventProperty.KEY_CACHE_CREATIVE.value())) {
                // Each entry is "label:value;". For example, a page count of 3 with a
                // cached-creative value of true gives "pc:3;ccf:true;".
                strBuilder.append("ccf:")
                        .append(customData.get(EventProperty.KEY_CACHE_CREATIVE.value())).append(";");
            }

            if(customData.containsKey(EventProperty.KEY_DELAY_IMPRESSION.value())) {
                strBuilder.append("isc:")
                        .append(customData.get(EventProperty.KEY_DELAY_IMPRESSION.value())).append(";");
            }

            if(customData.containsKey(EventProperty.KEY_PAGE_POSITION.value())) {
                strBuilder.append("pat:")
                        .append(customData.get(EventProperty.KEY_PAGE_POSITION.value())).append(";");
            }

            if(customData.containsKey(EventProperty.KEY_STAY_TIME.value())) {
                // The stay-time value is appended without a label, unlike the three entries above
                // it.
                strBuilder.append(customData.get(EventProperty.KEY_STAY_TIME.value())).append(";");
            }

            logCustomData.put("customInfo", strBuilder.toString());
        }

        // gsState values 11 to 16 each send one event. Any other value sends nothing and leaves
        // adInfo unrefreshed.
        if(16 == gsState) {
            adInfo.refresh();
            reporter.sendBootScreenEvent("gsim", adInfo, adRequestInfo, logCustomData);
        } else if(13 == gsState) {
            adInfo.refresh();
            reporter.sendBootScreenEvent("gsce", adInfo, adRequestInfo, logCustomData);
        } else if(14 == gsState) {
            adInfo.refresh();
            reporter.sendBootScreenEvent("gsct", adInfo, adRequestInfo, logCustomData);
        } else if(11 == gsState) {
            adInfo.refresh();
            reporter.sendBootScreenEvent("gspr", adInfo, adRequestInfo, logCustomData);
        } else if(12 == gsState) {
            adInfo.refresh();
            reporter.sendBootScreenEvent("gspi", adInfo, adRequestInfo, logCustomData);
        } else if(15 == gsState) {
            adInfo.refresh();
            reporter.sendBootScreenEvent("gspl", adInfo, adRequestInfo, logCustomData);
        }
    }
}
