/*
 * Pull-to-refresh header that moves a CommonLoadingHeadAnimView with the pull distance and reports
 * pull progress. The layout calls onInit to set the refresh trigger distance, then
 * onPositionChange as the pull moves, and onReset when the gesture ends. The loading view starts
 * with a large negative top margin and is shifted down by translation equal to the current pull
 * offset. The margin is restored in onReset. An optional listener receives progress from 0 to 1
 * and a reset notice.
 */
package com.iqiyi.commonwidget.ptr.head;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class CommonHeadView extends SimplePtrUICallbackView {

    public interface OnRefreshProgressListener {
        void onProgressChanged(float progress);

        void onRefreshReset();
    }

    private OnRefreshProgressListener progressListener;

    CommonLoadingHeadAnimView loadingView;

    RelativeLayout.LayoutParams layoutParams;

    // 下拉刷新 ： 高度
    int refreshOffset = 1;
    // 刷新中：高度
    int refreshingOffset = 0;

    int hiddenOffset = 0;

    public CommonHeadView(Context context) {
        super(context);
        initView(context);
    }

    public CommonHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // init
        refreshingOffset = ScreenUtils2.dp2px(2000.0F);
        // 2000dp for both offsets puts the loading view well above the header until translation
        // pulls it into view.
        hiddenOffset = ScreenUtils2.dp2px(2000.0F);

        // view
        loadingView = new CommonLoadingHeadAnimView(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = -hiddenOffset;
        addView(loadingView, layoutParams);
    }

    public void setLoadingVisible(boolean enable) {
        // Toggles the scrolling background layers and the container color, not the view's
        // visibility.
        loadingView.setScrollEnabled(enable);
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
        super.onInit(frame, indicator);
        // 107dp is the pull distance at which releasing starts a refresh.
        refreshOffset = ScreenUtils2.dp2px(AppState.context, 107.0F);
        indicator.setOffsetToRefresh(refreshOffset);
    }

    @Override
    public void onComplete(String result) {
        super.onComplete(result);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
    }

    @Override
    public void onReset() {
        // Stops the animation, notifies the listener and moves the view back to the hidden margin,
        // ready for the next pull.
        loadingView.stopAnimation();

        if(progressListener != null){
            progressListener.onRefreshReset();
        }

        layoutParams.topMargin = -hiddenOffset;
        loadingView.setLayoutParams(layoutParams);
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // The loading view is translated by the pull offset, so it follows the finger.
        float y = mIndicator.getCurrentPosY();
        loadingView.setTranslationY(y);
        if (progressListener != null) {
            //notify offsets
            if (y < refreshOffset) {
                // Example: with refreshOffset 321 px and y 160.5, progress is 0.5; any pull at or
                // past 321 reports 1.
                progressListener.onProgressChanged(y / refreshOffset);
            } else {
                progressListener.onProgressChanged(1);
            }
        }

        if(y > 0 && y < hiddenOffset){
            // Called on every position change inside this range; startAnimation only starts
            // animations that are not already running.
            loadingView.startAnimation();
        }

        switch (status) {
            case PTR_STATUS_PREPARE:
                if(mIndicator.justReadyRefresh()){
                    loadingView.onReadyRefresh();
                }
                break;
            case PTR_STATUS_REFRESHING:
                // 仅在margin变化时重新设置布局参数
                if (layoutParams.topMargin != -refreshingOffset) {
                    layoutParams.topMargin = -refreshingOffset;
                    loadingView.setLayoutParams(layoutParams);
                }
                loadingView.onRefreshing();
                break;
        }
    }

    public void setOnRefreshProgressChangeListener(
            OnRefreshProgressListener listener) {
        progressListener = listener;
    }

}
