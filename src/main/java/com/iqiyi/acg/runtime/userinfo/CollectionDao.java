package com.iqiyi.acg.runtime.userinfo;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;

import java.util.List;

/**
 * The video pages' look-up of the user's collection stored on the device: whether the user holds
 * one video (its album id) in the comic database's collection table. Once closed it answers no.
 */
public class CollectionDao {
    private ComicCacheDao dao;

    public CollectionDao(ComicCacheDao dao) {
        this.dao = dao;
    }

    public boolean isCollected(String userId, String comicId) {
        if (dao == null) {
            return false;
        }
        List<ComicCollect> collects = dao.queryCollect(userId, comicId);
        return collects != null && !collects.isEmpty();
    }

    public void close() {
        dao = null;
    }
}
