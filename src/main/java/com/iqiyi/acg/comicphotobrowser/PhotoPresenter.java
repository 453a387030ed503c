/*
 * Fetches the picture list of one feed and passes it to the attached PhotoView. Each request adds
 * feedId to the common parameters, then runs through the HTTP and Rx transformers. The presenter
 * keeps the request's Disposable, so a second call is ignored while one is active and detachView
 * can cancel it.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class PhotoPresenter extends AcgBaseMvpModulePresenter<PhotoView> {

    private Disposable disposable;
    private Context context;
    private FeedPictureApi pictureApi;

    public PhotoPresenter(Context context) {
        super(context);
        this.context = context;
        // The Retrofit service is created once per presenter, against the configured base URL.
        pictureApi = ApiFactory.createService(FeedPictureApi.class, ApiConfig.getBaseUrl());

    }


    public void loadFeedContents(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        // Only one request runs at a time; calls made while one is active are dropped.
        if (RxHelper.isActive(disposable)) {
            return;
        }
        HashMap<String, String> paramsMap = buildCommonParams(context);
        paramsMap.put("feedId",feedId);

        HttpTransformer.transform(pictureApi.fetchPictures(paramsMap)).compose(TransformerFactory.create()).subscribe(new Observer<List<FeedContentsBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<FeedContentsBean> value) {
                // Results are passed on only while a view is set.
                if (view != null) {
                    view.showContents(value);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error only releases the subscription; the view is not told about it.
                RxHelper.dispose(disposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(disposable);
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(disposable);
    }

}
