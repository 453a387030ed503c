/*
 * A SeekBar drawn and driven vertically, with the minimum at the bottom. The base class still
 * works horizontally: onSizeChanged hands it swapped width and height, onDraw rotates the canvas,
 * and touch and arrow-key input are converted to the horizontal sense. setProgress stores a copy
 * of the progress, places the thumb and calls this class's own nested OnSeekBarChangeListener,
 * which is separate from the platform listener.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;

public class VerticalSeekBar extends AppCompatSeekBar {
    private int measuredHeight;
    private int measuredWidth;
    private int progress;
    private Drawable thumb;
    private OnSeekBarChangeListener listener;


    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

     public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //获取点击事件,禁止父布局拦截
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
    //通知进度条开始滑动并监听
    void notifyTrackingStart() {
        if (listener != null) listener.onStartTrackingTouch(this);
    }
    //通知进度条结束滑动并监听
    void notifyTrackingStop() {
        if (listener != null) listener.onStopTrackingTouch(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; others return false. Up and down are re-sent as right
        // and left so the base class's horizontal key handling applies, right and left become up
        // and down, and any other key is re-sent as a bare down event with the same code.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEvent mockEvent;
            switch (event.getKeyCode()) {
                //按键使之向上移动
                case KeyEvent.KEYCODE_DPAD_UP:
                    mockEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                //按键使之向下移动
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mockEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mockEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mockEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
                default:
                    mockEvent = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
                    break;
            }
            return mockEvent.dispatch(this);
        } else {
            return false;
        }
    }

    //绘制界面
    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 degrees turns the base drawing's x axis up the screen, and shifting by
        // -measuredHeight brings it back into view, so progress 0 sits at the bottom.
        canvas.rotate(-90);
        canvas.translate(-measuredHeight, 0);
        super.onDraw(canvas);
    }

    //获取宽和高的测量参数
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as they are, whatever the mode, then re-places the thumb at
        // progress/max while keeping its top and bottom; max 0 gives fraction 0.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (thumb != null) {
            layoutThumb(measuredHeight, thumb, getMax() > 0 ? (float) progress / getMax() : 0f, Integer.MIN_VALUE);
            invalidate();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    //宽和高已经改变的函数
    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        //此处交换
        super.onSizeChanged(height, width, oldwidth, oldheight);
    }

    //对action_down和action_up和action_mover的事件的处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled bars decline the event; enabled ones return true for every action below, so
        // they receive the whole gesture.
        if (!isEnabled()) // 没有开启的进度条是不允许可操作的
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Down, move and up each set progress twice, once from getProgressFromEvent and
                // again in updateProgressFromEvent, so the listener gets three onProgressChanged
                // calls per event, with fromUser false, true, false.
                int nowProgress = getProgressFromEvent(event);
                setProgress(nowProgress);
                updateProgress(nowProgress, true);
                // Re-runs the swapped size pass so the base class repositions track and thumb for
                // the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);

                setPressed(true);
                notifyTrackingStart();
                updateProgressFromEvent(event);

            }
            break;

            case MotionEvent.ACTION_MOVE:
                int nowProgress = getProgressFromEvent(event);
                setProgress(nowProgress);
                updateProgress(nowProgress, true);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                updateProgressFromEvent(event);

                // Claims the gesture on each move, keeping a scrolling parent from taking over the
                // drag.
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_UP: {
                int move_nowProgress = getProgressFromEvent(event);
                setProgress(move_nowProgress);
                updateProgress(move_nowProgress, true);

                updateProgressFromEvent(event);
                notifyTrackingStop();

                setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);

            }
            break;

            // Cancel ends tracking without changing progress.
            case MotionEvent.ACTION_CANCEL:
                notifyTrackingStop();
                setPressed(false);
                break;
        }
        return true;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {

        // Keeps its own copy of the progress for thumb placement and re-runs the swapped size pass
        // afterwards.
        super.setProgress(progress);
        this.progress = progress;
        updateProgress(progress, false);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void setThumb(Drawable drawable) {
        // Kept because onMeasure and updateProgress place the thumb themselves.
        thumb = drawable;
        super.setThumb(drawable);
    }

    /**
     * 按进度比例放置 thumb；gap 为 Integer.MIN_VALUE 时沿用 thumb 当前的上下边界，否则以 gap 作为上边界。
     */
    private void layoutThumb(int vHeight, Drawable thumb, float scale, int gap) {
        // available is height plus left padding minus right padding, minus thumb width, plus twice
        // the thumb offset. scale multiplies it directly, so it is expected as a fraction of max.
        int available = vHeight + getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        available -= thumbWidth;

        available += getThumbOffset() * 2;

        int thumbPos = (int) (scale * available);

        int top, bottom;
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = gap;
            bottom = gap + thumbHeight;
        }
        // Bounds are in the unrotated frame, so this horizontal position becomes the position
        // along the vertical bar after onDraw's rotation. Example: vHeight 200, no padding or
        // offset, thumb 20 wide: available 180, and scale 0.5 gives bounds 90 to 110.
        thumb.setBounds(thumbPos, top, thumbWidth + thumbPos, bottom);
    }


    /**
     * 单击事件计算
     */
    private void updateProgressFromEvent(MotionEvent event) {
        int nowProgress;
        final int height = this.getHeight();
        final int available = height - getPaddingBottom() - getPaddingTop();
        int y = (int) event.getY();
        float scale;
        float progress = 0;
        // y is clamped to the padded track: below the bottom padding gives 0, above the top
        // padding gives max. Example: height 200, paddings 10, y 60: (200 - 10 - 60) / 180 ≈ 0.72,
        // so max 100 gives 72.
        if (y > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (y < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float) (height - getPaddingBottom() - y) / (float) available;
        }
        //获取最大的progress
        final int max = getMax();
        progress += scale * max;
        //进度条的偏移量
        nowProgress = (int) progress;
        setProgress(nowProgress);
    }

    void updateProgress(float scale, boolean fromUser) {
        final Drawable thumb = this.thumb;
        int height = getHeight();
        if (thumb != null) {
            // Places the thumb from the stored progress field at the current height, then reports
            // getProgress to the listener with fromUser.
            layoutThumb(height, thumb, progress, Integer.MIN_VALUE);
            invalidate();
        }

        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * 根据 {@link MotionEvent} 的纵坐标计算 SeekBar 的进度。
     */
    private int getProgressFromEvent(MotionEvent event) {
        // Measured from the bottom with padding removed, matching updateProgressFromEvent.
        final int available = getHeight() - getPaddingBottom() - getPaddingTop();
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        // Clamped to 0..1, and 0 when the padded height is not positive; the example above again
        // yields 72.
        float scale = available > 0 ? Math.max(0f, Math.min(1f, fromBottom / available)) : 0f;
        return (int) (getMax() * scale);
    }

    /**
     * Declared inside this class, so here the simple name OnSeekBarChangeListener means this
     * interface, not the one inherited from SeekBar; setOnSeekBarChangeListener is therefore an
     * overload, and callbacks pass the VerticalSeekBar itself.
     */
    public interface OnSeekBarChangeListener {

        /**
         * 当进度条数值在滑动或者编辑的过程中就会调用这个方法。
         *
         * @param vSeekBar seekbar
         * @param progress 当前进度
         * @param fromUser 如果当前改变进度操作来自用户，则为 True，否则为false。
         */
        void onProgressChanged(VerticalSeekBar vSeekBar, int progress,
                               boolean fromUser);

        /**
         * 当 SeekBar 开始滑动的时候执行这个方法。
         *
         * @param seekBar seekbar
         */
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        /**
         *  当 SeekBar 结束滑动的时候执行这个方法。
         *
         * @param seekBar seekbar
         */
        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

}
