/*
 * The default circular pull-to-refresh header: a 22dp CircleLoadingView with 15dp padding above
 * and below, centred horizontally, and a 52dp pull required to refresh. onPositionChange reveals
 * the circle in step with the pull offset and starts it on leaving the start position. Past the
 * circle's own height, it pushes the circle down with the pulled edge; onReset hides and resets
 * it. Subclasses can override initView to add views and getMoreTranslation to change the extra
 * shift.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * 自定义圆圈Header
 */
public class HeaderView extends SimplePtrUICallbackView {
	protected CircleLoadingView mCircleLoadingView;
	protected float mVisibleOffset = 0;
	protected final int mCircleWidth ;
	protected final int mCircleHeight ;
	protected final int mPaddingVertical ;
	protected final int mOriginHeight ;

	public HeaderView (Context context) {
		this (context,null);
	}

	public HeaderView (Context context, AttributeSet attrs) {
		this (context, attrs,0);
	}

	public HeaderView (Context context, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle);
		mOriginHeight = ViewDensityUtils.dpToPx(context,52.0f);
		mCircleWidth = ViewDensityUtils.dpToPx( context, 22.0f);
		mPaddingVertical = ViewDensityUtils.dpToPx( context, 15.0f);
		// 22 + 2 × 15 = 52dp, the same as mOriginHeight.
		mCircleHeight = mCircleWidth+mPaddingVertical*2;

		// Called from the constructor after the final fields are set. An override in a subclass
		// runs before that subclass's own constructor body.
		initView (context);
	}

	/**
	 * The base version returns the offset set through setVisibleOffset; subclasses may return a
	 * different shift.
	 */
	protected float getMoreTranslation(){
		return 0+ mVisibleOffset;
	}

	protected void initView (Context context) {
		mCircleLoadingView = new CircleLoadingView (context);
		mCircleLoadingView.setPaddingVertical (mPaddingVertical);
		mCircleLoadingView.setHeaderThresh (mCircleHeight);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (mCircleWidth, mCircleHeight);
		lp.addRule (RelativeLayout.CENTER_HORIZONTAL);
		addView (mCircleLoadingView, lp);
	}

	@Override
	protected void onFinishInflate () {
		super.onFinishInflate ();
		mCircleLoadingView.setVisibleHeight(0);
	}

	@Override
	public void onInit (PtrAbstractLayout ptrLayout, PtrIndicator indicator) {
		super.onInit (ptrLayout, indicator);
		// Refresh triggers once the pull passes 52dp.
		indicator.setOffsetToRefresh (mOriginHeight);
	}

	@Override
	public void onPositionChange (boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
		int offset = mIndicator.getCurrentPosY();
		if (mIndicator.justLeftStartPosition ()) {
			mCircleLoadingView.startAnimation();
		}
		mCircleLoadingView.setVisibleHeight(offset);

		// At density 2 the circle is 104px tall: an offset of 150px gives a translation of 46px
		// plus the extra shift.
		if (offset > mCircleLoadingView.getHeight ()) {
			mCircleLoadingView.setTranslationY (offset - mCircleLoadingView.getHeight () + getMoreTranslation ());
		} else {
			// While the pull is within the circle's height, only the fixed visible offset is
			// applied.
			mCircleLoadingView.setTranslationY(mVisibleOffset);
		}
		invalidate();
	}

	@Override
	public void onReset () {
		mCircleLoadingView.setVisibleHeight(0);
		mCircleLoadingView.reset();
	}

	public void setAnimColor(int resId){
		mCircleLoadingView.setLoadingColor (resId);
	}


	/**
	 * Returns this so it can be chained.
	 */
	public HeaderView setVisibleOffset (float visibleOffset) {
		mVisibleOffset = visibleOffset;
		return this;
	}
}
