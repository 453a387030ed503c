package com.iqiyi.acg.runtime.base.swipeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.acg.biz.cartoon.authorworks.AuthorWorksListActivity;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.runtime.ActivityLauncher;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Swipe-back, the base of the app's screens (AcgBaseCompatActivity is a SwipeBackActivity that
 * tracks the left edge): a drag from the left edge across the screen slides the content away and
 * closes the screen; a screen that turns the gesture off (the H5 page) stays.
 */
@RunWith(HostRunner.class)
public class SwipeBackActivityTest {

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A finger put down at the left edge and drawn across the whole screen, then lifted. */
    private static void dragFromLeftEdge(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        int width = decor.getWidth();
        float y = decor.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 4, y, 0));
        long time = down;
        for (int x = 40; x <= width + 80; x += 40) {
            time += 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, time + 10, MotionEvent.ACTION_UP, width + 80, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDragFromTheLeftEdgeAcrossTheScreenClosesIt() {
        Activity caller = caller();
        Bundle params = new Bundle();
        params.putString("authorName", "Sato Ren");
        params.putString("comicId", "1030070");
        ActivityLauncher.launch(caller, "author_works", params);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AuthorWorksListActivity screen = Robolectric.buildActivity(AuthorWorksListActivity.class, intent).setup().get();
        View content = screen.getSwipeBackLayout().getChildAt(0);
        assertFalse(screen.isFinishing());

        dragFromLeftEdge(screen);

        // the screen's content slid away with the finger, and the screen closed
        assertEquals(screen.getSwipeBackLayout().getWidth(), content.getLeft());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScreenThatTurnsTheGestureOffStays() {
        Activity caller = caller();
        WebViewActivity.start(caller, "http://localhost:8080/page");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View content = screen.getSwipeBackLayout().getChildAt(0);

        dragFromLeftEdge(screen);

        assertEquals(0, content.getLeft());
        assertFalse(screen.isFinishing());
    }
}
