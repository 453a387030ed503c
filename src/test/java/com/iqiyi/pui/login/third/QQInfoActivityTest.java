package com.iqiyi.pui.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The QQ profile screen (name and avatar import) signs in to QQ first; without a QQ client the
 * caller waiting for the profile gets no result and the screen closes.
 */
@RunWith(HostRunner.class)
public class QQInfoActivityTest {

    @Test
    public void withoutQqTheProfileCallerGetsNothingAndTheScreenCloses() {
        final List<Bundle> results = new ArrayList<>();
        LoginCallbackHolder.getInstance().callback = new LoginCallbackHolder.Callback() {
            @Override
            public void onResult(Bundle bundle) {
                results.add(bundle);
            }
        };
        ActivityController<QQInfoActivity> controller = Robolectric.buildActivity(QQInfoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertNull(LoginCallbackHolder.getInstance().callback);
        assertTrue(controller.get().isFinishing());
    }
}
