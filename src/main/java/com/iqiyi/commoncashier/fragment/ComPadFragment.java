/*
 * Shows a pad-style cashier page that displays a QR code for an order and watches for payment.
 * onCreate parses the launch URI into tracking fields and orderParams. onViewCreated binds the
 * views and either reuses cashierInfo or asks the presenter to load it, and updateView receives
 * the result. Once cashier info arrives, showCashierInfo fills the product and price areas. When
 * an Alipay or WeChat pay type is present, it loads the QR code and starts two Timer loops:
 * pollTimer re-fetches the QR image each qrCodeExpire period, and timeoutTimer queries order
 * status every two seconds. A paid status swaps the content panel for a result panel and starts an
 * auto-close countdown.
 */
package com.iqiyi.commoncashier.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.environment.ApiEnvironment;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderHelper;
import com.iqiyi.basepay.pingback.PingbackErrors;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.utils.MoneyUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.basepay.utils.UriUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.contract.ComPadContract;
import com.iqiyi.commoncashier.contract.IComPadContract;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.ComOrderInfo;
import com.iqiyi.commoncashier.pingback.CashierLogger;
import com.iqiyi.commoncashier.pingback.CashierPingback;
import com.iqiyi.commoncashier.presenter.ComPadPresenter;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.pay.RetryableAction;
import com.velreren.net.adapter.INetworkCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts both as the contract view that the presenter pushes cashier data into and as a PayView
 * whose two pay callbacks are left empty.
 */
public class ComPadFragment extends ComBaseFragment implements IComPadContract.IView, PayView {

    private View rootLayout;
    private ImageView closeBtn;
    private TextView pageTitle;
    //商品区
    private View productPannel;
    private TextView productTitle;
    private TextView productOrder;
    //支付区
    private View payPannel;
    private ImageView qrcodeImg;
    private TextView payTitle;
    private TextView payPrice;
    private TextView paytypeTitle;
    private TextView paytypeWx;
    private TextView paytypeAli;
    //内容和结果面板
    private LinearLayout payPannelContent;
    private View payPannelResult;
    /**
     * Receives the countdown text after a paid status.
     */
    private TextView resultTimer;

    /**
     * Built in onCreate only when the arguments yield a URI. The order number and partner in it
     * drive the cashier request, the QR signature and the status query.
     */
    private OrderParams orderParams;
    /**
     * Set only by a successful updateView, so a recreated view can show it again without another
     * request.
     */
    private CashierInfo cashierInfo;
    private ComPadContract presenter;

    /**
     * uri must be non-null because toString is called on it. It is stored as a string under
     * uri_data in the fragment arguments, which onCreate hands to UriUtils.getUri.
     */
    public static ComPadFragment newInstance(Uri uri) {
        ComPadFragment comPadFragment = new ComPadFragment();

        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        comPadFragment.setArguments(bundle);
        return comPadFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // When no URI comes back from the arguments, none of the fields below are set and
        // orderParams stays null.
        Uri uri = UriUtils.getUri(bundle);
        if (uri != null) {
            // The tracking fields set here are inherited and feed the loggers and pingbacks.
            // partnerCode and orderParams.partner both come from the partner parameter, while
            // cashierType reads block and orderParams.cashierType reads cashierType.
            sourceCode = uri.getQueryParameter("rpage");
            cashierType = uri.getQueryParameter("block");
            payChannel = uri.getQueryParameter("rseat");
            partnerCode = uri.getQueryParameter("partner");
            diyTag = uri.getQueryParameter("diy_tag");

            orderParams = new OrderParams();
            orderParams.orderNo = uri.getQueryParameter("partner_order_no");
            orderParams.partner = uri.getQueryParameter("partner");
            orderParams.cashierType = uri.getQueryParameter("cashierType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_com_pad_fragment, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timers so no QR reload or status query is scheduled after the fragment is
        // gone, then logs the inherited stopDuration as stay time.
        cancelTimers();

        CashierLogger.logStayTime(String.valueOf(stopDuration), partnerCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasFeatureFlag caches the last applied dark-mode state. Only a change since the last
        // check updates the configurator and repaints the frame through applyTheme.
        if (hasFeatureFlag != ApiEnvironment.isDarkMode(getContext())) {
            hasFeatureFlag = ApiEnvironment.isDarkMode(getContext());
            CashierConfigurator.setDarkMode(getContext(), hasFeatureFlag);
            applyTheme();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before showCashierInfo or updateView touch them.
        initView();

        // A retained cashierInfo is shown straight away without a new request; otherwise
        // loadCashierInfo asks the presenter.
        if (cashierInfo != null) {
            showCashierInfo();
        } else {
            loadCashierInfo();
        }
    }

    @Override
    public void setPresenter(ComPadContract presenter) {
        // A null argument is replaced with a ComPadPresenter bound to this view, so after this
        // call presenter is non-null.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new ComPadPresenter(this);
        }
    }

    @Override
    public void updateView(CashierInfo cashierInfo, String startTime, String targetPayType, Exception e) {
        // Responses that arrive after the fragment is inactive only log the failure and touch no
        // views.
        if (isActive()) {
            dismissLoading();
            long time = System.nanoTime();

            if (cashierInfo != null) {
                // Only code SUC00000 counts as success. The info is stored before showCashierInfo
                // because that method and the expiry timer read the field.
                if ("SUC00000".equals(cashierInfo.code)) {
                    this.cashierInfo = cashierInfo;

                    showCashierInfo();
                    startExpireTimer();

                    PingbackSender.sendLoadResult("commonpad", orderParams.partner, "", startTime);
                    CashierLogger.logShow("", orderParams.partner, sourceCode, cashierType, payChannel, "", "");
                    reportQos("commonpad", startTime, "", "", TimeUtils.getCostTime(time));
                } else {
                    // Any other code closes the page with the server message and reports a data
                    // error carrying that code.
                    showErrorAndClose(cashierInfo.msg);
                    CashierLogger.logLoadFailed();
                    PingbackSender.sendLoadResult("commonpad", orderParams.partner, targetPayType, startTime);

                    reportQos("commonpad", startTime, PingbackFailType.DATA_ERROR, cashierInfo.code, "");
                }
            } else {
                // A null response is treated as a network failure, with the error code taken from
                // the exception.
                showErrorAndClose("");
                CashierLogger.logLoadFailed();
                PingbackSender.sendLoadResult("commonpad", orderParams.partner, targetPayType, startTime);

                reportQos("commonpad", startTime, PingbackFailType.NET_ERROR, PingbackErrors.getErrorCode(e), "");
            }
        } else {
            CashierLogger.logLoadFailed();
        }
    }

    @Override
    public void onFinish() {
        // 630003 is the same finish state the close button uses.
        finishWithState(null, 630003, paySubState);
    }

    public void showErrorAndClose(String message) {
        // An empty message falls back to the generic load-error string, and the page then finishes
        // with state 650005.
        if (CommonUtils.isEmpty(message)) {
            message = getString(R.string.p_getdata_error);
        }
        PayToast.show(getActivity(), message);
        finishWithState(null, 650005, paySubState);
    }

    @Override
    public void onPayStatusChanged(int state) {
        //do nothing
    }

    @Override
    public void onPayCallback(String orderStatus, String info, RetryableAction retryAction) {
        //do nothing
    }

    /**
     * 加载收银台信息
     */
    public void loadCashierInfo() {
        // Without a presenter nothing is requested and no loading indicator appears.
        if (presenter != null) {
            showLoading();
            presenter.requestCashier(getActivity(), orderParams);
        }
    }

    /**
     * 获取二维码链接
     */
    public String getQrCodeUrl() {
        // The QR image URL is the presenter's signature over partner and order number; an empty
        // string is returned when no presenter is set.
        if (presenter != null) {
            return presenter.sign(orderParams.partner, orderParams.orderNo);
        }
        return "";
    }

    public void showCashierInfo() {
        // rootLayout is made visible only here, once data is available.
        rootLayout.setVisibility(View.VISIBLE);

        productTitle.setText(cashierInfo.subject);
        SkinUtils.setTextColor(productTitle, 0xff333333, 0xffffffff);
        productOrder.setText(getString(R.string.p_order_id, orderParams.orderNo));
        SkinUtils.setTextColor(productOrder, 0xff999999, 0xff999999);
        SkinUtils.setTextColor(payTitle, 0xff333333, 0xffffffff);

        //调整布局方向
        int payPannelWidth = CommonUtils.getScreenWidth(getContext());
        // The pay panel is laid out side by side when the screen is at least 480 dp wide and
        // stacked otherwise. For example, a 1080 px wide screen on which 480 dp converts to 960 px
        // gets HORIZONTAL.
        int target = CommonUtils.dipToPx(getContext(), 480);
        if (payPannelWidth >= target) {
            payPannelContent.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            payPannelContent.setOrientation(LinearLayout.VERTICAL);
        }

        // Pay types decide whether the QR code and polling start, so this runs after the text
        // fields are filled.
        updatePayTypeView();
        updatePayPrice();
    }

    private void initView() {
        rootLayout = findView(R.id.root_layout);
        closeBtn = (ImageView) findView(R.id.close_btn);
        pageTitle = (TextView) findView(R.id.page_title);
        //商品区
        productPannel = findView(R.id.product_pannel);
        productTitle = (TextView) findView(R.id.product_title);
        productOrder = (TextView) findView(R.id.product_order);
        //支付区
        payPannel = findView(R.id.pay_pannel);
        qrcodeImg = (ImageView) findView(R.id.qrcode_img);
        payTitle = (TextView) findView(R.id.pay_title);
        payPrice = (TextView) findView(R.id.pay_price);
        paytypeTitle = (TextView) findView(R.id.paytype_title);
        paytypeWx = (TextView) findView(R.id.paytype_wx);
        paytypeAli = (TextView) findView(R.id.paytype_ali);

        // applyTheme needs the views found above. payPannelContent, payPannelResult and
        // resultTimer can be bound afterwards because it does not use them.
        applyTheme();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashierLogger.logClose(partnerCode);
                finishWithState(null, 630003, paySubState);
            }
        });

        //内容和结果面板
        payPannelContent = (LinearLayout) findView(R.id.pay_pannel_content);
        payPannelResult = findView(R.id.pay_pannel_result);
        resultTimer = (TextView) findView(R.id.result_timer);
    }

    private void applyTheme() {
        SkinUtils.setRoundBackground(rootLayout, 0xffffffff, 0xff272727, 10);
        SkinUtils.setImageResource(closeBtn, R.drawable.p_close_1_light, R.drawable.p_close_1_dark);
        SkinUtils.setTextColor(pageTitle, 0xff333333, 0xffffffff);
        SkinUtils.setBorderBackground(productPannel, 1, 0xffe5e5e5, 0xff333333, 0xffffffff, 0xff252525, 5);
        SkinUtils.setBorderBackground(payPannel, 1, 0xffe5e5e5, 0xff333333, 0xffffffff, 0xff252525, 5);
    }

    private void updatePayTypeView() {
        SkinUtils.setTextColor(paytypeTitle, 0xff333333, 0xffffffff);
        SkinUtils.setTextColor(paytypeWx, 0xff999999, 0xff999999);
        SkinUtils.setTextColor(paytypeAli, 0xff999999, 0xff999999);

        // Each pay-type entry is matched against four Alipay codes and four WeChat codes; a null
        // payTypes list leaves both flags false.
        boolean hasAli = false;
        boolean hasWx = false;
        if (cashierInfo.payTypes != null) {
            for (int i = 0; i < cashierInfo.payTypes.size(); i++) {
                //判断是否支持支付宝
                if ("ALIPAYWAPCREATEDIRECT".equals(cashierInfo.payTypes.get(i).payType) ||
                        "ALIDUTBINDV2".equals(cashierInfo.payTypes.get(i).payType) ||
                        "ALIPAYDUTV3".equals(cashierInfo.payTypes.get(i).payType) ||
                        "ALIPAYSIGNV2".equals(cashierInfo.payTypes.get(i).payType)) {
                    hasAli = true;
                }

                //判断是否支持微信
                if ("WECHATV3".equals(cashierInfo.payTypes.get(i).payType) ||
                        "WECHATAPPV3DUT".equals(cashierInfo.payTypes.get(i).payType) ||
                        "WECHATAPPDUTV4".equals(cashierInfo.payTypes.get(i).payType) ||
                        "WECHATAPPSIGN".equals(cashierInfo.payTypes.get(i).payType)) {
                    hasWx = true;
                }
            }
        }

        // Each branch with at least one supported channel shows the matching labels, loads the QR
        // code and starts status polling. With neither channel, all labels hide and the
        // placeholder is shown, which also stops any running timers.
        if (hasAli && !hasWx) {
            paytypeTitle.setVisibility(View.VISIBLE);
            paytypeAli.setVisibility(View.VISIBLE);
            paytypeWx.setVisibility(View.GONE);
            loadQrCode();
            startStatusPolling();
        } else if (hasWx && !hasAli) {
            paytypeTitle.setVisibility(View.VISIBLE);
            paytypeAli.setVisibility(View.GONE);
            paytypeWx.setVisibility(View.VISIBLE);
            loadQrCode();
            startStatusPolling();
        } else if (hasAli && hasWx) {
            paytypeTitle.setVisibility(View.VISIBLE);
            paytypeAli.setVisibility(View.VISIBLE);
            paytypeWx.setVisibility(View.VISIBLE);
            loadQrCode();
            startStatusPolling();
        } else {
            paytypeTitle.setVisibility(View.GONE);
            paytypeAli.setVisibility(View.GONE);
            paytypeWx.setVisibility(View.GONE);
            showQrPlaceholder();
        }
    }

    private void updatePayPrice() {
        SkinUtils.setTextColor(payPrice, 0xff333333, 0xffffffff);

        // The currency character is appended last so the spans below can cover everything except
        // it.
        String price = MoneyUtils.formatPrice(cashierInfo.fee) + '元';
        Spannable sp = new SpannableString(price);
        // Both spans run from 0 to length minus 1, leaving the final character unstyled. If
        // formatPrice gives 19.90, the text is 19.90元 of length 6 and the spans cover indices 0 to
        // 4.
        sp.setSpan(new AbsoluteSizeSpan(CommonUtils.dipToPx(getContext(), 32)), 0, price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFFFC6320), 0, price.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        payPrice.setText(sp);
    }

    private void loadQrCode() {
        // Each call loads a freshly signed URL. A failed load or a null bitmap falls back to
        // showQrPlaceholder, which also cancels both timers.
        String url = getQrCodeUrl();
        AbstractImageLoader.ImageListener callback = new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int code) {
                showQrPlaceholder();
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String pic) {
                if (bitmap != null) {
                    qrcodeImg.setImageBitmap(bitmap);
                } else {
                    showQrPlaceholder();
                }
            }
        };

        ImageLoaderHelper.loadImage(getContext(), url, true, callback);

        //刷新二维码
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, so the reload is handed to the main thread,
                    // where pollTimer is read and written.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the reload once the fragment is inactive or showQrPlaceholder
                            // has cleared pollTimer between posting and running.
                            if (isActive() && pollTimer != null) {
                                loadQrCode();
                            }
                        }
                    });
                }
            };
            // Delay and period are both qrCodeExpire milliseconds, so the first refresh comes one
            // full period after the initial load.
            pollTimer.schedule(pollTask, cashierInfo.qrCodeExpire, cashierInfo.qrCodeExpire);
        }
    }

    private void showQrPlaceholder() {
        // Stopping both timers here means a failed QR load ends order polling too, since no
        // scannable code is shown.
        qrcodeImg.setImageResource(R.drawable.p_qrcode_null_light);
        //二维码加载异常后停止刷新
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
        }

        //停止订单状态轮询
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            timeoutTask = null;
        }
    }

    private void startExpireTimer() {
        // The expiry dialog is scheduled only when no_expire_time is not 1 and expire_time is
        // positive. expire_time is multiplied by 1000 for the delay, so 900 becomes 900000 ms.
        if (cashierInfo != null && !"1".equals(cashierInfo.no_expire_time) && cashierInfo.expire_time > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable is not removed on destroy, so isActive guards the
                    // dialog.
                    if (isActive()) {
                        showTimeoutDialog();
                    }
                }
            }, cashierInfo.expire_time * 1000);
        }
    }

    private void startStatusPolling() {
        // A second call while polling is running does nothing.
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // Issued from the Timer thread every two seconds.
                    CertRequestFactory.queryOrder(orderParams.orderNo, orderParams.partner).sendRequest(new INetworkCallback<ComOrderInfo>() {
                        @Override
                        public void onResponse(ComOrderInfo comOrderInfo) {
                            // Only a non-null response with code SUC00000 and status 1 counts as
                            // paid. Other responses and errors leave polling running.
                            if (comOrderInfo != null && isActive() &&
                                    "SUC00000".equals(comOrderInfo.code) &&
                                    "1".equals(comOrderInfo.status)) {
                                if (payPannelContent != null) {
                                    payPannelContent.setVisibility(View.GONE);
                                }
                                if (payPannelResult != null) {
                                    payPannelResult.setVisibility(View.VISIBLE);
                                }

                                TextView payResultTv = (TextView) findView(R.id.result_text);
                                SkinUtils.setTextColor(payResultTv, 0xff333333, 0xffffffff);

                                // Cancelling here stops further order queries once payment is
                                // confirmed.
                                if (timeoutTimer != null) {
                                    timeoutTimer.cancel();
                                    timeoutTimer = null;
                                }

                                // The callback writes the remaining seconds into resultTimer and,
                                // on close, finishes with sub-state 610001.
                                startCountdown(new CountdownCallback() {
                                    @Override
                                    public void updateTime(int seconds) {
                                        if (resultTimer != null && isActive()) {
                                            resultTimer.setText(getString(R.string.p_auto_close, seconds));
                                        }
                                    }

                                    @Override
                                    public void close() {
                                        finishWithSubState(null, 610001);
                                    }
                                });

                                CashierPingback.sendResult(partnerCode, comOrderInfo.status, "");
                                PingbackSender.send("5", "commonpad", partnerCode, "", "", "", "", "", "");
                            }
                        }

                        @Override
                        public void onErrorResponse(Exception e) {
                            //do nothing
                        }
                    });
                }
            };
            // The first query runs after 2000 ms, then one runs every 2000 ms.
            timeoutTimer.schedule(timeoutTask, 2000, 2000);
        }
    }
}
