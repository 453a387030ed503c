/*
 * Keeps reader-wide settings in static state. loadPreferences copies the first-time flags, the
 * brightness default and both danmaku payment flags from SettingsStore into the fields, and the
 * danmaku setters write their values back. The scroll-mode setting goes through a swappable
 * strategy: updateScrollMode installs ScrollModeOff for comics matched by isScrollModeComic, and
 * ScrollModePreference for all other comics. Brightness is read through BrightnessCache. Both
 * helper objects are built when the class loads, and their constructors read AppState.appContext
 * at that moment.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

public class ReaderConfig {
    private static final String TAG = "Reader/" + ReaderConfig.class.getSimpleName();

    public static boolean firstPortraitMode = true;
    public static boolean firstToEndOfEpisode = true;
    public static boolean firstSwitchEpisode = true;
    /**
     * Default brightness. loadPreferences overwrites it, and BrightnessCache falls back to it when
     * nothing is stored under "stateComicBright".
     */
    public static int comicBrightness = 100;

    /**
     * The volatile fields make a write from one thread visible to readers on other threads. Only
     * the two danmaku flags are persisted.
     */
    private static volatile boolean standardModeEnabled = true;
    private static volatile boolean danmakuAutoPay = false;
    private static volatile boolean danmakuPayBubble = false;

    /**
     * updateScrollMode may replace this strategy, so callers must read it through the accessors
     * rather than keep a reference.
     */
    private static ScrollModeStrategy scrollModeStrategy = new ScrollModePreference();

    private static BrightnessCache brightnessCache = new BrightnessCache();

    public static void setStandardModeEnabled(boolean flag) {
        ReaderConfig.standardModeEnabled = flag;
    }

    /**
     * Updates the in-memory flag and persists it under the key that loadPreferences reads back.
     */
    public static void setDanmakuAutoPay(boolean flag) {
        ReaderConfig.danmakuAutoPay = flag;
        SettingsStore.getInstance(AppState.appContext).putBoolean("IS_DANMAKU_AUTO_PAY", flag);
    }

    /**
     * Returns the strategy's answer: true under ScrollModePreference, and false while
     * ScrollModeOff is installed, in which case nothing is stored.
     */
    public static boolean setCommonComicScrollMode(boolean scrollMode) {
        ensureScrollMode();
        return scrollModeStrategy.setScrollMode(scrollMode);
    }

    public static boolean isStandardModeEnabled() {
        return standardModeEnabled;
    }

    public static boolean isDanmakuAutoPay() {
        return danmakuAutoPay;
    }

    public static boolean isCommonComicScrollMode() {
        ensureScrollMode();
        return scrollModeStrategy.isScrollMode();
    }

    public static boolean isDanmakuPayBubble() {
        return danmakuPayBubble;
    }

    /**
     * Blocks while another thread is inside ensureBrightnessCache or ensureScrollMode, since both
     * are synchronized on this class.
     */
    public static void touchLock(String TAG) {
        // Only waits until the class lock is free.
        synchronized (ReaderConfig.class) {
        }
    }

    public static void setDanmakuPayBubble(boolean flag) {
        ReaderConfig.danmakuPayBubble = flag;
        SettingsStore.getInstance(AppState.appContext).putBoolean("IS_DANMAKU_PAY_ANIMATION_BUBBLE", flag);
    }

    /**
     * Reads the stored brightness once and keeps it, using -1 as the "not read yet" marker. For
     * example, if 60 is stored, every later call returns 60 even after storage changes. If nothing
     * is stored, it returns comicBrightness as it stood at the first call.
     */
    private static class BrightnessCache {
        SettingsStore preferences;
        private int cachedBrightness = -1;

        public BrightnessCache() {
            preferences = SettingsStore.getInstance(AppState.appContext);
        }

        int getBrightness() {
            if (cachedBrightness == -1) {
                cachedBrightness = preferences.getInt("stateComicBright", comicBrightness);
            }
            return cachedBrightness;
        }

    }

    public static int getComicBrightness() {
        ensureBrightnessCache();
        return brightnessCache.getBrightness();
    }

    /**
     * Synchronized so that concurrent first callers create at most one cache.
     */
    private static synchronized void ensureBrightnessCache() {
        if (brightnessCache == null) {
            brightnessCache = new BrightnessCache();
        }
    }

    private interface ScrollModeStrategy {
        boolean isScrollMode();

        boolean setScrollMode(boolean isScrollMode);
    }

    private static class ScrollModePreference implements ScrollModeStrategy {
        SettingsStore preferences;
        /**
         * A null value means storage has not been read yet.
         */
        private Boolean cachedScrollMode = null;
        ScrollModePreference() {
            preferences = SettingsStore.getInstance(AppState.appContext);
        }

        @Override
        public boolean isScrollMode() {
            if (cachedScrollMode == null) {
                cachedScrollMode = preferences.getBoolean("common_comic_scroll_mode", false);
            }
            return cachedScrollMode.booleanValue();
        }

        @Override
        public boolean setScrollMode(boolean isScrollMode) {
            // Skips the storage write when the value is unchanged. Either way this strategy
            // reports true.
            if (cachedScrollMode != null && isScrollMode == cachedScrollMode.booleanValue())
                return true;
            cachedScrollMode = isScrollMode;
            preferences.putBoolean("common_comic_scroll_mode", isScrollMode);
            return true;
        }
    }

    /**
     * Strategy for comics that cannot use scroll mode: it always reads false and refuses every
     * change.
     */
    private static class ScrollModeOff implements ScrollModeStrategy {
        @Override
        public boolean isScrollMode() {
            return false;
        }

        @Override
        public boolean setScrollMode(boolean isScrollMode) {
            return false;
        }
    }

    private static synchronized void ensureScrollMode() {
        if (scrollModeStrategy == null) {
            scrollModeStrategy = new ScrollModePreference();
        }
    }

    /**
     * Replaces the strategy only when its type must change, so an existing ScrollModePreference
     * keeps its cached value. For example, a scroll-mode comic installs ScrollModeOff; the next
     * ordinary comic then gets a fresh ScrollModePreference, which reads storage again.
     */
    public static void updateScrollMode(ComicDetailNBean comicDetailNBean) {
        if (isScrollModeComic(comicDetailNBean)) {
            if (scrollModeStrategy == null || scrollModeStrategy instanceof ScrollModePreference) {
                scrollModeStrategy = new ScrollModeOff();
            }
        } else {
            if (scrollModeStrategy == null || scrollModeStrategy instanceof ScrollModeOff) {
                scrollModeStrategy = new ScrollModePreference();
            }
        }
    }

    /**
     * A null detail counts as an ordinary comic. Otherwise the comic matches when comicSource is
     * "2" or comicType is 2 or 3.
     */
    public static boolean isScrollModeComic(ComicDetailNBean detailNBean) {
        if (detailNBean == null) {
            return false;
        }
        return TextUtils.equals(detailNBean.comicSource, "2") ||
                detailNBean.comicType == 2 || detailNBean.comicType == 3;
    }

    /**
     * The defaults here match the field initializers, so missing keys leave the startup values in
     * place.
     */
    public static void loadPreferences(Context context) {
        SettingsStore preferences = SettingsStore.getInstance(context);
        ReaderConfig.firstPortraitMode = preferences.getBoolean("isFirstPortraitMode", true);
        preferences.getBoolean("isFirstPortraitPageMode", true);
        preferences.getBoolean("isFirstPortraitScrollMode", true);
        ReaderConfig.comicBrightness = preferences.getInt("stateComicBright", 100);
        preferences.getBoolean("isFirstShowPortraitClaritySetting", true);
        firstToEndOfEpisode = preferences.getBoolean("isFirstToEndOfEpisode", true);
        firstSwitchEpisode = preferences.getBoolean("isFirstSwitchEpisode", true);
        danmakuAutoPay = preferences.getBoolean("IS_DANMAKU_AUTO_PAY", false);
        danmakuPayBubble = preferences.getBoolean("IS_DANMAKU_PAY_ANIMATION_BUBBLE", false);
    }

}
