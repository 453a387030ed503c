/*
 * Runs three requests in order: the page info, then the SMS code for a phone number, then the
 * confirmation with that code; each one shows the loading state before it is queued. Each network
 * callback forwards to one of the presenter's overloaded onResponse methods, chosen at compile
 * time by the answer type. Fields carry state between steps: partner and beign_time from the page
 * load feed its pingback, and msgPayType from the SMS step is reused when the answer redirects to
 * the H5 pay page.
 */
package com.iqiyi.commoncashier.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.util.ChannelUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.request.QiDouTelRequests;
import com.iqiyi.commoncashier.analytics.CashierAnalytics;
import com.iqiyi.commoncashier.contract.IQiDouTelPayConstract;
import com.iqiyi.commoncashier.contract.IQiDouTelPayPresenter;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayConfirmInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.commoncashier.view.ErrorDialog;
import com.iqiyi.payment.activity.H5PayActivity;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

/**
 * The QiDou phone-bill recharge: loads the page (QiDou amounts and the phone pay type), asks for
 * the SMS code for a phone number (or opens the pay page the answer names), and confirms the
 * payment with the code. The presenter is the answers' receiver: each request's callback hands
 * its answer to the presenter's onResponse/onErrorResponse of the contract.
 */
public class QiDouTelPayPresenter implements IQiDouTelPayPresenter {

    private IQiDouTelPayConstract.IView view;
    /**
     * Needed for the network checks, toasts, string resources, the error dialog and starting the
     * pay page.
     */
    private Activity activity;

    private String partner;
    private long beign_time;
    /**
     * Pay type of the first entry in qdPayTypes, stored by requestGetMsg and read when its answer
     * carries a redirectUrl.
     */
    private String msgPayType;

    public QiDouTelPayPresenter(Activity activity, IQiDouTelPayConstract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadCashierInfo(Uri uri) {
        // Offline, no request is made: the reload view shows with the no-network fail type and
        // code, plus a toast.
        if (CommonUtils.isNetworkAvailable(activity)) {
            partner = uri.getQueryParameter("partner");
            // Only the Uri's platform goes into the request; partner is kept for the pingbacks.
            HttpRequest<QiDouTelPayCashierInfo> request = QiDouTelRequests.createCashierInfoRequest(uri.getQueryParameter("platform"));
            view.showLoading();
            uri.getQueryParameter("rpage");
            // Stored in a field, since the shared onResponse and onErrorResponse compute the
            // elapsed time from it.
            beign_time = System.nanoTime();
            request.enqueue(new INetworkCallback<QiDouTelPayCashierInfo>() {
                @Override
                public void onResponse(QiDouTelPayCashierInfo qiDouTelPayCashierInfo) {
                    QiDouTelPayPresenter.this.onResponse(qiDouTelPayCashierInfo);
                }

                @Override
                public void onErrorResponse(Exception e) {
                    QiDouTelPayPresenter.this.onErrorResponse(e);
                }
            });
        } else {
            view.showReLoadView("", PingbackFailType.FAIL_NETWORK, PingbackErrorCode.NO_NETWORK);
            PayToast.show(activity, activity.getString(R.string.p_loading_data_not_network));
        }
    }

    @Override
    public void onResponse(QiDouTelPayCashierInfo qiDouTelPayCashierInfo) {
        String costTime = TimeUtils.getElapsedTime(beign_time);
        // An empty code means success. Otherwise the reload view shows with the server's code, or
        // with the default code when the answer is null.
        if (qiDouTelPayCashierInfo != null&&qiDouTelPayCashierInfo.code.equals("")) {
            view.dismissLoading();
            view.updateQiDouView(qiDouTelPayCashierInfo,costTime);
            // The pingback's cashierType is always empty for this page; only partner comes from
            // the Uri.
            PingbackSender.send("", partner, "", costTime);
        } else {
            view.showReLoadView(costTime, PingbackFailType.FAIL_DATA, qiDouTelPayCashierInfo == null ? PingbackErrorCode.DEFAULT_CODE : qiDouTelPayCashierInfo.code);
            CashierAnalytics.reportTelPayFailure("");
            PingbackSender.send("", partner,"ShowDataNull", costTime);
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        String costTime = TimeUtils.getElapsedTime(beign_time);
        // A request failure shows both the reload view and a toast, with fail type FAIL_REQUEST
        // and a code taken from the exception.
        view.dismissLoading();
        view.showReLoadView(costTime, PingbackFailType.FAIL_REQUEST, PingbackErrorCode.fromException(e));
        PayToast.show(activity, activity.getString(R.string.p_getdata_error));
        CashierAnalytics.reportTelPayFailure("");
        PingbackSender.send("", partner, ExceptionHelper.getErrorCode(e), costTime);
    }


    @Override
    public void requestGetMsg(final QiDouTelPayCashierInfo cashierInfo, String certification_id, String phone_number) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            PayToast.show(activity, activity.getString(R.string.p_loading_data_not_network));
            return;
        }
        // The SMS request needs at least one pay type; without one a toast shows and nothing is
        // sent.
        if (cashierInfo == null || cashierInfo.qdPayTypes == null || cashierInfo.qdPayTypes.isEmpty()) {
            PayToast.show(activity, "params error");
            return;
        }
        // Only the first pay type is used, and it is kept for the redirect branch of the answer.
        msgPayType = cashierInfo.qdPayTypes.get(0).payType;
        HttpRequest<QiDouTelPayGetMsgInfo> request = QiDouTelRequests.createGetMsgRequest(certification_id, msgPayType, cashierInfo.ot, phone_number, cashierInfo.platform);
        view.showLoading();
        request.enqueue(new INetworkCallback<QiDouTelPayGetMsgInfo>() {
            @Override
            public void onResponse(QiDouTelPayGetMsgInfo qiDouTelPayGetMsgInfo) {
                QiDouTelPayPresenter.this.onResponse(qiDouTelPayGetMsgInfo);
            }

            // A failure here only ends loading and shows a toast; no pingback or analytics report
            // is sent.
            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
                PayToast.show(activity, "get  data  error");
            }
        });
    }

    @Override
    public void onResponse(QiDouTelPayGetMsgInfo qiDouTelPayGetMsgInfo) {
        view.dismissLoading();
        // With an empty code and no redirectUrl, the half-screen pay view shows. With a
        // redirectUrl, the H5 pay page opens with the stored msgPayType and that URL. A non-empty
        // code toasts the server's message.
        if (qiDouTelPayGetMsgInfo != null) {
            if (qiDouTelPayGetMsgInfo.code.equals("")) {
                if (TextUtils.isEmpty(qiDouTelPayGetMsgInfo.redirectUrl)) {
                    view.showHalfScreenPay(qiDouTelPayGetMsgInfo);
                } else {
                    Intent intent = H5PayActivity.createIntent(activity, msgPayType, qiDouTelPayGetMsgInfo.redirectUrl);
                    activity.startActivity(intent);
                }
            } else {
                PayToast.show(activity, qiDouTelPayGetMsgInfo.message);
            }
        } else {
            PayToast.show(activity, "get  data  error");
        }
    }

    /**
     * No network check is made before this request; ot comes from the caller, not from stored
     * state.
     */
    @Override
    public void confirmPay(String certification_id, String ot, String phone_number, String ver_code) {
        HttpRequest<QiDouTelPayConfirmInfo> request = QiDouTelRequests.createConfirmRequest(certification_id,ot,phone_number,ver_code);
        view.showLoading();
        request.enqueue(new INetworkCallback<QiDouTelPayConfirmInfo>() {
            @Override
            public void onResponse(QiDouTelPayConfirmInfo qiDouTelPayConfirmInfo) {
                QiDouTelPayPresenter.this.onResponse(qiDouTelPayConfirmInfo);
            }

            // A failed confirmation only ends the loading state, with no message.
            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
            }
        });
    }

    @Override
    public void onResponse(QiDouTelPayConfirmInfo qiDouTelPayConfirmInfo) {
        view.dismissLoading();
        // An answer goes further only when it has both a code and a msg; otherwise only the
        // loading ends.
        if (qiDouTelPayConfirmInfo != null&&!TextUtils.isEmpty(qiDouTelPayConfirmInfo.code)&&!TextUtils.isEmpty(qiDouTelPayConfirmInfo.msg)) {
            if (qiDouTelPayConfirmInfo.code.equals("")) {
                view.toPayResultView(qiDouTelPayConfirmInfo);
            } else {
                // The risk code RESULT_RISK00001 gets a dialog with a fixed string resource
                // instead of the server's msg; other codes toast the msg.
                if(qiDouTelPayConfirmInfo.code.equals("RESULT_RISK00001")){
                    new ErrorDialog(activity).show(activity.getString(R.string.qidou_tele_pay_error));
                }else {
                    if (!TextUtils.isEmpty(qiDouTelPayConfirmInfo.msg)) {
                        PayToast.show(activity, qiDouTelPayConfirmInfo.msg);
                    }
                }
            }
        }
    }
}
