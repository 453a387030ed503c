/*
 * Handles the numeric "action" requests that March routes to this component, for the local
 * collected-comics table. It adds, soft-deletes or deletes, clears and queries collection rows for
 * the current user, who is "0" when logged out. It copies reading progress from
 * AcgHistoryComponent into rows. It runs server sync through a BookshelfController that is created
 * lazily and kept in a shared field. handleMarchRequest delivers one result to the caller for
 * every action and always returns true. Several actions only schedule their database work on the
 * RxJava io scheduler, so SUCCESS can reach the caller before that work has run.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AppPreferences;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.CollectionFilter;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.AcgDatabase;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.page.PageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils2;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcgCollectionComponent implements MarchComponent {

    /**
     * Codes read from the "action" int param; any code not listed here, including 0 when the param
     * is absent, falls through to the isCollected query.
     */
    private static final int ACTION_ADD_COLLECTION = 1;
    private static final int ACTION_REMOVE_FROM_COLLECTION = 2;
    private static final int ACTION_SYNC_HISTORY_PROGRESS = 3;
    private static final int ACTION_CLEAR_BUT_NO_REPORT = 5;
    private static final int ACTION_SYNC_BOOKSHELF = 6;
    private static final int ACTION_RELEASE_CONTROLLER = 7;
    private static final int ACTION_CLEAR_LOCAL_COLLECTIONS = 8;
    private static final int ACTION_DELETE_COLLECTION_RECORD = 9;
    private static final int ACTION_LOAD_BOOKSHELF_FROM_SERVER = 10;
    private static final int ACTION_SHOW = 11;
    private static final int ACTION_UPDATE_COVER_IMAGE = 12;

    /**
     * Created on first use by syncBookshelf or loadBookshelfFromServer and reused after that;
     * releaseController calls onRelease but leaves the field set, so later calls reuse the same
     * instance.
     */
    private volatile  BookshelfController bookshelfController;

    static {
        // Both fragments register under the same page key, so either one shown counts as the same
        // bookshelf page.
        PageRegistry.register(StarComicFragment.class.getSimpleName(), "bookshelf_collect");
        PageRegistry.register(CollectionRecyclerFragment.class.getSimpleName(), "bookshelf_collect");
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public String getName() {
        return "AcgCollectionComponent";
    }

    @Override
    public boolean handleMarchCallback(MarchRequest option, Context context, String action, Bundle extras) {
        return false;
    }

    @Override
    public boolean handleMarchRequest(MarchRequest request) {
        // Bundle.getInt returns 0 for a missing key, which matches no constant, so a request
        // without "action" is answered as an isCollected query.
        int action = request.getParams().getInt("action");

        // A new StarComicFragment is created for every request; nothing caches it.
        if (action == ACTION_SHOW) {
            March.deliverResult(request.getCallerId(), new MarchResult(new StarComicFragment(), MarchResult.ResultType.SUCCESS));
        } else if (action == ACTION_ADD_COLLECTION) {
            AcgCollectionItemData data = (AcgCollectionItemData) request.getParams().getSerializable("extra");
            // addCollection returns true whenever it finishes, so this branch only reports FAIL if
            // that ever changes; exceptions propagate instead.
            boolean res = addCollection(request.getContext(), data);
            March.deliverResult(request.getCallerId(), new MarchResult(res, res ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
        } else if (action == ACTION_REMOVE_FROM_COLLECTION) {
            String id = request.getParams().getString("extra");

            boolean res = removeCollection(id);
            March.deliverResult(request.getCallerId(), new MarchResult(res, res ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
        } else if (action == ACTION_CLEAR_BUT_NO_REPORT) {
            // clearAllCollections only schedules the wipe, so the SUCCESS below is delivered
            // before the table is actually cleared.
            clearAllCollections();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == ACTION_SYNC_HISTORY_PROGRESS) {  // 同步历史进度到收藏漫画表
            syncHistoryProgress(request.getContext(), AcgDatabase.getInstance().collectionDao());  // 用同一个DB handler
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == ACTION_SYNC_BOOKSHELF) {
            syncBookshelf(request.getContext());
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == ACTION_RELEASE_CONTROLLER) {
            releaseController();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == ACTION_CLEAR_LOCAL_COLLECTIONS) {
            clearLocalCollections();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == ACTION_DELETE_COLLECTION_RECORD) {
            // The id is checked and the delete scheduled asynchronously; SUCCESS is delivered even
            // for an empty id, which does nothing.
            deleteCollectionRecord(request.getParams().getString("extra"));
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == ACTION_LOAD_BOOKSHELF_FROM_SERVER) {
            loadBookshelfFromServer(request.getContext());
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == ACTION_UPDATE_COVER_IMAGE) {
            updateCoverImages(request.getContext());
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else {  // judge isCollected
            String id = request.getParams().getString("extra");
            boolean res = isCollected(id);
            March.deliverResult(request.getCallerId(), new MarchResult(res, MarchResult.ResultType.SUCCESS));
        }
        return true;
    }

    /**
     * Logged in, a row counts only if status is not 2, because removeCollection soft-deletes for
     * logged-in users. Logged out, rows under "0" are deleted outright, so any match counts.
     */
    private boolean isCollected(String id) {
        if (TextUtils.isEmpty(id))
            return false;
        ComicDao dao = AcgDatabase.getInstance().collectionDao();
        List<ComicCollectOperationDBean> list;
        if (UserInfoModule.isLogin()) {
            list = dao.queryByUserId(UserInfoModule.getUserId());
            for (ComicCollectOperationDBean tmp : list) {
                // 2 表示已标记删除
                if (TextUtils.equals(id, tmp.comicId) && tmp.status != 2)
                    return true;
            }
        } else {
            list = dao.queryByUserId("0");
            for (ComicCollectOperationDBean tmp : list) {
                if (TextUtils.equals(id, tmp.comicId))
                    return true;
            }
        }
        return false;
    }

    /**
     *
     * @param context 上下文
     * @param data 收藏详情
     * @return 返回成功与否
     */
    private boolean addCollection(Context context, AcgCollectionItemData data) {
        // Cartoons get the _720_405 suffix and other types _1080_608. ImageUtils.format is applied
        // only when the URL lacks the suffix, so re-adding an item does not apply it twice. This
        // mutates the caller's data, and imageUrl must be non-null.
        String replaceStr;
        if (data.type == AcgBizType.CARTOON) {
            replaceStr = "_720_405";
        } else {
            replaceStr = "_1080_608";
        }
        if (!data.imageUrl.contains(replaceStr))
            data.imageUrl = ImageUtils.format(data.imageUrl, replaceStr);

        ComicDao dao = AcgDatabase.getInstance().collectionDao();

        ComicCollectOperationDBean record = toCollectionRecord(data);
        // Overrides the "0" default set by toCollectionRecord with the logged-in user's id.
        record.userId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";

        // Asks AcgHistoryComponent, with no action and the comic id under "extra", for that
        // comic's history; any failure is swallowed and leaves historyItemData null.
        Bundle bundle = new Bundle();
        bundle.putString("extra", record.comicId);
        AcgHistoryItemData historyItemData = null;
        try {
            AcgHistoryItemData history = (AcgHistoryItemData) March
                    .obtainRequest("AcgHistoryComponent")
                    .setParams(bundle)
                    .setContext(context)
                    .build()
                    .execute().getResult().getData();
            historyItemData = history;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // History overrides the caller's progress only when it has a chapter id; an unparsable
        // volumeId keeps the value from toCollectionRecord.
        if (historyItemData != null && !TextUtils.isEmpty(historyItemData.currentChapterId)) {
            record.currentChapterId = historyItemData.currentChapterId;
            record.currentChapterTitle = historyItemData.currentChapterTitle;
            record.readImageIndex = historyItemData.readImageIndex;
            try {
                record.volumeId = Long.parseLong(historyItemData.volumeId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        record.updateFlag = 1;

        // Only the first existing row for this user and comic is consulted. Its syncFlag is
        // carried over, so re-adding does not reset the sync state kept on that row.
        List<ComicCollectOperationDBean> oldRecords = dao.queryByUserAndComicId(record.userId, data.mId);
        if (!CollectionUtils.isEmpty(oldRecords)) {
            ComicCollectOperationDBean oldRecord = oldRecords.get(0);

            record.syncFlag = oldRecord.syncFlag;
            // 保留已有记录的扩展信息
            if (!TextUtils.isEmpty(oldRecord.extJson))
                record.extJson = oldRecord.extJson;
        }
        // Insert or overwrite happens synchronously on the calling thread.
        dao.insertOrUpdate(record);
        return true;
    }

    // 同步各个历史进度到收藏中
    private void syncHistoryProgress(Context context, ComicDao dao) {
        // queryAll reads rows for every user id, not just the current one.
        List<ComicCollectOperationDBean> list = dao.queryAll();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Action 3 of AcgHistoryComponent is expected to return a map of history items. Unlike in
        // addCollection, failures here are not caught and propagate to handleMarchRequest.
        Bundle params = new Bundle();
        params.putInt("action", 3);
        Map<String, AcgHistoryItemData> dataMap =
                (Map<String, AcgHistoryItemData>) March
                        .obtainRequest("AcgHistoryComponent")
                        .setParams(params)
                        .setContext(context)
                        .build()
                        .execute().getResult().getData();
        if (CollectionUtils.isEmpty(dataMap)) {
            return;
        }

        // Re-keys history by comicId, dropping entries without a chapter id; when two entries
        // share a comicId, the later one wins.
        Map<String, AcgHistoryItemData> hashMap = new HashMap<>();
        for (AcgHistoryItemData data:dataMap.values()) {
            if (!TextUtils.isEmpty(data.currentChapterId))
                hashMap.put(data.comicId, data);
        }

        List<ComicCollectOperationDBean> targetList = new ArrayList<>();
        // A row is rewritten only when chapter id, chapter title or image index differ. Example:
        // row at chapter A, index 5, with history at chapter A, index 7, becomes index 7 and is
        // queued; identical values are skipped. volumeId is not synced here.
        for (ComicCollectOperationDBean tmp : list) {
            AcgHistoryItemData item = hashMap.get(tmp.comicId);
            if (item != null && !(
                    TextUtils.equals(tmp.currentChapterId, item.currentChapterId) &&
                    TextUtils.equals(tmp.currentChapterTitle, item.currentChapterTitle) &&
                    tmp.readImageIndex == item.readImageIndex)) {
                tmp.currentChapterId = item.currentChapterId;
                tmp.currentChapterTitle = item.currentChapterTitle;
                tmp.readImageIndex = item.readImageIndex;
                targetList.add(tmp);
            }
        }
        if (!CollectionUtils.isEmpty(targetList))
            dao.updateAll(targetList);
    }

    @NonNull
    static ComicCollectOperationDBean toCollectionRecord(AcgCollectionItemData data) {
        ComicCollectOperationDBean record = new ComicCollectOperationDBean();

        record.userId = "0";

        record.comicId = data.mId;
        record.author = data.author;
        record.title = data.mTitle;
        record.imageUrl = data.imageUrl;
        record.latestChapterId = data.latestChapterId;
        // String concatenation turns a null title into the text "null".
        record.latestChapterTitle = data.latestChapterTitle + "";
        record.currentChapterId = data.currentChapterId;
        record.currentChapterTitle = data.currentChapterTitle + "";
        try {
            // On a parse failure the error is logged and volumeId keeps the bean's default.
            record.volumeId = Long.parseLong(data.volumeId);
        } catch (Exception e) {
            LogUtils2.log(e.getMessage());
        }
        record.readImageIndex = data.readImageIndex;
        // Non-positive times become now: collectTime 0 is stored as System.currentTimeMillis().
        record.collectTime = data.collectTime <= 0 ? System.currentTimeMillis() : data.collectTime;
        record.isFinished = data.isFinished + "";

        // 1 here, as opposed to 2, which removeCollection writes to mark a deletion.
        record.status = 1;
        record.totalCount = data.totalCount;

        record.type = data.type.getValue();

        // extJson stays unset without an ext object, which lets addCollection fill it from an
        // older row.
        if (data.mComicExt != null) {
            record.extJson = JsonUtils2.toJson(data.mComicExt);
        }
        return record;
    }

    private void clearAllCollections() {
        Schedulers.io().scheduleDirect(() -> {
            AcgDatabase.getInstance().collectionDao().clearAll();
        });
    }

    /**
     * Empty ids are ignored; the delete runs later on the io scheduler.
     */
    private void deleteCollectionRecord(String id) {
        if (TextUtils.isEmpty(id))
            return;
        Schedulers.io().scheduleDirect(() -> {
            AcgDatabase.getInstance().collectionDao().deleteByFilter(new CollectionFilter(id, null, false));
        });
    }

    /**
     * Looks up the current user's first row for the id. Logged in, it sets status 2 and keeps the
     * row; logged out, it deletes the row. Returns false when no row exists.
     */
    private boolean removeCollection(String collectionId) {
        if (TextUtils.isEmpty(collectionId))
            return false;

        String userId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
        ComicDao dao = AcgDatabase.getInstance().collectionDao();
        List<ComicCollectOperationDBean> list = dao.queryByUserAndComicId(userId, collectionId);
        ComicCollectOperationDBean record = null;
        if (!CollectionUtils.isEmpty(list))
            record = list.get(0);
        if (record != null) {
            if (UserInfoModule.isLogin()) {
                // 登录状态下只标记为删除
                record.status = 2;
                dao.insertOrUpdate(record);
            } else {
                dao.delete(record);
            }
           return true;
        }

        return false;
    }

    private void syncBookshelf(Context context) {
        // The controller keeps whichever context created it first; this path passes the caller's
        // context as given.
        if (bookshelfController == null)
            bookshelfController = new BookshelfController(context);

        bookshelfController.sync();
    }

    private void clearLocalCollections() {
        Schedulers.io().scheduleDirect(() -> {
            AcgDatabase.getInstance().collectionDao().clearLocal();
        });
    }

    private void loadBookshelfFromServer(Context context) {
        // The application context is handed to the controller, which outlives the request.
        // Logged-out users return before any controller is created.
        Context appContext = context.getApplicationContext();
        if (!UserInfoModule.isLogin())
            return;

        if (bookshelfController == null)
            bookshelfController = new BookshelfController(appContext);
        // Subscribes on io with empty callbacks, so the result and any error are ignored, and the
        // Disposable is not kept.
        bookshelfController.loadFromServer().subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean result) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * No-op when no controller was ever created.
     */
    private void releaseController() {
        if (bookshelfController == null)
            return;
        bookshelfController.onRelease();
    }

    /**
     * One-time rewrite guarded by the "v170_cover_update" preference; once it is true, later calls
     * return at once. Rows with an empty type or one other than "1" get _1080_608, and type "1"
     * gets _720_405. Only non-empty URLs lacking the suffix are rewritten.
     */
    private void updateCoverImages(Context context) {
        Schedulers.io().scheduleDirect(() -> {
            AppPreferences preferences = AppPreferences.getInstance(context);
            boolean finished = preferences.getBoolean("v170_cover_update", false);
            if (finished)
                return;

            ComicDao dao = AcgDatabase.getInstance().collectionDao();
            List<ComicCollectOperationDBean> dbBeans = dao.queryAll();
            List<ComicCollectOperationDBean> targetBeans = new ArrayList<>();
            if (dbBeans != null && dbBeans.size() > 0) {
                for (ComicCollectOperationDBean bean:dbBeans) {
                    String regex;
                    if (android.text.TextUtils.isEmpty(bean.type) || !"1".equals(bean.type)) {
                        regex = "_1080_608";
                    } else {
                        regex = "_720_405";
                    }
                    if (!TextUtils.isEmpty(bean.imageUrl) && !bean.imageUrl.contains(regex)) {
                        bean.imageUrl = ImageUtils.format(bean.imageUrl, regex);
                        targetBeans.add(bean);
                    }
                }
            }
            // Runs even with an empty list, and the flag is set afterwards, even when no row
            // changed.
            dao.insertOrUpdateAll(targetBeans);
            preferences.putBoolean("v170_cover_update", true);
        });
    }
}
