/*
 * Builds each layout in a started activity and idles the looper so that layout has run and
 * getHeight is real. Each test dispatches a synthetic down, a move to the layout's full height,
 * and an up, and records onSlideOff through the callback. The title variant is built twice, once
 * with the drag starting inside its 100-pixel title and once below it.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The slide-off layout: dragging content that takes no touches far enough down slides it off; the
 * title variant does so only for a drag begun on its title.
 */
@RunWith(HostRunner.class)
public class SlidingOffLayoutTest {

    /**
     * x is fixed at 20 and the meta state is 0; down time and event time are the same instant.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 20, y, 0);
    }

    @Test
    public void dragOnPlainContentSlidesOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingOffLayout layout = new SlidingOffLayout(activity);
        layout.addView(new View(activity));
        activity.setContentView(layout);
        // Without this layout pass getHeight would return 0, and the move would cover no distance.
        shadowOf(Looper.getMainLooper()).idle();
        final boolean[] slidOff = {false};
        layout.setCallback(new SlidingOffLayout.Callback() {
            @Override
            public void onSlideOff() {
                slidOff[0] = true;
            }
        });
        // The drag starts at y=10 and the move goes to the full height, so it travels almost the
        // whole layout downward.
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, layout.getHeight()));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, layout.getHeight()));
        assertTrue(slidOff[0]);
    }

    private static boolean titleDragSlidesOff(float startY) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingTitleOffLayout layout = new SlidingTitleOffLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        View title = new View(activity);
        // The title is 100 pixels tall at the top of the content, so it covers y from 0 to 100.
        content.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
        layout.addView(content);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        // The title view is handed over only after layout has run.
        layout.setCanScrollView(title);
        final boolean[] slidOff = {false};
        layout.setCallback(new SlidingOffLayout.Callback() {
            @Override
            public void onSlideOff() {
                slidOff[0] = true;
            }
        });
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, startY));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, layout.getHeight()));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, layout.getHeight()));
        return slidOff[0];
    }

    @Test
    public void aTitleLayoutSlidesOffOnlyFromItsTitle() {
        // A start at 50 falls inside the title and slides off; a start at 300 is below the title
        // and must not.
        assertTrue(titleDragSlidesOff(50));
        assertFalse(titleDragSlidesOff(300));
    }
}
