/*
 * Creates an album from a title and description through CommunityApi.createAlbum and reports the
 * outcome to a CreateAlbumView. A single Disposable guards the request, so a second call while one
 * is running is ignored, and detachView cancels it. The loading dialog is shown when the request
 * is subscribed.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.communitycomponent.album.activity.CreateAlbumView;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.CreateAlbumBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class CreateAlbumPresenter extends AcgBaseMvpModulePresenter<CreateAlbumView> implements CreateAlbumContract {
    private CommunityApi api;

    private Disposable disposable;

    public CreateAlbumPresenter(Context context) {
        super(context);
        api = ApiFactory.createService(CommunityApi.class, ApiConfig.getBaseUrl());
    }

    public void onReset() {
    }

    public void onAlbumChanged(String action, String albumId) {
    }

    public void handleTick(long time) {
        if (pingback == null) {
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(disposable);
    }

    public void createAlbum(final String title, String desc) {
        // Both fields are required. If either is empty, nothing is sent and the view gets no
        // callback.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            return;
        }

        if (RxHelper.isActive(disposable)) {
            return;
        }

        Map<String, String> data = buildCommonParams(appContext);
        data.put("title", title);
        // The description is sent under the key brief.
        data.put("brief", desc);
        HttpTransformer.transform(api.createAlbum(data))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<CreateAlbumBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onNext(CreateAlbumBean bean) {
                        // Success needs a returned album whose id is non-empty and not "0". An id
                        // of "0" or an absent album is reported through onCreateFailed with the
                        // message unknown.
                        if (bean.getAlbum() != null && !TextUtils.isEmpty(bean.getAlbum().getAlbumId()) &&
                                !bean.getAlbum().getAlbumId().equals("0")) {
                            view.onCreateSuccess(bean.getAlbum());
                        } else {
                            view.onCreateFailed(new Throwable("unknown"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onCreateFailed(e);
                        // Disposing clears the active state so the user can retry createAlbum
                        // after a failure.
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(disposable);
                    }
                });
    }

}
