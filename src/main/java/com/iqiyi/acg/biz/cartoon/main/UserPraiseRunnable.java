/*
 * Writes one praise record through the DAO held by the UserPraiseCallback that created it, on
 * whichever thread runs it.
 */
package com.iqiyi.acg.biz.cartoon.main;

import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;

class UserPraiseRunnable implements Runnable {
    final UserPraiseCallback callback;
    final UserPraiseComicDBean bean;

    UserPraiseRunnable(UserPraiseCallback callback, UserPraiseComicDBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void run() {
        callback.comicDao.insertPraise(bean);
    }
}
