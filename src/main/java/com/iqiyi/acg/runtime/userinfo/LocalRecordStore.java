package com.iqiyi.acg.runtime.userinfo;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;

import java.util.List;

/**
 * The search pages' look-up of the reading history stored on the device: a user's record of one
 * comic (the search result's id), read from the comic database's history table.
 */
public class LocalRecordStore {
    private final ComicCacheDao dao;

    public LocalRecordStore(ComicCacheDao dao) {
        this.dao = dao;
    }

    /** The user's history record of the comic, or null when there is none (or no database). */
    public CartoonHistoryRecord queryRecord(String userId, String comicId) {
        if (dao == null) {
            return null;
        }
        List<CartoonHistoryRecord> records = dao.queryHistory(userId, comicId);
        return records == null || records.isEmpty() ? null : records.get(0);
    }
}
