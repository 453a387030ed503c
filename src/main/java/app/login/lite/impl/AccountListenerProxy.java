/*
 * Gives the app one shared AccountListener that can be handed out before any real implementation
 * exists. Each method reads the static delegate field at call time, so assigning, replacing or
 * clearing it changes behaviour from the next call onward. Without a delegate, void calls are
 * dropped and boolean queries return false. No instance state is kept; the only shared state is
 * the static delegate field.
 */
package app.login.lite.impl;

import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.auth.SimpleCallback;

import com.iqiyi.passportsdk.request.ResponseCallback;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

// Forwards every call to the installed delegate; does nothing when none is set.
public class AccountListenerProxy implements AccountListener {

    /**
     * Private, so the Holder instance returned by getInstance is the only one.
     */
    private AccountListenerProxy() {

    }

    /**
     * Holder is initialized on first use of getInstance, and JVM class initialization creates the
     * instance exactly once, even under concurrent first calls.
     */
    private static class Holder {
        private static AccountListenerProxy instance = new AccountListenerProxy();
    }

    /**
     * Public and static, so any code can install or clear the target; null makes every forwarded
     * call a no-op.
     */
    public static AccountListener delegate;

    public static AccountListenerProxy getInstance() {
        return Holder.instance;
    }

    @Override
    public void setLoginEnabled(boolean loginEnabled) {
        if (delegate != null) {
            delegate.setLoginEnabled(loginEnabled);
        }
    }

    @Override
    public void hideLiteAccount(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.hideLiteAccount(activity);
        }
    }

    @Override
    public void resetLiteAccount(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.resetLiteAccount(activity);
        }
    }

    /**
     * With no delegate every boolean query reports false, so callers see "not busy, not logged in,
     * unsupported, not visible".
     */
    @Override
    public boolean isBusy() {
        if (delegate != null) {
            return delegate.isBusy();
        }
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        if (delegate != null) {
            return delegate.isLoggedIn();
        }
        return false;
    }

    @Override
    public boolean isSupported() {
        if (delegate != null) {
            return delegate.isSupported();
        }
        return false;
    }

    @Override
    public boolean isVisible() {
        if (delegate != null) {
            return delegate.isVisible();
        }
        return false;
    }

    /**
     * When no delegate is set, errorCallback is never invoked, so a caller waiting on it gets no
     * response.
     */
    @Override
    public void requestVerify(String authCookie, String netMode, String inputNumber, ResponseCallback<Void> errorCallback) {
        if (delegate != null) {
            delegate.requestVerify(authCookie, netMode, inputNumber, errorCallback);
        }
    }

    @Override
    public void showPageDetail(PUIPageActivity activity, String title, String pageKey) {
        if (delegate != null) {
            delegate.showPageDetail(activity, title, pageKey);
        }
    }

    /**
     * As with the other callback methods, actionCallback is dropped rather than called when no
     * delegate is present.
     */
    @Override
    public void onAuthResult(boolean success, String authCookie, String netMode, String token, ExtendedCallback actionCallback) {
        if (delegate != null) {
            delegate.onAuthResult(success, authCookie, netMode, token, actionCallback);
        }
    }


    @Override
    public void showPage(PUIPageActivity activity) {
        if (delegate != null) {
            delegate.showPage(activity);
        }
    }

    @Override
    public void showMessage(String message, SimpleCallback callback) {
        if (delegate != null) {
            delegate.showMessage(message, callback);
        }
    }


    @Override
    public void openAccountPage(AccountBaseActivity base, String title, String hintMsg) {
        if (delegate != null) {
            delegate.openAccountPage(base, title, hintMsg);
        }
    }

    /**
     * Returns false without a delegate, so the key press is reported as unhandled.
     */
    @Override
    public boolean handleKey(PBActivity activity, int keyCode, String msg) {
        if (delegate != null) {
            return delegate.handleKey(activity, keyCode, msg);
        }
        return false;
    }

    /**
     * Without a delegate the login result and its callback go nowhere.
     */
    @Override
    public void notifyLoginResult(int resultCode, String msg, String token, String authCode, ResponseCallback<Void> callback) {
        if (delegate != null) {
            delegate.notifyLoginResult(resultCode, msg, token, authCode, callback);
        }
    }

    @Override
    public void openLiteAccount(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.openLiteAccount(activity);
        }
    }

}
