/*
 * Routes incoming intents for the phone account activity and registers its UI pages. resolveResult
 * handles a login-UI session read from the intent. If the user is logged in, it runs the
 * authorization launch at once and finishes; if not, it stores that task as the current task in
 * LoginState. resolveNextStep handles a "/login" deep link that carries a cburl. Logged-in users
 * go through AuthorizationActivity, and onActivityResult turns an OK result into a webview action;
 * for other users a WebViewCallback is stored instead. Once the deep link has set finished,
 * onStart starts the home page if this activity is the only one in its task.
 */
package account.phone.flow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.TimedTask;
import com.iqiyi.pexui.editinfo.PhoneEditPersonalInfoUI;
import com.iqiyi.pexui.editinfo.PhoneEditRealInfoPage;
import com.iqiyi.pexui.mdevice.PhoneNumberUI;
import com.iqiyi.pexui.mdevice.PhoneOnlineDetailUI;
import com.iqiyi.pexui.mdevice.PhoneOnlineDeviceUI;
import com.iqiyi.pexui.mdevice.PhonePrimaryDeviceUINew;
import com.iqiyi.pexui.mdevice.PhoneUnderLoginUI;
import com.iqiyi.pexui.register.PhoneNumberChangeUI;
import com.iqiyi.pexui.verify.PhoneVerifyPhoneNum;
import com.iqiyi.pexui.youth.PsdkYouthAppealPage;
import com.iqiyi.pexui.youth.PsdkYouthIdentityVerifyPage;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import app.login.lite.impl.PhoneAccountFlow;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.sns.BaiduLoginUI;

public class MarchRouter extends PhoneAccountFlow {

    public MarchRouter(PhoneAccountActivity context) {
        // Sets the inherited activity field that every other method uses.
        activity = context;
    }

    @Override
    public int resolveResult(Intent intent) {
        // There are three outcomes. An intent with no session gives STATUS_NONE. A logged-in user
        // runs the task now, finishes the activity and gets STATUS_PENDING. Otherwise the task is
        // stored and the method returns STATUS_DONE.
        if (LoginUISession.getInstance().readFromIntent(intent)) {
            AuthorizationCallback task = new AuthorizationCallback();
            if (PassportManager.isLoggedIn()) {
                task.doRun();
                activity.finish(0, 0);
                return PhoneAccountFlow.STATUS_PENDING;
            } else {
                LoginState.getInstance().setCurrentTask(task);
                return PhoneAccountFlow.STATUS_DONE;
            }
        }

        return PhoneAccountFlow.STATUS_NONE;
    }

    @Override
    public int resolveNextStep(Intent intent) {
        Uri uri = intent.getData();
        // Only a path of exactly "/login" is handled. finished is set even when cburl is empty, so
        // onStart still checks the task stack while this method returns STATUS_NONE.
        if (uri != null && "/login".equals(uri.getPath())) {
            finished = true;
            String url = uri.getQueryParameter("cburl");
            if (!TextUtils.isEmpty(url)) {
                if (PassportManager.isLoggedIn()) {
                    AuthorizationCall call = new AuthorizationCall();
                    // Type 1 marks a URL call, and onActivityResult opens a webview only for type
                    // 1. AuthorizationCallback uses type 3 with a package name instead.
                    call.type = 1;
                    call.value = url;
                    LoginState.getInstance().setAuthorizationCall(call);
                    Intent i = new Intent(activity, AuthorizationActivity.class);
                    i.putExtra("INTENT_LOGINCALL", call);
                    // The call is both stored in LoginState and passed as an extra.
                    // onActivityResult reads it back from LoginState, not from the result intent.
                    activity.startActivityForResult(i, REQUEST_CODE);
                    return PhoneAccountFlow.STATUS_PENDING;
                } else {
                    WebViewCallback task = new WebViewCallback(url);
                    LoginState.getInstance().setCurrentTask(task);
                    return PhoneAccountFlow.STATUS_DONE;
                }
            }
        }
        return PhoneAccountFlow.STATUS_NONE;
    }

    @Override
    public void onPause() {
        PUIPageActivity pageActivity = (PUIPageActivity) new WeakReference<>(activity).get();
        PhonePrimaryDeviceUINew.openPrimaryDevicePage(pageActivity);
    }

    @Override
    public void onDestroy() {
        // Opens the phone-number page prefilled with the current user's area code and phone, plus
        // a page_action_vcode of 4.
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", UserInfoHelper.getAreaCode());
        bundle.putString("phoneNumber", UserInfoHelper.getPhone());
        bundle.putInt("page_action_vcode", 4);
        activity.openUIPage(UiId.PHONENUMBER.ordinal(), bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for REQUEST_CODE is handled. A cancelled result or another request
        // code leaves the stored call in LoginState and keeps the activity open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                AuthorizationCall call = LoginState.getInstance().getAuthorizationCall();
                if (call != null) {
                    if (call.type == 1) {
                        Bundle postBody = new Bundle();
                        postBody.putString("action", "webview");
                        postBody.putString("title", null);
                        postBody.putString("url", call.value);
                        PassportManager.getConfig().handleAction(postBody);
                    }
                }
                // Clearing the call after use stops a later result from reopening the same URL.
                // The activity then finishes whether or not a webview was opened.
                LoginState.getInstance().setAuthorizationCall(null);
                activity.finish(0, 0);
            }
        }
    }

    @Override
    public void onResume() {
        // Page ids are the ordinals of UiId constants, and the mapping is re-registered on every
        // resume. The nickname id and the self-intro id both map to PhoneEditRealInfoPage.
        activity.registerUIPage(UiId.BAIDU_LOGIN.ordinal(), BaiduLoginUI.class);
        activity.registerUIPage(UiId.UNDERLOGIN.ordinal(), PhoneUnderLoginUI.class);
        activity.registerUIPage(UiId.PRIMARYDEVICE.ordinal(), PhonePrimaryDeviceUINew.class);
        activity.registerUIPage(UiId.PHONENUMBER.ordinal(), PhoneNumberUI.class);
        activity.registerUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), PhoneEditPersonalInfoUI.class);
        activity.registerUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), PhoneEditRealInfoPage.class);
        activity.registerUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), PhoneEditRealInfoPage.class);
        activity.registerUIPage(UiId.CHANGE_PHONE.ordinal(), PhoneNumberChangeUI.class);
        activity.registerUIPage(UiId.ONLINE_DEVICE.ordinal(), PhoneOnlineDeviceUI.class);
        activity.registerUIPage(UiId.ONLINE_DETAIL.ordinal(), PhoneOnlineDetailUI.class);
        activity.registerUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), PhoneVerifyPhoneNum.class);
        activity.registerUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), PsdkYouthAppealPage.class);
        activity.registerUIPage(UiId.YOUTH_VERIFY_PAGE.ordinal(), PsdkYouthIdentityVerifyPage.class);
    }

    @Override
    public void onStart() {
        if (finished) {
            // When this activity is the only one left in its task, open the home page
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(99);
            // The loop stops at the first task whose id matches this activity's task. If that task
            // is not among the tasks returned, nothing is started.
            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                if (taskInfo.id == activity.getTaskId()) {
                    if (taskInfo.numActivities == 1) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("qiyimobile://self/res.madeindexpage"));
                        // setPackage limits which components can receive the deep link to this
                        // app's own package. NEW_TASK lets the home page start outside the current
                        // task.
                        intent.setPackage(activity.getPackageName());
                        activity.startActivity(intent);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Holds the cburl for a user who is not logged in yet. doRun posts the same webview action
     * bundle as the type-1 branch of onActivityResult, but skips AuthorizationActivity.
     */
    private static class WebViewCallback extends TimedTask {
        private String url;

        public WebViewCallback(String url) {
            this.url = url;
        }

        @Override
        public void doRun() {
            Bundle postBody = new Bundle();
            postBody.putString("action", "webview");
            postBody.putString("title", null);
            postBody.putString("url", url);
            PassportManager.getConfig().handleAction(postBody);
        }
    }

    /**
     * Builds a type-3 call that carries the session's package name and starts
     * AuthorizationActivity from the application context. It does not touch the router's activity,
     * so it still works after resolveResult finishes that activity. NEW_TASK is required because
     * an application context has no task of its own to start into.
     */
    private static class AuthorizationCallback extends TimedTask {

        @Override
        public void doRun() {
            AuthorizationCall call = new AuthorizationCall();
            call.type = 3;
            call.value = LoginUISession.getInstance().packageName;
            Intent intent = new Intent();
            intent.setClassName(PassportManager.getAppContext().getPackageName(),
                    AuthorizationActivity.class.getName());
            intent.putExtra("INTENT_LOGINCALL", call);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportManager.getAppContext().startActivity(intent);
        }
    }
}
