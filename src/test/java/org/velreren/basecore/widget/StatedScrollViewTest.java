/*
 * Checks that StatedScrollView reports its scroll state to a listener. A fling on a view whose
 * only child is an unmeasured View reports the fling state at once, and the next draw reports idle
 * because the scroll offset stayed at zero.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The stated scroll view: a fling that ends at offset zero reports idle on the next draw.
 */
@RunWith(HostRunner.class)
public class StatedScrollViewTest {

    @Test
    public void flingOnShortContentEndsIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatedScrollView view = new StatedScrollView(activity);
        view.addView(new View(activity));
        // A one-element array lets the anonymous listener store the latest state; -1 means no
        // callback has come yet.
        final int[] state = {-1};
        view.addOnScrollStateListner(new StatedScrollView.OnScrollStateListener() {
            @Override
            public void onScrollStateChanged(StatedScrollView v, int scrollState) {
                state[0] = scrollState;
            }
        });
        view.fling(1000);
        assertEquals(StatedScrollView.OnScrollStateListener.SCROLL_STATE_FLING, state[0]);
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(StatedScrollView.OnScrollStateListener.SCROLL_STATE_IDLE, state[0]);
    }
}
