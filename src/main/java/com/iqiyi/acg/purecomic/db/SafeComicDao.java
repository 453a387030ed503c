/*
 * Wraps a Room-built ComicDao so that SQLite failures do not propagate. Each method delegates to
 * the inner dao. On SQLiteException it logs the stack trace, judges whether storage is full, and
 * returns null for object and list results or 0 for counts and row ids. Every caught failure then
 * moves to the main thread, where a toast appears only for low storage and a ClearCache
 * ComicDBEvent is posted on the default EventBus in all cases. Callers must null-check lists, and
 * exceptions other than SQLiteException pass through unchanged.
 */
package com.iqiyi.acg.purecomic.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.widget.Toast;

import com.iqiyi.acg.purecomic.PureComicDataBase;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.purecomic.dao.ComicDBEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SafeComicDao implements ComicDao {
    /**
     * Public, so code that calls dao directly skips the exception handling below.
     */
    public ComicDao dao;
    /**
     * Held weakly so this wrapper does not keep the Context alive. If the Context has been
     * collected, the toast is skipped but the event is still posted.
     */
    private WeakReference<Context> contextRef;

    /**
     * Each instance builds its own database object for the file pure_comic_db. Queries may run on
     * the main thread. A schema version change drops and recreates the tables instead of migrating
     * them, so stored history, stars and praises are lost on such an upgrade.
     */
    public SafeComicDao(Context con) {
        RoomDatabase.Builder<PureComicDataBase> builder = Room.databaseBuilder(con, PureComicDataBase.class, "pure_comic_db");
        builder.allowMainThreadQueries();
        builder.fallbackToDestructiveMigration();
        dao = builder.build().getDao();
        contextRef = new WeakReference<>(con);
    }


    @Override
    public List<Long> insertStars(List<StarComicBean> stars) {
        try {
            return dao.insertStars(stars);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        // Reached only after a caught SQLiteException, since a successful insert returns a list.
        return null;
    }

    @Override
    public List<String> findPraiseEpisodeIds(String userId) {
        try {
            return dao.findPraiseEpisodeIds(userId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public int deletePraise(String praiseId) {
        try {
            return dao.deletePraise(praiseId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        // 0 also means no rows matched, so a failure looks like a delete that found nothing.
        return 0;
    }

    @Override
    public StarComicBean findStar(String id, String userId) {
        try {
            return dao.findStar(id, userId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        // Null also means no matching star, so a failed lookup reads as not starred.
        return null;
    }

    @Override
    public List<String> findRecentHistoryBookIds(String opTime) {
        try {
            return dao.findRecentHistoryBookIds(opTime);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public Long insertPraise(UserPraiseComicDBean praise) {
        try {
            return dao.insertPraise(praise);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        // Boxed Long, so failure is reported as null rather than 0.
        return null;
    }

    @Override
    public int deleteStar(String id) {
        try {
            return dao.deleteStar(id);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return 0;
    }

    @Override
    public int updateStarInnerBook(String bookId, int isInner) {
        try {
            return dao.updateStarInnerBook(bookId, isInner);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return 0;
    }

    @Override
    public ReadHistoryBean findHistory(String bookId, String userId) {
        try {
            return dao.findHistory(bookId, userId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public List<StarComicBean> findStarsByUser(String userId) {
        try {
            return dao.findStarsByUser(userId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public UserPraiseComicDBean findPraise(String praiseId, String userId) {
        try {
            return dao.findPraise(praiseId, userId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }


    @Override
    public int updateStarSyncStatus(String id, String userId, int status) {
        try {
            return dao.updateStarSyncStatus(id, userId, status);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return 0;
    }

    @Override
    public List<Long> insertHistories(List<ReadHistoryBean> histories) {
        try {
            return dao.insertHistories(histories);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public long insertStar(StarComicBean starComicBean) {
        try {
            return dao.insertStar(starComicBean);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        // A failed insert returns 0 instead of a row id.
        return 0;
    }

    @Override
    public int updateStarUser(String newUserId, String oldId) {
        try {
            return dao.updateStarUser(newUserId, oldId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return 0;
    }

    @Override
    public int updateHistoryUser(String newUserId, String oldUserId) {
        try {
            return dao.updateHistoryUser(newUserId, oldUserId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return 0;
    }

    @Override
    public int deleteStarByBooks(String[] bookIds, String userId) {
        try {
            return dao.deleteStarByBooks(bookIds, userId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return 0;
    }

    @Override
    public List<StarComicBean> findStarsByUserExcludingStatus(String userId, int statusExcluded) {
        try {
            return dao.findStarsByUserExcludingStatus(userId, statusExcluded);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public StarComicBean findStarExcludingStatus(String bookId, String userId, int notSyncStatus) {
        try {
            return dao.findStarExcludingStatus(bookId, userId, notSyncStatus);
        }catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public List<StarComicBean> findStarsByUserAndSyncStatus(String userId, int syncStatus) {
        try {
            return dao.findStarsByUserAndSyncStatus(userId, syncStatus);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public List<StarComicBean> findStarsBySyncStatus(int syncStatus) {
        try {
            return dao.findStarsBySyncStatus(syncStatus);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public List<ReadHistoryBean> findReadHistory(String userId) {
        try {
            return dao.findReadHistory(userId);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public List<String> findHistoryIds(String userId, String[] bookIds) {
        try {
            return dao.findHistoryIds(userId, bookIds);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return null;
    }

    @Override
    public int deleteReadHistory(List<String> bookIds) {
        try {
            return dao.deleteReadHistory(bookIds);
        } catch (SQLiteException e) {
            handleSqlException(e);
        }
        return 0;
    }

    // On the main thread: warn the user when storage is full, then ask for the cache to be cleared
    private void notifyLowStorage(final boolean isLowStorage) {
        // scheduleDirect lets DAO calls from any thread show a toast, which must be created on the
        // main thread.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Context con = contextRef.get();
                if (isLowStorage && con != null) {
                    Toast.makeText(con, "手机空间已满，赶快清理一下吧～", Toast.LENGTH_SHORT).show();
                }
                // Posted after every caught SQLite failure, not only low-storage ones.
                EventBus.getDefault().post(new ComicDBEvent("ClearCache"));
            }
        });

    }

    /**
     * Judges the failure: a SQLiteFullException counts as low storage outright; otherwise the
     * message is scanned for the two substrings below. For example, a plain SQLiteException whose
     * message contains 'No space left' sets the flag, shows the toast and posts the event. One
     * about a missing table leaves the flag false and only posts the event.
     */
    private void handleSqlException(SQLiteException e) {
        e.printStackTrace();
        String message = e.getMessage();
        boolean isLowStorage = false;
        if (e instanceof SQLiteFullException) {
            isLowStorage = true;
        } else if (message != null) {
            isLowStorage = message.contains("No space left") || message.contains("Failed to change locale");
        }
        notifyLowStorage(isLowStorage);
    }
}
