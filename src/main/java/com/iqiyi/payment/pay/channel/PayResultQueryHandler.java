/*
 * Confirms a cashier payment by querying the order status. intercept builds the query from the
 * order data, shows progress and resets the retry count. It then either queries at once or, with
 * no network, asks the user through a dialog. Code A00000 with order_status 1 continues the chain,
 * a non-A00000 code is retried after a delay while retries remain, and anything else finishes with
 * a confirm-result error. The retry count is instance state shared by the query, its callbacks and
 * scheduleQuery, so queries run concurrently through one instance would share it.
 */
package com.iqiyi.payment.pay.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.payment.R;
import com.iqiyi.payment.model.CashierCheckParams;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.request.CashierOrderApi;
import com.velreren.net.adapter.HttpRequest;

public class PayResultQueryHandler implements InvokeInterceptor {
    /**
     * Delayed retries are posted to the main thread's looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Retries already scheduled for the current query; reset in intercept and raised in
     * scheduleQuery.
     */
    private int retryCount = 0;//重试的次数
    /**
     * Per instance, so the two-argument constructor changes the limit only for that handler.
     */
    private int maxRetries = 1;//最大重试次数
    private long delayMillis = 1500;//1500ms

    public PayResultQueryHandler() {

    }

    //毫秒
    public PayResultQueryHandler(long delayMillis) {
        if (delayMillis > 0) {
            this.delayMillis = delayMillis;
        }
    }

    //毫秒
    public PayResultQueryHandler(long delayMillis, int maxRetries) {
        if (delayMillis > 0) {
            this.delayMillis = delayMillis;
        }
        if (maxRetries > 0) {
            this.maxRetries = maxRetries;
        }
    }

    @Override
    public void intercept(final Callback2 callback) {
        CashierPayContext cashierPayContext = (CashierPayContext) callback;
        final PayHost host = cashierPayContext.getHost();
        final CashierCheckParams queryRequest = buildQueryRequest(cashierPayContext);
        final ViewController viewController = host.getViewController();
        if (queryRequest == null) {//没拿到订单
            PayError.Builder builder = PayError.confirmResultBuilder();
            builder.withErrorCode("QueryNull");
            builder.withReportInfo("QueryNull");
            callback.finish(builder.build());
            return;
        }
        viewController.setProgress(4);
        retryCount = 0;//请求次数置零
        // With no network, the query is not sent. The dialog's retry button calls queryPayResult
        // directly without checking the network again.
        if (StringUtils2.isNetAvailable(host.getActivity())) {
            queryPayResult(callback, queryRequest);
        } else {
            showNetworkErrorDialog(host.getActivity(), callback, queryRequest);
        }
    }

    /**
     * 收到结果 判断是否结束 ，订单状态成功的条件是：“code”:"A00000"，"order_status":"1"
     * 如果返回非A00000，在最大次数内延时重试
     */
    private void queryPayResult(final Callback2 callback, final CashierCheckParams queryRequest) {
        // Each call, first or retry, enqueues a new check request. The reply is stored on the
        // context before any decision, even when it is null.
        CashierPayContext cashierPayContext = (CashierPayContext) callback;
        final PayHost host = cashierPayContext.getHost();
        final CashierPayContext payContext = cashierPayContext;
        final ViewController viewController = host.getViewController();
        HttpRequest<CashierPayResultInternal> request = CashierOrderApi.checkOrder(host.getActivity(), queryRequest);
        request.enqueue(new com.velreren.net.adapter.INetworkCallback<CashierPayResultInternal>() {
            @Override
            public void onResponse(CashierPayResultInternal result) {
                payContext.setResult(result);
                if (result != null) {
                    if ("A00000".equals(result.getCode()) && "1".equals(result.getOrder_status())) {
                        viewController.finishPay();
                        callback.process();
                    } else {
                        // Only a non-A00000 code is retried; A00000 with any other order status
                        // finishes at once. Example with defaults: a first bad code sees 0 < 1 and
                        // schedules a retry, and a second bad code sees 1 < 1 false and finishes
                        // with that code.
                        if (!"A00000".equals(result.getCode()) && retryCount < maxRetries) {
                            scheduleQuery(callback, queryRequest);
                        } else {
                            viewController.finishPay();
                            Callback2 callback2 = callback;
                            PayError.Builder builder = PayError.confirmResultBuilder();
                            builder.withErrorCode(result.getCode());
                            builder.withReportInfo(result.getCode());
                            builder.withErrorMsg(result.getMessage());
                            callback2.finish(builder.build());
                        }
                    }
                } else {
                    viewController.finishPay();
                    Callback2 callback2 = callback;
                    PayError.Builder builder = PayError.confirmResultBuilder();
                    builder.withErrorCode("ResponseNull");
                    builder.withReportInfo("ResponseNull");
                    callback2.finish(builder.build());
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // A failed request is not retried, whatever retries remain.
                viewController.finishPay();
                Callback2 callback2 = callback;
                PayError.Builder builder = PayError.confirmResultBuilder();
                builder.withErrorCode("ErrorResponse");
                builder.withReportInfo("ErrorResponse");
                callback2.finish(builder.build());
            }
        });
    }

    @Override
    public void onResult(Object result) {
    }

    /**
     * The count rises before posting, so the next reply's check already sees this retry counted.
     */
    private void scheduleQuery(final Callback2 callback, final CashierCheckParams queryRequest) {
        retryCount++;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryPayResult(callback, queryRequest);
            }
        }, delayMillis);
    }

    /**
     * 查询结果参数
     */
    protected CashierCheckParams buildQueryRequest(CashierPayContext context) {
        // Copies the resolved order code, partner order number, partner and pay type from the
        // order data, and takes platform from the order parameters when present. Without order
        // data it returns null, which intercept turns into a QueryNull error.
        if (context.orderData == null) return null;
        CashierCheckParams params = new CashierCheckParams();
        context.getPayType();
        final String partnerId = context.orderData.partner;
        final CashierPayOrderData orderData = context.orderData;
        params.orderCode=context.resolveOrderCode(context.orderData);
        params.partnerOrderNo=orderData.partner_order_no;
        params.partner = partnerId;
        params.payType = orderData.pay_type;
        final String accessToken = orderData.key;
        CashierPayContext payContext = context;
        com.iqiyi.payment.model.CashierOrderParams arg = payContext.getArg();
        if (arg != null) {
            params.platform = arg.platform;
        }
        return params;
    }

    //没有网做弹窗出来
    private void showNetworkErrorDialog(Activity activity, final Callback2 callback, final CashierCheckParams queryRequest) {
        PayAlertDialog dialog = PayAlertDialog.createCustomDialog(activity, null);
        dialog.setSubMessage(activity.getString(R.string.p_net_error));

        // 设置“确定”按钮
        dialog.setPositiveButton(activity.getString(R.string.p_reconnet_network), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                queryPayResult(callback, queryRequest);
            }
        });
        dialog.setPositiveButtonBackground(activity.getResources().getDrawable(R.drawable.p_draw_10dp_rb_white));
        dialog.setPositiveButtonColor(ValueParser.parseColor("#ff7e00"));

        // 设置“取消”按钮
        dialog.setNegativeButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Callback2 callback2 = callback;
                PayError.Builder builder = PayError.confirmResultBuilder();
                builder.withErrorCode("NoNetwork");
                builder.withReportInfo("NoNetwork");
                callback2.finish(builder.build());
            }
        });
        dialog.setNegativeButtonColor(activity.getResources().getColor(R.color.p_color_666666));

        dialog.show();

    }

}
