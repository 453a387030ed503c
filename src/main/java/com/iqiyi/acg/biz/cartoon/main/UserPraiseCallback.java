/*
 * Turns the server's list of liked episodes into one praise record per episode, stamped with the
 * user id read when onNext runs. Each record is written through UserPraiseRunnable; a null bean or
 * null episode list writes nothing.
 */
package com.iqiyi.acg.biz.cartoon.main;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.purecomic.comic.UserPraiseBean;

import io.reactivex.schedulers.Schedulers;

class UserPraiseCallback extends BaseObserver<UserPraiseBean> {
    final ComicDao comicDao;

    UserPraiseCallback(CartoonMainPresenter presenter, ComicDao comicDao) {
        super();
        this.comicDao = comicDao;
    }

    @Override
    public void onNext(UserPraiseBean userPraiseBean) {
        if (userPraiseBean != null && userPraiseBean.getLikedEpisodes() != null) {
            for(int i = 0; i < userPraiseBean.getLikedEpisodes().size(); i++) {
                final UserPraiseComicDBean praiseBean = new UserPraiseComicDBean();
                praiseBean.setUserId(UserInfoHelper.getUserId());
                praiseBean.setPraiseEpisode(userPraiseBean.getLikedEpisodes().get(i));
                // Each insert is its own task on the RxJava io scheduler, so database writes stay
                // off the thread that delivers onNext.
                Schedulers.io().scheduleDirect(new UserPraiseRunnable(this, praiseBean));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
