/*
 * Shows a bottom-sheet screen that offers a one-tap login using the account from another installed
 * app, falling back to the regular login flow. Each onResume binds the user-info service, and the
 * weakly held callback fills in the name and avatar. It also wires the main button either to fetch
 * a token directly (already logged in) or to launch the other app's login with a freshly generated
 * key. That app returns through onNewIntent with an encrypted token, which is decrypted with the
 * stored key and exchanged by tokenLogin. Static helpers open the screen, copying the caller's
 * extras.
 */
package org.velreren.android.video.ui.account.interflow;

import app.ui.dialog.ViewThemer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.interflowsdk.utils.InterflowCrypto;
import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.email.PDV;

import app.login.lite.LiteAccountDelegate;
import com.iqiyi.passportsdk.interflowsdk.InterflowSdk;
import com.iqiyi.passportsdk.interflowsdk.callback.IqiyiUserInfoCallback;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.passportsdk.interflow.api.InterflowLogin;

public class InterflowActivity extends PBActivity {
    public static final String PAG_TAG = "InterflowActivity";
    private PDV logoView;
    private TextView tv_interflow_name;
    private TextView tv_btn1;
    /**
     * Zero means no external login has been launched yet. toIqiyiLogin sets it from generateKey,
     * onSaveInstanceState saves it and onCreate restores it, so onNewIntent can still decrypt the
     * returned token after the activity is recreated.
     */
    private long iqiyiLoginKey;
    public static final String KEY_SKIPINTERFLOW = "skipInterflow";
    public static final String TOKEN_FAILED = "TOKEN_FAILED";
    /**
     * Extra that, when 1 (set by startFromOWV), makes otherLogin just close this screen without
     * opening any other login UI.
     */
    public static final String OTHER_LOGIN_FINISH = "otherLoginFinish";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);
        // Tags the shared login session with this page as its source before the view is built.
        UserSession.getInstance().setLoginSource(PAG_TAG);
        if (savedInstanceState != null) {
            // Only a recreated activity restores the key; on first launch it stays 0, so
            // onNewIntent ignores tokens until a login is started.
            iqiyiLoginKey = savedInstanceState.getLong("iqiyiLoginKey");
        }
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only records the back press; the default handling below still runs and closes the
            // screen.
            AltPingbackSender.sendPassportAct("psprt_back", getRpage());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Routes every close, including the cancel button and the success path, through the base
        // class's two-argument finish with 0 and 0.
        super.finish(0, 0);
    }

    /**
     * Static and holding only a weak reference, so the bound service callback cannot keep a
     * destroyed activity alive; results arriving after the activity is gone are dropped.
     */
    private static class WeakGetIqiyiUserInfoCallback implements IqiyiUserInfoCallback {
        private WeakReference<InterflowActivity> activity;

        public WeakGetIqiyiUserInfoCallback(InterflowActivity activity) {
            this.activity = new WeakReference<InterflowActivity>(activity);
        }

        @Override
        public void onFail() {
            PassportLog.logDebug(PAG_TAG, "getIqiyiLoginInfo onFail");
            InterflowActivity activity = this.activity.get();
            if (activity != null) {
                activity.initIqiyiLoginInfo(false, null, null);
            }
        }

        @Override
        public void onGetIqiyiUserInfo(Bundle bundle) {
            PassportLog.logDebug(PAG_TAG, "onGetIqiyiUserInfo success");
            // A missing boolean reads as false, so an incomplete bundle is handled as logged out.
            boolean isLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
            String name = bundle.getString("KEY_INFO_UNAME");
            String iconUrl = bundle.getString("KEY_INFO_UICON");
            InterflowActivity activity = this.activity.get();
            if (activity != null) {
                activity.initIqiyiLoginInfo(isLogin, name, iconUrl);
            }
        }
    }

    /**
     * Called from onResume, so the account info is fetched again whenever the screen returns to
     * the front, for example after coming back from the other app's login.
     */
    private void getIqiyiLoginInfo() {
        PassportLog.logDebug(PAG_TAG, "try to getIqiyiLoginInfo");
        InterflowSdk.bindUserInfoService(new WeakGetIqiyiUserInfoCallback(this));
    }

    /**
     * Replaces the main button's listener on every call: if logged in, it requests a token
     * directly; otherwise it launches the other app's login screen.
     */
    private void initIqiyiLoginInfo(boolean isLogin, String name, String iconUrl) {
        if (isLogin) {
            // A blank URL leaves whatever image the view already shows.
            if (!PBUtils.isBlank(iconUrl)) {
                logoView.setImageURI(iconUrl);
            }
            tv_interflow_name.setVisibility(View.VISIBLE);
            tv_interflow_name.setText(name);
            tv_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendPassportAct("sso_login_btn", getRpage());
                    getInterflowToken();
                }
            });
        } else {
            logoView.setImageResource(R.drawable.psdk_icon_interflow);
            tv_interflow_name.setVisibility(View.GONE);
            tv_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendPassportAct("sso_login_btn", getRpage());
                    toIqiyiLogin();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // a key is only set once toIqiyiLogin has been started
        if (iqiyiLoginKey > 0) {
            // A missing object or an empty token is ignored silently, leaving the screen as it
            // was.
            InterflowObj obj = (InterflowObj) PBUtils.getParcelableExtra(intent, "EXTRA_INTERFLOW_OBJ");
            if (obj != null && !TextUtils.isEmpty(obj.interflowToken)) {
                String tokenStr = InterflowCrypto.decryptToken(obj.interflowToken, iqiyiLoginKey);
                // A decrypted value equal to TOKEN_FAILED means no usable token, so it falls back
                // to otherLogin, which also closes this screen.
                if (TOKEN_FAILED.equals(tokenStr)) {
                    PassportLog.logDebug(PAG_TAG, "InterflowTransferActivity.TOKEN_FAILED");
                    otherLogin();
                } else {
                    // The loading bar shown here is dismissed by whichever tokenLogin callback
                    // fires.
                    showLoginLoadingBar(getString(R.string.psdk_loading_wait));
                    tokenLogin(tokenStr);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIqiyiLoginInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the key is what lets onNewIntent decrypt a token that arrives after the
        // process or activity was recreated.
        outState.putLong("iqiyiLoginKey", iqiyiLoginKey);
    }

    private void initView() {
        setContentView(R.layout.psdk_interflow);
        // Window attributes are adjusted after setContentView so the layout is already attached to
        // the window.
        setDimAmount();
        tv_interflow_name = (TextView) findViewById(R.id.tv_interflow_name);
        tv_btn1 = (TextView) findViewById(R.id.tv_btn1);
        logoView = (PDV) findViewById(R.id.iv_icon_logo);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherLogin();
            }
        });
        ViewThemer.applyToActivity(this);
    }

    private void otherLogin() {
        // Decision order: OTHER_LOGIN_FINISH == 1 skips any UI; otherwise "otherLogin" == 1 shows
        // the other-login screen and any other value shows the normal login. For example, with
        // extras {otherLogin=1}, showOtherLogin runs, then finish().
        if (PBUtils.getIntExtra(getIntent(), OTHER_LOGIN_FINISH, 0) != 1) {
            if (PBUtils.getIntExtra(getIntent(), "otherLogin", 0) == 1) {
                LiteAccountDelegate.getInstance().showOtherLogin((Activity) InterflowActivity.this);
            } else {
                LiteAccountDelegate.getInstance().showLogin(InterflowActivity.this);
            }
        }
        finish();
    }

    private void getInterflowToken() {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // The loading bar is dismissed on failure here; on success, tokenLogin's callbacks take
        // over dismissing it.
        InterflowSdk.bindAndRegisterCallback(new InterflowTokenCallback() {
            @Override
            public void onGetInterflowToken(String interflowToken) {
                tokenLogin(interflowToken);
            }

            @Override
            public void onFail() {
                dismissLoadingBar();
                ToastHelper.showToast(InterflowActivity.this, getString(R.string.psdk_auth_err));
            }
        });
    }

    private void tokenLogin(String token) {
        // Every outcome dismisses the loading bar; only success closes the screen.
        InterflowLogin.loginByAuth(token, new SimpleCallback() {
            @Override
            public void onFailed(String code, String msg) {
                dismissLoadingBar();
                ToastHelper.showToast(InterflowActivity.this, R.string.psdk_login_failure);
            }

            @Override
            public void onSuccess() {
                AltPingbackSender.sendAct("sso_login_ok");
                dismissLoadingBar();
                ToastHelper.showToast(InterflowActivity.this, R.string.psdk_login_success);
                // The screen closes first, then a local broadcast tells in-process listeners that
                // login succeeded, and the last login way is recorded.
                finish();
                Intent intent = new Intent("BRORDCAST_INTERFLOW_LOGIN_SUCCESS");
                LocalBroadcastManager.getInstance(InterflowActivity.this).sendBroadcast(intent);
                LoginPrefs.setLastLoginWay("login_last_by_auth");
            }

            @Override
            public void onNetworkError() {
                dismissLoadingBar();
                ToastHelper.showToast(InterflowActivity.this, R.string.psdk_net_err);
            }
        });
    }

    private void setDimAmount() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom at full width over a transparent background, so it
        // appears as a sheet.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Reads the attributes again and applies a light 0.2 dim behind the sheet; the decor
        // padding is removed so the sheet reaches the screen edges.
        params = window.getAttributes();
        params.dimAmount = 0.2f;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }

    private void toIqiyiLoginForGame() {
        // A new key for each launch; the value stored here is the one onNewIntent uses to decrypt
        // the result.
        iqiyiLoginKey = InterflowCrypto.generateKey();
        InterflowSdk.startGameLogin(InterflowActivity.this, iqiyiLoginKey, "");
    }

    private void toIqiyiLogin() {
        iqiyiLoginKey = InterflowCrypto.generateKey();
        // Any exception while launching the other app's login falls back to otherLogin instead of
        // leaving the screen stuck.
        try {
            InterflowSdk.startLoginActivity(InterflowActivity.this, iqiyiLoginKey);
        } catch (Exception e) {
            PassportLog.logDebug(PAG_TAG, "iqiyi version < 9.6.5");
            otherLogin();
        }
    }

    @Override
    public String getRpage() {
        return "sso_login";
    }

    public static void silentLogin(final Activity activity) {
        silentLogin(activity, true);
    }

    public interface IInterceptor {
        void onResult(boolean intercept);
    }

    /**
     * A null activity is only logged. The login flag is passed through unchanged; on success this
     * screen opens over the given activity, and on failure only a debug log is written.
     */
    public static void silentLogin(final Activity activity, final boolean login) {
        if (activity == null) {
            PassportLog.logDebug(PAG_TAG, "silentLogin activity null");
            return;
        }
        InterflowSdk.silentLoginInternal(activity, login, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                InterflowActivity.start(activity);
            }

            @Override
            public void onFailed(Object o) {
                PassportLog.logDebug(PAG_TAG, String.valueOf(o));
            }
        });
    }

    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, InterflowActivity.class);
        // Copying the caller's extras is how flags such as "otherLogin" reach otherLogin here.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        activity.startActivity(intent);
    }

    public static void startFromOWV(PBActivity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, InterflowActivity.class);
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        // Marks the launch so that otherLogin only closes this screen instead of opening another
        // login UI.
        intent.putExtra(OTHER_LOGIN_FINISH, 1);
        activity.startActivity(intent);
    }

}
