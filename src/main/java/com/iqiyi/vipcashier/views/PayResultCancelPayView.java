/*
 * Result panel for a payment that did not complete, with a main title and a subtitle chosen by a
 * result code. setResultCode stores the code and redraws at once. For the two known codes it first
 * reports a status string through RefreshPageCallback, which must therefore be set beforehand. In
 * the processing state the subtitle also acts as a retry button.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.retain.PayViewUtils;

public class PayResultCancelPayView extends RelativeLayout {
    private Context context;
    private TextView subTitleView;
    private TextView mainTitleView;
    private RefreshPageCallback refreshCallback;
    /**
     * Also read by the subtitle click listener, so only the latest code decides whether a tap
     * retries.
     */
    private String resultCode;

    public PayResultCancelPayView(Context context) {
        super(context);
        initView(context);
    }

    public void setRefreshPageInterface(RefreshPageCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
        updateResultView();
    }

    private void updateResultView() {

        // Q00300 shows the cancel texts on a plain subtitle. Q00301 shows the processing title
        // with "..." appended and a refresh subtitle on a gradient with 2dp corners. Any other
        // code hides the main title, shows a data-error subtitle and does not call the callback.
        switch (resultCode) {
            case "Q00300":
                refreshCallback.onStatusChanged(context.getString(R.string.p_result_pay_cancel));
                PayViewUtils.setTextOrGone(mainTitleView, context.getString(R.string.p_cancel_pay));
                PayViewUtils.setTextOrGone(subTitleView, context.getString(R.string.p_notice_cancel_info));
                subTitleView.setTextColor(ResourceConfig.getInstance().getColor("result_err_subtitle_color"));
                subTitleView.setBackgroundDrawable(null);
                break;

            case "Q00301":
                refreshCallback.onStatusChanged(context.getString(R.string.p_result_pay_processing));
                PayViewUtils.setTextOrGone(mainTitleView, context.getString(R.string.p_result_pay_processing) + "...");
                PayViewUtils.setTextOrGone(subTitleView, context.getString(R.string.p_result_pay_refresh));
                subTitleView.setTextColor(ResourceConfig.getInstance().getColor("result_refresh_color"));
                BackgroundUtils.setGradientRoundBackground(subTitleView,
                        ResourceConfig.getInstance().getColor("result_refresh_back_color_1"),
                        ResourceConfig.getInstance().getColor("result_refresh_back_color_2"),
                        StringUtils2.dipToPx(getContext(),2), StringUtils2.dipToPx(getContext(),2),
                        StringUtils2.dipToPx(getContext(),2), StringUtils2.dipToPx(getContext(),2));
                break;

            default:
                mainTitleView.setVisibility(GONE);
                PayViewUtils.setTextOrGone(subTitleView, context.getString(R.string.p_result_pay_data_error));
                subTitleView.setTextColor(ResourceConfig.getInstance().getColor("result_err_subtitle_color"));
                subTitleView.setBackgroundDrawable(null);
                break;
        }
    }

    public PayResultCancelPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultCancelPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated and every view field stays null.
        if (context == null) {
            return;
        }
        this.context = context;

        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_vip_result_cancel_page, this);
        mainTitleView = (TextView) rl.findViewById(R.id.pay_main_title_tv);
        mainTitleView.setTextColor(ResourceConfig.getInstance().getColor("result_err_title_color"));
        subTitleView = (TextView) rl.findViewById(R.id.pay_sub_title_tv);

        subTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps retry only in the processing state; the subtitle is then disabled, so one
                // retry is sent, and nothing in this class enables it again.
                if (TextUtils.equals(resultCode, "Q00301")) {
                    refreshCallback.onRetry();
                    subTitleView.setEnabled(false);
                }

            }
        });
    }

    /**
     * onStatusChanged receives the status text for the two known codes; onRetry is triggered by
     * the subtitle tap.
     */
    public interface RefreshPageCallback {
        void onRetry();

        void onStatusChanged(String resultMsg);

    }
}
