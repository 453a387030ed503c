/*
 * FrameLayout host that dismisses its content by playing an exit animation on contentView. When
 * that animation ends, the listener installed by setAnimationOut calls DecorListener.onDismiss.
 * contentView must be set before any touch or key event arrives. The decor listener must be set
 * before an exit animation finishes, because the end callback calls it directly. outsideTouchable
 * controls whether a press outside the content, or a key press, dismisses it.
 */
package com.velreren.animation.utils.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class DecPopContainer extends FrameLayout {
    View contentView;
    /**
     * Defaults to true, so outside presses dismiss unless setOutsieTouchable(false) is called.
     */
    boolean outsideTouchable = true;
    DecorListener decorListener;
    Animation outAnimation;

    public DecPopContainer(@NonNull Context context) {
        super(context);
    }

    public DecPopContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecPopContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested against the content bounds, so the decision is made once per
        // gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            contentView.getGlobalVisibleRect(rect);
            // Compares the raw touch point with the content view's global visible rectangle.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                if (outsideTouchable) {
                    contentView.startAnimation(outAnimation);
                    // Consuming the press keeps it from reaching any child while the exit
                    // animation plays.
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // ACTION_OUTSIDE starts the exit animation even when outsideTouchable is false.
            contentView.startAnimation(outAnimation);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public View getView() {
        return contentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, starts the exit animation while the container is visible and
        // outsideTouchable is true, and the key event is consumed.
        if (getVisibility() == View.VISIBLE && outsideTouchable) {
            contentView.startAnimation(outAnimation);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setAnimationOut(Animation outAnimation) {
        this.outAnimation = outAnimation;
        if (this.outAnimation != null) {
            // Replaces any listener already on the animation; a null animation leaves nothing
            // installed.
            this.outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    decorListener.onDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void setDecorListener(DecorListener decorListener) {
        this.decorListener = decorListener;
    }

    public void setOutsieTouchable(boolean b) {
        outsideTouchable = b;
    }
}
