/*
 * Tests that the pay screens' base activity keeps at most one loading dialog shown, that the
 * dialog closes when the screen is destroyed, and that back with no page open finishes the screen.
 */
package com.velreren.financesdk.forpay.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The pay screens' base activity: one loading dialog at a time, closed with the screen. */
@RunWith(HostRunner.class)
public class PayBaseActivityTest {

    @Test
    public void aNewLoadingDialogReplacesTheShownOneAndTheScreenClosesIt() {
        // The controller is kept so the test can drive the activity through pause, stop and
        // destroy later.
        ActivityController<PayBaseActivity> controller = Robolectric.buildActivity(PayBaseActivity.class).setup();
        PayBaseActivity activity = controller.get();

        activity.showLoadingDialog();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        activity.showLoadingDialog();
        Dialog second = ShadowDialog.getLatestDialog();
        // A second call creates a new dialog and hides the first, instead of reusing it.
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // Destroying the screen must close the dialog that is still shown and mark the activity as
        // destroyed.
        controller.pause().stop().destroy();
        assertTrue(activity.isActivityDestroyed());
        assertFalse(second.isShowing());
    }

    @Test
    public void backWithNoPageOpenClosesTheScreen() {
        PayBaseActivity activity = Robolectric.buildActivity(PayBaseActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // A bare activity has no page open, so back finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
