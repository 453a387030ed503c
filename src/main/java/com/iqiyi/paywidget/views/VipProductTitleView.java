/*
 * A product header with a title, an optional subtitle and an optional expcode link line, all
 * filled by bindTitle. Every constructor calls initViews, so the three text views are found before
 * any bind. The expcode line has three modes, recorded in type: in Tw mode it gets an arrow and a
 * click that passes empty text and url; otherwise a non-empty url gives an arrow and a click that
 * may open a page; with no url it is plain text. Clicks go through handleLinkClick, which also
 * reports to ExpcodeCallback.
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

import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.Location;
import com.iqiyi.paywidget.R;

public class VipProductTitleView extends LinearLayout {
    private View rootView;

    private TextView titleView;
    private TextView subtitleView;

    private TextView expcodeView;

    /**
     * The last expcode passed to bindTitle, including null, returned by getExpcode.
     */
    private Location expcode;

    /**
     * 1 for the Tw-mode click and 2 for the url click; it starts at 0 and is not reset by a later
     * bind without a link, so it keeps its last value.
     */
    private int type;

    private ExpcodeCallback expcodeCallback;

    public VipProductTitleView(Context context) {
        super(context);
        initViews();
    }

    private void setExpcode(Location expcode) {
        this.expcode = expcode;
    }

    public Location getExpcode() {
        return expcode;
    }

    public int getType() {
        return type;
    }

    public void setExpcodeCallback(ExpcodeCallback expcodeCallback) {
        this.expcodeCallback = expcodeCallback;
    }

    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_product_title, this);

        titleView = rootView.findViewById(R.id.vipTitle);
        expcodeView = rootView.findViewById(R.id.expcode_title);
        subtitleView = rootView.findViewById(R.id.vip_subtitle);
    }

    public VipProductTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipProductTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A null subTitleInfo leaves the subtitle as it was, while one with empty text hides it.
     */
    public void bindTitle(String title, Location subTitleInfo, final Location expcodeLocation) {
        titleView.setText(title);
        setExpcode(expcodeLocation);
        if (subTitleInfo != null) {
            if (!StringUtils2.isEmpty(subTitleInfo.text)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subTitleInfo.text);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }

        if (expcodeLocation != null && !StringUtils2.isEmpty(expcodeLocation.text)) {
            expcodeView.setVisibility(View.VISIBLE);
            expcodeView.setText(expcodeLocation.text);

            // Tw mode takes priority over the url: even a present url is ignored and the click
            // passes empty strings, so handleLinkClick opens no page and only reports to the
            // callback.
            if (VipInfoUtils.isTwMode()) {
                expcodeView.setTextColor(getResources().getColor(R.color.p_color_ba8d50));
                Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                expcodeView.setCompoundDrawables(null, null, drawable, null);
                type = 1;
                expcodeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleLinkClick("", "");
                    }
                });
            } else if (!StringUtils2.isEmpty(expcodeLocation.url)) {
                type = 2;
                expcodeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleLinkClick(expcodeLocation.text, expcodeLocation.url);
                    }
                });

                // Only this branch adds the 5 dp padding between text and arrow; the Tw-mode
                // branch keeps whatever padding is already set.
                Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                expcodeView.setCompoundDrawables(null, null, drawable, null);
                expcodeView.setCompoundDrawablePadding(StringUtils2.dp2px(getContext(), 5.0f));
            } else {
                // With no url the arrow and any listener set by an earlier bind are removed.
                expcodeView.setCompoundDrawables(null, null, null, null);
                expcodeView.setOnClickListener(null);
            }
        } else {
            expcodeView.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * A page opens only for a user who is logged in but not by auto-login, and only when both text
     * and url are non-empty. The callback runs in every case, after any page start; with the
     * Tw-mode empty strings, only the callback fires.
     */
    private void handleLinkClick(String text, String url) {
        if (UserInfoHelper.isLogin() && !UserInfoHelper.isAutoLogin() && !StringUtils2.isEmpty(text) && !StringUtils2.isEmpty(url)) {
            PayConfig.Builder builder = new PayConfig.Builder();
            builder.setFromPage(url);
            builder.setSource(text);

            PayConfig config = builder.build();
            BaseInfoUtils.toWebview(getContext(), config);
        }

        expcodeCallback.onExpcodeClick(text, url);
    }

    /**
     * Receives the text and url of the tapped link, both empty in Tw mode.
     */
    public interface ExpcodeCallback {
        public void onExpcodeClick(String text, String url);
    }
}
