/*
 * Shows a payment QR code beside a price summary and icons for accepted pay types, then watches
 * for the order to be paid. show() sizes the panel for the screen width, cancels running timers,
 * loads the QR image and fills the price and pay-type text; setDetailModel, setDoPayParams and
 * setInfo feed it and are read there without null checks. After the image loads for a logged-in
 * user, a poll timer queries the order every five seconds and, on a paid status, stops both timers
 * and passes the order code to the callback. A refresh timer reloads the QR code every interval
 * until hide, detach or a QR error ends it.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.user.UserManager;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.payment.model.PayRequestParams;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.QueryOrder;
import com.iqiyi.vipcashier.request.RetainRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class VipQrcodeView extends RelativeLayout {
    private View rootLayout;
    private View contentView;
    private LinearLayout contentPanel;

    private View qrBack;
    private ImageView qrImage;
    private TextView invalidQrText;

    private View priceBack;
    private TextView totalTitle;
    private TextView totalPrice;
    private TextView privilegePrice;
    private TextView secondTitle;
    private TextView thirdTitle;
    private LinearLayout payTypeLine;

    private VipDetailPriceCard.DetailModel detailModel;
    private String secondTitleText;
    private String payTypes;
    private PayRequestParams doPayParams;

    /**
     * Told the paid order's code from the poll response; if it is null, payment still stops the
     * timers but nothing is reported.
     */
    private PaySuccessCallback callback;
    public interface PaySuccessCallback {
        void onOrderPaid(String orderCode);
    }

    private Activity activity;
    /**
     * Each timer and its task are non-null only while scheduled; the start code tests for null
     * before creating one, and stopTimers nulls them so a later show() can schedule again.
     */
    protected Timer refreshTimer = null;
    protected TimerTask refreshTimerTask = null;
    protected Timer pollTimer = null;
    protected TimerTask pollTimerTask = null;
    /**
     * Lifetime of one QR code in seconds (15 minutes). It is sent in the QR URL and used as both
     * the delay and the period of the refresh timer, so reloads line up with expiry.
     */
    private int refreshIntervalSeconds = 15 * 60;

    public VipQrcodeView(Context context) {
        super(context);
        initViews();
    }

    public VipQrcodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipQrcodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipQrcodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Creates the poller only when none exists. Every QR refresh that loads successfully calls
     * this again, so the null check keeps the pollers from stacking.
     */
    private void startOrderPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
            // 每5秒查询一次订单状态
            pollTimerTask = new TimerTask() {
                @Override
                public void run() {
                    RetainRequestBuilder.buildQueryOrderRequest(doPayParams).sendRequest(new INetworkCallback<QueryOrder>() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            PayLogger.log("DDD", "ERR");
                        }

                        @Override
                        public void onResponse(QueryOrder response) {
                            // Status 1 is the value taken as paid; a null response, any other
                            // status, or an error just waits for the next tick.
                            if (response != null && response.status == 1) {
                                // Both timers stop before the callback runs, so no further queries
                                // or QR reloads follow a paid order.
                                stopTimers();
                                if (callback != null) {
                                    callback.onOrderPaid(response.orderCode);
                                }
                            }
                        }
                    });
                }

            };
            // The first query runs 5000 ms after scheduling, then one runs every 5000 ms.
            pollTimer.schedule(pollTimerTask, 5000, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Timer threads outlive the view, so they are cancelled when it leaves the window to stop
        // background queries and reloads.
        stopTimers();
    }

    public void setCallback(PaySuccessCallback callback) {
        this.callback = callback;
    }

    public void setDetailModel(VipDetailPriceCard.DetailModel model) {
        this.detailModel = model;
    }

    public void setDoPayParams(PayRequestParams doPayParams) {
        this.doPayParams = doPayParams;
    }

    /**
     * The activity guards the auto-refresh and is the target of the login route. The two strings
     * are only read later, by updatePayInfo.
     */
    public void setInfo(Activity activity, String secondTitle, String payTypes) {
        this.activity = activity;
        this.secondTitleText = secondTitle;
        this.payTypes = payTypes;
    }

    /**
     * Idempotent: each timer is cancelled and cleared only if present, so calling this twice or
     * with nothing running does nothing.
     */
    public void stopTimers() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTimerTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollTimerTask = null;
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        stopTimers();
    }

    public void initViews() {
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // lookups below search the inflated children.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_qrcode, this);
        rootLayout = contentView.findViewById(R.id.root_layout);
        contentPanel = contentView.findViewById(R.id.content_pannel);

        qrBack = contentView.findViewById(R.id.qr_back);
        qrImage = contentView.findViewById(R.id.qr_img);
        invalidQrText = contentView.findViewById(R.id.invalide_qr);

        priceBack = contentView.findViewById(R.id.price_back);
        totalTitle = contentView.findViewById(R.id.total_title);
        totalPrice = contentView.findViewById(R.id.total_price);
        privilegePrice = contentView.findViewById(R.id.privilege_price);
        secondTitle = contentView.findViewById(R.id.second_title);
        thirdTitle = contentView.findViewById(R.id.third_title);
        payTypeLine = contentView.findViewById(R.id.paytype_line);
    }

    /**
     * stopTimers must come before loadQrCode: it clears refreshTimer so loadQrCode schedules a
     * fresh refresh cycle, and polling restarts only once the new image arrives.
     */
    public void show() {
        setVisibility(View.VISIBLE);

        updateLayoutParams();
        stopTimers();
        loadQrCode();
        updatePriceText();
        updatePayInfo();
    }

    public void updatePayInfo() {
        if (!CommonUtils.isEmpty(secondTitleText)) {
            secondTitle.setText(secondTitleText);
            secondTitle.setVisibility(View.VISIBLE);
            SkinUtils.setTextColor(secondTitle, 0xFF333333, 0xDBFFFFFF);
        } else {
            secondTitle.setVisibility(View.GONE);
        }

        SkinUtils.setTextColor(thirdTitle, 0xFF333333, 0xDBFFFFFF);

        // Icons are matched by substring in a fixed order of ALI, WECHAT, BAIDU, so "WECHAT,ALI"
        // still shows the Ali icon first. removeAllViews keeps repeated calls from adding
        // duplicates. Each icon is 25 dp square with a 9 dp right gap.
        if (!CommonUtils.isEmpty(payTypes)) {
            payTypeLine.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    CommonUtils.dipToPx(getContext(), 25), CommonUtils.dipToPx(getContext(), 25));
            params.rightMargin = CommonUtils.dipToPx(getContext(), 9);
            if (payTypes.contains("ALI")) {
                ImageView img = new ImageView(getContext());
                img.setImageResource(R.drawable.p_pay_ali_icon_new);
                img.setLayoutParams(params);

                payTypeLine.addView(img);
            }
            if (payTypes.contains("WECHAT")) {
                ImageView img = new ImageView(getContext());
                img.setImageResource(R.drawable.p_pay_wx_icon_new);
                img.setLayoutParams(params);

                payTypeLine.addView(img);
            }
            if (payTypes.contains("BAIDU")) {
                ImageView img = new ImageView(getContext());
                img.setImageResource(R.drawable.p_pay_bf_rectangle_icon);
                img.setLayoutParams(params);

                payTypeLine.addView(img);
            }
            payTypeLine.setVisibility(View.VISIBLE);
        } else {
            payTypeLine.setVisibility(View.GONE);
        }
    }

    /**
     * The paid amount is the sum of item prices, plus a threshold top-up, minus a type-0
     * deduction, floored at zero. The saving is original price plus item discounts minus that
     * amount. For example, items priced 1500 and 500 with discounts 200 and 0, no threshold, a 300
     * deduction and an original price of 2500 give pay 1700 and saving 2500 + 200 − 1700 = 1000.
     */
    public void updatePriceText() {
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_impact_custom.ttf");
        if (type != null)
            totalPrice.setTypeface(type);

        int payPrice = 0;
        int discount = 0;
        if (detailModel.priceItems != null && detailModel.priceItems.size() > 0) {
            for (int i = 0; i < detailModel.priceItems.size(); i++) {
                payPrice += detailModel.priceItems.get(i).price;
                discount += detailModel.priceItems.get(i).discount;
            }
        }

        // The shortfall is the threshold minus the used amount and used discount. Threshold 3000,
        // used 2000 and discount 500 add 500; a shortfall of zero or less adds a flat 100 instead.
        if (detailModel.threshold > 0) {
            int oweValue = detailModel.threshold - detailModel.usedAmount - detailModel.usedDiscount;
            if (oweValue <= 0) {
                payPrice += 100;
            } else {
                payPrice += oweValue;
            }
        }
        if (detailModel.deductEnabled && detailModel.deductType == 0) {
            payPrice = payPrice - detailModel.deductAmount;
        }

        // A deduction larger than the price would go negative, so the price is clamped before the
        // saving is derived from it.
        if (payPrice < 0) {
            payPrice = 0;
        }

        int privilege = detailModel.originalPrice + discount - payPrice;

        String symbol = PriceFormatter.getCurrencySymbol(getContext(), detailModel.currencySymbol);
        String text = symbol + PriceFormatter.formatPrice(payPrice);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int symbolLength = symbol.length();
        // AbsoluteSizeSpan with dip=true sizes the currency symbol at 22 dp and the digits after
        // it at 33 dp.
        ssb.setSpan(new AbsoluteSizeSpan(22, true), 0, symbolLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(33, true), symbolLength, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPrice.setText(ssb);
        totalPrice.setVisibility(View.VISIBLE);
        SkinUtils.setTextColor(totalPrice, -9880795, -5412022);

        // The saving line appears only when it is positive; zero or negative hides it.
        if (privilege > 0) {
            String privilegeText = getContext().getString(R.string.p_vip_paysubmit_privilege)
                    + PriceFormatter.getCurrencySymbol(getContext(), detailModel.currencySymbol)
                    + PriceFormatter.formatPrice(privilege);

            privilegePrice.setText(privilegeText);
            privilegePrice.setVisibility(View.VISIBLE);
            SkinUtils.setTextColor(privilegePrice, -4686787, -5412022);
        } else {
            privilegePrice.setVisibility(View.GONE);
        }

        totalTitle.setVisibility(View.VISIBLE);
        SkinUtils.setTextColor(totalTitle, 0xFF333333, 0xDBFFFFFF);
    }

    /**
     * Each call issues a new request, builds the QR URL with the refresh interval, and loads the
     * image. Success for a logged-in user starts polling. A null bitmap, a load error or a
     * logged-out user goes to showQrError, which cancels the refresh.
     */
    public void loadQrCode() {
        SkinUtils.setStrokeBackground(qrBack, 2, -1848399, -1848399, Color.WHITE, Color.WHITE, 0);

        Random random = new Random();
        // A new random requestId makes each load a distinct request. doPayParams is changed in
        // place, and the poll query is built from this same object.
        doPayParams.requestId = "gpad" + random.nextLong();
        String url = RetainRequestBuilder.buildQrCodeUrl(getContext(), doPayParams, String.valueOf(refreshIntervalSeconds));
        AbstractImageLoader.LoadCallback lc = new AbstractImageLoader.LoadCallback() {
            @Override
            public void onErrorResponse(int error) {
                showQrError();
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    qrImage.setImageBitmap(bitmap);

                    if (UserManager.isLogin()) {
                        startOrderPolling();
                        invalidQrText.setVisibility(GONE);
                    } else {
                        showQrError();
                    }
                } else {
                    showQrError();
                }

            }
        };
        ImageLoader.loadImage(getContext(), url, true, lc);

        // 二维码到期后自动刷新
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the reload is posted to the
                    // main looper to touch views there. With a null or finishing activity, ticks
                    // do nothing.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.isFinishing()) {
                                loadQrCode();
                            }
                        }
                    });
                }
            };
            // 900 s × 1000 = 900000 ms, used for both the first delay and the repeat period.
            refreshTimer.schedule(refreshTimerTask, refreshIntervalSeconds * 1000, refreshIntervalSeconds * 1000);
        }
    }

    public void updateLayoutParams() {
        // 设置优惠价格等区域背景色
        SkinUtils.setBackgroundColor(priceBack, -1294, -14931912, 0.0F);

        LinearLayout.LayoutParams qrParams = null;
        LinearLayout.LayoutParams priceParams = null;

        int mScreenWidth = CommonUtils.getScreenWidth(getContext());
        priceParams = (LinearLayout.LayoutParams) priceBack.getLayoutParams();
        qrParams = (LinearLayout.LayoutParams) qrBack.getLayoutParams();

        // 根据屏幕宽度修改二维码布局
        if (mScreenWidth >= CommonUtils.dipToPx(getContext(), 620)) {
            contentPanel.setOrientation(LinearLayout.HORIZONTAL);
            priceParams.gravity = Gravity.CENTER_VERTICAL;
            // The layout params object is reused across calls, so margins set by an earlier narrow
            // pass are cleared here.
            priceParams.setMargins(0, 0, 0, 0);

            // 二维码占比23%
            qrParams.gravity = Gravity.CENTER_VERTICAL;
            qrParams.width = qrParams.height = (int) (mScreenWidth * 0.23);

            // 价格框占比53%
            priceParams.width = (int) (mScreenWidth * 0.53);
        } else {
            contentPanel.setOrientation(LinearLayout.VERTICAL);
            // Stacked layout: the price box spans the width less its 20 dp margins on each side,
            // and the QR code is a fixed 178 dp square.
            priceParams.width = mScreenWidth - CommonUtils.dipToPx(getContext(), 40);
            priceParams.gravity = Gravity.CENTER_HORIZONTAL;
            priceParams.topMargin = CommonUtils.dipToPx(getContext(), 20);
            priceParams.leftMargin = CommonUtils.dipToPx(getContext(), 20);
            priceParams.rightMargin = CommonUtils.dipToPx(getContext(), 20);

            qrParams.gravity = Gravity.CENTER_HORIZONTAL;
            qrParams.width = qrParams.height = CommonUtils.dipToPx(getContext(), 178);
        }

        // Setting the params back makes the edited widths, margins and gravity take effect.
        priceBack.setLayoutParams(priceParams);
        qrBack.setLayoutParams(qrParams);
    }

    private void showQrError() {
        invalidQrText.setVisibility(View.VISIBLE);
        // Logged in, the code is marked invalid. Logged out, the text becomes a prompt that opens
        // login when tapped.
        if (UserManager.isLogin()) {
            invalidQrText.setText(getContext().getResources().getString(R.string.p_scan_qrcode_invalid));
        } else {
            invalidQrText.setText(getContext().getResources().getString(R.string.p_scan_qrcode_not_login));
            invalidQrText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.startLogin(activity, 1, null);
                }
            });
        }

        // Only the refresh timer is cancelled here; the next show() schedules a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTimerTask = null;
        }
    }
}
