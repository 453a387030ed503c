/*
 * Builds dialogs with CustomDialog.Builder in a started activity, shows them with showDialog, and
 * checks their views through the widget library's ids. Clicks are made with performClick, and the
 * listeners record the which argument they receive, so the test can tell which button was
 * reported. The last test runs the main looper before reading a measured height.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.widget.R;

/**
 * The builder's dialog: title, message and two buttons show, the neutral button is hidden unless
 * all three texts are set; a button reports its kind to its listener and closes the dialog, unless
 * auto-dismiss is off; with only a confirm text the cancel button is gone.
 */
@RunWith(HostRunner.class)
public class CustomDialogTest {

    @Test
    public void twoButtonsShowAndConfirmReportsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        // Both listeners add which to the same list, so one entry with the positive value proves
        // that only the confirm button fired.
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setTitle("Delete history")
                .setMessage("Remove all read records?")
                .setPositiveButton("Delete", (d, which) -> clicks.add(which))
                .setNegativeButton("Keep", (d, which) -> clicks.add(which))
                .showDialog();

        assertTrue(dialog.isShowing());
        assertEquals("Delete history", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Remove all read records?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Keep", ((Button) dialog.findViewById(R.id.cancel_btn)).getText().toString());
        // Only two button texts are set, so the neutral button stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.neutral_btn).getVisibility());

        // confirm_btn carries the positive text; auto-dismiss is left at its default, so the click
        // also closes the dialog.
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleConfirmWithoutAutoDismissStaysOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setMessage("Network unavailable")
                .setPositiveButton("OK", (d, which) -> clicks.add(which))
                .setAutoDismiss(false)
                .showDialog();

        // No title and no negative text are set, so the title view, the cancel button and the
        // second_line view are all gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.second_line).getVisibility());

        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(1, clicks.size());
        // With auto-dismiss off, the listener still runs but the dialog stays open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fixedWidthWithoutHeightStillShowsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setTitle("Delete history")
                .setMessage("Remove all read records?")
                .setContentViewSize(600, 0)
                .setPositiveButton("Delete", (d, which) -> { })
                .showDialog();
        // Runs the pending layout pass; before it runs, getHeight would read 0 whatever the sizes.
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.findViewById(R.id.message).getHeight() > 0);
    }
}
