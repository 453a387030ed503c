/*
 * A pull-to-refresh header view holding a white 22dp CircleLoadingView, centred horizontally with
 * no vertical padding. The pull distance needed to refresh is set to the circle's own height. As
 * the content is pulled, onPositionChange reveals the circle in step with the offset and starts
 * its animation when the pull leaves the start position. Once the pull exceeds the circle's
 * height, the circle moves down to stay just above the pulled edge. onReset hides and resets it
 * for the next pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * 榜单头部定制刷新样式
 */
public class HeaderRankTopicNormal extends SimplePtrUICallbackView {

    protected CircleLoadingView mCircleLoadingView;
    /**
     * Extra vertical shift for the circle, set through setVisibleOffset; it is 0 by default.
     */
    protected float mVisibleOffset = 0;
    protected final int mCircleWidth ;
    protected final int mCircleHeight ;
    protected final int mPaddingVertical ;
    protected final int mOriginHeight;

    public HeaderRankTopicNormal(Context context) {
        this(context, null);
    }

    public HeaderRankTopicNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRankTopicNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mCircleWidth = ViewDensityUtils.dpToPx( context, 22.0f);
        // With zero padding, the circle's height equals its 22dp width, and mOriginHeight equals
        // that height too.
        mPaddingVertical = 0;
        mCircleHeight = mCircleWidth+mPaddingVertical*2;

        mOriginHeight = mCircleHeight;

        // initView runs only after the final sizes are assigned, because it reads all of them.
        initView(context);
    }

    protected float getMoreTranslation(){
        return 0+ mVisibleOffset;
    }

    protected void initView(Context context) {
        mCircleLoadingView = new CircleLoadingView(context);
        mCircleLoadingView.setPaddingVertical(mPaddingVertical);
        // The header threshold given to the circle is its full box height.
        mCircleLoadingView.setHeaderThresh(mCircleHeight);
        mCircleLoadingView.setLoadingColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mCircleWidth,mCircleHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mCircleLoadingView,lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hides the circle when the view is inflated from XML, so nothing shows before the first
        // pull.
        mCircleLoadingView.setVisibleHeight(0);
    }

    @Override
    public void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator) {
        super.onInit(ptrLayout, indicator);
        // A refresh triggers once the pull passes mOriginHeight, which is 22dp here.
        indicator.setOffsetToRefresh (mOriginHeight);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        int offset = mIndicator.getCurrentPosY();
        if (mIndicator.justLeftStartPosition ()) {
            mCircleLoadingView.startAnimation();
        }
        mCircleLoadingView.setVisibleHeight(offset);

        // For example, with a 60px circle, a 100px offset and a visible offset of 0, the
        // translation is 40px, so the circle's bottom tracks the pulled edge. Below that height,
        // only the fixed visible offset applies.
        if (offset > mCircleLoadingView.getHeight()) {
            mCircleLoadingView.setTranslationY(offset - mCircleLoadingView.getHeight () + getMoreTranslation ());
        } else {
            mCircleLoadingView.setTranslationY(mVisibleOffset);
        }
        invalidate();
    }

    @Override
    public void onReset() {
        mCircleLoadingView.setVisibleHeight(0);
        mCircleLoadingView.reset();
    }

    public void setAnimColor(int resId){
        mCircleLoadingView.setLoadingColor(resId);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HeaderRankTopicNormal setVisibleOffset(float visibleOffset){
        mVisibleOffset = visibleOffset;
        return this;
    }
}
