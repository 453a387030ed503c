/*
 * Keeps one process-wide ComicDao, created lazily through the nested holder class; init must run
 * with a Context before getDatabase, which otherwise returns null, and later init calls keep the
 * first instance.
 */
package com.iqiyi.acg.purecomic;

import android.content.Context;

import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.db.SafeComicDao;

public class PureComicDataBaseHolder {
    private ComicDao database;

    private static class InstanceHolder{
        private static PureComicDataBaseHolder instance = new PureComicDataBaseHolder();
    }

    public static PureComicDataBaseHolder getInstance(){
        return InstanceHolder.instance;
    }

    public void init(Context context){
        if(database == null){
            database = new SafeComicDao(context);
        }
    }

    public ComicDao getDatabase() {
        return database;
    }

}
