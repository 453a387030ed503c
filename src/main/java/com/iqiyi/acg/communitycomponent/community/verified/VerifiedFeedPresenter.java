/*
 * Drives a community feed screen: it pages feed lists from the data loader, sends like, unlike,
 * follow and unfollow requests, and routes taps to other components through bundles. Each network
 * result goes back to the attached view, and callbacks check the view for null where they can run
 * after detach. State codes enter through pushState, are de-duplicated and serialized by a subject
 * that the constructor subscribes to, and are mirrored into the state field. The like, unlike,
 * state, follow-tip and paging subscriptions are kept in their own Disposable fields. Those fields
 * are used to reject overlapping requests and are released in detachView.
 */
package com.iqiyi.acg.communitycomponent.community.verified;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.communitycomponent.community.follow.FollowFeedFragment;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class VerifiedFeedPresenter extends AcgBaseMvpModulePresenter<VerifiedFeedView> implements VerifiedFeedPresenterMarker {

    private Context context;
    /**
     * Starts at 1 and changes only when the state subscription delivers a new value, so getState
     * can lag behind the latest pushState call until it is delivered.
     */
    private Integer state = 1;

    private CommunityApi communityApi;

    /**
     * Advanced by one after each page that arrives, so the next loadFeeds asks for the following
     * page.
     */
    private int pageNum; //页码 从1开始
    private String lastFeedId;
    private long lastTimestamp;

    /**
     * Holds the running page request so that a new loadFeeds call can dispose it first.
     */
    Disposable loadMoreDisposable;
    private Disposable stateDisposable;
    private Disposable likeDisposable;
    private Disposable unlikeDisposable;
    private Disposable followDisposable;

    /**
     * Feeds observeState; being a PublishSubject, it does not replay, so values pushed while no
     * observer is subscribed are dropped.
     */
    private io.reactivex.subjects.PublishSubject<Integer> stateSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Set by loadFeeds before a request and cleared when a page or an error arrives; while set,
     * further loadFeeds calls return at once.
     */
    boolean loadingMore = false;

    public VerifiedFeedPresenter(Context context) {
        super(context);
        this.context = context;
        // The constructor must reset paging and subscribe to state before any pushState call, or
        // early state values would be lost.
        communityApi = ApiFactory.createService(CommunityApi.class, ApiConfig.getBaseUrl());
        resetPaging();
        observeState();
    }

    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    private Observable<CommunityListData> requestFeeds() {
        // The paging values go out as strings; lastTimestamp 0 becomes "0".
        return DataLoaderApi.queryFeedList(String.valueOf(pageNum), String.valueOf(lastFeedId), String.valueOf(lastTimestamp))
                .doOnNext(new Consumer<CommunityListData>() {
                    @Override
                    public void accept(CommunityListData data) throws Exception {
                        // The end flag reaches the view before the subscriber in loadFeeds passes
                        // the same page to showFeeds.
                        view.setLoadEnd(data.isEnd);
                        pageNum += 1;
                    }
                });
    }

    private void resetPaging() {
        pageNum = 1;
        lastFeedId = "";
        lastTimestamp = 0L;
    }

    public void unfollowUser(final String userId) {
        // bindAutoDispose ties this request to the presenter's lifecycle, so it needs no
        // Disposable field.
        DataLoaderApi.unfollowUser(userId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean response) {
                        if (view != null) {
                            view.onUnfollowed(userId);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // An ApiNoDataException (a reply with no data) is treated as a successful
                        // unfollow. Any other error goes to onUnfollowError.
                        if (throwable instanceof ApiNoDataException) {
                            if (view != null) {
                                view.onUnfollowed(userId);
                            }
                        } else {
                            if (view != null) {
                                view.onUnfollowError(userId, throwable);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the task component whether a follow-behavior tip is due. If the reply is neither 1 nor
     * 2, it shows the tip. A call while a previous query is still running is ignored.
     */
    public void triggerFollowBehavior() {
        if (RxHelper.isActive(followDisposable)) return;
        // Turns the callback-based March request into an Observable that emits one result and then
        // completes.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_FOLLOW_USER");
                MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                requestBuilder.setContext(context).putAll(bundle).build().enqueue(new MarchCallback() {
                    @Override
                    public void onResult(MarchResponse marchResponse) {
                        // Falls back to 0 when the response, its result, or its payload is missing
                        // or is not an Integer.
                        int result = 0;
                        if (marchResponse != null && marchResponse.getResult() != null
                                && marchResponse.getResult().getResult() instanceof Integer) {
                            result = (int) marchResponse.getResult().getResult();
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).timeout(3, TimeUnit.SECONDS)
                .onErrorReturnItem(0)
                .compose(TransformerFactory.create())
                .subscribe(new Observer<Integer>() {
                    @Override public void onSubscribe(Disposable d) {
                        followDisposable = d;
                    }

                    @Override public void onNext(Integer status) {
                        if (status != 1 && status != 2) {
                            if (view != null) {
                                view.showBehaviorTip("BEHAVIOR_FOLLOW_USER");
                            }
                        }
                    }

                    @Override public void onError(Throwable e) {
                        RxHelper.dispose(followDisposable);
                    }

                    @Override public void onComplete() {
                        RxHelper.dispose(followDisposable);
                    }
                });
    }

    public Integer getState() {
        return state;
    }

    @Nullable public String getUserId() {
        // Falls back to "0" when the helper returns null or an empty string. The value is sent as
        // the userId parameter of like and unlike.
        return TextUtils.isEmpty(UserInfoHelper.getUserId()) ? "0" : UserInfoHelper.getUserId();
    }

    public void login() {
        UserInfoHelper.login(context);
    }

    public void observeState() {
        // A second subscription is not made while the first is active. After detachView disposes
        // it, this must be called again before pushed states are handled, because attachView does
        // not resubscribe.
        if (RxHelper.isActive(stateDisposable)) return;
        // distinctUntilChanged compares each value with the previous emission, not with the state
        // field. So pushes 2, 2, 3 call handleState twice (2, then 3), and a first push of 1 is
        // still handled. serialize orders pushState calls made from different threads.
        stateSubject.distinctUntilChanged()
                .serialize()
                .compose(TransformerFactory.<Integer>create())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        stateDisposable = d;
                    }

                    @Override
                    public void onNext(Integer status) {
                        state = status;
                        handleState(status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(stateDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(stateDisposable);
                    }
                });
    }

    public void followUser(final String userId) {
        DataLoaderApi.followUser(userId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean response) {
                        if (view != null) {
                            view.onFollowed(userId);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (throwable instanceof ApiNoDataException) {
                            if (view != null) {
                                view.onFollowed(userId);
                            }
                        } else {
                            if (view != null) {
                                view.onFollowError(userId, throwable);
                            }
                        }
                    }
                });
    }

    public void openPersonalCenter(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ActivityLauncher.launch(context, "personal_center", bundle);
    }

    /**
     * Shows the loading view for states 1, 2 and 3.
     * @param state view state
     */
    private void handleState(final Integer state) {
        switch (state) {
            case 1:
            case 2:
            case 3:
                if (view != null) {
                    view.showLoadingView();
                }
                break;
            default:
                break;
        }
    }

    @Override public void attachView(VerifiedFeedView view) {
        super.attachView(view);
        // The view field is assigned again after the superclass call, so the callbacks here read
        // the view just attached.
        this.view = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Each tracked subscription is ended so that no callback from it reaches the detached
        // view. Requests bound with bindAutoDispose are not in this list.
        RxHelper.dispose(loadMoreDisposable);
        RxHelper.dispose(stateDisposable);
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(unlikeDisposable);
        RxHelper.dispose(followDisposable);
    }

    public void likeFeed(final String entityId, final String toUid) {
        // While a like request is running, further like taps are ignored.
        if (RxHelper.isActive(likeDisposable)) return;

        // Common parameters come from the base presenter; the feed-specific keys are added on top.
        // userId goes through getUserId, so a logged-out user is sent as "0".
        Map<String, String> params = buildCommonParams(context);
        params.put("userId", getUserId());
        params.put("entityId", entityId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);

        HttpTransformer.transform(communityApi.likeComment(params))
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean like) {
                        if (view != null) {
                            // like.total is the new like count from the server, and the view shows
                            // it.
                            view.onLikeSuccess(entityId, like.total);
                            // After a successful like, two task-component behaviors are triggered:
                            // a router call for five community likes, and a March request for five
                            // liked feeds whose reply is ignored. Both run only when a view is
                            // attached.
                            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FollowFeedFragment.class.getSimpleName()
                                    , "BEHAVIOR_COMMUNITY_5_LIKES", null);

                            Bundle bundle = new Bundle();
                            bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
                            MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                            requestBuilder.setContext(context).putAll(bundle).build().enqueue(new MarchCallback() {
                                @Override
                                public void onResult(MarchResponse marchResponse) {}
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onLikeError(entityId, e);
                        }
                        // The tracked Disposable is released on error and on completion so that
                        // the isActive guard lets the next like through.
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }
                });

    }

    public void pushState(final Integer status) {
        // The check stops values going to a subject that has already completed or failed.
        if (!stateSubject.hasComplete() && !stateSubject.hasThrowable()) {
            stateSubject.onNext(status);
        }
    }

    /**
     * Loads the next page, or with reload the first page again. Only pageNum is reset; lastFeedId
     * and lastTimestamp keep their values. For example, with pageNum 3 and reload true, page 1 is
     * requested and doOnNext then sets pageNum to 2.
     */
    public void loadFeeds(boolean reload) {
        if (loadingMore) return;
        loadingMore = true;

        // Any earlier page subscription is disposed before the new one starts.
        RxHelper.dispose(loadMoreDisposable);

        if (reload) {
            pageNum = 1;
        }
        AcgLog.log("devtester", "start load more");
        requestFeeds()
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onNext(CommunityListData data) {
                        view.showFeeds(data.feeds,data.isEnd);
                        loadingMore = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.onLoadError(e);
                        loadingMore = false;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreDisposable = d;
                    }
                });
    }

    public void unlikeFeed(final String entityId, final String toUid) {
        // Mirrors likeFeed with the unlike endpoint. A second unlike while one is running is
        // ignored, and success passes the server's new total to the view.
        if (RxHelper.isActive(unlikeDisposable)) return;

        Map<String, String> params = buildCommonParams(context);
        params.put("userId", getUserId());
        params.put("entityId", entityId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);
        HttpTransformer.transform(communityApi.unlikeComment(params))
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean like) {
                        if (view != null) {
                            view.onUnlikeSuccess(entityId, like.total);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onUnlikeError(entityId, e);
                        }
                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(unlikeDisposable);
                    }
                });

    }

    public void openPhotoBrowser(List<FeedContentsBean> list, int position, String feedId, int total, int imageWidth, int imageHeight, ActivityOptionsCompat options, FeedModel feedModel) {
        Bundle bundle = new Bundle();
        // The shared-element transition extras are added only when all of these hold: API level 21
        // or higher, debug mode, a non-negative position, positive image sizes, and non-null
        // options. Otherwise the browser opens without the transition data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode &&
                position >= 0 && imageWidth > 0 && imageHeight > 0 && options != null) {
            bundle.putBoolean("KEY_TRANSITION_ANIM_ENABLE", true);
            bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", imageWidth);
            bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", imageHeight);
            bundle.putBundle("KEY_TRANSITION_ANIM_OPTION_BUNDLE", options.toBundle());
        }
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", total);
        // The contents are copied into a new ArrayList because the bundle takes an ArrayList of
        // parcelables.
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(list));
        bundle.putSerializable("CONTENT_FEED_MODEL", feedModel);

        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        // execute sends the request to the photo browser component; no callback is registered
        // here.
        requestBuilder.setContext(context).putAll(bundle).build().execute();
    }

    /**
     * Opens the detail page of a feed. isScrollComment and isNeedReply are passed as the flags for
     * scrolling to comments and auto-reply.
     */
    public void openFeedDetail(@NonNull String feedId, boolean isScrollComment, boolean isNeedReply) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", isScrollComment);
        bundle.putBoolean("AUTO_REPLY", isNeedReply);
        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
        requestBuilder.setContext(context).putAll(bundle).build().execute();
    }

    public void openTopicDetail(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topicId", topicId);
        ActivityLauncher.launch(context, "topic_detail", bundle);
    }

    /**
     * entrance is passed to the video component as ORIGIN_FROM, together with the whole feed
     * model.
     */
    public void playVideo(int entrance, @NonNull FeedModel feedModel) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putSerializable("FEED_CONTENT", feedModel);
        bundle.putInt("ORIGIN_FROM", entrance);
        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        requestBuilder.setContext(context).putAll(bundle).build().execute();
    }

    /**
     * The share dialog is built with the activity, not the presenter's context, and id is passed
     * as the extra share item.
     */
    public void shareFeed(String id, @NonNull CommonShareBean bean, FragmentActivity activity) {
        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest(
                "ShareComponent", activity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        requestBuilder.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
        requestBuilder.putString("EXTRA_APPEND_SHARE_ITEM", id);
        requestBuilder.build().run();
    }
}
