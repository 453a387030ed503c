/*
 * Loads a user's personal-center lists (posted feeds, liked feeds and comments) a page of 20 at a
 * time, and forwards like, unlike, delete and navigation actions to the data and routing layers.
 * All three list loaders share one page counter: a refresh resets it to 1, and each successful
 * page advances it. Results and failures reach the attached PersonalCenterView only through the
 * observers' callbacks. Feeds kept by the feed-publish component are merged into a refresh, shown
 * as a fallback when loading fails, and removed when a feed is deleted.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.dataloader.apis.CommunityApi2;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AbsPCFragmentPresenter extends AcgBaseMvpModulePresenter<PersonalCenterView> {
    /**
     * Built once per presenter with the configured base URL; only loadComments uses it directly.
     */
    protected CommunityApi2 commentApi = ApiFactory.createService(CommunityApi2.class, ApiConfig.getBaseUrl());
    /**
     * One counter for feeds, likes and comments alike. For example, a refresh requests page 1 and
     * a success sets it to 2, so the next non-refresh call asks for page 2. Switching lists
     * without refresh therefore continues from the other list's page.
     */
    private int pageNum = 1;
    /**
     * Holds only the in-flight comments request, which loadComments, its terminal callbacks and
     * detachView dispose; other requests are tied to the view through bindAutoDispose instead.
     */
    private Disposable disposable;

    public AbsPCFragmentPresenter(Context context) {
        super(context);
    }

    public void loadFeeds(final String userId, final boolean refresh) {
        // Resetting before the request means the page number read just below is 1 on refresh.
        if (refresh) {
            pageNum = 1;
        }
        DataLoaderApi.queryUserFeedList(userId, String.valueOf(20),
                String.valueOf(pageNum))
                .map(new Function<PersonalFeedBean, PersonalFeedBean>() {
                    @Override
                    public PersonalFeedBean apply(PersonalFeedBean originBean) throws Exception {
                        // on refresh, prepend this user's locally cached feeds
                        if (refresh && originBean != null) {
                            List<FeedModel> cachedFeedModels = getCachedFeeds();
                            if (!CollectionUtils.isEmpty(cachedFeedModels)) {
                                // The merge needs a list to insert into, even when the server
                                // returned no feeds.
                                if (originBean.feeds == null)
                                    originBean.feeds = new ArrayList<>();
                                for (int i = 0; i < cachedFeedModels.size(); i++) {
                                    FeedModel feedModel = cachedFeedModels.get(i);
                                    // Skips entries already in the server list (by
                                    // FeedModel.equals) and entries owned by another user; "" +
                                    // userId turns a null id into "null", which no uid equals.
                                    if (feedModel != null && !originBean.feeds.contains(feedModel)
                                            && !TextUtils.isEmpty(feedModel.getUid())
                                            && feedModel.getUid().equals("" + userId)) {
                                        // Inserting each match at index 0 reverses the cache order
                                        // and places it ahead of server items: cached [A, B] over
                                        // server [S] gives [B, A, S].
                                        originBean.feeds.add(0, feedModel);
                                    }
                                }
                            }
                        }
                        return originBean;
                    }
                })
                .compose(RxHelper.ioToMainTransformer())
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<PersonalFeedBean>() {
                    @Override
                    public void onNext(PersonalFeedBean personalFeedBean) {
                        // The counter advances only after a page arrives, so a failed load retries
                        // the same page.
                        pageNum ++;
                        if (view != null) {
                            view.showFeeds(refresh, personalFeedBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The fallback is only useful with a view to show it, so nothing more
                        // happens once detached.
                        if (view == null) return;
                        // fall back to this user's locally cached feeds
                        List<FeedModel> data = new ArrayList<>();
                        List<FeedModel> cachedFeedModels = getCachedFeeds();
                        if (cachedFeedModels != null && cachedFeedModels.size() > 0) {
                            for (int i = 0; i < cachedFeedModels.size(); i++) {
                                FeedModel feedModel = cachedFeedModels.get(i);
                                if (feedModel != null
                                        && !TextUtils.isEmpty(feedModel.getUid())
                                        && feedModel.getUid().equals("" + userId)) {
                                    // Same owner filter as the refresh merge, also reversing
                                    // order, but without checking for duplicates since there is no
                                    // server list.
                                    data.add(0, feedModel);
                                }
                            }
                        }
                        if (data.size() > 0) {
                            PersonalFeedBean personalFeedBean = new PersonalFeedBean();
                            personalFeedBean.feeds = data;
                            // Marked as the end with total 0, so the view does not ask for further
                            // pages of cached-only content.
                            personalFeedBean.isEnd = true;
                            personalFeedBean.total = 0;
                            view.showFeeds(refresh, personalFeedBean);
                        } else {
                            // The view sees the error only when no cached feed matches this user.
                            view.onLoadError(refresh, e);
                        }
                    }
                });
    }

    public void loadLikedFeeds(final String userId, final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        }
        // Same paging as loadFeeds, but with no cache merge or fallback and no scheduler
        // transformer applied here.
        DataLoaderApi.queryUserLikeFeedList(userId, String.valueOf(20),
                String.valueOf(pageNum))
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<PersonalLikeBean>() {
                    @Override
                    public void onNext(PersonalLikeBean personalLikeBean) {
                        pageNum ++;
                        if (view != null) {
                            view.showLikes(refresh, personalLikeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onLoadError(refresh, e);
                        }
                    }
                });
    }

    public void deleteComment(final String id) {
        DataLoaderApi.followUser(id)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.onNoticeReceived(id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An ApiNoDataException is handled like success, so an empty server reply
                        // still reports the id as done; other errors go to onLikeError.
                        if (e instanceof ApiNoDataException) {
                            view.onNoticeReceived(id);
                        } else {
                            view.onLikeError(id, e);
                        }
                    }
                });
    }

    public void openPersonalCenter(String userId) {
        Bundle bundle = new Bundle();
        // The launched page reads the user under the "user_id" key.
        bundle.putString("user_id", userId);
        ActivityLauncher.launch(appContext, "personal_center", bundle);
    }

    public String getUserId() {
        // Returns "0" for a logged-out user rather than null or empty, so callers always have a
        // value to send.
        return TextUtils.isEmpty(UserInfoHelper.getUserId()) ? "0" : UserInfoHelper.getUserId();
    }

    public void goToLogin() {
        UserInfoHelper.login(appContext);
    }

    public void likeComment(int id, boolean isLiked) {
        DataLoaderApi.queryNewSVipStatus(String.valueOf(id), isLiked ? "1" : "0")
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    public void loadComments(final String userId, final boolean refresh) {
        // Cancels any earlier comments request first, so a stale page cannot arrive after a newer
        // one and bump pageNum twice.
        RxHelper.dispose(disposable);
        if (refresh) {
            pageNum = 1;
        }
        // Common request parameters come first; profileId, pageNum and pageSize are then added or
        // overwritten on that map.
        Map<String, String> params = buildCommonParams(appContext);
        params.put("profileId", userId);
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "20");

        HttpTransformer.transform(commentApi.getPersonalCommentInfo(params))
                .map(new Function<PersonalCommentBean, PersonalCommentBean>() {
                    @Override
                    public PersonalCommentBean apply(PersonalCommentBean personalCommentBean) throws Exception {
                        // A null contentList makes the loop below throw, and the exception reaches
                        // onError through map.
                        List<CommentedFeedBean> source = personalCommentBean.contentList;
                        List<CommentedFeedBean> result = new ArrayList<>();
                        for (CommentedFeedBean row : source) {
                            // Keeps only rows with status 0; the view receives the filtered list
                            // in place of the server's.
                            if (row.status == 0) {
                                result.add(row);
                            }
                        }
                        personalCommentBean.contentList = result;
                        return personalCommentBean;
                    }
                })
                .compose(TransformerFactory.<PersonalCommentBean>create())
                .subscribe(new Observer<PersonalCommentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the next loadComments, the terminal callbacks and detachView
                        // can cancel this request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(PersonalCommentBean data) {
                        pageNum ++;
                        if (view != null) {
                            view.showComments(refresh, data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view check still applies because this observer has no auto-dispose
                        // binding to the view.
                        RxHelper.dispose(disposable);
                        if (view != null) {
                            view.onLoadError(refresh, e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(disposable);
                    }
                });
    }

    public void deleteFeed(final String feedId) {
        PrePublishBean feed = new PrePublishBean();
        // The cache entry is built with status 3 and the numeric id; removeCachedFeed sends both
        // on.
        feed.setUploadStatu(3);
        try {
            // A non-numeric id is swallowed, leaving feedId at the bean's default, and the cache
            // removal still runs.
            feed.feedId = Long.parseLong(feedId);
        } catch(Exception e) {

        }
        // Local removal happens before and regardless of the server result, so a failed delete
        // leaves the feed gone from the cache.
        removeCachedFeed(feed);

        // A logged-out user sends "0" as the uid.
        final String uid = getUserId();
        DataLoaderApi.deleteFeed(uid, feedId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<FeedModel>() {
                    @Override
                    public void onNext(FeedModel feedModels) {
                        if (view != null) {
                            view.onEmptyState(feedId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Server errors show their own message; any other failure shows the
                            // generic network-error string.
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                view.onTagChanged(feedId, apiException.getMessage());
                            } else {
                                view.onTagChanged(feedId, appContext.getString(R.string.api_network_error));
                            }
                        }
                    }
                });
    }

    public void likeFeed(final String entityId, String ownerId) {
        // Like and unlike send the same arguments and differ only in the endpoint and the view
        // callback that receives the new total; neither overrides onError.
        DataLoaderApi.likeEntity(getUserId(), entityId, "FEED", ownerId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        if (view != null) {
                            view.onLikeChanged(entityId, likeBean.total);
                        }
                    }
                });
    }

    public void unlikeFeed(final String entityId, String ownerId) {
        DataLoaderApi.unlikeEntity(getUserId(), entityId, "FEED", ownerId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        if (view != null) {
                            view.onLikeCountChanged(entityId, likeBean.total);
                        }
                    }
                });
    }


    /**
     * The comment-detail component reads these bundle keys; scrollComment and autoReply are passed
     * through unchanged.
     */
    public void openFeedDetail(Context context, @NonNull String feedId, boolean scrollComment, boolean autoReply) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", scrollComment);
        bundle.putBoolean("AUTO_REPLY", autoReply);
        MarchManager.createBuilder("COMIC_COMMENT_DETAIL")
                .setContext(context)
                .putAll(bundle)
                .build().run();
    }

    /**
     * type is passed as an extra share item appended to the dialog's built-in items.
     */
    public void showShareDialog(String type, @NonNull CommonShareBean commonShareBean, FragmentActivity context) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", context,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        builder.putString("EXTRA_APPEND_SHARE_ITEM", type);
        builder.build().run();
    }

    private List<FeedModel> getCachedFeeds() {
        // Runs synchronously on the calling thread and returns the component's list as-is;
        // loadFeeds guards against it being empty or null.
        return MarchManager.createRequest("FeedPublishComponent",
                appContext,
                "ACTION_GET_CACHE_LIST")
                .build().<List<FeedModel>>executeAndGet();
    }

    void removeCachedFeed(PrePublishBean prePublishBean) {
        // Announces the removal on the EventBus as well, so subscribers can drop the item before
        // the cache component deletes it.
        EventBus.getDefault().post(new EventMessage(9,
                new PublishItem(3, prePublishBean)));
        MarchManager.RequestBuilder b = MarchManager.createRequest("FeedPublishComponent",
                appContext, "ACTION_DELETE_CACHE_FEED");
        // The cache is keyed by feed id together with the bean's feed status.
        b.putLong("FEED_ID", prePublishBean.feedId);
        b.putInt("FEED_STATU", prePublishBean.getFeedStatu());
        b.build().execute();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels a comments request still running after the view detaches, which bindAutoDispose
        // does not cover.
        RxHelper.dispose(disposable);
    }
}
