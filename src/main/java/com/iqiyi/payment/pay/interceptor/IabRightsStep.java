package com.iqiyi.payment.pay.interceptor;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.TimeFormat;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.billing.IabManager;
import com.iqiyi.payment.billing.Purchase;
import com.iqiyi.payment.model.IabRightsData;
import com.iqiyi.payment.model.IabRightsResult;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.model.RequestRecord;
import com.iqiyi.payment.pay.DialogView;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.ResettablePay;
import com.iqiyi.payment.request.PayRequestApi;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Asks the server to grant rights for a Google purchase and handles its codes: A00000 means
 * success, A00203 asks the user to retry, Q codes are polled up to three more times, and any other
 * code fails.
 */
public class IabRightsStep extends BasePayStep {
    private int retryCount = 0;

    @Override
    protected void onExecute(final @NonNull ResettablePay p, @NonNull final IabManager google,
                             @NonNull final PayHost viewController) {
        // The record is built from the session purchase and the order info passed in as the
        // argument.
        RequestRecord record = new RequestRecord(p.session);
        final PayOrderInfo orderInfo = p.getArg();
        if (orderInfo == null) {
            PayError.Builder builder = PayError.thirdApiBuilder();
            builder.withErrorCode("DoPayNull");
            builder.withReportInfo("DoPayNull");
            p.finish(builder.build());
            return;
        }
        record.status = orderInfo.status;
        record.returnUrl = orderInfo.returnUrl;
        record.channel = orderInfo.channel;
        record.remark = orderInfo.remark;
        HttpRequest<IabRightsResult> request = PayRequestApi.queryIabRights(record);
        showLoading(ParamStore.getInstance().getParam("p_google_ing"));
        request.enqueue(new INetworkCallback<IabRightsResult>() {
            @Override
            public void onResponse(IabRightsResult data) {
                // An empty code ends with a null error. A null data object is not guarded and
                // would throw here.
                if (StringUtils2.isEmpty(data.code)) {
                    resetLoading();
                    p.finish((PayError) null);
                    retryCount = 0;
                } else if ("A00000".equals(data.code)) {
                    resetLoading();
                    retryCount = 0;
                    // The purchase is consumed only once rights are granted, so a failed grant
                    // leaves it to be queried again.
                    consumeProduct(p.session);
                    p.setResult(toPayResult(orderInfo, data.data));
                    // The chain moves on only when the success dialog is dismissed.
                    showSuccessDialog(buildDeadlineText(viewController, data), p, viewController);
                } else if ("A00203".equals(data.code)) {
                    resetLoading();
                    retryCount = 0;
                    showRetryDialog(data.message, p, viewController.getViewController());
                } else if (data.code.startsWith("Q")) {
                    // retryCount is a field, so it stays across re-intercepts; it is reset on
                    // every final outcome so the next purchase starts at 0.
                    if (retryCount < 3) {
                        retryCount++;
                        intercept(p);
                        dismissLoading();
                    } else {
                        resetLoading();
                        retryCount = 0;
                        showRetryDialog(ParamStore.getInstance().getParam("p_google_err3"), p, viewController.getViewController());
                    }
                } else {
                    resetLoading();
                    retryCount = 0;
                    PayError.Builder builder = PayError.confirmResultBuilder();
                    builder.withReportInfo(data.code);
                    builder.withErrorCode(data.code);
                    // finish runs before the hint dialog, and the dialog's dismiss calls finish
                    // again with a copy that has the toast turned off.
                    p.finish(builder.build());
                    if (!StringUtils2.isEmpty(data.message)) {
                        builder.withShowToast(false);
                        showHintDialog(data.message, builder.build(), p, viewController);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Only the view is hidden here; loadingCount stays as it was.
                getPayController().hideLoading();
                PayError.Builder builder = PayError.confirmResultBuilder();
                builder.withReportInfo("ErrorResponse");
                builder.withErrorCode("ErrorResponse");
                p.finish(builder.build());
            }
        });
    }

    private void showSuccessDialog(String deadLine, final ResettablePay p, PayHost viewController) {
        showDialog(ParamStore.getInstance().getParam("p_google_suc"), deadLine, new DialogView.DismissListener() {
            @Override
            public void onDismiss() {
                p.process();
            }
        });
    }

    private void showHintDialog(String msg, final PayError error, final ResettablePay p, PayHost viewController) {
        showDialog(ParamStore.getInstance().getParam("p_hint"), msg, new DialogView.DismissListener() {
            @Override
            public void onDismiss() {
                p.finish(error);
            }
        });
    }

    private void consumeProduct(Purchase purchase) {
        // Only inapp purchases are consumed, so the same product can be bought again.
        if (purchase != null && "inapp".equals(purchase.getPackageName())) {
            IabManager.getInstance().consumePurchaseAsync(purchase, null);
        }
    }

    private String buildDeadlineText(PayHost viewController, IabRightsResult result) {
        if (result == null || result.data == null || StringUtils2.isEmpty(result.data.deadline)) {
            return null;
        }
        String deadLine;
        // In TW mode the server deadline string is shown as it is; otherwise the timestamp is
        // formatted as yyyy-MM-dd.
        if (VipInfoUtils.isTwMode()) {
            deadLine = ParamStore.getInstance().getParam("p_google_deadline")
                    + result.data.deadline;
        } else {
            deadLine = ParamStore.getInstance().getParam("p_google_deadline")
                    + TimeFormat.formatTimestamp(result.data.deadlineT, "yyyy-MM-dd");
        }
        return deadLine;
    }

    public PayResultData toPayResult(PayOrderInfo orderInfo, IabRightsData data) {
        if (data == null) {
            return null;
        }
        PayResultData result = new PayResultData();
        result.deadline = data.deadline;
        result.orderCode = data.orderCode;
        result.orderId = data.orderId;
        result.vipType = data.vipType;
        result.fee = data.fee;
        result.name = data.name;

        // payType comes from the order, since the rights data does not carry it.
        result.payType = orderInfo.payType;
        return result;
    }
}
