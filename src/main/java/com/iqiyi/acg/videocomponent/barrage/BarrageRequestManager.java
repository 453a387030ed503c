/*
 * Tracks fetch state for barrage segments, each covering 300 seconds of playback, and downloads
 * segment files over HTTP through one shared instance obtained with getInstance. updateSegments
 * takes the playback position and, when the album or tv id changes, rebuilds a map from segment
 * number (starting at 1) to pending, requesting or loaded state and drops in-flight requests. It
 * then asks the context, when that context implements PlayerControlCallback, to load the segment
 * now playing and to preload the one playing ten seconds ahead. loadSegment fetches one pending
 * segment on an IO thread and hands its byte stream to the caller's callback.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.videocomponent.iface.BarrageApi;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;

import barrage.sdk.request.callback.IRequestCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BarrageRequestManager {
    /**
     * Shared instance; release sets it back to null so the next getInstance builds a fresh one
     * with a new context.
     */
    private static BarrageRequestManager instance;
    private Context context;
    private BarrageApi barrageApi;
    /**
     * Holds only the most recent segment subscription, which release disposes; per-request
     * subscriptions live in disposables.
     */
    private Disposable disposable;
    /**
     * Each segment request adds its subscription here and removes it on error or completion; a
     * change of video and release clear it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    //页码对应的状态
    private HashMap<Integer, Integer> segmentStates;
    //视频对应的状态
    private HashMap<String, Integer> tvStates;
    /**
     * The maps store these exact constant objects, so the == and != checks below compare against
     * the same references.
     */
    private static final Integer STATE_PENDING = 1;
    private static final Integer STATE_REQUESTING = 2;
    private static final Integer STATE_LOADED = 3;
    private String albumId;
    private String tvId;

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * The context is stored only when the instance is first built; later calls with another
     * context keep the first one until release.
     */
    public static BarrageRequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BarrageRequestManager.class) {
                if (instance == null) {
                    instance = new BarrageRequestManager();
                }
            }
            instance.setContext(context);
        }
        return instance;
    }

    /**
     * The segment and video maps stay on the old object; only the shared reference is dropped.
     */
    public void release() {
        RxHelper.dispose(disposable);
        disposables.clear();
        instance = null;
    }

    public void loadSegment(String tvId, final int i, final IRequestCallBack mIRequestCallBack) {
        // Proceeds only after updateSegments has built the map and while segment i is pending: i
        // of 0, a number beyond the map, a missing key, or a segment already requesting or loaded
        // all return without a request.
        if (segmentStates == null || i > segmentStates.size() || segmentStates.get(i) != STATE_PENDING) {
            return;
        }
        // With content display off the state stays pending, so the segment can be requested again
        // once it is enabled.
        if (!BarrageConfigManager2.getInstance().isContentDisplayEnabled()) {
            //api 等于禁用
            return;
        }
        // Marked before the request so repeated calls for the same segment stop at the
        // precondition check until this one ends.
        segmentStates.put(i, STATE_REQUESTING);
        // The service is built once and reused; its URL signer signs each request with the
        // application context, and the config gets three timeouts of 5L.
        if (barrageApi == null) {
            String baseUrl = ApiConfig.getBarUrl();
            ClientConfig config = new ClientConfig(RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
                @Override
                public String sign(String originUrl) {
                    String url = HttpTransformer.signUrl(context.getApplicationContext(), originUrl);
                    return url;
                }
            }, true),
                    5L, 5L, 5L);
            barrageApi = ApiFactory.createServiceWithConfig(BarrageApi.class, baseUrl, config);
        }

        // Each segment request keeps its own subscription, so earlier requests still complete
        // and report through their callbacks; a change of video (updateSegments) drops them.
        final String finalTvid = tvId;
        Observable.create(new ObservableOnSubscribe<Response<ResponseBody>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<ResponseBody>> source) throws Exception {
                Response<ResponseBody> response = null;
                try {
                    String temp = finalTvid;
                    // Left-pads the id with zeros to four characters and uses the last four as two
                    // folder names, while the file name keeps the unpadded id: tvId 123456 with i
                    // 2 gives 34/56/123456_300_2.z, tvId 7 with i 1 gives 00/07/7_300_1.z.
                    while (temp.length() < 4) {
                        temp = "0" + temp;
                    }
                    String firstFolder = temp.substring(temp.length() - 4, temp.length() - 2);
                    String secondFolder = temp.substring(temp.length() - 2, temp.length());
                    String path = firstFolder + "/" + secondFolder + "/" + finalTvid + "_300_" + i + ".z";
                    // Blocking call, run here because subscribe executes on the IO scheduler; any
                    // exception, including one from a null id, leaves response null.
                    response = barrageApi.getBarrage(path)
                            .execute();
                } catch (Exception e) {
                    AcgLog.e("BarrageRequestManager", e.getMessage());
                }
                // Only HTTP 200 with a body counts as success; anything else goes to onError.
                if (response != null && response.code() == 200 && response.body() != null) {
                    source.onNext(response);
                } else {
                    source.onError(new Throwable("net"));
                }
                // After onError the emitter is already terminated, so this onComplete is ignored
                // on that path.
                source.onComplete();
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    private Disposable requestDisposable;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The shared field keeps the latest request only, while requestDisposable
                        // lets this request remove its own entry from disposables.
                        BarrageRequestManager.this.disposable = disposable;
                        requestDisposable = disposable;
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(final Response<ResponseBody> response) {
                        if (mIRequestCallBack != null) {
                            if (response == null) {
                                mIRequestCallBack.onFail();
                            } else {
                                // The key check keeps a late response from re-adding a segment
                                // after reset or a change of video has cleared the map.
                                if (BarrageRequestManager.this.segmentStates != null
                                        && BarrageRequestManager.this.segmentStates.get(i) != null) {
                                    BarrageRequestManager.this.segmentStates.put(i, STATE_LOADED);
                                }

                                // onNext runs on the main thread, so the callback receives the
                                // body stream on a new thread instead.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIRequestCallBack.onSuccess(response.body().byteStream());
                                    }
                                }).start();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Returning the segment to pending lets a later loadSegment call retry it.
                        disposables.delete(requestDisposable);
                        if (BarrageRequestManager.this.segmentStates != null
                                && BarrageRequestManager.this.segmentStates.get(i) != null) {
                            BarrageRequestManager.this.segmentStates.put(i, STATE_PENDING);
                        }
                        if (mIRequestCallBack != null) {
                            mIRequestCallBack.onFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposables.delete(requestDisposable);
                    }
                });
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Clearing the ids makes the next updateSegments treat any video as new and rebuild the
        // maps; requests already running are not cancelled here.
        albumId = null;
        tvId = null;
        if (segmentStates != null) {
            segmentStates.clear();
        }
        if (tvStates != null) {
            tvStates.clear();
        }
    }

    public void updateSegments(String albumId, String tvId, long time, long duration, boolean isPlaying) {
        if (segmentStates == null) {
            segmentStates = new HashMap<>();
        }
        if (!TextUtils.equals(this.albumId, albumId)
                || !TextUtils.equals(tvId, this.tvId)) {
            this.albumId = albumId;
            this.tvId = tvId;
            segmentStates.clear();
            // Disposes the previous video's in-flight requests so their results never touch this
            // video's state.
            disposables.clear();
            int i = 0;
            // One key per full 300 seconds plus one for a remainder: duration 700000 gives 700 s,
            // so keys 1 and 2 plus 3 for the last 100 s; 600000 gives only 1 and 2, and 0 leaves
            // the map empty.
            while (i < duration / 1000 / 300) {
                segmentStates.put(i + 1, STATE_PENDING);
                i++;
            }
            if (duration / 1000 % 300 > 0) {
                segmentStates.put(i + 1, STATE_PENDING);
            }

            if (tvStates == null) {
                tvStates = new HashMap<>();
            } else {
                tvStates.clear();
            }
            // Records whether the segment at the current position has been asked for once for this
            // video.
            tvStates.put(tvId, STATE_PENDING);
        }

        //加载当前播放的视频
        if (tvStates != null && tvStates.size() > 0 && tvStates.get(tvId) == STATE_PENDING) {
            // The segment number is time/1000/300 + 1, so time 650000 asks for segment 3; the flag
            // turns loaded only when the context accepts the request, otherwise the next call
            // tries again.
            if (context != null && context instanceof PlayerControlCallback) {
                ((PlayerControlCallback) context).loadBarrageSegment((int) (time / 1000 / 300) + 1);
                tvStates.put(tvId, STATE_LOADED);
            }
        }
        //加载下一个页码
        if ((time + 10000) / 1000 / 300 >= segmentStates.size()) {
            return;
        }
        if (segmentStates.get((int) (time + 10000) / 1000 / 300 + 1) == STATE_PENDING) {
            if (context != null && context instanceof PlayerControlCallback) {
                ((PlayerControlCallback) context).preloadBarrageSegment((int) ((time + 10000) / 1000 / 300) + 1, isPlaying);
            }
        }
    }
}
