/*
 * Singleton that forwards collection changes to AcgCollectionComponent through March requests,
 * triggers a resync of the shelf and history, and stores read history locally while uploading it
 * for signed-in users. Add and remove are queued on the RxJava IO scheduler and end in
 * sendCollectionAction, which packs an action code and payload into a Bundle. refreshSession keeps
 * userSession matched to the signed-in user and runs once from the constructor.
 */
package com.iqiyi.acg.comic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CollectionManager {
    private static CollectionManager instance;

    private UserSession userSession;

    private CollectionManager() {
        // guest session, created but not kept
        new DefaultUserSession(CartoonDatabaseManager.getInstance().getComicCacheDao(), "0");
        refreshSession();
    }

    private void refreshSession() {
        // The session is kept while the same user stays signed in. A different user causes the old
        // session to be released before a new one is built, and signing out releases the session
        // and leaves userSession null.
        if (UserInfoHelper.isLogin()) {
            if (userSession != null && TextUtils.equals(UserInfoHelper.getUserId(), userSession.getUserId())) {
                return;
            }
            if (userSession != null) {
                userSession.release();
            }
            userSession = new UserSessionImpl(CartoonDatabaseManager.getInstance().getComicCacheDao(), UserInfoHelper.getUserId());
        } else {
            if (userSession != null) {
                userSession.release();
            }
            userSession = null;
        }
    }

    public static CollectionManager getInstance() {
        if (instance == null) {
            instance = new CollectionManager();
        }
        return instance;
    }

    public void addCollectionItem(Context context, AcgCollectionItemData model) {
        if (model == null || context == null) {
            return;
        }
        // Only the application context is carried into the background task, so the caller's
        // Activity is not held while the task runs.
        final Context finalContext = context.getApplicationContext();
        Schedulers.io().scheduleDirect(() -> sendCollectionAction(finalContext, model, true));
    }

    public void syncAllCollections(Context context) {
        Bundle bundle = new Bundle();
        // Three requests are enqueued in turn: actions 8 and 5 to the collection component, then
        // action 4 to the history component. Their callbacks are empty, so no result is checked.
        bundle.putInt("action", 8);
        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder(
                "AcgCollectionComponent");
        requestBuilder.setContext(context);
        requestBuilder.putAll(bundle);
        requestBuilder.build().enqueue(b1 -> {

        });

        bundle = new Bundle();
        bundle.putInt("action", 5);
        requestBuilder = MarchManager.createBuilder(
                "AcgCollectionComponent");
        requestBuilder.setContext(context);
        requestBuilder.putAll(bundle);
        requestBuilder.build().enqueue(b1 -> {

        });

        bundle = new Bundle();
        bundle.putInt("action", 4);
        requestBuilder = MarchManager.createBuilder(
                "AcgHistoryComponent");
        requestBuilder.setContext(context);
        requestBuilder.putAll(bundle);
        requestBuilder.build().enqueue(b1 -> {

        });
    }

    public void removeCollectionItem(Context context, final String comicId) {

        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        // A null context is passed on as null rather than rejected.
        final Context finalContext = context != null ? context.getApplicationContext() : null;
        Schedulers.io().scheduleDirect(
                () -> {
                    AcgCollectionItemData model = new AcgCollectionItemData();
                    model.mId = comicId;
                    sendCollectionAction(finalContext, model, false);
                }
        );
    }

    public void saveReadHistory(ArrayList<ReadHistoryBean> histories) {
        ComicDao comicDao = PureComicDataBaseHolder.getInstance().getDatabase();
        // The upload happens only when a user is signed in, but the local insert and the event
        // below run in every case.
        if (UserInfoHelper.isLogin()) {
            DataLoaderApi.sendUnreadHistoryList(histories, new BaseObserver<Integer>() {
                @Override
                public void onNext(Integer integer) {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
        // This runs on the calling thread. histories must hold at least one entry, since the event
        // carries histories.get(0), which throws on an empty list.
        comicDao.insertHistories(histories);
        EventBus.getDefault().post(new EventMessage(51, histories.get(0)));
    }

    private void sendCollectionAction(Context context, AcgCollectionItemData model, boolean collect) {
        Bundle bundle = new Bundle();
        // Collect sends action 1 with the whole model serialized. Remove sends action 2 with only
        // the id as a string, which is the only field removeCollectionItem fills in.
        if (collect) {
            bundle.putInt("action", 1);
            bundle.putSerializable("extra", model);
        } else {
            bundle.putInt("action", 2);
            bundle.putString("extra", model.mId + "");
        }
        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder(
                "AcgCollectionComponent");
        requestBuilder.putAll(bundle);
        requestBuilder.setContext(context);
        requestBuilder.build().enqueue(b1 -> {

        });
    }
}
