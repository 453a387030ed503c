/*
 * Starts TaskCenterActivity under Robolectric against a local content server and checks the texts
 * its task list shows. The page loads its data asynchronously, so each test calls waitFor until an
 * expected text appears, and only then asserts. shown measures and lays out the ListView at a
 * fixed size so that rows get built, and collect gathers the text of every visible TextView
 * beneath it. Tests that need an account sign in user 1001 and sign out in finally. One test edits
 * a copy of the content data and restarts the server on that copy.
 */
package com.iqiyi.acg.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.task.R;
import com.iqiyi.cable.Cable;
import com.iqiyi.psdk.base.TestPassportApp;

import host.HostRunner;
import host.SignedInUser;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.ContentServer;

/**
 * The task center (TaskCenterActivity) started as `am start` starts it: the user's level, points
 * and daily tasks from the stand-in content server's views/task/userPointTask; a signed-in user signs
 * in for the day (views/task/growTask).
 */
@RunWith(HostRunner.class)
public class TaskCenterActivityTest {
    /**
     * Reassigned by the charge key test, so tearDown stops whichever server is current.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the sign-in state the user info component answers from, as the app's init sets it up
        TestPassportApp.init();
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // Gives the application a real, empty temp directory as its native library directory
        // before Fresco is initialized.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // The guard means Fresco is initialized only once across tests that share the process.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        Cable.init(RuntimeEnvironment.getApplication(), null);
        MarchManager.init(RuntimeEnvironment.getApplication());
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1200 rounds of 50 ms, idling the main looper each round. On timeout it
        // returns without failing, so the assertions that follow report what is missing.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The texts the task list shows, laid out on a phone's screen. */
    private static List<String> shown(TaskCenterActivity activity) {
        // A ListView builds its row views only during layout, so without measure and layout it
        // would have no children to read. The exact 1080 by 8000 size is much taller than a
        // screen, so rows further down also get built.
        ListView list = activity.findViewById(R.id.lv_taskcenter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A subtree that is INVISIBLE or GONE is skipped whole, so a text counts only if it and
        // every parent above it are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are collected too. A TextView is a leaf here and
        // is never walked as a group.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheUsersLevelAndDailyTasksFromTheServer() throws Exception {
        // setup drives the activity through create, start and resume to visible.
        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        // A daily task's text appearing means the server's list has reached the adapter.
        waitFor(() -> shown(activity).contains("Read for 30 minutes"));

        List<String> shown = shown(activity);
        // The page stays open after loading instead of finishing.
        assertFalse(activity.isFinishing());
        assertTrue(shown.toString(), shown.contains("LV2"));
        // Both figures come from the shipped data: level 2, and 30 points on a bar of 120.
        assertTrue(shown.toString(), shown.contains("元气值 30/120"));
        // the continuous sign-in's block stands for the daily sign-in, not signed today
        assertTrue(shown.toString(), shown.contains("连续签到"));
        assertTrue(shown.toString(), shown.contains("签到"));
        assertTrue(shown.toString(), shown.contains("Read for 30 minutes"));
        assertTrue(shown.toString(), shown.contains("Share a comic"));
        // the loading view is gone once the tasks are shown
        assertTrue(activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    /** A signed-in user's sign-in: the continuous task's button signs the day, then the daily sign-in; both earn their points. */
    @Test
    public void aSignedInUserSignsInForTheDay() throws Exception {
        // signOut runs in finally so the sign-in cannot leak into later tests even when an
        // assertion fails.
        SignedInUser user = SignedInUser.signIn("1001");
        try {
            TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
            waitFor(() -> shown(activity).contains("签到"));
            assertTrue(shown(activity).toString(), shown(activity).contains("元气值 30/120"));
            // Clicking signs the user in for the day. In the numbers asserted next, the points go
            // from 30 to 40 and the label changes to "今日已签到".
            activity.findViewById(R.id.continuous_task_commit_btn).performClick();
            // Waits for both the new label and the new total, not just one of them.
            waitFor(() -> shown(activity).contains("今日已签到") && shown(activity).contains("元气值 40/120"));
            assertTrue(shown(activity).toString(), shown(activity).contains("今日已签到"));
            assertTrue(shown(activity).toString(), shown(activity).contains("元气值 40/120"));
        } finally {
            user.signOut();
        }
    }

    /** A charge key task in data that carries no score rules: the page still shows it. */
    @Test
    public void aChargeKeyTaskWithoutScoreRulesIsShown() throws Exception {
        JsonObject data;
        // Reads stubs/data/content.json under the working directory, to be edited in memory.
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("user.dir"), "stubs/data/content.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject tasks = data.getAsJsonObject("pointTasks");
        // Removing score_rule leaves the point tasks with no score rules, which is the case this
        // test covers.
        tasks.remove("score_rule");
        JsonObject charge = new JsonObject();
        // The key task carries only a type, a description and a subtitle, with no reward fields.
        charge.addProperty("task_type", 7);
        charge.addProperty("desc", "Top up once");
        charge.addProperty("sub_title", "Energy +20");
        JsonArray keyTasks = new JsonArray();
        keyTasks.add(charge);
        tasks.add("key_task", keyTasks);
        // The edited data goes to a new temp directory, so the shipped file stays as it is for
        // other tests.
        File file = Files.createTempDirectory("content").resolve("content.json").toFile();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The setUp server is stopped before the one on the edited file starts, and the field now
        // points at the new server for tearDown.
        server.stop();
        server = new ContentServer(file);
        server.startLocal();

        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        waitFor(() -> shown(activity).contains("Read for 30 minutes"));
        // Once a daily task shows, the page has loaded, so the key task's desc must also be among
        // the shown texts.
        assertTrue(shown(activity).toString(), shown(activity).contains("Top up once"));
    }

    /** The daily task dialog the task queue shows for a task type: the user's task of that type. */
    @Test
    public void theDailyTaskDialogShowsTheTaskOfItsType() throws Exception {
        SignedInUser user = SignedInUser.signIn("1001");
        try {
            TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
            waitFor(() -> shown(activity).contains("Read for 30 minutes"));
            // dialogs and a host that earlier tests left: dropped, and a host comes and goes first
            AcgDialogManager.INSTANCE.clear();
            Robolectric.buildActivity(AcgDialogActivity.class).setup().destroy();
            // After this clear, the next started activity is the host that this dialog requests.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Bundle args = new Bundle();
            // Dialog type 1 with a task type's int code, given in the same Bundle form the task
            // queue uses.
            args.putInt("DIALOG_TYPE", 1);
            args.putInt("TASK_TYPE", TaskType.TASK_READ_30.getTaskType());
            // showDialog starts the dialog host activity. Robolectric does not launch started
            // activities, so the host's intent is read back and built by hand.
            TaskDialogManager.INSTANCE.showDialog(args);
            Intent host = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(AcgDialogActivity.class, host).setup();
            // Idling lets the host show the queued dialog before its view is read.
            ShadowLooper.idleMainLooper();

            View dialog = AcgDialogManager.INSTANCE.getShowing().getView();
            // The title wraps the task's desc as 完成「…」, so "Read for 30 minutes" becomes the full
            // string asserted here.
            assertEquals("完成「Read for 30 minutes」",
                    ((TextView) dialog.findViewById(R.id.dialog_daily_task_title)).getText().toString());
        } finally {
            // Cleared in finally so a failing test leaves no dialog behind for later tests.
            AcgDialogManager.INSTANCE.clear();
            user.signOut();
        }
    }
}
