/*
 * Holds one process-wide database handle for the IM store, named per user. open builds the
 * configuration once and records the handle and name in shared static fields. The file is named
 * after the given name or, when that is empty, an MD5 hash derived from the login state. close
 * releases the handle and clears the flag so a later open can create a new one. getDbManager
 * returns null until open has run and again after close.
 */
package im.db.common;

import im.session.core.SessionManager2;
import im.user.UserInfoUtils;
import im.util.Md5Util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.x_imsdk.core.db.utils.DBUtil;
import com.iqiyi.x_imsdk.core.db.utils.DbManager;
import com.iqiyi.x_imsdk.core.db.utils.ex.DbException;
import com.iqiyi.x_imsdk.core.entity.AccountEntity;

import java.io.IOException;

/**
 * 通用DB管理
 */
public class CommonDbHelper {

    private static final String TAG = "IMCommonDBHelper";

    /**
     * While true, every further open call returns at once, so a second open with a different name
     * keeps the existing handle and name.
     */
    private static boolean opened = false;
    private static DbManager dbManager;
    private static DbManager.DaoConfig daoConfig;
    private static String dbName;

    /**
     * Logged-in users get the hash of user name concatenated with uid; everyone else shares the
     * hash of one fixed string, so all anonymous sessions map to the same file.
     */
    public static String buildDbName() {
        return Md5Util.md5Hex(UserInfoUtils.isLoggedIn() ? String.valueOf(SessionManager2.getDefaultConfig().getUserName() + UserInfoUtils.getUid()) : "anonymous115");
    }

    public synchronized static DbManager getDbManager() {
        return dbManager;
    }

    public static String getDbName() {
        // isEmpty covers both null and "", so an open called with an empty name falls back to the
        // computed name.
        if (TextUtils.isEmpty(dbName)) {
            dbName = buildDbName();
        }
        return dbName;
    }

    public static void open(Context context, String name) {
        Log.d(TAG, "open db: " + name + ", before status: " + opened);
        if (opened) { //避免重复打开
            return;
        }

        dbName = name;

        daoConfig = new DbManager.DaoConfig()
                .setAppContext(context)
                .setDbName(getDbName() + ".db")
                .setDbVersion(2)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Databases created at version 1 lack the remark_name column on the
                        // account table, so it is added once when upgrading to version 2.
                        if (oldVersion < 2) {
                            try {
                                db.addColumn(AccountEntity.class, "remark_name");
                            } catch (DbException exception) {
                                // A failed column add is only printed; open still completes and
                                // the handle is still stored.
                                exception.printStackTrace();
                            }
                        }
                    }
                });
        dbManager = DBUtil.getDb(daoConfig);
        opened = true;
    }

    public static void close(String hint) {
        Log.d(TAG, "close db: " + hint + ", status: " + opened);
        if (!opened) {
            return;
        }
        try {
            dbManager.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The field is cleared even when close throws, so getDbManager returns null after any
        // close call.
        dbManager = null;
        opened = false;
    }
}
