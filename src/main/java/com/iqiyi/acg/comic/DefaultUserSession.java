/*
 * Session that holds only the user id it was built with; release does nothing.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;

public class DefaultUserSession implements UserSession {
    private String userId;
    public DefaultUserSession(ComicCacheDao dao, String uid) {
        this.userId = uid;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void release() {

    }
}
