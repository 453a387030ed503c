/*
 * Loads personal recommendations for a card and passes the result to the fragment: comics go to
 * showComics and failures go to showErrorView. bindAutoDispose ties the request to the presenter's
 * lifecycle, and detachView clears the view so callbacks that arrive late do nothing.
 */
package com.iqiyi.acg.comichome.feed;

import android.content.Context;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.RecommendPersonalResponse;

import java.util.HashMap;

public class FeedRecommendPresenter extends AcgBaseMvpModulePresenter<FeedRecommendFragment> {

    static {
        new HashMap<>();
    }

    public FeedRecommendPresenter(Context context) {
        super(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cleared after the base detach so every callback below finds null and skips its UI work.
        view = null;
    }

    private void onLoadError() {
        if (view != null) {
            view.showErrorView();
        }
    }

    public void loadRecommend(String cardId, int cardType) {
        DataLoaderApi.getPersonalRecommend(cardId, cardType)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<RecommendPersonalResponse>() {
                    @Override
                    public void onNext(RecommendPersonalResponse personalRecommendResponse) {
                        // A null response or comic list is ignored: neither showComics nor
                        // showErrorView runs, so the loading state stays as it is.
                        if (view != null && personalRecommendResponse != null && personalRecommendResponse.getComics() != null) {
                            view.showComics(personalRecommendResponse.getComics());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first, then the fragment shows its
                        // error view if it is still attached.
                        super.onError(e);
                        onLoadError();
                    }
                });
    }
}
