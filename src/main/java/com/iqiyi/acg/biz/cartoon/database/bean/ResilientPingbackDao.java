/*
 * Wraps a PingbackDao for the acg_pingback_db file so exceptions from its database calls are
 * caught instead of reaching callers. Each method calls the current dao; on an exception,
 * handleDatabaseError either rebuilds dao from a fresh database or sets it to null, then the call
 * is retried once and a second failure is swallowed. Once dao is null every method does nothing
 * and the read returns null. handleDatabaseError only runs after a call on a non-null dao, so
 * nothing rebuilds it after that.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.database.sqlite.SQLiteFullException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用此类操作数据库，可避免 SQLiteFullException 崩溃
 */
public class ResilientPingbackDao extends PingbackDao {
    /**
     * Weak so this object does not keep the context alive; if it has been collected, a re-open
     * error disables the dao instead of rebuilding it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Counts re-open errors across all three methods and is reset only on reaching 3; successful
     * calls leave it unchanged.
     */
    private final AtomicInteger reopenFailureCount = new AtomicInteger(0);
    /**
     * Reassigned by handleDatabaseError, either to a DAO of a newly built database or to null.
     */
    private PingbackDao dao;

    public ResilientPingbackDao(Context context) {
        RoomDatabase.Builder<PingbackDatabase> builder = Room.databaseBuilder(context, PingbackDatabase.class, "acg_pingback_db");
        // Lets callers run these queries on the main thread without Room's main-thread check
        // throwing.
        builder.allowMainThreadQueries();
        PingbackDatabase database = builder.build();
        dao = database.pingbackDao();
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void insertRecords(List<ComicCommonPingback> records) {
        if (dao != null) {
            try {
                dao.insertRecords(records);
            } catch (Exception e) {
                // May replace dao or set it to null, so the retry below checks it again.
                handleDatabaseError(e);
                try {
                    if (dao != null) {
                        // A second failure is dropped, and the records are then not stored.
                        dao.insertRecords(records);
                    }
                } catch (Exception ex) {
                    // 忽略，避免崩溃
                }
            }
        }
    }

    @Override
    public void deleteRetriedRecords() {
        if (dao != null) {
            try {
                dao.deleteRetriedRecords();
            } catch (Exception e) {
                handleDatabaseError(e);
                try {
                    if (dao != null) {
                        dao.deleteRetriedRecords();
                    }
                } catch (Exception ex) {
                    // 忽略，避免崩溃
                }
            }
        }
    }

    @Override
    public List<ComicCommonPingback> getRecordsBelowRetryLimit(int retryLimitCount) {
        if (dao != null) {
            try {
                return dao.getRecordsBelowRetryLimit(retryLimitCount);
            } catch (Exception e) {
                handleDatabaseError(e);
                try {
                    if (dao != null) {
                        return dao.getRecordsBelowRetryLimit(retryLimitCount);
                    }
                } catch (Exception ex) {
                    // null rather than an empty list marks a failed read, as does the return at
                    // the end when dao is null.
                    return null;
                }
            }
        }
        return null;
    }

    private void handleDatabaseError(Exception e) {
        if (e == null) {
            return;
        }
        e.printStackTrace();
        // Only an IllegalStateException whose message mentions re-open can lead to a rebuild;
        // every other exception, SQLiteFullException included, sets dao to null for good.
        if (e instanceof IllegalStateException) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("re-open")) {
                int count = reopenFailureCount.incrementAndGet();
                // The first two such errors each rebuild the dao; the third nulls it and puts the
                // counter back to 0.
                if (count >= 3) {
                    // 重新初始化 dao 失败达到 3 次，认为数据库已损坏，置空
                    dao = null;
                    reopenFailureCount.set(0);
                } else {
                    // 重新初始化 dao 未达到阈值，重新获取一次
                    if (contextRef != null && contextRef.get() != null) {

                        // Builds a new database object on the same file with the same main-thread
                        // setting as the constructor.
                        RoomDatabase.Builder<PingbackDatabase> builder = Room.databaseBuilder(contextRef.get(), PingbackDatabase.class, "acg_pingback_db");
                        builder.allowMainThreadQueries();
                        PingbackDatabase database = builder.build();
                        dao = database.pingbackDao();
                    } else {
                        dao = null;
                    }
                }
            } else {
                // 其他类型的异常，认为数据库已损坏
                dao = null;
            }
        } else if (e instanceof SQLiteFullException) {
            // 磁盘空间不足导致异常，认为数据库已损坏
            dao = null;
        } else {
            dao = null;
        }
    }
}
