/*
 * Sets an empty listener, shows the empty state, replaces the listener, shows the empty state
 * again, and then taps the empty layout. The tap must reach only the listener that was set last.
 */
package com.iqiyi.acg.basewidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import host.HostRunner;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The loading view's empty state: a tap on it reaches the listener the screen set last.
 */
@RunWith(HostRunner.class)
public class LoadingViewTest {

    @Test
    public void theEmptyStateShownAgainKeepsTheListenerSetLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView view = new LoadingView(activity);
        List<String> taps = new ArrayList<>();
        view.setEmptyListener(v -> taps.add("first"));
        view.setLoadType(3);
        view.setEmptyListener(v -> taps.add("second"));
        // Showing the empty state a second time after replacing the listener is the case under
        // test. The tap must not reach the listener bound on the first showing.
        view.setLoadType(3);

        view.emptyLayout.performClick();

        // A singleton list proves there was exactly one tap, and that it came from the second
        // listener.
        assertEquals(Collections.singletonList("second"), taps);
    }
}
