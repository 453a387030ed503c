/*
 * Exercises PWebViewActivity under Robolectric by starting it through its static start method,
 * rebuilding the captured intent into a live activity, and then acting as the loaded page by
 * calling the JavaScript interface the activity registered on its WebView. Results are read back
 * from the shadow WebView's last loaded URL, from the title bar's centre text, and from the shadow
 * activity's result code and result intent. TestPassportApp is initialised before each test and
 * reset after it, so passport state does not carry from one test to the next.
 */
package org.velreren.android.video.ui.account.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.baseui.R;

import host.HostRunner;

import java.lang.reflect.Method;

import psdk.v.PTB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The passport's web page (the slide check), whose page closes it through the page bridge. */
@RunWith(HostRunner.class)
public class PWebViewActivityTest {

    @Before
    public void setUp() {
        // Must run before open() builds the activity, because the activity reads the shared
        // passport state this prepares.
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    /**
     * start() only records an intent on the application. The shadow hands that intent back, and
     * setup() runs create, start and resume on it, so the activity sees exactly the extras start()
     * packed.
     */
    private PWebViewActivity open() {
        PWebViewActivity.start(RuntimeEnvironment.getApplication(), "http://localhost:8080/passport/slide.html", "Slide check");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PWebViewActivity.class, started).setup().get();
    }

    private static String title(PWebViewActivity activity) {
        // PTB is the title bar. Both the title passed to start() and the page's set-title call end
        // up in its centre TextView.
        PTB bar = activity.findViewById(R.id.phoneTitleLayout);
        return bar.getCenterTv().getText().toString();
    }

    /** What the page does: calls the bridge the web view gave it. */
    private static void pageCalls(WebView webView, String json) throws Exception {
        // Takes the object the activity registered under "PassportJsBridge". If none was
        // registered the lookup gives null, and the reflective call on the next line would throw.
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("PassportJsBridge");
        Method invoke = bridge.getClass().getMethod("invoke", String.class);
        // Reflection reaches invoke without compiling against the bridge's class, and
        // setAccessible lets the call go through even if that class is not public.
        invoke.setAccessible(true);
        invoke.invoke(bridge, json);
        // The bridge may post its work to the main thread, so the looper is idled to run it before
        // the caller asserts anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loadsThePageWithTheClientsParametersUnderItsTitle() {
        PWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.jssdkWebview);
        String url = Shadows.shadowOf(webView).getLastLoadedUrl();
        // The given address is kept and a query is appended to it. Only agenttype=115 is checked
        // here, not the other parameters.
        assertTrue(url, url.startsWith("http://localhost:8080/passport/slide.html?"));
        assertTrue(url, url.contains("agenttype=115"));
        assertEquals("Slide check", title(activity));
    }

    @Test
    public void passedCheckClosesWithItsToken() throws Exception {
        PWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.jssdkWebview);
        // A close message whose request carries RESULT_OK and a token should finish the activity
        // with RESULT_OK and hand back the token as the "token" extra.
        pageCalls(webView, "{\"type\":\"JSBRIDGE_CLOSE_PAGE\",\"request\":{\"result\":\"RESULT_OK\",\"token\":\"slide-token\"}}");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("slide-token", Shadows.shadowOf(activity).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void failedCheckClosesWithoutAToken() throws Exception {
        PWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.jssdkWebview);
        // RESULT_FAIL with no token maps to RESULT_CANCELED. The result intent is not checked.
        pageCalls(webView, "{\"type\":\"JSBRIDGE_CLOSE_PAGE\",\"request\":{\"result\":\"RESULT_FAIL\"}}");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void pageSetsTheTitle() throws Exception {
        PWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.jssdkWebview);
        // In a set-title message the title sits at the top level, not under request. The page
        // stays open afterwards.
        pageCalls(webView, "{\"type\":\"JSBRIDGE_SET_TITLE\",\"title\":\"Verify it's you\"}");
        assertEquals("Verify it's you", title(activity));
        assertFalse(activity.isFinishing());
    }
}
