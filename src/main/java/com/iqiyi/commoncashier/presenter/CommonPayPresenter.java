/*
 * Sends one cashier request built from a Uri and routes the answer to whichever of two views the
 * constructor received. One of view and payView is set and the other stays null, and every
 * callback checks view first. The presenter is itself the network callback, so the start time and
 * the Uri's cashierType and partner live in fields, set by sendRequest just before enqueueing.
 * Each outcome also sends a pingback with those fields, an outcome code and the elapsed time.
 */
package com.iqiyi.commoncashier.presenter;

import android.net.Uri;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.commoncashier.contract.CommonPayCallback;
import com.iqiyi.commoncashier.contract.CommonPayView;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.commoncashier.contract.ICommonPayContract;
import com.iqiyi.commoncashier.contract.ICommonPayPresenter;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierModel;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Loads the common cashier's order and pay types for its view. Two views stand beside each other:
 * ICommonPayContract.IView (loadCashierInfo) and the common cashier page's CommonPayView
 * (requestCashierInfo); each gets the answer through its own calls (the page's loading ends with
 * its finishPay).
 */
public class CommonPayPresenter implements ICommonPayPresenter, CommonPayCallback, INetworkCallback<CashierModel> {

    /**
     * Set only by the first constructor; null when the presenter serves a CommonPayView.
     */
    private ICommonPayContract.IView view;
    /**
     * Set only by the second constructor.
     */
    private CommonPayView payView;
    private Uri uri;

    private String cashierType;
    private String partner;
    /**
     * Fields rather than locals because onResponse and onErrorResponse read them later; a second
     * request started before the first answers replaces these values.
     */
    private long beign_time;

    public CommonPayPresenter(ICommonPayContract.IView view, Uri uri) {
        this.view = view;
        this.uri = uri;
        view.setPresenter(this);
    }

    public CommonPayPresenter(CommonPayView payView, Uri uri) {
        this.payView = payView;
        this.uri = uri;
        payView.setPresenter(this);
    }

    @Override
    public void loadCashierInfo() {
        // Needs the first constructor: with a CommonPayView, view is null here.
        HttpRequest<CashierModel> request = CashierRequests.createCashierRequest(view.getmActivity(),uri);
        view.showLoading();
        sendRequest(request);
    }

    /** The CommonPayView's load: the same request, answered through showCashier or showMessage. */
    public void requestCashierInfo() {
        HttpRequest<CashierModel> request = CashierRequests.createCashierRequest(payView.getCashierActivity(), uri);
        payView.showLoading();
        sendRequest(request);
    }

    /**
     * Common tail of both loads: it records the query values and the start time the callbacks
     * report, then queues the request with this presenter as its callback.
     */
    private void sendRequest(HttpRequest<CashierModel> request) {
        cashierType = uri.getQueryParameter("cashierType");
        partner = uri.getQueryParameter("partner");
        uri.getQueryParameter("rpage");
        beign_time = System.nanoTime();
        request.enqueue(this);
    }

    @Override
    public void onBack() {
        // Only the page view is closed; for an IView this does nothing.
        if (payView != null) {
            payView.finishPay();
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        String costTime = TimeUtils.getElapsedTime(beign_time);
        if (view != null) {
            view.dismissLoading();
            view.onGetCashierInfoError(null,costTime,PingbackFailType.FAIL_REQUEST,PingbackErrorCode.fromException(e));
        } else if (payView != null) {
            payView.finishPay();
            payView.showMessage(null);
        }
        PingbackSender.send(cashierType,partner,ExceptionHelper.getErrorCode(e),costTime);
    }

    @Override
    public void onResponse(CashierModel cashierModel) {
        String costTime = TimeUtils.getElapsedTime(beign_time);
        if (view != null) {
            view.dismissLoading();
        } else if (payView != null) {
            payView.finishPay();
        }
        if (cashierModel != null && cashierModel.cashierInfoObject instanceof CashierInfo) {
            CashierInfo cashierInfo = (CashierInfo) cashierModel.cashierInfoObject;
            // An empty code marks success and sends an empty pingback code. Any other code is a
            // server-side failure: its msg is shown, and the code is reported both as the view's
            // error code and as the pingback code.
            if("".equals(cashierInfo.code)){
                if (view != null) {
                    view.updateCashierView(false,cashierInfo,costTime);
                } else if (payView != null) {
                    payView.showCashier(cashierInfo);
                }
                PingbackSender.send(cashierType, partner, "", costTime);
            }else {
                if (view != null) {
                    view.onGetCashierInfoError(cashierInfo.msg,costTime,PingbackFailType.FAIL_DATA,cashierInfo.code);
                } else if (payView != null) {
                    payView.showMessage(cashierInfo.msg);
                }
                PingbackSender.send(cashierType,partner,cashierInfo.code,costTime);
            }
        }else {
            // A null model or a payload that isn't CashierInfo is reported as a data failure with
            // the default code and pingback ShowDataNull.
            if (view != null) {
                view.onGetCashierInfoError(null, costTime, PingbackFailType.FAIL_DATA,PingbackErrorCode.DEFAULT_CODE );
            } else if (payView != null) {
                payView.showMessage(null);
            }
            PingbackSender.send(cashierType, partner,"ShowDataNull", costTime);
        }
    }
}
