/*
 * Header for the reader's pull layout that shows a text hint while the user pulls down past the
 * top of the content. Once the pull is deeper than its own root view, it shifts itself down by the
 * extra distance so the hint follows the finger. When a pull starts, it calls
 * onLoadingChanged(false) on an optional ReaderView.ViewCallback.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.ReaderView;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class ChapterSwitchHeadView extends SimplePtrUICallbackView {
    private View rootView;
    private TextView hintView;

    private boolean initialized = false;

    /**
     * Only the two-argument constructor sets this, so it is null for views built any other way;
     * onPrepare checks for that.
     */
    private ReaderView.ViewCallback listener;

    public ChapterSwitchHeadView(Context context, ReaderView.ViewCallback listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    public ChapterSwitchHeadView(Context context) {
        super(context);
        initView(context);
    }

    public ChapterSwitchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChapterSwitchHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (!this.initialized) {
            LayoutInflater.from(context).inflate(R.layout.view_pull_refresh, this, true);
            rootView = findViewById(R.id.root);
            hintView = (TextView) findViewById(R.id.hint);
            initialized = true;
        }
    }

    private float getPullPercent() {
        // Absolute pull distance over the refresh threshold, capped at 1. With posY 90 and
        // offsetToRefresh 180 the result is 0.5.
        float per = Math.abs((float) mIndicator.getCurrentPosY() / mIndicator.getOffsetToRefresh());
        if (per > 1f) {
            return 1f;
        } else {
            return per;
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        int posY = mIndicator.getCurrentPosY();
        // Pull beyond the root's height becomes translation. With a 120 px root and posY 200 the
        // header moves down 80 px. Any pull up to 120 px leaves it at 0.
        if (posY > rootView.getHeight()) {
            setTranslationY(posY - rootView.getHeight());
        } else {
            setTranslationY(0f);
        }
        invalidate();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Reports false at the start of each pull gesture; nothing here reports true.
        if (listener != null)
            listener.onLoadingChanged(false);
    }

    public void setHint(String hint) {
        if (this.hintView != null)
            this.hintView.setText(hint);
    }
}
