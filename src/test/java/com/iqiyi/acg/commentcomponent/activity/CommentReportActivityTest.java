/*
 * Exercises CommentReportActivity after the @Before fills AppState and runs AcgInitialManager with
 * a ConcaveConfigManager plugin and the acgandroid app key. One test opens the screen as March
 * routes a report, ticks two reasons, submits to a local ContentServer and reads the recorded
 * report. The other starts the screen directly with no server, fills in the fifth reason's text
 * and watches the request fail. Both poll the main looper between sleeps, because the request
 * completes off the main thread.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import standin.content.ContentServer;

/**
 * The feed/comment report screen (REPORT_ID, REPORT_TYPE extras): five reasons, the fifth only
 * with words; a failed request shows what went wrong (the network being up) and lets the user
 * send again.
 */
@RunWith(HostRunner.class)
public class CommentReportActivityTest {

    @Before
    public void initConfig() {
        // Both AppState context fields point at the Robolectric application before init, so code
        // that reads either one finds a context.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
    }

    /**
     * The submit action is the runtime module's action-bar text view, which is why its id comes
     * from com.iqiyi.acg.runtime.R and not from the component's R.
     */
    private static TextView action(CommentReportActivity activity) {
        return activity.findViewById(com.iqiyi.acg.runtime.R.id.actionBar_tv_action);
    }

    /**
     * Reads the latest toast's message from the runtime module's toast layout. It returns null
     * when no toast was shown or the toast has no custom view, so callers assert non-null before
     * using the text.
     */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(com.iqiyi.acg.runtime.R.id.message)).getText().toString();
    }

    @Test
    public void typedReportGoesOutAsAFeedReport() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            // opened as the share sheet's report opens it: March COMIC_COMMENT_DETAIL ACTION_REPORT
            MarchManager.init(RuntimeEnvironment.getApplication());
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle params = new Bundle();
            params.putString("ACTION", "ACTION_REPORT");
            params.putString("REPORT_ID", "3003");
            params.putInt("REPORT_TYPE", 1);
            // With ACTION_REPORT, REPORT_ID "3003" and REPORT_TYPE 1, the routed component starts
            // CommentReportActivity from the caller; the Intent is read back from the caller's
            // shadow and the activity is built from it by hand.
            MarchManager.createBuilder("COMIC_COMMENT_DETAIL").setContext(caller).putAll(params).build().run();
            Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
            assertEquals(CommentReportActivity.class.getName(), intent.getComponent().getClassName());
            CommentReportActivity activity = Robolectric.buildActivity(CommentReportActivity.class, intent).setup().get();
            ((CheckBox) activity.findViewById(R.id.report_reason_02)).setChecked(true);
            ((CheckBox) activity.findViewById(R.id.report_reason_04)).setChecked(true);
            // the bar's Submit shows, as the screen sets it
            assertEquals(View.VISIBLE, action(activity).getVisibility());
            action(activity).performClick();

            // Polls at most 1200 times with 50 ms sleeps, about a minute, draining the main looper
            // each time so the response callback can finish the activity; the loop ends early once
            // the activity is finishing.
            for (int i = 0; i < 1200 && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(activity.isFinishing());
            // Exactly one report reaches the server, and REPORT_TYPE 1 arrives with kind "feed".
            assertEquals(1, server.reports().size());
            JsonObject report = server.reports().get(0).getAsJsonObject();
            assertEquals("feed", report.get("kind").getAsString());
            assertEquals("3003", report.get("id").getAsString());
            // Boxes 2 and 4 send their zero-based indexes.
            assertEquals("1,3", report.get("reason").getAsString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedFeedReportShowsTheErrorAndSubmitComesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReportActivity.class);
        intent.putExtra("REPORT_ID", "feed-7");
        intent.putExtra("REPORT_TYPE", 1);
        CommentReportActivity activity = Robolectric.buildActivity(CommentReportActivity.class, intent).setup().get();
        // The test treats the action's text color as whether submit is enabled: it is not green
        // while the fifth reason has no words, and green once it does.
        int green = activity.getResources().getColor(R.color.common_green);

        EditText other = activity.findViewById(R.id.report_other_reason);
        ((CheckBox) activity.findViewById(R.id.report_reason_05)).setChecked(true);
        // Checking the fifth reason reveals the free-text field that it needs.
        assertEquals(View.VISIBLE, other.getVisibility());
        assertTrue(action(activity).getCurrentTextColor() != green);
        other.setText("fake giveaway");
        assertEquals(green, action(activity).getCurrentTextColor());

        // Submitting shows the progress bar at once, before any response arrives.
        action(activity).performClick();
        View progress = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Nothing answers on the app's server address here: the request fails with a message.
        for (int i = 0; i < 1200 && progress.getVisibility() == View.VISIBLE; i++) {
            // Same polling bound as above, about a minute, ending as soon as the progress bar
            // hides.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, progress.getVisibility());
        String shown = latestToastText();
        assertNotNull(shown);
        assertFalse(shown.isEmpty());
        // After the failure the action is green again and the activity stays open, so the user can
        // send the report once more.
        assertEquals(green, action(activity).getCurrentTextColor());
        assertFalse(activity.isFinishing());
    }
}
