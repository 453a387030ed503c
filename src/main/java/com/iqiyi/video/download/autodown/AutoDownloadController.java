package com.iqiyi.video.download.autodown;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean._SD;

/**
 * The auto download of followed albums' new episodes: one AutoEntity per album (its switch, the
 * latest episodes known, its reservations), kept in the app's preferences as the entity's JSON.
 * An album whose switch is off but whose entity is kept is paused; one with reservations is
 * reserved. The next update request and its retry run at the times the update answer gave
 * (AutoDownloadManager's next request and retry times), on the main thread, through AutoTools.
 */
public class AutoDownloadController {
    private static final String TAG = "AutoDownloadController";
    static final String SP_NAME = "auto_download_entities";

    /** What the update request found to download: the controller adds the episode. */
    public interface AutoCallBack {
        void onAutoDownload(String aid, String tvid, String title, int channelId, String contentType, int blk, int tvs);
    }

    private static final AutoDownloadController INSTANCE = new AutoDownloadController();

    private final Map<String, AutoEntity> mEntities = new LinkedHashMap<String, AutoEntity>();
    private boolean mLoaded;
    private volatile boolean mRequesting;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRequest = new Runnable() {
        @Override
        public void run() {
            Context context = QyContext.getAppContext();
            if (context != null && !mRequesting) {
                mRequesting = true;
                AutoTools.handleAutoNextRequest(context, DownloadManager.getInstance(context).getAutoDownloadHandler(), 0);
            }
        }
    };
    private final Runnable mRetry = new Runnable() {
        @Override
        public void run() {
            Context context = QyContext.getAppContext();
            if (context != null) {
                AutoTools.handleAutoNextRetry(context, DownloadManager.getInstance(context).getAutoDownloadHandler());
            }
        }
    };

    public static AutoDownloadController getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = QyContext.getAppContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private synchronized void ensureLoaded() {
        if (mLoaded) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        mLoaded = true;
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            AutoEntity entity = AutoEntity.fromJson(String.valueOf(entry.getValue()));
            if (entity != null && !TextUtils.isEmpty(entity.albumId)) {
                mEntities.put(entity.albumId, entity);
            }
        }
    }

    public synchronized AutoEntity getAutoEntity(String albumId) {
        ensureLoaded();
        return albumId == null ? null : mEntities.get(albumId);
    }

    public synchronized void saveAutoEntity(AutoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.albumId)) {
            return;
        }
        ensureLoaded();
        mEntities.put(entity.albumId, entity);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(entity.albumId, entity.toJson()).apply();
        }
    }

    public synchronized void deleteAutoEntity(AutoEntity entity) {
        if (entity == null || entity.albumId == null) {
            return;
        }
        ensureLoaded();
        mEntities.remove(entity.albumId);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(entity.albumId).apply();
        }
    }

    /** The album's reservations (none: not reserved). */
    public synchronized void updateReserves(String albumId, Set<_SD> reserves) {
        AutoEntity entity = getAutoEntity(albumId);
        if (entity == null) {
            return;
        }
        entity.reserves = reserves == null ? new HashSet<_SD>() : new HashSet<_SD>(reserves);
        entity.hasReserve = !entity.reserves.isEmpty();
        saveAutoEntity(entity);
    }

    /** The switch is off but the album is kept. */
    public synchronized boolean isPause(String albumId) {
        AutoEntity entity = getAutoEntity(albumId);
        return entity != null && !entity.isOpen;
    }

    public synchronized boolean isReserve(String albumId) {
        AutoEntity entity = getAutoEntity(albumId);
        return entity != null && entity.hasReserve;
    }

    /** The latest episodes known of the album (album_tv ids); null when the album is not followed. */
    public synchronized Set<String> getLastEpisodes(String albumId) {
        AutoEntity entity = getAutoEntity(albumId);
        return entity == null ? null : entity.lastEpisode;
    }

    /** The followed albums with their switch on, comma-joined. */
    public synchronized String getOpenAlbumIds() {
        ensureLoaded();
        List<String> ids = new ArrayList<String>();
        for (AutoEntity entity : mEntities.values()) {
            if (entity.isOpen) {
                ids.add(entity.albumId);
            }
        }
        return TextUtils.join(",", ids);
    }

    /** The albums whose switch is on, for the daily switch report. */
    public String getOpenSwitchList() {
        return getOpenAlbumIds();
    }

    /** The followed albums whose latest episodes are not known yet, comma-joined. */
    public synchronized String getEmptyEpisodeAlbumIds() {
        ensureLoaded();
        List<String> ids = new ArrayList<String>();
        for (AutoEntity entity : mEntities.values()) {
            if (entity.isOpen && (entity.lastEpisode == null || entity.lastEpisode.isEmpty())) {
                ids.add(entity.albumId);
            }
        }
        return TextUtils.join(",", ids);
    }

    /** Per album of aids (in order, comma-joined), the last variety episode reserved ("" none). */
    public synchronized String getVarietyLastIds(String aids) {
        if (TextUtils.isEmpty(aids)) {
            return "";
        }
        String[] ids = aids.split(",");
        List<String> last = new ArrayList<String>();
        for (String id : ids) {
            String value = "";
            AutoEntity entity = getAutoEntity(id);
            if (entity != null && entity.reserves != null) {
                int order = -1;
                for (_SD sd : entity.reserves) {
                    if (sd != null && !TextUtils.isEmpty(sd.variety_last_id) && sd.order > order) {
                        order = sd.order;
                        value = sd.variety_last_id;
                    }
                }
            }
            last.add(value);
        }
        return TextUtils.join(",", last);
    }

    public void setRequesting(boolean requesting) {
        mRequesting = requesting;
    }

    public boolean isRequesting() {
        return mRequesting;
    }

    /** Drops the pending retry. */
    public void cancelRetry() {
        mHandler.removeCallbacks(mRetry);
    }

    /** Schedules the next update request and the retry at the times the last answer gave (none: not scheduled). */
    public void updateAlarm() {
        mHandler.removeCallbacks(mRequest);
        mHandler.removeCallbacks(mRetry);
        long now = System.currentTimeMillis();
        long next = AutoDownloadManager.getInstance().getNextRequestTime();
        long retry = AutoDownloadManager.getInstance().getRetryTime();
        if (next > 0) {
            mHandler.postDelayed(mRequest, Math.max(0, next - now));
        }
        if (retry > 0) {
            mHandler.postDelayed(mRetry, Math.max(0, retry - now));
        }
        DebugLog.log(TAG, "updateAlarm next:", next, " retry:", retry);
    }
}
