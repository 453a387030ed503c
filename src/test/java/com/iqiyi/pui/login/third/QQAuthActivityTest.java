package com.iqiyi.pui.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The QQ sign-in screen asks QQ at once; without a QQ client the waiting caller is answered with
 * no result (null), only once, and the screen closes.
 */
@RunWith(HostRunner.class)
public class QQAuthActivityTest {

    @Test
    public void withoutQqTheCallerGetsNoResultAndTheScreenCloses() {
        final List<Bundle> results = new ArrayList<>();
        LoginCallbackHolder.getInstance().callback = new LoginCallbackHolder.Callback() {
            @Override
            public void onResult(Bundle bundle) {
                results.add(bundle);
            }
        };
        ActivityController<QQAuthActivity> controller = Robolectric.buildActivity(QQAuthActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertNull(LoginCallbackHolder.getInstance().callback);
        assertTrue(controller.get().isFinishing());
    }
}
