/*
 * Fetches the reader ad list over the network on an IO thread and shares its first entry with
 * AcgComicReaderAdView. The entry is written both to the view's static latestAd and to
 * SettingsStore as four fields joined by a separator, which the view's resolveDetail splits again.
 * An empty list clears both copies. A failed request or a missing body emits nothing, so the
 * stored ad is left as it was.
 */
package com.iqiyi.acg.adcomponent.reader;

import android.content.Context;

import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.AcgADResourceBean.AcgADResourceDetail;
import com.iqiyi.acg.adcomponent.BaseAdRequest;
import com.iqiyi.acg.adcomponent.ResponseWrapper;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

@Deprecated
public class ComicReaderAdLoader extends BaseAdRequest {

    public ComicReaderAdLoader(Context context) {
        super(context);
    }

    /**
     * Fire and forget: the subscription is not kept, errors are ignored, and onNext runs on the IO
     * thread because no observer thread is set.
     */
    public void loadReaderAd() {
        Observable.create(new ObservableOnSubscribe<List<AcgADResourceDetail>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<AcgADResourceDetail>> emitter) throws Exception {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        Response<ResponseWrapper<AcgADResourceBean>> response = null;
                        try {
                            response = adApi.fetchAdResources(getCommonParams(),
                                "READER_ADVERT").execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Nothing is emitted when the request threw or the body is null; the
                        // stream just completes.
                        if (response != null && response.body() != null && !emitter.isDisposed()) {
                            if (response.body().data != null) {
                                emitter.onNext(response.body().data.resList == null ? new ArrayList<>() : response.body().data.resList);
                            } else {
                                emitter.onNext(new ArrayList<>());
                            }
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<AcgADResourceDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AcgADResourceDetail> d) {
                        // An empty list also blanks the stored string, so resolveDetail finds no
                        // fallback ad.
                        if (CollectionUtils.isEmpty(d)) {
                            AcgComicReaderAdView.latestAd = null;
                            SettingsStore.getInstance(appContext).putString("comic_reader_ad_data", "");
                        } else {
                            AcgADResourceDetail detail = d.get(0);
                            AcgComicReaderAdView.latestAd = detail;

                            // String concatenation turns a null field into "null"; a null number,
                            // for example, then fails to parse in resolveDetail and the ad is
                            // hidden.
                            SettingsStore.getInstance(appContext)
                                    .putString("comic_reader_ad_data",
                                            detail.resId + "&#&#&" + detail.thumbnailUrl + "&#&#&"
                                            + detail.number + "&#&#&" + JsonUtils.toJson(detail.clickEvent));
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
