/*
 * Keeps the user across restarts as a single row (id 1) of one table: the UserInfo is written to
 * an Android Parcel and stored as a blob. The first helper constructed becomes the shared
 * instance. The static load and save go through get(), which builds a helper from
 * PassportManager's app context when none exists yet. save replaces the row, and load reads it
 * back, returning an empty UserInfo when there is no row or when a runtime exception occurs.
 */
package com.iqiyi.psdk.base.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ExceptionHelper;

/**
 * The passport's database: one row holding the last user (signed in or not) as the SDK keeps it,
 * so the sign-in survives a restart. PassportInit opens it early (initDB); load and save use the
 * app context otherwise.
 */
public class PassportDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "passport_user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user_info";
    /**
     * Set by the first constructor call only, so helpers built later do not replace it.
     */
    private static PassportDbHelper instance;

    public PassportDbHelper(Context context) {
        // Passing the application context means a helper built from an activity does not hold on
        // to that activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        synchronized (PassportDbHelper.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    private static synchronized PassportDbHelper get() {
        if (instance == null) {
            // The constructor stores itself in instance, so the new object needs no assignment
            // here. The class lock is reentrant, so the constructor's synchronized block does not
            // deadlock inside this synchronized method.
            new PassportDbHelper(PassportManager.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, user BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION drops the table, so the stored user is lost and load returns an empty
        // one until the next save.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The stored user, or an empty signed-out one when none is stored or it can't be read. */
    public static UserInfo load() {
        Cursor cursor = null;
        try {
            cursor = get().getReadableDatabase().query(TABLE, new String[]{"user"}, "id = ?",
                    new String[]{"1"}, null, null, null);
            if (cursor.moveToFirst()) {
                byte[] bytes = cursor.getBlob(0);
                Parcel parcel = Parcel.obtain();
                try {
                    // The bytes are read back by UserInfo.CREATOR in the order save's
                    // writeToParcel wrote them. A null blob throws here and is caught below, which
                    // also yields an empty user.
                    parcel.unmarshall(bytes, 0, bytes.length);
                    // unmarshall leaves the position at the end of the data, so it is rewound
                    // before reading.
                    parcel.setDataPosition(0);
                    UserInfo info = UserInfo.CREATOR.createFromParcel(parcel);
                    if (info != null) {
                        return info;
                    }
                } finally {
                    parcel.recycle();
                }
            }
        } catch (RuntimeException e) {
            ExceptionHelper.printException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new UserInfo();
    }

    /** Replaces the stored user. */
    public static void save(UserInfo info) {
        if (info == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            ContentValues values = new ContentValues();
            // The id is always 1 and CONFLICT_REPLACE overwrites that row, so the table never
            // holds more than one user.
            values.put("id", 1);
            values.put("user", parcel.marshall());
            get().getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            ExceptionHelper.printException(e);
        } finally {
            parcel.recycle();
        }
    }
}
