/*
 * A coupon row that is filled in two steps: setCoupon stores four strings in public fields, then
 * bindCoupon reads them to show the row. bindCoupon sets the title for the current mode, colours
 * and fills the subtitle, and adds or drops the arrow. initViews must run first, because it
 * inflates the layout and finds the title and subtitle views that bindCoupon writes to. A tap on
 * the row reaches the CouponClickListener unless the url state is "n".
 */
package com.iqiyi.paywidget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.R;

public class VipCouponView extends LinearLayout {
    private View rootView;

    private TextView subtitleView;

    private TextView titleView;

    /**
     * Public and preset to empty strings; with these defaults bindCoupon treats the row as enabled
     * with a usable url, and leaves the subtitle's colour and text unchanged.
     */
    public String couponUrlState = "";
    public String couponState = "";
    public String colorType = "";
    public String couponText = "";

    private CouponClickListener couponCallback;

    public interface CouponClickListener {
        public void onClick();
    }

    public void setOnCouponCallback(CouponClickListener listener) {
        this.couponCallback = listener;
    }

    public VipCouponView(Context context) {
        super(context);
    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    /**
     * Only the exact lowercase "n" disables the row; null, empty or "N" all count as enabled.
     */
    private boolean isEnabledState() {
        return !"n".equals(couponState);
    }

    /**
     * "g" picks the 999999 colour, and "o" or the digit "0" picks the ba8d50 colour, in either
     * letter case; any other value keeps the current colour. Empty text leaves the previous
     * subtitle text in place.
     */
    private void setSubtitle(String colorState, final String text) {
        if ("g".equalsIgnoreCase(colorState)) {
            subtitleView.setTextColor(getResources().getColor(R.color.p_color_999999));
        } else if ("o".equalsIgnoreCase(colorState) || "0".equalsIgnoreCase(colorState)) {
            subtitleView.setTextColor(getResources().getColor(R.color.p_color_ba8d50));
        }

        if (!StringUtils2.isEmpty(text)) {
            subtitleView.setText(text);
        }
    }

    private void setArrowVisible(boolean showIcon) {
        if (showIcon) {
            Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
            // The bounds are set by hand because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws the drawable only within bounds that are already
            // set.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            subtitleView.setCompoundDrawables(null, null, drawable, null);
        } else {
            subtitleView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void updateTitle() {
        if (VipInfoUtils.isTwMode()) {
            titleView.setText(getContext().getString(R.string.cancel_month_title_fifteen));
        } else {
            titleView.setText(getContext().getString(R.string.p_vip_couponetitle));
        }
    }

    private boolean getCouponeUrlUserful() {
        return !"n".equals(couponUrlState);
    }

    public void initViews() {
        // the cashier sets the row up again on each refresh: the row it holds is one
        removeAllViews();
        // inflate returns this view itself, so the click listener set later on rootView covers the
        // whole row.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon, this);

        titleView = (TextView) rootView.findViewById(R.id.coupon_title);
        subtitleView = (TextView) rootView.findViewById(R.id.coupone_title2);
    }

    public void bindCoupon() {
        setVisibility(View.VISIBLE);

        updateTitle();

        final String finalText = couponText;
        final String finalColorType = colorType;
        // The flags are computed once here; changing the public fields afterwards does not affect
        // this binding until bindCoupon runs again.
        final boolean enableState = isEnabledState();

        final boolean finalUrlState = getCouponeUrlUserful();

        setSubtitle(finalColorType, finalText);
        setArrowVisible(enableState);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a url state of "n" blocks the tap, while the arrow follows couponState, so
                // the arrow can show on a row whose taps do nothing.
                if (finalUrlState) {
                    couponCallback.onClick();
                }
            }
        });
    }

    public void setCoupon(String couponUrlState, String couponState, String colorType, String text) {
        this.couponUrlState = couponUrlState;
        this.couponState = couponState;
        this.colorType = colorType;
        this.couponText = text;
    }

    public VipCouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
