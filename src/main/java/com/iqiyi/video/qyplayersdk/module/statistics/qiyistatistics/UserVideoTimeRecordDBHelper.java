/*
 * Keeps watched-time records in a single SQLite table. openDatabase, called before each delete or
 * insert, saves the database file path in the "USER_DB_PATH_KEY" preference. On later opens it
 * opens that file by path directly, without going through the helper. SQLException and
 * IllegalStateException are rethrown only in debug builds; otherwise the operation is skipped
 * without an error.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class UserVideoTimeRecordDBHelper extends SQLiteOpenHelper {
	/**
	 * Cached handle, opened lazily by openDatabase and reused while it stays open.
	 */
	private SQLiteDatabase database;

	private final static int DB_VERSION = 1;
	private final static String DB_NAME = "user_video_time_info_new.db";

	private static final String TABLE_NAME = "user_video_time_info_table_2";

	public UserVideoTimeRecordDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void openDatabase() {
		String dbPath = SharedPreferencesFactory.get(QyContext.getAppContext(), "USER_DB_PATH_KEY", "");
		// The first branch covers a handle that is already open or a path that was never stored.
		// It calls getWritableDatabase, which runs onCreate on first creation, and it does so only
		// when no open handle exists.
		if ((database != null && database.isOpen()) || TextUtils.isEmpty(dbPath)) {
			if (database == null || !database.isOpen()) {
				try {
					database = getWritableDatabase();
				} catch (SQLException e) {
					// 创建数据库过程中可能抛出SQLException
					if (DebugLog.isDebug()) {
						DebugLog.e("UserVideoTimeRecordDBHelper", e.getMessage());
						throw e;
					}
				}
			}
		} else { // 非首次创建数据库
			// Reached only when no open handle exists and a path was stored; opening by path with
			// CREATE_IF_NECESSARY skips the helper's onCreate.
			try {
				database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE
						| SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (SQLException e) {
				// 创建数据库过程中可能抛出SQLException
				if (DebugLog.isDebug()) {
					DebugLog.e("UserVideoTimeRecordDBHelper", e.getMessage());
					throw e;
				}
			}
		}
		if (database != null && !TextUtils.isEmpty(database.getPath())) {
			DebugLog.d("UserVideoTimeRecordDBHelper", " onCreate  db   path = " + database.getPath());
			SharedPreferencesFactory.set(QyContext.getAppContext(), "USER_DB_PATH_KEY", database.getPath(),true);

		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			DebugLog.d("UserVideoTimeRecordDBHelper", " onCreate  db   path = " + db.getPath());
			// Storing the path here lets later openDatabase calls take the open-by-path branch.
			SharedPreferencesFactory.set(QyContext.getAppContext(), "USER_DB_PATH_KEY", db.getPath() ,true);

			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (id INTEGER primary key autoincrement,tvid TEXT,album_id TEXT,user_id TEXT,channel_id TEXT,video_time INTEGER,"
					+ "record_time INTEGER ,record_date TEXT,"
					+ "record_extra_1 TEXT,record_extra_2 TEXT,record_extra_3 TEXT)";
			db.execSQL(sql);
		} catch (SQLException e) {
			if (DebugLog.isDebug()) {
				DebugLog.e("UserVideoTimeRecordDBHelper", e.getMessage());
				throw e;
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * interval is in seconds and is compared with record_time, which is also in seconds. With
	 * interval 259200 and the time now at 1,000,000 s, rows with record_time below 740,800 are
	 * deleted. It returns false only when the database is unavailable, even if the delete itself
	 * failed in a release build.
	 */
	public boolean deleteRecordsOlderThan(long interval) {
		openDatabase();
		if (database == null || !database.isOpen()) {
			return false;
		}
		String[] whereArgs = { (System.currentTimeMillis() / 1000 - interval) + "" };
		try {
			database.delete(TABLE_NAME, "record_time<?", whereArgs);
		} catch (IllegalStateException ile) {
			if (DebugLog.isDebug()) {
				throw ile;
			}
		} catch (SQLException e) {
			// 执行delete的过程中可能抛出SQLException
			if (DebugLog.isDebug()) {
				throw e;
			}
		}
		return true;
	}
	/**
	 * Skips records without a tvid or user id. Each call adds a new row, because the autoincrement
	 * id is not supplied, so CONFLICT_REPLACE does not merge rows.
	 */
	public void insertRecord(UserVideoTimeRecordInfo info) {
		if (TextUtils.isEmpty(info.getTvId()) || TextUtils.isEmpty(info.getUserId())) {
			return;
		}
		openDatabase();
		if (database == null || !database.isOpen())
			return;
		ContentValues values = new ContentValues();
		values.put("tvid", info.getTvId());
		if (!TextUtils.isEmpty(info.getAlbumid()))
			values.put("album_id", info.getAlbumid());
		if (!TextUtils.isEmpty(info.getUserId()))
			values.put("user_id", info.getUserId());
		if (!TextUtils.isEmpty(info.getChannelId()))
			values.put("channel_id", info.getChannelId());
		// 注意转换成秒
		values.put("video_time", info.getVideoTime() > 0 ? (int) info.getVideoTime()/1000 : 0);
		// Seconds since the epoch; deleteRecordsOlderThan compares against this column.
		values.put("record_time", System.currentTimeMillis() / 1000);
		Date date = new Date();
		// Formatted with the device's default time zone.
		values.put("record_date", new SimpleDateFormat("yyyyMMdd").format(date));
		if (!TextUtils.isEmpty(info.getRecordExtra1()))
			values.put("record_extra_1", info.getRecordExtra1());
		if (!TextUtils.isEmpty(info.getRecordExtra2()))
			values.put("record_extra_2", info.getRecordExtra2());
		if (!TextUtils.isEmpty(info.getRecordExtra3()))
			values.put("record_extra_3", info.getRecordExtra3());
		try {
			database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}  catch (IllegalStateException ile) {
			if (DebugLog.isDebug()) {
				throw ile;
			}
		} catch (SQLException e) {
			// 执行insert的过程中可能抛出SQLException
			if (DebugLog.isDebug()) {
				throw e;
			}
		}
	}
}
