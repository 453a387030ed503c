/*
 * Keeps one SQLite row per download, keyed by its id, with the whole object stored as its Parcel
 * bytes. save and delete take lists and return how many rows they touched; loadAll rebuilds every
 * object from its bytes. Each method is synchronized, so calls from different threads run one at a
 * time.
 */
package com.iqiyi.video.download.database.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The video download records on the device: one row a task, keyed by its id (album_tv), holding
 * the task as it parcels itself.
 */
public class DownloadRecordStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "video_download_records.db";
    private static final String TABLE = "download_record";

    public DownloadRecordStore(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on id is what lets save replace an existing row instead of adding a
        // second one.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, data BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds or replaces the records of these tasks; the count written. */
    public synchronized int save(List<DownloadObject> list) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        // All inserts share one transaction: if an exception escapes, endTransaction runs without
        // setTransactionSuccessful and none of the rows are kept.
        db.beginTransaction();
        try {
            for (DownloadObject object : list) {
                // Objects that are null or have no id are skipped without counting. For example,
                // three objects with one null save and return 2.
                if (object == null || object.getId() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("id", object.getId());
                values.put("data", marshall(object));
                // insertWithOnConflict returns -1 on failure, and those rows are left out of the
                // count.
                if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public synchronized int delete(List<DownloadObject> list) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        // Each delete runs on its own, without a transaction; ids with no row add 0 to the count.
        for (DownloadObject object : list) {
            if (object != null && object.getId() != null) {
                count += db.delete(TABLE, "id = ?", new String[]{object.getId()});
            }
        }
        return count;
    }

    public synchronized ArrayList<DownloadObject> loadAll() {
        ArrayList<DownloadObject> list = new ArrayList<>();
        // try-with-resources closes the cursor even if rebuilding a row throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(unmarshall(cursor.getBlob(0)));
            }
        }
        return list;
    }

    private static byte[] marshall(DownloadObject object) {
        Parcel parcel = Parcel.obtain();
        try {
            object.writeToParcel(parcel, 0);
            // The parcel is recycled in finally, after its bytes have been copied out by marshall.
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static DownloadObject unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is set back to 0
            // before CREATOR reads.
            parcel.setDataPosition(0);
            return DownloadObject.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
