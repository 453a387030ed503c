/*
 * Forwards each presenter call to a presenter chosen by login state: an
 * AcgAnonymousCollectionPresenter under user id "0", or an AcgCollectionPresenter under the
 * logged-in id. Every forwarding method first checks for a view and then calls updatePresenter,
 * which swaps presenters only when the id has changed. Without a view or a presenter, a method
 * returns false, an empty list, or nothing.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectUpdate;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CollectionApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按登录状态把调用转给匿名用户或登录用户的收藏Presenter。
 */
class AcgCollectionPresenterDelegate extends AbsAcgCollectionPresenter {
    
    /**
     * The id the current presenter was built for. It is null until the first swap and again after
     * detachView, which forces a rebuild on the next call.
     */
    private String currentUserId;

    private AbsAcgCollectionPresenter currentPresenter;
    
    AcgCollectionPresenterDelegate(Context context, String rpage) {
        super(context, rpage);
    }

    /**
     * Returns early without a view or an app context. The new presenter is attached to the same
     * view before the old one is detached, so the view gains its new presenter before losing the
     * old one.
     */
    private void updatePresenter() {
        if( view == null || appContext == null ){
            return;
        }
        String userId;
        if (UserInfoHelper.isLogin()) {
            userId = UserInfoHelper.getUserId();
        } else {
            userId = "0";
        }
        if (TextUtils.equals(currentUserId, userId)) {
            return;
        }
        currentUserId = userId;
        AbsAcgCollectionPresenter oldPresenter = currentPresenter;
        if ("0".equals(currentUserId)) {
            currentPresenter = new AcgAnonymousCollectionPresenter(appContext, getRPageSource2());
        } else {
            currentPresenter = new AcgCollectionPresenter(appContext, getRPageSource2());
        }
        currentPresenter.attachView(view);
        if (oldPresenter != null) {
            oldPresenter.detachView();
        }
    }

    @Override
    Observable<Boolean> buildMigration(@NonNull Context context, @NonNull ComicCacheDao cacheDao, @NonNull CollectionApi apis) {
        // Without a view, the migration is a single false value and is not forwarded.
        if( view == null ){
            return Observable.just(false);
        }
        updatePresenter();
        if( currentPresenter != null ){
            return currentPresenter.buildMigration(context, cacheDao, apis);
        }
        return Observable.just(false);
    }

    @Override
    public void detachView() {
        // The current presenter is detached and dropped, and currentUserId is cleared, so a later
        // call after a view is attached again builds a new presenter.
        super.detachView();

        if( currentPresenter != null ){
            currentPresenter.detachView();
        }
        currentPresenter = null;
        currentUserId = null;
    }

    @Override
    void reload() {
        if( view == null ){
            return;
        }
        updatePresenter();
        if( currentPresenter != null ){
            currentPresenter.reload();
        }
    }

    @Override
    void updateCollections(boolean subscribe, ComicCacheDao daoSession) {
        if( view == null ){
            return;
        }
        updatePresenter();
        if( currentPresenter != null ){
            currentPresenter.updateCollections(subscribe, daoSession);
        }
    }

    @Override
    protected List<ComicCollectUpdate> loadLocalCollections(String uid, ComicCacheDao daoSession, ObservableEmitter<Boolean> emitter) {
        if( view == null ){
            return new ArrayList<>();
        }
        updatePresenter();
        if( currentPresenter != null ){
            return currentPresenter.loadLocalCollections(uid, daoSession, emitter);
        }
        return new ArrayList<>();
    }
}
