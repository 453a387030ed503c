/*
 * Turns finger drags on a host ViewGroup into a drawn stroke and reports the gesture as either a
 * move or a click. Drags are only handled after setDrawTouch(true). Movement is summed from
 * ACTION_DOWN on. Once it passes the touch slop, the path grows, a translucent mask and the white
 * stroke are painted, and the cover listener fires. Painting happens in dispatchDraw, which the
 * host view calls itself or which the optional DrawTouchLayer overlay child calls from onDraw.
 * ACTION_UP uses the same slop test to pick onMove (with a vibration) or onClick. reset() must be
 * called to clear the path and the summed distances before the next gesture.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;

public class DrawTouchDelegate implements View.OnTouchListener {
    /**
     * Filled over the whole canvas before the path, but only once a stroke has started.
     */
    public static final int MASK_COLOR = 0x80000000;
    /**
     * Vibration length in milliseconds for a finished move; DrawTouchRelativeLayout also uses it
     * for long presses.
     */
    public static final long VIBRATE_TIME = 100;
    private static final int PATH_COLOR = 0xFFFFFFFF;

    public interface IInteractiveListener {
        void onClick(View view, boolean pass, @Nullable MotionEvent event);

        void onMove(View view, @Nullable MotionEvent event);
    }

    public interface LayerCoverListener {
        void onCover();
    }

    private Paint paint = new Paint();

    /**
     * A value of -1 means no ACTION_DOWN has been seen since the last setDrawTouch call;
     * ACTION_MOVE is ignored only while both coordinates are -1.
     */
    private float startX = -1;
    private float startY = -1;

    private Path path = new Path();

    private ViewGroup viewGroup;
    private Vibrator vibrator;
    private ViewConfiguration viewConfiguration;

    private IInteractiveListener mInteractiveListener;

    /**
     * Set once the summed movement exceeds the slop; it gates both painting and
     * checkTouchMoveState.
     */
    private boolean startDrawPath = false;
    /**
     * dX and dY add up the absolute step of every move event, not the net displacement, so moving
     * +5 then -5 px gives dX = 10. Only reset() sets them back to zero.
     */
    private float dX;
    private float dY;
    private LayerCoverListener mLayerCoverListener;

    private boolean drawTouch = false;
    /**
     * When true, the next handled ACTION_MOVE attaches a DrawTouchLayer instead of invalidating,
     * and this flag is cleared.
     */
    private boolean addChild = false;

    private DrawTouchLayer drawTouchlayer;

    public DrawTouchDelegate(ViewGroup viewGroup) {
        this(viewGroup, false);
    }

    public DrawTouchDelegate(ViewGroup viewGroup, boolean addChild) {
        this.viewGroup = viewGroup;
        this.addChild = addChild;
        init();
    }

    private void handleOnMoveEvent(MotionEvent event) {
        startVibrate(VIBRATE_TIME);
        if (mInteractiveListener != null) {
            mInteractiveListener.onMove(viewGroup, event);
        }
    }

    private void init() {
        paint.setColor(PATH_COLOR);
        paint.setStrokeWidth(DensityUtils.dpToPx(viewGroup.getContext(), 3.0f));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE);
        viewGroup.setOnTouchListener(this);
        viewConfiguration = ViewConfiguration.get(viewGroup.getContext());
        viewGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * If a stroke was drawn, reports a move with a null event (which also vibrates), ends the
     * stroke and stops handling touches, then returns true. The overlay layer and startX/startY
     * are left as they are, unlike setDrawTouch(false).
     */
    public boolean checkTouchMoveState() {
        if (startDrawPath) {
            handleOnMoveEvent(null);
            startDrawPath = false;
            drawTouch = false;
            return true;
        }
        return false;
    }

    public void dispatchDraw(Canvas canvas) {
        if (startDrawPath) {
            canvas.drawColor(MASK_COLOR);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch go on to the view's normal handling while drawing is off.
        if (!drawTouch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // Starts a new subpath; earlier strokes stay in the path until reset().
                path.moveTo(startX, startY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startX != -1 || startY != -1) {
                    float x = event.getX();
                    float y = event.getY();

                    // With a slop of 16 px, two 10 px moves along x give dX = 20 on the second
                    // one, so that move draws. lineTo then joins straight from the moveTo point,
                    // because moves below the slop only update startX/startY and add no segment.
                    dX += Math.abs(x - startX);
                    dY += Math.abs(y - startY);
                    if (dX > viewConfiguration.getScaledTouchSlop() || dY > viewConfiguration.getScaledTouchSlop()) {
                        path.lineTo(x, y);
                        startDrawPath = true;
                        if (mLayerCoverListener != null) {
                            mLayerCoverListener.onCover();
                        }
                    }
                    startX = x;
                    startY = y;
                    // The overlay is added at index -1, meaning after all children, and it fills
                    // the parent so its onDraw paints above its siblings. Later moves redraw that
                    // layer, or the host itself when no layer exists.
                    if (addChild) {
                        addChild = false;
                        if (drawTouchlayer == null) {
                            drawTouchlayer = new DrawTouchLayer(viewGroup.getContext());
                            viewGroup.addView(drawTouchlayer, -1, new ViewGroup.LayoutParams(-1, -1));
                        }
                    } else {
                        if (drawTouchlayer != null) {
                            drawTouchlayer.invalidate();
                        } else {
                            viewGroup.invalidate();
                        }
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // The same summed-slop test as in ACTION_MOVE decides the outcome. onClick always
                // gets pass = false. Nothing is cleared here, so the caller has to call reset()
                // before the next gesture.
                if (dX > viewConfiguration.getScaledTouchSlop() || dY > viewConfiguration.getScaledTouchSlop()) {
                    handleOnMoveEvent(event);
                } else {
                    if (mInteractiveListener != null) {
                        mInteractiveListener.onClick(viewGroup, false, event);
                    }
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are not consumed.
        return false;
    }

    /**
     * Clears the path and the summed distances and redraws. drawTouch, addChild and the start
     * coordinates are not changed.
     */
    public void reset() {
        if (path != null) {
            path.reset();
        }

        if (drawTouchlayer != null) {
            drawTouchlayer.invalidate();
        } else {
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
        startDrawPath = false;
        dX = 0;
        dY = 0;
    }

    public void setAddChild(boolean addChild) {
        this.addChild = addChild;
    }

    /**
     * Setting the start back to -1 drops any ACTION_MOVE until a new ACTION_DOWN arrives. Turning
     * drawing off detaches the overlay. Because addChild was already cleared when the overlay was
     * added, a new overlay appears only after setAddChild(true).
     */
    public void setDrawTouch(boolean drawTouch) {
        this.drawTouch = drawTouch;
        startX = -1;
        startY = -1;
        if (!drawTouch && drawTouchlayer != null) {
            viewGroup.removeView(drawTouchlayer);
            drawTouchlayer = null;
        }
    }

    public void setInteractiveListener(IInteractiveListener listener) {
        mInteractiveListener = listener;
    }

    public void setLayerCoverListener(LayerCoverListener listener) {
        mLayerCoverListener = listener;
    }

    /**
     * A full-size child that sends its own touches to the enclosing delegate and paints the mask
     * and path after its normal draw.
     */
    public class DrawTouchLayer extends View {
        public DrawTouchLayer(Context context) {
            super(context);
            setOnTouchListener(DrawTouchDelegate.this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            DrawTouchDelegate.this.dispatchDraw(canvas);
        }
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setPaintStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    /**
     * Gets the Vibrator lazily on the first call. From API 26 it uses a one-shot VibrationEffect
     * at default amplitude; earlier versions use the duration-only overload. A missing vibrator
     * service is skipped quietly.
     */
    @SuppressLint("MissingPermission")
    public void startVibrate(long duration) {
        if (vibrator == null) {
            vibrator = (Vibrator) viewGroup.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(duration);
            }
        }
    }

}
