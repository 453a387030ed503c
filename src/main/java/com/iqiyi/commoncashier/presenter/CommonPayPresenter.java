package com.iqiyi.commoncashier.presenter;

import android.net.Uri;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.commoncashier.contract.ICommonPayContract;
import com.iqiyi.commoncashier.contract.ICommonPayPresenter;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierModel;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class CommonPayPresenter implements ICommonPayPresenter {

    private ICommonPayContract.IView view;
    private Uri uri;

    public CommonPayPresenter(ICommonPayContract.IView view, Uri uri) {
        this.view = view;
        this.uri = uri;
        view.setPresenter(this);
    }

    @Override
    public void loadCashierInfo() {
        HttpRequest<CashierModel> request = CertRequestFactory.createCashierRequest(view.getmActivity(),uri);
        view.showLoading();
        final String cashierType = uri.getQueryParameter("cashierType");
        final String partner = uri.getQueryParameter("partner");
        uri.getQueryParameter("rpage");
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<CashierModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                String costTime = TimeUtils.getElapsedTime(beign_time);
                view.dismissLoading();
                view.onGetCashierInfoError(null,costTime,PingbackFailType.FAIL_REQUEST,PingbackErrorCode.fromException(e));
                PingbackSender.send(cashierType,partner,ExceptionHelper.getErrorCode(e),costTime);
            }

            @Override
            public void onResponse(CashierModel cashierModel) {
                String costTime = TimeUtils.getElapsedTime(beign_time);
                view.dismissLoading();
                if (cashierModel != null && cashierModel.cashierInfoObject instanceof CashierInfo) {
                    CashierInfo cashierInfo = (CashierInfo) cashierModel.cashierInfoObject;
                    if("".equals(cashierInfo.code)){
                        view.updateCashierView(false,cashierInfo,costTime);
                        PingbackSender.send(cashierType, partner, "", costTime);
                    }else {
                        view.onGetCashierInfoError(cashierInfo.msg,costTime,PingbackFailType.FAIL_DATA,cashierInfo.code);
                        PingbackSender.send(cashierType,partner,cashierInfo.code,costTime);
                    }
                }else {
                    view.onGetCashierInfoError(null, costTime, PingbackFailType.FAIL_DATA,PingbackErrorCode.DEFAULT_CODE );
                    PingbackSender.send(cashierType, partner,"ShowDataNull", costTime);
                }
            }
        });
    }
}
