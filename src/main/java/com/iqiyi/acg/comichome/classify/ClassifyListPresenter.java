/*
 * Fetches one page of a category's comics, 20 per page, and routes the response to the attached
 * list fragment. A missing body or comics list is handled as an error, a result_num of zero as
 * empty, and anything else as a result. Each call first disposes the subscription kept from the
 * previous call, and nothing is reported when no view is attached.
 */
package com.iqiyi.acg.comichome.classify;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyFilterBean;

import io.reactivex.disposables.Disposable;

public class ClassifyListPresenter extends AcgBaseMvpPresenter<ClassifyListFragment> {

    private Disposable disposable;

    public void loadComics(String categoryId, String serializeStatus, String payStatus, String order, int pageIndex) {
        RxHelper.dispose(disposable);
        // The API takes order before payStatus, which is the reverse of this method's parameter
        // order.
        DataLoaderApi.getClassifyFilterList(String.valueOf(pageIndex), "20",
                categoryId, serializeStatus, order, payStatus, new BaseObserver<ClassifyFilterBean>() {

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorState();
                        }
                    }

                    @Override
                    public void onNext(ClassifyFilterBean bean) {
                        if (view != null) {
                            if (bean == null || bean.comics == null) {
                                view.showErrorState();
                            } else if (bean.result_num == 0){
                                view.showEmptyState();
                            } else {
                                view.showFilterResult(bean);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }
}
