/*
 * Serves a collection component behind a March request router. onCall reads an integer action from
 * the request bundle, runs one bookshelf operation against the local collect table through
 * ComicCacheDao, and answers the caller through deliverResult. Add, remove, history sync and the
 * existence check run on the calling thread; clearing, update-record removal and cover migration
 * are posted to Schedulers.io() and are answered before they finish. A lazily created
 * BookshelfController is kept across calls and shared by the refresh, pause and remote-load
 * actions. Rows belong to the signed-in user's id, or to "0" when nobody is signed in.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectUpdate;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionMarchComponent implements MarchComponent {
    /**
     * Created on first use by action 6 or 10 and never cleared, so action 7 does nothing until one
     * of those has run. Whichever action creates it sets its context: the request context for
     * refresh, the application context for remote load.
     */
    private volatile BookshelfController bookshelfController;

    static {
        // Both entries map to the same page name, so either fragment resolves to one page.
        RPageRegistry.putRpage(StarComicFragment.class.getSimpleName(), "bookshelf_collect");
        // No file holds CollectionRecyclerFragment: its page name is registered by its simple name.
        RPageRegistry.putRpage("CollectionRecyclerFragment", "bookshelf_collect");
    }

    /**
     * Only the first matching row is used. When signed in, the row is kept with syncStatus 2 and
     * rewritten, and isInBookshelf then reads it as absent; when signed out, the row is deleted.
     * Returns false for an empty id or when no row is found.
     */
    private boolean removeFromBookshelf(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return false;
        }
        String userId = UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0";
        ComicCacheDao collectDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        List<ComicCollect> comicCollects = collectDao.queryCollect(userId, comicId);
        ComicCollect collect = null;
        if (!CollectionUtils.isEmpty(comicCollects)) {
            collect = comicCollects.get(0);
        }
        if (collect != null) {
            if (UserInfoHelper.isLogin()) {
                collect.syncStatus = 2;
                collectDao.insertCollect(collect);
            } else {
                collectDao.deleteCollect(collect);
            }
            return true;
        } else {
            return false;
        }
    }

    private void refreshBookshelf(Context context) {
        if (bookshelfController == null) {
            bookshelfController = new BookshelfController(context);
        }
        bookshelfController.scheduleUpdateCheck();
    }

    /**
     * Runs once, guarded by a stored flag, on an io thread. Rows of type "1" expect one size
     * suffix and all other rows expect another; only rows with a non-empty image URL that lacks
     * its suffix are rewritten, and they are saved in one batch. The flag is set even when no row
     * needed a change.
     */
    private void migrateCoverUrls(Context context) {
        // 兼容升级，需要更新用户收藏的封面图
        Schedulers.io().scheduleDirect(() -> {
            SettingsStore settings = SettingsStore.getInstance(context);
            boolean hasMigrated = settings.getBoolean("v170_cover_update", false);
            if (!hasMigrated) {
                ComicCacheDao collectDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
                List<ComicCollect> collectList = collectDao.queryAllCollects();
                List<ComicCollect> newList = new ArrayList<>();
                if (collectList != null && collectList.size() > 0) {
                    for (ComicCollect collect : collectList) {
                        String pattern = (!TextUtils.isEmpty(collect.type) && "1".equals(collect.type)) ? "_720_405" : "_1080_608";
                        if (!TextUtils.isEmpty(collect.imageUrl) && !collect.imageUrl.contains(pattern)) {
                            collect.imageUrl = BitmapUtils.readCachedValue(collect.imageUrl, pattern);
                            newList.add(collect);
                        }
                    }
                }
                collectDao.updateCollects(newList);
                settings.putBoolean("v170_cover_update", true);
            }
        });
    }

    private void pauseBookshelf() {
        if (bookshelfController == null) {
            return;
        }
        bookshelfController.detachView();
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // Bundle.getInt returns 0 when the key is absent, so a request without an action takes the
        // last branch.
        int action = request.getParams().getInt("action");

        // Each call hands back a new StarComicFragment instance.
        if (action == 11) {
            // Each branch answers synchronously through deliverResult. Work scheduled on
            // Schedulers.io() still reports SUCCESS before it has finished.
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(new StarComicFragment(), MarchResult.ResultType.SUCCESS));
        } else if (action == 1) {
            AcgCollectionItemData itemData = (AcgCollectionItemData) request.getParams().getSerializable("extra");
            boolean success = addToBookshelf(request.getContext(), itemData);
            // addToBookshelf only ever returns true, so this answers SUCCESS unless it throws.
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(success, success ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
        } else if (action == 2) {
            String comicId = request.getParams().getString("extra");
            boolean success = removeFromBookshelf(comicId);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(success, success ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
        } else if (action == 5) {
            clearAllItems();
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 3) {
            // The history sync runs here on the caller's thread, including its nested March call
            // and database write, before SUCCESS is sent. An exception from it is not caught in
            // this method.
            ComicCacheDao collectDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
            Context context = request.getContext();
            syncHistoryProgress(context, collectDao);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 6) {
            refreshBookshelf(request.getContext());
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 7) {
            pauseBookshelf();
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 8) {
            clearLocalBookshelf();
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 9) {
            String comicId = request.getParams().getString("extra");
            insertBookshelfItem(comicId);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 10) {
            loadRemoteBookshelf(request.getContext());
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 12) {
            migrateCoverUrls(request.getContext());
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else {
            String comicId = request.getParams().getString("extra");
            boolean exist = isInBookshelf(comicId);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(exist, MarchResult.ResultType.SUCCESS));
        }
        // Reports the request as handled even when the answer is FAIL.
        return true;
    }

    /**
     * Loads every row for the current user and scans them in memory. When signed in, a match
     * counts only if syncStatus is not 2, so rows marked by removeFromBookshelf stay hidden; when
     * signed out, any match under "0" counts.
     */
    private boolean isInBookshelf(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return false;
        }
        ComicCacheDao collectDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        List<ComicCollect> comicCollects;
        if (UserInfoHelper.isLogin()) {
            comicCollects = collectDao.queryCollectsByUser(UserInfoHelper.getUserId());
            for (ComicCollect collect : comicCollects) {
                if (TextUtils.equals(comicId, collect.comicId)) {
                    if (collect.syncStatus != 2) {
                        return true;
                    }
                }
            }
        } else {
            comicCollects = collectDao.queryCollectsByUser("0");
            for (ComicCollect collect : comicCollects) {
                if (TextUtils.equals(comicId, collect.comicId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes the update records, not the favourites themselves, on an io thread.
     */
    private void clearLocalBookshelf() {
        Schedulers.io().scheduleDirect(() -> {
            CartoonDatabaseManager.getInstance().getComicCacheDao().deleteCollectUpdates();
        });
    }

    /**
     * getApplicationContext is called before the login check, so the context must be non-null even
     * for a signed-out caller, for whom no work is done.
     */
    private void loadRemoteBookshelf(Context context) {
        Context appContext = context.getApplicationContext();
        if (!UserInfoHelper.isLogin()) {
            return;
        }
        if (bookshelfController == null) {
            bookshelfController = new BookshelfController(appContext);
        }
        // Every event, errors included, is dropped. The caller was already answered, so the
        // migration's outcome is not reported anywhere from here.
        final Observer<Boolean> migrationObserver = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Boolean value) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        Observable<Boolean> migration = bookshelfController.checkMigration();
        migration.subscribeOn(Schedulers.io()).subscribe(migrationObserver);
    }

    /**
     * Changes the caller's item in place: the size suffix for its type is added to the image URL
     * when missing, so the URL must be non-null. The row then takes the current user's id, the
     * reading position from the history component when that has a chapter, an availableStatus of
     * 1, and the server id and non-empty ext of any existing row for the same user and comic,
     * before it is inserted.
     */
    private boolean addToBookshelf(Context context, AcgCollectionItemData itemData) {
        String pattern = itemData.type == AcgBizType.CARTOON ? "_720_405" : "_1080_608";
        if (!itemData.imageUrl.contains(pattern)) {
            itemData.imageUrl = BitmapUtils.readCachedValue(itemData.imageUrl, pattern);
        }
        ComicCacheDao collectDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        ComicCollect collect = toBookshelfItem(itemData);
        collect.userId = UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0";
        Bundle bundle = new Bundle();
        bundle.putString("extra", collect.comicId);

        AcgHistoryItemData historyData = null;
        // A failed history lookup is only printed, and the item is still saved with the progress
        // it carried.
        try {
            MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
            builder.putAll(bundle);
            builder.setContext(context);
            historyData = (AcgHistoryItemData) builder.build().execute().getResult().getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (historyData != null && !TextUtils.isEmpty(historyData.currentChapterId)) {
            collect.currentEpisodeId = historyData.currentChapterId;
            collect.currentEpisodeTitle = historyData.currentChapterTitle;
            collect.readImageIndex = historyData.readImageIndex;
            // If the history's volume id is not a number, the value set by toBookshelfItem is
            // kept.
            try {
                collect.volumeId = Long.parseLong(historyData.volumeId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        collect.availableStatus = 1;
        List<ComicCollect> oldCollectList = collectDao.queryCollect(collect.userId, itemData.mId);
        if (!CollectionUtils.isEmpty(oldCollectList)) {
            ComicCollect oldItem = oldCollectList.get(0);
            collect.serverId = oldItem.serverId;
            if (!TextUtils.isEmpty(oldItem.ext)) {
                collect.ext = oldItem.ext;
            }
        }
        collectDao.insertCollect(collect);
        return true;
    }

    /**
     * Asks the history component for all records and keeps those with a current chapter, keyed by
     * comic id. It then copies the chapter id, title and image index onto each row from
     * queryAllCollects whose progress differs in any of the three. Example: a row at chapter A,
     * image 3, with history at chapter A, image 7, differs only in index, so it is updated.
     * Changed rows are written in one batch, and nothing is written when no row changed.
     */
    private void syncHistoryProgress(Context context, ComicCacheDao collectDao) {
        List<ComicCollect> allCollects = collectDao.queryAllCollects();
        if (CollectionUtils.isEmpty(allCollects)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("action", 3);

        Map<String, AcgHistoryItemData> map;

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
        builder.putAll(bundle);
        builder.setContext(context);
        // Unchecked cast: the history component must answer action 3 with a map, or this line
        // throws.
        map = (Map<String, AcgHistoryItemData>) builder.build().execute().getResult().getResult();

        if (CollectionUtils.isEmpty(map)) {
            return;
        }

        Collection<AcgHistoryItemData> itemList = map.values();
        Map<String, AcgHistoryItemData> historyMap = new HashMap<>();

        for (AcgHistoryItemData itemData : itemList) {
            if (!TextUtils.isEmpty(itemData.currentChapterId)) {
                // If two records share a comic id, the one met later in iteration replaces the
                // earlier one.
                historyMap.put(itemData.comicId, itemData);
            }
        }
        List<ComicCollect> dbUpdateList = new ArrayList<>();

        for (ComicCollect collect : allCollects) {
            AcgHistoryItemData historyItem = historyMap.get(collect.comicId);
            if (historyItem != null) {
                boolean idEqual = TextUtils.equals(collect.currentEpisodeId, historyItem.currentChapterId);
                boolean titleEqual = TextUtils.equals(collect.currentEpisodeTitle, historyItem.currentChapterTitle);
                boolean indexEqual = collect.readImageIndex == historyItem.readImageIndex;
                if (!idEqual || !titleEqual || !indexEqual) {
                    collect.currentEpisodeId = historyItem.currentChapterId;
                    collect.currentEpisodeTitle = historyItem.currentChapterTitle;
                    collect.readImageIndex = historyItem.readImageIndex;
                    dbUpdateList.add(collect);
                }
            }
        }
        if (!CollectionUtils.isEmpty(dbUpdateList)) {
            collectDao.insertCollectsReturningIds(dbUpdateList);
        }
    }

    @NonNull
    static ComicCollect toBookshelfItem(AcgCollectionItemData itemData) {
        ComicCollect collect = new ComicCollect();
        collect.userId = "0";
        collect.comicId = itemData.mId;
        collect.author = itemData.author;
        collect.comicTitle = itemData.mTitle;
        collect.imageUrl = itemData.imageUrl;
        collect.latestEpisodeId = itemData.latestChapterId;
        collect.latestEpisodeTitle = itemData.latestChapterTitle + "";
        collect.currentEpisodeId = itemData.currentChapterId;
        collect.currentEpisodeTitle = itemData.currentChapterTitle + "";
        try {
            collect.volumeId = Long.parseLong(itemData.volumeId);
        } catch (Exception e) {
            Logger2.debugObject(e.getMessage());
        }
        collect.readImageIndex = itemData.readImageIndex;
        collect.collectTime = itemData.collectTime > 0 ? itemData.collectTime : System.currentTimeMillis();
        collect.isFinished = String.valueOf(itemData.isFinished);
        collect.syncStatus = 1;
        collect.totalCount = itemData.totalCount;
        collect.type = itemData.type.getValue();
        if (itemData.mComicExt != null) {
            collect.ext = JsonUtils.toJson(itemData.mComicExt);
        }
        return collect;
    }

    /**
     * Removes every favourite row on an io thread; the caller is answered before this runs.
     */
    private void clearAllItems() {
        Schedulers.io().scheduleDirect(() -> {
            ComicCacheDao collectDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
            collectDao.deleteAllCollects();
        });
    }

    /**
     * Nothing is inserted here. An empty id is ignored; otherwise the update record for this comic
     * is deleted on an io thread.
     */
    private void insertBookshelfItem(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            ComicCacheDao collectDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
            ComicCollectUpdate update = new ComicCollectUpdate(comicId, null, false);
            collectDao.deleteCollectUpdate(update);
        });
    }

    @Override
    public String getName() {
        return "AcgCollectionComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    /**
     * This overload declines every request by returning false; only the single-argument onCall
     * does any work.
     */
    @Override
    public boolean onCall(MarchRequest request, Context context, String s, Bundle bundle) {
        return false;
    }
}
