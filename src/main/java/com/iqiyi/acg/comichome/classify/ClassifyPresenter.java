/*
 * Loads the category labels, disposing the subscription kept from the previous call first. A bean
 * with a non-null categorys list goes to the fragment's setLabels. An error and a response without
 * labels both go to setupLoadingView, and nothing is reported when no view is attached.
 */
package com.iqiyi.acg.comichome.classify;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyLabelBean;

import io.reactivex.disposables.Disposable;

public class ClassifyPresenter extends AcgBaseMvpPresenter<ClassifyFragment> {

    private Disposable disposable;

    public void loadLabels() {
        RxHelper.dispose(disposable);
        DataLoaderApi.getClassifyLabels(new BaseObserver<ClassifyLabelBean>() {

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.setupLoadingView();
                }
            }

            @Override
            public void onNext(ClassifyLabelBean bean) {
                if (view != null) {
                    if (bean != null && bean.categorys != null) {
                        view.setLabels(bean);
                    } else {
                        view.setupLoadingView();
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so the next loadLabels call can dispose it.
                disposable = d;
            }
        });
    }
}
