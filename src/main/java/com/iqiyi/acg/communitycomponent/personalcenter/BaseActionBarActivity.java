/*
 * Base screen with a title bar, a back button and a full-size loading view over a content
 * container that subclass layouts are inflated into. onCreate sets the base layout and wires the
 * views, so subclasses must call super.onCreate before setContentView or setActionBarTitle.
 * showLoading, showError and hideLoading switch the loading holder's visibility and the loading
 * view's type. The presenter is a BaseActionBarPresenter built in getPresenter.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;

public class BaseActionBarActivity extends AcgBaseCompatMvpActivity<BaseActionBarPresenter> implements View.OnClickListener {
    private TextView titleView;
    private ImageButton backButton;
    private FrameLayout loadingHolder;
    private LoadingView loadingView;
    private LinearLayout contentContainer;
    private void initView() {
        contentContainer = findViewById(R.id.content_container);
        ViewGroup actionBar = findViewById(R.id.base_actionbar);
        LinearLayout rightContainer = findViewById(R.id.actionbar_right_holder);
        titleView = findViewById(R.id.text_title);
        View actionDivider = findViewById(R.id.action_divider);
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(this);
        loadingHolder = findViewById(R.id.loading_holder);
        loadingView = new LoadingView(this);
        // Weak loading mode is set once here for every screen built on this base.
        loadingView.setWeakLoading(true);
        loadingHolder.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setActionBarTitle(String text) {
        titleView.setText(text);
    }


    protected boolean isLoadingVisible() {
        return loadingHolder.getVisibility() == View.VISIBLE;
    }

    protected void setErrorListener(View.OnClickListener listener) {
        if (loadingView != null) {
            loadingView.setErrorListener(listener);
        }
    }

    protected void hideLoading() {
        // Does nothing before initView has run.
        if (loadingHolder != null && loadingView != null) {
            loadingHolder.setVisibility(View.GONE);
        }
    }

    protected void showError(int type) {
        if (loadingHolder != null && loadingView != null) {
            // The type goes straight to LoadingView; showLoading uses 0 and the compositions
            // screen passes 2 for a failed first page.
            loadingView.setLoadType(type);
            loadingHolder.setVisibility(View.VISIBLE);
        }
    }

    public void onBackBtnClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so other ids are ignored.
        if (view.getId() == R.id.image_back) {
            this.onBackBtnClick(view);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent's setContentView to install the base layout, bypassing this class's
        // override, which would inflate into a container that doesn't exist yet.
        super.setContentView(R.layout.base_actionbar_activity);
        initView();
    }

    /**
     * Relies on contentContainer set by initView, so it works only after super.onCreate.
     */
    @Override
    public void setContentView(int layoutResID) {
        // subclass layouts go below the action bar
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    protected void showLoading() {
        if (loadingHolder != null && loadingView != null) {
            loadingView.setLoadType(0);
            loadingHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseActionBarPresenter getPresenter() {
        // Each call builds a new presenter.
        return new BaseActionBarPresenter(this);
    }
}
