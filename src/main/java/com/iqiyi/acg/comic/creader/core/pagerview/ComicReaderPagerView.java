/*
 * A ViewPager for reader pages that installs a custom scroller by reflection, adds an edge
 * over-scroll effect done with view translation, and resets pages that sit a full page or more off
 * centre. overScrollTo sets a Scroller target, which computeScroll turns into translationX each
 * frame. cancelOverScroll stops that scroller and animates translation back to zero.
 * cancelTranslationAnimator keeps the snap-back animator from running alongside the over-scroll.
 * Tap-zone callbacks from the adapter are relayed to readControlListener, which setAdapter wires
 * into each adapter it is given.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.iqiyi.acg.comic.creader.core.TapGestureListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

import java.lang.reflect.Field;

/**
 * 阅读器内部ViewPager
 */
public class ComicReaderPagerView extends ViewPager {

    /**
     * Put into ViewPager's private scroller field by init; it stays null if reflection fails, and
     * setCurrentItem then falls back to the stock behaviour.
     */
    private ViewPagerScroller scroller;

    private TapGestureListener.TapListener readControlListener;
    /**
     * Handed to each adapter in setAdapter, so a page tap reaches whatever readControlListener is
     * set at the moment of the tap, even one set later.
     */
    private TapGestureListener.TapListener scrollListener = new TapGestureListener.TapListener() {
        @Override
        public void onTapZone(int whichZone) { // 将页面内的点击区域回调转发给readControlListener
            if (readControlListener != null) {
                readControlListener.onTapZone(whichZone);
            }
        }
    };

    private Scroller overScroller;
    /**
     * Holds the running snap-back animator; it becomes null once cancelled, so every check must
     * allow null.
     */
    private Animator translationAnimator = new ValueAnimator();

    public ComicReaderPagerView(Context context) {
        this(context, null);
    }

    public ComicReaderPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Only pages one full width or more from centre are reset, so the visible and
                // sliding pages keep their zoom and bubbles. The page layout must have a
                // PhotoDraweeView at child 1 and a DanmakuContainerView at child 2, or the casts
                // throw.
                if (position <= -1.0f || position >= 1.0f) {
                    ViewGroup pageView = (ViewGroup) page;
                    PhotoDraweeView photoView = (PhotoDraweeView) pageView.getChildAt(1);
                    photoView.reset();
                    DanmakuContainerView danmakuView = (DanmakuContainerView) pageView.getChildAt(2);
                    danmakuView.removeBubble();
                }
            }
        });
    }

    private void init(Context context) {
        try {
            // Reflection on ViewPager's private scroller field lets ViewPagerScroller control
            // page-change durations; failures are only printed.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            scroller = new ViewPagerScroller(context);

            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // This scroller is separate from the paging scroller; it only drives translationX, never
        // the pager's scroll position.
        overScroller = new Scroller(context);
    }

    public void overScrollTo(int destX) {
        cancelTranslationAnimator("overScroll");
        // setFinalX keeps the current position and gives the scroll a new end X, so calling again
        // mid-scroll retargets it; postInvalidate makes computeScroll follow it.
        overScroller.setFinalX(destX);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the over-scroll is active, translation follows the scroller on every frame and any
        // snap-back animation is cancelled.
        boolean scrolling = overScroller.computeScrollOffset();
        if (scrolling) {
            cancelTranslationAnimator("computeOverScroll");
            setTranslationX(overScroller.getCurrX());
        }
    }

    public void cancelOverScroll() {
        // The over-scroll is stopped first so computeScroll does not fight the snap-back animator.
        overScroller.forceFinished(true);
        if (getTranslationX() != 0) {
            cancelTranslationAnimator("cancelOverScroll");
            // Example: a page translated by 80 px animates from 80 to 0 over 200 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(getTranslationX(), 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newPos = (float) animation.getAnimatedValue();
                    setTranslationX(newPos);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
            translationAnimator = valueAnimator;
        }
    }

    public void onFlingEnd(float velX, float velY) {
        cancelOverScroll();
    }

    private void cancelTranslationAnimator(String msg) {
        AcgLog.error("ViewPager", msg + "cancelAnimator ");
        if (translationAnimator != null && translationAnimator.isStarted()) {
            // Listeners are removed before cancel so that no end callback fires for the dropped
            // animator.
            translationAnimator.removeAllListeners();
            translationAnimator.cancel();
            translationAnimator = null;
        }
    }

    public void setReadControlListener(TapGestureListener.TapListener listener) {
        this.readControlListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (scroller == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // Jumps of more than one page run with zero duration, so a far move does not scroll
        // through every page in between, while adjacent moves keep the normal duration. Example:
        // page 3 to 7 is instant, and 3 to 4 animates.
        int delta = Math.abs(super.getCurrentItem() - item);
        if (delta > 1) {
            scroller.setSuppressDuration(true);
            super.setCurrentItem(item, smoothScroll);
            // Turned off again straight after, so the zero duration applies only to this call.
            scroller.setSuppressDuration(false);
        } else {
            scroller.setSuppressDuration(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions from the stock touch handling are printed, and the event is reported as
        // unhandled instead of crashing.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The old adapter is unhooked so it stops forwarding taps; both the old and the new
        // adapter must be ReaderPagerAdapter instances.
        if (getAdapter() != null) {
            ((ReaderPagerAdapter) getAdapter()).setReadControlListener((TapGestureListener.TapListener) null);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            ((ReaderPagerAdapter) adapter).setReadControlListener(scrollListener);
        }
    }
}
