/*
 * Backs feed-list screens: it performs the user's feed actions (follow, delete, like, unlike)
 * against the data-loader API and reports each outcome to the view through paired success and
 * error callbacks that carry the feed or user id. Other actions do not go through the network.
 * They build a Bundle or a MarchManager request that opens another component: the personal center,
 * the photo browser, the feed detail, the video player, the share dialog, the publish component
 * and its cache. Subclasses provide refreshFeeds and loadMoreFeeds and share the page cursor kept
 * here. The like and unlike requests hold their own Disposables, which detachView releases.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFeedListPresenter<T extends FeedListView> extends AcgBaseMvpModulePresenter<T> implements FeedActionListener {
    /**
     * page, lastId and lastTime together form the paging cursor. initState sets them to 1, "" and
     * "", and updatePaging replaces the two strings with the server's values and advances page.
     */
    public int page;
    protected String lastId;
    protected String lastTime;
    public Context context;
    protected CommunityApi feedApi;
    /**
     * These hold the in-flight like and unlike subscriptions. They are what the isActive guards
     * check, and detachView disposes them because these two requests are not bound through
     * bindAutoDispose.
     */
    private Disposable likeDisposable;
    private Disposable unlikeDisposable;

    protected BaseFeedListPresenter(Context context) {
        super(context);
        this.context = context;
        this.feedApi = ApiFactory.createService(CommunityApi.class, ApiConfig.getBaseUrl());
        // Runs in the constructor so the cursor holds its first-page values before any load.
        initState();
    }

    protected void initState(){
        page = 1;
        lastId = "";
        lastTime = "";
    }

    public void followAuthor(final String userId) {
        // Bound through bindAutoDispose, so the presenter's lifecycle ends the subscription; the
        // view only receives the result through onFollowSuccess or onFollowError.
        DataLoaderApi.followUser(userId)
                .as(this.<Boolean>bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean followed) {
                        view.onFollowSuccess(userId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onFollowError(userId,e);
                    }
                });
    }

    public void deleteFeed(final String feedId) {
        DataLoaderApi.deleteFeed(getUserId(), feedId)
                .as(this.<FeedModel>bindAutoDispose())
                .subscribe(new BaseObserver<FeedModel>() {
                    @Override
                    public void onNext(FeedModel feedModel) {
                        view.onDeleteSuccess(feedId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An ApiNoDataException, meaning the server replied without a body, counts
                        // as a successful delete, so the view hears onDeleteSuccess the same way
                        // as from onNext. Any other error goes to onDeleteError.
                        if (e instanceof ApiNoDataException) {
                            view.onDeleteSuccess(feedId);
                        } else {
                            view.onDeleteError(feedId,e);
                        }
                    }
                });
    }

    public void likeFeed(final String feedId, String fromType) {
        // While an earlier like is still running, the call returns without doing anything. A
        // second tap therefore sends no second request.
        if (RxHelper.isActive(likeDisposable)) {
            return;
        }
        DataLoaderApi.likeEntity(getUserId(), feedId, "FEED", fromType)
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the Disposable here is what makes the isActive guard see this
                        // request as running.
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        view.onLikeSuccess(feedId, likeBean.total);
                    }

                    @Override
                    public void onComplete() {
                        // Disposing after completion or error makes isActive false again, so the
                        // next like can go out.
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLikeError(feedId,e);
                        RxHelper.dispose(likeDisposable);
                    }
                });
    }

    public void unlikeFeed(final String feedId, String fromType) {
        // Same single-flight guard as likeFeed, using its own Disposable so a like and an unlike
        // can run at the same time.
        if (RxHelper.isActive(unlikeDisposable)) {
            return;
        }
        DataLoaderApi.unlikeEntity(getUserId(), feedId, "FEED", fromType)
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        view.onUnlikeSuccess(feedId, likeBean.total);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onUnlikeError(feedId,e);
                        RxHelper.dispose(unlikeDisposable);
                    }
                });
    }

    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    public void openPersonalCenter(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ActivityLauncher.launch(context, "personal_center", bundle);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public List<FeedModel> getCacheFeedList() {
        // Asks the publish component for its cached feeds. The result is cast without a check and
        // may be null.
        return MarchManager.createRequest("FeedPublishComponent", context, "ACTION_GET_CACHE_LIST").build().<List<FeedModel>>executeAndGet();
    }

    public int getCacheUnsuccessCount() {
        return (int) MarchManager.createRequest("FeedPublishComponent", context, "ACTION_GET_CACHE_UNSCUUESS_COUNT").build().<Integer>executeAndGet();
    }

    public void gotoLogin() {
        UserInfoHelper.login(context);
    }

    public void publishLongFeed() {
        MarchManager.createRequest("FeedPublishComponent", context, "ACTION_LONG_FEED_PUBLISH").build().run();
    }

    /**
     * Synchronized so the three cursor fields change together. Example: on page 1, a response with
     * lastId "a9" and lastTime "t9" leaves page 2, lastId "a9", lastTime "t9".
     */
    public synchronized void updatePaging(CommunityListData data) {
        lastTime = data.lastTime;
        lastId = data.lastId;
        page++;
    }

    public String getUserId(){
        // Sends "0" as the user id when no one is logged in or the stored id is empty, so requests
        // never carry an empty id.
        return TextUtils.isEmpty(UserInfoHelper.getUserId())?"0":UserInfoHelper.getUserId();
    }

    public void openPhotoBrowser(List<FeedContentsBean> bean, int position, String feedId, int total, int imgWidth, int imgHeight, ActivityOptionsCompat optionsCompat, FeedModel feedModel) {
        Bundle bundle = new Bundle();
        // The shared-element transition keys are added only on API 21 or higher, in debug mode,
        // and with a non-negative position, positive image size and non-null options. Otherwise
        // the browser receives only the content keys below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode) {
            if (position >= 0 && imgWidth > 0 && imgHeight > 0 && optionsCompat != null) {
                bundle.putBoolean("KEY_TRANSITION_ANIM_ENABLE", true);
                bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", imgWidth);
                bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", imgHeight);
                bundle.putBundle("KEY_TRANSITION_ANIM_OPTION_BUNDLE", optionsCompat.toBundle());
            }
        }
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", total);
        // putParcelableArrayList needs an ArrayList, so the given List is copied into one.
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(bean));
        bundle.putSerializable("CONTENT_FEED_MODEL", feedModel);

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().run();
    }

    public void openFeedDetail(@NonNull String feedId, boolean scrollToComment, boolean isAutoReply) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", scrollToComment);
        bundle.putBoolean("AUTO_REPLY", isAutoReply);
        MarchManager.createBuilder("COMIC_COMMENT_DETAIL").setContext(context).putAll(bundle).build().run();
    }

    public void showShareDialog(String commentItem, @NonNull CommonShareBean shareBean, FragmentActivity activity) {
        MarchManager.RequestBuilder shareBuilder = MarchManager.createRequest("ShareComponent", activity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        shareBuilder.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
        shareBuilder.putString("EXTRA_APPEND_SHARE_ITEM", commentItem);
        shareBuilder.build().run();
    }

    public void openVideoPlayer(int fromType, @NonNull FeedModel feedModel) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putSerializable("FEED_CONTENT", feedModel);
        bundle.putInt("ORIGIN_FROM", fromType);
        MarchManager.RequestBuilder marchBuilder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        marchBuilder.setContext(context);
        marchBuilder.putAll(bundle);
        marchBuilder.build().run();
    }

    public void deleteCacheFeed(PrePublishBean bean) {
        // The removal is broadcast on the EventBus as event 9 before the publish component is
        // asked to delete the cached draft by its feed id and status.
        EventBus.getDefault().post(new EventMessage(9, new PublishItem(3, bean)));
        MarchManager.RequestBuilder builder = MarchManager.createRequest("FeedPublishComponent", context, "ACTION_DELETE_CACHE_FEED");
        builder.putLong("FEED_ID", bean.feedId);
        builder.putInt("FEED_STATU", bean.getFeedStatu());
        builder.build().execute();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Releases any like or unlike still in flight so its callbacks cannot reach a detached
        // view.
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(unlikeDisposable);
    }
}
