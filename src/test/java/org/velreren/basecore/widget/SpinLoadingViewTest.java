package org.velreren.basecore.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The spinning loading view: without an animation file of its own it plays the bundled spinner;
 * with auto play it runs while visible and stops when hidden.
 */
@RunWith(HostRunner.class)
public class SpinLoadingViewTest {

    @Test
    public void playsTheBundledSpinnerWhileVisible() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpinLoadingView view = new SpinLoadingView(activity);
        activity.setContentView(view);
        // the spinner is read from the app's assets off the main thread
        for (int i = 0; i < 3000 && view.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getComposition());
        assertFalse(view.isAnimating());

        view.setAutoPlay(true);
        assertTrue(view.isAnimating());

        view.setVisibility(View.GONE);
        assertFalse(view.isAnimating());
    }
}
