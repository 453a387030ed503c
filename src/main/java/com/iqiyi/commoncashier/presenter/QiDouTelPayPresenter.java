package com.iqiyi.commoncashier.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.request.QiDouTelRequestFactory;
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

public class QiDouTelPayPresenter implements IQiDouTelPayPresenter {

    private IQiDouTelPayConstract.IView view;
    private Activity activity;

    public QiDouTelPayPresenter(Activity activity, IQiDouTelPayConstract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadCashierInfo(Uri uri) {
        if (CommonUtils.isNetworkAvailable(activity)) {
            final String partner = uri.getQueryParameter("partner");
            HttpRequest<QiDouTelPayCashierInfo> request = QiDouTelRequestFactory.createCashierRequest();
            view.showLoading();
            uri.getQueryParameter("rpage");
            final long beign_time = System.nanoTime();
            request.sendRequest(new INetworkCallback<QiDouTelPayCashierInfo>() {
                @Override
                public void onResponse(QiDouTelPayCashierInfo qiDouTelPayCashierInfo) {
                    String costTime = TimeUtils.getElapsedTime(beign_time);
                    if (qiDouTelPayCashierInfo != null&&qiDouTelPayCashierInfo.code.equals("")) {
                        view.dismissLoading();
                        view.updateQiDouView(qiDouTelPayCashierInfo,costTime);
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
                    view.showReLoadView(costTime, PingbackFailType.FAIL_REQUEST, PingbackErrorCode.fromException(e));
                    PayToast.show(activity, activity.getString(R.string.p_getdata_error));
                    CashierAnalytics.reportTelPayFailure("");
                    PingbackSender.send("", partner, ExceptionHelper.getErrorCode(e), costTime);
                }
            });
        } else {
            view.showReLoadView("", PingbackFailType.FAIL_NETWORK, PingbackErrorCode.NO_NETWORK);
            PayToast.show(activity, activity.getString(R.string.p_loading_data_not_network));
        }
    }


    @Override
    public void requestGetMsg(final QiDouTelPayCashierInfo cashierInfo, String certification_id, String phone_number) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            PayToast.show(activity, activity.getString(R.string.p_loading_data_not_network));
            return;
        }
        if (cashierInfo == null || cashierInfo.qdPayTypes == null || cashierInfo.qdPayTypes.isEmpty()) {
            PayToast.show(activity, "params error");
            return;
        }
        final String payType = cashierInfo.qdPayTypes.get(0).payType;
        HttpRequest<QiDouTelPayGetMsgInfo> request = QiDouTelRequestFactory.createGetMsgRequest(certification_id, payType, cashierInfo.ot, phone_number, cashierInfo.platform);
        view.showLoading();
        request.sendRequest(new INetworkCallback<QiDouTelPayGetMsgInfo>() {
            @Override
            public void onResponse(QiDouTelPayGetMsgInfo qiDouTelPayGetMsgInfo) {
                view.dismissLoading();
                if (qiDouTelPayGetMsgInfo != null) {
                    if (qiDouTelPayGetMsgInfo.code.equals("")) {
                        if (TextUtils.isEmpty(qiDouTelPayGetMsgInfo.redirectUrl)) {
                            view.showHalfScreenPay(qiDouTelPayGetMsgInfo);
                        } else {
                            Intent intent = H5PayActivity.createIntent(activity, payType, qiDouTelPayGetMsgInfo.redirectUrl);
                            activity.startActivity(intent);
                        }
                    } else {
                        PayToast.show(activity, qiDouTelPayGetMsgInfo.message);
                    }
                } else {
                    PayToast.show(activity, "get  data  error");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
                PayToast.show(activity, "get  data  error");
            }
        });
    }

    @Override
    public void confirmPay(String certification_id, String ot, String phone_number, String ver_code) {
        HttpRequest<QiDouTelPayConfirmInfo> request = QiDouTelRequestFactory.createConfirmRequest(certification_id,ot,phone_number,ver_code);
        view.showLoading();
        request.sendRequest(new INetworkCallback<QiDouTelPayConfirmInfo>() {
            @Override
            public void onResponse(QiDouTelPayConfirmInfo qiDouTelPayConfirmInfo) {
                view.dismissLoading();
                if (qiDouTelPayConfirmInfo != null&&!TextUtils.isEmpty(qiDouTelPayConfirmInfo.code)&&!TextUtils.isEmpty(qiDouTelPayConfirmInfo.msg)) {
                    if (qiDouTelPayConfirmInfo.code.equals("")) {
                        view.toPayResultView(qiDouTelPayConfirmInfo);
                    } else {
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

            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
            }
        });
    }


}
