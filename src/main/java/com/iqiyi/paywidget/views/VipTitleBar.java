/*
 * Shows a two-tab title bar, with a left phone tab and a right more tab, each paired with an
 * underline view, plus an optional text link on the phone side. initViews inflates the layout into
 * this view and must run before any method that touches the child views, because those methods use
 * the fields it fills. Taps on either tab or on the link are forwarded to the
 * TitleBarClickListener given to setOnClickListener, and applyTabStyle marks which tab is active.
 * Tab and underline colors come from the shared ResourceConfig under title_color_1 and
 * title_color_2.
 */
package com.iqiyi.paywidget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.GradientUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.payment.model.Location;
import com.iqiyi.paywidget.R;

public class VipTitleBar extends RelativeLayout {
    private View rootView;

    private RelativeLayout phoneTitleLine;
    private RelativeLayout moreTitleLine;

    private View whiteLine1;
    private View whiteLine2;

    private LinearTextView phoneTitle;
    private LinearTextView moreTitle;
    private TextView phoneRightText;
    private TitleBarClickListener clickListener;

    public VipTitleBar(Context context) {
        super(context);
    }

    public VipTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public VipTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Inflates the layout; not called from the constructors.
    public void initViews() {
        // Passing this view as root attaches the inflated layout as its child, so rootView is this
        // view itself.
        rootView = LayoutInflater.from(VipTitleBar.this.getContext()).inflate(R.layout.p_vip_title_bar, VipTitleBar.this);

        phoneTitleLine = (RelativeLayout) rootView.findViewById(R.id.phoneTitleLine);
        moreTitleLine = (RelativeLayout) rootView.findViewById(R.id.moreTitleLine);
        phoneTitle = (LinearTextView) rootView.findViewById(R.id.phoneTitle);
        moreTitle = (LinearTextView) rootView.findViewById(R.id.moreTitle);

        whiteLine1 = rootView.findViewById(R.id.titleWhiteLine1);
        whiteLine2 = rootView.findViewById(R.id.titleWhiteLine2);
        phoneRightText = (TextView)rootView.findViewById(R.id.phoneRightTxt);
        phoneTitleLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time without a null check, so it must be set before
                // the first tap.
                clickListener.onPhoneTitleClick();
            }
        });
        moreTitleLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onMoreTitleClick();
            }
        });
    }

    /**
     * Showing the more tab also shows whiteLine1, the underline that applyTabStyle pairs with the
     * phone tab.
     */
    public void showRightPanel() {
        moreTitleLine.setVisibility(View.VISIBLE);
        whiteLine1.setVisibility(View.VISIBLE);
    }

    public void hideRightPanel() {
        moreTitleLine.setVisibility(View.GONE);
        whiteLine1.setVisibility(View.GONE);
    }

    public boolean getRightPannelVisible() {
        // The null check lets this run before initViews, in which case it reports false.
        return moreTitleLine != null && moreTitleLine.getVisibility() == View.VISIBLE;
    }

    /**
     * With livePannel true the phone tab is bold at full alpha with whiteLine1 shown, and the more
     * tab is dimmed to half alpha; with false the roles swap and whiteLine2 is shown instead.
     */
    public void applyTabStyle(boolean livePannel) {
        phoneTitle.setColor(ResourceConfig.getInstance().getColor("title_color_1"), ResourceConfig.getInstance().getColor("title_color_2"));
        moreTitle.setColor(ResourceConfig.getInstance().getColor("title_color_1"), ResourceConfig.getInstance().getColor("title_color_2"));
        if (!livePannel) {
            phoneTitle.setAlpha(0.5f);
            phoneTitle.setTypeface(Typeface.DEFAULT);

            moreTitle.setAlpha(1.0f);
            moreTitle.setTypeface(Typeface.DEFAULT_BOLD);

            whiteLine1.setVisibility(View.GONE);
            whiteLine2.setVisibility(View.VISIBLE);
        } else {
            phoneTitle.setAlpha(1.0f);
            phoneTitle.setTypeface(Typeface.DEFAULT_BOLD);

            moreTitle.setAlpha(0.5f);
            moreTitle.setTypeface(Typeface.DEFAULT);

            whiteLine1.setVisibility(View.VISIBLE);
            whiteLine2.setVisibility(View.GONE);
        }
        // Both underlines get the gradient even while hidden, so either one already has it when
        // shown.
        GradientUtils.setGradient(whiteLine1, ResourceConfig.getInstance().getColor("title_color_1"), ResourceConfig.getInstance().getColor("title_color_2"));
        GradientUtils.setGradient(whiteLine2, ResourceConfig.getInstance().getColor("title_color_1"), ResourceConfig.getInstance().getColor("title_color_2"));
    }

    /**
     * Overloads rather than replaces View.setOnClickListener: a TitleBarClickListener argument
     * selects this method, which only stores the listener for the tab and link taps.
     */
    public void setOnClickListener(TitleBarClickListener listener) {
        this.clickListener = listener;
    }

    public void setLeftText(String text) {
        // Empty text is ignored, keeping the title already shown.
        if(!StringUtils2.isEmpty(text)) {
            phoneTitle.setText(text);
        }
    }

    public void setRightText(String text) {
        if(!StringUtils2.isEmpty(text)) {
            moreTitle.setText(text);
        }
    }

    public interface TitleBarClickListener {
        void onPhoneTitleClick();
        void onMoreTitleClick();
        void onPhoneRightClick(String url);
    }

    /**
     * A location with non-empty text shows the link, otherwise the link is hidden. The tap
     * listener is attached only when the url is also non-empty, and it passes that url to
     * onPhoneRightClick.
     */
    public void setPhoneRightInfo(final Location location) {
        if(location != null && ! StringUtils2.isEmpty(location.text)) {
            phoneRightText.setText(location.text);
            phoneRightText.setVisibility(View.VISIBLE);
            if(!StringUtils2.isEmpty(location.url)) {
                phoneRightText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onPhoneRightClick(location.url);
                    }
                });
            }
        } else {
            phoneRightText.setVisibility(View.GONE);
        }
    }


}
