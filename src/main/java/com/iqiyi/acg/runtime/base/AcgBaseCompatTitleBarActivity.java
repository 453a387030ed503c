/*
 * Hosts a subclass's layout inside a shared frame made of a status-bar spacer and a custom action
 * bar with back button, title, action text and action icon. onCreate sets the status bar, installs
 * the base layout through the superclass, then caches the bar's views; the overridden
 * setContentView then adds a subclass layout into the content container instead of replacing the
 * window content. Every setter writes straight to a cached view, so all of them, and
 * setContentView, work only after this class's onCreate has run. The back button ends in
 * onBackBtnClick, which finishes the activity unless a subclass overrides it.
 */
package com.iqiyi.acg.runtime.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;

/**
 *  带自定义actionBar的activity基类
 */
public class AcgBaseCompatTitleBarActivity extends AcgBaseCompatActivity implements OnClickListener{

    protected LinearLayout actionBarLayout;
    protected ImageView dividerView;
    protected TextView titleView;
    protected LinearLayout actionLayout;
    protected TextView actionTextView;
    protected ImageButton actionIconView;
    protected ImageButton backButton;
    private LinearLayout contentContainer;

    /**
     * Empty hook that onCreate calls right after finding the spacer and before initView, so the
     * action bar fields are still null while it runs.
     */
    protected void initStatusBarSpace(StatusBarSpace space) {
    }

    private StatusBarSpace statusBarSpace;

    // 标题超过15个字符时截断并加省略号
    private String truncateTitle(String title) {
        // Null and empty titles both become "", and a title of exactly 15 characters is returned
        // unchanged; a 17-character title becomes its first 15 characters plus "..." for 18 in
        // total.
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        if (title.length() > 15) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(title.substring(0, 15));
            stringBuilder.append("...");
            return stringBuilder.toString();
        }
        return title;
    }

    /**
     * The ids must exist in base_fragment_activity; a missing one leaves its field null and the
     * matching setter then throws.
     */
    private void initView() {
        actionBarLayout = (LinearLayout)findViewById(R.id.cartoon_actionbar);
        titleView = (TextView)findViewById(R.id.actionBar_tv_title);
        actionLayout = (LinearLayout)findViewById(R.id.actionBar_ll_action);
        actionTextView = (TextView)findViewById(R.id.actionBar_tv_action);
        actionIconView = (ImageButton)findViewById(R.id.actionBar_iv_action);
        backButton = (ImageButton) findViewById(R.id.actionBar_back);
        dividerView = (ImageView) findViewById(R.id.iv_divider_actionbar);
        // Clicks go through onBackBtnClick so a subclass can replace the default finish by
        // overriding that one method.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClick(v);
            }
        });

    }

    public void onBackBtnClick(View v) {
        finish();
    }

    /**
     * Shows or hides the whole action bar layout, not the divider image.
     */
    public void setDividerVisible(boolean visible) {
        if (visible) {
            actionBarLayout.setVisibility(View.VISIBLE);
        } else {
            actionBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides only the divider image under the bar.
     */
    public void setDividerVisibleFlag(boolean visible) {
        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles just the action text view; the icon and title are left as they are.
     */
    public void setActionBarVisible(boolean visible) {
        if (visible) {
            actionTextView.setVisibility(View.VISIBLE);
        }else {
            actionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any layout exists, so an override must not touch
        // views or state set up later in onCreate.
        initStatusBar();
        super.onCreate(savedInstanceState);

        // Goes to the superclass directly because the override below would inflate into
        // contentContainer, which is not assigned until the next lines.
        super.setContentView(R.layout.base_fragment_activity);
        statusBarSpace = (StatusBarSpace)findViewById(R.id.status_bar);
        initStatusBarSpace(statusBarSpace);
        contentContainer = (LinearLayout) findViewById(R.id.base_fg_act_ll_container1);
        initView();
    }

    protected void initStatusBar() {
        ScreenUtils.setStatusBarColor2(this, 1, true, 0);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Appends to the LinearLayout container, so calling this twice stacks both layouts in
        // order rather than replacing the first one.
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setTitle(int nResId) {
        // Does not call super, so only the action bar title changes, shortened by truncateTitle
        // like the other title setters.
        titleView.setText(truncateTitle(getResources().getString(nResId)));
    }

    public void setTitleText(String titleName) {
        titleView.setText(truncateTitle(titleName));
    }

    public void setTitleTextSize(float titleSize){
        titleView.setTextSize(titleSize);
    }
    public void setTitleTextSizeWithUnit(int unit,float titleSize){
        // Applies the size to the action text view, not to the title view.
        actionTextView.setTextSize(unit,titleSize);
    }

    public void setTitleWithClick(String titleName, OnClickListener listener) {
        titleView.setText(truncateTitle(titleName));
        titleView.setOnClickListener(listener);
    }

    public void setActionTextRes(final int resId) {
        actionTextView.setText(resId);
    }

    public void setActionTextResWithClick(final int resId, OnClickListener listener) {
        actionTextView.setText(resId);
        actionTextView.setOnClickListener(listener);
    }

    public void setActionTextWithClick(String text, OnClickListener listener) {
        actionTextView.setText(text);
        actionTextView.setOnClickListener(listener);
    }

    public void setActionTextColor(int colorId) {
        // colorId is a color resource id, resolved here to the actual color value.
        int      cs = ContextCompat.getColor(AcgBaseCompatTitleBarActivity.this, colorId);
        actionTextView.setTextColor(cs);
    }

    public void setActionMarginRight(int unit, float dp) {
        // The cast holds only while actionLayout sits inside a RelativeLayout; with dip units and
        // 16 on a density of 2.0 the margin becomes 32 pixels, and fractions are truncated by the
        // int cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionLayout.getLayoutParams();
        layoutParams.rightMargin = (int) TypedValue.applyDimension(unit, dp,
                getResources()
                        .getDisplayMetrics());
        actionLayout.setLayoutParams(layoutParams);
    }

    public void setActionIconClick(OnClickListener clickListener) {
        actionIconView.setOnClickListener(clickListener);
    }

    public void setActionIconBackground(int resId) {
        actionIconView.setBackgroundResource(resId);
    }

    public void setTitleColor(int texture_color) {
        // texture_color is a color resource id, resolved through the resources before it is
        // applied.
        titleView.setTextColor(getResources().getColor(texture_color));
    }

    public void setBackIcon(int resId) {
        backButton.setImageResource(resId);
    }

    /**
     * Empty so that subclasses can pass this activity to the click setters and override the
     * method.
     */
    @Override
    public void onClick(View v) {

    }
}
