/*
 * Turns a ViewPager into an endless carousel. BaseLoopPagerAdapter reports Integer.MAX_VALUE pages
 * whenever it has items and maps each page to a real item by modulo, and setAdapter starts far
 * from page zero so the user can scroll in both directions. An RxJava interval on the main thread
 * moves forward one page per tick while the pager is attached and looping is enabled. Window
 * attach and detach start and stop that timer, and scrollLoopListener stops it while the user
 * drags and restarts it at idle. indicatorPageListener reports the real item index to an optional
 * indicator listener.
 */
package com.iqiyi.commonwidget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 支持无限轮播滑动
 */
public class CommonLoopViewPager extends ViewPager {
    public boolean attached = false;
    public boolean loopEnabled = false;

    /**
     * A non-null handle that is not disposed means a timer is running; startLoop checks this so it
     * never starts a second one.
     */
    public Disposable disposable;
    /**
     * Read only when the interval is subscribed, so a change takes effect at the next startLoop
     * that follows a stopLoop.
     */
    public int loopIntervalSeconds = 3;

    // listeners that restart, settle and report the loop position
    public OnPageChangeListener scrollLoopListener, settleLoopListener;

    public interface OnIndicatorChangeListener {
        /**
         * callback when indicator changed.
         * @param currentIndicator currentPosition
         */
        void onIndicatorChanged(int currentIndicator);
    }

    public OnIndicatorChangeListener indicatorChangeListener;
    public OnPageChangeListener indicatorPageListener;

    public void startLoop(){
        // attached is set before the early returns, so it becomes true even when no timer starts.
        attached = true;
        if(disposable != null && !disposable.isDisposed()){
            return;
        }
        if(!loopEnabled){
            return;
        }
        // The first tick arrives one interval after subscribing and the next ones follow at the
        // same spacing, for example at 3 s, 6 s and so on.
        Observable.interval(loopIntervalSeconds, loopIntervalSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        CommonLoopViewPager.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(Object aLong) {
                        // Each tick checks the shared flags again, so a detach or a disabled loop
                        // makes the timer idle even before it is disposed.
                        if(attached && loopEnabled && getAdapter() != null){
                            int pos = getCurrentItem();
                            if(pos < getAdapter().getCount()-1){
                                setCurrentItem(pos+1, true);
                            } else {
                                setToLoopPosition();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void stopLoop(){
        attached = false;
        // disposable is set to null afterwards so the next startLoop sees no running timer and
        // subscribes again.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        disposable = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoop();
    }

    public CommonLoopViewPager(Context context) {
        this(context, null);
    }

    public CommonLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
            }
        });
        scrollLoopListener = new OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag stops auto-advance so the timer does not move the page under the finger;
                // at idle the position is settled and the loop resumes.
                if(state == SCROLL_STATE_DRAGGING) {
                    stopLoop();
                } else if(state == SCROLL_STATE_IDLE){
                    setToLoopPosition();
                    startLoop();
                }
            }
        };
        settleLoopListener = new OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == SCROLL_STATE_IDLE){
                    setToLoopPosition();
                }
            }
        };
        indicatorPageListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(indicatorChangeListener != null && getAdapter() != null) {
                    // Converts the page index to a real one, e.g. page 20002 with 4 items reports
                    // 2.
                    indicatorChangeListener.onIndicatorChanged(((BaseLoopPagerAdapter)getAdapter()).getRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from ViewPager's touch handling is printed, and the event is
        // reported as not intercepted instead of being thrown up the view tree.
        try{
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Both loop listeners are removed before scrollLoopListener is added back, so repeated
        // setAdapter calls never register it twice. Looping stays off until the new item count is
        // checked.
        loopEnabled = false;
        removeOnPageChangeListener(settleLoopListener);
        removeOnPageChangeListener(scrollLoopListener);
        if(adapter != null) {
            // An adapter that is not a BaseLoopPagerAdapter fails this cast with a
            // ClassCastException.
            BaseLoopPagerAdapter loopAdapter = (BaseLoopPagerAdapter) adapter;
            // Starting at real count × 5000 leaves many pages to scroll back through and lands on
            // real index 0: with 4 items the pager starts at 20000, and 20000 % 4 = 0.
            setCurrentItem(loopAdapter.getRealCount() * 5000);
            addOnPageChangeListener(scrollLoopListener);
            // A single item never advances on its own; only two or more items turn the loop on.
            if(loopAdapter.getRealCount()>1){
                loopEnabled=true;
                startLoop();
            } else {
                loopEnabled=false;
            }
        }
    }

    public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
        if(listener != null) { addOnPageChangeListener(indicatorPageListener); }
        else removeOnPageChangeListener(indicatorPageListener);
        indicatorChangeListener = listener;
    }

    public void setToLoopPosition(){
        if(getAdapter() == null){
            return;
        }

        int pos = getCurrentItem();
        // Only when the current item lies beyond the adapter's last index does this select the
        // same item again without animation and mark the pager attached; otherwise nothing
        // changes.
        if(pos > getAdapter().getCount()-1){
            setCurrentItem(pos, false);
            attached = true;
        }
    }

    public static abstract class BaseLoopPagerAdapter<T> extends PagerAdapter {
        /**
         * Filled from the constructor's list; a null or empty list leaves it empty, and adding to
         * or removing from the caller's list later does not change it.
         */
        public final List<T> items = new ArrayList<>();

        public BaseLoopPagerAdapter(List<T> items, Context context) {
            if(items != null && items.size() != 0) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            // Any non-empty list reports Integer.MAX_VALUE pages, so in practice the pager never
            // reaches an end; an empty list reports 0.
            return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        public T getItem(int position) {
            // Wraps by modulo, e.g. position 10 with 3 items returns items.get(1).
            return items.get(position % getRealCount());
        }

        public int getRealCount() {
            return items.size();
        }

        final int getRealPosition(int position) {
            // Returns 0 for an empty list, which also keeps the modulo from dividing by zero.
            if(getRealCount() == 0) return 0;
            return (position % getRealCount());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The created view is also the page key: isViewFromObject compares it by identity and
            // destroyItem removes it from the container.
            View view = createView(getItem(position), getRealPosition(position));
            container.addView(view);
            return view;
        }

        // need return a view for representing position
        protected abstract View createView(T t, int position);
    }
}
