/*
 * Shows a list of pages as an endless carousel that also moves forward on its own every three
 * seconds. LoopPagerAdapter pads the list with a copy of the last item in front and a copy of the
 * first item behind, so the pager can scroll past either real end onto a copy. setAdapter starts
 * on position 1, the first real page, and when a scroll settles, setToLoopPosition jumps without
 * animation from a copy to the real page it mirrors. The timer is an RxJava interval observed on
 * the main thread, and its Disposable is kept in one field. The autoScrolling flag decides whether
 * a tick moves the page, and attaching to or detaching from the window starts or stops the timer.
 */
package com.iqiyi.acg.basewidget;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 自带循环功能的ViewPager，
 */
public class LoopViewPager extends ViewPager {
    /**
     * Registered by setAdapter when looping is possible. Dragging pauses the timer, and settling
     * snaps off a copy page and resumes the timer.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnPageChangeListener loopPageListener;
    /**
     * Registered only while an indicator listener is set. It turns pager positions into real item
     * indexes before reporting them.
     */
    private ViewPager.OnPageChangeListener indicatorPageListener;
    private Disposable disposable;
    /**
     * Gates each tick. Attach, detach and dragging flip it, so a tick that arrives while detached
     * or dragged does nothing.
     */
    private boolean autoScrolling = false;
    /**
     * True only after setAdapter was given more than one page. While it is false the timer refuses
     * to start and ticks do nothing.
     */
    private boolean loopEnabled = false;
    private float ratio = 2.5f; //使用宽度除以这个值的方式为控件计算出高度
    private OnIndicatorChangeListener indicatorListener;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ties the timer to window attachment, so a detached pager holds no running subscription.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopAutoScroll();
            }
        });
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag stops the timer so no tick moves the page under the finger. The idle
                // state first leaves any copy page and then restarts the timer.
                if( state == SCROLL_STATE_DRAGGING){
                    stopAutoScroll();
                }else if( state == SCROLL_STATE_IDLE){
                    setToLoopPosition();
                    startAutoScroll();
                }
            }
        };

        loopPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if( state == SCROLL_STATE_IDLE){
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
                if( indicatorListener != null ){
                    indicatorListener.onIndicatorSelected(((LoopPagerAdapter)getAdapter()).getRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Moves from a padding copy to the real page it mirrors, without animation, and leaves
     * autoScrolling true on every path. With items [C', A, B, C, A'], position 4 maps to 1 and
     * position 0 maps to 3. Real positions map to themselves, so nothing moves. The adapter must
     * be a LoopPagerAdapter for the cast to succeed.
     */
    private void setToLoopPosition(){
        int currentPos = getCurrentItem();
        int pos = ((LoopPagerAdapter)getAdapter()).getLoopPosition(currentPos);
        if( currentPos == pos ){
            autoScrolling = true;
            return;
        }
        // The flag is false only across the jump and is set back right after it.
        autoScrolling = false;
        setCurrentItem(pos, false);
        autoScrolling = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the base class touch handling is printed, and the event
        // is reported as not intercepted instead of being thrown on.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored and replaced by an exact one derived from the width.
        // A width of 1000 px with the default ratio of 2.5 gives 400 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthMeasureSpec)/ratio), MeasureSpec.EXACTLY));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Both listeners are removed before the page count is checked, so calling this again never
        // registers pageChangeListener twice.
        super.setAdapter(adapter);
        loopEnabled = false;
        removeOnPageChangeListener(loopPageListener);
        removeOnPageChangeListener(pageChangeListener);
        //总数不足以进行循环时
        if( adapter == null || adapter.getCount() <= 1 ){
            stopAutoScroll();
            return;
        }
        // Position 1 is the first real item, because position 0 holds the copy of the last item.
        setCurrentItem(1);
        addOnPageChangeListener(pageChangeListener);
        loopEnabled = true;
        startAutoScroll();
    }

    /**
     * Clears the flag, then disposes and forgets the subscription. With no timer running, only the
     * flag changes.
     */
    public void stopAutoScroll(){
        autoScrolling = false;
        if( disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        disposable = null;
    }

    public void startAutoScroll(){
        // The flag is set even when no timer ends up started. A live subscription is kept as it is
        // instead of being doubled.
        autoScrolling = true;
        if( disposable != null && !disposable.isDisposed() ){
            return;
        }

        if( !loopEnabled ){
            return;
        }
        // The first tick comes after three seconds and then one every three seconds, delivered on
        // the main thread where the pager can be changed.
        Observable.interval(3, 3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The Disposable is handed over here during subscribe, which is how stopAutoScroll
                // and the live check above can find it.
                disposable = d;
            }

            @Override
            public void onNext(Object o) {
                if( !autoScrolling || !loopEnabled ){
                    return;
                }
                int curPos = getCurrentItem();
                // Moves forward with animation while a later position exists. On the last
                // position, the copy of the first item, it jumps to the real first page instead.
                // An animated move ends in the idle state, which lets pageChangeListener snap off
                // a copy.
                if( curPos < getAdapter().getCount() -1 ){
                    setCurrentItem(curPos + 1, true);
                }else{
                    setToLoopPosition();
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

    /**
     * Removing before adding keeps indicatorPageListener registered at most once, however often
     * this is called. Passing null unregisters it.
     */
    public void setOnIndicatorChangeListener(OnIndicatorChangeListener indicatorListener) {
        if( indicatorListener != null){
            removeOnPageChangeListener(indicatorPageListener);
            addOnPageChangeListener(indicatorPageListener);
        }else {
            removeOnPageChangeListener(indicatorPageListener);
        }
        this.indicatorListener = indicatorListener;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public interface OnIndicatorChangeListener{
        void onIndicatorSelected( int index);
    }

    /**
     * Builds its page list and every page view once, in the constructor, from the given list. More
     * than one item gives [copyItem(last), items..., copyItem(first)] and turns on looping. A
     * single item is kept as it is, and null or empty input gives zero pages. createView receives
     * the real index even for the two copies.
     */
    public abstract static class LoopPagerAdapter<T> extends PagerAdapter {
        private final List<T> items;
        private final List<View> views;
        private boolean looping;

        public LoopPagerAdapter(List<T> origin){
            items = new ArrayList<>();
            views = new ArrayList<>();
            looping = false;
            if( origin == null || origin.size() == 0){
                return;
            }else if( origin.size() == 1 ){
                items.addAll(origin);
                views.add(createView(origin.get(0), 0));
            }else {
                T headCopy = copyItem(origin.get(0));
                T tailCopy = copyItem(origin.get(origin.size() -1));
                items.addAll(origin);
                items.add(0, tailCopy);
                items.add(headCopy);
                looping = true;
                views.add(createView(tailCopy, origin.size()-1));
                for(int i = 0; i < origin.size(); i++){
                    views.add(createView(origin.get(i), i));
                }
                views.add(createView(headCopy, 0));
            }
        }

        protected abstract View createView(T item, int pos);

        public abstract T copyItem(T item);

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Maps a pager position to the index in the original list. With items [C', A, B, C, A']
         * (size 5), position 0 returns 5 - 3 = 2 and position 4 returns 0. Other positions return
         * pos - 1, so position 2 gives 1.
         */
        public final int getRealPosition(int pos){
            if( looping ){
                if( pos == 0){
                    return items.size() - 3;
                }else if( pos == items.size() -1 ){
                    return 0;
                }else {
                    return pos -1;
                }
            }else{
                return pos;
            }
        }

        /**
         * Maps a copy position to the pager position of the real page it mirrors. Position 0 goes
         * to size - 2, the last real page, and size - 1 goes to 1. Every other position comes back
         * unchanged.
         */
        final int getLoopPosition( int pos ){
            if( looping ){
                if( pos == 0 ){
                    return items.size() -2;
                }else if( pos == items.size() -1 ){
                    return 1;
                }
            }
            return pos;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view itself as the key object. isViewFromObject compares
            // against it by identity, and destroyItem removes it.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
