package org.velreren.android.video.ui.account.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.baseui.R;

import host.HostRunner;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/** The sheet offering sign-in through the partner app's account (no partner app on this host). */
@RunWith(HostRunner.class)
public class InterflowActivityTest {

    @Before
    public void setUp() throws Exception {
        TestPassportApp.init();
        // the partner's logo is a Fresco view; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void withoutThePartnerAppItsButtonFallsBackToTheLitePanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterflowActivity.class);
        InterflowActivity activity = Robolectric.buildActivity(InterflowActivity.class, intent).setup().get();

        // the partner app's user can't be read: no name is shown
        assertEquals(View.GONE, activity.findViewById(R.id.tv_interflow_name).getVisibility());

        // its sign-in screen can't be started: the sheet hands over to the lite panel and closes
        activity.findViewById(R.id.tv_btn1).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiteAccountActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("skipInterflow", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelJustCloses() {
        InterflowActivity activity = Robolectric.buildActivity(InterflowActivity.class).setup().get();
        activity.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
