/*
 * Base WebView for the MRAID views. Every instance is built on the application context, turns
 * plugins off where the platform still supports plugin state, and installs a chrome client that
 * settles JavaScript alert, confirm, prompt and before-unload dialogs without showing them.
 * destroy detaches the view from its parent before releasing it.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    @Deprecated
    void setIsDestroyed(boolean isDestroyed){
        
    }
    /**
     * Both constructors pass the application context rather than the caller's, so the WebView's
     * context is never an Activity.
     */
    public BaseWebView(Context context, AttributeSet attr) {
        super(context.getApplicationContext(), attr);
        setPluginEnabled(false);
        setDisableJSChromeClient(this);
    }
    
    public BaseWebView(Context context) {
        super(context.getApplicationContext());
        setPluginEnabled(false);
        setDisableJSChromeClient(this);
    }

    /**
     * Removes the given view from its parent view group, if it has one.
     *
     * @param view The view to detach.
     */
    public void removeFromParent(View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected void setPluginEnabled(boolean enable) {

        // From JELLY_BEAN_MR2 on nothing is done, so enable is ignored there; only older API
        // levels set the plugin state to ON or OFF.
        if (VersionCode.currentApiLevel().isAtLeast(VersionCode.JELLY_BEAN_MR2)) {
            // DO NOTHING
        } else {
            if (enable) {
                getSettings().setPluginState(WebSettings.PluginState.ON);
            }
            else {
                getSettings().setPluginState(WebSettings.PluginState.OFF);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void destroy() {
        // Detaching first keeps the destroyed view out of its layout; removeFromParent does
        // nothing when there is no ViewGroup parent.
        removeFromParent(this);
        super.destroy();

    }

    public void setDisableJSChromeClient(WebView mView) {
        // Each JavaScript dialog handler logs the message, settles the result without showing a
        // dialog and returns true.
        mView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                Log.d("MctoMraid", message);
                // Confirming releases the page's alert() call at once.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,
                                            String message, final JsResult result) {
                Log.d("MctoMraid", message);
                // Confirming lets the page unload without asking the user.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                Log.d("MctoMraid", message);
                // Cancelling makes the page's confirm() call return false.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue, final JsPromptResult result) {
                Log.d("MctoMraid", message);
                // Cancelling makes the page's prompt() call return null, so defaultValue is never
                // used.
                result.cancel();
                return true;
            }
        });
    }
}
