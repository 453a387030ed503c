/*
 * Lays danmaku items out over the comic reader on a grid of slots, five per row, and animates each
 * one until it is removed. addDanmaku maps a click point to a slot, moves to a free slot if
 * needed, marks it in occupiedSlots, then either scales the item in and out at the click point or
 * slides it from the right edge past the left, depending on ReaderConfig.isDanmakuPayBubble. End
 * listeners and remove tasks free the slot when an animation ends, while click listeners pause the
 * animation and hand the item to DanmakuApi.onDanmakuSelect with a callback that later hides,
 * likes or resumes it. A separate count bubble fades in and, on click, grows and fades out.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.iqiyi.acg.comic.creader.ReaderConfig;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

/**
 *
 * 漫画阅读页弹幕区域，
 *
 */
public class DanmakuContainerView extends FrameLayout {

    //占位算法
    SparseBooleanArray occupiedSlots;
    /**
     * The one bubble instance: created on the first showBubble, then reused and detached before
     * each re-add.
     */
    DanmakuBubbleView bubbleView;
    /**
     * Item click listeners call this without a null check, so setIDanmakuApi must run before any
     * danmaku is clicked; the bubble click does check for null.
     */
    DanmakuApi danmakuApi;

    /**
     * Callbacks to the host: like and unlike by danmaku id, a bubble click with its slot and
     * original click point, and selection of an item together with a callback for reporting the
     * outcome.
     */
    public interface DanmakuApi {
        void onLike(String id);

        void onUnlike(String id);

        void onBubbleClick(int slot, float clickX, float clickY);

        void onDanmakuSelect(DanmakuItemView itemView, DanmakuActionCallback callback, String id);
    }

    /**
     * Given to onDanmakuSelect; the host calls one of these to end the selection, and the scale
     * and translate implementations hide, mark or resume the item.
     */
    public interface DanmakuActionCallback {
        void onUnlikeDone();

        void onLikeDone();

        void onDismiss();
    }

    public DanmakuContainerView(@NonNull Context context) {
        super(context);
    }

    public void setIDanmakuApi(DanmakuApi danmakuApi) {
        this.danmakuApi = danmakuApi;
    }

    public DanmakuContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forgets every slot mark so later danmaku may go anywhere; items still on screen will still
     * set their slot to false when they end.
     */
    public void clearOccupiedSlots() {
        if(occupiedSlots != null) {
            occupiedSlots.clear();
        }
    }

    /**
     * Stops any running bubble animation before detaching, so the reused instance does not carry
     * an old fill-after fade.
     */
    public void removeBubble(){
        if(bubbleView != null){
            bubbleView.clearAnimation();
            removeView(bubbleView);
        }
    }

    public DanmakuContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 每行 5 格
    private int toSlotIndex(float posX, float posY) {
        // Column comes from x and row from y (yIndex holds the column here). With a segment width
        // of 200 and a grid unit of 100, the point (450, 320) gives column 2, row 3 and slot 2 + 3
        // * 5 = 17.
        int yIndex = (int) (posX / DanmakuLayoutConfig.getSegmentWidth());
        int xIndex = (int) (posY / DanmakuLayoutConfig.getGridUnit());
        return yIndex + xIndex * 5;
    }



    /**
     * 一屏从右向左滑动动画弹幕
     */
    private void addTranslateDanmaku(DanmakuItemBean danmakuItemBean, int slot,
                                     ViewGroup danmakuArea, ViewGroup.LayoutParams layoutParams) {
        // A like status of "false" skips this danmaku entirely. The slot marked occupied by the
        // caller is released here.
        if("false".equals(DanmakuPresenter.getLikeStatus(danmakuItemBean.id + ""))){
            occupiedSlots.delete(slot);
            return;
        }
        DanmakuItemView danmakuItemView = new DanmakuItemView(getContext());
        // Any status other than "true", including none, leaves the item unliked; the bean is set
        // before the view reads it.
        if("true".equals(DanmakuPresenter.getLikeStatus(danmakuItemBean.id + ""))){
            danmakuItemBean.isLike = true;
        }else {
            danmakuItemBean.isLike = false;
        }
        danmakuItemView.setDanmakuItemBean(danmakuItemBean);
        // Starts just past the right edge; in this mode position comes only from translationX,
        // which is why the caller sets no leftMargin.
        danmakuItemView.setTranslationX(ScreenUtils.getScreenWidth());
        danmakuArea.addView(danmakuItemView, layoutParams);

        // Ends at minus the text length times 14 dp, minus 50 px, so the text has moved off the
        // left edge; e.g. 10 characters at 42 px per 14 dp end at -470.
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(danmakuItemView, "translationX",
                new float[]{ScreenUtils.getScreenWidth(), -danmakuItemBean.content.length() * ScreenUtils2.dp2px(14.0f) - 50});

        // Boxed so the update listener and the click listeners share the latest play time;
        // TranslateActionCallback resumes from it after a dismissed selection.
        ValueHolder<Long> playTime = new ValueHolder<>();
        translateXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                playTime.setValue(animation.getCurrentPlayTime());
            }
        });
        // A fixed 5000 ms whatever the text length, so longer text travels farther and therefore
        // moves faster.
        translateXAnimator.setDuration(5000);

        // Frees the slot after the run; held separately because the click listener removes it and
        // the callback re-adds it around a pause.
        TranslateEndListener endListener = new TranslateEndListener(this, danmakuItemView, slot);
        translateXAnimator.addListener(endListener);
        danmakuItemView.setOnClickListener(new TranslateClickListener(this, danmakuItemView, translateXAnimator, endListener, playTime, danmakuItemBean));
        translateXAnimator.start();
    }


    /**
     * Replaces any shown bubble with the reused instance at (bubbleX, bubbleY), kept within this
     * view's bottom, and fades it in; slot and the click point are only passed on to
     * onBubbleClick.
     */
    public void showBubble(int slot, float clickX, float clickY, float bubbleX, float bubbleY, int count) {
        // Detached first, since addView below would fail for a view that already has a parent.
        if(bubbleView != null){
            bubbleView.clearAnimation();
            removeView(bubbleView);
        }
        if(bubbleView == null){
            bubbleView = new DanmakuBubbleView(getContext());
        }
        // Bottom of this view in its parent's coordinates, capped at the content width from
        // DanmakuLayoutConfig.
        int footerBackViewTop = getTop() + getHeight();
        footerBackViewTop = footerBackViewTop>DanmakuLayoutConfig.getContentWidth()?DanmakuLayoutConfig.getContentWidth():footerBackViewTop;
        // Shifts up by the top margin when the bubble starts less than that margin above the
        // bottom; e.g. with a bottom of 1000 and a margin of 60, bubbleY 960 becomes 900.
        if(bubbleY + DanmakuLayoutConfig.getTopMargin() > footerBackViewTop ){
            bubbleY -= DanmakuLayoutConfig.getTopMargin();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int)bubbleX;
        layoutParams.topMargin = (int)bubbleY;

        addView(bubbleView, layoutParams);
        bubbleView.setData(count);
        // On click the host is notified first, then the bubble grows to 1.2 times about its centre
        // while fading out over 500 ms; fill-after keeps it scaled and invisible, and
        // DanmakuRemoveAnimationListener receives this container.
        bubbleView.setOnClickListener(view -> {

            //气泡动画 变大同时透明度降低
            AnimationSet animationSet = new AnimationSet(true);
            Animation scaleAnim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(500);
            scaleAnim.setFillAfter(true);
            animationSet.addAnimation(scaleAnim);

            Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
            alphaAnim.setFillAfter(true);
            alphaAnim.setDuration(500);
            animationSet.addAnimation(alphaAnim);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new DanmakuRemoveAnimationListener(this));
            if(danmakuApi != null) {
                danmakuApi.onBubbleClick(slot, clickX, clickY);
            }
            if(bubbleView != null) {
                bubbleView.startAnimation(animationSet);
            }
        });

        // 渐变动画
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setFillAfter(true);
        anim.setDuration(500);
        bubbleView.startAnimation(anim);
    }


    /**
     *
     * @param clickX 点击坐标x
     * @param clickY 点击坐标y
     */
    public void addDanmaku(float clickX, float clickY, DanmakuItemBean danmakuItemBean) {
            // Null beans and empty text are dropped before any slot is touched; the slot map is
            // created on first use.
            if(danmakuItemBean == null || TextUtils.isEmpty(danmakuItemBean.content)) return;
            if(occupiedSlots == null) {
                occupiedSlots = new SparseBooleanArray();
            }

            // The usable vertical band: this view's top and bottom in parent coordinates, with the
            // top held at 0 or more and the bottom at most the content width.
            int top = getTop();
            int bottom = top + getHeight();
            top = top < 0 ? 0 : top;
            bottom = bottom > DanmakuLayoutConfig.getContentWidth()?DanmakuLayoutConfig.getContentWidth():bottom;

            int slot = toSlotIndex(clickX, clickY);
            Boolean isOccupied = occupiedSlots.get(slot);
            // Searches only when the slot is marked or sits in the last column, e.g. slot 9 since
            // (9 + 1) % 5 == 0; a slot set back to false by a remove task counts as free.
            if((isOccupied != null && isOccupied) || (slot + 1) % 5 == 0 ) { // 被占用了, 找下一个空位
                boolean position_found = false;
                float newPosX = clickX;
                float newPosY = clickY;
                int hint = 0;
                // Scans slots 0 to 59, twelve rows of five, in order and takes the first free one
                // whose moved point lies within the screen width and whose full grid unit fits
                // inside the band.
                for (int i = 0; i < 60; i++) {
                    // 每行最后一格不放弹幕
                    boolean notInArea = (i + 1) % 5 == 0;
                    if(!occupiedSlots.get(i) && !notInArea) {
                        // Moves the click point by the column and row difference between the new
                        // slot and the original one. Row difference uses integer division of each
                        // slot index.
                        newPosX = (i % 5 - slot % 5) * DanmakuLayoutConfig.getSegmentWidth() + clickX;
                        // E.g. moving from slot 7 (row 1, column 2) to slot 3 (row 0, column 3), x
                        // grows by one segment width and y drops by one grid unit.
                        newPosY = (i / 5 - slot / 5) * DanmakuLayoutConfig.getGridUnit() + clickY;
                        if(newPosX > 0 && newPosX <= ScreenUtils.getScreenWidth() && newPosY > top
                                && newPosY + DanmakuLayoutConfig.getGridUnit() <= bottom){
                            position_found = true;
                            hint = i;
                            break;
                        }
                    }
                }
                // If nothing fits, the original point and slot are kept even when already marked.
                if(position_found) {
                    clickX = newPosX;
                    clickY = newPosY;
                    slot = hint;
                }
            }
            // An item whose grid unit would pass the bottom moves up one row and its slot back
            // five to match, e.g. slot 23 becomes 18.
            if(clickY + DanmakuLayoutConfig.getGridUnit() > bottom){
                clickY -= DanmakuLayoutConfig.getGridUnit();
                slot -= 5;
            }
            // Marked before the add methods run; they release it again when the like status is
            // "false".
            occupiedSlots.put(slot, true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) clickY;

            // Pay bubble mode anchors the item at the click x and scales it in place; otherwise
            // only the top margin is used and the item slides horizontally.
            if(ReaderConfig.isDanmakuPayBubble()) {
                layoutParams.leftMargin = (int) clickX;
                addScaleDanmaku(danmakuItemBean, slot, DanmakuContainerView.this, layoutParams);
            }else{
                addTranslateDanmaku(danmakuItemBean, slot, DanmakuContainerView.this, layoutParams);
            }
    }



    /**
     * 逐渐变大弹幕
     */
    private void addScaleDanmaku(DanmakuItemBean danmakuItemBean, int slot,
                                 ViewGroup danmakuArea, ViewGroup.LayoutParams layoutParams) {
        // Same like-status handling as the sliding path: "false" drops the item and unmarks its
        // slot, "true" marks it liked, anything else unliked.
        if("false".equals(DanmakuPresenter.getLikeStatus(danmakuItemBean.id + ""))){
            occupiedSlots.delete(slot);
            return;
        }
        DanmakuItemView danmakuItemView = new DanmakuItemView(getContext());
        if("true".equals(DanmakuPresenter.getLikeStatus(danmakuItemBean.id + ""))){
            danmakuItemBean.isLike = true;
        }else {
            danmakuItemBean.isLike = false;
        }
        danmakuItemView.setDanmakuItemBean(danmakuItemBean);

        danmakuArea.addView(danmakuItemView, layoutParams);
        // Both axes go 0 to 1 and back to 0 over the run, about the view's default centre pivot,
        // so the item grows and then shrinks to nothing at the click point.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(danmakuItemView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f, 0.0f));

        // Holds the latest play time so ScaleClickListener can ignore clicks after the 5000 ms
        // run.
        ValueHolder<Long> playTime = new ValueHolder<>();
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                playTime.setValue(animation.getCurrentPlayTime());
            }
        });

        // ScaleActionCallback seeks to this same 5000 ms to finish a dismissed item.
        scaleXAnimator.setDuration(5000);
        ScaleEndListener endListener = new ScaleEndListener(this, danmakuItemView, slot);
        scaleXAnimator.addListener(endListener);
        // The click listener gets the animator, end listener and play time so it can pause the
        // item and let the callback finish it.
        danmakuItemView.setOnClickListener(new ScaleClickListener(this, playTime, danmakuItemView, scaleXAnimator, endListener, danmakuItemBean));
        scaleXAnimator.start();
    }

    /**
     * Empty start, cancel and repeat callbacks so the end listeners override only onAnimationEnd;
     * as an inner class it needs an enclosing container, which subclasses supply through
     * container.super().
     */
    abstract class NoOpAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    /**
     * A mutable box: the anonymous update listener can only capture effectively final locals, so
     * it writes the play time here for the click listeners and callbacks to read.
     */
    class ValueHolder<T> {
        private T value;

        /**
         * Only code inside DanmakuContainerView can create one.
         */
        private ValueHolder() {
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}
