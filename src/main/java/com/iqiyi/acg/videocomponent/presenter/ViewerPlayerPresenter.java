/*
 * Sends like, unlike and delete-feed requests through a CommentFeedApi built once in the
 * constructor, and reports results either by posting EventBus messages or by calling the attached
 * ViewerPlayerView. Each request method stores its RxJava Disposable in its own field from
 * onSubscribe. That field blocks a repeat call at the top of the method, and it is disposed on
 * completion, on error and in detachView. A successful like can also fire a task-component
 * behavior trigger, when that was enabled at construction.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.dataloader.apis.CommentFeedApi;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.LikeBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ViewerPlayerPresenter extends AcgBaseMvpModulePresenter<ViewerPlayerPresenter.ViewerPlayerView> {

    /**
     * Set only in the constructor; when true, every successful like that arrives while a view is
     * attached calls triggerLikeFiveFeedsTask.
     */
    private boolean triggerTaskEnabled;
    private Context viewContext;
    /**
     * Created by ApiFactory in the constructor against ApiConfig's base URL and shared by the
     * like, unlike and delete requests.
     */
    private CommentFeedApi interactionApi;
    private Disposable pageDisposable;
    private Disposable sendDisposable;
    private Disposable deleteDisposable;
    private Disposable refreshDisposable;
    private Disposable fetchDisposable;
    /**
     * Holds the current like subscription; it is assigned in onSubscribe and checked by likeFeed
     * so a second like cannot start while RxHelper reports this one active.
     */
    private Disposable likeDisposable;
    private Disposable followDisposable;
    private Disposable unlikeDisposable;

    public ViewerPlayerPresenter(Context context, boolean triggerTaskEnabled) {
        super(context, "animationif", null);
        this.viewContext = context;
        this.triggerTaskEnabled = triggerTaskEnabled;
        interactionApi = ApiFactory.createService(CommentFeedApi.class, ApiConfig.getBaseUrl());
    }

    /**
     * Fires two separate triggers: a router call that names the caller by the context's simple
     * class name with one behavior key, then a March request to the task component whose bundle
     * carries a different behavior key.
     */
    private void triggerLikeFiveFeedsTask() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(viewContext.getClass().getSimpleName(),
                "BEHAVIOR_COMMUNITY_5_LIKES", null);

        Bundle bundle = new Bundle();
        bundle.putString("ACTION",
                "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR",
                "BEHAVIOR_LIKE_5_FEEDS");
        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder
                ("ACG_TASK_COMPONENT");
        requestBuilder.setContext(viewContext);
        requestBuilder.putAll(bundle);
        // The listener's body is empty, so whatever the task component answers is dropped and
        // nothing reaches the view.
        requestBuilder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {

            }
        });
    }

    public void followUser(final String userToBeFollowed) {
        if (TextUtils.isEmpty(userToBeFollowed)) {
            return;
        }
        if (RxHelper.isActive(followDisposable)) {
            return;
        }
        HashMap<String, String> proMap = buildCommonParams(viewContext);
        proMap.put("followId", userToBeFollowed);
    }

    /**
     * entityType and toUid are not checked, so a null argument is stored in the HashMap as a null
     * value and sent as-is.
     */
    public void likeFeed(final String entityId,String entityType,String toUid) {
        if (TextUtils.isEmpty(entityId)) {
            return;
        }
        // Returns early while the previous like subscription is still reported active, so rapid
        // repeated taps start at most one request.
        if (RxHelper.isActive(likeDisposable)) {
            return;
        }
        HashMap<String, String> proMap = buildCommonParams(viewContext);
        // The map starts from buildCommonParams and gains the current user id plus the three
        // arguments; unlikeFeed builds the same shape.
        proMap.put("userId", UserInfoHelper.getUserId());
        proMap.put("entityType", entityType);
        proMap.put("toUid", toUid);
        proMap.put("entityId", entityId + "");
        HttpTransformer.transform(interactionApi.likeCommentResult(proMap))
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable here is what lets the isActive guard and
                        // detachView see this request.
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        // The post happens even when no view is attached, so subscribers still
                        // receive code 22 with the entity id and the server's new like total after
                        // the screen is gone.
                        EventBus.getDefault().post(new EventMessage(22,
                                new DurationItem(entityId, likeBean.total)));
                        // The task trigger needs both an attached view and the constructor flag.
                        if (view != null) {
                            if (triggerTaskEnabled) {
                                triggerLikeFiveFeedsTask();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only ApiException failures reach the view, with true marking a like; any
                        // other error is dropped, apart from the dispose below.
                        if (e instanceof ApiException) {
                            ApiException ae = (ApiException) e;
                            if (view != null) {
                                view.onLikeFailed(true, ae);
                            }
                        }
                        // Disposing here clears the active state, which lets the next likeFeed
                        // call through.
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }
                });
    }

    /**
     * Follows likeFeed's pattern but calls unlikeComment, posts event code 23 and uses its own
     * disposable, so a like and an unlike can run at the same time; it never fires the task
     * trigger.
     */
    public void unlikeFeed(final String entityId,String entityType,String toUid) {
        if (TextUtils.isEmpty(entityId)) {
            return;
        }
        if (RxHelper.isActive(unlikeDisposable)) {
            return;
        }
        HashMap<String, String> proMap = buildCommonParams(viewContext);
        proMap.put("userId", UserInfoHelper.getUserId());
        proMap.put("entityType", entityType);
        proMap.put("toUid", toUid);
        proMap.put("entityId", entityId + "");
        HttpTransformer.transform(interactionApi.unlikeComment(proMap))
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        EventBus.getDefault().post(new EventMessage(23,
                                new DurationItem(entityId, likeBean.total)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException ae = (ApiException) e;
                            if (view != null) {
                                // false tells the view that the failed request was an unlike.
                                view.onLikeFailed(false, ae);
                            }
                        }
                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(unlikeDisposable);
                    }
                });
    }

    /**
     * Sends a DeleteFeedBody built from the current user id and the entity id as the request body,
     * with the common params passed alongside.
     */
    public void deleteFeed(final String entityId) {
        if (TextUtils.isEmpty(entityId)) {
            return;
        }
        if (RxHelper.isActive(deleteDisposable)) {
            return;
        }
        HashMap<String, String> proMap = buildCommonParams(viewContext);
        DeleteFeedBody body = new DeleteFeedBody(UserInfoHelper.getUserId(), entityId);

        HttpTransformer.transform(interactionApi.deleteFeed(body,proMap))
                .compose(TransformerFactory.<SendCommentlModel>create())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel result) {
                        if (view != null) {
                            view.onDeleteSucceeded(entityId);
                        }
                    }

                    // Unlike the like paths, every error here reaches the view, not only
                    // ApiException.
                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onDeleteFailed(entityId);
                        }
                        RxHelper.dispose(deleteDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(deleteDisposable);
                    }
                });
    }

    /**
     * Runs the base detach first, then disposes each stored subscription so pending responses no
     * longer drive callbacks or EventBus posts.
     */
    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(fetchDisposable);
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(pageDisposable);
        RxHelper.dispose(sendDisposable);
        RxHelper.dispose(deleteDisposable);
        RxHelper.dispose(refreshDisposable);
        RxHelper.dispose(followDisposable);
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(unlikeDisposable);
    }

    /**
     * Callbacks the presenter makes on its view; successful likes and unlikes are absent because
     * they go out over EventBus instead.
     */
    public interface ViewerPlayerView extends PresenterHost<BaseVideoPresenter> {

        void onLikeFailed(boolean isLike, ApiException e);

        void onDeleteFailed(String fid);

        void onDeleteSucceeded(String fid);
    }
}
