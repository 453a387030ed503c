/*
 * Exercises LoadingDialog and ProgressLoadingDrawable with Robolectric's main looper held still.
 * Each test shows the dialog and reports a result, then advances the looper clock so delayed work
 * runs. The tests check the tip text view and whether the dialog and its animation are still
 * running. They also check that a drawable set after show replaces the image and that hide
 * followed by dismiss still detaches the window. The last test checks that the drawable reports
 * one end for a success even when its bounds change mid-animation.
 */
package org.velreren.basecore.widget.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import host.HostRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velreren.widget.toast.R;

/**
 * The loading dialog: it shows its tip while the loading drawable runs; a success closes it by
 * itself, a failure without auto-dismiss leaves it open with the failure text.
 */
@RunWith(HostRunner.class)
public class LoadingDialogTest {

    @Test
    public void successClosesTheDialogByItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, "Loading chapters");
        dialog.show();
        TextView tint = dialog.findViewById(R.id.loading_dialog_tint);
        assertEquals("Loading chapters", tint.getText().toString());
        assertTrue(dialog.isAnimationRunning());

        dialog.loadSuccess("Done");
        // Six seconds of looper time lets any delayed close posted by loadSuccess run; both the
        // dialog and its animation are then expected to have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isAnimationRunning());
    }

    @Test
    public void failureWithoutAutoDismissStaysOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show("Saving");
        // Passing false turns off auto-dismiss, so after the same six seconds the dialog is still
        // up and the tint view holds the failure text in place of "Saving".
        dialog.loadFail("Network error", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(dialog.isShowing());
        assertEquals("Network error", ((TextView) dialog.findViewById(R.id.loading_dialog_tint)).getText().toString());
    }

    @Test
    public void aDrawableSetAfterShowIsTheOneShownAndAHiddenDialogIsStillRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        ProgressLoadingDrawable drawable = new ProgressLoadingDrawable();
        dialog.setLoadingDrawable(drawable);
        assertSame(drawable, ((ImageView) dialog.findViewById(R.id.loading_dialog_image)).getDrawable());

        // The queue is drained before hide and again after dismiss, so the window removal has been
        // processed before isAttachedToWindow is read.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.hide();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void aSuccessUnderWayStillEndsWhenTheDrawableIsResized() {
        ProgressLoadingDrawable drawable = new ProgressLoadingDrawable();
        final List<Integer> ends = new ArrayList<>();
        drawable.setLoadListener((state, index, hasAnimation) -> {
            // Only end events that had an animation are kept, so the list records which states
            // finished animating.
            if (index == ProgressLoadingDrawable.LoadListener.ANIMATE_END && hasAnimation) {
                ends.add(state);
            }
        });
        drawable.setBounds(0, 0, 100, 100);
        drawable.start();
        drawable.updateLoadingState(ProgressLoadingDrawable.LOAD_SUCCESS);
        // The resize happens while the success animation runs; after five seconds exactly one end
        // is expected, reported with state 1, so the resize neither drops nor repeats it.
        drawable.setBounds(0, 0, 120, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[1]", ends.toString());
    }
}
