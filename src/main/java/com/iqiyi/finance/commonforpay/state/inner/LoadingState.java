/*
 * Builds the loading view in code the first time it is shown: a full-size frame holding a centred
 * column with a spinner, the loading text and a hidden retry button. A colour set before the view
 * exists is kept and applied when the view is built; one set afterwards is applied at once. An
 * observer set before the view is made gets the new frame right after it is built. showRetry
 * updates the flags even when there is no view yet, and changes the views only once they exist.
 */
package com.iqiyi.finance.commonforpay.state.inner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;
import com.iqiyi.finance.commonforpay.state.core.State;

/**
 * The loading state: a spinner with a loading text, which showRetry turns into an error message
 * with a retry button. Loading until showRetry, finished after it.
 */
public class LoadingState extends State {
    private FrameLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView tvLoading;
    private Button retryButton;
    private ViewLifecycleObserver<FrameLayout> observer;
    /**
     * Boxed so that null means no colour was set; in that case the spinner keeps its default tint.
     */
    private Integer loadingColor;
    private boolean loading = true;
    private boolean finished = false;

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        loadingLayout = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        column.addView(progressBar);
        tvLoading = new TextView(context);
        tvLoading.setId(R.id.tv_loading);
        tvLoading.setGravity(Gravity.CENTER);
        column.addView(tvLoading);
        retryButton = new Button(context);
        retryButton.setVisibility(View.GONE);
        column.addView(retryButton);
        loadingLayout.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Applies a colour that setLoadingColor stored before the spinner existed.
        if (loadingColor != null) {
            applyLoadingColor();
        }
        // The observer sees the finished frame before it is handed to the state manager; one set
        // after this point is never called for this view.
        if (observer != null) {
            observer.onViewCreated(loadingLayout);
        }
        return loadingLayout;
    }

    public FrameLayout getLoadingLayout() {
        return loadingLayout;
    }

    public void setViewLifecycleObserver(ViewLifecycleObserver<FrameLayout> observer) {
        this.observer = observer;
    }

    public void setLoadingColor(int color) {
        this.loadingColor = color;
        applyLoadingColor();
    }

    private void applyLoadingColor() {
        // Before onCreateView the spinner is null, so the colour is only stored here and applied
        // when the view is built.
        if (progressBar != null && loadingColor != null) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Shows msg (or the code when msg is empty) with a retry button that calls listener; the state
     * counts as finished from then on.
     */
    public void showRetry(String code, String msg, String btnText, View.OnClickListener listener) {
        loading = false;
        finished = true;
        // With no view yet only the flags change; a view built later still starts with the spinner
        // and the hidden retry button.
        if (loadingLayout == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // A null or empty msg shows the code instead; for example code "E1" with msg null shows
        // "E1".
        tvLoading.setText(msg == null || msg.length() == 0 ? code : msg);
        retryButton.setText(btnText);
        retryButton.setOnClickListener(listener);
        retryButton.setVisibility(View.VISIBLE);
    }
}
