/*
 * Builds GeneralAlertDialog and AlertDialog1 through their builders and checks the visibility of
 * the title, message and buttons, how a button click reaches the listener, and the auto-dismiss
 * switch. One listener records each click's which value, so a test sees both the count and which
 * button fired. Dialogs are shown and then the main looper is idled, so work posted by show has
 * run before views are read.
 */
package org.velreren.basecore.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The standard alert dialogs: the builder shows the buttons that have text, a button click reaches
 * its listener and closes the dialog; the single-button dialog ignores a second button and styles
 * its views through the style engine.
 */
@RunWith(HostRunner.class)
public class GeneralAlertDialogTest {

    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * Records the which argument, such as DialogInterface.BUTTON_POSITIVE, for every click on any
     * button it is attached to.
     */
    private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void twoButtonDialogShowsAndConfirms() {
        GeneralAlertDialog dialog = new GeneralAlertDialog.Builder(activity)
                .setTitle("Delete the comic?")
                .setMessage("It leaves your shelf.")
                .setPositiveButton("Delete", listener)
                .setNegativeButton("Keep", listener)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Delete the comic?", dialog.getTitleView().getText().toString());
        assertEquals("It leaves your shelf.", dialog.getMessageView().getText().toString());
        assertEquals(View.VISIBLE, dialog.getNegativeBtn().getVisibility());
        // No neutral button text was set, so that button must be hidden.
        assertEquals(View.GONE, dialog.findViewById(org.velreren.widget.R.id.neutral_btn).getVisibility());

        dialog.getPositiveBtn().performClick();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutNegativeTextOnlyTheConfirmButtonShows() {
        GeneralAlertDialog dialog = new GeneralAlertDialog.Builder(activity)
                .setMessage("Saved.")
                .setPositiveButton("OK", listener)
                .setAutoDismiss(false)
                .create();
        dialog.show();
        assertEquals(View.GONE, dialog.getTitleView().getVisibility());
        assertEquals(View.GONE, dialog.getNegativeBtn().getVisibility());
        // With only a positive button, the view with id second_line is hidden along with the
        // negative button; with no title set, the title view is hidden too.
        assertEquals(View.GONE, dialog.findViewById(org.velreren.widget.R.id.second_line).getVisibility());
        dialog.getPositiveBtn().performClick();
        // auto-dismiss off: the dialog stays
        assertTrue(dialog.isShowing());
    }

    @Test
    public void singleButtonDialogIgnoresASecondButton() {
        AlertDialog1 dialog = new AlertDialog1.Builder(activity)
                .setTitle("Update ready")
                .setPositiveButton("Install", listener)
                .setNegativeButton("Later", listener)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getNegativeBtn().getVisibility());
        assertEquals("Install", dialog.getPositiveBtn().getText().toString());
    }

    @Test
    public void aBuilderWithItsOwnContentViewCreatesASecondDialog() {
        View custom = new View(activity);
        GeneralAlertDialog.Builder builder = new GeneralAlertDialog.Builder(activity)
                .setContentView(custom)
                .setPositiveButton("OK", listener);
        // The first create puts the custom view into a first dialog; the second create must move
        // it, so afterwards its parent is the second dialog's ll_content.
        builder.create();
        // the view moves into the new dialog
        GeneralAlertDialog second = builder.create();
        assertEquals(second.findViewById(org.velreren.widget.R.id.ll_content), custom.getParent());
    }
}
