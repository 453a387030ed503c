/*
 * Presenter for the personal-center screen that issues DataLoaderApi requests and passes results
 * to its view, a PersonalCenterActivity. Each request is wrapped with bindAutoDispose() before
 * subscribing. BaseObserver subclasses route onNext and onError either to view.bindComicList or to
 * a ResultCallback supplied by the caller. Cloud configuration comes through a CloudConfigManager
 * that is obtained lazily and held in one field. release() disposes that manager and clears the
 * field, so a later loadPageData fetches the instance again.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.CommunityServerBean;

import java.util.Map;

public class PersonalCenterPresenter extends AcgBaseMvpModulePresenter<PersonalCenterActivity> {

    /**
     * Null until the first loadPageData call, and null again after release().
     */
    private CloudConfigManager dataLoader;

    public PersonalCenterPresenter(Context mContext) {
        super(mContext);
    }

    public void release() {
        if (dataLoader != null) {
            dataLoader.dispose();
            dataLoader = null;
        }
    }

    public void reportSixParams(String pingbackText, String act, String rt, String bstp, String jsonParam, String testcode) {
    }

    public void reportFiveParams(String pingbackText, String block, String rseat, String rpage, String s) {
    }

    public void reportMap(Map<String,String> eventMap) {
    }


    public void loadComicList(String userId, int offset,int defaultCount){
        // Offset and count go to the API as strings, and the count is one more than requested:
        // offset 40 with defaultCount 20 sends "40" and "21".
        DataLoaderApi.queryComicListByProfileId(userId,offset + "",defaultCount + 1 + "")
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<ComicList>() {
                    @Override
                    public void onNext(ComicList comicList) {
                        view.bindComicList(comicList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load still calls bindComicList, with null, so the view must
                        // treat null as the failure case; super.onError runs first.
                        super.onError(e);
                        view.bindComicList(null);
                    }
                });
    }

    public void queryCommunityStatus(String authorId, final ResultCallback<CommunityServerBean> callback) {
        // Sends a follow request for authorId. The Boolean result is not inspected, so any emitted
        // value counts as success and yields a newly constructed CommunityServerBean.
        DataLoaderApi.followUser(authorId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        if (null != callback) {
                            callback.onSuccess(new CommunityServerBean());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != callback) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
    }

    public void queryCommunityServer(String authorId, final ResultCallback<CommunityServerBean> callback) {
        // Same callback handling as queryCommunityStatus but calls unfollowUser; with a null
        // callback the outcome is simply dropped.
        DataLoaderApi.unfollowUser(authorId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        if(null != callback) {
                            callback.onSuccess(new CommunityServerBean());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(null != callback) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
    }

    public void loadPageData(CloudConfigManager.CloudConfigCallback callback) {
        if (dataLoader == null) {
            dataLoader = CloudConfigManager.getInstance();
        }
        dataLoader.requestCloudConfig(callback, false);
    }

    /**
     * onError receives Throwable.getMessage(), which can be null for exceptions that have no
     * message.
     */
    public interface ResultCallback<T>{
        void onSuccess(T listing);
        void onError(String msg);
    }

}
