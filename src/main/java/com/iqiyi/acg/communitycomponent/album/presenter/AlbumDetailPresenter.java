/*
 * Drives an album detail screen. It loads the album and its feeds page by page through
 * CommunityApi.queryFeedByAlbum, and it sends remove, delete and reorder requests for the album.
 * It also routes a tapped feed to the video or comment-detail component through MarchManager. Each
 * request kind keeps its RxJava Disposable in its own field, and each network method returns early
 * while that field is still active, so a second call of the same kind is ignored. The first-page
 * load resets the shared pageNumber and cancels any load-more, while both loads advance it on each
 * response. Results and failures go to the attached AlbumDetailView, and detachView disposes every
 * stored request.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.communitycomponent.album.activity.AlbumDetailView;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedListBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumDetailPresenter extends AcgBaseMvpModulePresenter<AlbumDetailView> implements AlbumDetailContract {
    /**
     * Built once in the constructor against ApiConfig's base URL and shared by every request in
     * this presenter.
     */
    private CommunityApi api;

    /**
     * One Disposable per request kind. Each is set in onSubscribe and disposed in onError or
     * onComplete, so its isActive guard only blocks while that kind of request is running.
     */
    private Disposable albumDisposable;
    private Disposable pageDisposable;
    private Disposable moreDisposable;
    private Disposable feedsDisposable;
    private Disposable otherDisposable;
    private Disposable orderDisposable;

    /**
     * 1-based page index sent as pageNumber. loadAlbumDetail resets it to 1, and each page
     * response adds one, so after the first page it holds 2.
     */
    private int pageNumber;

    public AlbumDetailPresenter(Context context) {
        super(context);
        api = ApiFactory.createService(CommunityApi.class, ApiConfig.getBaseUrl());
        resetPageNumber();
    }

    private void resetPageNumber() {
        pageNumber = 1;
    }

    /**
     * Synchronized so the read-modify-write stays atomic if two response callbacks run at once.
     */
    private synchronized void incrementPageNumber() {
        pageNumber++;
    }

    public void onAlbumChanged(String albumId, String albumTitle) {

    }

    public void onDataChanged() {
    }

    public void loadAlbumDetail(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        // A first-page load that is already running wins, and a repeated call is dropped instead
        // of restarting it.
        if (RxHelper.isActive(pageDisposable)) {
            return;
        }
        // Cancels a load-more in flight so its late response can neither append to the list this
        // reload replaces nor advance pageNumber past the reset.
        RxHelper.dispose(moreDisposable);

        resetPageNumber();
        Map<String, String> data = buildCommonParams(appContext);
        // This is always page 1 after the reset, with 20 items per page, the same size
        // loadMoreFeeds sends.
        data.put("pageNumber", String.valueOf(pageNumber));
        data.put("pageSize", String.valueOf(20));
        data.put("albumId", albumId);

        HttpTransformer.transform(api.queryFeedByAlbum(data))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<AlbumFeedListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pageDisposable = d;
                    }

                    @Override
                    public void onNext(AlbumFeedListBean albumFeedListBean) {
                        // The page advances before validation, so even a response rejected below
                        // moves pageNumber from 1 to 2.
                        incrementPageNumber();

                        if (albumFeedListBean == null) {
                            view.onLoadFailed(null);
                            return;
                        }

                        FeedAlbumBean album = albumFeedListBean.getAlbum();
                        // Title, description and id must all be non-empty. Otherwise the whole
                        // load is reported as a failure with a null cause.
                        if (album == null || TextUtils.isEmpty(album.getAlbumTitle()) ||
                                TextUtils.isEmpty(album.getAlbumDesc()) || TextUtils.isEmpty(album.getAlbumId())) {
                            view.onLoadFailed(null);
                            return;
                        }

                        List<AlbumDetailPageDataBean> list = new ArrayList<>();
                        // The album header is always the first row, ahead of any feed rows.
                        list.add(new AlbumDetailPageDataBean(album));

                        List<FeedModel> feeds = albumFeedListBean.getFeeds();
                        if (feeds != null && feeds.size() > 0) {
                            int count = 0;
                            for (int i = 0; i < feeds.size(); i++) {
                                FeedModel item = feeds.get(i);
                                // Drops null feeds, feeds with an empty title and feeds with a
                                // zero id. For example, three feeds where one has id 0 yield two
                                // rows and count 2.
                                if (item == null || TextUtils.isEmpty(item.getTitle()) || item.getFeedid() == 0) {
                                    continue;
                                }
                                list.add(new AlbumDetailPageDataBean(item));
                                count++;
                            }

                            // If every feed was filtered out, this adds the same row built from
                            // the int 3 as the null-or-empty branch below.
                            if (count <= 0) {
                                list.add(new AlbumDetailPageDataBean(3));
                            }
                        } else {
                            list.add(new AlbumDetailPageDataBean(3));
                        }
                        // True only when the album has a uid equal to the logged-in user's id. An
                        // empty uid never counts as the owner.
                        boolean isOwner = !TextUtils.isEmpty(album.getUid()) && album.getUid().equals(UserInfoHelper.getUserId());
                        view.onFeedsLoaded(list, albumFeedListBean.getTotal(), albumFeedListBean.isEnd(), isOwner);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing clears the active state so later loadAlbumDetail and
                        // loadMoreFeeds calls are not blocked.
                        view.onLoadFailed(e);
                        RxHelper.dispose(pageDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(pageDisposable);
                    }
                });
    }

    /**
     * Appends the next page, using pageNumber as left by the previous load. It is guarded by its
     * own Disposable and does nothing while a first-page load runs, which also cancels one in
     * flight.
     */
    public void loadMoreFeeds(String albumId) {
        // With no album id, nothing is requested and the view gets no callback.
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        // Also refuses while a first-page load runs, because that load resets pageNumber.
        if (RxHelper.isActive(moreDisposable) || RxHelper.isActive(pageDisposable)) {
            return;
        }
        Map<String, String> data = buildCommonParams(appContext);
        // Sends the page the previous response advanced to: 2 right after the first page, then 3,
        // and so on.
        data.put("pageNumber", String.valueOf(pageNumber));
        data.put("pageSize", String.valueOf(20));
        data.put("albumId", albumId);

        HttpTransformer.transform(api.queryFeedByAlbum(data))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<AlbumFeedListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        moreDisposable = d;
                    }

                    @Override
                    public void onNext(AlbumFeedListBean albumFeedListBean) {
                        incrementPageNumber();

                        // No header row or placeholder is added here. The view gets only the
                        // filtered feed rows, which may be an empty list, plus the end flag.
                        List<AlbumDetailPageDataBean> list = new ArrayList<>();
                        List<FeedModel> feeds = albumFeedListBean.getFeeds();
                        if (feeds != null && feeds.size() > 0) {
                            for (int i = 0; i < feeds.size(); i++) {
                                FeedModel item = feeds.get(i);
                                if (item == null || TextUtils.isEmpty(item.getTitle()) || item.getFeedid() == 0) {
                                    continue;
                                }
                                list.add(new AlbumDetailPageDataBean(item));
                            }
                        }
                        view.onPageLoaded(list, albumFeedListBean.isEnd());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Load-more failures go to onRefreshFailed. pageNumber is left unchanged,
                        // so a retry asks for the same page.
                        view.onRefreshFailed(e);
                        RxHelper.dispose(moreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(moreDisposable);
                    }
                });
    }

    /**
     * After the base detach, disposes every request field so pending responses stop being
     * delivered to the view.
     */
    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(albumDisposable);
        RxHelper.dispose(pageDisposable);
        RxHelper.dispose(moreDisposable);
        RxHelper.dispose(feedsDisposable);
        RxHelper.dispose(otherDisposable);
        RxHelper.dispose(orderDisposable);
    }

    /**
     * Sends the feed ids of the given rows to removeFeedFromAlbum for this album. On success it
     * passes the server's integer and the same list to onFeedsRemoved.
     */
    public void addFeeds(String albumId, @NonNull List<AlbumDetailPageDataBean> feeds) {
        StringBuilder feedIds = new StringBuilder();
        // Joins the ids with a trailing comma, so ids 5 and 9 give "5,9,". Null rows are skipped.
        for (int i = 0; i < feeds.size(); i++) {
            AlbumDetailPageDataBean item = feeds.get(i);
            if (item != null) {
                feedIds.append(item.getFeedId()).append(",");
            }
        }

        String ids = feedIds.toString();
        // An empty list, or one holding only nulls, yields no ids, so nothing is sent.
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(ids)) {
            return;
        }

        if (RxHelper.isActive(feedsDisposable)) {
            return;
        }

        Map<String, String> data = buildCommonParams(appContext);
        data.put("feedIds", ids);
        data.put("albumId", albumId);
        HttpTransformer.transform(api.removeFeedFromAlbum(data))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        feedsDisposable = d;
                        // Shows the loading dialog as soon as the request is subscribed.
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Integer count) {
                        view.onFeedsRemoved(count.intValue(), feeds);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onRemoveFailed();
                        RxHelper.dispose(feedsDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(feedsDisposable);
                    }
                });
    }

    /**
     * albumId is final because the success callback reports it back through onDeleteSuccess.
     */
    public void deleteAlbum(final String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        if (RxHelper.isActive(albumDisposable)) {
            return;
        }

        Map<String, String> data = buildCommonParams(appContext);
        data.put("albumId", albumId);
        HttpTransformer.transform(api.deleteAlbum(data))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        albumDisposable = d;
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Any emitted value counts as success, and the integer itself is ignored.
                        view.onDeleteSuccess(albumId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onDeleteFailed();
                        RxHelper.dispose(albumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(albumDisposable);
                    }
                });
    }

    /**
     * Sends the order string as orderItem for this album. Success calls onSelectModeReset and
     * failure calls onShareFailed2, both with no payload.
     */
    public void updateOrder(String albumId, String order) {
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(order)) {
            return;
        }

        if (RxHelper.isActive(orderDisposable)) {
            return;
        }

        Map<String, String> data = buildCommonParams(appContext);
        data.put("orderItem", order);
        data.put("albumId", albumId);
        HttpTransformer.transform(api.orderFeedInAlbum(data))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        orderDisposable = d;
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Integer result) {
                        view.onSelectModeReset();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onShareFailed2();
                        RxHelper.dispose(orderDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(orderDisposable);
                    }
                });
    }

    public void handleTick(long time) {
        if (pingback == null) {
        }
    }

    public void handleAlbumEvent(String action, String albumId, String path) {
        if (pingback != null && appContext == null) {

        }
    }

    /**
     * Videos go to COMIC_VIDEO_COMPONENT with the whole feed serialized and ORIGIN_FROM set to 1.
     * Other feeds go to COMIC_COMMENT_DETAIL with only the feed id, as a string.
     */
    public void openFeed(@NonNull FeedModel feed) {
        if (feed.isVideo()) {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_PLAY");
            bundle.putSerializable("FEED_CONTENT", feed);
            bundle.putInt("ORIGIN_FROM", 1);
            MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
            // Launches with the base presenter's appContext rather than an activity.
            requestBuilder.setContext(appContext);
            requestBuilder.putAll(bundle);
            requestBuilder.build().execute();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_FEED_DETAIL");
            bundle.putString("FEED_ID", String.valueOf(feed.feedId));
            MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
            requestBuilder.setContext(appContext);
            requestBuilder.putAll(bundle);
            requestBuilder.build().execute();
        }
    }
}
