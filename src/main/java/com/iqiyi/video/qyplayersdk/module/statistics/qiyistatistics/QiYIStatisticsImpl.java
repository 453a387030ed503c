/*
 * Reports each play's start and end through QyStatistics, and keeps a local copy of plays whose
 * end report was not sent. startPlay creates a new play id and reports the start. sendStatistics
 * then reports the end with that id, marks the id as sent in the shared static set, drops any
 * persisted copy and queues a background write of the watched time to the local database.
 * saveUnsent stores the current play in a JSON array in SharedPreferences, keyed by play id,
 * unless the id was already sent; flushSavedData later reports every stored entry and clears the
 * array. startPlay or updatePlayId must run first, because the end, pause and persist paths all
 * read playId.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qystatistics.QyStatistics;
import com.velreren.baselib.security.MD5Algorithm;

import java.util.HashSet;

import org.teldetix.video.jobmanager.PlayerJob;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QiYIStatisticsImpl {

    private Context appContext;

    /**
     * Static, so it is shared by every instance: it holds play ids already reported, so that
     * saveUnsent will not persist a play that was sent. Entries are only ever added in this class.
     */
    private static HashSet<String> savedPids = new HashSet<>();

    /**
     * Id of the current play; it stays null until updatePlayId runs, and persistRecord ignores an
     * empty id.
     */
    private String playId;
    private String lastPlayId = "";
    private String lastAid  = "";
    private String lastTvId  = "";
    private String lastCid  = "";
    /**
     * The last* fields hold the values of the last record queued by recordInBackground, and
     * isDuplicate compares against them.
     */
    private long   lastDuration = 0;

    public QiYIStatisticsImpl(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Builds a watched-time record and inserts it, then prunes old rows; both steps do nothing
     * unless the manager's "record_video_time" preference is on. The user id is the logged-in
     * user's id when one is available, otherwise a fixed default. videoTime is in milliseconds.
     */
    public void recordVideoTime(String albumId, String tvId, String channelId, long videoTime) {
        String userId = "123456789";
        if (QyContext.getAppContext() != null) {
            if (PlayerPassportUtils.isLogin() && !TextUtils.isEmpty(PlayerPassportUtils.getUserId())) {
                userId = PlayerPassportUtils.getUserId();
            }

            UserVideoTimeRecordInfo info = new UserVideoTimeRecordInfo();
            info.setAlbumid(albumId);
            info.setTvId(tvId);
            info.setChannelId(channelId);
            info.setUserId(userId);
            info.setVideoTime(videoTime);
            UserVideoTimeRecordManager.getInstance(QyContext.getAppContext()).insertRecord(info);
            UserVideoTimeRecordManager.getInstance(QyContext.getAppContext()).cleanExpiredRecords();
        }
    }

    /**
     * Drops a call identical to the last queued one (same play id, aid, tvid, cid and duration).
     * The last* fields are set before the job is queued, so a rapid repeat is dropped even before
     * the first job runs.
     */
    public void recordInBackground(final String aid, final String tvid, final String cid, final long duration) {
        if (isDuplicate(aid, tvid, cid, duration)) {
            return;
        }
        lastPlayId = playId;
        lastAid = aid;
        lastTvId = tvid;
        lastCid = cid;
        lastDuration = duration;

        JobManagerUtils.addJobInBackground(new PlayerJob(500) {
            @Override
            public Object onRun(Object[] params) throws Throwable {

                if (appContext != null) {
                    recordVideoTime(aid, tvid, cid, duration);
                    // The duration is in milliseconds, so 65000 is logged as 65.
                    DebugLog.d("JobStats", "save time= " + duration/1000);
                }
                return null;
            }
        });
    }

    /**
     * Reports first, then adds the id to savedPids so that a later pause save for this play is
     * skipped. It then removes any persisted entry so flushSavedData does not report the play
     * again, and finally records the time locally.
     */
    public void sendStatistics(String aid, String tvid, String cid, long duration) {

        QyStatistics.reportWithTime(appContext, aid, tvid, cid + "", playId, duration, QyStatistics.getDeviceId(appContext), QyStatistics.getDeviceKey(appContext));
        savedPids.add(playId);
        removeSavedByPid(playId);
        recordInBackground(aid, tvid, cid, duration);
    }

    /**
     * Called on pause; repeated calls for the same play overwrite its single stored entry through
     * persistRecord.
     */
    public void saveUnsent(String aid, String tvid, String cid, long duration) {
        if (!savedPids.contains(playId)) {
            persistRecord(aid, tvid, cid, duration, playId);
        }
    }

    public void updatePlayId(String tvId) {
        playId = buildPlayId(tvId, appContext);
    }

    /**
     * Hashes tvId, device IMEI and the current millisecond time, so two plays of the same video
     * get different ids.
     */
    private String buildPlayId(String tvId, Context appContext) {
        return MD5Algorithm.md5(tvId + QyContext.getIMEI(appContext) + System.currentTimeMillis());
    }

    public void startPlay(String aid, String tvid, String cid) {
        updatePlayId(tvid);
        QyStatistics.report(appContext, aid, tvid, cid + "", playId, QyStatistics.getDeviceId(appContext), QyStatistics.getDeviceKey(appContext));
    }

    public boolean isDuplicate(String aid, String tvid, String cid, long duration) {
        if (TextUtils.equals(lastPlayId, playId) && TextUtils.equals(lastAid, aid) && TextUtils.equals(lastTvId, tvid) && TextUtils.equals(lastCid, cid) && lastDuration == duration) {
            return true;
        }
        return false;
    }

    /**
     * Duration is stored as a string; flushSavedData reads it back with optLong, which parses
     * numeric strings. The device id and key are captured at save time, so a later flush reports
     * with these values.
     */
    public JSONObject buildStatisticsJson(String aid, String tvid, String cid, long duration, String pid) {
        JSONObject json = new JSONObject();
        try {
            json.put("aid", aid);
            json.put("tvid", tvid);
            json.put("cid", cid);
            json.put("duration", duration + "");
            json.put("pid", pid);
            json.put("sid", QyStatistics.getDeviceId(appContext));
            json.put("sidTime", QyStatistics.getDeviceKey(appContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Read-modify-write that keeps at most one entry per pid and appends the newest entry last.
     * For example, the stored array [A, B] becomes [B, A'] when A is persisted again.
     */
    public void persistRecord(String aid, String tvid, String cid, long duration, String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        // 把当前数据写入json对象
        JSONObject json = buildStatisticsJson(aid, tvid, cid, duration, pid);

        // 加入到json array
        String arrayString = SharedPreferencesFactory.get(appContext, "qy_media_player_statistic_sdk_end_data", "", "qy_media_player_statistic_sdk_sp_file");
        JSONArray array = new JSONArray();

        if (TextUtils.isEmpty(arrayString)) {
            // 如果本地没被存储的数据，则不用遍历原array，直接加入并保存
            array.put(json);
        } else {
                /*
                 * 本地有未发送的数据，解析array，遍历array，去除掉当前pid对应的数组，
                 * 因为该pid保存的数据会被最新的数据覆盖，再把最新的数据加入到原数组里，保存。
                 * */
            try {
                JSONArray oldPidArray = new JSONArray(arrayString);
                for (int i = 0; i < oldPidArray.length(); i++) {
                    JSONObject obj = oldPidArray.optJSONObject(i);
                    if (!obj.optString("pid", "").equals(pid)) {
                        array.put(obj);
                    }
                }
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        SharedPreferencesFactory.set(appContext, "qy_media_player_statistic_sdk_end_data", array.toString(), "qy_media_player_statistic_sdk_sp_file", true);

    }

    /**
     * Reports every stored entry and adds its pid to savedPids, so a later saveUnsent for that id
     * is skipped. The stored key is removed only when the whole array parsed without an exception.
     */
    public void flushSavedData() {

        String json = SharedPreferencesFactory.get(appContext, "qy_media_player_statistic_sdk_end_data", "", "qy_media_player_statistic_sdk_sp_file");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                QyStatistics.reportWithTime(appContext, obj.optString("aid", ""), obj.optString("tvid", ""), obj.optString("cid", "") + "", obj.optString("pid", ""),
                        obj.optLong("duration"), obj.optString("sid", ""), obj.optString("sidTime", ""));
                savedPids.add(obj.optString("pid"));

            }
            SharedPreferencesFactory.remove(appContext, "qy_media_player_statistic_sdk_end_data", "qy_media_player_statistic_sdk_sp_file", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the stored array without entries for pid. When nothing is stored it returns without
     * writing; a stored string that fails to parse is replaced by an empty array.
     */
    private void removeSavedByPid(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        String arrayString = SharedPreferencesFactory.get(appContext, "qy_media_player_statistic_sdk_end_data", "", "qy_media_player_statistic_sdk_sp_file");
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(arrayString)) {
            return;
        }
        try {
            JSONArray oldArray = new JSONArray(arrayString);
            for (int i = 0; i < oldArray.length(); i++) {
                JSONObject obj = oldArray.optJSONObject(i);
                if (!obj.optString("pid", "").equals(pid)) {
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferencesFactory.set(appContext, "qy_media_player_statistic_sdk_end_data", array.toString(), "qy_media_player_statistic_sdk_sp_file", true);
    }

}
