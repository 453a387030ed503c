/*
 * Keeps the user id passed to the constructor and returns it from getUserId; release has no
 * effect.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;

public class UserSessionImpl implements UserSession{

    private String userId;

    public UserSessionImpl(ComicCacheDao dao, String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void release() {

    }
}
