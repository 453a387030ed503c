/*
 * A pull-to-refresh list whose inner content view is a pinned-header list view. The parent class
 * gets that inner list from initContentView, which sets it up without dividers, scroll bars,
 * selector highlight, fading edges or over-scroll, and gives it this view's background. Header,
 * selection and count calls pass through to the inner list held in mContentView. Each of them does
 * nothing, or returns false or 0, while that list is null. Scroll events from the inner list go on
 * to a single outside listener set through addOnScrollListener.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.iqiyi.acg.basewidget.PinnedHeaderListView;

import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;

public class CommonPtrPinnedSectionListView extends PtrSimpleListView {

	private AbsListView.OnScrollListener scrollListener;

	public CommonPtrPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonPtrPinnedSectionListView(Context context) {
		super(context);
	}

	public CommonPtrPinnedSectionListView(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public void addHeaderView(View v) {
        // Any exception the inner list throws while adding the header is caught and dropped, so
        // the call then adds nothing.
        if (mContentView != null) {
            try {
                mContentView.addHeaderView(v);
            } catch (Exception e) {
            }
        }
    }

	public boolean removeHeaderView2(View v) {
		if (mContentView != null) {
			return mContentView.removeHeaderView(v);
		}
		return false;
	}

	public int getHeaderViewsCount() {
		if (mContentView != null) {
			return mContentView.getHeaderViewsCount();
		}
		return 0;
	}

	public void setSelection(int selection) {
		if (mContentView != null) {
			mContentView.setSelection(selection);
		}
	}


	@Override
	protected PinnedHeaderListView initContentView(Context context) {
		PinnedHeaderListView contentView =  new PinnedHeaderListView(context);
		contentView.setDivider(null);
		contentView.setVerticalScrollBarEnabled(false);
		contentView.setLayoutParams(generateDefaultLayoutParams());
		contentView.setSelector(new ColorDrawable());
		contentView.setScrollingCacheEnabled(false);
		contentView.setFadingEdgeLength(0);
		contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		Drawable background = getBackground();
		if (background != null) {
			contentView.setBackgroundDrawable(background);
		}
		// Only one outside listener is kept. This inner listener forwards to whichever one is
		// current and drops events while none is set.
		contentView.setOnScrollListener( new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if (scrollListener != null) {
					scrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view,scrollState);
				}
			}
		});
		return contentView;
	}

	@Override
	public void addOnScrollListener(AbsListView.OnScrollListener listener) {
		// Replaces any listener set earlier instead of adding a second one.
		scrollListener = listener;
	}
}
