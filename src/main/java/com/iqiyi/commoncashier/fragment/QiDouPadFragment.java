/*
 * Drives a pad-style Qidou recharge page. It asks a presenter for the product list and renders it
 * in a grid sized to the screen. For the selected product it shows a formatted price and a QR code
 * image loaded from a presenter-signed text. Two timers run per selection: one reloads the QR code
 * every qrCodeExpire milliseconds, and the other queries the order every two seconds until it
 * reports status "1" or no retry. On success the pay panel is swapped for a result panel with a
 * countdown that finishes the page.
 */
package com.iqiyi.commoncashier.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.SpanUtils;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.util.WebUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.basepay.base2.PayBaseActivity;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.pingback.PingbackErrors;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.commoncashier.pingback.CashierAnalytics;
import com.iqiyi.commoncashier.pingback.CashierTracker;
import com.iqiyi.commoncashier.util.AmountFormatter;
import com.iqiyi.commoncashier.adapter.QidouPadAdapter;
import com.iqiyi.commoncashier.contract.IQdPadContract;
import com.iqiyi.commoncashier.contract.IQdPadPresenter;
import com.iqiyi.commoncashier.model.QdOrderInfo;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.commoncashier.presenter.QdPadPresenter;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.pay.RetryableAction;
import com.velreren.net.adapter.INetworkCallback;

import java.util.Timer;
import java.util.TimerTask;

public class QiDouPadFragment extends ComBaseFragment implements IQdPadContract.IView, PayView {
    /**
     * Page name sent with the pingback page and event calls made from this fragment.
     */
    public static String pageName = "qidoupad";
    private IQdPadPresenter presenter;
    private View rootLayout;
    private RecyclerView productList;
    private QidouPadAdapter productAdapter;
    private LinearLayout payPanelContent;
    private View payPanelResult;
    private TextView resultTip;
    private TextView resultTimer;
    /**
     * Last successful response from updateView. It supplies the product list for the grid and the
     * qrCodeExpire period for the QR refresh timer, and lets onViewCreated skip reloading when it
     * is already set.
     */
    private QidouInfo qidouInfo;

    /**
     * Starts order polling only when timeoutTimer is null, so a call made while polling is already
     * running does nothing. The first query fires after 2000 ms and then repeats every 2000 ms on
     * the timer's thread.
     */
    private void startPollingOrder() {
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    CertRequestFactory.getQidouQueryRequest().sendRequest(new INetworkCallback<QdOrderInfo>() {
                        @Override
                        public void onResponse(QdOrderInfo qidouOrderInfo) {
                            // Responses are ignored unless the code is empty and the fragment is
                            // still active. A failed request or a non-empty code leaves the timer
                            // running, so the next tick queries again.
                            if (qidouOrderInfo != null && isActive() && "".equals(qidouOrderInfo.code)) {
                                // Status "1" marks the order as paid: the product and pay panels
                                // are hidden and the result panel is shown in their place.
                                if ("1".equals(qidouOrderInfo.status)) {
                                    if (productPanel != null) {
                                        productPanel.setVisibility(View.GONE);
                                    }
                                    if (payPanelContent != null) {
                                        payPanelContent.setVisibility(View.GONE);
                                    }
                                    if (payPanelResult != null) {
                                        payPanelResult.setVisibility(View.VISIBLE);
                                    }
                                    TextView textView = (TextView)findView(R.id.result_text);
                                    SkinUtils.setTextColors(textView, 0xff333333, 0xffffffff);
                                    if (resultTip != null) {
                                        int color = SkinUtils.isDarkMode(getContext()) ? 0xffffffff : 0xff333333;
                                        // Builds the tip from three parts: the recharge text, the
                                        // fee (for example "60") and the unit. Only the fee is
                                        // colored orange; the other two use the day or night text
                                        // color.
                                        SpanUtils.setSpanText(resultTip, new String[]{getString(R.string.p_you_have_recharge)+ " ", qidouOrderInfo.fee, " "+ getString(R.string.p_qidou)},
                                                new Integer[]{
                                                        color,
                                                        0xfffc6320,
                                                        color,
                                                });
                                    }
                                    // Stops polling once paid, so the result panel is not rebuilt
                                    // and the countdown is not started again on the next tick.
                                    if (timeoutTimer != null) {
                                        timeoutTimer.cancel();
                                        timeoutTimer = null;
                                        timeoutTask.cancel();
                                        timeoutTask = null;
                                    }
                                    // When the countdown ends, the page finishes with sub state
                                    // 610001 and no pay result. Each tick writes the remaining
                                    // seconds into resultTimer while the fragment is active.
                                    startCountdown(new CountdownCallback() {
                                        @Override
                                        public void close() {
                                            finishWithSubState(null, 610001);
                                        }

                                        @Override
                                        public void updateTime(int sec) {
                                            if (resultTimer != null && isActive()) {
                                                resultTimer.setText(getString( R.string.p_auto_close, sec));
                                            }
                                        }
                                    });

                                    CashierTracker.trackStatus("", qidouOrderInfo.status, partnerCode);
                                    PingbackSender.sendEvent(String.valueOf(5), pageName, partnerCode, "", "", "", "", "", "");
                                    return;
                                }
                                // A false needRetry stops polling without showing a result. When
                                // it is true, nothing happens and the next tick queries again.
                                if (!qidouOrderInfo.needRetry) {
                                    if (timeoutTimer != null) {
                                        timeoutTimer.cancel();
                                        timeoutTimer = null;
                                        timeoutTask.cancel();
                                        timeoutTask = null;
                                    }
                                    return;
                                }

                            }

                        }

                        @Override
                        public void onErrorResponse(Exception e) {

                        }
                    });
                }
            };
            timeoutTimer.schedule(timeoutTask, 2000L, 2000L);
        }
    }

    /**
     * Falls back to the empty QR placeholder and cancels both the QR refresh timer and the order
     * polling timer. After a failed image load, nothing refreshes or polls until a product is
     * selected again.
     */
    private void resetQrCode() {
        qrCodeImage.setImageResource( R.drawable.p_qrcode_null_light);
        if(pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
        }
        if(timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            timeoutTask = null;
        }

    }
    /**
     * Applies day/night colors to the rounded root background, the close icon, the title and the
     * bordered product and pay panels. onResume calls it again when the environment value changes.
     */
    private void applySkin() {
        SkinUtils.setRoundBackground(rootLayout, 0xffffffff, 0xff272727, 10.0f);
        SkinUtils.setDayNightImage(closeButton, R.drawable.p_close_1_light, R.drawable.p_close_1_dark);
        SkinUtils.setTextColors(pageTitle, 0xff333333, 0xffffffff);

        int bgColor = 0xffe5e5e5;
        int textColor = 0xff333333;
        int darkColor = 0xffffffff;
        int bg2Color = 0xff252525;
        SkinUtils.setBorderedBackground(productPanel, 1, bgColor, textColor, darkColor, bg2Color, 5);
        SkinUtils.setBorderedBackground(payPanel, 1, bgColor, textColor, darkColor, bg2Color, 5);

    }

    /**
     * Binds every view field from the inflated layout. It must run before renderPayView, applySkin
     * or the timers touch those fields, and onViewCreated calls it first to ensure that.
     */
    private void initView() {
        rootLayout = findView(R.id.root_layout);
        closeButton = (ImageView)findView(R.id.close_btn);
        pageTitle = (TextView)findView(R.id.page_title);
        productPanel = findView(R.id.product_pannel);
        productList = (RecyclerView)findView(R.id.product_list);
        payPanel = findView(R.id.pay_pannel);
        qrCodeImage = (ImageView)findView(R.id.qrcode_img);
        payTitle = (TextView)findView(R.id.pay_title);
        payPrice = (TextView)findView(R.id.pay_price);
        payTypeTitle = (TextView)findView(R.id.paytype_title);
        payTypeWechat = (TextView)findView(R.id.paytype_wx);
        payTypeAlipay = (TextView)findView(R.id.paytype_ali);
        payTypeAgreement = (TextView)findView(R.id.paytype_agree);
        applySkin();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        payPanelContent = (LinearLayout)findView(R.id.pay_pannel_content);
        payPanelResult = findView(R.id.pay_pannel_result);
        resultTip = (TextView)findView(R.id.result_tip);
        resultTimer = (TextView)findView(R.id.result_timer);

    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Shows the loading state and asks the presenter for the product list; the answer arrives in
     * updateView. Without a presenter nothing is requested and no loading state appears.
     */
    public void loadData() {
        if (presenter != null) {
            showLoading();
            presenter.requestQidou(partnerCode);
        }
    }

    /**
     * Called once qidouInfo is set, either from updateView or directly from onViewCreated.
     */
    public void renderPayView() {
        rootLayout.setVisibility(View.VISIBLE);
        SkinUtils.setTextColors(payTypeTitle, 0xff333333, 0xffffffff);
        SkinUtils.setTextColors(payTitle, 0xff333333, 0xffffffff);
        SkinUtils.setTextColors(payTypeWechat, 0xff999999, 0xff999999);
        SkinUtils.setTextColors(payTypeAlipay, 0xff999999, 0xff999999);
        SkinUtils.setTextColors(payTypeAgreement, 0xff999999, 0xff999999);
        payTypeAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebUtils.openUrl(getContext(), "https://account.example/recharge/protocol.action");
            }
        });

        // Adjust according to the screen size
        int columnCount;
        // Picks the column count from the screen width in dp: three columns at 600 dp or more, two
        // from 400 dp, otherwise one. For example, a 1080 px screen at density 3 is 360 dp and
        // gets one column.
        int width = CommonUtils.getScreenWidth(getContext());
        if (width >= CommonUtils.dpToPx(getContext(), 600)) {
            columnCount = 3;
        } else if (width >= CommonUtils.dpToPx(getContext(), 400)) {
            columnCount = 2;
        } else {
            columnCount = 1;
        }

        // Building the list also selects a product, shows its price and QR code and starts
        // polling.
        setupProductList(columnCount);
        // Screens of at least 480 dp lay the pay content side by side; narrower ones stack it.
        if (width >= CommonUtils.dpToPx(getContext(), 480)) {
            payPanelContent.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            payPanelContent.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Finishes the hosting pay activity when one is set; the close button and back press both end
     * here.
     */
    public void close() {
        if (payActivity != null) {
            payActivity.finish();
        }
    }

    /**
     * Produces the text handed to the image loader for the QR code by having the presenter sign
     * the amount with the partner code. Returns an empty string when no presenter is set.
     */
    public String getPayText(String str) {
        if (presenter != null) {
            return presenter.sign(partnerCode, str);
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the partner, page, block and seat values from the URI kept in the arguments.
        // Without a URI these fields keep their earlier values.
        Uri uri = UriUtils.fromArguments(getArguments());
        if (uri != null) {
            partnerCode = uri.getQueryParameter("partner");
            sourceCode = uri.getQueryParameter("rpage");
            cashierType = uri.getQueryParameter("block");
            payChannel = uri.getQueryParameter("rseat");
            diyTag = uri.getQueryParameter("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_pad_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the running timers so that neither QR refresh nor order polling keeps running
        // after the page is destroyed.
        cancelTimers();
        CashierAnalytics.reportDuration(String.valueOf(stopDuration), partnerCode);
    }

    @Override
    public void onPayResult(String result, String msg, RetryableAction retryableAction) {

    }

    @Override
    public void onPayStatusChanged(int status) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies configuration and skin only when the environment value differs from the one
        // last stored, so an unchanged environment does nothing on resume.
        if (hasFeatureFlag != ApiEnvironment.getEnvironment(getContext())) {
            hasFeatureFlag = ApiEnvironment.getEnvironment(getContext());
            CashierConfigurator.apply(getContext(), hasFeatureFlag);
            applySkin();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // A qidouInfo kept from an earlier updateView is rendered directly instead of being
        // requested again.
        if (qidouInfo != null) {
            renderPayView();
        } else {
            loadData();
        }
    }

    @Override
    public void updateView(final QidouInfo result, String rpage, String rseat, Exception e) {
        // Results arriving after the fragment is no longer active are dropped without touching the
        // loading state.
        if (isActive()) {
            dismissLoading();
            // The start time is taken just before rendering, so the elapsed time passed to
            // reportQos covers rendering the pay view, not the request.
            long startNs = System.nanoTime();
            if (result != null) {
                // An empty code marks success. Any other code is shown using the result's message,
                // reported as a data error, and the page exits.
                if ("".equals(result.code)) {
                    qidouInfo = result;
                    renderPayView();
                    // Log
                    PingbackSender.sendPageEvent(pageName, partnerCode, "", rpage);
                    CashierAnalytics.reportPageInfo("", partnerCode, sourceCode, cashierType, payChannel, "", "");
                    reportQos("qidoupad", rpage, "", "", TimeUtils.elapsedMillis(startNs));

                } else {
                    showErrorAndExit(result.msg);
                    PingbackSender.sendPageEvent(pageName, partnerCode, rseat, rpage);
                    reportQos("qidoupad", rpage, PingbackFailType.DATA_ERROR, result.code, "");

                }
            } else {
                // A null result is treated as a network failure: the exception is turned into an
                // error value for reporting, and the default message is shown.
                showErrorAndExit("");
                PingbackSender.sendPageEvent(pageName, partnerCode, rseat, rpage);
                reportQos("qidoupad", rpage, PingbackFailType.NETWORK_ERROR, PingbackErrors.fromException(e), "");

            }

        }
    }

    /**
     * Assumes qidouList has at least one item. The last product flagged as checked becomes the
     * initial selection, or the first product when none is flagged; for example, flags false,
     * true, true give index 2.
     */
    private void setupProductList(int columns) {
        int selIndex = 0;
        for (int i = 0; i < qidouInfo.qidouList.size(); i++) {
            QidouInfo.Qidou product = qidouInfo.qidouList.get(i);
            if (product.checked) {
                selIndex = i;
            }
        }
        productAdapter = new QidouPadAdapter(getActivity(), qidouInfo, selIndex);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(layoutManager);
        productList.setAdapter(productAdapter);

        showAmount(qidouInfo.qidouList.get(selIndex));
        loadQrCode(qidouInfo.qidouList.get(selIndex));
        startPollingOrder();
        productAdapter.setCallback(new QidouPadAdapter.OnQidouSelectListener() {
            @Override
            public void onQidouSelected(QidouInfo.Qidou product, int pos) {
                // Cancels both timers first, because loadQrCode and startPollingOrder only create
                // a timer when its field is null. Without this, the old timers would keep serving
                // the previous product. The click report uses a 1-based position.
                cancelTimers();
                showAmount(product);
                loadQrCode(product);
                startPollingOrder();
                CashierAnalytics.reportClick(String.valueOf(pos + 1), partnerCode);
            }
        });

    }

    /**
     * An empty message is replaced by the generic load-error text. The toast is shown, the exit is
     * reported and the hosting activity is finished.
     */
    public void showErrorAndExit(String msg) {
        if (CommonUtils.isEmpty(msg)) {
            msg = getString(R.string.p_getdata_error);
        }
        PayToast.show(getActivity(), msg);
        CashierAnalytics.reportExit(partnerCode);
        getActivity().finish();
    }

    /**
     * Empty amounts are skipped entirely, so neither the image load nor the refresh timer starts
     * for such a product.
     */
    private void loadQrCode(final QidouInfo.Qidou product) {
        if (CommonUtils.isEmpty(product.amount)) {
            return;
        }

        String text = getPayText(product.amount);
        // Any load error, or a success without a bitmap, resets to the placeholder and stops both
        // timers.
        ImageLoader.load(getContext(), text, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int stateCode) {
                resetQrCode();
            }

            @Override
            public void onSuccessResponse(Bitmap image, String url) {
                if (image != null) {
                    qrCodeImage.setImageBitmap(image);
                } else {
                    resetQrCode();
                }
            }
        });
        // The refresh timer is created once per selection. Its task posts to the main thread and
        // reloads the QR code for the same product while the fragment is active and pollTimer has
        // not been cleared. The nested loadQrCode call finds pollTimer set and does not schedule
        // again.
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive() && pollTimer != null) {
                                loadQrCode(product);
                            }
                        }
                    });
                }
            };
            // qrCodeExpire serves as both the first delay and the period, in milliseconds.
            pollTimer.schedule(pollTask, qidouInfo.qrCodeExpire, qidouInfo.qrCodeExpire);
        }
    }

    /**
     * Stores the URI string under "uri_data" in the arguments, for onCreate to read back through
     * UriUtils.
     */
    public static QiDouPadFragment newInstance(Uri data) {
        QiDouPadFragment fragment = new QiDouPadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", data.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null presenter is replaced by a default QdPadPresenter bound to this view.
     */
    @Override
    public void setPresenter(IQdPadPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new QdPadPresenter(this);
        }
    }

    /**
     * A null product or an empty amount leaves the previous price text unchanged.
     */
    private void showAmount(QidouInfo.Qidou product) {
        String text;
        if (product == null || CommonUtils.isEmpty(product.amount)) {
            return;
        }
        SkinUtils.setTextColors(payPrice, 0xff333333, 0xffffffff);
        text = AmountFormatter.format(product.amount) + "";
        Spannable s = new SpannableString(text);
        // Both the 32 dp size span and the orange color span run from the first character to one
        // before the last, so the final character of the formatted amount keeps the normal style.
        s.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(getContext(), 32)), 0, s.length() - 1, 0x21);
        s.setSpan(new ForegroundColorSpan(0xfffc6320), 0, s.length() - 1, 0x12);
        payPrice.setText(s);
    }

    private ImageView closeButton;
    private TextView pageTitle;
    private View productPanel;
    private View payPanel;
    private ImageView qrCodeImage;
    private TextView payTitle;
    private TextView payPrice;
    private TextView payTypeTitle;
    private TextView payTypeWechat;
    private TextView payTypeAlipay;
    private TextView payTypeAgreement;

}
