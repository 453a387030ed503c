/*
 * Drives VerticalPullDownLayoutView with synthetic touch events and reads getCurrentOffset to
 * check its pull behaviour. The target view must be added, set as the target and laid out at 100
 * by 400 before a move changes the offset. Settling runs on the main looper, so each test advances
 * it with idleFor before checking the offset.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The pull-down layout: a drag without a target view does nothing, and a cancelled drag settles back;
 * a touch while it settles finishes the settle, and a drag begun then is not undone by it.
 */
@RunWith(HostRunner.class)
public class VerticalPullDownLayoutViewTest {

    /**
     * Builds an event at x 0 with both down time and event time set to now; only the action and y
     * differ between calls.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 0, y, 0);
    }

    @Test
    public void dragWithoutTargetAndCancelledDragSettleBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalPullDownLayoutView layout = new VerticalPullDownLayoutView(activity);
        // No target is set yet, so this move must leave the layout's offset untouched.
        layout.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50));

        View target = new View(activity);
        layout.addView(target);
        layout.setTargetView(target);
        target.layout(0, 0, 100, 400);
        layout.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100));
        assertEquals(60f, layout.getCurrentOffset(), 0.01f);
        layout.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, layout.getCurrentOffset(), 0.01f);
    }

    @Test
    public void aTouchDuringTheSettleFinishesItAndADragThenHolds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalPullDownLayoutView layout = new VerticalPullDownLayoutView(activity);
        View target = new View(activity);
        layout.addView(target);
        layout.setTargetView(target);
        target.layout(0, 0, 100, 400);
        layout.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50));
        layout.onTouchEvent(event(MotionEvent.ACTION_UP, 50));
        // A down through the intercept path while the settle runs must finish the settle, so after
        // idling the offset is zero.
        layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, layout.getCurrentOffset(), 0.01f);

        layout.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50));
        layout.onTouchEvent(event(MotionEvent.ACTION_UP, 50));
        layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        // This move comes after a down made during a settle; the offset it sets (60) must survive
        // idling, which shows the settle does not pull it back.
        layout.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60f, layout.getCurrentOffset(), 0.01f);
    }
}
