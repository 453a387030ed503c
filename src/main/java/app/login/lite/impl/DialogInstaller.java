/*
 * Installs the login UI hooks. It sets PassportLoginUiImpl as LiteAccountDelegate's instance. It
 * also gives PassportManager a logout listener that shows sign-in failure and message dialogs.
 * Calling install again replaces both hooks with fresh objects.
 */
package app.login.lite.impl;

import android.app.Activity;
import android.content.DialogInterface;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.dialog.MsgDialogActivity;

import app.login.lite.LiteAccountDelegate;

import com.iqiyi.passportsdk.utils.UiCallback;
import com.iqiyi.psdk.base.PassportManager;

import ui.dialog.DialogHelper;

public class DialogInstaller{
    public static void install() {
        LiteAccountDelegate.instance = new PassportLoginUiImpl();
        // Only showDialog receives the caller's activity; the two message variants pass null as
        // the activity to the dialog activities' show methods.
        PassportManager.logoutListener = new UiCallback() {

            @Override
            public void showDialog(Activity activity, String content, DialogInterface.OnDismissListener listener) {
                // The dismiss listener is passed through, so the caller learns when the failure
                // dialog closes.
                DialogHelper.showSignInFailedDialogAndTrack(activity, content, listener);
            }

            @Override
            public void showMessageWithTitle(String title, String msg) {
                GuideReLoginActivity.show(null, title, msg);
            }

            @Override
            public void showMessage(String msg) {
                MsgDialogActivity.show(null, msg);
            }

        };
    }
}
