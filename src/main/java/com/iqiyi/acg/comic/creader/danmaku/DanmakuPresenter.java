/*
 * Fetches danmaku for a position range of an episode and sends like or unlike requests. Each
 * request is an RxJava chain that runs a blocking Retrofit call on the io scheduler and reports to
 * a DanmakuListener on the main thread. Each request kind keeps one Disposable, so a new request
 * cancels the pending one of the same kind. Loading advances the shared
 * DanmakuLayoutConfig.lastPreFetchEndY so that ranges behind it are skipped. Successful likes are
 * kept in a static map, which getLikeStatus reads across presenter instances.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.DimensionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.PureComicApi;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;

public class DanmakuPresenter extends AcgBaseMvpModulePresenter {

    private static final String TAG = "DanmakuPresenter";

    private PureComicApi comicApi;

    // 弹幕id -> 最近一次点赞结果
    private static Map<String, String> likeStatusCache = new ConcurrentHashMap<>();

    private DanmakuListener listener;

    public DanmakuPresenter(Context context, DanmakuListener listener) {
        super(context);
        this.listener = listener;
        initApi();
    }

    /**
     * Returns the base presenter's common request parameters for appContext. Each request then
     * puts its own keys into this map.
     */
    private Map<String, String> getCommonParams() {
        AcgLog.log(TAG, "getCommonParams");
        return buildCommonParams(appContext);
    }

    private void initApi() {
        comicApi = ApiFactory.createService(PureComicApi.class, ApiConfig.getBaseUrl());
    }

    private Disposable preFetchDisposable;

    private Disposable likeDisposable;

    /**
     * Returns "true" or "false" as stored by likeDanmaku. Returns null when no like request for
     * this id has succeeded.
     */
    public static String getLikeStatus(String danmakuId) {
        return likeStatusCache.get(danmakuId);
    }

    /**
     * 获取弹幕
     */
    public void loadDanmakuList(final String comicId, final String episodeId, final int startPos, final int endPos) {
        // The request is dropped when an id is empty, the range is negative or reversed, or it
        // starts before the last fetched end. For example, with lastPreFetchEndY at 2000, a call
        // for 1500..3000 is ignored while 2000..3000 goes ahead. After init resets the marker to
        // -1, any non-negative start passes.
        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId) || startPos < 0 || endPos < startPos
                || startPos < DanmakuLayoutConfig.lastPreFetchEndY) {
            AcgLog.logNetMessage("start danmaku danmaku: "
                    + "startPos return " + startPos +
                    "  sLastPreFetchEndY is: " + DanmakuLayoutConfig.lastPreFetchEndY);
            return;
        }


        // Only one load stays in flight: a newer range cancels the older one. The older emitter
        // then sees isDisposed and emits nothing.
        if (RxHelper.isActive(preFetchDisposable)) {
            RxHelper.dispose(preFetchDisposable);
        }

        Observable.create(new ObservableOnSubscribe<List<DanmakuItemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DanmakuItemBean>> e) throws Exception {
                Map<String, String> params = getCommonParams();
                params.put("comicId", comicId);
                params.put("episodeId", episodeId);
                // The start and end are aligned by DimensionUtils.alignToStep (true for the start,
                // false for the end) before sending. The marker saved on success uses the
                // unaligned endPos.
                params.put("startPos", String.valueOf(DimensionUtils.alignToStep(startPos, true)));
                params.put("endPos", String.valueOf(DimensionUtils.alignToStep(endPos, false)));
                Response<PureComicServerBean<List<DanmakuItemBean>>> response = null;
                AcgLog.logNetMessage("start danmaku request getDanmakuList: "
                        + " start is: " + DimensionUtils.alignToStep(startPos, true)
                        + "  end is: " + DimensionUtils.alignToStep(endPos, false));
                // A network exception is only logged. The null response then falls through to
                // onError below.
                try {
                    response = comicApi.getDanmakuList(params).execute();
                } catch (Throwable t) {
                    AcgLog.logNetMessage(t.getMessage());
                }
                // Checking disposal after the blocking call stops a cancelled request from
                // emitting anything.
                if (e.isDisposed()) {
                    return;
                }
                // The data path needs an HTTP 2xx response, a body, and a body code equal to
                // "A00000" ignoring case. Anything else becomes one generic error.
                if (response != null && response.isSuccessful() && response.body() != null && "A00000".equalsIgnoreCase(response.body().code)) {
                    e.onNext(response.body().data);
                    e.onComplete();
                } else {
                    e.onError(new Exception("fetch preview info error"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DanmakuItemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is saved at subscribe time so that the next call can
                        // cancel this request.
                        preFetchDisposable = d;
                    }

                    @Override
                    public void onNext(List<DanmakuItemBean> list) {
                        if (listener != null) {
                            listener.onDanmakuLoaded(list);
                            // The marker moves only when a listener is attached and has received
                            // the list.
                            DanmakuLayoutConfig.lastPreFetchEndY = endPos; // 更新已经拉取的保底位置
                            AcgLog.logNetMessage("start danmaku request "
                                    + " sLastPreFetchEndY is: " + DanmakuLayoutConfig.lastPreFetchEndY);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null)
                            listener.onLoadError(e);
                        // Releases the stored subscription once the request has ended, whether it
                        // failed or completed.
                        RxHelper.dispose(preFetchDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(preFetchDisposable);
                    }
                });
    }

    /**
     * 点赞、取消点赞
     */
    public void likeDanmaku(final String episodeId, final String id, final boolean like) {
        // Only an empty id stops the request. episodeId is sent as given.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // A new like or unlike cancels any pending one, so after rapid toggles only the last
        // request reports.
        if (RxHelper.isActive(likeDisposable)) {
            RxHelper.dispose(likeDisposable);
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Map<String, String> params = getCommonParams();
                params.put("id", id);
                params.put("episodeId", episodeId);
                Response<PureComicServerBean> response = null;
                try {
                    // like selects likeDanmaku, otherwise dislikeDanmaku. Both use the same params
                    // and the same success check.
                    if (like) {
                        response = comicApi.likeDanmaku(params).execute();
                    } else {
                        response = comicApi.dislikeDanmaku(params).execute();
                    }
                } catch (Throwable t) {
                    AcgLog.logNetMessage(t.getMessage());
                }
                if (e.isDisposed()) {
                    return;
                }
                if (response != null && response.isSuccessful() && response.body() != null && "A00000".equalsIgnoreCase(response.body().code)) {
                    e.onNext(true);
                    e.onComplete();
                } else {
                    e.onError(new Exception("like danmu error"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean b) {
                        // The cache stores the boolean as text, for example "true". It is updated
                        // even when no listener is attached.
                        likeStatusCache.put(id, like + "");
                        if (listener != null) {
                            listener.onLikeChanged(id, like);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are not passed to the listener, and the cache keeps its earlier
                        // value for this id.
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }
                });

    }
}
