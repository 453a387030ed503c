/*
 * Calls QYTips' static helpers and inspects what they produce through Robolectric shadows. The
 * custom view of the latest toast is checked by widget id, and the latest dialog is checked for
 * back-key handling. The toast tests use the application context; the dialog test needs a started
 * activity.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.widget.R;

/**
 * The tips toasts: a result toast shows its icon and text and hides the loading indicator; a
 * prompt-only toast shows the text without the icon; back cancels a progress dialog given a cancel
 * listener.
 */
@RunWith(HostRunner.class)
public class QYTipsTest {

    /**
     * Toasts need no activity, so the application context serves both toast tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void successToastShowsIconAndHint() {
        QYTips.showSuccessToast(context, "Saved");
        // The check is made on the toast shown most recently, which is the one just posted.
        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals("Saved", ((TextView) view.findViewById(R.id.tips_hint)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tips_img).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tips_loading).getVisibility());
        // The success toast uses the short duration.
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void promptOnlyToastHidesTheIcon() {
        QYTips.showToast(context, "Network unavailable");
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("Network unavailable", ((TextView) view.findViewById(R.id.tips_hint)).getText().toString());
        // The prompt-only helper shows the text with the icon hidden.
        assertEquals(View.GONE, view.findViewById(R.id.tips_img).getVisibility());
    }

    @Test
    public void backCancelsProgressDialogWithListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] cancelled = {false};
        QYTips.showProgressDialog(activity, "Loading", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled[0] = true;
            }
        });
        // Runs pending main-looper work before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both down and up are sent because Dialog handles back on key up, after having tracked
        // the down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Dialog.cancel delivers the cancel listener through a message on the main looper, so the
        // looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        // Closes the progress dialog that the helper showed.
        QYTips.dismissDialog();
    }
}
