/*
 * Fetches a video's album detail over the network, caches it, and passes it to a VideoView.
 * requestDetail runs a blocking Retrofit call on an IO thread. It emits the data only on HTTP 200,
 * result code "A00000" and non-null data; anything else becomes an error. Each good result is
 * stored as JSON under the key that VideoDetailCache reads. loadVideoDetail then delivers the
 * result on the main thread, after merging preview episodes into the episode list and numbering
 * them. The disposable fields let a newer request or cancelRequests drop callbacks from an older
 * one.
 */
package com.iqiyi.dataloader.providers.video;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.VideoDetailApi;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.cache2.VideoCacheKeys;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class VideoNetWorkProvider extends AcgBaseMvpModulePresenter<VideoView> {
    private VideoDetailApi api;
    private Context context;
    private Disposable detailDisposable;
    private Disposable relatedDisposable;

    public VideoNetWorkProvider(Context context) {
        super(context, "", "");
        this.context = context;
        // The service is built once per provider and reused for every detail request. The album
        // detail is a fusion service endpoint (the video screens' VideoApi asks it there).
        api = ApiFactory.createService(VideoDetailApi.class, ApiConfig.getServiceUrl());
        attachView(null);
    }

    /**
     * Disposing the subscriptions stops any further onVideoDetail or error callbacks from reaching
     * the view.
     */
    public void cancelRequests() {
        if(detailDisposable != null && !detailDisposable.isDisposed()) {
            detailDisposable.dispose();
            detailDisposable = null;
        }
        if(relatedDisposable != null && !relatedDisposable.isDisposed()) {
            relatedDisposable.dispose();
            relatedDisposable = null;
        }
    }

    private Observable<VideoDetailBean> requestDetail(final String videoId) {
        return Observable.create(new ObservableOnSubscribe<VideoDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoDetailBean> emitter) throws Exception {
                Response response = null;
                try {
                    HashMap<String, String> params = buildCommonParams(context);
                    Call<ComicServerBean<VideoDetailBean>> call = api.getVideoDetail(params, videoId);
                    response = call.execute();
                } catch (Exception e) {
                    AcgLog.logNetMessage(e.getMessage());
                }
                if(response == null || response.code() != 200 || response.body() == null ||
                        !TextUtils.equals(((ComicServerBean) response.body()).code, "A00000")
                        || ((ComicServerBean) response.body()).data == null) {
                    emitter.onError(new Throwable("net"));
                } else {
                    emitter.onNext(((ComicServerBean<VideoDetailBean>) response.body()).data);
                }
                emitter.onComplete();
            }
        })
        .doOnNext(new Consumer<VideoDetailBean>() {
            @Override
            public void accept(final VideoDetailBean bean) throws Exception {
                if(bean == null) {
                    return;
                }
                // Caching happens in doOnNext on the IO thread, before the switch to the main
                // thread, so the entry is stored even when no view receives the bean.
                ApiFactory.getCache().put(VideoCacheKeys.videoDetailKey + videoId, JsonUtils.toJson(bean));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void attachView(VideoView v) {
        super.attachView(v);
    }

    /**
     * An empty id returns without disposing the running request. Otherwise the previous detail
     * subscription is disposed first, so only the latest request reaches the view.
     */
    public void loadVideoDetail(final String videoId, final boolean fillEpisodes, final VideoView view){
        if(TextUtils.isEmpty(videoId)) {
            return;
        }
        RxHelper.dispose(detailDisposable);
        requestDetail(videoId)
                .subscribe(new Observer<VideoDetailBean>() {
                    @Override
                    public void onNext(VideoDetailBean bean) {
                        // When fillEpisodes is false or the view is null, the request still runs
                        // and caches its result, but nothing is delivered.
                        if(fillEpisodes && view != null) {
                            if(bean != null) {
                                // Preview episodes are flagged and then appended after the regular
                                // ones, so regular episodes keep the lower positions.
                                if(bean.getPrevue_episode() != null && bean.getPrevue_episode().size() > 0) {
                                    if(bean.getEpisodes() == null) {
                                        bean.setEpisodes(new ArrayList<EpisodeModel>());
                                    }
                                    for(EpisodeModel episodeModel : bean.getPrevue_episode()) {
                                        episodeModel.setPreview(true);
                                    }
                                    bean.getEpisodes().addAll(bean.getPrevue_episode());
                                }

                                if(bean.getEpisodes() != null) {
                                    EpisodeModel tmpEpisode;
                                    // Sequence numbers equal list positions: with 3 regular and 2
                                    // preview episodes, the previews get 3 and 4. A null entry is
                                    // skipped but still uses up its position.
                                    for(int i=0; i<bean.getEpisodes().size(); i++) {
                                        tmpEpisode = bean.getEpisodes().get(i);
                                        if(tmpEpisode != null) {
                                            tmpEpisode.setSequenceNum(i);
                                        }
                                    }
                                }
                            }
                            view.onVideoDetail(bean);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(detailDisposable);
                        detailDisposable = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reach the view only under the same fillEpisodes and non-null-view
                        // condition as successful results.
                        if(fillEpisodes && view != null) {
                            view.showErrorMessage(e == null ? null: e.getMessage());
                        }
                        RxHelper.dispose(detailDisposable);
                        detailDisposable = null;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        detailDisposable = d;
                    }
                });
    }
}
