/*
 * Receives login requests from external apps and decides, from the calling package, whether to
 * forward them to PhoneAccountActivity. readFromIntent gates everything. Game requests get one
 * extra round: the caller's signature is verified with the server, then the check runs again with
 * alreadyVerified set, which always ends in forwarding or TOKEN_FAILED.
 */
package org.velreren.android.video.ui.account.interflow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.interflowsdk.util.CallerVerifier;
import com.iqiyi.passportsdk.interflowsdk.InterflowHelper;
import com.iqiyi.passportsdk.interflowsdk.sign.PackageSignUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * Pass-through screen with no UI of its own. It finishes once the caller is decided, forwards accepted
 * callers to PhoneAccountActivity with all their extras, and answers others with TOKEN_FAILED.
 */
public class InterflowTransferActivity extends AccountBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If the intent cannot be read into the login session, the screen simply finishes.
        if (LoginUISession.getInstance().readFromIntent(intent)) {
            String biz = PBUtils.getStringExtra(intent, "EXTRA_INTERFLOW_BIZ");
            if ("BIZ_GAME".equals(biz)) {
                // This path returns without finishing here because verification may still be
                // pending; checkCallerForGame finishes the screen itself.
                checkCallerForGame(intent, false);
                return;
            } else {
                checkCaller(intent);
            }
        }
        finish(0, 0);
    }

    private void checkCaller(Intent intent) {
        String callingPackage = CallerUtils.getCallingPackage(this);
        PassportLogger.log("InterflowTransferActivity", "callingPackage:" + callingPackage);
        // An empty calling package is treated as untrusted.
        if (!TextUtils.isEmpty(callingPackage) && CallerVerifier.isTrustedCaller(this, callingPackage)) {
            Intent i = new Intent(this, PhoneAccountActivity.class);
            i.putExtras(intent);
            startActivity(i);
        } else {
            // Tells the caller that no token will be provided.
            InterflowHelper.sendInterflowToken(this, "TOKEN_FAILED");
        }
    }

    private void checkCallerForGame(final Intent intent, boolean alreadyVerified) {
        String callingPackage = CallerUtils.getCallingPackage(this);
        PassportLogger.log("InterflowTransferActivity", "checkCallerForGame:" + callingPackage);
        if (!TextUtils.isEmpty(callingPackage) && CallerVerifier.isTrustedCaller(this, callingPackage)) {
            Intent i = new Intent(this, PhoneAccountActivity.class);
            i.putExtras(intent);
            startActivity(i);
            finish(0, 0);
        } else if (alreadyVerified) {
            InterflowHelper.sendInterflowToken(this, "TOKEN_FAILED");
            finish(0, 0);
        } else {
            // verify the caller's signature with the server once, then check again
            String packageSign = PackageSignUtils.computeSign(PassportManager.getAppContext(), callingPackage);
            showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            final String finalCallingPackage = callingPackage;
            final String finalPackageSign = packageSign;
            InterflowHelper.verifyGameSign(finalCallingPackage, finalPackageSign, new SimpleCallback() {
                @Override
                public void onSuccess() {
                    // The signature is cached before the recheck.
                    PackageSignUtils.cacheSign(finalCallingPackage, finalPackageSign);
                    dismissLoadingBar();
                    checkCallerForGame(intent, true);
                }

                @Override
                public void onFailed(String code, String msg) {
                    dismissLoadingBar();
                    // Failure and network errors also lead to a recheck with alreadyVerified true,
                    // so the screen still reaches a final answer and finishes.
                    checkCallerForGame(intent, true);
                }

                @Override
                public void onNetworkError() {
                    dismissLoadingBar();
                    checkCallerForGame(intent, true);
                }
            });
        }
    }
}
