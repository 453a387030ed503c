/*
 * A pull-to-refresh layout that builds a header (refresh) view, a footer (load) view and a content
 * view of type V during construction, then adds its loading behaviours. A scroll listener starts
 * an automatic load when the last item is fully visible. Once scrolling stops, it also pulls the
 * footer into its load position if the fling was slow enough. A UI callback scrolls the list along
 * with the footer while a load begins. Subclasses supply the content view and the list queries
 * (visible positions, whether the first or last item is fully visible, paddings and scrolling)
 * that canPullDown and canPullUp use. mLastAutoLoadPosition keeps auto-load from firing twice for
 * the same end of the list until resetLastAutoLoadPosition clears it.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.velreren.basecore.widget.ptr.footer.FooterView;
import org.velreren.basecore.widget.ptr.header.HeaderView;
import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

abstract public class PtrSimpleLayout<V extends View> extends PtrAbstractLayout<V> {
    /**
     * When true, canPullUp still allows a pull up after loading is disabled.
     */
    protected boolean mEnableScrollAfterDisabled = true;
    /**
     * -1 means no automatic load has been recorded yet.
     */
    private int mLastAutoLoadPosition = -1;

    @RequiresApi(api = 21)
    public PtrSimpleLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrSimpleLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from the superclass constructors, so any subclass override of initContentView,
     * initRefreshView or initLoadView runs before the subclass's own field initializers.
     */
    private void init(final Context context) {
        setRefreshView(initRefreshView(context));
        setLoadView(initLoadView(context));
        setContentView(initContentView(context));
        initPtrCallback();
        addOnScrollListener(new WrapScrollListener<V>() {
            @Override
            public void onScrollStateChanged(V v, int state) {
                // Runs only when scrolling settles. For example, with an offset-to-load of 150 the
                // footer is moved to -151, one pixel past the load threshold, with 200 passed as
                // the duration.
                if (!emptyContentView() && enableLoad && mLoadView != null) {
                    if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && enableFlyingLoad) {
                        if (canPullUp() && mCurrentVelocity <= mPtrIndicator.getMinFlyingVelocityY()) {
                            tryToScrollTo(-mPtrIndicator.getOffsetToLoad() - 1, 200);
                        }
                    }
                }
            }

            // Left empty; list and recycler scrolls arrive through the two type-specific callbacks
            // below.
            @Override
            public void onScroll(V v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onListViewScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                doScroll(firstVisibleItem, visibleItemCount);
            }

            @Override
            public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy) {
                int position = RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
                int visibleItemCount = RecyclerViewUtils.getVisibleItemCount(recyclerView);
                doScroll(position, visibleItemCount);
            }

            private void doScroll(int firstVisibleItem, int visibleItemCount) {
                // Fires only while the status comes before PTR_STATUS_LOADING in the enum. It
                // records firstVisibleItem + visibleItemCount - 1: with first 10 and count 5 that
                // is 14, so a later scroll with the last visible position still at 14 does not
                // load again.
                if (!emptyContentView() && enableLoad && enableAutoLoad && mLoadView != null
                        && getLastVisiblePosition() != mLastAutoLoadPosition
                        && seeLastItemCompletely()
                        && mStatus.ordinal() < PtrStatus.PTR_STATUS_LOADING.ordinal()) {
                    doAutoLoad();
                    mLastAutoLoadPosition = firstVisibleItem + visibleItemCount - 1;
                }
            }
        });
    }

    /**
     * Returns early if the view is already in place. Since && binds before ||, this means a header
     * already at the last index (when it is not index 0), or a non-header already at index 0. A
     * header is appended at the end and a non-header is inserted at index 0.
     */
    public void addHugeScreenAdView(View hugeADView, int width, int height, boolean isHeader) {
        if (hugeADView.getParent() == this) {
            int i = indexOfChild(hugeADView);
            if (i > 0 && getChildCount() - 1  == i || i == 0 && !isHeader) {
                return;
            }
        }
        int topMargin = 0;
        // The previous top is kept so a re-added header can be shifted back to where it was.
        if (hugeADView.getParent() != null) {
            topMargin = hugeADView.getTop();
            ((ViewGroup) hugeADView.getParent()).removeView(hugeADView);
        }
        ViewGroup.LayoutParams layoutParams = hugeADView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
            hugeADView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        if (isHeader) {
            addView(hugeADView);
        } else {
            addView(hugeADView, 0);
        }

        // A plain non-negative pixel height has the UNSPECIFIED mode bits, so it is measured
        // EXACTLY; the width is measured AT_MOST.
        int heightSpec = View.MeasureSpec.getMode(layoutParams.height);
        if (heightSpec == View.MeasureSpec.UNSPECIFIED) {
            heightSpec = View.MeasureSpec.EXACTLY;
        }

        hugeADView.measure(View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(layoutParams.height, heightSpec));
        // Laid out at the origin at once, without waiting for this layout's next pass.
        hugeADView.layout(0, 0, layoutParams.width, layoutParams.height);
        if (isHeader && topMargin != 0) {
            hugeADView.offsetTopAndBottom(topMargin);
        }
    }

    @Override
    protected boolean canPullDown() {
        boolean canPull = false;
        if (mContentView != null && mRefreshView != null && !emptyContentView()) {
            // Once a drag has moved the indicator, pulling continues whether or not refresh is
            // enabled.
            if (!mPtrIndicator.isInStartPosition()) {
                return true;
            }
            // The header must not sit below the content's top; after that, a pull starts only with
            // refresh enabled and the first item fully visible.
            boolean refreshViewOver = mRefreshView.getTop() <= mContentView.getTop();
            if (enableRefresh && seeFirstItemCompletely() && refreshViewOver) {
                canPull = true;
            }
        }
        return canPull;
    }

    @Override
    protected boolean canPullUp() {
        boolean canPull = false;
        if (mContentView != null && mLoadView != null && !emptyContentView()) {
            // At the start position, a pull up needs the last item fully visible; once the
            // indicator has moved, it is always allowed.
            if (enableLoad || mEnableScrollAfterDisabled) {
                if (mPtrIndicator.isInStartPosition()) {
                    canPull = seeLastItemCompletely();
                } else {
                    canPull = true;
                }
            }
        }
        return canPull;
    }

    abstract protected V initContentView(Context context);

    abstract protected boolean emptyContentView();

    abstract protected int getListPaddingTop();

    abstract protected int getListPaddingLeft();

    abstract protected int getListPaddingRight();

    abstract protected int getListPaddingBottom();

    /**
     * These two checks gate both pull directions, and seeLastItemCompletely also gates auto-load.
     */
    abstract protected boolean seeFirstItemCompletely();

    abstract protected boolean seeLastItemCompletely();

    public abstract void smoothScrollToFirstItem(int distance);

    public abstract void smoothScrollBy(int distance);

    public abstract void scrollToFirstItem(boolean distance);

    public abstract void setSelectionFromTop(int position, int distance);

    public abstract void addOnScrollListener(WrapScrollListener<V> l);

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    /**
     * Called during construction; override to use a different header or footer.
     */
    protected HeaderView initRefreshView(Context context) {
        return new HeaderView(context);
    }

    protected FooterView initLoadView(Context context) {
        return new FooterView(context);
    }

    @Override
    public void setPullLoadEnable(boolean pullLoadEnable) {
        super.setPullLoadEnable(pullLoadEnable);
        // The footer's enabled state follows the flag only once both the footer and the content
        // view exist.
        if (mLoadView != null && mContentView != null) {
            mLoadView.setEnabled(pullLoadEnable);
        }
    }

    protected void initPtrCallback() {
        mPtrUICallbackHolder.addPtrCallback(new SimplePtrUICallback() {

            private boolean mNeedScrollDown = false;
            private int mScrollDownOffset = 0;

            @Override
            public void onBeginRefresh() {
                //Pulled up just far enough to load: scroll the list along with the footer
                if (enableLoad && mPtrIndicator.isPullingUp() && mPtrIndicator.justReadyLoad()) {
                    // Set only when the pull up has just reached the load offset;
                    // mScrollDownOffset restarts from zero for this load.
                    mNeedScrollDown = true;
                    mScrollDownOffset = 0;
                }
            }

            @Override
            public void onPositionChange(boolean isInTouching, PtrStatus status) {
                if (mContentView != null && mLoadView != null) {
                    //While loading, scroll the list by the offset the footer moved
                    if (mNeedScrollDown
                            && mIndicator.getCurrentPosY() <= 0
                            && mIndicator.getCurrentPosY() >= -mIndicator.getOffsetToLoad()
                            && mIndicator.getOffsetY() > 0) {
                        // Scrolls the list by each positive step while the position stays between
                        // 0 and the negative load offset, so the footer does not cover the last
                        // items.
                        scrollListBy(mIndicator.getOffsetY());
                        mScrollDownOffset += mIndicator.getOffsetY();
                    }

                    // Stops once the indicator reports coming back from load, or once the total
                    // scroll reaches the footer's height. For example, with a 120-pixel footer,
                    // steps of 50, 50 and 30 reach 130 and stop after the third step.
                    if (mIndicator.justBackFromLoad()
                            || mScrollDownOffset >= mLoadView.getMeasuredHeight()) {
                        mNeedScrollDown = false;
                        mScrollDownOffset = 0;
                    }
                }
            }
        });
    }

    abstract protected void scrollListBy(int offset);

    public abstract void setIAdapter(IAdapter adapter);

    public abstract IAdapter getIAdapter();

    //Reset the position of the last automatic load
    public void resetLastAutoLoadPosition() {
        // Call this after new data arrives, or auto-load will not fire again while the last
        // visible position equals the recorded one.
        mLastAutoLoadPosition = -1;
    }

    public void setPageInfo(String pageInfo) {
        // Has no effect unless the content view is a PinnedSectionRecyclerView.
        if (mContentView instanceof PinnedSectionRecyclerView) {
            ((PinnedSectionRecyclerView) mContentView).setPageInfo(pageInfo);
        }
    }


    /**
     * Sets the animation color of the header and footer views.
     */
    public void setAnimColor(int color) {
        // Only the default HeaderView and FooterView types are recoloured; custom header or footer
        // views are left alone.
        if (mRefreshView instanceof HeaderView) {
            ((HeaderView) mRefreshView).setAnimColor(color);
        }
        if (mLoadView instanceof FooterView) {
            ((FooterView) mLoadView).setAnimColor(color);
        }
    }

    /**
     * Changes only the header's colour.
     */
    public void setHeaderAnimColor(int color) {
        if (mRefreshView instanceof HeaderView) {
            ((HeaderView) mRefreshView).setAnimColor(color);
        }
    }

    public void setEnableScrollAfterDisabled(boolean enableScrollAfterDisabled) {
        // Checked in canPullUp together with enableLoad.
        mEnableScrollAfterDisabled = enableScrollAfterDisabled;
    }
}
