/*
 * Fetches the player's remote configuration once, at construction, and applies it to the player.
 * loadCloudConfig sends fixed query parameters through CloudConfigApi on an IO thread. On the main
 * thread it stores the result in config and passes it to videoPlayer.applyPlayerCloudConfig. On
 * error the player still receives config, which is null unless an earlier fetch succeeded. The two
 * getters report false until a config has arrived.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.api.CloudConfigApi;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class CloudConfigComponent extends AbstractVideoComponent {

    /**
     * Becomes true on success, on error and on completion, so it means the request finished, not
     * that it succeeded.
     */
    boolean loaded;

    CloudConfigBean config;

    Disposable disposable;

    CloudConfigApi api;

    public CloudConfigComponent(Context context, VideoPlayerCallback videoPlayer) {
        super(context, videoPlayer);

        api = ApiFactory.createService(CloudConfigApi.class, ApiConfig.getBaseUrl());

        loadCloudConfig();
    }

    void loadCloudConfig() {
        // If a request is still in flight, a repeat call does nothing.
        if (RxHelper.isActive(disposable)) return;

        // The same three fixed parameter values are sent with every request.
        HashMap<String, String> map = new HashMap<>();
        map.put("business", "comment_acgn");
        map.put("is_iqiyi", "true");
        map.put("qypid", "02023771010000000000");

        HttpTransformer.transform(api.fetchContentConfig(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(CloudConfigBean bean) {
                        // Each emitted bean replaces the previous one before it is applied.
                        config = bean;
                        if (videoPlayer != null) {
                            videoPlayer.applyPlayerCloudConfig(config);
                        }
                        loaded = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (videoPlayer != null) {
                            // Passes whatever config holds: null after a first-time failure,
                            // otherwise the last bean that was received.
                            videoPlayer.applyPlayerCloudConfig(config);
                        }
                        RxHelper.dispose(disposable);
                        loaded = true;
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(disposable);
                        loaded = true;
                    }
                });
    }

    public boolean isContentDisplayEnabled() {
        // Reports false until a bean arrives, and also after a fetch that failed first.
        if (config == null) return false;
        return config.isContentDisplayEnable();
    }

    public boolean isFakeWriteEnabled() {
        if (config == null) return false;
        return config.isFakeWriteEnable();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        RxHelper.dispose(disposable);
    }

    @Override
    public void onConfigurationChanged2(Configuration configuration) {

    }

}
