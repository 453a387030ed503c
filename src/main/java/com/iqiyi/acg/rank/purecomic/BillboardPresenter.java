/*
 * Loads rank-list pages for one tab type and keeps the number of the next page to request. A
 * refresh resets the page to 1; each non-null response is passed to the view and advances the
 * page. Null responses and request errors both go to the view's showLoadError.
 */
package com.iqiyi.acg.rank.purecomic;

import android.content.Context;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.PureComicRankListBean;

public class BillboardPresenter extends AcgBaseMvpModulePresenter<BillboardView> {
    private String tabType;
    /**
     * The next page to request, starting at 1.
     */
    private int page;

    public BillboardPresenter(Context context, String tabType) {
        super(context);
        this.tabType = tabType;
        this.page = 1;
    }

    public void loadPage(boolean refresh) {
        if (refresh) {
            page = 1;
        }
        // The request is bound with bindAutoDispose, and the page only advances after a non-null
        // response, so a failed load-more asks for the same page again.
        DataLoaderApi.getComicRankList(tabType, String.valueOf(page))
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<PureComicRankListBean>() {
            @Override
            public void onNext(PureComicRankListBean pureComicRankListBean) {
                if (pureComicRankListBean != null) {
                    view.showComics(pureComicRankListBean.comics, refresh, pureComicRankListBean.total);
                    // The page advances after the view has received the data; e.g. a refresh loads
                    // page 1 and leaves page at 2 for the next load-more.
                    page++;
                } else {
                    view.showLoadError();
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showLoadError();
            }
        });
    }
}
