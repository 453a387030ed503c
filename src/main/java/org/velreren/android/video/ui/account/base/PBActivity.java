package org.velreren.android.video.ui.account.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.control.SwitchLoginListener;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.psdk.base.login.LoginFlow;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

import app.login.lite.LiteAccountCallback;
import app.login.lite.LiteAccountDelegate;
import app.login.lite.keyboard.AccountUiHelper;
import ui.dialog.LoadingDialog2;

/**
 * Base activity for the passport screens. It tracks one pending permission request, the current
 * lite dialog, a reusable loading dialog, and a multi-account presenter that exists only between
 * onCreate and onDestroy.
 */
public class PBActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private IPermissionCallBack mCallback;
    protected LoginBridge mLoginBridge;
    protected SwitchLoginListener mMutiAccoutView;
    private PBLiteBaseFragment mCurentLiteDialog;
    private String mPermissionLastRequested;
    private boolean mShouldShowBeforeRequest;

    private LoadingDialog2 mLoadingBar;

    public static boolean hasSelfPermission(Context context, String permission) {
        boolean has = false;
        try {
            // The check uses this process's pid and uid. Any exception is treated as "not
            // granted".
            has = context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        return has;
    }

    private boolean isActivityAvailable() {
        return PsdkUtils.isActivityAvailable(this);
    }


    /***
     *  interface for checking permission
     */
    public interface IPermissionCallBack {
        /**
         * callback after requesting
         *
         * @param permission
         * @param result           if permission is granted
         * @param hasShownDialoged if has shown the permission dialog
         */
        void onRequestPermissionsResult(String permission, boolean result, boolean hasShownDialoged);

        /***
         *
         * @param checked          whether a rationale should have been shown before the request
         * @param hasShownDialoged whether a rationale should be shown after the request
         */
        void onNeverAskAgainChecked(boolean checked, boolean hasShownDialoged);
    }


    /***
     *
     * @param permission permission to check
     * @param requestFlg request flag
     * @param callback   callback
     */

    public void checkPermission(String permission, int requestFlg, IPermissionCallBack callback) {
        // Only one request is tracked at a time: a second call replaces the callback and the last
        // requested permission. The callback must be non-null, because the granted branch uses it
        // at once.
        mCallback = callback;
        //put permission into an array
        String[] permissionsArr = {permission};
        if (hasSelfPermission(this, permission)) {
            mCallback.onRequestPermissionsResult(permission, true, false);
        } else {
            mPermissionLastRequested = permission;
            // The rationale flag is recorded before the request so that onRequestPermissionsResult
            // can compare it with the flag after the request. That comparison lets the callback
            // tell a plain denial from "don't ask again".
            mShouldShowBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);
            ActivityCompat.requestPermissions(this, permissionsArr, requestFlg);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and the first result are read. The result is ignored if no
        // callback was set or if either array is empty.
        if (mCallback != null && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {

            //when PERMISSION_GRANTED, value is zero
            boolean permissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            // The after-request rationale is checked against the stored permission, not
            // permissions[0], and requestCode is not compared.
            boolean ifShouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);

            //if had grant, don't show "never ask again" click
            if (permissionGranted || ifShouldShowRequest) {
                mCallback.onRequestPermissionsResult(permissions[0], permissionGranted, true);
            } else {
                //else being refused, check if I have to show "Don't ask for permission in future"
                mCallback.onNeverAskAgainChecked(mShouldShowBeforeRequest, ifShouldShowRequest);
            }
        }
    }

    public PBLiteBaseFragment getCurentLiteDialog() {
        return mCurentLiteDialog;
    }

    public void setCurentLiteDialog(PBLiteBaseFragment mCurentLiteDialog) {
        this.mCurentLiteDialog = mCurentLiteDialog;
    }

    public void finishShowingDialog() {
        PBLiteBaseFragment f = getCurentLiteDialog();
        if (null != f) {
            f.dismiss();
        }

    }

    /***
     * override if you have to support editinfo in lite
     * @param isNetworkAvailable if network is available
     * @param isFastClick        if fastly clicking
     * @param bundle putting something
     */
    public void jumpToEditInfoPage(boolean isNetworkAvailable, boolean isFastClick, Bundle bundle) {
        AccountUiHelper.toAccountActivity(this, 2, bundle);
    }

    /***
     * override if you have to support edit password in lite
     * @param isNetworkAvailable if network is available
     * @param isFastClick        if fastly clicking
     * @param bundle putting something
     */
    public void jumpToSetPwdPage(boolean isNetworkAvailable, boolean isFastClick, Bundle bundle) {

    }


    /***
     * override if you have to support safty center in lite
     * @param isNetworkAvailable if network is available
     * @param isFastClick        if fastly clicking
     * @param bundle putting something
     */
    public void jumpToSaftyInspectPage(boolean isNetworkAvailable, boolean isFastClick, Bundle bundle) {
    }

    /***
     * override if you have to support PrimaryDevice in lite
     * @param isNetworkAvailable if network is available
     * @param isFastClick        if fastly clicking
     * @param bundle putting something
     */
    public void jumpToPrimaryDevicePage(boolean isNetworkAvailable, boolean isFastClick, Bundle bundle) {
    }

    /***
     * override if you have to support login reminder in lite
     * @param isNetworkAvailable if network is available
     * @param isFastClick        if fastly clicking
     * @param bundle putting something
     */
    public void jumpToUnderLoginPage(boolean isNetworkAvailable, boolean isFastClick, Bundle bundle) {
        AccountUiHelper.toAccountActivity(this, -2, bundle);
    }

    /***
     * override real logic like validate, after login successful
     */
    public void doLogicAfterLoginSuccess() {
        // Without a presenter (before onCreate or after onDestroy) the activity only finishes.
        // Otherwise the presenter takes over while the loading dialog shows.
        LoginBridge presenter = getLoginBridge();
        if (presenter != null) {
            showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            presenter.registerListener();
        } else {
            finish();
        }
    }

    public LoginBridge getLoginBridge() {
        return mLoginBridge;
    }

    /***
     * jump to Verify Phone page
     * @param pageId             page id
     * @param isNetworkAvailable if network is available
     * @param isFastClick        if fastly clicking
     * @param bundle             bundle data
     */
    public void jumpToVerifyPhonePage(int pageId, boolean isNetworkAvailable, boolean isFastClick, Bundle bundle) {
        // Both flags are set before the jump so the target starts as coming from phone
        // verification and not yet verified. The page id and the network and click flags are not
        // used.
        LoginFlow.get().setFromVerifyPhone(true);
        LoginFlow.get().setVerifyPhoneSuccess(false);
        AccountUiHelper.toAccountActivity(PBActivity.this, 16, false, -1);
        finish();
    }

    /***
     * jump to smsVerify page
     * @param bean        context used to start the page
     * @param pageId      page id
     * @param fastClick   if user is quick clicking
     * @param realForEdit extra data
     */
    public void jumpToSmsVerifyPage(Context bean, int pageId, boolean fastClick, Bundle realForEdit) {
        // The page is started from the given context, not from this activity.
        AccountUiHelper.toAccountActivity(bean, 36, realForEdit);
    }

    /***
     *show loading bar
     * @param title loading bar displayed words
     */
    public void showLoginLoadingBar(String title) {
        showLoadingBar(title, true);
    }

    /**
     * Does nothing if the activity is unavailable. If the dialog is already showing, it keeps its
     * current text. The dialog is created lazily and reused between calls.
     */
    public void showLoadingBar(String title, boolean showCloseIcon) {

        if (!isActivityAvailable()) {
            return;
        }

        if (mLoadingBar == null) {
            mLoadingBar = new LoadingDialog2(this);
        }
        if (mLoadingBar.isShowing()) {
            return;
        }

        if (PsdkUtils.isEmpty(title)) {
            title = getString(R.string.psdk_loading_wait);
        }

        if (mLoadingBar.getWindow() != null) {
            mLoadingBar.getWindow().setGravity(Gravity.CENTER);
        }
        mLoadingBar.setMessage(title);
        // showCloseIcon controls only whether back cancels the dialog. Touching outside never
        // closes it.
        mLoadingBar.setCancelable(showCloseIcon);
        mLoadingBar.setCanceledOnTouchOutside(false);
        if (!PsdkUtils.isEmpty(title)) {
            mLoadingBar.setLoadingText(title);
        }

        mLoadingBar.show();
    }

    /**
     * Does not dismiss the dialog directly; it passes the final state to the dialog and keeps the
     * reference.
     */
    public void dismissLoadingBar(boolean isSuccess, String text, ProgressLoadingDrawable.LoadListener listener) {
        if (!isActivityAvailable()) {
            return;
        }
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.setLoadingState(isSuccess, text, listener);
        }
    }

    public void dismissLoadingBar() {
        if (!isActivityAvailable()) {
            return;
        }
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
            // Dropping the reference makes the next showLoadingBar build a fresh dialog.
            mLoadingBar = null;
        }
    }

    /***
     * verify qrcode for  security
     * @param isNetwork     is network ready
     * @param isQuickly     is quickly clicking
     * @param extformartBen Extra data
     */
    public void jumpToQrVerifyPage(boolean isNetwork, boolean isQuickly, Bundle extformartBen) {
        // The "security" flag is added only to a bundle created here. A bundle from the caller is
        // passed on unchanged.
        if (extformartBen == null) {
            extformartBen = new Bundle();
            extformartBen.putBoolean("security", true);
        }
        AccountUiHelper.toAccountActivity(PBActivity.this, 44, extformartBen);
    }

    /***
     * jump to new device page
     * @param pageId
     * @param isNetwork
     * @param isQuickly
     * @param extformartBen
     */
    public void jumpToNewDevicePage(int pageId, boolean isNetwork, boolean isQuickly, Bundle extformartBen) {
        if (extformartBen == null) {
            extformartBen = new Bundle();
        }
        // This overwrites any value the caller put in its bundle. The caller's bundle object is
        // modified.
        extformartBen.putBoolean("isSetPrimaryDevice", false);
        AccountUiHelper.toAccountActivity(PBActivity.this, 9, extformartBen);
        finish();
    }

    /***
     * jump to new device page h5
     * @param isNetwork
     * @param isQuickly
     * @param extformartBen
     */
    public void jumpToNewDevicePageH5(boolean isNetwork, boolean isQuickly, Bundle extformartBen) {
        if (extformartBen == null) {
            extformartBen = new Bundle();
        }
        extformartBen.putBoolean("isSetPrimaryDevice", false);
        AccountUiHelper.toAccountActivity(PBActivity.this, 29, extformartBen);
        finish();
    }

    /***
     * jump to sms verify page
     * @param isNetwork is network opened
     * @param isQuickly is user quickly clicking
     * @param extra     carried Extra data
     */
    public void jumpToSmsVerifyUIPage(boolean isNetwork, boolean isQuickly, Bundle extra) {

    }


    /***
     * jump to page according to pageId
     * @param pageId
     * @param isQuickly      if user is quicking click
     * @param isNetwork      not network available
     * @param extformartBean extra transfer data
     */
    public void jumpToPageId(int pageId, boolean isQuickly, boolean isNetwork, Bundle extformartBean) {
        // Page ids not listed here do nothing.
        switch (pageId) {
            case 6000:
                jumpToVerifyPhonePage(pageId, isQuickly, isNetwork, extformartBean);
                break;
            case 6009:
                jumpToPrimaryDevicePage(isQuickly, isNetwork, extformartBean);
                break;
            case 6001:
                jumpToNewDevicePage(pageId, isQuickly, isNetwork, extformartBean);
                break;
            case 6007:
                jumpToUnderLoginPage(isQuickly, isNetwork, extformartBean);
                break;
            case 6003:
                jumpToSmsVerifyUIPage(isQuickly, isNetwork, extformartBean);
                break;
            case 6005:
                jumpToSetPwdPage(isQuickly, isNetwork, extformartBean);
                break;
            case 6006:
                jumpToEditInfoPage(isQuickly, isNetwork, extformartBean);
                break;
            case 6100:
                jumpToQrVerifyPage(isQuickly, isNetwork, extformartBean);
                break;
            case 6008:
                jumpToSaftyInspectPage(isQuickly, isNetwork, extformartBean);
                break;
            case 6101:
                jumpToNewDevicePageH5(isQuickly, isNetwork, extformartBean);
                break;
            case 6102:
                jumpToLiteSmsLoginPage();
                break;

        }
    }

    /**
     * jump to liteAccount
     */
    public void jumpToLiteSmsLoginPage() {
        LiteAccountActivity.show(this, 10);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Superclass handling runs first, then the passport delegate sees the result.
        LiteAccountDelegate.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiteAccountCallback delegate = LiteAccountDelegate.getInstance();
        // The view is created first because the presenter is built from it.
        mMutiAccoutView = delegate.createLoginParams(this);
        mLoginBridge = delegate.resolveLoginStrategy(mMutiAccoutView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these makes doLogicAfterLoginSuccess fall back to finish after destruction.
        mMutiAccoutView = null;
        mLoginBridge = null;
    }

    public void finish(int enter_anim, int exist_anim) {
        // overridePendingTransition goes after finish so that it applies to this exit transition.
        super.finish();
        overridePendingTransition(enter_anim, exist_anim);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
    }

    /**
     * Subclasses return true or a page name where needed.
     */
    public boolean isLiteActivity() {
        return false;
    }

    public String getRpage() {
        return "";
    }
}
