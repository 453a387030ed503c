/*
 * Loads a comment-related cloud configuration when the controller is constructed and exposes two
 * of its switches. The request runs on an IO thread; on the main thread a result is stored in
 * cloudConfig and handed to the host, and a failure also notifies the host with whatever config is
 * stored, null unless an earlier request succeeded. Both switch getters return false while no
 * config is stored.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.api.CloudConfigApi;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.videocomponent.iface.VideoComponentHost;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CommentCloudController extends BaseVideoController{
    CloudConfigApi cloudConfigApi;
    /**
     * Set true once the request ends in any way, success or failure.
     */
    boolean dataLoaded;
    Disposable disposable;
    /**
     * Null until a response arrives; the getters treat null as disabled.
     */
    CloudConfigBean cloudConfig;

    public CommentCloudController(Context context, VideoComponentHost host) {
        super(context, host);
        cloudConfigApi = ApiFactory.create(CloudConfigApi.class, ApiConfig.getBaseUrl());
        // Starts the request right away, so the host may be notified soon after construction.
        requestCloudConfig();
    }

    public boolean isContentDisplayEnabled(){
        if(cloudConfig == null) return false;
        return cloudConfig.isContentDisplayEnable();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        RxHelper.dispose(disposable);
    }

    public boolean isFakeWriteEnabled(){
        if(cloudConfig == null) return false;
        return cloudConfig.isFakeWriteEnable();
    }

    void requestCloudConfig(){
        // A request is still in flight
        if(RxHelper.isActive(disposable)){
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("business","comment_acgn");
        map.put("is_iqiyi", "true");
        map.put("qypid", "QYPID_PLACEHOLDER");
        // Network work runs on the IO scheduler and callbacks on the main thread, which is where
        // the fields are written.
        AcgHttpUtil.unwrapResponse(cloudConfigApi.fetchContentConfig(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the isActive check above rejects a second request while this one
                        // runs.
                        disposable = d;
                    }

                    @Override
                    public void onNext(CloudConfigBean cloudConfigBean) {
                        cloudConfig = cloudConfigBean;
                        if(host != null){
                            host.onCloudConfigLoaded(cloudConfig);
                        }
                        dataLoaded = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(host != null){
                            // The host is told even on failure so it is not left waiting; it
                            // receives the stored config, possibly null.
                            host.onCloudConfigLoaded(cloudConfig);
                        }
                        // Disposing on a terminal event lets isActive report false, so
                        // requestCloudConfig can run again.
                        RxHelper.dispose(disposable);
                        dataLoaded = true;
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(disposable);
                        dataLoaded = true;
                    }
                });
    }
}
