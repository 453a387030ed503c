/*
 * Fetches the danmu (barrage) cloud config for a video and passes it to the attached view on the
 * main thread. The constructor builds a Retrofit service whose interceptors sign each request URL.
 * loadBarrageConfig runs a blocking call on an IO thread, checks the response, and reports either
 * the parsed bean or null through the view's single callback. The one disposable field holds the
 * in-flight request, so a new load or cancelRequest drops the previous one.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.videocomponent.listenerAux.BarrageService;
import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.dataloader.beans.video.VideoDetailModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Response;

public class BarrageCloudConfigPresenter extends AcgBaseMvpModulePresenter<BarrageCloudConfigPresenter.BarrageCloudConfigView>{
    private Context context;
    private BarrageService cloudApi;
    /**
     * Holds the latest loadBarrageConfig subscription. It is set in onSubscribe and disposed by
     * both cancelRequest and the next load, so only the newest request can reach the view.
     */
    private Disposable disposable;

    public interface BarrageCloudConfigView extends PresenterHost<BarrageCloudConfigPresenter>{
        /**
         * 弹幕开关配置信息加载完成
         * @param barrageCloudConfigBean 弹幕开关配置，请求失败时为 null
         */
        void onBarrageConfigLoaded(BarrageCloudConfigBean barrageCloudConfigBean);
    }

    public BarrageCloudConfigPresenter(Context context, BarrageCloudConfigView view) {
        super(context, "player", null);
        this.context = context;
        String baseUrl = ApiConfig.getBaseUrl();
        // Each outgoing URL is signed by HttpTransformer.signUrl with the application context, not
        // the possibly short-lived Activity context.
        ClientConfig config = new ClientConfig(RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
            @Override
            public String sign(String baseUrl) {
                return HttpTransformer.signUrl(context.getApplicationContext(), baseUrl);
            }
        }, true), 5L, 5L, 5L);
        cloudApi = ApiFactory.createServiceWithConfig(BarrageService.class, baseUrl, config);
        attachView(view);
    }

    public void cancelRequest(){
        RxHelper.dispose(disposable);
    }

    /**
     * 加载云控配置
     */
    public void loadBarrageConfig(String albumId, String tvId){
        // Disposing first stops a slow earlier response, for example for a previous tvId, from
        // delivering stale config after a newer request starts.
        RxHelper.dispose(disposable);
        Observable
            .create(new ObservableOnSubscribe<BarrageCloudConfigBean>() {
                @Override
                public void subscribe(ObservableEmitter<BarrageCloudConfigBean> e) throws Exception {
                    Response<VideoDetailModel<BarrageCloudConfigBean>> response = null;
                    try {
                        // Empty album or tv ids are left out rather than sent blank. If
                        // buildCommonParams returns null, none of the extra keys are added and
                        // null is passed to fetchBarrageConfig.
                        Map<String, String> params = buildCommonParams(context);
                        if(params != null){
                            if(!TextUtils.isEmpty(albumId)){
                                params.put("albumid", albumId);
                            }
                            if(!TextUtils.isEmpty(tvId)){
                                params.put("tvid", tvId);
                            }
                            params.put("business", "danmu");
                            params.put("is_iqiyi", "true");
                            params.put("is_video_page", "true");
                            params.put("qypid", "02023771010000000000");
                            params.put("categoryId", "4");
                        }
                        // execute() blocks until the response arrives, which is why the chain
                        // subscribes on Schedulers.io(). Any thrown exception is only logged and
                        // leaves response null, which then takes the error branch below.
                        response = cloudApi.fetchBarrageConfig(params).execute();
                    } catch (Exception exception) {
                        AcgLog.logNetMessage(exception.getMessage());
                    }
                    // Success needs HTTP 200, a non-null body, a body code equal to "A00000" and
                    // non-null data. For example, a 200 response with any other code still ends in
                    // onError, which the observer turns into onBarrageConfigLoaded(null).
                    if(response != null && response.code() == 200 && response.body() != null){
                        if(TextUtils.equals(response.body().code, "A00000") && response.body().data != null){
                            e.onNext(response.body().data);
                        }else{
                            e.onError(new Throwable("net"));
                        }
                    }else{
                        e.onError(new Throwable("net"));
                    }
                    e.onComplete();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<BarrageCloudConfigBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Keeps the handle so cancelRequest and the next loadBarrageConfig can dispose
                    // this request.
                    disposable = d;
                }

                @Override
                public void onNext(BarrageCloudConfigBean barrageCloudConfigBean) {
                    if(view != null){
                        view.onBarrageConfigLoaded(barrageCloudConfigBean);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The error's message is not used. Every failure reaches the view as a null
                    // bean, matching the interface's contract.
                    if(view != null){
                        view.onBarrageConfigLoaded(null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }
}
