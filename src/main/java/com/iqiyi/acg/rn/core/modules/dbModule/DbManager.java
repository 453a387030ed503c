package com.iqiyi.acg.rn.core.modules.dbModule;

import android.content.Context;


public class DbManager {

    private DbHelper dbHelper; // the RN module's database helper (the ads cache's CacheDbHelper is in no file)

    public DbManager(Context context) {
        dbHelper = new DbHelper(context);
    }


}
