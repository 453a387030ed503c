/*
 * Tests the pay screens' base activity and the PayStepManager singleton that tracks open screens
 * and routes numbered steps. A static ResultCallback on BankCardConfig records each reported
 * result as "code:data". Global steps report a result and finish every tracked screen; lower steps
 * go to a callback registered for that screen. The manager and the callback are shared static
 * state, so both are reset after each test.
 */
package com.velreren.financesdk.forpay.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardConfig;
import com.velreren.financesdk.forpay.callback.ResultCallback;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The pay screens' base: its layout, its finish broadcasts and the pay step manager's steps. */
@RunWith(HostRunner.class)
public class WBaseActivityTest {

    /**
     * Each result reported through BankCardConfig.resultCallback, as "code:data", in order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        BankCardConfig.resultCallback = new ResultCallback() {
            @Override
            public void onResult(int code, String data) {
                results.add(code + ":" + data);
            }
        };
    }

    @After
    public void tearDown() {
        // Clearing the static callback and the step data keeps one test's results and data out of
        // the next.
        BankCardConfig.resultCallback = null;
        PayStepManager.getInstance().setStepData("");
    }

    /**
     * Each call builds a separate activity, so a test can track two at once.
     */
    private WBaseActivity start() {
        return Robolectric.buildActivity(WBaseActivity.class).setup().get();
    }

    @Test
    public void startsWithItsFragmentContainerAndClosesOnTheFinishBroadcast() {
        WBaseActivity activity = start();
        assertNotNull(activity.findViewById(R.id.mainContainer));
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent("receiver_action_finish_pay"));
        // The broadcast reaches the receiver only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void successStepReportsTheStepDataAndClosesEveryTrackedScreen() {
        WBaseActivity first = start();
        WBaseActivity second = start();
        PayStepManager manager = PayStepManager.getInstance();
        manager.addActivity(first);
        manager.addActivity(second);
        // The step data is set with surrounding spaces to check that it is reported trimmed.
        manager.setStepData("  {\"order\":\"42\"} ");

        // Step 9 from either screen reports success with the step data and finishes every tracked
        // screen, not only the sender.
        manager.dispatchStep(second, 9, null);

        assertEquals(1, results.size());
        // Code 1 with the trimmed data: "  {\"order\":\"42\"} " is reported as {"order":"42"}.
        assertEquals("1:{\"order\":\"42\"}", results.get(0));
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void cancelStepReportsCancelled() {
        WBaseActivity activity = start();
        PayStepManager.getInstance().addActivity(activity);

        // Step 10 reports code -199 with empty data and finishes the screen.
        PayStepManager.getInstance().dispatchStep(activity, 10, null);

        assertEquals("-199:", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenStepsGoToTheScreensOwnCallbackUntilItIsRemoved() {
        WBaseActivity activity = start();
        PayStepManager manager = PayStepManager.getInstance();
        manager.addActivity(activity);
        final List<String> seen = new ArrayList<>();
        StepCallback callback = new StepCallback() {
            @Override
            public void onStep(Bundle params) {
                seen.add(params.getString("card"));
            }
        };
        manager.registerStepCallback(activity, 3, callback);
        // Steps from 9 up are global: a screen's callback for them is never called.
        manager.registerStepCallback(activity, 11, callback);
        Bundle params = new Bundle();
        params.putString("card", "6222");

        manager.dispatchStep(activity, 3, params);
        manager.dispatchStep(activity, 11, params);
        assertEquals(1, seen.size());
        assertEquals("6222", seen.get(0));
        // Neither screen step 3 nor the ignored step 11 reported a result.
        assertTrue(results.isEmpty());

        // Once the screen is untracked, its step 3 reaches no callback and does not finish it.
        manager.removeActivity(activity);
        manager.dispatchStep(activity, 3, params);
        assertEquals(1, seen.size());
        assertFalse(activity.isFinishing());
    }
}
