/*
 * Drives LiteAccountActivity the way the app opens it, with a PassportServer installed as the
 * request executor so that SMS codes, sign-in and cookies are answered inside the test process.
 * open() goes through LiteAccountActivity.show, rebuilds the captured intent into a live activity,
 * and keeps its controller so a test can run later lifecycle steps. The tests cover the SMS page:
 * when get-code is enabled, the agreement dialog before a new number's first code, sign-in with
 * the code read back from the server, a wrong code, switching to the password page, a password
 * sign-in while offline, and closing the panel. TestPassportApp.events records what the app was
 * told.
 */
package org.velreren.android.video.ui.account.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.baseui.R;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/** The lite sign-in panel, opened as the app opens it (LiteAccountActivity.show). */
@RunWith(HostRunner.class)
public class LiteAccountActivityTest {
    /**
     * A JUnit rule, so it is applied around every test in this class.
     */
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /**
     * Set by open() and kept so closeEndsThePanel can drive pause, stop and destroy after the
     * panel finishes.
     */
    private ActivityController<LiteAccountActivity> controller;
    /**
     * A new server is made for every test, so codes sent in one test are not seen in another.
     */
    private PassportServer server;

    @Before
    public void setUp() {
        TestPassportApp.init();
        server = new PassportServer(null);
        // setExecutor returns the manager, which lets initialize chain onto it. From then on the
        // panel's requests are answered by server.
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private LiteAccountActivity open() {
        // show() only records an intent on the application. The next lines take it back and check
        // that it targets this activity.
        LiteAccountActivity.show(RuntimeEnvironment.getApplication(), 1);
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiteAccountActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiteAccountActivity.class, started).setup();
        // Idling lets fragments added by posted work be in place before the caller looks them up.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private LiteSmsLoginUI smsPage(LiteAccountActivity activity) {
        // Pages are fragments tagged with their class's simple name. A missing tag gives null, and
        // instanceof is false for null, so the assert catches both a missing page and a wrong one.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
        assertTrue(page instanceof LiteSmsLoginUI);
        return (LiteSmsLoginUI) page;
    }

    @Test
    public void opensOnTheSmsSignInPageAndTellsTheApp() {
        LiteAccountActivity activity = open();

        // nobody is signed in and no other app can hand its account over: the SMS page shows
        assertTrue(TestPassportApp.events.contains("create LiteAccountActivity"));
        LiteSmsLoginUI page = smsPage(activity);
        assertTrue(page.isAdded());
        // Reference equality: the panel's current page must be this very fragment, not just one of
        // the same type.
        assertTrue(activity.getCurentLiteDialog() == page);
        TextView region = activity.findViewById(R.id.phone_my_account_region_choice);
        assertEquals("+86", region.getText().toString());
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.psdk_lite_title), title.getText().toString());
    }

    @Test
    public void getCodeIsOfferedOnlyForACompleteMainlandNumber() {
        LiteAccountActivity activity = open();
        EditText phone = activity.findViewById(R.id.et_phone);
        TextView getCode = activity.findViewById(R.id.tv_submit);

        // Seven digits leave get-code disabled. The full eleven-digit 13800000000 enables it.
        phone.setText("1380000");
        assertFalse(getCode.isEnabled());
        phone.setText("13800000000");
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void newNumberAgreesThenSignsInWithTheTextedCode() {
        LiteAccountActivity activity = open();
        EditText phone = activity.findViewById(R.id.et_phone);
        phone.setText("13800000000");
        activity.findViewById(R.id.tv_submit).performClick();
        ShadowLooper.idleMainLooper();

        // a number with no account here: the user agreement comes first, and no code is sent yet
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // No code has been sent yet, so codeSentTo gives null until the agreement is confirmed.
        assertEquals(null, server.codeSentTo("13800000000"));
        // Confirming the agreement is what triggers sending the code.
        agreement.findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();

        String code = server.codeSentTo("13800000000");
        assertNotNull(code);
        assertFalse(PassportManager.isLoggedIn());
        EditText codeInput = activity.findViewById(R.id.et_areacode);
        // Only typing the code is needed. No submit is tapped, because the full code in the box
        // triggers the sign-in once the looper runs.
        codeInput.setText(code);
        ShadowLooper.idleMainLooper();

        // signed in as the new account, the app told, and the panel closes
        assertTrue(PassportManager.isLoggedIn());
        assertEquals("13800000000", UserInfoHelper.getPhone());
        assertTrue(TestPassportApp.events.contains("login"));
        // A successful sign-in also closes the panel.
        assertTrue(activity.isFinishing());
        // the web pages are signed in by the passport's own web cookie (gen_auth), not the app's
        // cookie copied when that request fails
        assertTrue(CookieManager.getInstance().getCookie(".portal.example").contains("P00001=standin-web-cookie-"));
    }

    @Test
    public void wrongCodeLeavesTheUserOut() {
        LiteAccountActivity activity = open();
        EditText phone = activity.findViewById(R.id.et_phone);
        phone.setText("13800000000");
        activity.findViewById(R.id.tv_submit).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        String code = server.codeSentTo("13800000000");

        EditText codeInput = activity.findViewById(R.id.et_areacode);
        // Picks a code sure to differ from the one sent: 111111 if the server sent 000000, and
        // 000000 otherwise.
        codeInput.setText("000000".equals(code) ? "111111" : "000000");
        ShadowLooper.idleMainLooper();

        assertFalse(PassportManager.isLoggedIn());
        // The panel stays open for another try.
        assertFalse(activity.isFinishing());
        // the typed code is cleared for another try
        assertEquals("", codeInput.getText().toString());
    }

    @Test
    public void signInByPasswordOpensThePasswordPage() {
        LiteAccountActivity activity = open();
        // The left-hand switch on the SMS page changes to password sign-in.
        activity.findViewById(R.id.psdk_change_left_tv).performClick();
        ShadowLooper.idleMainLooper();

        // the password page with its other-ways row (it crashed on a plain view in that row's place)
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI");
        assertTrue(page != null && page.isAdded());
        // getView is non-null here because the fragment was checked as added.
        assertNotNull(page.getView().findViewById(R.id.et_pwd));
    }

    @Test
    public void passwordSignInWithoutNetworkLeavesTheButtonForAnotherTry() {
        LiteAccountActivity activity = open();
        activity.findViewById(R.id.psdk_change_left_tv).performClick();
        ShadowLooper.idleMainLooper();
        View page = activity.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("secret123");
        TextView login = page.findViewById(R.id.tv_login);
        // The login button is enabled once both phone and password are filled.
        assertTrue(login.isEnabled());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the tap.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        login.performClick();
        ShadowLooper.idleMainLooper();

        // offline the button can be tapped again
        assertTrue(login.isEnabled());
    }

    @Test
    public void closeEndsThePanel() {
        LiteAccountActivity activity = open();
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());

        // After finish, the kept controller runs the remaining lifecycle steps, and the pause step
        // is what records the "pause LiteAccountActivity" event.
        controller.pause().stop().destroy();
        assertTrue(TestPassportApp.events.contains("pause LiteAccountActivity"));
    }

    @Test
    public void backOnTheSmsPageClosesThePanel() {
        LiteAccountActivity activity = open();
        // Back on the first page, the SMS page, closes the whole panel instead of going back to an
        // earlier page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
