/*
 * Builds a visible Activity, calls PagerSlider.attach, and checks that the decor's first child is
 * the slidable panel wrapping the content view. drag sends a synthetic left-to-right touch gesture
 * to the panel, then draws about two seconds of frames so the settling scroll can finish. The
 * tests compare a half-width drag with an eighth-width drag, checking whether the activity
 * finishes or the content returns to left 0.
 */
package com.velreren.acg.pagerslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import host.HostRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A page attached to the slider closes when its content is dragged far enough to the right. */
@RunWith(HostRunner.class)
public class PagerSliderTest {

    private ActivityController<Activity> controller;

    private ViewGroup attach() {
        controller = Robolectric.buildActivity(Activity.class).setup().visible();
        Activity activity = controller.get();
        activity.setContentView(new TextView(activity));
        PagerSlider.attach(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The asserts below fail unless attach placed the panel as the decor's first child and the
        // content as the panel's first child.
        ViewGroup panel = (ViewGroup) decor.getChildAt(0);
        assertEquals(R.id.slidable_panel, panel.getId());
        assertEquals(R.id.slidable_content, panel.getChildAt(0).getId());
        return panel;
    }

    /**
     * Presses at x = 2 near the left edge, moves in 10 px steps 50 ms apart and releases at toX.
     * Math.min makes the last step land exactly on toX; for toX = 55 the moves are 12, 22, 32, 42,
     * 52, 55.
     */
    private void drag(View panel, int toX) {
        long t = 1000;
        int y = panel.getHeight() / 2;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        int x = 2;
        while (x < toX) {
            x = Math.min(toX, x + 10);
            t += 50;
            // Every event in the gesture keeps down time 1000 while its event time grows, so they
            // form one gesture.
            panel.dispatchTouchEvent(MotionEvent.obtain(1000, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        t += 50;
        panel.dispatchTouchEvent(MotionEvent.obtain(1000, t, MotionEvent.ACTION_UP, x, y, 0));
        // frames: the window is drawn every 16 ms, which runs the settling scroll
        View decor = (View) panel.getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 120 frames of 16 ms each is 1.92 s of animation time for the settling scroll.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    @Test
    public void dragPastAQuarterClosesThePage() {
        ViewGroup panel = attach();
        assertTrue(panel.getWidth() > 0);
        // Half the width is past the quarter needed to close the page.
        drag(panel, panel.getWidth() / 2);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void shortDragSettlesBack() {
        ViewGroup panel = attach();
        // An eighth of the width falls short of a quarter, so the content must slide back to left
        // 0.
        drag(panel, panel.getWidth() / 8);
        assertFalse(controller.get().isFinishing());
        assertEquals(0, panel.getChildAt(0).getLeft());
    }
}
