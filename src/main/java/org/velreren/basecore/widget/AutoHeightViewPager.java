/*
 * A ViewPager whose swiping can be switched off and whose height can be set by its adapter. When
 * the adapter implements IGetHeightCallback, onMeasure asks it for a height and measures the pager
 * at exactly that value; otherwise the parent's specs pass through unchanged.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class AutoHeightViewPager extends ViewPager {
	private boolean scrollable = true;

	public AutoHeightViewPager(Context context) {
		super(context);
	}

	public AutoHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isScrollable() {
    	return scrollable;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// With scrolling off, neither intercept nor touch handling claims the event, so swipes do
		// not change the page.
		if (scrollable)
			return super.onInterceptTouchEvent(arg0);
		else
			return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		PagerAdapter adapter = getAdapter();
		if (adapter instanceof IGetHeightCallback) {
			boolean isWrapMode = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST);
			// getMeasuredWidth returns the result of the previous measure pass, which is 0 before
			// the first one.
			int width = getMeasuredWidth();
			if (isWrapMode) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			int baseHeight = ((IGetHeightCallback) adapter).getMaxItemHeight(this, getCurrentItem(), widthMeasureSpec, heightMeasureSpec);
			// Whatever the adapter returns becomes an EXACTLY height, so the pager takes that
			// height regardless of the parent's limit.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(baseHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (scrollable)
			return super.onTouchEvent(arg0);
		else
			return false;
	}

	public void setScrollable(boolean scrollable) {
    	this.scrollable = scrollable;
    }

    public interface IGetHeightCallback {
		// get max height
		int getMaxItemHeight(ViewGroup container, int position, int widthSpec, int heightSpec);
	}
}
