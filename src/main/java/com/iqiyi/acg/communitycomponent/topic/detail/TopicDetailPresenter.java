/*
 * Drives the topic detail screen: it loads one topic, turns it into a list for the view, and sends
 * follow or unfollow requests for it. Each request is tied to the presenter's lifecycle through
 * bindAutoDispose. Each result reaches the attached view only when view is non-null, so a response
 * that arrives after detach is dropped. Failures become view callbacks instead of being thrown:
 * follow and unfollow pass the raw Throwable, while detail loading passes a message and an error
 * code.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.content.Context;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicDetailData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailPresenter extends AcgBaseMvpModulePresenter<TopicDetailView> implements TopicDetailContract {

    /**
     * The context goes to the base presenter, which exposes it as the appContext used for the
     * error string in loadTopicDetail.
     */
    public TopicDetailPresenter(Context context) {
        super(context);
    }

    /**
     * Asks UserInfoHelper on every call; the login state is not cached here.
     */
    public boolean isLogin(){
        return UserInfoHelper.isLogin();
    }

    /**
     * Follows the topic; the second argument "1" selects follow, while unfollow sends "0" to the
     * same endpoint.
     */
    public void follow(long topicId) {
        // The returned TopicBean is never read; the arrival of any value is reported as a
        // successful follow.
        DataLoaderApi.updateTopicOperationStatus(String.valueOf(topicId), "1").as(this.<TopicBean>bindAutoDispose())
        .subscribe(new BaseObserver<TopicBean>() {
            @Override
            public void onNext(TopicBean topicBean) {
                // The view may already be detached when the response arrives, so each callback
                // checks it first.
                if (view != null) {
                    view.onFollowSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onFollowError(e);
                }
            }
        });
    }

    /**
     * Same call as follow with "0"; success and error go to the unfollow callbacks.
     */
    public void unfollow(long topicId) {
        // As with follow, the response body is ignored and only the arrival of a value counts as
        // success.
        DataLoaderApi.updateTopicOperationStatus(String.valueOf(topicId), "0").as(this.<TopicBean>bindAutoDispose())
                .subscribe(new BaseObserver<TopicBean>() {
                    @Override
                    public void onNext(TopicBean topicBean) {
                        if (view != null) {
                            view.onUnfollowSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onUnfollowError(e);
                        }
                    }
                });
    }

    /**
     * Returns the request unsubscribed and adds no schedulers or mapping of its own;
     * loadTopicDetail adds those before subscribing.
     */
    public Observable<TopicBean> getTopic(long topicId) {
        return DataLoaderApi.getRecommendTopic(String.valueOf(topicId));
    }

    public void share() {
        UserInfoHelper.login(appContext);
    }

    /**
     * Fetches the topic, wraps it for the view and delivers it; threads are switched by
     * RxHelper.ioToMainTransformer before the lifecycle binding is applied.
     */
    public void loadTopicDetail(long topicId) {
        getTopic(topicId)
                .map(new Function<TopicBean, List<TopicDetailData>>() {
                @Override
                public List<TopicDetailData> apply(TopicBean t) throws Exception {
                    // A new list is built on every call, so the view always gets a list and never
                    // null: a null bean yields an empty list, and a topic yields exactly one
                    // element.
                    List<TopicDetailData> datas = new ArrayList<>();
                    if (t != null) {
                        datas.add(new TopicDetailData(t));
                    }
                    return datas;
                }
        }).compose(RxHelper.<List<TopicDetailData>>ioToMainTransformer())
            .as(this.<List<TopicDetailData>>bindAutoDispose())
            .subscribe(new BaseObserver<List<TopicDetailData>>() {
                    @Override
                    public void onNext(List<TopicDetailData> topicDetailDatas) {
                        if (view != null) {
                            view.showTopicDetail(topicDetailDatas);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiException is forwarded with its own message and error code; any
                        // other Throwable falls back to the generic network-error string with the
                        // code ACG_NET_ERROR.
                        if (e instanceof ApiException) {
                            ApiException apiE = (ApiException) e;
                            if (view != null) {
                                view.showError(apiE.getMessage(), apiE.getErrorCode());
                            }
                        } else {
                            if (view != null) {
                                view.showError(appContext.getString(R.string.api_network_error),
                                        "ACG_NET_ERROR");
                            }
                        }
                    }
                });
    }

    public void trackEvent(String event, String eventParam){

    }

    public void onStop() {

    }

    public void onTopicChanged(long newTopicId) {

    }
}
