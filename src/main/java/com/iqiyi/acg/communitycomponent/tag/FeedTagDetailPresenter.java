/*
 * Drives the tag detail screen. loadTagDetail fetches one FeedTagBean by tag id through
 * CommunityApi and hands it to the attached FeedTagDetailView. The other methods pass
 * publish-cache queries and long-feed publishing to FeedPublishComponent through MarchManager. The
 * single disposable field blocks a second detail request while one runs, and lets detachView
 * cancel it so the view gets no callback after detaching.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class FeedTagDetailPresenter extends AcgBaseMvpModulePresenter<FeedTagDetailView> implements FeedTagDetailContract {
    private CommunityApi tagApi;
    private Context context;
    private Disposable disposable;

    public FeedTagDetailPresenter(Context context) {
        super(context);
        this.context = context;
        // The API service is built once per presenter with the default config and reused by every
        // loadTagDetail call.
        tagApi = ApiFactory.createService(CommunityApi.class, ApiConfig.getDefault());
    }

    public int getUnsuccessCacheCount(){
        // This is a synchronous cross-component call, and the cast assumes the component answers
        // with an Integer.
        return (Integer) MarchManager.createRequest("FeedPublishComponent", context, "ACTION_GET_CACHE_UNSCUUESS_COUNT")
                .build().executeAndGet();
    }
    public void logPublishCacheCount() {
        // When offline, only the error log line is written and the cache counts are not queried.
        if(!NetUtils.isNetworkAvailable(context)){
            AcgLog.error("FeedCacheManager",  FeedTagDetailPresenter.class.getName() + "    click public feed\n网络未连接", new Object[0]);
            return;
        }
        List<Integer> result = (List<Integer>) MarchManager.createRequest("FeedPublishComponent", context, "ACTION_GET_ALL_CACHE_COUNT")
                .build().executeAndGet();
        // The log labels index 1 of the returned list as the uploading count and index 2 as the
        // failed count; index 0 is not logged.
        AcgLog.error("FeedCacheManager",  FeedTagDetailPresenter.class.getName() + "    click public feed"
                + "   uploadingCount:" + result.get(1) + "    failCount:" + result.get(2), new Object[0]);

    }

    public void syncFeedCache(){
        UserInfoHelper.login(context);
    }

    public void onDetailReset() {

    }

    public void onTagChanged(String oldTag, String defaultTagTitle) {

    }

    public boolean isLogin(){
        return UserInfoHelper.isLogin();
    }

    public void loadTagDetail(String tagId){
        // While a request is in flight, repeat calls return at once, so rapid taps start only one
        // fetch.
        if(RxHelper.isActive(disposable)) {
            return;
        }

        Map<String, String> map = buildCommonParams(context);
        map.put("tagId", tagId);

        HttpTransformer.transform(tagApi.getTagDetail(map))
                .compose(TransformerFactory.<FeedTagBean>create())
                .subscribe(new Observer<FeedTagBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the handle here is what lets the isActive check and detachView
                        // see this request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(FeedTagBean feedTagBean) {
                        view.showTagDetail(feedTagBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadError(e);
                        // Disposing on both error and completion marks the request finished, so
                        // the next loadTagDetail call is allowed to run.
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(disposable);
                    }
                });
    }

    public void publishLongFeed(FeedTagBean tagBean){
        Bundle bundle = new Bundle();
        // The tag presets are added only when the bean exists and both its id and title are
        // non-empty; otherwise an empty bundle is sent and publishing starts with no tag.
        if(tagBean != null && !TextUtils.isEmpty(tagBean.getTagId()) && !TextUtils.isEmpty(tagBean.getTitle())) {
            bundle.putString("TAG_ID", tagBean.getTagId());
            bundle.putString("TAG_TITLE", tagBean.getTitle());
        }

        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("FeedPublishComponent", context, "ACTION_LONG_FEED_PUBLISH");
        requestBuilder.putAll(bundle);
        requestBuilder.build().execute();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels a running detail fetch so no callback reaches the detached view.
        RxHelper.dispose(disposable);
    }
}
