/*
 * Presenter that forwards history work to an anonymous or a logged-in history presenter, chosen by
 * the current login state. Before each forwarded call it compares the current uid ("0" when logged
 * out) with the last uid seen. On a change it builds the matching presenter, attaches it to the
 * same view, and only then detaches the old one. Its own debounce pipeline drives
 * observeHistories, which reaches the inner presenter.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.util.List;

class AcgHistoryPresenterDelegate extends AbsAcgHistoryPresenter {
    private AbsAcgHistoryPresenter currentPresenter;
    private String currentUid;
    /**
     * Edit flag from construction, passed to each logged-in presenter this delegate creates.
     */
    private boolean initialFlag;

    AcgHistoryPresenterDelegate(Context appContext, boolean isEdit, String rPageSource) {
        super(appContext, isEdit, rPageSource);
        initialFlag = isEdit;
    }

    private void switchPresenterIfNeeded() {
        Context context = appContext;
        HistoryView currentView = view;
        // Without a view or context no presenter is made, and callers forward to the previous
        // presenter, if any.
        if (currentView == null || context == null) {
            return;
        }

        String uid = UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0";

        // Same uid as last time keeps the existing presenter. For example, two calls while logged
        // out both give "0" and cause no switch. Logging in as user 42 afterwards gives "42" and a
        // new logged-in presenter.
        if (TextUtils.equals(currentUid, uid)) {
            return;
        }

        currentUid = uid;
        AbsAcgHistoryPresenter presenter = currentPresenter;
        if ("0".equals(currentUid)) {
            currentPresenter = new AcgAnonymousHistoryPresenter(context, getRPageSource2());
        } else {
            currentPresenter = new AcgHistoryPresenter(context, initialFlag, getRPageSource2());
        }
        // The new presenter is attached before the old one is detached. Attaching emits a true
        // flag on its own pipeline, which starts its watch.
        currentPresenter.attachView(currentView);

        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void processHistories(@NonNull ComicCacheDao cacheDao, @NonNull List<CartoonHistoryRecord> histories) {
        if (view == null) {
            return;
        }
        switchPresenterIfNeeded();
        if (currentPresenter != null) {
            currentPresenter.processHistories(cacheDao, histories);
        }
    }

    @Override
    public void detachView() {
        // Disposes this delegate's pipeline first, then detaches the current inner presenter.
        super.detachView();
        if (currentPresenter != null) {
            currentPresenter.detachView();
        }
    }

    @Override
    void onPageShown() {
        if (view == null) {
            return;
        }
        switchPresenterIfNeeded();
        if (currentPresenter != null) {
            currentPresenter.onPageShown();
        }
    }

    @Override
    void observeHistories(boolean loadType, ComicCacheDao cacheDao) {
        if (view == null) {
            return;
        }
        switchPresenterIfNeeded();
        if (currentPresenter != null) {
            currentPresenter.observeHistories(loadType, cacheDao);
        }
    }
}
