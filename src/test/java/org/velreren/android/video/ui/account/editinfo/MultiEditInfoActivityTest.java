/*
 * Follows the handover from the full account screen to MultiEditInfoActivity, the name-and-avatar
 * page. It opens PhoneAccountActivity with action 4. AccountPageBridge.showPage then finishes that
 * screen and starts the profile activity, which hosts MultiEditInfoNameIconUI under its tag. A
 * back key on that page is consumed and opens a confirm dialog, so the page does not finish.
 */
package org.velreren.android.video.ui.account.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.iqiyi.pexui.editinfo.MultiEditInfoNameIconUI;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.psdk.base.TestPassportApp;

import account.phone.flow.AccountPageBridge;

import app.login.lite.keyboard.AccountUiHelper;

import host.HostRunner;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/** The profile page after registering (name and avatar), opened from the account screen as the app's page bridge opens it. */
@RunWith(HostRunner.class)
public class MultiEditInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestPassportApp.init();
        // the page's picture is a Fresco view; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Fresco keeps its set-up state in statics, so the guard starts it only once in the test
        // process even though setUp runs before every test.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void theAccountScreenHandsOverToTheNameAndAvatarPageWhoseBackAsksFirst() {
        // Started from the application, as the app does it; action 4 is the same entry the other
        // account-screen tests use.
        AccountUiHelper.toAccountActivity(RuntimeEnvironment.getApplication(), 4);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, started).setup().get();
        // Lets the first page settle before the bridge takes over.
        ShadowLooper.idleMainLooper();

        // The bridge finishes the account screen and starts the profile page from it.
        new AccountPageBridge().showPage(account);
        assertTrue(account.isFinishing());
        Intent next = Shadows.shadowOf(account).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MultiEditInfoActivity.class.getName(), next.getComponent().getClassName());

        // Built from the bridge's intent so the page gets the extras the bridge wrote.
        MultiEditInfoActivity page = Robolectric.buildActivity(MultiEditInfoActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // Looked up by the tag the page gives its fragment.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("MultiEditInfoNameIconUI") instanceof MultiEditInfoNameIconUI);

        // back on the name and avatar page asks before leaving: the screen stays
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotNull(asked);
        assertTrue(asked.isShowing());
        assertTrue(!page.isFinishing());
    }
}
