/*
 * Sends requests by component name and action through the March manager and checks the answers.
 * The image-CDN action, asked twice, must yield one shared non-null object. A predicate removal
 * must come back handled with a true value, and an unknown action must come back unhandled.
 */
package com.iqiyi.acg.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.monitor.image.ImageMonitorInterceptor;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The image CDN monitor, reached through the March router as the app's image loading reaches it. */
@RunWith(HostRunner.class)
public class ImageMonitorComponentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void routerHandsOutOneMonitor() {
        MarchManager.init(context);
        ImageMonitorInterceptor first = MarchManager.createRequest("MonitorComponent", context,
                "ACTION_GET_IMAGE_CDN_MONITOR").build().executeAndGet();
        ImageMonitorInterceptor second = MarchManager.createRequest("MonitorComponent", context,
                "ACTION_GET_IMAGE_CDN_MONITOR").build().executeAndGet();

        assertNotNull(first);
        // assertSame rather than assertEquals: both requests must yield the very same instance.
        assertSame(first, second);
    }

    @Test
    public void removingAPredicateIsAnswered() {
        MarchResponse response = MarchManager.createRequest("MonitorComponent", context,
                "ACTION_REMOVE_IMAGE_MONITOR_PREDICATE").putString("EXTRA_MONITOR_PREDICATE_TAG", "comic")
                .build().executeOnCaller();

        assertTrue(response.isHandled());
        // The explicit type argument makes getValue a Boolean; assertTrue unboxes it, so a null
        // value would fail here too.
        assertTrue(response.<Boolean>getValue());
    }

    @Test
    public void unknownActionIsNotHandled() {
        MarchResponse response = MarchManager.createRequest("MonitorComponent", context, "ACTION_NONE")
                .build().executeOnCaller();

        assertFalse(response.isHandled());
    }
}
