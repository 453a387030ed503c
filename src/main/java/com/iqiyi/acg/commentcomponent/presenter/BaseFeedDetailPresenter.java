/*
 * Presenter behind a comment detail page: it pages a comment list, sends like, cancel-like,
 * comment and action requests through one CommentActionRepository, and opens other pages or
 * components through MarchManager, ActivityLauncher or an explicit intent. Results reach the
 * attached CommentDetailView, and each callback that touches the view checks it for null first.
 * Each tracked disposable doubles as an in-flight guard, so a second call of the same kind while
 * one is active is dropped rather than queued. The list state (pageNo, hotDetail, commentDetail)
 * carries over between calls of loadComments, and detachView disposes the three tracked
 * subscriptions.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.CommentChildListActivity;
import com.iqiyi.acg.commentcomponent.activity.CommentDetailView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.comment.CommentActionRepository;
import com.iqiyi.dataloader.config.CloudConfigManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class BaseFeedDetailPresenter extends AcgBaseMvpModulePresenter<CommentDetailView> implements FeedDetailContract {

    /**
     * Next page number to request. A refresh resets it to 1 and each delivered page advances it,
     * but an error leaves it unchanged so a retry asks for the same page.
     */
    private int pageNo = 1;

    /**
     * Set at construction; it decides whether a like also triggers the like-feeds task, and it is
     * forwarded to the child comment page.
     */
    private boolean isCommunity;
    /**
     * Hot comments, fetched once with the first page and then reused by every later load,
     * refreshes included, since nothing here clears it.
     */
    private CommentDetailModel hotDetail;
    /**
     * Accumulated comment list: replaced when page 1 arrives and appended to for later pages; its
     * end flag stops further paging.
     */
    private CommentDetailModel commentDetail;

    /**
     * These track the in-flight list, like and follow requests; while one is active, a new call of
     * the same kind returns early.
     */
    private Disposable listDisposable;
    private Disposable likeDisposable;

    private Disposable actionDisposable;

    /**
     * One instance per presenter, created in the constructor and shared by the request methods
     * below.
     */
    CommentActionRepository repository;

    /**
     * Delegates with a null id.
     */
    public BaseFeedDetailPresenter(Context appContext, boolean isCommunity) {
        this(appContext, null, isCommunity);
    }

    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    public BaseFeedDetailPresenter(Context appContext, String id, boolean isCommunity) {
        super(appContext, id, null);
        this.appContext = appContext;
        this.isCommunity = isCommunity;
        repository = new CommentActionRepository();
    }

    public void deleteComment(String id) {
        // Follows the user (the detail's follow button). Empty ids are ignored. A call made while
        // a follow is still in flight is dropped, not queued.
        if (TextUtils.isEmpty(id)) return;
        if (RxHelper.isActive(actionDisposable)) return;

        // Sends the query through queryLikeStatus and reports back with onFollowSuccess or
        // onFollowFailed for the same id; onSubscribe stores the subscription so the isActive
        // check above can see it.
        repository.queryLikeStatus(id).compose(TransformerFactory.create())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        actionDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean s) {
                        if(view != null)
                            view.onFollowSuccess(id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiNoDataException counts as success, so the view shows the follow
                        // just as in onNext.
                        if(e instanceof ApiNoDataException) {
                            if(view != null)
                                view.onFollowSuccess(id);
                        } else {
                            if(view != null)
                                view.onFollowFailed(id, e);
                        }
                        // Released on both terminal paths so the guard reopens for the next call.
                        RxHelper.dispose(actionDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(actionDisposable);
                    }
                });
    }

    /**
     * Sends the tag id and an action name in one bundle to the community component.
     */
    public void openFeedTagPage(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("feed_tag_id", tag);
        bundle.putString("action", "show_feed_tag_detail_page");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        builder.setContext(appContext);
        builder.putAll(bundle);
        builder.build().run();
    }

    public void openUserCenter(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        ActivityLauncher.launch(appContext, "personal_center", bundle);
    }

    /**
     * Enqueues the task-list request; the listener ignores the response, so nothing comes back to
     * the view.
     */
    public void getUserTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
            }
        });
    }

    public void login() {
        UserInfoHelper.login(appContext);
    }

    /**
     * Reports a like to the task component under the BEHAVIOR_LIKE_5_FEEDS trigger; the response
     * is ignored.
     */
    protected void triggerLikeTask() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
            }
        });
    }

    /**
     * Routes a follow behaviour for uid to the task component. The callback shows the
     * follow-success toast only when it reports a not-logged-in, unsucceeded result for this
     * behaviour type, compared ignoring case.
     */
    public void followUser(String uid) {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                uid,
                "BEHAVIOR_FOLLOW_USER",
                ((callId, behaviorType, isLogin, succeeded) -> {
                    if(!isLogin && !succeeded && "BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behaviorType)) {
                        ToastUtils2.showToast(appContext, R.string.community_feed_follow_success);
                    }
                }));
    }


    /**
     * Loads one page of 20 comments for refId together with the hot list, zipped so both arrive in
     * one onNext. Example: loadComments(id, true) fetches hot plus page 1, caches hot and sets
     * pageNo to 2; loadComments(id, false) then fetches page 2 with the cached hot list, appends
     * it and sets pageNo to 3. Once the list is marked ended, a non-refresh call only tells the
     * view (pageNo, false) and stops.
     */
    public void loadComments(String refId, boolean refresh) {

        if(refresh) {
            pageNo = 1;
        } else {
            if(commentDetail != null && commentDetail.isIsEnd()) {
                if(view != null)
                    view.onItemStateChanged(pageNo, false);
                RxHelper.dispose(listDisposable);
                return;
            }
        }
        // Checked after the end check, so an ended list still notifies the view even while a
        // request is in flight; any other overlapping call is dropped.
        if (RxHelper.isActive(listDisposable)) return;

        final int pageSize = 20;
        // Once hotDetail is cached, Observable.just replays it instead of making a second network
        // call.
        Observable<CommentDetailModel> firstPageObservable = (hotDetail == null) ? repository.loadCommentDetail(refId, pageSize) : Observable.just(hotDetail);
        Observable<CommentDetailModel> pageObservable = repository.loadCommentPage(refId, pageNo, pageSize);

        Observable.zip(firstPageObservable, pageObservable, new BiFunction<CommentDetailModel, CommentDetailModel, Pair<CommentDetailModel, CommentDetailModel>>() {
            @Override
            public Pair<CommentDetailModel, CommentDetailModel> apply(CommentDetailModel hotDetailModel, CommentDetailModel commentDetailModel) throws Exception {
                return new Pair<>(hotDetailModel, commentDetailModel);
            }
        }).compose(TransformerFactory.create()).subscribe(new Observer<Pair<CommentDetailModel, CommentDetailModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                listDisposable = d;
            }

            @Override
            public void onNext(Pair<CommentDetailModel, CommentDetailModel> s) {
                // Page 1 replaces the list outright, even with null. Later pages append to it,
                // creating an empty holder if none exists yet, and take that page's end flag.
                if(pageNo == 1) {
                    commentDetail = s.second;
                } else {
                    if(commentDetail == null) {
                        commentDetail = new CommentDetailModel();
                        commentDetail.setContentList(new ArrayList<>());
                    }
                    if (s != null && s.second != null && s.second.getContentList() != null) {
                        commentDetail.getContentList().addAll(s.second.getContentList());
                        commentDetail.setIsEnd(s.second.isIsEnd());
                    }
                }

                // The view is notified only when both blocks exist; pageNo still advances below
                // even when this is skipped.
                if(view != null && s != null && s.first != null && commentDetail != null) {
                    // First delivery only: the hot block and each non-null item in it are flagged
                    // hot before caching, so the flags are set once.
                    if (hotDetail == null) {
                        s.first.setHot(true);
                        if (s.first.getContentList() != null) {
                            for (CommentDetailModel.ContentListBean content : s.first.getContentList()) {
                                if (content != null) {
                                    content.setHot(true);
                                }
                            }
                        }
                        hotDetail = s.first;
                    }
                    // The regular list is flagged non-hot on every delivery, and the view receives
                    // both blocks together.
                    commentDetail.setHot(false);
                    view.onCommentDetailLoaded(hotDetail, commentDetail);
                }

                pageNo++;
            }

            // pageNo is not advanced, so the next call requests the same page again.
            @Override
            public void onError(Throwable e) {
                if(view != null)
                    view.onItemStateChanged(pageNo, false);
                RxHelper.dispose(listDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(listDisposable);
            }
        });
    }

    /**
     * Disposing all three stops pending callbacks from reaching a detached view and reopens the
     * in-flight guards.
     */
    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(listDisposable);
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(actionDisposable);
    }

    public void onCommentUpdated(String targetId, String commentInfo) {

    }

    public void onProgressUpdated(String eid, long progress) {

    }

    public void onBlockClicked(String attachId) {

    }

    public void onShareResult(String s, String s1, String s2, String s3) {

    }

    public void cacheRequest(CloudConfigManager.CloudConfigCallback callback) {
        CloudConfigManager.getInstance().requestCloudConfig(callback, false);
    }

    /**
     * Snapshot of the logged-in user from UserInfoHelper; with no attached view, the bean comes
     * back with nothing set.
     */
    public CommentDetailModel.ContentListBean.UserInfoBean buildCurrentUserInfo() {
        CommentDetailModel.ContentListBean.UserInfoBean userInfo = new CommentDetailModel.ContentListBean.UserInfoBean();

        if(view != null) {
            userInfo.setUid(UserInfoHelper.getUserId());
            userInfo.setNickName(UserInfoHelper.getUserName());
            userInfo.setIcon(UserInfoHelper.getUserIcon());

            userInfo.setIconFrameId(UserInfoHelper.getIconFrameId());
            userInfo.setIconFrameUrl(UserInfoHelper.getIconFrameUrl());
            userInfo.setMonthlyMember(UserInfoHelper.isFun());
            userInfo.setUserLevel(UserInfoHelper.getLevel());
        }
        return userInfo;
    }

    public String getCurrentUserId() {
        return UserInfoHelper.getUserId();
    }

    public void likeComment(String commentId, String type, String feedId) {
        // Empty ids and calls made while a like is pending are ignored.
        if (TextUtils.isEmpty(commentId)) return;
        if (RxHelper.isActive(likeDisposable)) return;

        repository.sendLike(commentId, type, feedId).subscribe(new BaseObserver<LikeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                likeDisposable = d;
            }

            // On success the like-feeds task fires only for an attached view in community mode,
            // while the community-likes behaviour is reported every time, keyed by the context's
            // simple class name.
            @Override
            public void onNext(LikeBean s) {
                if(view != null && isCommunity) {
                    triggerLikeTask();
                }
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                        appContext.getClass().getSimpleName(),
                        "BEHAVIOR_COMMUNITY_5_LIKES",
                        null);
            }

            @Override
            public void onError(Throwable e) {
                RxHelper.dispose(likeDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(likeDisposable);
            }
        });
    }

    /** Takes a comment's like off (the page has already shown it off); the answer is not awaited. */
    public void cancelLikeComment(String commentId, String type, String toUid) {
        if (TextUtils.isEmpty(commentId)) return;
        // Subscribes with an observer that does nothing. The subscription is not tracked, so it is
        // neither guarded nor disposed in detachView.
        repository.cancelLike(commentId, type, toUid).subscribe(new Observer<LikeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LikeBean likeBean) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Passes straight through; the caller's listener receives the outcome.
     */
    public void replyToComment(String content, String targetId, String replyToId, String type, CommentDetailModel.ContentListBean currentUser, CommentActionRepository.CommentActionListener actionListener) {
        repository.sendComment(content, targetId, replyToId, type, currentUser, actionListener);
    }

    /**
     * Forwards the target id to the repository's deleteComment; the outcome goes to
     * actionListener.
     */
    public void reportComment(String targetId, CommentActionRepository.CommentActionListener actionListener) {
        repository.deleteComment(targetId, actionListener);
    }

    /**
     * Forwards the same three arguments to repository.likeFeed; no result is returned.
     */
    public void sendCommentAction(String targetId, String type, String extra) {
        repository.likeFeed(targetId, type, extra);
    }

    /**
     * Opens the child comment list. The parent is serialised into a bundle that is itself stored
     * under PARENT_COMMENT, so the receiver must unwrap two levels.
     */
    public void openChildComments(CommentDetailModel.ContentListBean parent) {
        Intent intent = new Intent(appContext, CommentChildListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("COMMENT_OBJECT", parent);
        bundle.putBoolean("IS_COMMUNITY", isCommunity);
        intent.putExtra("PARENT_COMMENT", bundle);
        appContext.startActivity(intent);
    }

    /**
     * Opens the photo browser at position out of total. The list is copied into an ArrayList
     * because putParcelableArrayList requires one; a null contentBeans would throw at that copy.
     */
    public void openPhotoBrowser(List<FeedContentsBean> contentBeans, String feedId, int position, int total, FeedModel feedModel) {
        Bundle bundle = new Bundle();

        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", false);
        bundle.putInt("CONTENT_TOTAL", total);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(contentBeans));
        bundle.putSerializable("CONTENT_FEED_MODEL", feedModel);

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        builder.setContext(appContext);
        builder.putAll(bundle);
        builder.build().execute();
    }

}
