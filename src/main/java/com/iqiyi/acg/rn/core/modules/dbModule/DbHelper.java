/*
 * Opens a local SQLite database holding one table, hrn, whose only column is an auto-increment id.
 * Raising version makes onUpgrade drop that table and create it again, which discards every row.
 */
package com.iqiyi.acg.rn.core.modules.dbModule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public static final String HRN_TABLE = "hrn";
    private static final String DB_NAME = "HRN_DB.db";
    private static final int version = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table if not exists " + HRN_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + HRN_TABLE);
        onCreate(db);
    }
}
