/*
 * Drives a pull-to-refresh container. Touch moves in dispatchTouchEvent become a pull position
 * kept by the PtrIndicator, and movePos shifts the content, header and footer by each change. The
 * status advances from INIT through PREPARE to REFRESHING or LOADING, then to COMPLETE. Releases
 * and scrolls started by code run through ScrollChecker, whose end calls onScrollFinish to start a
 * refresh or load or to send the layout back to rest. stop() or stopImmediately() ends the work,
 * and reaching position 0 in PREPARE or COMPLETE resets to INIT. Subclasses supply canPullDown and
 * canPullUp, which say when the content may start a pull.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Pull-to-refresh core. It holds a content view V, a refresh header above it and a load footer
 * below it, and moves all three together by the pull distance that its PtrIndicator keeps (positive:
 * header pulled down, negative: footer pulled up).
 * <p>
 * States: INIT at rest; PREPARE once the pull leaves the rest spot; REFRESHING or LOADING once it is
 * released past the header's or footer's offset (or a refresh/load is started by code); COMPLETE
 * after stop() until the layout is back at rest, where it resets to INIT. The header, footer and
 * added callbacks hear each step through the PtrUICallbackHolder.
 */
public abstract class PtrAbstractLayout<V extends View> extends ViewGroup implements IPtrLayoutControl {

    private static final String TAG = "PtrAbstractLayout";

    /** Time to scroll back to rest or to the refresh/load offset. */
    protected static final int SCROLL_DURATION = 300;
    /** How long the completed header stays in place before it scrolls away. */
    protected static final int COMPLETE_DELAY = 500;

    /**
     * The order matters: a status at or after PTR_STATUS_LOADING means a refresh or load is under
     * way or just done, and no automatic load may start.
     */
    public enum PtrStatus {
        PTR_STATUS_INIT,
        PTR_STATUS_PREPARE,
        PTR_STATUS_LOADING,
        PTR_STATUS_REFRESHING,
        PTR_STATUS_COMPLETE,
        PTR_STATUS_NO_MORE_DATA
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The scrolling child. onMeasure sizes it to fill the padded area less its margins, and
     * onLayout places it shifted down by the pull position.
     */
    protected V mContentView;
    protected View mRefreshView;
    protected View mLoadView;
    /**
     * Passed to the callback holder's onInit, so the callbacks get the same indicator whose
     * position this layout moves and reads.
     */
    protected PtrIndicator mPtrIndicator;
    protected PtrUICallbackHolder mPtrUICallbackHolder;
    protected PtrStatus mStatus = PtrStatus.PTR_STATUS_INIT;
    protected OnRefreshListener mOnRefreshListener;

    protected boolean enableRefresh = true;
    protected boolean enableLoad = true;
    protected boolean enableAutoLoad = false;
    protected boolean enableFlyingLoad = true;
    /** True while a load started by doAutoLoad() runs (the footer was never pulled). */
    public boolean isAutoLoading = false;
    /** Vertical velocity of the last touch gesture, px/s (negative: finger moving up). */
    protected float mCurrentVelocity = 0;

    /**
     * Applied both when the content view is set and when this flag changes, so the two setters may
     * be called in either order.
     */
    private boolean mEnableNestedScroll = false;
    /**
     * Views added through addToLayoutList. onLayout places them at the padded top-left and does
     * not shift them by the pull position.
     */
    private final List<View> mLayoutList = new ArrayList<>();
    private ScrollChecker mScrollChecker;
    private VelocityTracker mVelocityTracker;
    /**
     * Set once per gesture when the children are sent their cancel. It keeps the cancel from being
     * sent twice, and it makes UP/CANCEL return without reaching the children.
     */
    private boolean mHasSentCancel = false;
    /**
     * Pixels by which onLayout raises the footer's top. See moveBottomUp.
     */
    private int mBottomOffset = 0;

    /**
     * Posted by stop() after a completion. It checks the status and the touch again when it runs,
     * because a new gesture or a reset may have come during the delay. ACTION_DOWN and detachment
     * remove it.
     */
    private final Runnable mScrollBackAfterComplete = new Runnable() {
        @Override
        public void run() {
            if (mStatus == PtrStatus.PTR_STATUS_COMPLETE && !mPtrIndicator.isUnderTouch()) {
                tryToScrollTo(0, SCROLL_DURATION);
            }
        }
    };

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPtr(context);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPtr(context);
    }

    /**
     * Runs inside the superclass constructor, so an override runs before the subclass's own field
     * initialisers.
     */
    protected void initPtr(Context context) {
        mPtrIndicator = new PtrIndicator();
        mPtrUICallbackHolder = new PtrUICallbackHolder();
        mPtrUICallbackHolder.onInit(this, mPtrIndicator);
        mScrollChecker = new ScrollChecker(context);
    }

    /**
     * Asked only while the pull position is 0 and the finger moves down. True lets a header pull
     * begin.
     */
    protected abstract boolean canPullDown();

    /**
     * Asked only while the pull position is 0 and the finger moves up. True lets a footer pull
     * begin.
     */
    protected abstract boolean canPullUp();

    /** Farthest the content can be pulled either way: by default the layout's own height. */
    protected float getMaxPullOffset() {
        // Before the first layout the height is 0. The limit then becomes Integer.MAX_VALUE
        // instead of blocking every pull.
        int height = getHeight();
        return height > 0 ? height : Integer.MAX_VALUE;
    }

    // ---------------------------------------------------------------- views

    public void setContentView(V contentView) {
        // Only a different previous content view is removed. Passing the same view again just
        // applies the nested-scroll flag again.
        if (mContentView != null && mContentView != contentView) {
            removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView != null) {
            if (contentView.getParent() != this) {
                // A view without params gets MATCH_PARENT both ways. onMeasure and onLayout cast
                // the content's params to MarginLayoutParams.
                if (contentView.getLayoutParams() == null) {
                    contentView.setLayoutParams(generateDefaultLayoutParams());
                }
                addView(contentView);
            }
            contentView.setNestedScrollingEnabled(mEnableNestedScroll);
        }
    }

    public V getContentView() {
        return mContentView;
    }

    public <T extends View & PtrUICallback> void setRefreshView(T refreshView) {
        // A null view is ignored, so this method cannot clear the current header.
        if (refreshView == null) {
            return;
        }
        // The old header is detached and told onRemove before the holder gets the new one.
        if (mRefreshView != null && mRefreshView != refreshView) {
            removeView(mRefreshView);
            ((PtrUICallback) mRefreshView).onRemove();
        }
        mRefreshView = refreshView;
        addEdgeView(refreshView);
        mPtrUICallbackHolder.setHeader(refreshView);
    }

    public <T extends View & PtrUICallback> void setLoadView(T loadView) {
        if (loadView == null) {
            return;
        }
        if (mLoadView != null && mLoadView != loadView) {
            removeView(mLoadView);
            ((PtrUICallback) mLoadView).onRemove();
        }
        mLoadView = loadView;
        addEdgeView(loadView);
        mPtrUICallbackHolder.setFooter(loadView);
    }

    /**
     * The view is taken from any other parent first, since addView refuses a child that already
     * has a parent.
     */
    private void addEdgeView(View view) {
        if (view.getParent() == this) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // Missing params default to full width and wrapped height. The measured height decides
            // how far above the content the header sits.
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(view, lp);
    }

    public View getRefreshHeader() {
        return mRefreshView;
    }

    @Override
    public void addToLayoutList(View view, LayoutParams params) {
        // Null and duplicates are ignored, so a callback may add the same view twice without harm.
        if (view == null || mLayoutList.contains(view)) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mLayoutList.add(view);
        addView(view, params);
    }

    @Override
    public void removeFromLayoutList(View view) {
        // Only views this list added are removed from the layout. Any other view is left alone.
        if (view != null && mLayoutList.remove(view)) {
            removeView(view);
        }
    }

    public void addPtrCallback(PtrUICallback callback) {
        if (callback == null) {
            return;
        }
        // The callback joins the holder before an IPtrLayout callback adds its views. Removal runs
        // in the opposite order.
        mPtrUICallbackHolder.addPtrCallback(callback);
        if (callback instanceof IPtrLayout) {
            ((IPtrLayout) callback).addToLayout(this);
        }
    }

    public void removePtrCallback(PtrUICallback callback) {
        if (callback == null) {
            return;
        }
        if (callback instanceof IPtrLayout) {
            ((IPtrLayout) callback).removeFromLayout(this);
        }
        mPtrUICallbackHolder.removePtrCallback(callback);
    }

    // ---------------------------------------------------------------- settings

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        enableRefresh = pullRefreshEnable;
    }

    public void setPullLoadEnable(boolean pullLoadEnable) {
        enableLoad = pullLoadEnable;
    }

    public void setEnableAutoLoad(boolean autoLoad) {
        enableAutoLoad = autoLoad;
    }

    public void setEnableNestedScroll(boolean enableNestedScroll) {
        mEnableNestedScroll = enableNestedScroll;
        if (mContentView != null) {
            mContentView.setNestedScrollingEnabled(enableNestedScroll);
        }
    }

    public PtrStatus getStatus() {
        return mStatus;
    }

    /**
     * Lifts the load footer's resting spot by offset pixels, so that it shows above a bar that
     * covers the bottom of the layout.
     */
    public void moveBottomUp(int offset) {
        // Calls requestLayout only on a change, because the footer's top is worked out in
        // onLayout. Example: content bottom 1000 and offset 120 put the footer's top at 880.
        if (mBottomOffset != offset) {
            mBottomOffset = offset;
            requestLayout();
        }
    }

    // ---------------------------------------------------------------- state machine

    /** Starts a refresh from code: the header scrolls in and the refresh starts there. */
    public void doAutoRefresh() {
        // Works only from rest, with refresh enabled and a header present. The scroll to the
        // refresh offset passes through PREPARE in movePos. onScrollFinish then starts the refresh
        // if the indicator reports it ready.
        if (mStatus != PtrStatus.PTR_STATUS_INIT || !enableRefresh || mRefreshView == null) {
            return;
        }
        int offset = mPtrIndicator.getOffsetToRefresh();
        // With no offset to scroll to, there would be no scroll end to start the refresh. So
        // PREPARE and the refresh begin here.
        if (offset <= 0) {
            mStatus = PtrStatus.PTR_STATUS_PREPARE;
            mPtrUICallbackHolder.onPrepare();
            performRefresh();
            return;
        }
        tryToScrollTo(offset, SCROLL_DURATION);
    }

    /** Starts a load from code (the end of the list was reached) without pulling the footer in. */
    public void doAutoLoad() {
        if (mStatus != PtrStatus.PTR_STATUS_INIT || !enableLoad) {
            return;
        }
        // The pull position is not moved here. resetStatus clears this flag once the load has
        // completed and the layout has reset.
        isAutoLoading = true;
        mStatus = PtrStatus.PTR_STATUS_PREPARE;
        mPtrUICallbackHolder.onPrepare();
        performLoad();
    }

    protected void performRefresh() {
        DebugLog.d(TAG, "performRefresh");
        // The status changes before the callbacks and the listener run. A stop() called from
        // inside onRefresh therefore finds REFRESHING and completes.
        mStatus = PtrStatus.PTR_STATUS_REFRESHING;
        mPtrUICallbackHolder.onBeginRefresh();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    protected void performLoad() {
        DebugLog.d(TAG, "performLoad");
        // Set before the listener runs, so a stop() from inside onLoadMore finds LOADING.
        mStatus = PtrStatus.PTR_STATUS_LOADING;
        mPtrUICallbackHolder.onBeginRefresh();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onLoadMore();
        }
    }

    /** Ends the running refresh or load with the default completion text. */
    public void stop() {
        stop("");
    }

    /**
     * Ends the running refresh or load: the header or footer shows msg (its default text when
     * empty), then the layout goes back to rest and resets.
     */
    public void stop(String msg) {
        if (mStatus == PtrStatus.PTR_STATUS_REFRESHING || mStatus == PtrStatus.PTR_STATUS_LOADING) {
            // Read before the status changes. A refresh keeps its header shown for COMPLETE_DELAY
            // ms, while a load scrolls away at once.
            boolean refreshing = mStatus == PtrStatus.PTR_STATUS_REFRESHING;
            mPtrUICallbackHolder.onComplete(msg, 0);
            mStatus = PtrStatus.PTR_STATUS_COMPLETE;
            // Already at rest, there is nothing to scroll, so the reset happens now. With a finger
            // down, the reset is left to the release, which scrolls to 0, where movePos resets
            // COMPLETE.
            if (mPtrIndicator.isInStartPosition()) {
                resetStatus();
            } else if (!mPtrIndicator.isUnderTouch()) {
                removeCallbacks(mScrollBackAfterComplete);
                postDelayed(mScrollBackAfterComplete, refreshing ? COMPLETE_DELAY : 0);
            }
        } else if (mStatus == PtrStatus.PTR_STATUS_PREPARE && !mPtrIndicator.isUnderTouch()
                && !mPtrIndicator.isInStartPosition()) {
            // A pull that never became a refresh or load, left away from rest with no finger down,
            // is sent back.
            tryToScrollTo(0, SCROLL_DURATION);
        }
    }

    /**
     * Ends the running refresh or load and jumps back to rest at once, without the scroll;
     * notifyComplete says whether the header or footer hears the completion first.
     */
    public void stopImmediately(String msg, boolean notifyComplete) {
        // The pending scroll-back and any running scroll stop first, so neither can move the
        // layout after this call.
        removeCallbacks(mScrollBackAfterComplete);
        mScrollChecker.abort();
        if (notifyComplete && (mStatus == PtrStatus.PTR_STATUS_REFRESHING || mStatus == PtrStatus.PTR_STATUS_LOADING)) {
            mPtrUICallbackHolder.onComplete(msg, 0);
        }
        // Any status but INIT becomes COMPLETE, so the movePos(0) below goes through its reset
        // branch.
        if (mStatus != PtrStatus.PTR_STATUS_INIT) {
            mStatus = PtrStatus.PTR_STATUS_COMPLETE;
        }
        if (mPtrIndicator.isInStartPosition()) {
            if (mStatus != PtrStatus.PTR_STATUS_INIT) {
                resetStatus();
            }
        } else {
            movePos(0);
        }
    }

    /**
     * The callbacks hear onReset before the status returns to INIT.
     */
    private void resetStatus() {
        mPtrUICallbackHolder.onReset();
        mStatus = PtrStatus.PTR_STATUS_INIT;
        isAutoLoading = false;
    }

    /**
     * Moves the content (with header and footer) to pull position `to` and tells the callbacks.
     */
    protected void movePos(int to) {
        int from = mPtrIndicator.getCurrentPosY();
        // No move means no callback and no state change.
        if (to == from) {
            return;
        }
        mPtrIndicator.setCurrentPosY(to);
        int delta = to - from;
        if (mContentView != null) {
            // offsetTopAndBottom shifts the views without a new layout, and onLayout adds the same
            // pull position, so the two stay in step. Example: from 0 to 150 shifts all three
            // views down 150 px.
            mContentView.offsetTopAndBottom(delta);
        }
        if (mRefreshView != null) {
            mRefreshView.offsetTopAndBottom(delta);
        }
        if (mLoadView != null) {
            mLoadView.offsetTopAndBottom(delta);
        }
        // This is the only place a pull turns INIT into PREPARE, and it happens when the indicator
        // reports that the pull just left rest.
        if (mPtrIndicator.justLeftStartPosition() && mStatus == PtrStatus.PTR_STATUS_INIT) {
            mStatus = PtrStatus.PTR_STATUS_PREPARE;
            mPtrUICallbackHolder.onPrepare();
        }
        mPtrUICallbackHolder.onPositionChange(mPtrIndicator.isUnderTouch(), mStatus);
        // Coming back to 0 ends an unfinished pull (PREPARE) or a finished one (COMPLETE).
        // REFRESHING and LOADING are kept, so the work goes on at rest.
        if (mPtrIndicator.isInStartPosition()
                && (mStatus == PtrStatus.PTR_STATUS_PREPARE || mStatus == PtrStatus.PTR_STATUS_COMPLETE)) {
            resetStatus();
        }
        invalidate();
    }

    /** The finger left the screen at a pulled position: start, hold or give up the refresh/load. */
    protected void onRelease() {
        // Example: header offset 100, released at 160 in PREPARE with readyRefresh() true. The
        // refresh starts and the layout scrolls back to 100, where it holds. If readyRefresh() is
        // false, it scrolls to 0.
        int pos = mPtrIndicator.getCurrentPosY();
        if (pos > 0) {
            if (mStatus == PtrStatus.PTR_STATUS_PREPARE && enableRefresh && mPtrIndicator.readyRefresh()) {
                performRefresh();
            }
            // Also true for a refresh already running before this pull. Below the offset, the
            // header stays where the finger left it.
            if (mStatus == PtrStatus.PTR_STATUS_REFRESHING) {
                if (pos > mPtrIndicator.getOffsetToRefresh()) {
                    tryToScrollTo(mPtrIndicator.getOffsetToRefresh(), SCROLL_DURATION);
                }
            } else {
                tryToScrollTo(0, SCROLL_DURATION);
            }
        } else if (pos < 0) {
            if (mStatus == PtrStatus.PTR_STATUS_PREPARE && enableLoad && mPtrIndicator.readyLoad()) {
                performLoad();
            }
            if (mStatus == PtrStatus.PTR_STATUS_LOADING) {
                // Mirrors the header case. Example: released at -160 with load offset 100, the
                // layout scrolls to -100.
                if (pos < -mPtrIndicator.getOffsetToLoad()) {
                    tryToScrollTo(-mPtrIndicator.getOffsetToLoad(), SCROLL_DURATION);
                }
            } else {
                tryToScrollTo(0, SCROLL_DURATION);
            }
        }
    }

    /** A scroll started by code reached its end while no finger is down. */
    protected void onScrollFinish() {
        // A finger that came down during the scroll owns the position, so its release decides
        // instead.
        if (mPtrIndicator.isUnderTouch()) {
            return;
        }
        // Only PREPARE is settled here, for instance at the end of doAutoRefresh's scroll to the
        // refresh offset.
        if (mStatus == PtrStatus.PTR_STATUS_PREPARE) {
            int pos = mPtrIndicator.getCurrentPosY();
            if (pos > 0 && enableRefresh && mPtrIndicator.readyRefresh()) {
                performRefresh();
            } else if (pos < 0 && enableLoad && mPtrIndicator.readyLoad()) {
                performLoad();
                // An overshooting footer is brought back to the load offset here.
                if (pos < -mPtrIndicator.getOffsetToLoad()) {
                    tryToScrollTo(-mPtrIndicator.getOffsetToLoad(), SCROLL_DURATION);
                }
            } else if (pos != 0) {
                // Neither ready nor at rest, so the pull is given up and the layout returns to 0.
                tryToScrollTo(0, SCROLL_DURATION);
            }
        }
    }

    /** Scrolls the pull position to `to` over duration ms (at once when duration is 0). */
    public void tryToScrollTo(int to, int duration) {
        // Already at the target, no scroll runs, so its end handling is called at once.
        if (mPtrIndicator.isAlreadyHere(to)) {
            onScrollFinish();
            return;
        }
        mScrollChecker.tryToScrollTo(to, duration);
    }

    /** Stops a running scroll where it is. */
    public void abortScrollChecker() {
        mScrollChecker.abort();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled or without a content view, touches go straight to the children.
        if (!isEnabled() || mContentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        trackVelocity(ev);
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On DOWN, any scroll or pending scroll-back stops so the finger holds the current
                // position. The children get the DOWN, and the layout claims the gesture by
                // returning true.
                mHasSentCancel = false;
                mCurrentVelocity = 0;
                removeCallbacks(mScrollBackAfterComplete);
                mScrollChecker.abort();
                mPtrIndicator.setIsUnderTouch();
                mPtrIndicator.resetLastTouchY();
                mPtrIndicator.recordLastTouchY(y);
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                mPtrIndicator.recordLastTouchY(y);
                mPtrIndicator.calculateOffset(y);
                int offset = mPtrIndicator.getOffsetY();
                int pos = mPtrIndicator.getCurrentPosY();
                int max = (int) Math.min(Integer.MAX_VALUE, getMaxPullOffset());
                int to = pos;
                // A header pull carries on once pos > 0 and starts at 0 only on a downward move
                // the content allows. It is clamped to 0..max, so it never crosses into a footer
                // pull. Example: pos 40, offset -60 gives 0, not -20.
                if (pos > 0 || (pos == 0 && offset > 0 && canPullDown())) {
                    to = Math.max(0, Math.min(max, pos + offset));
                } else if (pos < 0 || (pos == 0 && offset < 0 && canPullUp())) {
                    // The footer pull mirrors this and is clamped to -max..0.
                    to = Math.min(0, Math.max(-max, pos + offset));
                }
                // Away from rest the layout keeps the move, even when the clamp left the position
                // unchanged. The children see the move only while the pull stays at 0.
                if (to != pos || pos != 0) {
                    if (!mHasSentCancel) {
                        sendCancelEvent(ev);
                    }
                    movePos(to);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPtrIndicator.onRelease();
                mPtrIndicator.resetLastTouchY();
                if (mVelocityTracker != null) {
                    // Velocity is in px/s because of the 1000 ms unit. The tracker is released
                    // after each gesture, and trackVelocity obtains a new one at the next event.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    mCurrentVelocity = mVelocityTracker.getYVelocity();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // Away from rest, onRelease decides what happens. At rest, a COMPLETE status has
                // nothing left to scroll, so it resets here.
                if (!mPtrIndicator.isInStartPosition()) {
                    onRelease();
                } else if (mStatus == PtrStatus.PTR_STATUS_COMPLETE) {
                    resetStatus();
                }
                // The children already got a cancel, so they are not sent the UP.
                if (mHasSentCancel) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /** The pull takes over the gesture: the children get a cancel, so nothing is clicked. */
    private void sendCancelEvent(MotionEvent ev) {
        mHasSentCancel = true;
        // A copy carries the cancel, so the original event is left unchanged. The copy is recycled
        // once dispatched.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // super.onMeasure only takes this layout's own size from the specs, so each child is
        // measured here.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content is forced to fill the padded area less its margins, while other children
            // measure normally with margins. Example: 1080 px wide with 16 px side margins gives
            // content 1048 px wide.
            if (child == mContentView) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every edge view is laid out with the current pull position included, so a layout pass
        // during a pull keeps the offsets that movePos applied.
        int pos = mPtrIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (mContentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin + pos;
            mContentView.layout(cl, ct, cl + mContentView.getMeasuredWidth(), ct + mContentView.getMeasuredHeight());
            contentBottom = ct + mContentView.getMeasuredHeight() + lp.bottomMargin;
        }
        if (mRefreshView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mRefreshView.getLayoutParams();
            int hl = left + lp.leftMargin;
            // The header's bottom edge sits at the padded top plus the pull, less its bottom
            // margin. At rest it lies just above the visible area.
            int hb = top + pos - lp.bottomMargin;
            mRefreshView.layout(hl, hb - mRefreshView.getMeasuredHeight(), hl + mRefreshView.getMeasuredWidth(), hb);
        }
        if (mLoadView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mLoadView.getLayoutParams();
            int fl = left + lp.leftMargin;
            int ft = contentBottom + lp.topMargin - mBottomOffset;
            mLoadView.layout(fl, ft, fl + mLoadView.getMeasuredWidth(), ft + mLoadView.getMeasuredHeight());
        }
        // Extra views ignore the pull position and sit over the content at the padded top-left.
        for (View view : mLayoutList) {
            if (view.getParent() != this || view.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int vl = left + lp.leftMargin;
            int vt = top + lp.topMargin;
            view.layout(vl, vt, vl + view.getMeasuredWidth(), vt + view.getMeasuredHeight());
        }
        // The indicator's limit is the smaller of getMaxPullOffset and this layout's height, and
        // never below 1.
        mPtrIndicator.setMaxPullOffset(Math.min(getMaxPullOffset(), Math.max(1, b - t)));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass. addView converts any other params through
        // generateLayoutParams, which keeps the MarginLayoutParams casts in measure and layout
        // valid.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are copied when the source has them.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending scroll-back and any running scroll, so neither moves views after
        // detachment.
        removeCallbacks(mScrollBackAfterComplete);
        mScrollChecker.abort();
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Runs a Scroller frame by frame and moves the pull position along. */
    private class ScrollChecker implements Runnable {
        private final Scroller mScroller;
        /**
         * Guards run() against a frame that was already posted when abort() ran.
         */
        private boolean mRunning = false;

        ScrollChecker(Context context) {
            mScroller = new Scroller(context);
        }

        void tryToScrollTo(int to, int duration) {
            // A new scroll replaces any running one and starts from the current position.
            abort();
            int from = mPtrIndicator.getCurrentPosY();
            // A duration of 0 or less moves at once and finishes within the same call.
            if (duration <= 0) {
                movePos(to);
                onScrollFinish();
                return;
            }
            // The Scroller's y runs from the current pull position to the target, and each frame's
            // getCurrY becomes the pull position.
            mScroller.startScroll(0, from, 0, to - from, duration);
            mRunning = true;
            postOnAnimation(this);
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            boolean more = mScroller.computeScrollOffset();
            movePos(mScroller.getCurrY());
            if (more && !mScroller.isFinished()) {
                postOnAnimation(this);
            } else {
                mRunning = false;
                // Puts the exact target in place, then lets onScrollFinish decide what comes next.
                movePos(mScroller.getFinalY());
                onScrollFinish();
            }
        }

        void abort() {
            if (mRunning) {
                mRunning = false;
                // removeCallbacks also drops a frame already posted through postOnAnimation.
                removeCallbacks(this);
                mScroller.forceFinished(true);
            }
        }
    }
}
