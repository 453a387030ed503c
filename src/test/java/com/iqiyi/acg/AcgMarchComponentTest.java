/*
 * Sends MarchManager's "AcgAppComponent" the "GOTO_WEB_VIEW" action from a plain activity and
 * inspects what that activity starts. Given a url, the component opens WebViewActivity with the
 * url and its query parameters as extras. Given no url, it starts nothing.
 */
package com.iqiyi.acg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.march.MarchManager;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app component ("AcgAppComponent", registered by MarchManager) opens the web page it is asked for. */
@RunWith(HostRunner.class)
public class AcgMarchComponentTest {

    /**
     * Each call initialises MarchManager, builds and runs the request, drains the main looper and
     * returns the next started intent. The result is null when nothing was started.
     */
    private static Intent call(String url) {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder builder = MarchManager.createRequest("AcgAppComponent", caller, "GOTO_WEB_VIEW");
        // The no-url case leaves the WEB_URL key out entirely rather than putting a null value.
        if (url != null) {
            builder.putString("WEB_URL", url);
        }
        builder.build().run();
        // Without idling, work the component posts to the main looper would not have run, and no
        // intent would be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theWebActionOpensTheWebPageWithTheUrlsParameters() {
        Intent intent = call("http://localhost:8080/page?from=home&full=true");

        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:8080/page?from=home&full=true", intent.getStringExtra("target url"));
        assertEquals("home", intent.getStringExtra("from"));
        // The query's full=true arrives as a boolean extra. The default is false, so reading true
        // proves the extra was set.
        assertEquals(true, intent.getBooleanExtra("full", false));
    }

    @Test
    public void noUrlOpensNothing() {
        // getNextStartedActivity gives null when the caller started no activity.
        assertNull(call(null));
    }
}
