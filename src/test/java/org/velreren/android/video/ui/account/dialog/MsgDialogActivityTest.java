/*
 * Opens MsgDialogActivity through its static show method, as the SDK's UI callback does, with
 * server message bodies in JSON and a signed-in user. The nested biz_sub_id picks the handling.
 * With 177 a plain message dialog appears and confirm closes the screen while the user stays
 * signed in. With 156 an OfflineDialog fragment appears, the user is signed out, and its link
 * button passes the URL to the app. An empty body starts nothing, and an unknown sub id shows no
 * OfflineDialog, keeps the user signed in and closes the screen.
 */
package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.pui.dialog.OfflineDialog;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The server's message pushed to a signed-in user opens as a dialog screen. */
@RunWith(HostRunner.class)
public class MsgDialogActivityTest {

    @Before
    public void signIn() {
        TestPassportApp.init();
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        response.uname = "reader";
        response.phone = "138****0000";
        user.setLoginResponse(response);
        // The full number is set apart from the masked phone in the response, so the check after
        // sign-out can tell which one is kept.
        user.setUserPhoneNum("13800000000");
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);
    }

    private MsgDialogActivity open(String body) {
        // the app opens it through the SDK's UI callback: MsgDialogActivity.show(null, body)
        MsgDialogActivity.show(null, body);
        // show gets null instead of an activity, so the intent is started from the application and
        // read from its shadow.
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        MsgDialogActivity activity = Robolectric.buildActivity(MsgDialogActivity.class, started).setup().get();
        // Lets the dialog that is posted during setup appear before the caller looks for it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void mainDeviceChangeShowsTheMessageAndConfirmCloses() {
        // The message text sits two levels down, in biz_params.biz_params.msg, next to the sub id.
        MsgDialogActivity activity = open(
                "{\"biz_params\":{\"biz_sub_id\":177,\"biz_params\":{\"msg\":\"Your main device is now another phone\"}}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's views come from the base UI resources, not the account module's.
        TextView message = dialog.findViewById(com.iqiyi.psdk.baseui.R.id.message);
        assertEquals("Your main device is now another phone", message.getText().toString());
        assertFalse(activity.isFinishing());

        Button confirm = dialog.findViewById(com.iqiyi.psdk.baseui.R.id.confirm_btn);
        confirm.performClick();
        // Confirm finishes the screen at once, with no looper idle.
        assertTrue(activity.isFinishing());
        // the user stays signed in
        assertTrue(PassportManager.isLoggedIn());
    }

    @Test
    public void offlineNoticeSignsTheUserOutAndShowsWhy() {
        // Sub id 156 also carries a highlight, a sub message, a link URL and a message type.
        MsgDialogActivity activity = open("{\"biz_params\":{\"biz_sub_id\":156,\"biz_params\":{"
                + "\"msg\":\"This device was taken offline by your main device\",\"msg_highlight\":\"main device\","
                + "\"sub_msg\":\"Get VIP\",\"link_url\":\"http://localhost/vip\",\"msg_type\":1}}}");
        // The notice is a fragment looked up by its "OfflineDialog" tag, not a plain Dialog.
        OfflineDialog dialog = (OfflineDialog) activity.getSupportFragmentManager().findFragmentByTag("OfflineDialog");
        assertNotNull(dialog);
        TextView text = dialog.getView().findViewById(org.velreren.android.video.ui.account.R.id.tv_text);
        assertEquals("This device was taken offline by your main device", text.getText().toString());

        // showing the notice signs the user out; the app is told and its state store cleared
        assertFalse(PassportManager.isLoggedIn());
        // The user object survives the sign-out: only its status changes, and the phone number
        // stays.
        assertEquals(UserInfo.USER_STATUS.LOGOUT, PassportManager.getCurrentUserInfo().getUserStatus());
        assertEquals("13800000000", PassportManager.getCurrentUserInfo().getUserPhoneNum());
        assertTrue(TestPassportApp.events.contains("logout"));
        assertTrue(TestPassportApp.events.contains("clearLocalInfo"));

        // its link button asks the app to open the page, and the screen closes with the notice
        dialog.getView().findViewById(org.velreren.android.video.ui.account.R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one action reaches the app, carrying the link under "url".
        assertEquals(1, TestPassportApp.actions.size());
        assertEquals("http://localhost/vip", TestPassportApp.actions.get(0).getString("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyOrUnknownMessageShowsNothing() {
        // An empty body is dropped before any screen starts.
        MsgDialogActivity.show(null, "");
        assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Sub id 1 is not handled: no OfflineDialog is shown, and the sign-in is not touched.
        MsgDialogActivity activity = open("{\"biz_params\":{\"biz_sub_id\":1,\"biz_params\":{\"msg\":\"x\"}}}");
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("OfflineDialog"));
        assertTrue(PassportManager.isLoggedIn());
    }

    @Test
    public void anUnknownMessageClosesItsScreen() {
        // Same body as above; here the check is that the screen does not stay open empty.
        MsgDialogActivity activity = open("{\"biz_params\":{\"biz_sub_id\":1,\"biz_params\":{\"msg\":\"x\"}}}");
        assertTrue(activity.isFinishing());
    }
}
