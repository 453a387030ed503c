/*
 * Drives AcgDialogManager.INSTANCE, a queue shared across tests, under Robolectric. Dialogs are
 * enqueued with enqueue2. The test reads the AcgDialogActivity intent that was started, builds
 * that host itself, and idles the main looper so the manager shows the head of the queue in it.
 * Assertions read getShowing and pendingCount, and the host's isFinishing, after confirm, close, a
 * click on the confirm button, a stop and restart, or a recreation.
 */
package com.iqiyi.acg.runtime.basewidget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.dialog2.AcgDialogSingleBtnNoTitle;
import host.HostRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's dialog queue: one dialog at a time in the host screen, the higher priority first and
 * equal priorities in the order they came; confirming one shows the next; the host closes when the
 * queue is empty.
 */
@RunWith(HostRunner.class)
public class AcgDialogManagerTest {
    private Application app;

    @Before
    public void init() {
        // Both AppState contexts name this test's application, whose started activities are read
        // through Shadows.shadowOf(app).
        app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        AppState.appContext = app;
        // dialogs and a host that earlier tests left: dropped, and a host comes and goes first
        AcgDialogManager.INSTANCE.clear();
        Robolectric.buildActivity(AcgDialogActivity.class).setup().destroy();
        // Any intent already recorded is dropped, so each test's first getNextStartedActivity is
        // the one its own enqueue2 caused.
        Shadows.shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void reset() {
        // Also cleared after each test, so a dialog left pending does not reach the next class
        // that uses the singleton.
        AcgDialogManager.INSTANCE.clear();
    }

    /**
     * A larger priority number is shown first, as in the first test, where 5 comes before 1.
     */
    private static AcgDialogSingleBtnNoTitle dialog(String text, int priority) {
        return new AcgDialogSingleBtnNoTitle().setPriority(priority).setContent(text);
    }

    private static String shownText() {
        // Throws a NullPointerException if nothing is showing or its view is not yet created, so
        // callers idle the looper before calling.
        AcgBaseDialogFragment showing = AcgDialogManager.INSTANCE.getShowing();
        return ((TextView) showing.getView().findViewById(R.id.dialog_content_txt)).getText().toString();
    }

    @Test
    public void dialogsShowOneAtATimeByPriorityThenTheHostCloses() {
        // Low is enqueued first, then two dialogs at priority 5. The expected order is high, high
        // later, low: higher priority goes ahead, and equal priorities keep their arrival order.
        dialog("low", 1).enqueue2();
        dialog("high", 5).enqueue2();
        dialog("high later", 5).enqueue2();

        Intent host = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the dialog host was not started", host);
        assertEquals(AcgDialogActivity.class.getName(), host.getComponent().getClassName());
        // Three enqueue2 calls must start the host only once.
        assertNull("one host for the whole queue", Shadows.shadowOf(app).getNextStartedActivity());
        // Robolectric does not launch activities from intents, so the host is built from the
        // recorded intent and taken through setup by hand.
        ActivityController<AcgDialogActivity> controller = Robolectric.buildActivity(AcgDialogActivity.class, host).setup();
        ShadowLooper.idleMainLooper();

        assertEquals("high", shownText());
        // With high showing, the other two are pending; the dialog being shown is not counted.
        assertEquals(2, AcgDialogManager.INSTANCE.pendingCount());
        AcgBaseDialogFragment first = AcgDialogManager.INSTANCE.getShowing();
        // A real click on the layout's confirm button, unlike the later direct confirm and close
        // calls. The fragment must be detached afterwards.
        first.getView().findViewById(R.id.dialog_confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.isAdded());

        assertEquals("high later", shownText());
        // close advances to the next dialog just as confirming does.
        AcgDialogManager.INSTANCE.getShowing().close();
        ShadowLooper.idleMainLooper();

        assertEquals("low", shownText());
        // The host stays open while a dialog is still showing.
        assertFalse(controller.get().isFinishing());
        AcgDialogManager.INSTANCE.getShowing().confirm();
        ShadowLooper.idleMainLooper();

        // After the last dialog, the manager shows nothing and the host is finishing.
        assertNull(AcgDialogManager.INSTANCE.getShowing());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aDialogClosedBeforeItsTurnLeavesTheQueue() {
        // Priority 3 beats 1, so shown is displayed and waiting stays queued.
        AcgDialogSingleBtnNoTitle shown = dialog("shown", 3);
        AcgDialogSingleBtnNoTitle waiting = dialog("waiting", 1);
        shown.enqueue2();
        waiting.enqueue2();
        Intent host = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<AcgDialogActivity> controller = Robolectric.buildActivity(AcgDialogActivity.class, host).setup();
        ShadowLooper.idleMainLooper();
        assertSame(shown, AcgDialogManager.INSTANCE.getShowing());

        // Closing a dialog that was never shown removes it from the queue at once, with no looper
        // idling.
        waiting.close();
        assertEquals(0, AcgDialogManager.INSTANCE.pendingCount());
        // With the queue then empty, closing the shown dialog leaves nothing showing and the host
        // finishing.
        shown.close();
        ShadowLooper.idleMainLooper();
        assertNull(AcgDialogManager.INSTANCE.getShowing());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theDialogsCallbackHearsItShownConfirmedAndDismissed() {
        // Events are appended to one string, so their order is asserted and not just their count.
        final StringBuilder events = new StringBuilder();
        AcgDialogSingleBtnNoTitle dialog = dialog("coupon", 1);
        dialog.setCallback(new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onShow() {
                events.append("show ");
            }

            @Override
            public void onConfirm() {
                events.append("confirm ");
            }

            @Override
            public void onDismiss() {
                events.append("dismiss");
            }
        });
        dialog.enqueue2();
        Intent host = Shadows.shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(AcgDialogActivity.class, host).setup();
        ShadowLooper.idleMainLooper();
        // onShow has fired once the host shows the dialog; confirm and dismiss have not yet
        // happened.
        assertEquals("show ", events.toString());

        dialog.getView().findViewById(R.id.dialog_confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        // One click yields confirm before dismiss.
        assertEquals("show confirm dismiss", events.toString());
    }

    @Test
    public void aDialogClosedWhileTheHostIsStoppedShowsTheNextOnReturn() {
        AcgDialogSingleBtnNoTitle shown = dialog("shown", 3);
        shown.enqueue2();
        dialog("next", 1).enqueue2();
        Intent host = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<AcgDialogActivity> controller = Robolectric.buildActivity(AcgDialogActivity.class, host).setup();
        ShadowLooper.idleMainLooper();

        // The close happens while the host is stopped. Walking the host back through restart to
        // postResume must then show the next dialog without finishing the host.
        controller.pause().stop();
        shown.close();
        ShadowLooper.idleMainLooper();
        controller.restart().start().resume().postResume();
        ShadowLooper.idleMainLooper();

        assertEquals("next", shownText());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void theShownDialogStaysWhenTheHostIsRecreated() {
        dialog("rotated", 1).enqueue2();
        Intent host = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<AcgDialogActivity> controller = Robolectric.buildActivity(AcgDialogActivity.class, host).setup();
        ShadowLooper.idleMainLooper();

        // Recreated twice, so the dialog must carry over to a new host more than once.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();

        assertFalse(controller.get().isFinishing());
        AcgBaseDialogFragment showing = AcgDialogManager.INSTANCE.getShowing();
        assertNotNull(showing);
        assertTrue(showing.isAdded());
        // The shown fragment must belong to the newest host, which controller.get() returns after
        // recreate.
        assertSame(controller.get(), showing.getActivity());
    }
}
