/*
 * Presenter that turns actions from an attached RecommendFeedView into repository requests and
 * component launches, and reports the results back to that view. Each network action runs one
 * RxJava subscription kept in its own Disposable field: a call returns at once while that
 * subscription is still active, and each observer disposes its own field on completion or error.
 * Results reach the view only through callbacks that mostly check it for null, and detachView
 * disposes all nine tracked subscriptions. Navigation methods only fill a Bundle and hand it to
 * ActivityLauncher or to a MarchManager component request. loadRecommendPage can chain into
 * loadMoreRecommendPage, depending on what the recommend stream emits.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.iqiyi.acg.basewidget.utils.ResourcesUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.dataloader.provider.CommunityRecommendRepository;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.RecommendPageData;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class RecommendFeedFragmentPresenter extends AcgBaseMvpModulePresenter<RecommendFeedView> implements RecommendFeedMarker {

    /**
     * Each Disposable is set in its observer's onSubscribe. RxHelper.isActive on it is the guard
     * that drops a repeat call while that request type is still running.
     */
    private Disposable recommendPageDisposable;
    private Disposable loadMoreDisposable;
    private Disposable followUserDisposable;
    private Disposable feedModelDisposable;
    private Disposable unlikeDisposable;
    private Disposable likeDisposable;
    private Disposable toggleFollowDisposable;
    private Disposable deleteFeedDisposable;
    private Disposable feedListDisposable;
    /**
     * Used for repository lookups, string resources and as the launch context for routes and
     * components.
     */
    private Context context;

    public RecommendFeedFragmentPresenter(Context context) {
        super(context);
        this.context = context;
    }

    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    //获取推荐流
    public void loadFeeds(){
        // A second call while the feed request is in flight is ignored rather than queued.
        if (RxHelper.isActive(feedListDisposable))
            return;

        // Each emitted CommunityListData goes to showFeeds with its feeds and its isEnd flag.
        CommunityRecommendRepository.getInstance(context)
                .loadCommunityFeed()
                .compose(TransformerFactory.<CommunityListData>create())
                .subscribe(new Observer<CommunityListData>() {

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(feedListDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiException passes its own message and code to the view. Any other
                        // error shows the network error string with the code "ACG_NET_ERROR".
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (view != null)
                                view.showError(apiException.getMessage(), apiException.getErrorCode());
                        } else {
                            if (view != null)
                                view.showError(ResourcesUtils.getString(context, R.string.api_network_error), "ACG_NET_ERROR");
                        }

                        RxHelper.dispose(feedListDisposable);
                    }

                    @Override
                    public void onNext(CommunityListData data) {
                        if (view != null){
                            view.showFeeds(data.feeds, data.isEnd);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle here is what lets the guard and detachView reach this
                        // subscription.
                        feedListDisposable = d;
                    }
                });
    }

    public void goToLogin() {
        UserInfoHelper.login(context);
    }

    /**
     * Null and empty values are both replaced by the literal "null" before comparing, so
     * isSameValue(null, "") is true and isSameValue("5", "7") is false. A real value of "null"
     * also matches an empty one.
     */
    private boolean isSameValue(@Nullable String newValue, @Nullable String oldValue) {
        String v1, v2;
        if (TextUtils.isEmpty(newValue)) {
            v1 = "null";
        } else {
            v1 = newValue;
        }

        if (TextUtils.isEmpty(oldValue)) {
            v2 = "null";
        } else {
            v2 = oldValue;
        }

        return v1.equals(v2);
    }
    //点赞（未点过赞的动态）
    public void unlikeFeed(final String feedId, final String showId) {
        // Repeat taps are dropped while a submitLike request is still active.
        if (RxHelper.isActive(unlikeDisposable))
            return;

        // The request goes through submitLike, and its total is pushed to the view as the new
        // like count.
        CommunityRecommendRepository.getInstance(context).submitLike(getUserId(), feedId, showId)
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onComplete() {
                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The raw throwable goes to the view without the ApiException mapping that
                        // loadFeeds uses.
                        if (view != null)
                            view.onUnlikeError(feedId, e);

                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        if (view != null)
                            view.onLikeCountChanged(feedId, likeBean.total);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeDisposable = d;
                    }
                });
    }
    //删除动态
    public void loadFeedModel(final String feedId) {
        // Fetches the feed detail through getFeedDetail. Success reports onDeleteFeedSuccessful
        // for the feed id, and errors go to onReplyAdded with either the API message and code or
        // the network error string.
        if (RxHelper.isActive(feedModelDisposable))
            return;

        CommunityRecommendRepository.getInstance(context).getFeedDetail(getUserId(), feedId)
                .compose(TransformerFactory.<FeedModel>create())
                .subscribe(new Observer<FeedModel>() {
                    @Override
                    public void onComplete() {
                        RxHelper.dispose(feedModelDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (view != null)
                                view.onReplyAdded(feedId, apiException.getMessage(), apiException.getErrorCode());
                        } else {
                            if (view != null)
                                view.onReplyAdded(feedId, ResourcesUtils.getString(context, R.string.api_network_error), "ACG_NET_ERROR");
                        }

                        RxHelper.dispose(feedModelDisposable);
                    }

                    @Override
                    public void onNext(FeedModel feedModel) {
                        view.onDeleteFeedSuccessful(feedId);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        feedModelDisposable = d;
                    }
                });
    }
    public void triggerFollowBehavior() {
                if (RxHelper.isActive(followUserDisposable))
                    return;

                // The callback-based MarchManager enqueue is wrapped in an Observable so it can be
                // given a timeout and run through the usual transformer.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                        Bundle bundle = new Bundle();
                        // The task component is asked to act on the follow-user behavior.
                        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_FOLLOW_USER");
                        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                        requestBuilder.setContext(context);
                        requestBuilder.putAll(bundle);
                        requestBuilder.build().enqueue(new ResultListener2() {
                            @Override
                            public void onResult(MarchResponse response) {
                                // Defaults to 0 when the response, its result or the payload is
                                // missing, or when the payload is not an Integer.
                                int rewardResult = 0;
                                if (response != null && response.getResult() != null
                                        && response.getResult().getResult() instanceof Integer) {
                                    rewardResult = (int) response.getResult().getResult();
                                }
                                emitter.onNext(rewardResult);
                                emitter.onComplete();
                            }
                        });
                    }
                }).timeout(3, TimeUnit.SECONDS)
                        .onErrorReturnItem(0)
                        .compose(TransformerFactory.<Integer>create())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onComplete() {
                                RxHelper.dispose(followUserDisposable);
                            }

                            @Override
                            public void onError(Throwable e) {
                                RxHelper.dispose(followUserDisposable);
                            }

                            @Override
                            public void onNext(Integer rewardResult) {
                                // Only results other than 1 and 2 notify the view. For example, a
                                // timeout yields 0 and calls
                                // onDeleteSuccess("BEHAVIOR_FOLLOW_USER"), while 2 does nothing.
                                if (rewardResult != 1 && rewardResult != 2) {
                                    if (view != null) {
                                        view.onDeleteSuccess("BEHAVIOR_FOLLOW_USER");
                                    }
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                followUserDisposable = d;
                            }
                        });
    }

    public void onRefreshComplete() {

    }

    @NonNull
    public String getUserId() {
        // Falls back to "0" when there is no user id, so repository calls always receive a
        // non-empty id.
        return TextUtils.isEmpty(UserInfoHelper.getUserId()) ? "0" : UserInfoHelper.getUserId();
    }

    public void loadRecommendPage() {
        if (RxHelper.isActive(recommendPageDisposable))
            return;

        // When the repository has no recommend stream, refreshRecommend is called first, and the
        // stream is then looked up again instead of reusing the null.
        if (CommunityRecommendRepository.getInstance(context).getRecommendStream() == null) {
            CommunityRecommendRepository.getInstance(context).refreshRecommend();

        }

        CommunityRecommendRepository.getInstance(context).getRecommendStream()
                .compose(TransformerFactory.<RecommendPageData>create())
                .subscribe(new Observer<RecommendPageData>() {
                    @Override
                    public void onComplete() {
                        RxHelper.dispose(recommendPageDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null)
                            view.onRequestError(e);

                        // On error the repository is closed before the subscription is released.
                        CommunityRecommendRepository.getInstance(context).close();
                        RxHelper.dispose(recommendPageDisposable);
                    }

                    @Override
                    public void onNext(RecommendPageData recommendPageData) {
                        // Cached pages are shown only when they have items. They never trigger
                        // loadMoreRecommendPage or close the repository; only a non-cached page
                        // does that.
                        if (recommendPageData.isFromCache()) {
                            if (recommendPageData.getDataList() != null && recommendPageData.getDataList().size() > 0 && view != null) {
                                view.showRecommendPage(recommendPageData);
                            }
                        } else {
                            if (recommendPageData.getDataList() != null &&
                                    recommendPageData.getDataList().size() > 0) {
                                if (view != null) {
                                    view.showRecommendPage(recommendPageData);
                                }
                                // A non-empty network page is shown, and another page is fetched
                                // only when its uid differs from the current user id. For example,
                                // page uid "5" with user "7" loads more, but an empty uid with a
                                // logged-out user compares equal.
                                if (!isSameValue(recommendPageData.getUid(), UserInfoHelper.getUserId())) {
                                    loadMoreRecommendPage();
                                }
                            } else {
                                // An empty or missing network page always falls through to a
                                // direct page load.
                                loadMoreRecommendPage();
                            }
                            // Closing here runs after every non-cached page, whether or not a
                            // further load was started.
                            CommunityRecommendRepository.getInstance(context).close();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendPageDisposable = d;
                    }
                });

    }

    public void loadMoreRecommendPage() {
        // Has its own guard, so calls from loadRecommendPage while a page load is active are
        // dropped.
        if (RxHelper.isActive(loadMoreDisposable))
            return;

        // Unlike the first page, every emitted page is passed to the view without an emptiness
        // check.
        CommunityRecommendRepository.getInstance(context).loadRecommendPage()
                .compose(TransformerFactory.<RecommendPageData>create())
                .subscribe(new Observer<RecommendPageData>() {
                    @Override
                    public void onComplete() {
                        RxHelper.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(loadMoreDisposable);
                        if (view != null)
                            view.onRequestError(e);
                    }

                    @Override
                    public void onNext(RecommendPageData recommendPageData) {
                        if (view != null)
                            view.showRecommendPage(recommendPageData);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreDisposable = d;
                    }
                });
    }

    public void openPersonalCenter(String userId) {
        // Opens the "personal_center" route with the id under "user_id".
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ActivityLauncher.launch(context, "personal_center", bundle);
    }

    @Override
    public void attachView(RecommendFeedView view) {
        super.attachView(view);
        this.view = view;
    }

    //关注
    public void toggleFollow(final String userId) {
        if (RxHelper.isActive(toggleFollowDisposable))
            return;

        // This always calls followUser. An ApiNoDataException is treated as success and reports
        // onUserFollowed, an ApiException goes to onCommentAdded with its message and code, and
        // any other error goes there with the network error string.
        CommunityRecommendRepository.getInstance(context).followUser(userId)
                .compose(TransformerFactory.<Boolean>create())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                        RxHelper.dispose(toggleFollowDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (view != null)
                                view.onCommentAdded(userId, apiException.getMessage(), apiException.getErrorCode());
                        } else if (e instanceof ApiNoDataException) {
                            if (view != null)
                                view.onUserFollowed(userId);
                        } else {
                            if (view != null)
                                view.onCommentAdded(userId, ResourcesUtils.getString(context, R.string.api_network_error), "ACG_NET_ERROR");
                        }

                        RxHelper.dispose(toggleFollowDisposable);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (view != null)
                            view.onUserFollowed(userId);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        toggleFollowDisposable = d;
                    }
                });
    }

    /**
     * Passes the image list, the tapped position, the feed id, the total and the serialized
     * FeedModel to the photo browser component.
     */
    public void openPhotoBrowser(List<FeedContentsBean> contents,
                                 final int position, final String feedId, final int total,
                                 final int coverImageWidth, final int coverImageHeight, final ActivityOptionsCompat
                                         activityOptions,final FeedModel item) {

        Bundle bundle = new Bundle();
        // 转场动画bundle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode) {
            if (position >= 0 && coverImageWidth > 0 && coverImageHeight > 0 && activityOptions != null) {
                bundle.putBoolean("KEY_TRANSITION_ANIM_ENABLE", true);
                bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", coverImageWidth);
                bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", coverImageHeight);
                bundle.putBundle("KEY_TRANSITION_ANIM_OPTION_BUNDLE", activityOptions.toBundle());
            }
        }


        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", total);
        // putParcelableArrayList needs an ArrayList, so the list is copied into one; a null
        // contents list throws here.
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST",
                new ArrayList<>(contents));

        bundle.putSerializable("CONTENT_FEED_MODEL", item);

        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        requestBuilder.setContext(context);
        requestBuilder.putAll(bundle);
        requestBuilder.build().execute();
    }

    @Override
    public void detachView() {
        super.detachView();

        // Every tracked subscription is released so no callback reaches a view after detach.
        RxHelper.dispose(feedListDisposable);
        RxHelper.dispose(toggleFollowDisposable);
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(unlikeDisposable);
        RxHelper.dispose(feedModelDisposable);
        RxHelper.dispose(deleteFeedDisposable);
        RxHelper.dispose(loadMoreDisposable);
        RxHelper.dispose(followUserDisposable);
        RxHelper.dispose(recommendPageDisposable);
    }

    //取消关注（确认后）
    public void deleteFeed(final String feedId) {
        if (RxHelper.isActive(deleteFeedDisposable))
            return;

        // Sends unfollowUser with the given id. An ApiNoDataException counts as success and
        // reports onDeleteFeed, while any other error goes to onLoadError with the raw throwable.
        CommunityRecommendRepository.getInstance(context).unfollowUser(feedId)
                .compose(TransformerFactory.<Boolean>create())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                        RxHelper.dispose(deleteFeedDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiNoDataException) {
                            if (view != null)
                                view.onDeleteFeed(feedId);
                        } else {
                            if (view != null)
                                view.onLoadError(feedId, e);
                        }

                        RxHelper.dispose(deleteFeedDisposable);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (view != null)
                            view.onDeleteFeed(feedId);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteFeedDisposable = d;
                    }
                });
    }

    public void onCommentAdded(String feedId, String commentId) {

    }

    public void onFeedDeleted(String feedId) {

    }

    public void onFollowChanged(String userId) {

    }
    //打开h5页面
    public void openH5Page(String clickParam){
        // The click parameter is forwarded unchanged to the "h5" route.
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", clickParam);
        ActivityLauncher.launch(context, "h5", bundle);
    }
    //评论区详情
    public void openCommentDetail(@NonNull String feedId, boolean scrollComment, boolean isReply) {
        // The two flags tell the detail component whether to scroll to comments and whether to
        // start a reply.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", scrollComment);
        bundle.putBoolean("AUTO_REPLY", isReply);

        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
        requestBuilder.setContext(context);
        requestBuilder.putAll(bundle);
        requestBuilder.build().execute();
    }
    //打开话题详情详情
    public void openTopicDetail(long topicId){
        // The topic id is passed as a long under "topicId" to the "topic_detail" route.
        Bundle bundle = new Bundle();
        bundle.putLong("topicId", topicId);
        ActivityLauncher.launch(context, "topic_detail", bundle);
    }
    //视频播放
    public void openVideoPlayer(int originFrom,@NonNull FeedModel feedModel){
        // The whole FeedModel is serialized into the bundle together with the origin code.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putSerializable("FEED_CONTENT", feedModel);
        bundle.putInt("ORIGIN_FROM", originFrom);
        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        requestBuilder.setContext(context);
        requestBuilder.putAll(bundle);
        requestBuilder.build().execute();
    }
    public void shareFeed(String position, @NonNull CommonShareBean shareBean,FragmentActivity fragmentActivity){

        // Uses the supplied activity rather than the presenter's context, and passes position as
        // the extra share item.
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", fragmentActivity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
        builder.putString("EXTRA_APPEND_SHARE_ITEM", position);
        builder.build().run();
    }
    //取消点赞（已点过赞的动态）
    public void likeFeed(final String feedId, final String showId) {
        if (RxHelper.isActive(likeDisposable))
            return;

        // The request goes through getLikeState. Its total goes to onFeedLikeCountUpdated, and
        // errors go raw to onLikeError.
        CommunityRecommendRepository.getInstance(context).getLikeState(getUserId(), feedId, showId)
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null)
                            view.onLikeError(feedId, e);

                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onNext(LikeBean likeBean){
                        if (view != null){
                            view.onFeedLikeCountUpdated(feedId, likeBean.total);
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }
                });
    }
    public void share(String title, String shareUrl, String text, String imagePath) {
        // Arguments shift one place: title becomes position, shareUrl becomes type, text becomes
        // value, imagePath becomes text, and bookId is -1.
        onShare(title,shareUrl, text, imagePath, -1);
    }

    public void onShare(String position, String type, String value, String text, long bookId) {
    }
}
