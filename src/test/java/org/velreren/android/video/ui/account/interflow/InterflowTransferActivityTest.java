/*
 * Drives InterflowTransferActivity, the screen another app starts to sign in with this app's
 * account. request() builds the intent such an app sends, with version, package, request id and an
 * optional biz extra. start() sets the calling package before onCreate runs, and each test then
 * checks one outcome: a hand-on to PhoneAccountActivity when the caller is this app, a result
 * whose "token" extra is TOKEN_FAILED for another caller, or a silent finish when the request id
 * is missing.
 */
package org.velreren.android.video.ui.account.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.psdk.base.TestPassportApp;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/** The hand-over screen another app starts to sign in with this app's account. */
@RunWith(HostRunner.class)
public class InterflowTransferActivityTest {

    @Before
    public void setUp() {
        // Prepares the shared passport state before any activity is built.
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        // Pairs with init so each test starts clean.
        TestPassportApp.reset();
    }

    /**
     * Builds the partner's request: version 4, package com.partner.game and request id 77.
     */
    private static Intent request(String biz) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterflowTransferActivity.class)
                .putExtra("EXTRA_INTERFLOW_VERSION", 4)
                .putExtra("EXTRA_INTERFLOW_PACKAGE", "com.partner.game")
                .putExtra("EXTRA_INTERFLOW_REQUEST_ID", 77L);
        // With a null biz the extra is left out entirely rather than put as a null string.
        if (biz != null) {
            intent.putExtra("EXTRA_INTERFLOW_BIZ", biz);
        }
        return intent;
    }

    private static InterflowTransferActivity start(Intent intent, String callingPackage) {
        // The controller holds an activity that has not been created yet.
        ActivityController<InterflowTransferActivity> controller = Robolectric.buildActivity(InterflowTransferActivity.class, intent);
        // The calling package has to be set here, before create(), because the activity makes its
        // decision while creating. Setting it afterwards would be too late.
        Shadows.shadowOf(controller.get()).setCallingPackage(callingPackage);
        // Only create() runs, not the full setup. Every outcome checked below is already reached
        // in onCreate.
        return controller.create().get();
    }

    @Test
    public void thisAppIsHandedOnToTheAccountScreenWithItsRequest() {
        // The caller is this app's own package name, which sends the request on to the account
        // screen.
        InterflowTransferActivity activity = start(request(null), RuntimeEnvironment.getApplication().getPackageName());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhoneAccountActivity.class.getName(), next.getComponent().getClassName());
        // The request id 77 travels on to the account screen under the same extra key.
        assertEquals(77L, next.getLongExtra("EXTRA_INTERFLOW_REQUEST_ID", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownAppIsAnsweredTokenFailed() {
        // The caller matches EXTRA_INTERFLOW_PACKAGE but is still refused. The failure shows in
        // the token extra, while the result code stays RESULT_OK.
        InterflowTransferActivity activity = start(request(null), "com.partner.game");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("TOKEN_FAILED", shadow.getResultIntent().getStringExtra("token"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGameWhoseSignatureThePassportRefusesIsAnsweredTokenFailed() {
        // a game gets one server check of its signature; the passport refuses it (stand-in: 401)
        InterflowTransferActivity activity = start(request("BIZ_GAME"), "com.partner.game");
        // The game path also starts nothing and only sets a result.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals("TOKEN_FAILED", Shadows.shadowOf(activity).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void aRequestWithoutItsKeyIsNeitherHandedOnNorAnswered() {
        Intent intent = request(null);
        // Without the request id, even this app's own call is neither handed on nor answered, but
        // the activity still finishes.
        intent.removeExtra("EXTRA_INTERFLOW_REQUEST_ID");
        InterflowTransferActivity activity = start(intent, RuntimeEnvironment.getApplication().getPackageName());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertNull(Shadows.shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }
}
