/*
 * Singleton that implements LiteAccountCallback by forwarding every call to the host
 * implementation in the public static field instance, and otherwise falling back to built-in
 * behaviour. Each method checks instance again on every call, so a host can register or clear it
 * at any time and the next call follows the change. The fallbacks launch LiteSmsLoginUI, jump to
 * the SMS page, return the base SMS layout, or open the lite panel for the two post-hand-over
 * paths. Every other method returns false or null or does nothing.
 */
package app.login.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.login.lite.view.ViewHost;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.control.SwitchLoginListener;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.LiteSmsVerifyUI;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LiteAccountDelegate implements LiteAccountCallback {
    /**
     * Host implementation that every call is forwarded to. While it is null, each method uses its
     * default instead.
     */
    public static LiteAccountCallback instance;

    /**
     * The delegate itself is created when this holder class is first loaded, and the JVM
     * initialises a class only once. This holder is separate from the public instance field above,
     * which holds the host's implementation.
     */
    private static class InstanceHolder {
        private static LiteAccountCallback instance = new LiteAccountDelegate();
    }

    /**
     * Returns the delegate, not the host implementation. Callers always reach the forwarding
     * logic.
     */
    public static LiteAccountCallback getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the delegate.
     */
    private LiteAccountDelegate() {
    }

    @Override
    public void openSmsLoginUI(LiteAccountActivity activity) {
        if (instance != null) {
            instance.openSmsLoginUI(activity);
        } else {
            // Default path: launches the SMS login UI directly from the given activity.
            LiteSmsLoginUI.launch(activity);
        }
    }

    @Override
    public void openSmsLogin(LiteAccountActivity activity, View v, int index) {
        if (instance != null) {
            instance.openSmsLogin(activity, v, index);
        } else {
            // Default path: the activity itself switches to its SMS login page, and index is not
            // used.
            activity.jumpToSMSLoginPage();
        }
    }

    @Override
    public ThirdPartyInfo createThirdPartyInfo(LiteAccountActivity activity) {
        if (instance != null) {
            return instance.createThirdPartyInfo(activity);
        }
        // Without a host there is no third-party info, so callers must handle null here and in the
        // other null-returning methods.
        return null;
    }

    @Override
    public boolean canGoBack(LiteAccountActivity activity) {
        if (instance != null) {
            return instance.canGoBack(activity);
        }
        // Without a host, back navigation inside the lite flow is reported as unavailable.
        return false;
    }

    @Override
    public int getLayoutResId() {
        if (instance != null) {
            return instance.getLayoutResId();
        }
        // Default layout, the base SMS login layout from the SDK's UI resources.
        return R.layout.psdk_lite_login_sms_base;
    }

    @Override
    public void onRestoreState(LiteAccountActivity activity, Bundle savedInstanceState) {
        if (instance != null) {
            instance.onRestoreState(activity, savedInstanceState);
        }
    }

    @Override
    public boolean isEnabled() {
        if (instance != null) {
            return instance.isEnabled();
        }
        // Reports the hooks as disabled when no host is registered.
        return false;
    }

    @Override
    public void onLoginPageShow(LiteAccountActivity activity) {
        if (instance != null) {
            instance.onLoginPageShow(activity);
        }
    }

    @Override
    public boolean handleBackKey(int keyCode, Context context) {
        if (instance != null) {
            return instance.handleBackKey(keyCode, context);
        }
        // Reports the key as not consumed, so the caller's own handling runs.
        return false;
    }

    @Override
    public void bindThirdPartyLogin(LiteAccountActivity activity, View thirdLoginWay, ThirdPartyPresenter item, LiteSmsLoginUI liteSmsLoginUI) {
        if (instance != null) {
            instance.bindThirdPartyLogin(activity, thirdLoginWay, item, liteSmsLoginUI);
        }
    }

    @Override
    public ThirdPartyPresenter getThirdPartyLoginItem(ThirdPartyInfo thirdPartyInfo) {
        if (instance != null) {
            return instance.getThirdPartyLoginItem(thirdPartyInfo);
        }
        return null;
    }

    @Override
    public ViewHost createVerifyPhoneView(LiteAccountActivity activity, LiteVerifyPhoneUI verifyPhoneUI) {
        if (instance != null) {
            return instance.createVerifyPhoneView(activity, verifyPhoneUI);
        }
        return null;
    }

    @Override
    public void handleVerifyResult(LiteAccountActivity activity, int resultCode, String token, String bizToken) {
        if (instance != null) {
            instance.handleVerifyResult(activity, resultCode, token, bizToken);
        }
    }

    @Override
    public void onLoginResult(String login_response, SimpleCallback callback) {
        if (instance != null) {
            instance.onLoginResult(login_response, callback);
        }
    }

    @Override
    public boolean handleSmsVerify(boolean showPhoneView, LiteAccountActivity activity, LiteSmsVerifyUI liteSmsVerifyUI) {
        if (instance != null) {
            return instance.handleSmsVerify(showPhoneView, activity, liteSmsVerifyUI);
        }
        // Returns false without a host, which tells the caller that the SMS verify step was not
        // handled here.
        return false;
    }

    @Override
    public void showSmsVerify(LiteAccountActivity activity, int start_tag, LiteSmsVerifyUI liteSmsVerifyUI) {
        if (instance != null) {
            instance.showSmsVerify(activity, start_tag, liteSmsVerifyUI);
        }
    }

    @Override
    public void onActivityResult(PBActivity pbActivity, int action, int resultCode, Intent data) {
        if (instance != null) {
            instance.onActivityResult(pbActivity, action, resultCode, data);
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        if (instance != null) {
            instance.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (instance != null) {
            instance.onActivityPause(activity);
        }
    }

    /**
     * Forwards release to the host. The host reference itself is kept, and clearing instance is
     * left to whoever set it.
     */
    @Override
    public void release() {
        if (instance != null) {
            instance.release();
        }
    }

    @Override
    public SwitchLoginListener createLoginParams(PBActivity activity) {
        if (instance != null) {
            return instance.createLoginParams(activity);
        }
        return null;
    }

    @Override
    public LoginBridge resolveLoginStrategy(SwitchLoginListener params) {
        if (instance != null) {
            return instance.resolveLoginStrategy(params);
        }
        return null;
    }

    /**
     * Both post-hand-over paths share openLitePanel as their default.
     */
    @Override
    public void showLogin(PBActivity activity) {
        if (instance != null) {
            instance.showLogin(activity);
        } else {
            openLitePanel(activity);
        }
    }

    @Override
    public void showOtherLogin(Activity activity) {
        if (instance != null) {
            instance.showOtherLogin(activity);
        } else {
            openLitePanel(activity);
        }
    }

    /**
     * Without a host both open the lite sign-in panel, past the hand-over check that led here
     * ("skipInterflow"), so it is not offered again.
     */
    private static void openLitePanel(Activity activity) {
        // Starts a fresh LiteAccountActivity from the calling activity.
        Intent intent = new Intent(activity, LiteAccountActivity.class);
        // InterflowInterceptor checks this extra before anything else and reports false when it is
        // set, so the reopened panel does not try the hand-over again.
        intent.putExtra("skipInterflow", true);
        intent.putExtra("actionid", 1);
        activity.startActivity(intent);
    }
}
