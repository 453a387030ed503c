/*
 * A ScrollView that enlarges a header view while the user pulls down from the top, then animates
 * the header back when the finger lifts. When the lift comes after a pull of more than 250 scaled
 * pixels, it also calls PullListener.pullDownToTrigger. The header's resting size is read in
 * onSizeChanged only if setHeadView was already called, so the header has to be set before the
 * container is sized. Both dragging and the return animation go through setZoom, which keeps the
 * aspect ratio and the horizontal centering.
 */
package com.iqiyi.acg.biz.cartoon.view.mine;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.iqiyi.acg.biz.cartoon.utils.RequestParams;

public class CustomMineContainer extends ScrollView{
    private int mLastY;
    private boolean mIsPulling;
    /**
     * Return animation length in milliseconds per pixel of extra width; 60 extra pixels give a 30
     * ms animation.
     */
    private static final float REPLY_RATIO = 0.5f;
    private static final float SCALE_TIMES = 1.1f;
    private View headView;
    private int mHeaderHeight;
    private int mHeaderWidth;
    /**
     * Multiplier that turns raw finger travel into pixels of header growth; the trigger threshold
     * uses the same multiplier.
     */
    private static final float SCALE_RATIO = RequestParams.getDefaultRatio();
    private PullListener listener;

    public interface PullListener {
        void pullDownToTrigger();
    }

    // 恢复动画
    private void replyView() {
        // 头布局宽度
        final int width = headView.getMeasuredWidth();
        // Extra width of the header beyond its resting size; the animation shrinks it back to
        // zero.
        float distance = width - mHeaderWidth;
        // 设置动画
        ValueAnimator anim = ObjectAnimator.ofFloat(distance, 0.0F)
                .setDuration((long) (distance * REPLY_RATIO));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                setZoom(cVal);
            }
        });
        // 开始动画
        anim.start();
    }

    private void setZoom(float zoomTimes) {
        final int width = mHeaderWidth;
        // Zoom steps that would push the width past 1.1 times its resting size are dropped rather
        // than clamped; with a width of 300 and a zoom of 40, the ratio is 340/300 ≈ 1.13, so the
        // header keeps its last size.
        if ((float) ((width + zoomTimes) / (width * 1.0)) > SCALE_TIMES) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();

        layoutParams.width = (int) (width + zoomTimes);
        // Height grows by the same factor as width; a 300x200 header with a zoom of 30 becomes
        // 330x220.
        layoutParams.height = (int) (mHeaderHeight * ((width + zoomTimes) / width));
        ((MarginLayoutParams) layoutParams).setMargins(-(layoutParams.width - width)/2, 0, 0, 0);
        headView.setLayoutParams(layoutParams);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 注意，这时候已经加载完成了，我们可以获取头部视图的高度
        if (headView != null) {
            mHeaderHeight = headView.getMeasuredHeight();
            mHeaderWidth = headView.getMeasuredWidth();
        }
    }

    //触摸事件监听
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The flag is captured before it is reset, so the trigger fires only when a drag
                // actually zoomed the header in this gesture.
                boolean wasPulling = mIsPulling;
                mIsPulling = false;
                int deltaY = (int) ((ev.getY() - mLastY) * SCALE_RATIO);
                if (listener != null && wasPulling && deltaY > 250) {
                    mLastY = 0;
                    listener.pullDownToTrigger();
                }
                // Runs on every lift, pull or not; when the header is already at rest, the
                // distance and duration are both 0.
                replyView();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsPulling) {// 第一次执行的时候，记录下起始位置
                    // Pulling starts only when the view is scrolled to the very top; otherwise the
                    // view scrolls normally.
                    if (getScrollY() != 0) {
                        return super.onTouchEvent(ev);
                    }
                    mLastY = (int) ev.getY();
                }
                // 向上滑动时交给父类处理
                if (ev.getY() - mLastY < 0) {
                    return super.onTouchEvent(ev);
                }
                int distance = (int) ((ev.getY() - mLastY) * SCALE_RATIO);
                mIsPulling = true;
                setZoom(distance);// 实时改变头部的高度
                // Consuming the move keeps ScrollView from scrolling while the header is being
                // stretched.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setListener(PullListener listener) {
        this.listener = listener;
    }

    public CustomMineContainer(Context context) {
        super(context);
    }

    public CustomMineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMineContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
