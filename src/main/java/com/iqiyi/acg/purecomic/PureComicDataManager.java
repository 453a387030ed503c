package com.iqiyi.acg.purecomic;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.iqiyi.acg.purecomic.bean.ComicCoverDBean;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.purecomic.dao.PureComicDao;
import com.iqiyi.acg.runtime.tracking.AppState;

/**
 * The pure comic database (stars, read history, episode praises, covers) on androidx Room, as
 * PureComicDao_Impl reads and writes it. It is the same file, schema and version as
 * PureComicDataBase ("pure_comic_db", version 12), so what one writes the other reads. One
 * instance per process, opened on first use with the application context (AppState.appContext,
 * or the context given to init). Queries may run on the main thread, as the callers do.
 */
@Database(entities = {UserPraiseComicDBean.class, StarComicBean.class, ReadHistoryBean.class, ComicCoverDBean.class}, version = 12)
public abstract class PureComicDataManager extends RoomDatabase {
    static final String DB_NAME = "pure_comic_db";

    private static volatile PureComicDataManager instance;

    public abstract PureComicDao getDao();

    public static PureComicDataManager init(Context context) {
        if (instance == null) {
            synchronized (PureComicDataManager.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), PureComicDataManager.class, DB_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public static PureComicDataManager getInstance() {
        PureComicDataManager db = instance;
        return db != null ? db : init(AppState.appContext);
    }

    public ReadHistoryDao getReadHistoryDao() {
        return new ReadHistoryDao(getDao());
    }

    /** Read history look-ups of one book for one user. */
    public static class ReadHistoryDao {
        private final PureComicDao dao;

        ReadHistoryDao(PureComicDao dao) {
            this.dao = dao;
        }

        /** The user's history of the book, or null if the user never read it. */
        public ReadHistoryBean queryReadHistory(String bookId, String userId) {
            return dao.getReadHistory(bookId, userId);
        }
    }
}
