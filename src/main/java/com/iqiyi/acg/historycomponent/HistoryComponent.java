/*
 * Exposes reading history as a March component named AcgHistoryComponent. onCall reads an integer
 * action from the request parameters and, depending on it, returns a new HistoryFragment, writes,
 * deletes, reassigns or looks up CartoonHistoryRecord rows through ComicCacheDao, or starts a
 * presenter load. Rows written while logged out are stored under user id "0", and reads and writes
 * use the current user's id when logged in. toBookEntity and toItemData convert between the shared
 * AcgHistoryItemData model and database records, and every action delivers a MarchResult to the
 * caller id.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.componentmodel.history.AcgHistoryComicExt;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryComponent implements MarchComponent {

    static {
        // Runs once when the class loads and maps both history fragments to the same report page
        // name.
        RPageRegistry.putRpage(HistoryFragment.class.getSimpleName(), "bookshelf_history");
        RPageRegistry.putRpage(HistoryRecyclerFragment.class.getSimpleName(), "bookshelf_history");
    }

    @Override
    public String getName() {
        return "AcgHistoryComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String callerId, final Bundle bundle) {
        // This overload handles no request and returns false; requests are served by
        // onCall(MarchRequest).
        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // Action 6 hands back a fragment, 1 adds a record, 4 clears all records, 3 returns every
        // record keyed by comic id, 5 starts a presenter load and 7 migrates records after login.
        // Any other value, including a missing one that Bundle reads as 0, looks up a single
        // record by the "extra" comic id.
        int action = marchRequest.getParams().getInt("action");
        if (action == 6) {
            //请求获取fragment
            MarchManager.deliverResult(marchRequest.getCallerId(), new MarchResult(new HistoryFragment(),
                    MarchResult.ResultType.SUCCESS));
        } else if (action == 1) {
            boolean success = addHistory(marchRequest.getContext(), marchRequest.getParams());

            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(null, success ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));

            // After the add result is delivered, the collection component is asked to run action
            // 3, and its result is ignored.
            Bundle bundle = new Bundle();
            bundle.putInt("action", 3);
            MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
            builder.setContext(marchRequest.getContext());
            builder.putAll(bundle);
            builder.build().enqueue(result -> {
            });
        } else if (action == 4) {
            // The deletion is only scheduled on the RxJava io scheduler, so SUCCESS is delivered
            // without waiting for the rows to be removed.
            syncHistory();

            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 3) {
            List<AcgHistoryItemData> items = loadAllHistory(marchRequest.getContext());
            // Records are keyed by comicId. Because loadAllHistory appends the user's rows after
            // those under "0", a user record replaces an anonymous one that has the same comicId.
            Map<String, AcgHistoryItemData> historyItemDataMap = new HashMap<>();

            if (!CollectionUtils.isEmpty(items)) {
                for (AcgHistoryItemData itemData : items) {
                    historyItemDataMap.put(itemData.comicId, itemData);
                }
            }

            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(historyItemDataMap, MarchResult.ResultType.SUCCESS));
        } else if (action == 5) {
            if (UserInfoHelper.isLogin()) {
                // The delegate is given a view whose methods do nothing, so any view callbacks
                // that emitLoadState(true) triggers have no visible effect. Logged-out requests
                // skip the load but still receive SUCCESS.
                AcgHistoryPresenterDelegate delegate = new AcgHistoryPresenterDelegate(AppState.context, true,
                        "undefine_rpage");
                delegate.attachView(new HistoryView() {
                    @Override
                    public void onLoadFinished() {

                    }

                    @Override
                    public View createView(Context context, ViewGroup container) {
                        return null;
                    }

                    @Override
                    public void showHistory(List<CartoonHistoryRecord> history) {

                    }

                    @Override
                    public void showRecentBooks(List<CartoonHistoryRecord> books) {

                    }

                    @Override
                    public int getHeaderCount() {
                        return 0;
                    }

                    @Override
                    public void setEditMode(boolean isEditable) {

                    }

                    @Override
                    public void attachToView(View view, FragmentManager supportFragmentManager) {

                    }
                });
                delegate.emitLoadState(true);
            }

            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (action == 7) {
            if (UserInfoHelper.isLogin()) { //删除其它用户的历史记录
                // Other users' rows are removed first, keeping the current user and "0"; only then
                // are the anonymous rows handed to migrateLocalHistory for this user.
                String userId = UserInfoHelper.getUserId();
                deleteHistory(userId);
                migrateLocalHistory(userId);
            }
            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else {
            String comicId = marchRequest.getParams().getString("extra");
            // An empty or missing id gives null and therefore FAIL.
            AcgHistoryItemData itemData = findHistoryById(marchRequest.getContext(), comicId);

            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(itemData,
                            itemData == null ? MarchResult.ResultType.FAIL : MarchResult.ResultType.SUCCESS));
        }
        return true;
    }

    @NonNull
    private CartoonHistoryRecord toBookEntity(AcgHistoryItemData data) {
        CartoonHistoryRecord bookEntity = new CartoonHistoryRecord();
        // userId starts as "0" and addHistory overwrites it with the current user. The titles are
        // concatenated onto an empty string, so a null title is stored as the text "null".
        bookEntity.userId = "0";
        bookEntity.comicId = data.comicId;
        bookEntity.author = data.author;
        bookEntity.title = data.title;
        bookEntity.coverUrl = data.coverUrl;
        bookEntity.latestChapterId = data.latestChapterId;
        bookEntity.latestChapterTitle = "" + data.latestChapterTitle;
        bookEntity.currentChapterId = data.currentChapterId;
        bookEntity.currentChapterTitle = "" + data.currentChapterTitle;
        // A volumeId that does not parse is logged, and the field keeps its default value.
        try {
            bookEntity.volumeId = Long.parseLong(data.volumeId);
        } catch (Exception e) {
            AcgLog.logNetMessage(e.getMessage());
        }
        bookEntity.readImageIndex = data.readImageIndex;
        bookEntity.recordTime = System.currentTimeMillis(); //当前添加的漫画号设置为当前时间
        bookEntity.finishState = data.finishState;
        bookEntity.syncStatus = 1;
        bookEntity.episodesTotalCount = data.episodesTotalCount;
        // data.type must not be null here, because getValue is called on it directly.
        bookEntity.type = data.type.getValue();
        // Sets syncStatus 1 and availableStatus 1; the bookshelf view opens only records whose
        // availableStatus is 1.
        bookEntity.availableStatus = 1;
        if (data.mComicExt != null) {
            bookEntity.ext = JsonUtils.toJson(data.mComicExt);
        }
        return bookEntity;
    }

    private AcgHistoryItemData findHistoryById(Context context, String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return null;
        }
        // Searches the logged-in user's rows, or the rows under "0" when logged out, and returns
        // the first one with a matching comicId after conversion.
        List<CartoonHistoryRecord> items = CartoonDatabaseManager.getInstance().getComicCacheDao().queryHistories(
                UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        for (CartoonHistoryRecord item : items) {
            if (TextUtils.equals(comicId, item.comicId)) {
                return toItemData(item);
            }
        }
        return null;
    }

    /**
     * 向历史记录添加项目数据项
     */
    private boolean addHistory(Context context, Bundle params) {
        AcgHistoryItemData data = (AcgHistoryItemData) params.getSerializable("extra");
        // A missing extra, an empty comicId or a record that fails isValidHistory returns false
        // without touching the database.
        if (data != null && !TextUtils.isEmpty(data.comicId) && isValidHistory(data)) {
            CartoonHistoryRecord record = toBookEntity(data);
            // Re-reads the existing row for this user and comic so insertHistory keeps its
            // server record id, and keeps any stored ext over the incoming one.
            record.userId = UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0";

            ComicCacheDao cacheDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
            List<CartoonHistoryRecord> results = cacheDao.queryHistory(record.userId, data.comicId);
            if (!CollectionUtils.isEmpty(results)) {
                CartoonHistoryRecord queryRecord = results.get(0);
                record.serverId = queryRecord.serverId;
                if (!TextUtils.isEmpty(queryRecord.ext)) {
                    record.ext = queryRecord.ext;
                }
            }
            cacheDao.insertHistory(record);
            return true;
        }
        return false;
    }

    private void syncHistory() {
        // Clears every stored history row, across all users, on a background thread, and the
        // caller is not told when it finishes.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(
                () -> {
                    //删除数据库的所有历史项目列表
                    CartoonDatabaseManager.getInstance().getComicCacheDao().deleteAllHistories();
                }
        );
    }

    /**
     * 从历史记录删除数据
     */
    private void deleteHistory(String userId) {
        // Calls deleteHistoriesNotIn with the given user id and "0", the two ids that action 7
        // keeps.
        CartoonDatabaseManager.getInstance().getComicCacheDao()
                .deleteHistoriesNotIn(new String[]{userId, "0"});
    }

    private List<AcgHistoryItemData> loadAllHistory(Context context) {
        ComicCacheDao cacheDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        List<CartoonHistoryRecord> userRecord = null;
        // Anonymous rows come first and the user's rows are appended after them; the action 3 map
        // depends on this order when comic ids repeat.
        userRecord = cacheDao.queryHistories(UserInfoHelper.getUserId());
        List<CartoonHistoryRecord> allRecord = cacheDao.queryHistories("0");
        allRecord.addAll(userRecord);
        return CollectionUtils.map(allRecord, this::toItemData);
    }

    private boolean isValidHistory(AcgHistoryItemData data) {
        // A record is valid when its current chapter id and title are set and its read index is
        // not negative; for example, readImageIndex -1 is rejected.
        return null != data.currentChapterId &&
                null != data.currentChapterTitle &&
                data.readImageIndex >= 0;
    }

    @NonNull
    private AcgHistoryItemData toItemData(CartoonHistoryRecord historyRecord) {
        AcgHistoryItemData unit = new AcgHistoryItemData();
        // The output userId is always "0" whatever the row's owner. If the ext JSON fails to
        // parse, the error is printed and mComicExt is left unset.
        unit.userId = "0";
        unit.comicId = historyRecord.comicId;
        unit.author = historyRecord.author;
        unit.title = historyRecord.title;
        unit.coverUrl = historyRecord.coverUrl;
        unit.latestChapterId = historyRecord.latestChapterId;
        unit.latestChapterTitle = historyRecord.latestChapterTitle;
        unit.currentChapterId = historyRecord.currentChapterId;
        unit.currentChapterTitle = historyRecord.currentChapterTitle;
        unit.volumeId = "" + historyRecord.volumeId;
        unit.readImageIndex = historyRecord.readImageIndex;
        unit.recordTime = historyRecord.recordTime;
        unit.finishState = historyRecord.finishState;
        try {
            unit.mComicExt = JsonUtils.fromJson(historyRecord.ext, AcgHistoryComicExt.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unit;
    }

    private void migrateLocalHistory(String userId) {
        ComicCacheDao cacheDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        // Migration runs only if at least one row is stored under "0"; it then calls
        // deleteOtherUsersHistory and reassignHistoriesUser, in that order.
        long count = cacheDao.countHistories("0");
        if (count > 0) {
            cacheDao.deleteOtherUsersHistory("0");
            cacheDao.reassignHistoriesUser(userId);
        }
    }
}
