/*
 * Fetches QiDou info for a token and passes it to a bound view together with the elapsed time of
 * the request. The constructor registers itself with the view. requestQidou reports either the
 * answer with an empty error code, or the exception with its code, through the same updateView.
 * sign forwards to CertRequestFactory.signQidou.
 */
package com.iqiyi.commoncashier.presenter;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.commoncashier.contract.IQdPadContract;
import com.iqiyi.commoncashier.contract.IQdPadPresenter;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class QdPadPresenter implements IQdPadPresenter {

    private IQdPadContract.IView view;

    public QdPadPresenter(IQdPadContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestQidou(String tokenId) {
        HttpRequest<QidouInfo> request = CertRequestFactory.createQidouRequest(tokenId);
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<QidouInfo>() {
            @Override
            public void onErrorResponse(Exception e) {
                String costTime = TimeUtils.getElapsedTime(beign_time);
                if (view != null) {
                    view.updateView(null, costTime, ExceptionHelper.getErrorCode(e), e);
                }
            }

            @Override
            public void onResponse(QidouInfo qidouInfo) {
                String costTime = TimeUtils.getElapsedTime(beign_time);
                if (view != null) {
                    // The answer is passed as received, null included; no payload check is made
                    // here.
                    view.updateView(qidouInfo, costTime, "", null);
                }
            }
        });
    }

    @Override
    public String sign(String tokenId, String huabaiCode) {
        return CertRequestFactory.signQidou(tokenId,huabaiCode);
    }
}
