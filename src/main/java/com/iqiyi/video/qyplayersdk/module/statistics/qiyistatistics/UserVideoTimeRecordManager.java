/*
 * Process-wide singleton that does watched-time database work only when the boolean preference
 * "record_video_time" is true (it defaults to false). It creates the DB helper lazily and prunes
 * records older than three days at most once every 24 hours, keeping the last prune time in
 * seconds in the "VIDEO_TIME_LAST_DELETE_TIME" preference.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class UserVideoTimeRecordManager {
	private Context appContext;
	private static volatile UserVideoTimeRecordManager instance = null;
	private UserVideoTimeRecordDBHelper dbHelper;

	public UserVideoTimeRecordManager(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Double-checked locking on the volatile field; only the first caller's context is used, and
	 * later contexts are ignored.
	 */
	public static UserVideoTimeRecordManager getInstance(Context context) {
		if (instance == null) {
			synchronized (UserVideoTimeRecordManager.class) {
				if (instance == null) {
					instance = new UserVideoTimeRecordManager(context);
				}
			}
		}
		return instance;
	}

	public void ensureDbHelper() {
		if (!SharedPreferencesFactory.get(QyContext.getAppContext(), "record_video_time", false)) {
			return;
		}
		if (dbHelper == null) {
			dbHelper = new UserVideoTimeRecordDBHelper(this.appContext);
		}
	}

	public void insertRecord(UserVideoTimeRecordInfo info) {
		if (!SharedPreferencesFactory.get(QyContext.getAppContext(), "record_video_time", false)) {
			return;
		}
		ensureDbHelper();
		if (dbHelper != null) {
			dbHelper.insertRecord(info);
		}
	}

	/**
	 * Returns true only when a prune ran. The last-delete time is updated whatever the delete
	 * returned.
	 */
	public boolean cleanExpiredRecords() {
		boolean result = false;
		if (appContext == null) {
			return result;
		}
		if (!SharedPreferencesFactory.get(QyContext.getAppContext(), "record_video_time", false)) {
			return false;
		}
		ensureDbHelper();
		int recentDays = 3;
		long lastDeleteTime = SharedPreferencesFactory.get(appContext, "VIDEO_TIME_LAST_DELETE_TIME", 0L, "qiyi_video_sp");
		// For example, with the last prune at 1,000,000 s and the time now at 1,050,000 s, the
		// difference of 50,000 is below 86,400, so the prune is skipped.
		if (System.currentTimeMillis() / 1000 - lastDeleteTime < 24 * 60 * 60L) {
			return result;
		} else {
			dbHelper.deleteRecordsOlderThan(recentDays * 24 * 60 * 60L);
			SharedPreferencesFactory.set(appContext, "VIDEO_TIME_LAST_DELETE_TIME", System.currentTimeMillis() / 1000, "qiyi_video_sp");
			result = true;
		}
		return result;
	}
}
