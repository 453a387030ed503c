/*
 * Checks two snackbar types against a Robolectric activity. The first test builds one with a
 * title, subtitle and button text and reads each back from its view. It then shows the popup at
 * the bottom of the decor view and closes it through the right icon. The second test checks that
 * hideIcon(true) leaves that icon GONE after build.
 */
package org.velreren.basecore.widget.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The snackbars: build puts the title, subtitle and button text on the popup's views, hideIcon
 * hides the close icon, and the close icon dismisses the shown snackbar.
 */
@RunWith(HostRunner.class)
public class SnackbarTest {

    @Test
    public void builtSnackbarShowsItsTextsAndClosesOnTheIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSnackbar snackbar = new SnackBar2(activity)
                .setTitle("Added to shelf")
                .setSubTitle("Chapter 12 is out")
                .setBtnText("Read");
        // The texts are read only after build, the step that puts them on the views.
        snackbar.build();
        assertEquals("Added to shelf", snackbar.findTitleView().getText().toString());
        assertEquals("Chapter 12 is out", snackbar.findSubTitleView().getText().toString());
        assertEquals("Read", snackbar.findRightButton().getText().toString());

        // The popup is placed at the bottom with a y offset of 200.
        snackbar.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
        assertTrue(snackbar.mPopupWindow.getPopupWindow().isShowing());
        // The click is the only step between the two isShowing checks, so it alone accounts for
        // the popup closing.
        snackbar.findRightIconView().performClick();
        assertFalse(snackbar.mPopupWindow.getPopupWindow().isShowing());
    }

    @Test
    public void hiddenIconStaysHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSnackbar snackbar = new Snackbar1(activity).setTitle("Saved").hideIcon(true);
        snackbar.build();
        assertEquals(View.GONE, snackbar.findRightIconView().getVisibility());
    }
}
