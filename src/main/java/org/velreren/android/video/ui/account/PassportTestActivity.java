/*
 * A test screen for the passport login SDK. onCreate inflates the layout, builds a five-entry grid
 * of test actions and binds the top button to the current login state. A UserTracker created in
 * onCreate rebinds that button whenever the current user changes, and onDestroy stops it.
 * updateUserInfo registers a PassportManager listener: on success it silently renews the auth
 * cookie, and on failure it opens GuideReLoginActivity with the returned code and message. Startup
 * also requests a fingerprint and starts an interflow silent login without a callback.
 */
package org.velreren.android.video.ui.account;

import app.login.lite.keyboard.AccountUiHelper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.interflowsdk.InterflowSdk;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.video.module.event.passport.UserTracker;

public class PassportTestActivity extends Activity {
    private Button bt_login;
    private GridView gv_main;
    private UserTracker userTracker;

    private void initView() {
        bt_login = (Button) findViewById(R.id.bt_login);
        gv_main = (GridView) findViewById(R.id.gv_main);
        // The label order is matched by position in the click switch below: positions 0 to 4 map
        // to the cases in the same order, so inserting or reordering a label means renumbering the
        // cases.
        gv_main.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[]{
                "换肤", "账号与安全页", "最近的passport接口log", "wiki", "退登"
        }));
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        // Opens the account screen with the arguments -2, false, -1; the
                        // logged-out button in updateUI uses 1 instead of -2.
                        AccountUiHelper.toAccountActivity(getActivity(), -2, false, -1);
                        break;
                    case 2:
                        Intent intent = new Intent();
                        // The log viewer is named by a class-name string rather than a class
                        // reference, so a renamed or absent activity fails only when this item is
                        // tapped; this class's full name is passed as the "text" extra.
                        intent.setClassName(getPackageName(), "org.velreren.android.video.activitys.SearchLogActivity");
                        intent.putExtra("text", PassportTestActivity.class.getName());
                        startActivity(intent);
                        break;
                    case 3:
                        String clipText = "Demo demo";
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, clipText));
                        ToastHelper.showToast(getActivity(), new StringBuilder().append("已复制:").append(clipText).toString());
                        break;
                    case 4:
                        PassportManager.logout();
                        break;
                }
            }
        });
    }

    /**
     * Returns this, so the anonymous listeners and callbacks can reach the activity without the
     * PassportTestActivity.this form.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Sends the stored cookie through requestSilently. Only failure has a visible effect, opening
     * the re-login guide with the message and code; success and network errors do nothing.
     */
    private void renewAuthcookie() {
        PassportManager.requestSilently(UserInfoHelper.getCookie(), new SimpleCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String msg) {
                GuideReLoginActivity.show(getActivity(), msg, code);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * The label and click action come from PassportManager.isLoggedIn(), not from currentUser,
     * which is used only as the dialog text. Each call replaces the button's listener, so the
     * dialog always shows the user from the latest call.
     */
    private void updateUI(final UserInfo currentUser) {
        if (PassportManager.isLoggedIn()) {
            bt_login.setText("查看用户信息");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog.showMessage(getActivity(), currentUser.toString(), null, "");
                }
            });
        } else {
            bt_login.setText("未登录");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountUiHelper.toAccountActivity(getActivity(), 1, false, -1);
                }
            });
        }
    }

    private void updateUserInfo() {
        // Success chains into renewAuthcookie, so a successful update is followed by a second,
        // silent cookie request; failure takes the same re-login path as that request.
        PassportManager.setListener(new SimpleCallback() {
            @Override
            public void onSuccess() {
                renewAuthcookie();
            }

            @Override
            public void onFailed(String code, String msg) {
                GuideReLoginActivity.show(getActivity(), msg, code);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);
        setContentView(R.layout.psdk_activity_test_passport);
        initView();
        // Created after initView so that bt_login already exists when a user-change callback calls
        // updateUI.
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo currentUser, UserInfo oldUser) {
                updateUI(currentUser);
            }
        };
        // Binds the button once at startup, since the tracker callback only runs when the user
        // changes.
        updateUI(PassportManager.getCurrentUserInfo());
        updateUserInfo();
        FingerPrintHelper.requestFingerPrint();
        InterflowSdk.silentLoginWithoutCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker so that user changes after destruction no longer call updateUI on this
        // activity.
        userTracker.stopTracking();
    }


}
