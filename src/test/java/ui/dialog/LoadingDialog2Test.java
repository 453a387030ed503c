/*
 * A Robolectric test builds PBActivity, shows its loading bar and finds the LoadingDialog2 through
 * ShadowDialog. It then dismisses the bar with success, a final text and a listener. It advances
 * the main looper by six seconds so the success animation and the delayed close can run. Finally
 * it checks the final text, that the bar is hidden, and that the listener was called exactly once.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.baseui.R;

import host.HostRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The sign-in screens' loading bar (PBActivity's showLoadingBar/dismissLoadingBar): it shows its
 * text; at the end of the success animation it shows the final text, closes by itself and then
 * tells the caller.
 */
@RunWith(HostRunner.class)
public class LoadingDialog2Test {

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void successClosesTheBarAndTellsTheCaller() {
        PBActivity activity = Robolectric.buildActivity(PBActivity.class).setup().get();
        activity.showLoadingBar("Signing in", true);
        LoadingDialog2 bar = (LoadingDialog2) ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        assertEquals("Signing in", ((TextView) bar.findViewById(R.id.phone_custom_toast_text)).getText().toString());

        final List<String> loads = new ArrayList<>();
        activity.dismissLoadingBar(true, "Signed in", (state, current, success) -> loads.add(state + "," + current + "," + success));
        // idleFor runs every task posted up to six seconds ahead; a shorter span could end before
        // the bar closes and the listener fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Signed in", ((TextView) bar.findViewById(R.id.phone_custom_toast_text)).getText().toString());
        assertFalse(bar.isShowing());
        // One entry, written as state,current,success: the listener ran exactly once, with 1, 2
        // and true.
        assertEquals("[1,2,true]", loads.toString());
    }
}
