/*
 * Drives a community feed screen built from the layout items of a CommunityOperationBean.
 * loadLayoutFeeds walks the items in order, turns each one into feed beans from its own data
 * source, gathers them into one list and hands that list to the TopicFeedFragment. loadMoreFeeds
 * then pages further using the source, feed type, params and cursor that the layout pass left
 * behind in shared fields. refresh picks between the two and is skipped while the loading flag is
 * set. The other methods handle user actions: they call the data API for likes and follows, or
 * start other screens and components through bundles.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.communitycomponent.community.follow.FollowFeedFragment;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.providers.video.SmallVideoFeedManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class TopicFeedPresenter extends AcgBaseMvpModulePresenter<TopicFeedFragment> {
    /**
     * Source code of the layout item being loaded. It is overwritten for each item and can change
     * from "5" to "4" during a load. Once the layout pass finishes it holds the last item's value,
     * which picks the API that loadMoreFeeds calls.
     */
    private String source;
    private String feedType;
    /**
     * Request params of the most recent layout item. The same map is reused by loadMoreFeeds,
     * which adds pageNo, lastId and lastTime to it, so cursor keys stay in it across pages.
     */
    private Map<String, String> params;
    /**
     * Paging cursor from the latest feed-list response. It is sent back as lastId and lastTime
     * only when non-empty.
     */
    private String lastId;
    private String lastTime;
    private Disposable disposable;
    /**
     * Set while a layout or load-more request runs; refresh ignores calls while it is true. It is
     * cleared in both the success and the error callbacks.
     */
    private boolean loading = false;
    /**
     * Page number sent as pageNo. refresh(true) resets it to 1 and each successful load adds one,
     * so after the first layout load the next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Set from the feed list's isEnd flag; once true, loadMoreFeeds returns at once until a layout
     * reload resets it.
     */
    boolean end = false;
    /**
     * Counts feed-list responses across one whole layout load, not per item. Only the very first
     * response (count 0) can switch source "5" to "4".
     */
    private int loadCount = 0;
    /**
     * True once any feed-list response in the current layout load has produced feeds. Later
     * responses in the same load then emit nothing and leave the cursor alone.
     */
    private boolean hasFeeds = false;
    /**
     * Page of the interested-user list. It starts over at 1 after the server reports the end, so
     * the suggestions cycle.
     */
    private int userPage = 1;

    private Context context;
    private CommunityOperationBean operation;
    /**
     * Singleton small-video feed manager used by source "8", both for the first load and for
     * load-more.
     */
    SmallVideoFeedManager videoProvider;

    public TopicFeedPresenter(Context context, CommunityOperationBean operation) {
        super(context);
        this.context = context;
        this.operation = operation;
        videoProvider = SmallVideoFeedManager.getInstance();
    }

    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    public void openH5(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", url);
        ActivityLauncher.launch(context, "h5", bundle);
    }

    /**
     * Requests 10 interested users for userPage. The page moves forward first, even when the list
     * is empty: with userPage 3 and an end response, the next call asks for page 1. Users are
     * shuffled in place before display, and an empty list shows nothing.
     */
    public void loadInterestedUsers() {
        DataLoaderApi.queryInterestUserList(String.valueOf(userPage), String.valueOf(10))
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<InterestedUserListBean>() {
                    @Override
                    public void onNext(InterestedUserListBean interestedUserListBean) {
                        userPage = interestedUserListBean.isEnd() ? 1 : userPage + 1;
                        if (CollectionUtils.isEmpty(interestedUserListBean.getUserInfos())) {
                            return;
                        }
                        Collections.shuffle(interestedUserListBean.getUserInfos());
                        view.showInterestedUsers(interestedUserListBean);
                    }
                });
    }

    /**
     * Asks the task component whether the follow-user behaviour earns a reward. A still-active
     * disposable means a request is in flight, so repeat calls are dropped.
     */
    public void triggerFollowUserTask() {
        if (RxHelper.isActive(disposable)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_FOLLOW_USER");

                MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                builder.setContext(context);
                builder.putAll(bundle);
                // The March result is bridged into the emitter. Anything that is not an Integer
                // counts as 0, so a missing response still completes the stream.
                builder.build().enqueue(new ResultListener2() {
                    @Override
                    public void onResult(MarchResponse marchResponse) {
                        int rewardPoint = 0;
                        if (marchResponse != null && marchResponse.getResult() != null
                                && marchResponse.getResult().getResult() instanceof Integer) {
                            rewardPoint = (int) marchResponse.getResult().getResult();
                        }
                        e.onNext(rewardPoint);
                        e.onComplete();
                    }
                });
            }
        })
                .timeout(3, TimeUnit.SECONDS)
                .onErrorReturnItem(0)
                .compose(TransformerFactory.create())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the in-flight guard above and detachView can see and dispose
                        // this request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Integer rewardPoint) {
                        // Results 1 and 2 show nothing. Any other value, including the 0 from a
                        // timeout or error, reports the follow behaviour to the view.
                        if (rewardPoint == 1 || rewardPoint == 2 || view == null) {
                            return;
                        }
                        view.onFollowSuccess("BEHAVIOR_FOLLOW_USER");
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(disposable);
                    }
                });
    }

    @Nullable
    public String getUserId() {
        // Falls back to "0" when the stored id is null or empty, so the like and unlike calls
        // always send some id.
        return TextUtils.isEmpty(UserInfoHelper.getUserId()) ? "0" : UserInfoHelper.getUserId();
    }

    public String getSource() {
        return source;
    }

    /**
     * Loads every layout item in order and delivers the combined result once. It does nothing when
     * there is no operation or no layout. Flags and counters are reset first, so a reload starts
     * from the first page state.
     */
    public void loadLayoutFeeds() {
        if (operation == null || operation.layout == null) {
            return;
        }
        loading = true;
        end = false;
        loadCount = 0;
        hasFeeds = false;

        // concatMap subscribes to one item's source only after the previous one completes. That
        // keeps the beans in layout order and makes the shared params, feedType and source fields
        // refer to the item currently loading.
        Observable.fromIterable(operation.layout).concatMap(new Function<CommunityOperationBean.LayoutItem, ObservableSource<BaseFeedDataBean>>() {
            @Override
            public ObservableSource<BaseFeedDataBean> apply(CommunityOperationBean.LayoutItem layoutItem) {
                // A fresh map for each item, so params from one item do not leak into the next.
                // Only the last item's map survives for loadMoreFeeds.
                params = new HashMap<>();

                if (layoutItem.params != null) {
                    params.putAll(layoutItem.params);
                }
                feedType = layoutItem.type;
                source = layoutItem.source;
                switch (layoutItem.source) {
                    case "1":
                        // A failed banner request becomes an empty bean, so one bad section does
                        // not fail the whole layout load. The same onErrorReturnItem pattern is
                        // used for topics, labels and interested users.
                        return DataLoaderApi.getCommunityBanners(params)
                                .onErrorReturnItem(new CommunityBannerListBean())
                                .map(communityBannerListBean -> {
                                    List<CommunityBannerItemBean> feeds = communityBannerListBean.getResList();
                                    if (!CollectionUtils.isEmpty(feeds)) {
                                        return new BaseFeedDataBean(feeds, 25);
                                    }
                                    return new BaseFeedDataBean(25);
                                });
                    case "2":
                        return DataLoaderApi.getTopicList(params)
                                .onErrorReturnItem(new TopicListData())
                                .map(topicListData -> {
                                    List<TopicBean> feeds = topicListData.topics;
                                    if (!CollectionUtils.isEmpty(feeds)) {
                                        return new BaseFeedDataBean(feeds);
                                    }
                                    return new BaseFeedDataBean(26);
                                });
                    case "3":
                        return DataLoaderApi.getFeedLabels(params)
                                .onErrorReturnItem(new ArrayList<>())
                                .map(feedTagBeans -> {
                                    // The label bean is always returned, even when no tags came
                                    // back. In that case it carries no tag list.
                                    BaseFeedDataBean hmFeedDataBean = new BaseFeedDataBean(28);
                                    if (!CollectionUtils.isEmpty(feedTagBeans)) {
                                        hmFeedDataBean.setFeedTagBeans(feedTagBeans);
                                    }
                                    return hmFeedDataBean;
                                });
                    case "4":
                    case "5":
                    case "6":
                        // Feed-list sources send the current page. On the first layout load
                        // refresh has reset it to 1.
                        params.put("pageNo", String.valueOf(page));
                        return Observable.create(new ObservableOnSubscribe<BaseFeedDataBean>() {
                            @Override
                            public void subscribe(ObservableEmitter<BaseFeedDataBean> e) {
                                Observable<CommunityListData> communityListApi;
                                switch (source) {
                                    case "5":
                                        // Source "5" concatenates two requests: the user feed list
                                        // (errors turned into an empty result) and then the
                                        // general feed list. onNext below therefore runs twice for
                                        // this item.
                                        communityListApi = Observable.concat(DataLoaderApi.queryUserFeedList(params)
                                                        .onErrorReturnItem(new CommunityListData()),
                                                DataLoaderApi.queryFeedList(params));
                                        break;
                                    case "6":
                                        communityListApi = DataLoaderApi.queryTopicFeedList(params);
                                        break;
                                    default:
                                        communityListApi = DataLoaderApi.queryFeedList(params);
                                        // For feed type "4", a bean built with 30 is emitted
                                        // before the list feeds, so it sits ahead of them in the
                                        // result.
                                        if (feedType.equals("4")) {
                                            e.onNext(new BaseFeedDataBean(30));
                                        }
                                        break;
                                }

                                communityListApi.compose(RxHelper.ioToMainTransformer())
                                        .subscribe(new BaseObserver<CommunityListData>() {
                                                       @Override
                                                       public void onNext(CommunityListData communityListData) {
                                                           List<FeedModel> feeds = communityListData.feeds;
                                                           // Only the first response that has feeds is turned
                                                           // into beans and sets the cursor and end flag. With
                                                           // source "5", if the user feeds fill this in, the
                                                           // general feed list that follows is ignored.
                                                           if (!hasFeeds) {
                                                               if (!CollectionUtils.isEmpty(feeds)) {
                                                                   for (FeedModel feed : feeds) {
                                                                       if (feed != null) {
                                                                           e.onNext(new BaseFeedDataBean(feed, feedType));
                                                                       }
                                                                   }
                                                                   hasFeeds = true;
                                                               }
                                                               lastId = communityListData.lastId;
                                                               lastTime = communityListData.lastTime;
                                                               end = communityListData.isEnd;
                                                           }
                                                           //first source loaded
                                                           if (loadCount == 0 && !hasFeeds && source.equals("5")) {
                                                               source = "4";
                                                           }
                                                           loadCount++;
                                                       }

                                                       @Override
                                                       public void onComplete() {
                                                           super.onComplete();
                                                           // The inner emitter completes only when the whole
                                                           // list request completes, so concatMap waits for
                                                           // both responses of source "5" before moving on.
                                                           e.onComplete();
                                                       }

                                                       @Override
                                                       public void onError(Throwable throwable) {
                                                           super.onError(throwable);
                                                           e.onError(throwable);
                                                       }
                                                   }
                                        );
                            }
                        });
                    case "7":
                        // Each layout load restarts the interested-user paging at page 1, then
                        // advances it the same way loadInterestedUsers does.
                        userPage = 1;
                        return DataLoaderApi.queryInterestUserList(String.valueOf(userPage), String.valueOf(10))
                                .onErrorReturnItem(new InterestedUserListBean())
                                .map(InterestedUserListBean -> {
                                    userPage = InterestedUserListBean.isEnd() ? 1 : userPage + 1;
                                    if (!CollectionUtils.isEmpty(InterestedUserListBean.getUserInfos())) {
                                        Collections.shuffle(InterestedUserListBean.getUserInfos());
                                        return new BaseFeedDataBean(InterestedUserListBean);
                                    } else {
                                        return new BaseFeedDataBean(24);
                                    }
                                });
                    case "8":
                        // Bridges the video manager's callback into the stream through
                        // TopicFeedLoadCallback. Here loadFeeds gets true, while loadMoreFeeds
                        // passes false.
                        return Observable.create(emitter ->
                                videoProvider.loadFeeds(new TopicFeedLoadCallback(TopicFeedPresenter.this, emitter), true));
                    default:
                        // Unknown source codes add nothing and let the next layout item load.
                        return Observable.empty();
                }
            }
        }).collect((Callable<ArrayList<BaseFeedDataBean>>) ArrayList::new, (list, bean) -> {
            // Drops any bean of type 24 that has no interested-user list or an empty one. This
            // includes the placeholder the "7" branch returns for an empty response.
            if (bean.getType() == 24
                    && (bean.getInterestedUserInfoList() == null
                    || CollectionUtils.isEmpty(bean.getInterestedUserInfoList().getUserInfos()))) {
                //filter empty group
                return;
            }
            list.add(bean);
        }).toObservable().compose(RxHelper.ioToMainTransformer())
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<List<BaseFeedDataBean>>() {
                    @Override
                    public void onNext(List<BaseFeedDataBean> list) {
                        // All sections arrive as one list along with the end flag from the
                        // feed-list source. The page counter moves forward only on success.
                        view.onLoadSuccess(list,end);
                        page++;
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A feed-list error in sources "4" to "6" is passed to the inner emitter
                        // and fails the whole collected load, unlike the other sources, which
                        // recover.
                        view.onLoadError(e);
                        loading = false;
                    }
                });
    }

    /**
     * Continues the source the layout pass ended on. It needs loadLayoutFeeds to have set params
     * and source first. Once end is true it returns without touching the loading flag.
     */
    public void loadMoreFeeds() {
        if (end) {
            return;
        }
        loading = true;

        // The cursor is written into the shared params map, so it stays there for every later
        // page.
        if (!TextUtils.isEmpty(lastId)) {
            params.put("lastId", lastId);
        }
        if (!TextUtils.isEmpty(lastTime)) {
            params.put("lastTime", lastTime);
        }

        if (source.equals("8")) {
            // Source "8" shows the manager's full feed list, converted, through onRefreshSuccess
            // rather than appending only the new page. The end flag comes from the manager.
            videoProvider.loadFeeds(new SmallVideoFeedManager.FeedCallback() {
                @Override
                public void onFeedsLoaded(List<SmallVideoBean.FeedsBean> list) {
                    view.onRefreshSuccess(toFeedBeans(videoProvider.getFeeds()), videoProvider.isEnd());
                    loading = false;
                }

                @Override
                public void onError(Throwable e) {
                    view.onLoadMoreError(e);
                    loading = false;
                }
            }, false);
        } else {
            // Other sources send pageNo with the cursor. Here source "5" calls the user feed list
            // only, without the concatenated general list used on the first load.
            params.put("pageNo", String.valueOf(page));

            Observable<CommunityListData> communityListApi;
            switch (source) {
                case "5":
                    communityListApi = DataLoaderApi.queryUserFeedList(params);
                    break;
                case "6":
                    communityListApi = DataLoaderApi.queryTopicFeedList(params);
                    break;
                default:
                    communityListApi = DataLoaderApi.queryFeedList(params);
                    break;
            }

            communityListApi.compose(RxHelper.ioToMainTransformer())
                    .as(bindAutoDispose())
                    .subscribe(new BaseObserver<CommunityListData>() {
                        @Override
                        public void onNext(CommunityListData communityListData) {
                            List<BaseFeedDataBean> feeds = new ArrayList<>();
                            if (!CollectionUtils.isEmpty(communityListData.feeds)) {
                                for (FeedModel feedModel : communityListData.feeds) {
                                    // Feeds with content type 8 are skipped on load-more pages;
                                    // null entries are skipped too.
                                    if (feedModel != null && feedModel.getContentType() != 8) {
                                        feeds.add(new BaseFeedDataBean(feedModel, feedType));
                                    }
                                }
                            }
                            // The view gets the page before the cursor, end flag and page counter
                            // are updated. page goes up only on a successful response.
                            view.onLoadMoreSuccess(feeds, communityListData.isEnd);
                            lastId = communityListData.lastId;
                            lastTime = communityListData.lastTime;
                            end = communityListData.isEnd;
                            page++;
                            loading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            view.onLoadMoreError(e);
                            loading = false;
                        }
                    });
        }
    }

    public void login() {
        UserInfoHelper.login(context);
    }

    /**
     * Opens the category rank through the community component, with topic_list set to 0, and runs
     * the request at once.
     */
    public void openCategoryRank() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "category_rank");
        bundle.putInt("topic_list", 0);

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().run();
    }

    public void openPersonalCenter(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ActivityLauncher.launch(context, "personal_center", bundle);
    }

    /**
     * On success the view gets the new like total. Two task behaviours are then triggered: one
     * through AcgRouterUtils tagged with FollowFeedFragment's name, and one through the task
     * component with an empty listener, so its result is ignored.
     */
    public void likeFeed(String feedId, String source) {
        DataLoaderApi.likeEntity(getUserId(), feedId, "FEED", source)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        if (view == null) {
                            return;
                        }
                        view.onFollowStateChanged(feedId, likeBean.total);
                        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FollowFeedFragment.class.getSimpleName(),
                                "BEHAVIOR_COMMUNITY_5_LIKES", null);

                        //add trigger for task component
                        Bundle bundle = new Bundle();
                        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");

                        MarchManager.RequestBuilder taskBuilder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                        taskBuilder.setContext(context);
                        taskBuilder.putAll(bundle);
                        taskBuilder.build().enqueue(new ResultListener2() {
                            @Override
                            public void onResult(MarchResponse marchResponse) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            return;
                        }
                        // On failure the view is told which feed failed so it can react for that
                        // feed.
                        view.onFollowApiError(feedId, e);
                    }
                });
    }

    /**
     * On success the view's onFeedDeleted is called with the user id.
     */
    public void followUser(String userId) {
        DataLoaderApi.followUser(userId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        if (view == null) {
                            return;
                        }
                        view.onFeedDeleted(userId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An ApiNoDataException is handled like success, so the view updates even
                        // when the response carried no body. Other errors go to onFollowUserError.
                        if (e instanceof ApiNoDataException) {
                            if (view == null) {
                                return;
                            }
                            view.onFeedDeleted(userId);
                        } else {
                            if (view == null) {
                                return;
                            }
                            view.onFollowUserError(userId, e);
                        }
                    }
                });
    }

    /**
     * Same shape as followUser: success or an ApiNoDataException calls onFollowCancelled, and
     * other errors call onUnfollowError.
     */
    public void unfollowUser(String userId) {
        DataLoaderApi.unfollowUser(userId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        if (view == null) {
                            return;
                        }
                        view.onFollowCancelled(userId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ApiNoDataException) {
                            if (view == null) {
                                return;
                            }
                            view.onFollowCancelled(userId);
                        } else {
                            if (view == null) {
                                return;
                            }
                            view.onUnfollowError(userId, e);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposes the follow-task request so its callbacks stop after the view detaches. Requests
        // bound with bindAutoDispose are left to that binding.
        RxHelper.dispose(disposable);
    }

    @Override
    public void attachView(TopicFeedFragment view) {
        super.attachView(view);
        this.view = view;
    }

    /**
     * The single entry point for loading. It is ignored while a load runs. true resets the page to
     * 1 and reloads the whole layout; false asks for the next page of the current source.
     */
    public void refresh(boolean init) {
        if (loading) {
            return;
        }

        if (init) {
            page = 1;
            loadLayoutFeeds();
        } else {
            loadMoreFeeds();
        }
    }

    /**
     * Wraps each small-video feed in a BaseFeedDataBean. It returns an empty list, never null, for
     * a null or empty input.
     */
    public List<BaseFeedDataBean> toFeedBeans(List<SmallVideoBean.FeedsBean> feeds) {
        List<BaseFeedDataBean> videoFeeds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(feeds)) {
            for (SmallVideoBean.FeedsBean feedsBean : feeds) {
                videoFeeds.add(new BaseFeedDataBean(feedsBean));
            }
        }
        return videoFeeds;
    }

    /**
     * Mirrors likeFeed without the task triggers. The new total goes to the view's
     * onFollowUserChanged, and errors go to onUnfollowApiError.
     */
    public void unlikeFeed(String feedId, String source) {
        DataLoaderApi.unlikeEntity(getUserId(), feedId, "FEED", source)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        if (view == null) {
                            return;
                        }
                        view.onFollowUserChanged(feedId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            return;
                        }
                        view.onUnfollowApiError(feedId, e);
                    }
                });
    }

    public void openPhotoBrowser(List<FeedContentsBean> feedContentsBeanList, int position, String feedId,
                                 int feedAlbumCount, int width, int height, ActivityOptionsCompat options, FeedModel feedModel) {
        Bundle bundle = new Bundle();
        // Transition extras are added only on API 21 and up, with debugMode set, and only when the
        // position, size and options are all valid. Otherwise the browser opens without them.
        if (Build.VERSION.SDK_INT >= 21 && AppState.debugMode) {
            if (position >= 0 && width > 0 && height > 0 && options != null) {
                bundle.putBoolean("KEY_TRANSITION_ANIM_ENABLE", true);
                bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", width);
                bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", height);
                bundle.putBundle("KEY_TRANSITION_ANIM_OPTION_BUNDLE", options.toBundle());
            }
        }
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", feedAlbumCount);
        // The list is copied into an ArrayList because Bundle.putParcelableArrayList accepts only
        // that type.
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(feedContentsBeanList));
        bundle.putSerializable("CONTENT_FEED_MODEL", feedModel);

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().execute();
    }

    /**
     * Opens the feed detail component. scrollComment and shouldReply are passed as the scroll and
     * auto-reply flags.
     */
    public void openFeedDetail(@NonNull String feedId, boolean scrollComment, boolean shouldReply) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", scrollComment);
        bundle.putBoolean("AUTO_REPLY", shouldReply);
        MarchManager.createBuilder("COMIC_COMMENT_DETAIL")
                .setContext(context)
                .putAll(bundle)
                .build().execute();
    }

    public void openTopicDetail(long topicId) {
        Bundle bundle = new Bundle();
        // The numeric topic id is passed as a string under topicId.
        bundle.putString("topicId", "" + topicId);
        ActivityLauncher.launch(context, "topic_detail", bundle);
    }

    /**
     * start is passed through to the video component as ORIGIN_FROM, together with the feed model.
     */
    public void playVideo(int start, @NonNull FeedModel feedModel) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putSerializable("FEED_CONTENT", feedModel);
        bundle.putInt("ORIGIN_FROM", start);

        MarchManager.RequestBuilder ourRequest = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        ourRequest.setContext(context);
        ourRequest.putAll(bundle);
        ourRequest.build().execute();
    }

    public void openShortPlayer(SmallVideoBean.FeedsBean feedsBean) {
        Bundle bundle = new Bundle();
        // The video id is turned into a string and stored with putSerializable under tvId.
        bundle.putSerializable("tvId", "" + feedsBean.getId());
        ActivityLauncher.launch(context, "short_player", bundle);
    }

    /**
     * Opens the share dialog on the given activity. fromSource is passed as the item to append to
     * the share options.
     */
    public void shareContent(String fromSource,@NonNull CommonShareBean commonShareBean, FragmentActivity mActivity) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", mActivity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        builder.putString("EXTRA_APPEND_SHARE_ITEM", fromSource);
        builder.build().run();
    }
}
