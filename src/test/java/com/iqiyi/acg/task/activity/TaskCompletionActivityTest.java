/*
 * Opens TaskCompletionActivity through its start method and checks the points dialog it hosts.
 * start only issues an intent; the test reads it back from the application's shadow and builds a
 * live activity from it. After the main looper idles, the dialog fragment tagged "integral" must
 * show the three strings, in the order passed, in its three text views. Clicking the close icon
 * must then finish the activity.
 */
package com.iqiyi.acg.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.task.R;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The task completion screen opened as the reward controller opens it
 * (TaskCompletionActivity.start with its three lines): the points dialog shows them, and closing
 * the dialog ends the screen.
 */
@RunWith(HostRunner.class)
public class TaskCompletionActivityTest {

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsThePointsDialogAndFinishesWhenItCloses() {
        TaskCompletionActivity.start(RuntimeEnvironment.getApplication(), "Update done", "Update gift sent", "Points added");
        // Robolectric does not launch started activities, so the intent is read back and built by
        // hand below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(TaskCompletionActivity.class.getName(), intent.getComponent().getClassName());

        TaskCompletionActivity activity = Robolectric.buildActivity(TaskCompletionActivity.class, intent).setup().get();
        // The dialog is added through a fragment transaction, which runs only after the main
        // looper idles.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("integral");
        assertNotNull(dialog);
        View view = dialog.getView();
        assertEquals("Update done", ((TextView) view.findViewById(R.id.tv_everyday_taskmain_title)).getText().toString());
        assertEquals("Update gift sent", ((TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality_title)).getText().toString());
        assertEquals("Points added", ((TextView) view.findViewById(R.id.tv_everyday_task_extra)).getText().toString());

        // The close icon dismisses the dialog, and the host activity is expected to finish with
        // it.
        view.findViewById(R.id.icon_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
