/*
 * Drives PayBaseActivity through Robolectric and finds its dialogs with
 * ShadowDialog.getLatestDialog, which returns the most recently created dialog. Each grab
 * therefore has to follow the show call it belongs to. The cases cover four behaviours: the safe
 * loading dialog shows its message and is gone once the activity is destroyed; a second
 * showDialogMessage leaves only the newer dialog showing; dismissDialogs hides both loading
 * dialogs shown before it; showLoadingDialog with no message shows ParamStore's p_loading value.
 */
package com.iqiyi.basepay.base2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.iqiyi.basepay.R;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The pay screens' base activity: its loading dialogs and how they end with the screen. */
@RunWith(HostRunner.class)
public class PayBaseActivityTest {

    @Test
    public void safeLoadingShowsTheMessageUntilTheScreenCloses() {
        // The controller is kept so the test can later walk the activity through pause, stop and
        // destroy.
        ActivityController<PayBaseActivity> controller = Robolectric.buildActivity(PayBaseActivity.class).setup();
        PayBaseActivity activity = controller.get();

        activity.showLoadingMessage("Checking your order");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The safe loading dialog shows its message in notice_tv, while the dialogs in the later
        // cases are read from textView1.
        TextView notice = dialog.findViewById(R.id.notice_tv);
        assertEquals("Checking your order", notice.getText().toString());

        // Destroying the activity must both flag it as destroyed and take the still-showing dialog
        // down with it.
        controller.pause().stop().destroy();
        assertTrue(activity.isActivityDestroyed());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newLoadingDialogReplacesTheShowingOne() {
        PayBaseActivity activity = Robolectric.buildActivity(PayBaseActivity.class).setup().get();

        activity.showDialogMessage("First");
        Dialog first = ShadowDialog.getLatestDialog();
        activity.showDialogMessage("Second");
        Dialog second = ShadowDialog.getLatestDialog();

        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("Second", ((TextView) second.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void dismissDialogsClosesEveryLoadingMessageShown() {
        PayBaseActivity activity = Robolectric.buildActivity(PayBaseActivity.class).setup().get();

        activity.showLoadingMessage("Checking your order");
        Dialog first = ShadowDialog.getLatestDialog();
        activity.showLoadingMessage("Still checking");
        Dialog second = ShadowDialog.getLatestDialog();
        activity.dismissDialogs();

        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void emptyMessageFallsBackToTheStoredLoadingText() {
        PayBaseActivity activity = Robolectric.buildActivity(PayBaseActivity.class).setup().get();
        // The p_loading value is stored before showLoadingDialog is called, and the assertion
        // expects exactly that value as the dialog's text.
        com.iqiyi.basepay.util.ParamStore.getInstance().setParams(java.util.Collections.singletonMap("p_loading", "Loading"));

        activity.showLoadingDialog();

        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textView1);
        assertEquals("Loading", text.getText().toString());
    }
}
