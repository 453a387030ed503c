/*
 * Fetches reader ad resources on an IO thread and caches the first one for the reader ad view. The
 * create block makes a blocking adService request and emits the resource list, or an empty list
 * when data or resList is null. It emits nothing when the request throws or the body is null. The
 * observer then stores the first entry in the static AcgComicReaderAdView.mADResourceDetail and in
 * a preference string, or clears both when the list is empty.
 */
package com.iqiyi.acg.adcomponent.reader;

import android.content.Context;

import com.iqiyi.acg.adcomponent.ADServerBean;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.BasePresenter;
import com.iqiyi.acg.api.AppPreferences;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

@Deprecated
public class ReaderADPresenter extends BasePresenter {
    public ReaderADPresenter(Context context) {
        super(context);
    }

    public void loadReaderAd() {
        Observable.create((ObservableEmitter<List<AcgADResourceBean.AcgADResourceDetail>> e) -> {
            // Skips the network request if the subscriber has already disposed.
            if (e.isDisposed()) {
                return;
            }

            Response<ADServerBean<AcgADResourceBean>> response = null;

            // execute() blocks, so the emitter runs under subscribeOn(Schedulers.io()); any
            // exception only prints and leaves response null.
            try {
                response = adService.getAdResource(getServerUrl(), "READER_ADVERT")
                        .execute();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // A null response or body emits nothing, so the cached field and preference keep their
            // earlier values, and only onComplete follows.
            if (response != null && response.body() != null && !e.isDisposed()) {
                if (response.body().data != null) //data可能为空
                    e.onNext(response.body().data.resList != null ? response.body().data.resList :
                            new ArrayList<AcgADResourceBean.AcgADResourceDetail>());
                else
                    e.onNext(new ArrayList<AcgADResourceBean.AcgADResourceDetail>());

            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<AcgADResourceBean.AcgADResourceDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<AcgADResourceBean.AcgADResourceDetail> clickEvents) {
                        // An empty list clears both the static field and the stored string, so no
                        // earlier ad stays cached.
                        if (CollectionUtils.isEmpty(clickEvents)) {
                            AcgComicReaderAdView.mADResourceDetail = null;

                            AppPreferences.getPreferences(context)
                                    .putString("comic_reader_ad_data", "");
                        } else {
                            AcgADResourceBean.AcgADResourceDetail clickEvent = clickEvents.get(0);
                            AcgComicReaderAdView.mADResourceDetail = clickEvent;

                            HashMap<String, String> clickEventMap = clickEvent.clickEvent;
                            String clickStr = JsonUtils2.toJson(clickEventMap);

                            // Joins resId, thumbnailUrl, number and the clickEvent JSON with
                            // "&#&#&". For example, "7", "u" and 3 give "7&#&#&u&#&#&3&#&#&{...}",
                            // so code reading this value must split on that separator in this
                            // order.
                            AppPreferences.getPreferences(context)
                                    .putString("comic_reader_ad_data",
                                            clickEvent.resId + "&#&#&"
                                                    + clickEvent.thumbnailUrl + "&#&#&"
                                                    + clickEvent.number + "&#&#&"
                                                    + clickStr);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
