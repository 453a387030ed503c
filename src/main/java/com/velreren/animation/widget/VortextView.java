/*
 * Draws a bitmap deformed by a mesh whose vertices and grid size come from an AnimationDriver.
 * Each redraw reads the driver's current values. A touch can set the driver's speed from the touch
 * height and restart it. With clipRect set, the mesh is drawn relative to that rectangle's
 * top-left corner.
 */
package com.velreren.animation.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.animation.aux.AnimationDriver;

public class VortextView extends View {
    AnimationDriver driver;
    Bitmap bitmap;
    private boolean touchEnabled;
    private Rect clipRect;

    public VortextView(Context context) {
        super(context);
    }

    public VortextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VortextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The driver's index and state are passed to drawBitmapMesh as the mesh width and
            // height. The vertex array must therefore hold at least (index+1)×(state+1)×2 floats.
            int index = driver.getIndex();
            int state = driver.getState();
            float[] points = driver.getVertices();
            if (clipRect != null) {
                // save/restoreToCount undoes the translation, so any later drawing on this canvas
                // is not shifted.
                int save = canvas.save();
                canvas.translate(clipRect.left, clipRect.top);
                canvas.drawBitmapMesh(bitmap, index, state, points, 0, null, 0, null);
                canvas.restoreToCount(save);
            } else {
                canvas.drawBitmapMesh(bitmap, index, state, points, 0, null, 0, null);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            // Speed comes from the vertical position: a touch at y=300 in a 1200 px tall view
            // gives 0.25. Every event in the gesture, including moves, updates it again and
            // restarts the driver.
            float fraction = event.getY() / getHeight();
            driver.setSpeed(fraction);
            driver.reset();
            // invalidate schedules onDraw, which reads the restarted mesh.
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Returns true whatever the superclass result.
        super.performClick();
        return true;
    }
}
