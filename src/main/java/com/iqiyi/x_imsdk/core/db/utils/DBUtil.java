/*
 * Hands out one DbManagerImpl per database name, opening a new one when none is cached or the
 * cached one is closed; DbManagerImpl.close reports back through closed.
 */
package com.iqiyi.x_imsdk.core.db.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the IM database a DaoConfig names, one DbManager per database name while it stays open.
 */
public final class DBUtil {
    private static final Map<String, DbManagerImpl> OPEN = new HashMap<>();

    private DBUtil() {
    }

    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        if (config == null) {
            config = new DbManager.DaoConfig();
        }
        DbManagerImpl db = OPEN.get(config.getDbName());
        if (db == null || !db.isOpen()) {
            db = new DbManagerImpl(config);
            OPEN.put(config.getDbName(), db);
        }
        return db;
    }

    static synchronized void closed(DbManagerImpl db) {
        // Removes the entry only if it is this instance, so closing a replaced manager never
        // evicts its newer successor.
        if (OPEN.get(db.getDaoConfig().getDbName()) == db) {
            OPEN.remove(db.getDaoConfig().getDbName());
        }
    }
}
