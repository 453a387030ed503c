package com.iqiyi.acg.rn.core.modules.dbModule;

import android.content.Context;

import com.norvabex.ads.data.cache.CacheDbHelper;

public class DbManager {

    private CacheDbHelper dbHelper;

    public DbManager(Context context) {
        dbHelper = new CacheDbHelper(context);
    }


}
