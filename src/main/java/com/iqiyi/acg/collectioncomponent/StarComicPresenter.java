/*
 * Manages the starred-comics list for StarComicFragment, working between the local ComicDao tables
 * and the server. Local star rows are merged with read history into wrapper beans whose
 * recentOptTime drives newest-first sorting, with a title bean added last. Sync status on star
 * rows marks pending work: status 1 rows are uploaded in batches of 20 and then reset to 0, and
 * status 2 rows are removed in batches of 20 through removeCollected, which deletes locally before
 * calling the server. Network results arrive in BaseObserver callbacks, and view is nulled on
 * detach and checked before each use.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ListPartitions;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.rx.DataExtractor;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.dialog2.TitleSingleButtonDialog;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.apis.PureComicApiHolder;
import com.iqiyi.dataloader.beans.purecomic.comic.StarComicWrapperBean;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarComicPresenter extends AcgBaseMvpModulePresenter<StarComicFragment> {

    /**
     * Batch removals never clear the whole view, because removeAll is passed as false.
     */
    private void removeComics(List<StarComicBean> list) {
        removeCollected(list, false);
    }

    public StarComicPresenter(Context context) {
        super(context);
    }

    private void showComics(List<StarComicWrapperBean> list) {
        if (view != null) {
            view.showData(list);
        }
    }

    private void deleteComicsForUser(String userId) {
        ComicDao database = PureComicDataBaseHolder.getInstance().getDatabase();
        // Rows in sync status 2 for this user are split into groups of 20, e.g. 45 rows give
        // batches of 20, 20 and 5, each sent as its own removal request.
        List<StarComicBean> findWillDeleteStar = database.findStarsByUserAndSyncStatus(userId, 2);
        List<List<StarComicBean>> requestList = ListPartitions.partition(findWillDeleteStar, 20);
        // An empty query yields no partitions, so nothing is sent.
        if (requestList.size() == 0) {
            return;
        }

        for (int i = 0; i < requestList.size(); i++) {
            List<StarComicBean> partitionComics =requestList.get(i);
            removeComics(partitionComics);
        }
    }

    private String getUserId() {
        // Logged-out callers get "0", the same owner id the other queries here use when no user is
        // logged in.
        String userId = "0";
        if (UserInfoHelper.isLogin()) {
            userId = UserInfoHelper.getUserId();
        }
        return userId;
    }

    /**
     * Uploads stars in sync status 1 for a logged-in user and returns at once otherwise; the list
     * shown on screen is read by loadCollection.
     */
    public void loadStarComics() {
        if (!UserInfoHelper.isLogin()) {
            return;
        }

        String userId = UserInfoHelper.getUserId();
        uploadCollection(userId);
    }

    public void removeStarComicsForUser() {
        if (!UserInfoHelper.isLogin()) {
            return;
        }
        String userId = UserInfoHelper.getUserId();
        deleteComicsForUser(userId);
    }

    public StarComicWrapperBean createTitleBean() {
        StarComicWrapperBean titleBean = new StarComicWrapperBean();
        titleBean.setType(StarComicWrapperBean.TYPE_TITLE);
        titleBean.setRecentOptTime(0);
        return titleBean;
    }

    public void loadCollection() {
        ComicDao database = PureComicDataBaseHolder.getInstance().getDatabase();
        // Logged-in users see their own rows plus rows still owned by "0", while read history
        // comes only from the current owner id.
        List<StarComicBean> starComicList = database.findStarsByUser(UserInfoHelper.isLogin() ?
                UserInfoHelper.getUserId() : "0");
        if (UserInfoHelper.isLogin()) {
            starComicList.addAll(database.findStarsByUser("0"));
        }
        List<ReadHistoryBean> localHistoryList = database.findReadHistory(UserInfoHelper.isLogin() ?
                UserInfoHelper.getUserId(): "0");

        showComics(buildWrappers(starComicList, localHistoryList));
    }

    public void uploadReadHistory() {
        ComicDao database = PureComicDataBaseHolder.getInstance().getDatabase();
        // Only history rows owned by "0" are sent, and on success those rows are reassigned from
        // "0" to the uploading user.
        List<ReadHistoryBean> readHistoryList = database.findReadHistory("0");
        final String uploadUserId = UserInfoHelper.getUserId();
        uploadHistory(readHistoryList, new BaseObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                Logger2.logNetMessage("readHistory result num is: = " + integer);
                // Uses the user id read when the upload started, so the rows go to the user who
                // uploaded them.
                PureComicDataBaseHolder.getInstance().getDatabase()
                        .updateHistoryUser(uploadUserId, "0");
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Upload and removal run independently; each fires its own requests and neither waits for the
     * other.
     */
    public void refreshStarComics() {
        if (!UserInfoHelper.isLogin()) {
            return;
        }
        String userId = UserInfoHelper.getUserId();
        uploadCollection(userId);
        deleteComicsForUser(userId);
    }

    /**
     * Each batch becomes one JSON array of bookId, userId and business objects; a JSONException
     * stops filling the array, but the request is still sent with what was built.
     */
    private void pushBatch(String userId, final List<StarComicBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        StarComicBean comic;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            for (int i = 0; i < list.size(); i++) {
                comic = list.get(i);
                jsonObject = new JSONObject();
                jsonObject.put("bookId", comic.getBookId());
                jsonObject.put("userId", userId);
                jsonObject.put("business", comic.getBusiness());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"),
                jsonArray.toString());

        DataLoaderApi.uploadBusinessData(jsonBody, new BaseObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                Logger2.logNetMessage("starPresenter:  batchPush success num" + integer);
                // Each book is reset to sync status 0 both for the current user and for "0", so
                // the next uploadCollection skips it; the user id here is read when the response
                // arrives.
                for (int r = 0; r < list.size(); r++) {
                    StarComicBean item = list.get(r);
                    PureComicDataBaseHolder.getInstance().getDatabase()
                            .updateStarSyncStatus(item.getBookId(), UserInfoHelper.getUserId(), 0);
                    PureComicDataBaseHolder.getInstance().getDatabase()
                            .updateStarSyncStatus(item.getBookId(), "0", 0);
                }
            }
        });
    }

    /**
     * Wraps one star the way buildWrappers does, but reads history from the database on every call
     * and leaves the wrapper type unset.
     */
    public StarComicWrapperBean wrapBean(StarComicBean starComicBean) {
        ComicDao db = PureComicDataBaseHolder.getInstance().getDatabase();
        List<ReadHistoryBean> historyList = db.findReadHistory(UserInfoHelper.isLogin() ?
                UserInfoHelper.getUserId() : "0");

        StarComicWrapperBean starComicWrapperBean = new StarComicWrapperBean();
        starComicWrapperBean.setStarComicBean(starComicBean);
        boolean matchRead = false;
        if (historyList != null && historyList.size() > 0) {
            for (int j = 0; j < historyList.size(); j++) {
                final ReadHistoryBean readHistoryBean = historyList.get(j);
                if (starComicBean.getBookId().equals(historyList.get(j).getBookId())) {
                    starComicWrapperBean.setReadHistoryBean(readHistoryBean);
                    // recentOptTime is the later of collect time and read time, e.g. collected at
                    // 100 and read at 250 gives 250; if several history rows match, the last one
                    // wins.
                    starComicWrapperBean.setRecentOptTime(starComicBean.getCollectTime() >
                            readHistoryBean.getOpTime() ?
                            starComicBean.getCollectTime() :
                            readHistoryBean.getOpTime());
                    matchRead = true;
                }
            }
        }

        // Without a matching history row the collect time alone orders the item.
        if (!matchRead) {
            starComicWrapperBean.setRecentOptTime(starComicBean.getCollectTime());
        }

        return starComicWrapperBean;
    }

    private void uploadCollection(String userId) {
        ComicDao database = PureComicDataBaseHolder.getInstance().getDatabase();
        // The query is by sync status alone, and every batch is sent tagged with the given userId.
        List<StarComicBean> needPushList = database.findStarsBySyncStatus(1);

        if (CollectionUtils.isEmpty(needPushList)) {
            return;
        }
        List<List<StarComicBean>> lists = ListPartitions.partition(needPushList, 20);
        if (lists.size() == 0) {
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            List<StarComicBean> batch = lists.get(i);
            pushBatch(userId, batch);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // With view cleared, network callbacks that arrive later skip their UI updates.
        this.view = null;
    }

    public List<StarComicWrapperBean> buildWrappers(List<StarComicBean> starComicBeanList,
                                                    List<ReadHistoryBean> localHistoryList) {
        List<StarComicWrapperBean> wrapperBeans = new ArrayList<>();
        for (int i = 0; i < starComicBeanList.size(); i++) {
            final StarComicBean starComicBean = starComicBeanList.get(i);
            // A star with book id "0" is left out of the result, and deleteStar("0") is called on
            // the database while the list is built.
            if (starComicBean.getBookId().equals("0")) {
                PureComicDataBaseHolder.getInstance().getDatabase()
                        .deleteStar(String.valueOf(0));
            } else {
                StarComicWrapperBean item = new StarComicWrapperBean();
                // Only content rows are made here; the title row comes from createTitleBean.
                item.setType(StarComicWrapperBean.TYPE_CONTENT);
                item.setStarComicBean(starComicBean);

                boolean matchRead = false;
                if (localHistoryList != null && localHistoryList.size() > 0) {
                    for (int j = 0; j < localHistoryList.size(); j++) {
                        final ReadHistoryBean readHistoryBean = localHistoryList.get(j);
                        if (starComicBean.getBookId().equals(localHistoryList.get(j).getBookId())) {
                            item.setReadHistoryBean(readHistoryBean);
                            item.setRecentOptTime(starComicBean.getCollectTime() >
                                    readHistoryBean.getOpTime() ?
                                    starComicBean.getCollectTime() :
                                    readHistoryBean.getOpTime());
                            matchRead = true;
                        }
                    }
                }
                if (!matchRead) {
                    item.setRecentOptTime(starComicBean.getCollectTime());
                }
                wrapperBeans.add(item);
            }
        }
        return wrapperBeans;
    }

    private void removeCollected(List<StarComicBean> starComicBeanList, final boolean removeAll) {
        if (CollectionUtils.isEmpty(starComicBeanList)) {
            return;
        }
        // The owner id is read once here and used for the local delete.
        final String userId = getUserId();
        StringBuilder builder = new StringBuilder();
        String bookIds;
        for (int i = 0; i < starComicBeanList.size(); i++) {
            // Ids are comma-joined without a trailing comma, e.g. ids 7, 8, 9 give "7,8,9", which
            // is split for the local delete and sent whole to the server.
            if (i < starComicBeanList.size() - 1) {
                builder.append(starComicBeanList.get(i).getBookId() + ",");
            } else {
                builder.append(starComicBeanList.get(i).getBookId());
            }
        }

        bookIds = builder.toString();
        String[] split = builder.toString().split(",");

        // Local rows are deleted before any network call, so the local table changes even when no
        // server reply comes back.
        PureComicDataBaseHolder.getInstance().getDatabase()
                .deleteStarByBooks(split, userId);
        if (TextUtils.isEmpty(builder.toString()) || split.length <= 0) {
            onRemoveFinished(removeAll);
        } else {
            // Logged-out removals stay local and finish at once; logged-in ones finish only when
            // the server reply reaches onNext.
            if (!UserInfoHelper.isLogin()) {
                onRemoveFinished(removeAll);
            } else {
                DataLoaderApi.queryIdList(bookIds, new BaseObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        Logger2.logNetMessage("starPresenter:  batchRemove success num " + integer);
                        onRemoveFinished(removeAll);
                    }
                });

            }
        }
    }

    private void onRemoveFinished(boolean finished) {
        // The whole list is cleared only when removeAll is true and a view is still attached;
        // other removals change nothing on screen here.
        if (view != null && finished) {
            view.clearAll();
        }
    }

    /**
     * Builds the JSON array text by hand: bookId is written unquoted, business becomes "1" only
     * when it is "1" and "2" otherwise, and the remaining fields are written as strings.
     */
    public static void uploadHistory(List<ReadHistoryBean> readHistoryBeans, Observer<Integer> observer) {
        String userId = UserInfoHelper.getUserId();
        StringBuilder body = new StringBuilder();

        body.append("[");

        for (int i = 0; i < readHistoryBeans.size(); i++) {
            ReadHistoryBean readHistoryBean = readHistoryBeans.get(i);
            if (i == 0) {
                body.append("{");
            } else {
                body.append(",{");
            }
            body.append("\"bookId\":");
            body.append(readHistoryBean.getBookId());
            body.append(",\"userId\":");
            body.append(JSONObject.quote(String.valueOf(userId)));
            body.append(",\"business\":");
            String business = readHistoryBean.getBusiness();
            if (business.equals("1")) {
                business = "1";
            } else {
                business = "2";
            }
            body.append("\"").append(business).append("\"");
            body.append(",\"volumeId\":");
            body.append(JSONObject.quote(String.valueOf(readHistoryBean.getVolumeId())));
            body.append(",\"chapterId\":");
            body.append(JSONObject.quote(String.valueOf(readHistoryBean.getChapterId())));
            body.append(",\"chapterOrder\":");
            body.append("\"").append(readHistoryBean.getChapterOrder()).append("\"");
            body.append(",\"schedule\":");
            // A null schedule is sent as an empty string.
            body.append(JSONObject.quote(readHistoryBean.getSchedule() != null ?
                    String.valueOf(readHistoryBean.getSchedule()) : ""));
            body.append(",\"opTime\":");
            body.append("\"").append(readHistoryBean.getOpTime()).append("\"");

            body.append("}");
        }
        body.append("]");

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                body.toString());
        // The request passes through RxHelper.ioToMainTransformer, and DataExtractor maps the
        // response to an Integer before it reaches the caller's observer.
        PureComicApiHolder.getInstance().getApi()
                .pushReadHistory(jsonBody, HttpCommonParams.getCommonParams())
                .compose(RxHelper.ioToMainTransformer())
                .map(new DataExtractor<Integer>())
                .subscribe(observer);
    }

    public void removeSelected(HashSet<StarComicWrapperBean> selects, boolean finished) {
        // Title rows and other wrappers without a star bean are dropped, so only real comics reach
        // removeCollected.
        List<StarComicWrapperBean> removeList = new ArrayList<>(selects);
        if (selects != null) {
            ArrayList<StarComicBean> comics = new ArrayList<>();
            for (int i = 0; i < removeList.size(); i++) {
                if (removeList.get(i).getStarComicBean() != null) {
                    comics.add(removeList.get(i).getStarComicBean());
                }
            }
            removeCollected(comics, finished);
        }
    }

    public void selectAll(boolean selected, List<StarComicWrapperBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // Title rows are skipped so they never count as selected.
            if (!list.get(i).getType().equals(StarComicWrapperBean.TYPE_TITLE)) {
                list.get(i).setSelected(selected);
            }
        }
    }

    public void showTwoButtonDialog(Context context, String message, String positiveText, String negativeText,
                                    View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        final MessageDialog myMessageDialog = new MessageDialog(context);
        myMessageDialog.setMessageSize(17);
        myMessageDialog.setCancelable(false);
        myMessageDialog.setMessage(message);
        // Each button dismisses the dialog before calling its listener, and a null listener just
        // dismisses it.
        myMessageDialog.setPositiveButton(positiveText, v -> {
            myMessageDialog.dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        });
        myMessageDialog.setNegativeButton(negativeText, v -> {
            myMessageDialog.dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        });
    }

    public void showOneButtonDialog(Context context, String message, String btnText,
                                    View.OnClickListener clickListener) {

        TitleSingleButtonDialog mTitleSingleButtonDialog = new TitleSingleButtonDialog(context);
        //设置不能让外部取消
        mTitleSingleButtonDialog.setCancelable(false);
        mTitleSingleButtonDialog.setMessage(message);
        mTitleSingleButtonDialog.setTitleVisibility(View.GONE);
        mTitleSingleButtonDialog.setPositiveButton(btnText, v -> {
            mTitleSingleButtonDialog.dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public boolean containsTitle(HashSet<StarComicWrapperBean> selectedData) {
        // An empty set returns false; otherwise the first title row found returns true.
        if (!CollectionUtils.isEmpty(selectedData)) {
            List<StarComicWrapperBean> list = new ArrayList<>(selectedData);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType().equals(StarComicWrapperBean.TYPE_TITLE)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsBookId(String bookId, List<StarComicWrapperBean> list) {
        boolean isContainBook = false;
        // Scans the whole list with no early exit; rows without a star bean are skipped.
        for (int i = 0; i < list.size(); i++) {
            StarComicBean starComicBean = list.get(i).getStarComicBean();
            if (starComicBean != null && starComicBean.getBookId().equals(bookId)) {
                isContainBook = true;
            }
        }
        return isContainBook;
    }

    public List<StarComicWrapperBean> sortAndAddTitle(List<StarComicWrapperBean> starComicBeans) {
        // Sorts by recentOptTime ascending and then reverses, giving newest first; e.g. times 5,
        // 9, 7 become 9, 7, 5.
        Collections.sort(starComicBeans, new Comparator<StarComicWrapperBean>() {
            @Override
            public int compare(StarComicWrapperBean o1, StarComicWrapperBean o2) {
                if (o1.getRecentOptTime() > o2.getRecentOptTime()) {
                    return 1;
                }

                if (o1.getRecentOptTime() < o2.getRecentOptTime()) {
                    return -1;
                }

                return 0;
            }
        });
        // Reversing also flips items with equal times relative to their input order.
        Collections.reverse(starComicBeans);
        // The title bean is added after the reversal, so it ends up last; the input list itself is
        // sorted and returned.
        starComicBeans.add(createTitleBean());
        return starComicBeans;
    }

}
