/*
 * Loads a tag's feed list ordered by time, in pages of 20, and on refresh merges in feeds from the
 * local publish cache that carry the tag. refreshFeeds resets paging, fetches the first page and
 * puts the matching cached feeds first before the view sees the result. loadMoreFeeds fetches
 * later pages using the base presenter's page, lastId and lastTime. Separate disposables block
 * duplicate requests of each type and are disposed on completion, on error and in detachView.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListPresenter;
import com.iqiyi.acg.communitycomponent.base.FeedListView;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedTagNewestFeedPresenter extends BaseFeedListPresenter<FeedListView> {
    private Disposable refreshDisposable, loadMoreDisposable;
    protected FeedTagNewestFeedPresenter(Context context) {
        super(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(refreshDisposable);
        RxHelper.dispose(loadMoreDisposable);
    }

    @Override
    public void refreshFeeds(String tagId) {
        // A running refresh makes this call return, while a running load-more is cancelled before
        // the new first page is requested.
        if(RxHelper.isActive(refreshDisposable)) {
            return;
        }
        RxHelper.dispose(loadMoreDisposable);
        // initState runs before the params are built, so the pageNo sent is the value it leaves.
        initState();

        Map<String, String> map = buildCommonParams(context);
        map.put("pageSize", String.valueOf(20));
        map.put("pageNo", String.valueOf(page));
        map.put("tagId", tagId);
        map.put("orderType", "time");

        HttpTransformer.transform(feedApi.getTagFeeds(map))
                .map(communityListData -> {
                    // put locally cached feeds of this tag at the top of the list
                    List<FeedModel> cacheFeedList = getCacheFeedList();
                    if (cacheFeedList != null && cacheFeedList.size() > 0) {
                        // A null server list is replaced with an empty one so that cached feeds
                        // can still be shown.
                        if (communityListData.feeds == null) {
                            communityListData.feeds = new ArrayList<>();
                        }
                        // Each match is inserted at index 0, so cached feeds end up in reverse
                        // cache order above the server feeds; cache [c1, c2] and server [s1] give
                        // [c2, c1, s1].
                        for (int i = 0; i < cacheFeedList.size(); i++) {
                            FeedModel feedModel = cacheFeedList.get(i);
                            // Feeds already in the server list are skipped using the list's equals
                            // check, and the tag test compares against a FeedTagBean built from
                            // tagId.
                            if (feedModel != null && !communityListData.feeds.contains(feedModel)
                                    && feedModel.getTag() != null
                                    && feedModel.getTag().contains(new FeedTagBean(tagId))) {
                                communityListData.feeds.add(0, feedModel);
                            }
                        }
                    }
                    return communityListData;
                })
                .compose(TransformerFactory.<CommunityListData>create())
                .subscribe(new Observer<CommunityListData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        refreshDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        // Null entries are dropped while wrapping feeds as BaseFeedDataBean, so
                        // the view receives only non-null models.
                        List<BaseFeedDataBean> itemBeanList = new ArrayList<>();
                        if(communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for(int i = 0; i< communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if(feedModel != null) {
                                    itemBeanList.add(new BaseFeedDataBean(feedModel));
                                }
                            }
                        }
                        // Paging is updated from the merged response before the view is told, so a
                        // load-more started right away reads current state.
                        updatePaging(communityListData);
                        view.onRefreshSuccess(itemBeanList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadError(e);
                        // Disposing ends the request, so the next refresh passes the isActive
                        // guard.
                        RxHelper.dispose(refreshDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(refreshDisposable);
                    }
                });
    }

    @Override
    public void loadMoreFeeds(String tagId) {
        // A running load-more makes this call return; it does not touch a running refresh.
        if(RxHelper.isActive(loadMoreDisposable)) {
            return;
        }

        Map<String, String> map = buildCommonParams(context);
        map.put("pageSize", String.valueOf(20));
        map.put("pageNo", String.valueOf(page));
        // lastId is sent only when it is non-empty; lastTime is always put, along with the page
        // from the last update.
        if (!TextUtils.isEmpty(lastId))
            map.put("lastId", lastId);
        map.put("lastTime", lastTime);
        map.put("tagId", tagId);
        map.put("orderType", "time");

        // loadMoreFeeds adds no cached feeds, so within this presenter they are merged only into
        // refresh results.
        HttpTransformer.transform(feedApi.getTagFeeds(map))
                .compose(TransformerFactory.<CommunityListData>create())
                .subscribe(new Observer<CommunityListData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> itemBeanList = new ArrayList<>();
                        if(communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for(int i = 0; i< communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if(feedModel != null) {
                                    itemBeanList.add(new BaseFeedDataBean(feedModel));
                                }
                            }
                        }
                        updatePaging(communityListData);
                        view.onLoadSuccess(itemBeanList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onRefreshError(e);
                        RxHelper.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // Completion disposes the handle, clearing the guard for the next
                        // load-more.
                        RxHelper.dispose(loadMoreDisposable);
                    }
                });
    }
}
