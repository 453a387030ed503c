package com.iqiyi.acg.runtime.userinfo;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;

import java.util.List;

/**
 * The video pages' look-up of the play history stored on the device: a user's record of one video
 * (its album id), read from the comic database's history table. Once closed it answers nothing.
 */
public class HistoryDao {
    private ComicCacheDao dao;

    public HistoryDao(ComicCacheDao dao) {
        this.dao = dao;
    }

    /** The user's record of the video, or null when there is none (or no database). */
    public CartoonHistoryRecord getHistory(String userId, String comicId) {
        if (dao == null) {
            return null;
        }
        List<CartoonHistoryRecord> records = dao.queryHistory(userId, comicId);
        return records == null || records.isEmpty() ? null : records.get(0);
    }

    public void close() {
        dao = null;
    }
}
