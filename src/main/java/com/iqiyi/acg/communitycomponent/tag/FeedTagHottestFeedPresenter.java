/*
 * Loads a tag's feed list ordered by heat, in pages of 20. refreshFeeds resets paging and fetches
 * the first page, while loadMoreFeeds fetches the next page using the page, lastId and lastTime
 * kept by BaseFeedListPresenter. Each request type keeps its own disposable, which blocks a
 * duplicate of that type while it runs. The disposable is disposed on completion, on error and in
 * detachView.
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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedTagHottestFeedPresenter extends BaseFeedListPresenter<FeedListView> {

    /**
     * There is one handle per request type, so a refresh and a load-more are tracked separately.
     */
    private Disposable refreshDisposable, loadMoreDisposable;
    protected FeedTagHottestFeedPresenter(Context context) {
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
        // Refresh is skipped while an earlier refresh runs, and it cancels a load-more in flight.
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
        // Sorting by heat is what sets this list apart from the newest-feeds presenter, which
        // sends time.
        map.put("orderType", "heat");

        HttpTransformer.transform(feedApi.getTagFeeds(map))
                .compose(TransformerFactory.<CommunityListData>create())
                .subscribe(new Observer<CommunityListData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is stored so the isActive check and detachView can reach this
                        // refresh.
                        refreshDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        // Null feed entries are dropped and a null list yields an empty one; for
                        // example, feeds [a, null, b] become two beans.
                        List<BaseFeedDataBean> itemBeanList = new ArrayList<>();
                        if(communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for(int i = 0; i< communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if(feedModel != null) {
                                    itemBeanList.add(new BaseFeedDataBean(feedModel));
                                }
                            }
                        }
                        // updatePaging sees the response before the view is told, so paging state
                        // is current if the view asks for more right away.
                        updatePaging(communityListData);
                        view.onRefreshSuccess(itemBeanList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadError(e);
                        // Disposing here ends the request, so the isActive guard lets the next
                        // refresh through.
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
        // Unlike refresh, load-more does not cancel a running refresh.
        if(RxHelper.isActive(loadMoreDisposable)) {
            return;
        }

        Map<String, String> map = buildCommonParams(context);
        map.put("pageSize", String.valueOf(20));
        map.put("pageNo", String.valueOf(page));
        // lastId is sent only when it is non-empty, while lastTime is always put.
        if (!TextUtils.isEmpty(lastId))
            map.put("lastId", lastId);
        map.put("lastTime", lastTime);
        map.put("tagId", tagId);
        map.put("orderType", "heat");

        HttpTransformer.transform(feedApi.getTagFeeds(map))
                .compose(TransformerFactory.<CommunityListData>create())
                .subscribe(new Observer<CommunityListData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        // This is the same conversion as refresh, but the list goes to
                        // onLoadSuccess instead of onRefreshSuccess.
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
                        // Disposing on completion clears the guard for the next load-more.
                        RxHelper.dispose(loadMoreDisposable);
                    }
                });
    }
}
