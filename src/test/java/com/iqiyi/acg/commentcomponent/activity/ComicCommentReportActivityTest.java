/*
 * The @Before step fills AppState's contexts and runs the initial manager with a
 * ConcaveConfigManager plugin and the app key, before any report screen is built. open builds the
 * screen straight from an intent with an optional REPORT_ID and the comment flag set to false.
 * action returns the action-bar text view; its text colour against common_green is how the tests
 * tell whether submit is on. latestToastText reads the message view inside the latest toast. The
 * success test starts a ContentServer and reads back what it received through reports(). The
 * failure tests start no server and poll until the failure toast appears.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.content.ContentServer;

/**
 * The report screen a comment's menu opens (ComicCommentReportActivity.start): the submit action
 * stays off until a reason is ticked ("other" only with words), a submit goes out through
 * ReportPresenter and DataLoaderApi to the content server, and a failed report says so and lets
 * the user send again, with a reason still ticked.
 */
@RunWith(HostRunner.class)
public class ComicCommentReportActivityTest {

    @Before
    public void initConfig() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
    }

    /**
     * Passing null leaves REPORT_ID out. reportCommentFlagKey is false in every test here.
     */
    private ComicCommentReportActivity open(String reportId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicCommentReportActivity.class);
        if (reportId != null) {
            intent.putExtra("REPORT_ID", reportId);
        }
        intent.putExtra(ComicCommentReportActivity.reportCommentFlagKey, false);
        return Robolectric.buildActivity(ComicCommentReportActivity.class, intent).setup().get();
    }

    private static TextView action(ComicCommentReportActivity activity) {
        return activity.findViewById(com.iqiyi.acg.runtime.R.id.actionBar_tv_action);
    }

    /**
     * The colour the action text takes once a valid reason is chosen. Any other colour is read as
     * submit being off.
     */
    private static int green(ComicCommentReportActivity activity) {
        return activity.getResources().getColor(R.color.common_green);
    }

    /**
     * Returns null when no toast was shown or it has no custom view. Otherwise it returns the text
     * of the message view that the app's toast layout holds.
     */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(com.iqiyi.acg.runtime.R.id.message)).getText().toString();
    }

    @Test
    public void reportReachesTheServerAndTheScreenCloses() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            ComicCommentReportActivity activity = open("c-42");
            ((CheckBox) activity.findViewById(R.id.report_reason_01)).setChecked(true);
            ((CheckBox) activity.findViewById(R.id.report_reason_07)).setChecked(true);
            ((EditText) activity.findViewById(R.id.report_other_reason)).setText("posts the same link everywhere");
            // Ticks box 1 and box 7 (other) with words, so two codes and the words are expected in
            // the report.
            action(activity).performClick();

            // Polls up to 1200 times at 50 ms, about 60 seconds, and idles the main looper so the
            // presenter's result reaches the screen. Finishing is the sign of success.
            for (int i = 0; i < 1200 && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.report_succeed), latestToastText());

            JsonArray reports = server.reports();
            assertEquals(1, reports.size());
            JsonObject report = reports.get(0).getAsJsonObject();
            // Exactly one report must arrive, carrying kind comic_comment and the id from the
            // intent.
            assertEquals("comic_comment", report.get("kind").getAsString());
            assertEquals("c-42", report.get("id").getAsString());
            // Box 1 sends code 0, the seventh ("other") box code 4.
            assertEquals("0,4", report.get("reason").getAsString());
            assertEquals("posts the same link everywhere", report.get("words").getAsString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedReportIsToldAndSubmitComesBack() throws Exception {
        ComicCommentReportActivity activity = open("c-42");
        assertEquals("Report", ((TextView) activity.findViewById(com.iqiyi.acg.runtime.R.id.actionBar_tv_title)).getText().toString());
        assertEquals("Submit", action(activity).getText().toString());
        // Before any reason is ticked, the action text isn't green, so submit is off.
        assertTrue(action(activity).getCurrentTextColor() != green(activity));

        ((CheckBox) activity.findViewById(R.id.report_reason_02)).setChecked(true);
        assertEquals(green(activity), action(activity).getCurrentTextColor());

        // Pressing submit shows the progress bar and turns submit off straight away, before any
        // answer comes back.
        action(activity).performClick();
        View progress = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(action(activity).getCurrentTextColor() != green(activity));

        // No report server answers on this machine's address: the request fails.
        String expected = activity.getString(R.string.comic_comment_report_failed);
        // Waits for the failure toast text rather than for the screen to close, because a failure
        // keeps the screen open.
        for (int i = 0; i < 1200 && !expected.equals(latestToastText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, latestToastText());
        assertEquals(View.GONE, progress.getVisibility());
        // After the failure the progress bar is hidden and submit turns green again, because box 2
        // is still ticked.
        assertEquals(green(activity), action(activity).getCurrentTextColor());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReasonUntickedWhileSendingLeavesSubmitOffAfterAFailure() throws Exception {
        ComicCommentReportActivity activity = open("c-42");
        CheckBox reason = activity.findViewById(R.id.report_reason_02);
        reason.setChecked(true);
        action(activity).performClick();
        // The reason is unticked while the request is in flight. After the failure, submit follows
        // the boxes as they are now and stays off.
        reason.setChecked(false);

        // No report server answers on this machine's address: the request fails.
        String expected = activity.getString(R.string.comic_comment_report_failed);
        for (int i = 0; i < 1200 && !expected.equals(latestToastText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, latestToastText());
        assertTrue(action(activity).getCurrentTextColor() != green(activity));
    }

    @Test
    public void otherReasonCountsOnlyWithWords() {
        ComicCommentReportActivity activity = open("c-42");
        EditText other = activity.findViewById(R.id.report_other_reason);
        // The words box starts INVISIBLE, not GONE, until other is ticked.
        assertEquals(View.INVISIBLE, other.getVisibility());

        ((CheckBox) activity.findViewById(R.id.report_reason_07)).setChecked(true);
        assertEquals(View.VISIBLE, other.getVisibility());
        // With other ticked but no words, submit stays off.
        assertTrue(action(activity).getCurrentTextColor() != green(activity));

        other.setText("copied from another site");
        assertEquals(green(activity), action(activity).getCurrentTextColor());

        // Unticking clears the words, so they don't count when ticked again.
        ((CheckBox) activity.findViewById(R.id.report_reason_07)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.report_reason_07)).setChecked(true);
        assertEquals("", other.getText().toString());
        assertTrue(action(activity).getCurrentTextColor() != green(activity));
    }

    @Test
    public void withoutAnIdTheScreenCloses() {
        // With no REPORT_ID, ticking a reason and pressing submit leaves the screen finishing. The
        // action view can still be found afterwards.
        ComicCommentReportActivity activity = open(null);
        ((CheckBox) activity.findViewById(R.id.report_reason_01)).setChecked(true);
        action(activity).performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(action(activity));
    }
}
