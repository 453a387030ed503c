/*
 * Checks AuthorizationActivity, the page that asks an already signed-in user to approve a web
 * page's sign-in. One test follows the whole path: a passport login link opened on
 * PhoneAccountActivity starts AuthorizationActivity, the page shows its name line, and its cancel
 * button closes it. The other test starts the page with no extras and expects it to finish at
 * once. Setup prepares Fresco and registers the SDK's implementations, because both the account
 * screen and the page need them before they can be built.
 */
package org.velreren.android.video.ui.account.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.iqiyi.passportsdk.ApiRegistry;
import com.iqiyi.passportsdk.model.UserInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;


import host.HostRunner;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** The authorization page: a web page asks the signed-in user to sign it in too (the account screen's /login link). */
@RunWith(HostRunner.class)
public class AuthorizationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestPassportApp.init();
        // the page's picture is a Fresco view; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // The guard keeps Fresco from being initialised twice in one process. Later tests reuse
        // the first initialisation.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // as the SDK's main-process init (PassportSdkMain.initSdk) installs the account screen's flow
        ApiRegistry.registerImplementations();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void aWebPagesSignInLinkAsksTheSignedInUserAndCancelCloses() {
        // A user with an id and LOGIN status is installed as current, so the link below takes the
        // signed-in path that starts the authorization page.
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);

        // cburl is passed through Uri.encode so the callback's own "://" and slashes stay inside
        // the query value instead of breaking up the link.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class)
                .setData(Uri.parse("iqiyi://passport/login?cburl=" + Uri.encode("http://localhost/back")));
        PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, link).setup().get();
        // Runs work the account screen posted while setting up, which is where the next activity
        // gets started.
        ShadowLooper.idleMainLooper();
        // Takes the intent the account screen started. It is null if nothing was started, which
        // assertNotNull then reports.
        Intent asked = Shadows.shadowOf(account).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(AuthorizationActivity.class.getName(), asked.getComponent().getClassName());

        AuthorizationActivity page = Robolectric.buildActivity(AuthorizationActivity.class, asked).setup().get();
        // For this kind of request the name line shows the phoneweb string resource.
        assertEquals(page.getString(R.string.psdk_login_authorization_phoneweb),
                ((TextView) page.findViewById(R.id.tv_authorization_name)).getText().toString());
        page.findViewById(R.id.tv_authorization_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCallOfUnknownTypeShowsNothing() {
        // An intent with no extras names no known call type, so the page finishes during setup.
        AuthorizationActivity page = Robolectric.buildActivity(AuthorizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthorizationActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }
}
