/*
 * Base activity that wraps a subclass layout in a shared web page frame: a status-bar spacer, an
 * action bar with back, close and share buttons plus a title, and a container for content.
 * onCreate installs the frame and looks up its views. The overridden setContentView then inflates
 * the subclass layout into that container instead of replacing the frame. Titles go through
 * ellipsizeTitle, which cuts them using an estimate based on the text's pixel width. Subclasses
 * supply the share action and may override the compact flag, back and close behaviour, and status
 * bar styling.
 */
package com.iqiyi.acg.runtime.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;

public abstract class WebBaseTitleBarActivity extends AcgBaseCompatActivity implements View.OnClickListener {
    protected StatusBarSpace statusBar;
    protected LinearLayout container;
    protected LinearLayout actionBar;
    protected TextView titleView;
    protected Button backButton;
    protected Button closeButton;
    protected ImageView shareButton;
    protected ImageView divider;

    private String ellipsizeTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }

        float width = titleView.getPaint().measureText(title);
        // The space left for the title is the screen width minus 104 dp normally, or 156 dp in
        // compact mode: 52 dp plus two or four 26 dp slots.
        float limit = ScreenUtils.getScreenWidth()
                - ScreenUtils2.dp2px(AppState.context, 52 + 26 * (isCompactActionBar() ? 4 : 2));
        if (width <= limit) {
            return title;
        } else {
            // estimate how many characters fit, keeping at least 10
            int maxChars = Math.max((int) (limit / width * title.length()), 10);
            // With the floor of 10, a short title can get maxChars at or above its length; then it
            // is returned whole.
            if (maxChars < title.length()) {
                // For example, a 30-character title that is 600 px wide against a 400 px limit
                // keeps 400/600 × 30 = 20 characters plus an ellipsis.
                return title.substring(0, maxChars) + "...";
            }
        }
        return title;
    }

    private void initView() {
        actionBar = (LinearLayout) findViewById(R.id.web_actionbar);
        titleView = (TextView) findViewById(R.id.actionBar_tv_title);
        LinearLayout actionButton = (LinearLayout) findViewById(R.id.actionBar_ll_action);
        TextView actionButtonText = (TextView) findViewById(R.id.actionBar_tv_action);
        ImageButton actionButtonIcon = (ImageButton) findViewById(R.id.actionBar_iv_action);
        backButton = (Button) findViewById(R.id.actionBar_back);
        closeButton = (Button) findViewById(R.id.actionBar_close);
        divider = (ImageView) findViewById(R.id.iv_divider_actionbar);
        shareButton = (ImageView) findViewById(R.id.actionBar_share);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    protected boolean isCompactActionBar() {
        return false;
    }

    public void setShareVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(ellipsizeTitle(title));
    }

    protected void applyStatusBarMode() {
        ScreenUtils.setStatusBarColor2(this, 1, true, 0);
    }

    public void onBackBtnClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // The three checks are independent; each button dispatches by view id to its own
        // overridable handler.
        if (view.getId() == R.id.actionBar_back) {
            onBackBtnClick(view);
        }
        if (view.getId() == R.id.actionBar_close) {
            onCloseBtnClick(view);
        }
        if (view.getId() == R.id.actionBar_share) {
            onShareBtnClick(view);
        }
    }

    public abstract void onShareBtnClick(View view);

    public void onCloseBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate, ahead of any layout.
        applyStatusBarMode();
        super.onCreate(savedInstanceState);
        // Calls the parent's setContentView directly, because this class's override inflates into
        // container, which is not bound yet.
        super.setContentView(R.layout.activity_webbase);
        statusBar = (StatusBarSpace) findViewById(R.id.status_bar);
        container = (LinearLayout) findViewById(R.id.base_fg_act_ll_container1);
        // All views are bound before onCreate returns, so subclasses can use setContentView and
        // the setters in their own onCreate after calling super.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The given layout is attached under the action bar inside container, so this must be
        // called after this class's onCreate has bound container.
        LayoutInflater.from(this).inflate(layoutResID, container, true);
    }

    @Override
    public void setTitle(int titleId) {
        // Titles from resources are ellipsised the same way as in setTitleText.
        titleView.setText(ellipsizeTitle(getResources().getString(titleId)));
    }

    public void setActionBarVisible(boolean visible) {
        if (visible) {
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.GONE);
        }
    }

    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }
}
