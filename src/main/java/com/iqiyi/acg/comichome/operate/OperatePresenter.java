/*
 * Fetches the operation cards for one card id and passes the result to its fragment.
 * loadOperateData builds request parameters from the common HTTP parameters plus the card id,
 * calls the home API and subscribes. The success and failure callbacks forward to the fragment's
 * showData or showError. onDestroy clears the view so that responses arriving later are dropped.
 */
package com.iqiyi.acg.comichome.operate;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.comichome.model.HomeOperateBean;
import com.iqiyi.acg.comichome.network.HomeApi;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.rx.ApiSubscriber;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatePresenter extends AcgBaseMvpModulePresenter<OperateFragment> {

    private final Context context;
    private HomeApi operateApi;
    public OperatePresenter(Context context) {
        super(context);
        this.context = context;
        // The API service is created once per presenter, against the configured base URL, and
        // reused for every load.
        operateApi = ApiFactory.createService(HomeApi.class, ApiConfig.getBaseUrl());
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        super.onDestroy(owner);
        view = null;
    }

    public void loadOperateData(String cardId) {
        // Copies the common parameters into a new map, so adding the card id leaves the source map
        // untouched. A null card id is stored as a null value.
        Map<String, String> params = new HashMap<>(HttpCommonParams.buildCommonParams(context));
        params.put("cardId", cardId);
        operateApi.getHomeCardContent(params)
                                   .compose(RxHelper.ioToMainTransformer())
                                   .subscribe(new ApiSubscriber<List<HomeOperateBean>>() {
                                       @Override
                                       protected void onSuccess(List<HomeOperateBean> list) {
                                           // The fragment may have been destroyed while the
                                           // request was pending. Without this check the callback
                                           // would dereference the cleared view.
                                           if (view == null) {
                                               return;
                                           }
                                           view.showData(list);
                                       }

                                       @Override
                                       protected void onFailure(String msg) {
                                           if (view == null) {
                                               return;
                                           }
                                           view.showError();
                                       }
                                   });

    }
}
