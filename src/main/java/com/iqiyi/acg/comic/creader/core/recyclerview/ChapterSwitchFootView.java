/*
 * Footer for the reader's pull layout that shows a text hint while the user pulls past the end of
 * the content. It inflates its layout once from whichever constructor runs and redraws on each
 * pull position change. When a pull gesture starts or resets, it tells a
 * ChapterSwitchPtrSimpleRecyclerView parent to call moveToBottom or moveToTop.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.ChapterSwitchPtrSimpleRecyclerView;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class ChapterSwitchFootView extends SimplePtrUICallbackView {
    private TextView hintView;

    /**
     * Set after the first inflation so initView adds the layout to this view at most once.
     */
    private boolean initialized = false;

    public ChapterSwitchFootView(Context context) {
        super(context);
        initView(context);
    }

    public ChapterSwitchFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChapterSwitchFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (!this.initialized) {
            // Passing this with attachToRoot true makes the inflated views children of this
            // footer, so the findViewById call below can reach the hint.
            LayoutInflater.from(context).inflate(R.layout.view_drag_load, this, true);
            hintView = (TextView) findViewById(R.id.hint);
            initialized = true;
        }
    }

    private float getPullPercent() {

        // Absolute pull distance over the load threshold, capped at 1. With posY -150 and
        // offsetToLoad 300 the result is 0.5. With posY -600 the raw 2.0 is returned as 1.
        float per = Math.abs((float) mIndicator.getCurrentPosY() / mIndicator.getOffsetToLoad());
        if (per > 1f) {
            return 1f;
        } else {
            return per;
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // Only requests a redraw. Unlike the header, the footer is not translated as the pull
        // grows.
        invalidate();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The parent is told only when it is exactly this layout type; under any other parent the
        // footer just runs the base behaviour.
        if (getParent() instanceof ChapterSwitchPtrSimpleRecyclerView) {
            ((ChapterSwitchPtrSimpleRecyclerView) getParent()).moveToBottom();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (getParent() instanceof ChapterSwitchPtrSimpleRecyclerView) {
            ((ChapterSwitchPtrSimpleRecyclerView) getParent()).moveToTop();
        }
    }

    public void setHint(String hint) {
        // hintView stays null if the inflated layout has no R.id.hint, and then the text is
        // dropped.
        if (this.hintView != null)
            this.hintView.setText(hint);
    }
}
