/*
 * Fetches the videos related to an album and delivers them to a VideoView. The request runs on the
 * io scheduler. Its JSON result is cached under VideoCacheKeys.videoRelatedKey plus the album id,
 * and the list reaches the callback on the main thread. Only one request is tracked at a time:
 * requestDisposable is captured in onSubscribe and disposed before each new call. The constructor
 * builds the history and collection DAOs and the Retrofit service.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.userinfo.CollectionDao;
import com.iqiyi.acg.runtime.userinfo.HistoryDao;
import com.iqiyi.dataloader.apis.NumberFormatter;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailModel;
import com.iqiyi.dataloader.cache2.VideoCacheKeys;
import com.iqiyi.dataloader.providers.video.VideoView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class VideoPageProvider extends AcgBaseMvpModulePresenter {

    Context context;
    /**
     * Holds the current subscription; it is set in onSubscribe and cleared on error or completion.
     */
    private Disposable requestDisposable;
    private List<RelatedVideosBean> relatedVideos;
    private boolean loading;
    NumberFormatter videoApi;
    private HistoryDao videoCache; // the play history look-up (VideoCache stood for it)
    private CollectionDao listCache; // the collection look-up (ListCache stood for it)


    public VideoPageProvider(Context context) {
        super(context);
        this.context = context;
        // Both DAOs are built on the comic cache DAO from CartoonDatabaseManager.
        if (videoCache == null) {
            videoCache = new HistoryDao(CartoonDatabaseManager.getInstance().getComicCacheDao());
        }
        if(listCache == null) {
            listCache = new CollectionDao(CartoonDatabaseManager.getInstance().getComicCacheDao());
        }
        // The Retrofit service targets the configured base URL and is used synchronously inside
        // the observable.
        videoApi = ApiFactory.createService(NumberFormatter.class, ApiConfig.getBaseUrl());
    }


    public void clearRelatedVideos() {
        relatedVideos = new ArrayList<>();
    }

    public void requestRelatedVideos(final String albumId, final VideoView callback) {
        // callback must be non-null here; an empty or null albumId reports an error at once
        // without any request.
        if (TextUtils.isEmpty(albumId)) {
            callback.showError(new Throwable("no more data"));
            return;
        }

        // Cancels any request still in flight, so only the latest album's result reaches a
        // callback.
        RxHelper.dispose(requestDisposable);

        Observable.create(new ObservableOnSubscribe<List<RelatedVideosBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedVideosBean>> emitter) throws Exception {
                Response<VideoDetailModel<List<RelatedVideosBean>>> response = null;
                try {
                    // When buildCommonParams returns null, the request is sent with a null map and
                    // no albumId.
                    HashMap<String, String> params = buildCommonParams(context);
                    if (params != null) {
                        params.put("albumId", albumId);
                    }
                    // execute() blocks, which is acceptable because subscribeOn below moves this
                    // work to the io scheduler.
                    response = videoApi.getRelatedVideos(params).execute();

                } catch (Exception e) {
                    // Network exceptions are logged and turned into a null response, so they take
                    // the same error path as a bad reply.
                    AcgLog.logNetMessage(e.getMessage());
                    response = null;
                }

                // Success needs HTTP 200, a body, body code "A00000" and non-null data; any other
                // case emits an error.
                if (response == null || response.code() != 200 || response.body() == null || !TextUtils.equals(response.body().code, "A00000") || response.body().data == null) {
                    // tryOnError does not throw or report to RxJavaPlugins when the downstream has
                    // already been disposed.
                    emitter.tryOnError(new Throwable("数据异常~"));
                    loading = false;
                } else {
                    emitter.onNext(response.body().data);
                }
                // After an error the emitter is already terminated, so this onComplete is ignored.
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<List<RelatedVideosBean>>() {
            @Override
            public void accept(List<RelatedVideosBean> videoDetailModel) throws Exception {
                // Runs on the io thread before observeOn, so the cache write stays off the main
                // thread.
                if(videoDetailModel != null) {
                    ApiFactory.getCache().put(VideoCacheKeys.videoRelatedKey + albumId, JsonUtils.toJson(videoDetailModel));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RelatedVideosBean>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored so that a later request, or this one's error or completion, can
                        // dispose it.
                        requestDisposable = disposable;
                    }

                    @Override
                    public void onNext(List<RelatedVideosBean> data) {
                        AcgLog.logNetMessage("RelatedVideosBean: provider" + data.toString());
                        if (relatedVideos == null) {
                            relatedVideos = new ArrayList<>();
                        }
                        if (callback != null) {
                            callback.onRelatedVideos(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog.logNetMessage("RelatedVideosBean: provider" + e.getLocalizedMessage());
                        loading = false;
                        if (callback != null) {
                            callback.showError(e);
                        }
                        // Disposing and nulling the field makes the dispose at the start of the
                        // next request a no-op.
                        RxHelper.dispose(requestDisposable);
                        requestDisposable = null;
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(requestDisposable);
                        requestDisposable = null;
                    }
                });
    }


    public void trackEvent(String category, String action, String window, String block) {
    }

    public void trackClick(String category, String action, String window, String block) {
    }

    public void trackParams(HashMap<String, String> map) {
    }
}
