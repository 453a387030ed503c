/*
 * Asks a video-update endpoint which new episodes exist for albums that have auto-download
 * switched on, and acts on the JSON reply. There are two paths. requestLatestEpisodes feeds
 * parseLatestEpisodes, which only rebuilds each album's stored snapshot of episode ids.
 * handleAutoNextRequest (or handleAutoNextRetry) feeds parseResult, processAlbumUpdate and
 * addEpisodes, which compare the server's episodes with that snapshot and pass new ones to the
 * caller's callback for download. Both paths read and write AutoDownloadController and
 * AutoDownloadManager state: entities, reserves, the requesting flag, next-request and retry
 * times. The static retryCount is shared across calls, and debug lines also go to a log file when
 * verbose logging is enabled.
 */
package com.iqiyi.video.download.autodown;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.iqiyi.video.download.check.DownloadCheckConfig;
import com.iqiyi.video.download.statistics.CubeStatistics;
import com.iqiyi.video.download.bridge.DownloadSwitch;
import com.iqiyi.video.download.module.DownloadDirUtils;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.PingbackSender;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.display.ScreenUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.NoPermissionException;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean._SD;

/**
 * Every member is static. The only mutable state held here is retryCount; everything else lives in
 * the controller and manager singletons.
 */
public class AutoTools {

    /**
     * Incremented before each call by handleAutoNextRetry. Set back to 0 when a request_ctl
     * arrives with retry_time 0, or when handleAutoNextRequest finds no open album.
     */
    private static int retryCount = 0;

    /**
     * Appends to the log file only when Log.isLoggable reports the "AutoDownloadController" tag
     * enabled at level 2 (Log.VERBOSE); otherwise it only prints "log close!" through DebugLog.
     */
    public static void logDebug(String result) {
        if (Log.isLoggable("AutoDownloadController", 2)) {
            DebugLog.log("AutoTools", "log open!");
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            writeLogFile(result);

        } else {
            DebugLog.log("AutoTools", "log close!");
        }
    }

    //日志中隐藏psp_cki的值
    private static String maskCookie(String url) {
        // Replaces everything from "psp_cki=" up to the next '&' or the end of the string. For
        // example, "a=1&psp_cki=xyz&b=2" becomes "a=1&psp_cki=***&b=2", so the cookie value never
        // reaches a log.
        return url.replaceAll("psp_cki=[^&]*", "psp_cki=***");
    }

    /**
     * Appends one line of the form "yyyy-MM-dd HH:mm:ss:content\n" to auto_download.log. Null or
     * empty content writes nothing, and so does a missing storage permission or a null directory.
     */
    public static void writeLogFile(String content) {
        if (!TextUtils.isEmpty(content)) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String mCurDay = formatter.format(mCalendar.getTime());
            String updateStr = mCurDay + ":" + content + "\n";
            FileOutputStream outputStream = null;
            // Without WRITE_EXTERNAL_STORAGE granted, the method returns before any storage call,
            // so logging is silently dropped.
            boolean hasPermission = ContextCompat.checkSelfPermission(QyContext.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                return;
            }

            try {
                File file;
                // In sandbox mode the file goes under the app's internal files directory;
                // otherwise it goes under the public storage directory returned by StorageCheckor.
                if (StorageCheckor.isSandboxModel()) {
                    file = StorageCheckor.getInternalStorageFilesDir(QyContext.getAppContext(), null);
                } else {
                    file = StorageCheckor.getStoragePublicDir(QyContext.getAppContext(), null);
                }
                if (file == null) {
                    return;
                }
                String Path = file.getAbsolutePath();
                File record_log = new File(Path, "auto_download.log");
                if (!record_log.exists()) {
                    boolean isSuccess = record_log.createNewFile();
                    DebugLog.log("AutoTools", "create file isSuccess:", isSuccess);
                }

                // The second argument true opens the file in append mode, so each call adds a line
                // instead of truncating earlier output.
                outputStream = new FileOutputStream(record_log, true);
                byte[] bytes = updateStr.getBytes("UTF-8");
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
            } catch (IOException e) {
                // Failures are reported and swallowed, so a logging problem never propagates to
                // the download logic that called it.
                ErrorReporter.report(e);
            } catch (NoPermissionException e) {
                ErrorReporter.report(e);
            }
            finally {
                // The stream is closed in finally, whether the write succeeded or threw; a close
                // failure is only reported.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }

            }
        }
    }


    /**
     * Builds the GET URL for the update endpoint. It adds device, app, network and screen fields,
     * the passport uid (pspInfo[1]) and cookie (pspInfo[0]), the comma-separated album ids,
     * variety last ids, the requested content types and the retry number. Only dev_ua passes
     * through StringUtils.encodeParam; every other value is appended exactly as returned.
     */
    public static String buildEpisodeUpdateUrl(String aids, String varietyLastIds, String contentType, int retryCount) {
        StringBuilder requestUrl = new StringBuilder(
                URLConstants.IFACE2_URL + "video/3.0/v_update?");

        String[] pspInfo = DownloadDirUtils.getPassportInfo();
        requestUrl.append("app_t").append("=").append(PlatformUtil.getAppT(QyContext.getAppContext()));
        requestUrl.append("&").append("platform_id").append("=").append(PlatformUtil.getPlatformId(QyContext.getAppContext()));
        requestUrl.append("&").append("app_k").append("=").append(QyContext.getAppChannelKey());
        requestUrl.append("&").append("app_v").append("=").append(QyContext.getClientVersion(QyContext.getAppContext()));
        requestUrl.append("&").append("dev_ua").append("=").append(StringUtils.encodeParam(DeviceUtil.getDeviceModel()));
        String baseLine = DeviceUtil.getOsVersion();
        requestUrl.append("&").append("dev_os").append("=").append(baseLine);
        requestUrl.append("&").append("secure_p").append("=").append("GPhone");
        requestUrl.append("&").append("secure_v").append("=").append("1");
        requestUrl.append("&").append("api_v").append("=").append("3.8");
        requestUrl.append("&").append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo());
        requestUrl.append("&").append("net_sts").append("=").append(NetworkUtils2.getNetworkCode(QyContext.getAppContext()));
        requestUrl.append("&").append("net_ip").append("=").append(DownloadDirUtils.getNetIp());
        requestUrl.append("&").append("scrn_sts").append("=").append(1);

        requestUrl.append("&").append("scrn_res").append("=").append(QyContext.getResolution(null));
        requestUrl.append("&").append("scrn_dpi").append("=").append(ScreenUtils2.getDensityDpi(QyContext.getAppContext()));
        requestUrl.append("&").append("psp_uid").append("=").append(pspInfo[1]);
        requestUrl.append("&").append("psp_cki").append("=").append(pspInfo[0]);
        requestUrl.append("&").append("core").append("=").append(DownloadDirUtils.getCoreInfo());
        requestUrl.append("&").append("album_id").append("=").append(aids);
        requestUrl.append("&").append("variety_last_id").append("=").append(varietyLastIds);
        requestUrl.append("&").append("content_type").append("=").append(contentType);
        // This is the method parameter, not the static field. requestLatestEpisodes always sends
        // 0, while handleAutoNextRequest sends whatever it was given.
        requestUrl.append("&").append("retry").append("=").append(retryCount);
        String qyid = DownloadDirUtils.getQiyiId();
        //未设置qiyi_id时，使用QyContext.getQiyiId(QyContext.getAppContext())
        if (TextUtils.isEmpty(qyid)) {
            qyid = QyContext.getQiyiId(QyContext.getAppContext());
        }
        requestUrl.append("&").append("qyid").append("=").append(qyid);
        // The logged copy goes through maskCookie; the returned URL still carries the real
        // psp_cki.
        DebugLog.log("AutoTools", "buildUpdateEpisodeUrl:", maskCookie(requestUrl.toString()));

        return requestUrl.toString();
    }

    /**
     * Handles the reply of requestLatestEpisodes. For each requested album that is neither paused
     * nor reserved, it collects "albumId_tvid" ids from updates[mappedId].tvids and saves a new
     * AutoEntity holding that set and fst_time_album. If request_ctl was asked for, it also adopts
     * a positive req_time. The requesting flag is cleared at the end, even when result is null.
     */
    private static void parseLatestEpisodes(JSONObject result, boolean needUpdate, String[] aids, StringBuffer updateContentType) {
        if (result != null) {
            DebugLog.log("AutoTools", "requestLatestEpisodes>>result:", result);
            logDebug("requestLatestEpisodes->result:" + result);
            JSONObject mUpdateDatas = null;
            JSONObject mKeysMap = null;
            mUpdateDatas = result.optJSONObject("updates");
            mKeysMap = result.optJSONObject("keys_map");

            if ((mUpdateDatas != null) && needUpdate) {
                for (int i = 0; i < aids.length; i++) {
                    if (AutoDownloadController.getInstance().isPause(aids[i]) || AutoDownloadController.getInstance().isReserve(aids[i])) {
                        continue;
                    }
                    Set<String> lastEpisodes = new HashSet<>();
                    DebugLog.log("AutoTools", "origin aid :", aids[i]);
                    logDebug("origin aid :" + aids[i]);
                    String aid = aids[i];
                    if (mKeysMap != null) {
                        // keys_map can redirect a requested id to the key used inside updates. For
                        // example, with {"100":"200"} the episodes are read from updates["200"]
                        // and their ids become "200_tvid", yet the entity is still saved under
                        // "100". A missing entry keeps the id unchanged.
                        aid = mKeysMap.optString(aid, aid);
                    }
                    DebugLog.log("AutoTools", "now aid :", aid);
                    logDebug("now aid :" + aid);
                    JSONObject mAlbumInfo = null;
                    mAlbumInfo = mUpdateDatas.optJSONObject(aid);
                    String fst_time_album = "";
                    if (mAlbumInfo != null) {
                        JSONArray tvids = mAlbumInfo.optJSONArray("tvids");
                        fst_time_album = mAlbumInfo.optString("fst_time_album");
                        if (tvids != null) {
                            Set<_SD> mReserves = new HashSet<>();
                            AutoEntity mEntity = AutoDownloadController.getInstance().getAutoEntity(aids[i]);
                            if (mEntity != null) {
                                // The reserves are copied into a local set, and the loop below
                                // checks each episode's order against this copy.
                                mReserves.addAll(mEntity.reserves);
                            }
                            for (int j = 0; j < tvids.length(); j++) {
                                JSONObject episodeInfo = tvids.optJSONObject(j);
                                if (episodeInfo != null) {
                                    String tvid = episodeInfo.optString("tvid");
                                    int _order = episodeInfo.optInt("_od");
                                    if (!TextUtils.isEmpty(tvid)) {
                                        // When the album has reserves, an episode whose _od order
                                        // matches any reserved order is left out of the snapshot.
                                        // Without reserves, every episode with a non-empty tvid is
                                        // added.
                                        if ((mEntity != null) && mEntity.hasReserve) {
                                            boolean hasAdd = false;
                                            for (_SD sd : mReserves) {
                                                if (sd.order == _order) {
                                                    hasAdd = true;
                                                }
                                            }
                                            if (!hasAdd) {
                                                String tempEpisodeId = aid.trim() + "_" + tvid.trim();
                                                lastEpisodes.add(tempEpisodeId.trim());
                                                DebugLog.log("AutoTools", "add reserve episode:", tempEpisodeId);
                                                logDebug("add reserve episode = " + tempEpisodeId);
                                            }
                                        } else {
                                            String tempEpisodeId = aid.trim() + "_" + tvid.trim();
                                            lastEpisodes.add(tempEpisodeId.trim());
                                            DebugLog.log("AutoTools", "add episode:", tempEpisodeId);
                                            logDebug("add episode = " + tempEpisodeId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An album with no collected episode gets no new entity, so whatever was
                    // stored for it before is kept.
                    if (lastEpisodes.size() > 0) {
                        AutoEntity entity = new AutoEntity(aids[i]);
                        entity.isOpen = true;
                        entity.lastEpisode = lastEpisodes;
                        entity.mUpdateTime = fst_time_album;
                        DebugLog.log("AutoTools", "AutoEntity:", entity);
                        logDebug("AutoEntity:" + entity);
                        AutoDownloadController.getInstance().saveAutoEntity(entity);
                    }
                }
            }
            // request_ctl is read only if it was put into the content type, which is exactly the
            // case where the server was asked for it.
            if (updateContentType.toString().contains("request_ctl")) {
                JSONObject request_ctl = result.optJSONObject("request_ctl");
                if (request_ctl != null) {
                    long req_time = request_ctl.optLong("req_time");
                    // A missing or zero req_time is ignored here, unlike handleRequestCtl, which
                    // stores it even when 0.
                    if (req_time > 0) {
                        AutoDownloadManager.getInstance().setNextRequestTime(req_time);
                    }
                }
            }
        }
        AutoDownloadController.getInstance().setRequesting(false);
    }

    /**
     * 网络请求方法，请求更新集数
     */
    static public void requestLatestEpisodes(String aids, boolean needUpdate) {
        DebugLog.log("AutoTools", "requestLatestEpisodes execute!");
        // With no network the method returns before sending anything and without touching the
        // requesting flag.
        if (NetworkStatus.OFF == NetworkUtils2.getNetworkStatus(QyContext.getAppContext())) {
            DebugLog.log("AutoTools", "requestLatestEpisodes no net!");
            return;
        }

        //判断请求是否要带request_ctl关键字
        StringBuffer updateContentType = new StringBuffer("updates");
        long mNextRequestTime = AutoDownloadManager.getInstance().getNextRequestTime();
        Calendar mNextRequestCalendar = Calendar.getInstance();
        mNextRequestCalendar.setTimeInMillis(mNextRequestTime);
        Calendar mCurCalendar = Calendar.getInstance();
        // request_ctl is added once the current time is past the stored next-request time, or when
        // needUpdate is false. For example, a stored time of 0 is always in the past, so the
        // content type becomes "updates,request_ctl".
        if ((mCurCalendar.compareTo(mNextRequestCalendar) > 0) || !needUpdate) {
            DebugLog.log("AutoTools", "requestLatestEpisode:currentTime>mNextRequestCalendar or needUpdateEpisode is false!");
            updateContentType.append(",").append("request_ctl");
        }

        DebugLog.log("AutoTools", "requestLatestEpisodes>>contentType:", updateContentType.toString());

        // The album-id check comes after the content type is built, so an empty id list only costs
        // the time lookup.
        if (TextUtils.isEmpty(aids)) {
            DebugLog.log("AutoTools", "requestLatestEpisodes albumIds is empty!");
            return;
        }
        String varietyLastIds = AutoDownloadController.getInstance().getVarietyLastIds(aids);
        DebugLog.log("AutoTools", "variety_last_ids:", varietyLastIds);
        logDebug("variety_last_ids:" + varietyLastIds);
        final String url = buildEpisodeUpdateUrl(aids, varietyLastIds, updateContentType.toString(), 0);
        // The same comma-split order is handed to the parser, which looks each id up in the reply.
        final String[] albumIds = aids.split(",");

        // Up to three retries are left to the request library. The error callback below only logs,
        // so parseLatestEpisodes runs only when a response is delivered.
        new Request.Builder<JSONObject>().url(url).maxRetry(3).parser(new AutoParser()).
                callBackOnWorkThread().build(JSONObject.class).sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onErrorResponse(HttpException e) {
                if (e != null) {
                    DebugLog.log("AutoTools", "fail reason:", e.getLocalizedMessage());
                    logDebug("fail reason:" + e.getLocalizedMessage());
                    NetworkResponse resp = e.networkResponse;
                    if (resp != null) {
                        DebugLog.log("AutoTools", "fail code:", resp.statusCode);
                        logDebug("fail code:" + e.networkResponse.statusCode);
                    }
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // The callback captures needUpdate, the split ids and the content-type buffer as
                // they were when the request was sent.
                parseLatestEpisodes(response, needUpdate, albumIds, updateContentType);
            }

        });
        return;
    }

    /**
     * Drives the download pass for one reply. A null reply returns at once, leaving timing and
     * alarms untouched. Otherwise request_ctl is applied first, so timing and alarm updates happen
     * even if no album yields anything. Each album then goes through processAlbumUpdate, and any
     * album adding zero episodes counts as failed, a count that is only logged.
     */
    private static void parseResult(Context mContext, AutoDownloadController.AutoCallBack callback, String aids,
                                    JSONObject jsonObject, int retryCount) {
        if (jsonObject == null) {
            DebugLog.log("AutoDownloadController", "parseResult>>jsonObject is null");
            logDebug("parseResult>>jsonObject is null");
            return;
        }

        DebugLog.log("AutoDownloadController", "parseResult:", jsonObject);
        logDebug("parseResult:" + jsonObject);

        String[] mAlbumIds = aids.split(",");
        int failedCount = 0;
        JSONObject mUpdateDatas = null;
        JSONObject mKeysMap = null;

        JSONObject request_ctl = jsonObject.optJSONObject("request_ctl");
        //处理request_ctl
        handleRequestCtl(request_ctl);

        mKeysMap = jsonObject.optJSONObject("keys_map");
        mUpdateDatas = jsonObject.optJSONObject("updates");

        for (int i = 0; i < mAlbumIds.length; i++) {
            DebugLog.log("AutoTools", "parseResult:aid:", mAlbumIds[i]);
            logDebug("parseResult:aid=" + mAlbumIds[i]);
            if (processAlbumUpdate(mContext, callback, mUpdateDatas, mAlbumIds[i], retryCount, mKeysMap) <= 0) {
                failedCount++;
            }
        }

        DebugLog.log("AutoDownloadController", "parseReqult has", failedCount, "/", mAlbumIds.length);
        logDebug("parseReqult has" + failedCount + "/" + mAlbumIds.length);
    }


    /**
     * 网络请求方法,下次请求
     */
    static public void handleAutoNextRequest(final Context mContext, final AutoDownloadController.AutoCallBack callback, final int retryCount) {
        DebugLog.log("AutoDownloadController", "handleAutoNextRequest:", retryCount);
        logDebug("handleAutoNextRequest:" + retryCount);
        // Battery gate: when not charging and the level is under 20% of scale, nothing is
        // requested. For example, level 15 with scale 100 gives 0.15 and the call stops there. A
        // scale of 0 or null battery info skips this check.
        DeviceUtil.BatteryInfo batteryInfo = DeviceUtil.getBatteryInfo(mContext);
        if (batteryInfo != null) {
            int scale = batteryInfo.scale;
            //判断电量是否达到阀值
            if (scale != 0 && batteryInfo.status != BatteryManager.BATTERY_STATUS_CHARGING
                    && (((float) batteryInfo.level) / scale < 0.2F)) {
                DebugLog.log("AutoDownloadController", "handleAutoNextRequest batteryInfo:", batteryInfo.toString());
                logDebug("handleAutoNextRequest batteryInfo:" + batteryInfo.toString());
                // The battery info that blocked the request is saved to DownloadCheckConfig before
                // returning.
                DownloadCheckConfig.getInstance().saveBatteryInfo(String.valueOf(batteryInfo));
                return;
            }
        }

        // Only Wi-Fi is accepted. Any other state sets the manager's waiting-for-Wi-Fi flag and
        // returns; reaching Wi-Fi clears it.
        if (NetworkStatus.WIFI != NetworkUtils2.getNetworkStatus(mContext)) {
            DebugLog.log("AutoDownloadController", "handleAutoNextRequest has no wifi,so wait ,when has net then request!");
            logDebug("handleAutoNextRequest has no wifi,so wait ,when has net then request!");
            AutoDownloadManager.getInstance().setWaitingWifi(true);
            return;
        } else {
            DebugLog.log("AutoDownloadController", "handleAutoNextRequest has wifi!");
            logDebug("handleAutoNextRequest has wifi!");
            AutoDownloadManager.getInstance().setWaitingWifi(false);
        }
        final String albumIds = AutoDownloadController.getInstance().getOpenAlbumIds();
        // With no open album there is nothing left to retry. The shared retry counter, the
        // controller's retry and the stored retry time are all reset.
        if (TextUtils.isEmpty(albumIds)) {
            DebugLog.log("AutoDownloadController", "local has no switch on or all episode update success!");
            logDebug("local has no switch on or all episode update success!");
            //清除重试次数
            AutoTools.retryCount = 0;
            //取消重试遍历,取消重试alarm
            AutoDownloadController.getInstance().cancelRetry();
            AutoDownloadManager.getInstance().setRetryTime(0L);
            logDebug("cancel retry alarm and set next retry time 0!");
            return;
        }

        String varietyLastIds = AutoDownloadController.getInstance().getVarietyLastIds(albumIds);
        DebugLog.log("AutoDownloadController", "variety_last_ids:", varietyLastIds);
        logDebug("variety_last_ids2:" + varietyLastIds);
        // This path always asks for both updates and request_ctl, and puts the given retryCount
        // into the retry parameter.
        final String url = buildEpisodeUpdateUrl(albumIds, varietyLastIds, "updates,request_ctl", retryCount);
        DebugLog.log("AutoDownloadController", "requeturl:", maskCookie(url));
        logDebug("requeturl:" + maskCookie(url));

        // Unlike requestLatestEpisodes, this builder does not call callBackOnWorkThread. As there,
        // the error callback only logs.
        new Request.Builder<JSONObject>().maxRetry(3).url(url).parser(new AutoParser()).build(JSONObject.class).sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onErrorResponse(HttpException e) {
                if (e != null) {
                    DebugLog.log("AutoTools", "fail reason:", e.getLocalizedMessage());
                    logDebug("fail reason:" + e.getLocalizedMessage());
                    NetworkResponse resp = e.networkResponse;
                    if (resp != null) {
                        DebugLog.log("AutoTools", "fail code:", resp.statusCode);
                        logDebug("fail code:" + e.networkResponse.statusCode);
                    }
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    logDebug(response.toString());
                }
                // parseResult is called even with a null response; it logs and returns in that
                // case.
                parseResult(mContext, callback, albumIds, response, retryCount);
            }
        });

        // The autodownload_dsqq pingback goes out only for a call with retryCount 0. The
        // autodownload_qqgx pingback below goes out for every call that passed the gates. Both are
        // sent right after the request is dispatched, without waiting for its reply.
        if (retryCount == 0) {
            ClickPingbackStatistics double_request = new ClickPingbackStatistics("autodownload_dsqq");
            double_request.rpage = "download_auto";
            PingbackSender.send(mContext, double_request);
        }

        //下次联网请求打点
        ClickPingbackStatistics statistics = new ClickPingbackStatistics("autodownload_qqgx");
        statistics.rpage = "download_auto";
        PingbackSender.send(mContext, statistics);
    }

    /**
     * Returns true when the album's stored entity has a reserve whose order equals the given one.
     * It returns false for a missing entity, or when StringUtils.isInvalid rejects the order.
     */
    private static boolean hasReserveDownload(String albumId, int order) {
        DebugLog.d("AutoTools", "hasReserveDownload ", albumId, " ", order);
        if (StringUtils.isInvalid(order)) {
            return false;
        }
        AutoEntity entity = AutoDownloadController.getInstance().getAutoEntity(albumId);
        if (entity != null) {
            for (_SD sd : entity.reserves) {
                if (sd.order == order) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 网络请求方法
     */
    static public void handleAutoNextRetry(Context mContext, AutoDownloadController.AutoCallBack callback) {
        DebugLog.log("AutoDownloadController", "handleAutoNextRetry ", ++retryCount, " times retry!");
        logDebug("handleAutoNextRetry " + retryCount + " times retry!");
        handleAutoNextRequest(mContext, callback, retryCount);
    }

    /**
     * Returns how many episodes of one album were passed to the callback. It returns 0 when
     * updates or keys_map is missing (keys_map is required here, unlike in parseLatestEpisodes),
     * when aid is empty, when the mapped album is absent from updates, or when the server date is
     * earlier than the stored one.
     */
    private static int processAlbumUpdate(Context context, AutoDownloadController.AutoCallBack callback, JSONObject updateDatas, String aid, int retryCount, JSONObject keyMap) {
        int addCount = 0;
        if (updateDatas == null || keyMap == null || TextUtils.isEmpty(aid)) {
            return addCount;
        }
        DebugLog.log("AutoTools", "origin aid :", aid);
        logDebug("origin aid :" + aid);
        String currentAlbumId = keyMap.optString(aid, aid);
        DebugLog.log("AutoTools", "now aid :", currentAlbumId);
        logDebug("now aid :" + currentAlbumId);

        // The local snapshot and the stored entity are looked up by the original id, while the
        // server data is looked up by the mapped id.
        Set<String> episodeSet = AutoDownloadController.getInstance().getLastEpisodes(aid);
        String latestDateStr;
        if (AutoDownloadController.getInstance().getAutoEntity(aid) != null) {
            latestDateStr = AutoDownloadController.getInstance().getAutoEntity(aid).mUpdateTime;
        } else {
            latestDateStr = "";
        }

        // An entity without an update time is given the epoch date, so any parseable server date
        // passes the before() test below.
        if (TextUtils.isEmpty(latestDateStr)) {
            latestDateStr = "1970-01-01";
        }

        DebugLog.log("AutoTools", currentAlbumId, "origin current latest episode:", episodeSet);
        logDebug(currentAlbumId + " current latest episode:" + episodeSet);
        Set<String> cloudEpisodeSet = new HashSet<>();
        JSONObject updateData = updateDatas.optJSONObject(currentAlbumId);
        if (updateData == null) {
            return addCount;
        }
        String mCurDateStr = updateData.optString("fst_time_album");
        DebugLog.log("AutoTools", "laestDateStr:", latestDateStr, " mCurDateStr:", mCurDateStr);
        logDebug("laestDateStr:" + latestDateStr + " mCurDateStr:" + mCurDateStr);
        // Dates are compared by day only, and a server date equal to the stored one is not before
        // it, so the album is still processed. A parse failure is reported and processing goes on
        // as if the dates matched.
        if (!TextUtils.isEmpty(mCurDateStr)) {
            try {
                SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd");
                Date mCurDate = mSdf.parse(mCurDateStr);
                Date mLastDate = mSdf.parse(latestDateStr);
                if (mCurDate.before(mLastDate)) {
                    DebugLog.log("AutoTools", "mCurDate less then lastDate!");
                    logDebug("mCurDate less then lastDate!");
                    return addCount;
                }
            } catch (ParseException e) {
                ErrorReporter.report(e);
            }
        }

        JSONArray tvids = updateData.optJSONArray("tvids");
        if ((tvids != null)) {
            // addEpisodes also fills cloudEpisodeSet with every id the server listed, whether or
            // not it was downloaded.
            addCount = addEpisodes(tvids, currentAlbumId, cloudEpisodeSet, aid, episodeSet, callback, retryCount);
        }

        int update_status = updateData.optInt("update_status", 0);
        DebugLog.log("AutoTools", currentAlbumId, " update_status:", update_status);
        logDebug(currentAlbumId + ":update_status:" + update_status);
        // The snapshot is replaced by the server's full list even when nothing was added. The
        // success date and update time change only when at least one episode was handed to the
        // callback.
        if (cloudEpisodeSet.size() > 0) {
            DebugLog.log("AutoTools", "episode is not over and update it!");
            logDebug("episode is not over and update it!");
            AutoEntity autoEntity = AutoDownloadController.getInstance().getAutoEntity(aid);
            if (autoEntity != null) {
                autoEntity.lastEpisode = cloudEpisodeSet;
                if (addCount > 0) {
                    autoEntity.mSuccessDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    autoEntity.mUpdateTime = mCurDateStr;
                }
                AutoDownloadController.getInstance().saveAutoEntity(autoEntity);
            }
        }
        // A missing update_status defaults to 0, so the album's entity is deleted, right after it
        // may have been saved above.
        if (update_status == 0) {
            DebugLog.log("AutoTools", "episode is over and delete it!");
            logDebug("episode is over and delete it!");
            //根据此字段删除离线列表剧集
            AutoDownloadController.getInstance().deleteAutoEntity(new AutoEntity(aid));
        }

        // The added count travels in the autodownload_add pingback, for example "3" when three
        // episodes were passed on.
        if (addCount > 0) {
            ClickPingbackStatistics statistics = new ClickPingbackStatistics();
            statistics.setDownloadVideoNumberValue("autodownload_add", "" + addCount);
            statistics.rpage = "download_auto";
            PingbackSender.send(context, statistics);
        }
        return addCount;
    }

    /**
     * Builds "mappedId_tvid" ids for each server episode and records them in cloudEpisodeSet. Each
     * id not already in the local snapshot is passed to the callback, as is every episode of a
     * reserved or paused album. It returns how many callbacks were made, as counted by the counter
     * at the end of the loop.
     */
    private static int addEpisodes(JSONArray tvids, String currentAlbumId, Set<String> cloudEpisodeSet, String aid, Set<String> episodeSet, AutoDownloadController.AutoCallBack callback, int retryCount) {
        int addCount = 0;
        for (int j = 0; j < tvids.length(); j++) {
            JSONObject episodeInfo = tvids.optJSONObject(j);
            if (episodeInfo == null) {
                continue;
            }
            String tvid = episodeInfo.optString("tvid");
            if (TextUtils.isEmpty(tvid)) {
                continue;
            }
            String tempEpisodeId = currentAlbumId.trim() + "_" + tvid.trim();
            DebugLog.log("AutoTools", "find a episode:", tempEpisodeId);
            logDebug("find a episode:" + tempEpisodeId);
            // The id joins cloudEpisodeSet before any filtering, so the saved snapshot reflects
            // the server's whole list.
            cloudEpisodeSet.add(tempEpisodeId.trim());
            boolean isReserve = AutoDownloadController.getInstance().isReserve(aid);
            boolean isPause = AutoDownloadController.getInstance().isPause(aid);
            // A null local set skips the episode here unless the album is reserved or paused. The
            // membership test is an exact match on the set's entries.
            if ((episodeSet == null || episodeSet.contains(tempEpisodeId)) && !isReserve && !isPause) {
                if (episodeSet != null) {
                    DebugLog.log("AutoTools", tempEpisodeId, " not the latest!");
                    logDebug(tempEpisodeId + " not the latest!");
                }
                continue;
            }
            DebugLog.log("AutoTools", "add episode success:", tempEpisodeId);
            logDebug("add episode success:" + tempEpisodeId);
            int channelId = episodeInfo.optInt("_cid", 0);
            String contentType = episodeInfo.optString("clm", "");
            String episodeTitle = episodeInfo.optString("t", "");
            final int epicode = episodeInfo.optInt("_od");
            int blk = episodeInfo.optInt("_blk");
            int tvs = episodeInfo.optInt("_tvs");
            int pid = episodeInfo.optInt("_pid");
            //判断此剧是否曾在该机正常下载完成过
            if (!isReserve && !isPause && episodeSet.size() == 0) {
                DebugLog.log("AutoTools", "local don't have newest episode,so don't download!");
                logDebug("local don't have newest episode,so don't download!");
                continue;
            }
            AutoEntity autoEntity = AutoDownloadController.getInstance().getAutoEntity(aid);
            // With reserves, a paused or reserved album passes the episode to the callback and
            // then clears all of its reserves. Otherwise the episode goes through only if its _od
            // order is reserved, and just that reserve is then removed.
            if ((autoEntity != null) && autoEntity.hasReserve) {
                if (isPause) {
                    callback.onAutoDownload(tvid, tvid, episodeTitle, channelId, contentType, blk, tvs);
                    deleteVarietyMovieReserveDownload(aid);
                } else if (isReserve) {
                    // When _blk is 1 and _pid is positive, the tvid is passed in place of the
                    // album id as the first callback argument.
                    if (blk == 1 && pid > 0) {
                        callback.onAutoDownload(tvid, tvid, episodeTitle, channelId, contentType, blk, tvs);
                    } else {
                        callback.onAutoDownload(currentAlbumId, tvid, episodeTitle, channelId, contentType, blk, tvs);
                    }
                    deleteVarietyMovieReserveDownload(aid);
                } else if (hasReserveDownload(aid, epicode)) {
                    if (blk == 1 && pid > 0) {
                        callback.onAutoDownload(tvid, tvid, episodeTitle, channelId, contentType, blk, tvs);
                    } else {
                        callback.onAutoDownload(currentAlbumId, tvid, episodeTitle, channelId, contentType, blk, tvs);
                    }
                    deleteReserveDownload(aid, epicode);
                }
            } else {
                if (blk == 1 && pid > 0) {
                    callback.onAutoDownload(tvid, tvid, episodeTitle, channelId, contentType, blk, tvs);
                } else {
                    callback.onAutoDownload(currentAlbumId, tvid, episodeTitle, channelId, contentType, blk, tvs);
                }
            }
            DebugLog.log("AutoTools", tempEpisodeId, episodeTitle, " 自动下载成功！");
            logDebug(tempEpisodeId + ":" + episodeTitle + " 自动下载成功！");
            // Only a retryCount of -1 sets the global auto-downloaded switch.
            if (retryCount == -1) {
                DownloadSwitch.setAutoDownloaded(true);
            }
            addCount++;
        }
        return addCount;
    }

    /**
     * Rebuilds the album's reserve set without every entry whose order matches, then writes it
     * back through the controller. It does nothing when the album has no entity.
     */
    private static void deleteReserveDownload(String albumId, int order) {
        DebugLog.d("AutoTools", "deleteReserveDownload ", albumId, " ", order);
        AutoEntity entity = AutoDownloadController.getInstance().getAutoEntity(albumId);
        Set<_SD> mReserves = new HashSet<>();
        if (entity != null) {
            for (_SD sd : entity.reserves) {
                if (sd.order != order) {
                    mReserves.add(sd);
                }
            }
            AutoDownloadController.getInstance().updateReserves(albumId, mReserves);
        }
    }

    /**
     * Replaces the album's reserves with an empty set, dropping all of them at once. It does
     * nothing when the album has no entity.
     */
    private static void deleteVarietyMovieReserveDownload(String albumId) {
        logDebug(albumId + " deleteVarietyMovieReserveDownload!");
        DebugLog.log("AutoTools", "deleteVarietyMovieReserveDownload ", albumId);
        if (AutoDownloadController.getInstance().getAutoEntity(albumId) != null) {
            HashSet<_SD> mReserves = new HashSet<>();
            AutoDownloadController.getInstance().updateReserves(albumId, mReserves);
        }
    }

    /**
     * Both times are stored as given, and optLong turns a missing field into 0. A retry_time of 0
     * also resets the shared counter. The method then clears the requesting flag and asks the
     * controller to update its alarm from the new values.
     */
    private static void handleRequestCtl(JSONObject request_ctl) {
        if (request_ctl == null) {
            return;
        }
        //如果request_ctl不为空,则根据request_ctl调整请求时间
        long next_req_time = request_ctl.optLong("req_time");
        long retry_time = request_ctl.optLong("retry_time");
        AutoDownloadManager.getInstance().setNextRequestTime(next_req_time);
        AutoDownloadManager.getInstance().setRetryTime(retry_time);
        if (retry_time == 0) {
            //重置重试次数
            retryCount = 0;
            logDebug("reset auto_retry!");
        }
        AutoDownloadController.getInstance().setRequesting(false);
        AutoDownloadController.getInstance().updateAlarm();
    }

    /**
     * Sends at most one switch-count pingback and one mode pingback per calendar day, comparing
     * the stored day strings with today's "yyyy-MM-dd".
     */
    public static void deliverOpenSwitchPingback(Context mContext) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String mCurDay = formatter.format(new Date());
        //离线列表开关打开统计
        //当天第一次统计
        if (!AutoDownloadManager.getInstance().getSwitchPingbackDate().equals(mCurDay)) {
            DebugLog.log("AutoTools", "first enter deliver open switch list!");
            ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics("autodownload_switchNum1");
            String lists = AutoDownloadController.getInstance().getOpenSwitchList();
            int listNum = 0;
            if (!TextUtils.isEmpty(lists)) {
                // The count is the number of comma-separated entries; for example, "a,b,c" gives
                // 3.
                listNum = lists.split(",").length;
            }
            //要是列表为空,则不统计
            if (listNum == 0) {
                DebugLog.log("AutoTools", "do not deliver auto download pingback");
            } else {
                clickPingbackStatistics.setDownloadVideoNumberValue("autodownload_switchNum1", "" + listNum);
                clickPingbackStatistics.rpage = "download_auto";
                PingbackSender.send(mContext, clickPingbackStatistics);
                AutoDownloadManager.getInstance().setSwitchPingbackDate(mCurDay);
            }
        } else {
            DebugLog.log("AutoTools", "open switch list already deliver!");
        }

        if (!AutoDownloadManager.getInstance().getCubePingbackDate().equals(mCurDay)) {
            String bstp;
            // A download mode of 2 reports download_remote; any other value reports
            // download_local.
            if (CubeStatistics.getDownloadMode() == 2) {
                bstp = "download_remote";
            } else {
                bstp = "download_local";
            }
            ClickPingbackStatistics cubeStatistics = new ClickPingbackStatistics(bstp);
            PingbackSender.send(mContext, cubeStatistics);
            AutoDownloadManager.getInstance().setCubePingbackDate(mCurDay);
        }

    }

    /**
     * Turns the raw response bytes into a JSONObject using the given charset. It is the parser for
     * both update requests above.
     */
    public static class AutoParser extends BaseResponseConvert<JSONObject> {
        @Override
        public JSONObject convert(byte[] data, String charset) {
            return ConvertTool.convertToJSONObject(data, charset);
        }
    }

}
