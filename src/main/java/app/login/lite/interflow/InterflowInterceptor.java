/*
 * Decides whether a sign-in request should be handed to a running partner app instead of this
 * app's own login, and reports the decision to an InterflowActivity.IInterceptor. Most branches
 * finish synchronously and end in onResult(false). When the request qualifies, the method binds
 * the partner's user-info service, and the answer then arrives later through that callback. The
 * callback may also start InterflowActivity and finish the calling activity.
 */
package app.login.lite.interflow;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.interflowsdk.InterflowConstants;
import com.iqiyi.passportsdk.interflowsdk.InterflowSdk;
import com.iqiyi.passportsdk.interflowsdk.callback.IqiyiUserInfoCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;

public class InterflowInterceptor {
    /**
     * The interceptor hears exactly one result on each path: false synchronously, or the value
     * from the service callback later. Callers must not assume the decision is known when this
     * method returns.
     */
    public static void intercept(final PBActivity activity, final InterflowActivity.IInterceptor interceptor) {
        boolean interceptOuter;
        // If this app is itself the partner app, there is nothing to hand over.
        if (!InterflowSdk.isQiyiApp(activity)) {
            // The skip flag, set by LiteAccountDelegate when reopening the panel, or an existing
            // login ends the check at once.
            if (PBUtils.getBooleanExtra(activity.getIntent(), "skipInterflow", false)
                    || PassportManager.isLoggedIn()) {
                interceptOuter = false;
                PassportLog.logDebug("InterflowActivity", "skip or login");
            } else {
                // Stays true only on the branch that binds the service, which keeps the fallback
                // at the end from reporting a second result.
                interceptOuter = true;
                int actionId = PBUtils.getIntExtra(activity.getIntent(), "actionid", 1);
                // Only these action ids qualify. Any other id, including a missing one (which
                // defaults to 1 and therefore qualifies), is handled as shown.
                if (actionId == 1 || actionId == 7 || actionId == 17 || actionId == 30) {
                    // The service is only bound while the partner app's process is already
                    // running. Otherwise the request falls through to false.
                    if (PBUtils.isProcessRunning(PassportManager.getAppContext(), InterflowConstants.qiyiPackage)) {
                        InterflowSdk.bindUserInfoService(new IqiyiUserInfoCallback() {
                            @Override
                            public void onGetIqiyiUserInfo(Bundle result) {
                                boolean isiqiyiLogin = result.getBoolean("KEY_INFO_ISLOGIN");
                                boolean next = true;
                                PassportLog.logFormatted("InterflowActivity", "isiqiyiLogin:%s", isiqiyiLogin);
                                // A hand-over needs the partner app to be logged in and interflow
                                // support for this activity, and every other case sets next to
                                // false.
                                if (isiqiyiLogin && InterflowSdk.isInterflowSupported(activity)) {
                                    String latestUserId = UserPrefs.getLatestLoginUserId();
                                    PassportLog.logFormatted("InterflowActivity", "latestUserId:%s", latestUserId);
                                    // Without a previously logged-in user any iQiyi account is accepted
                                    if (!TextUtils.isEmpty(latestUserId)) {
                                        String uid = result.getString("KEY_INFO_UID");
                                        PassportLog.logFormatted("InterflowActivity", "uid:%s", uid);
                                        // For example, a stored user "A" and a partner uid "B"
                                        // block the hand-over. A null uid also fails equals and
                                        // blocks it.
                                        if (!latestUserId.equals(uid)) {
                                            next = false;
                                        }
                                    }
                                } else {
                                    next = false;
                                }
                                // On success, the interflow screen replaces the calling activity
                                // before the interceptor is told true.
                                if (next) {
                                    InterflowActivity.start(activity);
                                    activity.finish(0, 0);
                                }
                                interceptor.onResult(next);
                            }

                            @Override
                            public void onFail() {
                                PassportLog.logDebug("InterflowActivity", "getIqiyiLoginInfo2 onFail");
                                // A failed bind or query counts as no hand-over.
                                interceptor.onResult(false);
                            }
                        });
                    } else {
                        interceptOuter = false;
                        PassportLog.logDebug("InterflowActivity", "iqiyi not alive");
                    }
                } else {
                    interceptOuter = false;
                }
            }
        } else {
            interceptOuter = false;
        }
        // Only the synchronous branches reach this call with interceptOuter false, so the async
        // branch never reports twice.
        if (!interceptOuter) {
            PassportLog.logDebug("InterflowActivity", "!interceptOuter");
            interceptor.onResult(false);
        }
    }
}
