/*
 * Shows a coupon row whose data comes in through setCoupon and whose look is built by showCoupon.
 * initViews must run first, because showCoupon and its helpers use the inflated title, subtitle
 * and root views without null checks; only applyTheme checks its views for null. showCoupon themes
 * the row, sets the fixed title, colours and fills the subtitle from couponType and couponText,
 * and shows or hides a trailing arrow from couponFlag. It also sends a tap on the row to the
 * CouponCallback when couponUrl allows it.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;

/**
 * 优惠券模块
 */
public class VipCouponView extends LinearLayout {

    private View rootView;
    private View rootLayout;
    private TextView titleView;
    private TextView subtitleView;
    private View dividerLine;
    private CouponCallback callback;

    /**
     * The four coupon fields start empty and are read only by showCoupon, so a setCoupon call
     * shows on screen only after the next showCoupon.
     */
    public String couponUrl = "";
    public String couponFlag = "";
    public String couponType = "";
    public String couponText = "";

    public VipCouponView(Context context) {
        super(context);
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

    /**
     * Stores the values only and redraws nothing. Null values are kept as given; for flag and url
     * a null counts as anything other than "n", so the arrow and the click stay on.
     */
    public void setCoupon(String url, String flag, String type, String text) {
        couponUrl = url;
        couponFlag = flag;
        couponType = type;
        couponText = text;
    }

    public void setOnCouponCallback(CouponCallback callback) {
        this.callback = callback;
    }

    public void initViews() {
        // Inflating with this view as parent attaches the layout and returns this view itself, so
        // rootView is the coupon view and its click listener covers the whole row.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon, this);
        titleView = (TextView) rootView.findViewById(R.id.coupon_title);
        subtitleView = (TextView) rootView.findViewById(R.id.coupone_title2);
        rootLayout = rootView.findViewById(R.id.root_layout);
        dividerLine = rootView.findViewById(R.id.divider_line);
    }

    public void applyTheme() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(PayConfig.getInstance().getColor("vip_base_bg_color1"));
        }
        if (dividerLine != null) {
            dividerLine.setBackgroundColor(PayConfig.getInstance().getColor("vip_base_line_color1"));
        }
    }

    public void showCoupon() {
        applyTheme();
        setVisibility(View.VISIBLE);
        applyTitleStyle();

        // Type, text and both flags are read once here. The click handler keeps the captured
        // urlUsable, so changing couponUrl later has no effect until showCoupon runs again.
        final String cType = couponType;
        final String cText = couponText;
        final boolean arrowShown = shouldShowArrow();
        final boolean urlUsable = getCouponeUrlUserful();
        applyCouponText(cType, cText);
        updateArrow(arrowShown);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlUsable) {
                    // Reached only when couponUrl was not "n", so a callback must be set through
                    // setOnCouponCallback before such a tap.
                    callback.onClick();
                }
            }
        });
    }

    private void applyTitleStyle() {
        titleView.setText(getContext().getString(R.string.p_vip_couponetitle));
        titleView.setTextColor(PayConfig.getInstance().getColor("vip_base_text_color1"));
    }

    private void applyCouponText(String type, String text) {
        // Matching ignores case, so "G" and "g" both pick the second base text colour, and "o",
        // "O" and "0" pick the theme colour. Any other type, empty or null, leaves the current
        // colour.
        if ("g".equalsIgnoreCase(type)) {
            subtitleView.setTextColor(PayConfig.getInstance().getColor("vip_base_text_color2"));
        } else if ("o".equalsIgnoreCase(type) || "0".equalsIgnoreCase(type)) {
            subtitleView.setTextColor(PayConfig.getInstance().getThemeColor("color_bunndle_fold_title"));
        }
        // When CommonUtils.isEmpty reports the text empty, the subtitle keeps whatever it showed
        // before, such as the layout's own text.
        if (!CommonUtils.isEmpty(text)) {
            subtitleView.setText(text);
        }
    }

    private void updateArrow(boolean shown) {
        if (shown) {
            // the theme's grey right arrow (ThemeManager is PayConfig's other name; it keeps the
            // theme's pictures as drawable ids, 0 for none)
            int arrowId = PayConfig.getInstance().getDrawableId("right_arrow_gray");
            Drawable drawableright = arrowId != 0 ? getResources().getDrawable(arrowId) : null;
            // The arrow goes to ViewStyleUtils with 12 and 12 as its size and becomes the
            // subtitle's right-hand drawable.
            ViewStyleUtils.setRightDrawable(getContext(), subtitleView, drawableright, 12, 12);
        } else {
            // Clears all four compound drawables, which removes an arrow left from an earlier
            // showCoupon.
            subtitleView.setCompoundDrawables(null, null, null, null);
        }
    }

    private boolean shouldShowArrow() {
        // Only the exact lowercase "n" hides the arrow. "N", empty or null still show it, because
        // equals is case-sensitive and "n".equals(null) is false.
        return !"n".equals(couponFlag);
    }

    private boolean getCouponeUrlUserful() {
        // Uses the same exact "n" test as the arrow flag: couponUrl "n" makes the row ignore taps,
        // and any other value passes taps on to the callback.
        return !"n".equals(couponUrl);
    }

    /**
     * 优惠券点击事件
     */
    public interface CouponCallback {
        void onClick();
    }

}
