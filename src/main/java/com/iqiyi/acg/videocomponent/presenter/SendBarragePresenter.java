/*
 * Posts a barrage message for a video to the barrage service and tells the attached view when the
 * server accepts it. The constructor builds a Retrofit BarrageService on the barrage base URL,
 * with interceptors whose URL signer calls HttpTransformer.signUrl. sendBarrage fills the request
 * parameters, runs the blocking call on the io scheduler and delivers the result on the main
 * thread. The Disposable saved in sendDisposable is what a later send or cancelRequest disposes,
 * so a new send drops an earlier one that is still pending.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.videocomponent.listenerAux.BarrageService;
import com.iqiyi.acg.videocomponent.model.SendBarrageBean;
import com.iqiyi.dataloader.beans.video.VideoDetailModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Response;

public class SendBarragePresenter extends AcgBaseMvpModulePresenter<SendBarragePresenter.SendBarrageView2> {
    private Context context;
    /**
     * Built once in the constructor with the signing ClientConfig; each send reuses it.
     */
    private BarrageService barrageApi;
    /**
     * Set in onSubscribe of each send and read by cancelRequest and the next sendBarrage; null
     * until the first send subscribes.
     */
    private Disposable sendDisposable;

    public SendBarragePresenter(Context context, SendBarrageView2 view) {
        super(context, "player", null);
        this.context = context;
        String localUrl = ApiConfig.getBarUrl();
        // The signer passes the application context instead of the caller's context.
        ClientConfig clientConfig = new ClientConfig(RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
            @Override
            public String sign(String url) {
                return HttpTransformer.signUrl(context.getApplicationContext(), url);
            }
        }, true), 5L, 5L, 5L);
        this.barrageApi = ApiFactory.createServiceWithConfig(BarrageService.class, localUrl, clientConfig);
        // The view is attached only after barrageApi exists, so a callback from the view can
        // already start a send.
        this.attachView(view);

    }

    /**
     * Does nothing when no send has subscribed yet or the last one has already been disposed.
     */
    public void cancelRequest() {
        if (this.sendDisposable != null && !this.sendDisposable.isDisposed()) {
            this.sendDisposable.dispose();
        }

    }


    /**
     * The add_time argument is read as the playback position in milliseconds, and position is sent
     * as quantity.
     */
    public void sendBarrage(final String cid, final String tvId, final String content, final int position, final String color,
                            final long add_time) {
        // Empty or null content sends nothing and leaves any pending send running.
        if (!TextUtils.isEmpty(content)) {
            RxHelper.dispose(this.sendDisposable);
            Observable.create(new ObservableOnSubscribe<SendBarrageBean>() {
                public void subscribe(ObservableEmitter<SendBarrageBean> e) throws Exception {
                    Response result = null;

                    try {
                        // The map starts from the presenter's common parameters; each optional id
                        // or colour is added only when non-empty.
                        HashMap paramsMap = SendBarragePresenter.this.buildCommonParams(SendBarragePresenter.this.context);
                        if (paramsMap != null) {
                            if (!TextUtils.isEmpty(cid)) {
                                paramsMap.put("albumid", cid);
                            }

                            if (!TextUtils.isEmpty(tvId)) {
                                paramsMap.put("tvid", tvId);
                            }

                            if (!TextUtils.isEmpty(color)) {
                                paramsMap.put("color", color);
                            }

                            // The common parameters use the key authCookie, and the barrage
                            // request also needs the lower-case authcookie key, so the value is
                            // copied under both names.
                            if (paramsMap.containsKey("authCookie")) {
                                paramsMap.put("authcookie", paramsMap.get("authCookie"));
                            }

                            // add_time is the wall-clock time of sending; the add_time argument
                            // goes into play_time in whole seconds, for example 125400 ms becomes
                            // "125".
                            paramsMap.put("add_time", "" + System.currentTimeMillis());
                            paramsMap.put("play_time", "" + add_time / 1000L);
                            paramsMap.put("content", content);
                            paramsMap.put("quantity", "" + position);
                            paramsMap.put("opacity", "5");
                            paramsMap.put("categoryId", "4");
                        }

                        // execute() blocks, which is why the Observable is subscribed on
                        // Schedulers.io().
                        result = SendBarragePresenter.this.barrageApi.sendBarrage(paramsMap).execute();
                    } catch (Exception ex) {
                        // Network or parsing failures are logged and turned into a null result, so
                        // they follow the same error path as a bad response.
                        AcgLog.logNetMessage(ex.getMessage());
                        result = null;
                    }

                    // A send counts as accepted only for HTTP 200 with a body whose code is
                    // "A00000" and whose data is non-null. That data is then cast to
                    // SendBarrageBean.
                    if (result != null && result.code() == 200 && result.body() != null && TextUtils.equals(((VideoDetailModel) result.body()).code, "A00000") && ((VideoDetailModel) result.body()).data != null) {
                        e.onNext((SendBarrageBean) ((VideoDetailModel) result.body()).data);
                    } else {
                        e.onError(new Throwable("net"));
                    }

                    // After onError the emitter is already terminated, and RxJava ignores this
                    // onComplete.
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SendBarrageBean>() {
                public void onSubscribe(Disposable d) {
                    SendBarragePresenter.this.sendDisposable = d;
                }

                // The view is notified only on success; the bean's contents are not read.
                public void onNext(SendBarrageBean sendBarrageBean) {
                    if (SendBarragePresenter.this.view != null) {
                        SendBarragePresenter.this.view.onBarrageSent();
                    }

                }

                // Failures reach no view callback, so the view hears nothing when a send fails.
                public void onError(Throwable e) {
                }

                public void onComplete() {
                }
            });
        }

    }
    /**
     * View side of the presenter: onBarrageSent runs on the main thread after an accepted send.
     */
    public interface SendBarrageView2 extends PresenterHost<SendBarragePresenter> {
        void onBarrageSent();
    }
}
