/*
 * Collects reading statistics for the reader activity and reports them. A DurationTracker listener
 * sends "47" events on chapter entry and "48"/"49" events when a chapter is left, shifting the
 * tracked chapter ids as it goes. onPageSelected groups pages into episodes, and each finished
 * episode becomes a ReaderUserInfoBean that finishReading hands to the activity. onPause saves
 * today's accumulated reading time as "millis:nanos", and the constructor reloads it when it is
 * from the same day. finishReading must come last, because it clears the activity reference that
 * other methods use.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.comic.ComicStatisticsUtils;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.acg.runtime.baseutils.DurationTracker;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.dialog2.DoubleMessageDialog;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.ReaderUserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 关于上报
 */
public class ReaderStatsTracker {
    private AcgCReaderActivity activity;
    private Set<Integer> visitedPages = new HashSet<>();
    /**
     * Distinct page indexes seen in the current episode. Their count becomes the page field of the
     * read record.
     */
    private Set<Integer> episodePages = new HashSet<>();
    /**
     * Same indexes as episodePages, but also cleared when the timer records a duration. Its size
     * is sent as "readps".
     */
    private Set<Integer> reportedPages = new HashSet<>();
    private List<ReaderUserInfoBean> reportItems = new ArrayList<>();
    /**
     * Today's reading time in nanoseconds. It stays at -1 when no same-day value was saved, and
     * onPause adds elapsed time on top of whatever value it holds.
     */
    private long totalReadTime = -1;
    private long segmentStartNanos = -1;
    /**
     * Nanoseconds spent in the current episode. startNewEpisode resets it to 0.
     */
    private long episodeReadNanos = -1;
    private long episodeStartMillis = -1;
    private long lastResumeNanos = -1;
    private String comicId = "";
    private String episodeId = "";
    private String previousEpisodeId;
    private String readingChapterId;
    private String statParam2;
    private String statParam3;
    private String statParam4;
    private String statType;
    private DurationTracker readTimer;

    /**
     * Both chapter ids start at the opening chapter, so the first "48"/"49" events report that
     * chapter.
     */
    public ReaderStatsTracker(AcgCReaderActivity activity, String comicId, String chapterId, Intent intent) {
        this.activity = activity;
        this.comicId = comicId;
        this.readingChapterId = chapterId;
        this.previousEpisodeId = chapterId;
        segmentStartNanos = System.nanoTime();
        loadSavedReadTime();
        readExtras(intent);
        readTimer = new DurationTracker(new DurationTracker.Listener() {
            // Generated once per tracker and shared by all three event types.
            String uniqueId = ComicStatisticsUtils.generateUniqueId(activity, comicId);

            @Override
            public void onPageEnter(String page) {
                HashMap<String, String> map = ComicStatisticsUtils.buildParams(
                        "47", comicId, page, readingChapterId, uniqueId, null);
                addCommonParams(map);
                ComicStatisticsUtils.sendEvent(map);
            }

            @Override
            public void onDurationRecorded(String page, String nextPage, long durationNanos) {
                // The "49" event reports the chapter being left, like the "48" event before it;
                // both ids then move to nextPage.
                HashMap<String, String> map = ComicStatisticsUtils.buildParams(
                        "49", comicId, page, previousEpisodeId, uniqueId, String.valueOf(durationNanos));
                addCommonParams(map);
                ComicStatisticsUtils.sendEvent(map);
                readingChapterId = nextPage;
                previousEpisodeId = readingChapterId;
                // Cleared so that the next "48" event counts only pages of the new chapter.
                reportedPages.clear();
            }

            @Override
            public void onEventRecorded(String page, String readStartTime, String readEndTime) {
                HashMap<String, String> map = ComicStatisticsUtils.buildParams(
                        "48", comicId, page, previousEpisodeId, uniqueId, null);
                map.put("readps", String.valueOf(reportedPages.size()));
                map.put("endt", readEndTime);
                addCommonParams(map);
                ComicStatisticsUtils.sendEvent(map);
            }
        });
    }


    /**
     * Builds one record for the episode that just ended and adds it to reportItems.
     */
    private void addReadItem() {
        // 略过小于等于 0 的认为没有进入阅读界面
        if (episodePages.size() <= 0) {
            return;
        }
        ReaderUserInfoBean ui = new ReaderUserInfoBean();
        ui.bookId = comicId;
        ui.episodeId = episodeId;
        // Converts nanoseconds to whole seconds, e.g. 125,000,000,000 ns gives "125". startTime
        // likewise turns milliseconds into seconds.
        ui.consumeTime = String.valueOf(episodeReadNanos / (1000L * 1000000));
        ui.startTime = String.valueOf(episodeStartMillis / 1000);
        ui.page = String.valueOf(episodePages.size());
        reportItems.add(ui);
    }

    //计算当天应该增加的阅读时间
    private void loadSavedReadTime() {
        episodeStartMillis = System.currentTimeMillis();
        String todayReadTime = SettingsStore.getInstance(AppState.appContext).getString("guide_download_date_and_reading_time");
        if (!TextUtils.isEmpty(todayReadTime)) {
            // The stored value has the form "<millis>:<nanos>", as written by onPause. The total
            // is kept only when the millis part is from today.
            String[] infoStrArr = todayReadTime.split(":");
            if (DateUtils2.isSameDay(Long.parseLong(infoStrArr[0]))) {
                totalReadTime = Long.parseLong(infoStrArr[1]);
            }
        }
    }

    private void showFreeVolumeDialog() {
        // Stamping today before showing the dialog makes canUseFreeVolume return false for the
        // rest of the day.
        SettingsStore.getInstance(AppState.appContext).putString("time_to_pay_page", DateUtils2.getToday());

        DoubleMessageDialog dialog;
        // If the dialog cannot be built, the exception is logged and the activity falls back to
        // its network-error state.
        try {
            dialog = new DoubleMessageDialog(activity);
        } catch (Exception e) {
            AcgLog.logException(e);
            activity.showNetError();
            return;
        }

        dialog.setMessageOne("做任务可以免费看漫画啦!");
        dialog.setMessageTwo("获得能量币可以兑换免费卡哦~");
        dialog.setPositiveButton("去做任务", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_AUTO_SIGN", false);
                ActivityLauncher.launch(view.getContext(), "task_center", null);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.showNetError();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Restarts the timer and both clocks, so time spent paused is not counted.
     */
    public void onResume() {
        visitedPages.clear();
        readTimer.start();
        segmentStartNanos = System.nanoTime();
        lastResumeNanos = System.nanoTime();
    }

    public void onPause() {
        readTimer.end();
        episodeReadNanos += (System.nanoTime() - lastResumeNanos);
        totalReadTime += (System.nanoTime() - segmentStartNanos);
        // Example: a saved total of 10,000,000,000 ns plus 3,000,000,000 ns since resume saves
        // "<now>:13000000000".
        SettingsStore.getInstance(AppState.appContext).putString("guide_download_date_and_reading_time", System.currentTimeMillis() + ":" + totalReadTime);
    }

    /**
     * s2 to s4 are added only when non-empty. stype is always present, as an empty string when
     * unset.
     */
    private void addCommonParams(HashMap<String, String> map) {
        if (!TextUtils.isEmpty(statParam2)) {
            map.put("s2", statParam2);
        }
        if (!TextUtils.isEmpty(statParam3)) {
            map.put("s3", statParam3);
        }
        if (!TextUtils.isEmpty(statParam4)) {
            map.put("s4", statParam4);
        }
        map.put("stype", TextUtils.isEmpty(statType) ? "" : statType);
    }

    /**
     * Copies only the keys present in the extras, so absent keys leave the fields null.
     */
    private void readExtras(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras.containsKey("s2")) {
            statParam2 = extras.getString("s2");
        }
        if (extras.containsKey("s3")) {
            statParam3 = extras.getString("s3");
        }
        if (extras.containsKey("s4")) {
            statParam4 = extras.getString("s4");
        }
        if (extras.containsKey("stype")) {
            statType = extras.getString("stype");
        }
    }

    /**
     * Flushes the current episode's record, then delivers all records only when pages were seen
     * and the activity is still attached.
     */
    public void finishReading() {
        addReadItem();
        if (!CollectionUtils.isEmpty(episodePages) && activity != null) {
            activity.updateReaderUserInfo(reportItems);
        }
        readTimer.reset();
        activity = null;
    }

    /**
     * Shows the task dialog when canUseFreeVolume allows it; otherwise shows the network-error
     * state.
     */
    public void handleFreeVolume(ReaderItemData currentData, boolean isLogin) {
        if (canUseFreeVolume(isLogin)) {
            showFreeVolumeDialog();
        } else {
            activity.showNetError();
        }
    }

    /**
     * True only when the user is logged in, the flag is set, and neither stored date is today.
     */
    private boolean canUseFreeVolume(boolean isVipComic) {
        String lastTimeInfo = SettingsStore.getInstance(AppState.appContext).getString("time_to_pay_page");
        String lastTimeUseFreeVolume = SettingsStore.getInstance(AppState.appContext).getString("time_use_free_volume");
        if (UserInfoHelper.isLogin() && isVipComic && !DateUtils2.isToday(lastTimeInfo) && !DateUtils2.isToday(lastTimeUseFreeVolume)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A page of the same episode is added to both page sets. A page from another episode notifies
     * the timer, closes the previous episode's record, and starts a new one. Example: pages 0, 1
     * and 2 of episode A, then page 0 of B, records A with page "3", and B begins with {0}.
     */
    void onPageSelected(int selected, String item, String pageTitle, int page, boolean isVipComic) {
        if (TextUtils.equals(item, episodeId)) {
            episodePages.add(selected);
            reportedPages.add(selected);
        } else {
            readTimer.enter(item, pageTitle, page);
            if (!TextUtils.isEmpty(episodeId)) {
                episodeReadNanos += (System.nanoTime() - lastResumeNanos);
                addReadItem();
            }
            startNewEpisode(selected, item, isVipComic);
        }
        visitedPages.add(selected);
    }

    /**
     * Resets all per-episode counters and seeds them with the first selected page.
     */
    private void startNewEpisode(int selected, String item, boolean isVipComic) {
        episodeStartMillis = System.currentTimeMillis();
        lastResumeNanos = System.nanoTime();
        episodeReadNanos = 0;
        episodePages.clear();
        reportedPages.clear();
        episodePages.add(selected);
        reportedPages.add(selected);

        episodeId = item;
    }

    /**
     * Shifts the current chapter into previousEpisodeId, so the next "48"/"49" events report the
     * chapter being left.
     */
    public void setReadingChapterId(String chapterId) {
        previousEpisodeId = readingChapterId;
        readingChapterId = chapterId;
    }
}
