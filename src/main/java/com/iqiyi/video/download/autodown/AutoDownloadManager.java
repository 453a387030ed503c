package com.iqiyi.video.download.autodown;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

/**
 * The automatic download of followed shows' new episodes, as the download tasks see it: the
 * membership it was set up under (read from the player's sign-in, as the auto download does when it
 * runs).
 */
public class AutoDownloadManager {

    private static final AutoDownloadManager INSTANCE = new AutoDownloadManager();

    public static AutoDownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isVipUser() {
        return PlayerPassportUtils.isVip();
    }

    public boolean isGoldVip() {
        return PlayerPassportUtils.isGoldVip();
    }

    public boolean isSportVip() {
        return PlayerPassportUtils.isSportVip();
    }

    /** Any other paid membership (fun, tennis, student, platinum, silver). */
    public boolean isOtherVip() {
        return PlayerPassportUtils.isFunVip() || PlayerPassportUtils.isTennisVip() || PlayerPassportUtils.isStudentVip()
                || PlayerPassportUtils.isPlatinumVip() || PlayerPassportUtils.isSilverVip();
    }

    // The user the auto download runs for, as the download controller tells it at sign-in and
    // sign-out (its requests carry the id and cookie), and the auto download's run state.

    static final String KEY_AUTO_ON = "KEY_AUTO_DOWNLOAD_ON";
    static final String KEY_SWITCH_PINGBACK_DATE = "KEY_AUTO_DOWNLOAD_SWITCH_PINGBACK_DATE";
    static final String KEY_CUBE_PINGBACK_DATE = "KEY_AUTO_DOWNLOAD_CUBE_PINGBACK_DATE";

    private volatile String mUserId = "";
    private volatile String mUserCookie = "";
    private volatile boolean mVip;
    private volatile boolean mTennisUser;
    private volatile boolean mSportsVip;
    private volatile boolean mFunVip;
    private volatile long mNextRequestTime;
    private volatile long mRetryTime;
    private volatile boolean mWaitingWifi;
    private final java.util.concurrent.atomic.AtomicInteger mCompleteCount = new java.util.concurrent.atomic.AtomicInteger();

    public void setUserId(String userId) {
        mUserId = userId == null ? "" : userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserCookie(String cookie) {
        mUserCookie = cookie == null ? "" : cookie;
    }

    public String getUserCookie() {
        return mUserCookie;
    }

    public void setVip(boolean vip) {
        mVip = vip;
    }

    public boolean isVip() {
        return mVip;
    }

    public void setTennisUser(boolean tennisUser) {
        mTennisUser = tennisUser;
    }

    public boolean isTennisUser() {
        return mTennisUser;
    }

    public void setSportsVip(boolean sportsVip) {
        mSportsVip = sportsVip;
    }

    public boolean isSportsVip() {
        return mSportsVip;
    }

    public void setFunVip(boolean funVip) {
        mFunVip = funVip;
    }

    public boolean isFunVip() {
        return mFunVip;
    }

    /** Episodes the auto download finished (this run). */
    public int addCompleteCount(int count) {
        return mCompleteCount.addAndGet(count);
    }

    public int getCompleteCount() {
        return mCompleteCount.get();
    }

    /** The user's switch for the auto download (off unless set). */
    public boolean isAutoDownloadOn() {
        android.content.Context context = org.velreren.context.QyContext.getAppContext();
        return context != null && org.velreren.basecore.utils.SharedPreferencesFactory.get(context, KEY_AUTO_ON, false);
    }

    public void setNextRequestTime(long time) {
        mNextRequestTime = time;
    }

    public long getNextRequestTime() {
        return mNextRequestTime;
    }

    public void setRetryTime(long time) {
        mRetryTime = time;
    }

    public long getRetryTime() {
        return mRetryTime;
    }

    /** The auto download waits for Wi-Fi. */
    public void setWaitingWifi(boolean waiting) {
        mWaitingWifi = waiting;
    }

    public boolean isWaitingWifi() {
        return mWaitingWifi;
    }

    /** The day (yyyy-MM-dd) the open switches were last reported ("" never). */
    public String getSwitchPingbackDate() {
        return date(KEY_SWITCH_PINGBACK_DATE);
    }

    public void setSwitchPingbackDate(String day) {
        setDate(KEY_SWITCH_PINGBACK_DATE, day);
    }

    /** The day the download mode was last reported ("" never). */
    public String getCubePingbackDate() {
        return date(KEY_CUBE_PINGBACK_DATE);
    }

    public void setCubePingbackDate(String day) {
        setDate(KEY_CUBE_PINGBACK_DATE, day);
    }

    private static String date(String key) {
        android.content.Context context = org.velreren.context.QyContext.getAppContext();
        return context == null ? "" : org.velreren.basecore.utils.SharedPreferencesFactory.get(context, key, "");
    }

    private static void setDate(String key, String day) {
        android.content.Context context = org.velreren.context.QyContext.getAppContext();
        if (context != null) {
            org.velreren.basecore.utils.SharedPreferencesFactory.set(context, key, day == null ? "" : day);
        }
    }
}
