/*
 * Collects shared comic features behind a lazily created singleton: adding and removing collection
 * entries, starting collection and history sync, and uploading read history. Collection changes
 * are packed into a Bundle with an action code and sent to AcgCollectionComponent through March on
 * the io scheduler. Sync sends fixed action codes to the collection and history components. The
 * singleton holds one UserSyncer, which refreshUserSyncer rebuilds when the logged-in user id
 * changes and releases on logout. Read history goes to the server only when logged in, but it is
 * saved locally and announced on EventBus in every case.
 */
package com.iqiyi.acg.comic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.biz.cartoon.database.bean.AcgDatabase;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.purecomic.PureComicDataManager;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.dao.PureComicDao;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.apis.ApiService;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 业务逻辑类，技术上不好定义，但是一些平台型的公共业务可以放这个类里面。
 */
public class BusinessLogicUtils {
    /**
     * Null while logged out; otherwise bound to the user id it was created with, which
     * refreshUserSyncer compares against the current id.
     */
    private UserSyncer userSyncer;
    private static BusinessLogicUtils instance;

    private BusinessLogicUtils() {
        new CollectionSyncer(AcgDatabase.getInstance().getDao(), "0");
        refreshUserSyncer();
    }

    /**
     * A login with the same user keeps the existing syncer. A different user id releases the old
     * syncer before creating a ServerUserSyncer. Logout releases the syncer and clears it. Being
     * private and called only from the constructor, this runs once per singleton.
     */
    private void refreshUserSyncer() {
        if (UserInfoModule.isLogin()) {
            // 判断一下之前的userId和当前userId是否一致，一致的话就不需要重新创建sync对象
            if (userSyncer == null || !TextUtils.equals(UserInfoModule.getUserId(), userSyncer.getUserId())) {
                if (userSyncer != null) {
                    userSyncer.release();
                }
                userSyncer = new ServerUserSyncer(AcgDatabase.getInstance().getDao(), UserInfoModule.getUserId());
            }
        } else {
            if (userSyncer != null) {
                userSyncer.release();
            }
            userSyncer = null;
        }
    }

    /**
     * The instance is created on the first call and reused afterwards, so the constructor's syncer
     * setup runs only once.
     */
    public static BusinessLogicUtils getInstance() {
        if (instance == null) {
            instance = new BusinessLogicUtils();
        }
        return instance;
    }

    /**
     * 收藏漫画
     */
    public void addToCollection(Context context, AcgCollectionItemData acgCollectionItemData) {
        if (acgCollectionItemData == null || context == null)
            return;
        // Only the application context is captured, so the background task keeps no reference to
        // the caller's context, which may be an Activity.
        final Context applicationContext = context.getApplicationContext();
        // The March request is built and sent on an io thread, and this method returns at once.
        Schedulers.io().scheduleDirect(() -> sendCollectionAction(applicationContext, acgCollectionItemData, true));
    }

    /**
     * Fires three independent requests whose callbacks are empty: action 8 and then action 5 to
     * AcgCollectionComponent, then action 4 to AcgHistoryComponent. Nothing waits for any of them
     * to finish.
     */
    public void syncCollectionAndHistory(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 8);
        March.obtainRequest("AcgCollectionComponent")
                .setContext(context)
                .setParams(bundle)
                .build()
                .execute(result -> {
                });

        Bundle bundle1 = new Bundle();
        bundle1.putInt("action", 5);
        March.obtainRequest("AcgCollectionComponent")
                .setContext(context)
                .setParams(bundle1)
                .build()
                .execute(result -> {
                });

        Bundle bundle2 = new Bundle();
        bundle2.putInt("action", 4);
        March.obtainRequest("AcgHistoryComponent")
                .setContext(context)
                .setParams(bundle2)
                .build()
                .execute(result -> {
                });
    }

    /**
     * 移除收藏漫画
     */
    public void removeFromCollection(Context context, String resourceId) {
        // Null or empty ids are dropped before any work is queued. Unlike addToCollection, the
        // given context is passed through unchanged.
        if (TextUtils.isEmpty(resourceId)) {
            return;
        }

        Schedulers.io().scheduleDirect(() -> {
            // Only mId is filled, because the remove path sends just the id.
            AcgCollectionItemData data = new AcgCollectionItemData();
            data.mId = resourceId;

            sendCollectionAction(context, data, false);
        });
    }

    /**
     * Shared by add and remove. Add sends action 1 with the whole item as a Serializable extra.
     * Remove sends action 2 with the id as a string extra, where "" + mId turns a null id into
     * "null".
     */
    private void sendCollectionAction(Context context, AcgCollectionItemData collectionItemData, boolean addTask) {
        Bundle bundle = new Bundle();
        if (addTask) {
            bundle.putInt("action", 1);
            bundle.putSerializable("extra", collectionItemData);
        } else {
            bundle.putInt("action", 2);
            bundle.putString("extra", "" + collectionItemData.mId);
        }

        March.obtainRequest("AcgCollectionComponent")
                .setParams(bundle)
                .setContext(context)
                .build()
                .execute(result -> {
                });
    }

    /**
     * 上传历史记录
     */
    public void uploadReadHistory(ArrayList<ReadHistoryBean> historyBeans) {
        // The server call is asynchronous and its result is ignored. The local save and the event
        // run right after it, whether or not the user is logged in. historyBeans must be
        // non-empty, because its first element is posted with event code 51.
        PureComicDao comicDao = PureComicDataManager.getInstance().getDao();
        if (UserInfoModule.isLogin()) {
            ApiService.syncReadHistory(historyBeans, new ApiBaseObserver<Integer>() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(Integer integer) {
                }
            });
        }
        // 保存观看记录到本地
        comicDao.saveAll(historyBeans);
        EventBus.getDefault().post(new MineInfoEvent(51, historyBeans.get(0)));
    }
}
