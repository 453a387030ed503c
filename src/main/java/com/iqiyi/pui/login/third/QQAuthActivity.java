/*
 * Runs a QQ login through the Tencent SDK as soon as the activity is created and hands the outcome
 * to the shared LoginCallbackHolder callback. onCreate calls startLogin, which builds the Tencent
 * instance and starts login with a LoginListener. The SDK's result comes back through
 * onActivityResult, which routes it to that same listener. Each listener branch gives the holder's
 * callback either a Bundle or null, clears that callback so no later branch can call it again,
 * releases the SDK resources and finishes the activity.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PsdkConfigManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 完成qq登录鉴权的activity
 */

public class QQAuthActivity extends Activity {
    /**
     * Created in startLogin. The listener branches call releaseResource on it, so they rely on
     * startLogin having run first.
     */
    private Tencent tencent;
    /**
     * Kept as a field because onActivityResult must pass on the same listener that login was
     * started with.
     */
    private LoginListener listener;

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward Tencent login results to the listener
        if (requestCode == 11101 || requestCode == 10102) {
            // Only results with one of these two request codes go to the listener. The superclass
            // call below still receives every result.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login starts on every creation, so a recreated activity begins a fresh login with a new
        // Tencent instance and a new listener.
        startLogin();
    }

    /**
     * 去qq登录
     */
    public void startLogin() {
        // The app id comes from the passport SDK config, and the application context is passed
        // rather than the activity.
        tencent = Tencent.createInstance(PsdkConfigManager.getInstance().getSdkConfig().qqAppId, getApplicationContext());
        listener = new LoginListener();
        // Requests the "all" scope. The outcome arrives later through onActivityResult, not from
        // this call.
        tencent.login(this, "all", listener);
    }

    private class LoginListener implements IUiListener {

        @Override
        public void onCancel() {
            PassportLogger.log("QQAuthActivity: ", "onCancel is : error");
            // Both the holder and its callback are null-checked, so with no caller waiting only
            // the release and finish happen. Cancel, error and a non-JSON reply all report null,
            // so the caller cannot tell them apart.
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            QQAuthActivity.this.finish();
        }

        @Override
        public void onComplete(Object response) {
            // A response that is not a JSONObject is handled as a failure, with the same steps as
            // onCancel.
            if (!(response instanceof JSONObject)) {
                PassportLogger.log("QQAuthActivity: ", "onComplete  error, response is not jsonObject");
                if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                    LoginCallbackHolder.getInstance().callback.onResult(null);
                    LoginCallbackHolder.getInstance().callback = null;
                }
                tencent.releaseResource();
                QQAuthActivity.this.finish();
                return;
            }
            JSONObject obj = (JSONObject) response;
            PassportLogger.log("QQAuthActivity: ", "onComplete is : success");
            Bundle bundle = new Bundle();
            // The openid is stored under the key "uid". optString gives an empty string for a
            // missing key, so the bundle always holds all three keys, and expires_in stays a
            // string.
            bundle.putString("uid", obj.optString("openid"));
            bundle.putString("access_token", obj.optString("access_token"));
            bundle.putString("expires_in", obj.optString("expires_in"));
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(bundle);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            QQAuthActivity.this.finish();
        }

        @Override
        public void onError(UiError e) {
            // UiError may be null, and only its message is logged. The caller gets just null
            // either way.
            if (e != null) {
                PassportLogger.log("QQAuthActivity: ", "onError is : " + e.errorMessage);
            } else {
                PassportLogger.log("QQAuthActivity: ", "onError is");
            }
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            QQAuthActivity.this.finish();
        }
    }
}
