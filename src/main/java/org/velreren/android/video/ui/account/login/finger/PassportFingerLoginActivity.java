/*
 * Activity that runs one fingerprint-login setup flow, chosen by the action extra, and leaves the
 * rest to the fingerprint helpers. The start methods build the intent. onCreate reads the keystore
 * flag and the static direct-open flag, then dispatches on the action. Guided flows may first call
 * AuthManager.checkFingerSet, whose failure code is kept in mCheckRegResultCode and later read by
 * doRealRegFinger to choose a shortcut. Registration goes either through a confirmation dialog or
 * straight to doRealRegFinger, which picks between turnOnFinger, the keystore path and the default
 * path.
 */
package org.velreren.android.video.ui.account.login.finger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.pbui.lite.CountDownHandler;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;

public class PassportFingerLoginActivity extends AccountBaseActivity {
    /**
     * Intent extra keys written by the start methods; onCreate reads the action and direct-open
     * keys.
     */
    private static final String KEY_UAF_REQUEST = "key_uafRequest";
    private static final String KEY_IS_FIDO = "key_is_fido";
    private static final String KEY_ACTION = "key_action";
    private static final String KEY_IS_REG_DIRECTOPEN = "KEY_IS_REG_DIRECTOPEN";

    /**
     * Action values dispatched in onCreate: 1000 runs the guided flow with a confirmation dialog,
     * 1001 shows the dialog and logs out on cancel, 1002 verifies the fingerprint response for
     * payment, and 1003 runs the guided flow without the dialog.
     */
    public static final int VALUE_GUIDE_REGISTER = 1000;
    public static final int VALUE_GUIDE_SHOW_DIALOG_REGISTER_AND_LOGOUT = 1001;
    public static final int VALUE_GUIDE_REGISTER_FOR_PAY = 1002;
    public static final int VALUE_GUIDE_REGISTER_DIRECTLY = 1003;

    private boolean isIqiyiKeyStoreOpen = false;
    /**
     * Static, so it holds the value from the most recent onCreate across instances. It is false
     * whenever the launching intent lacks the extra, as with the uafRequest start overload.
     */
    private static boolean isRegDirectOpen = false;
    /**
     * Result code that decides the shortcut in doRealRegFinger. It is set from stored preferences
     * for action 1001 or from the checkFingerSet failure callback, and stays null otherwise.
     */
    private String mCheckRegResultCode;

    /**
     * Calls the thirdparty FingerLoginHelper, a different class from the imported pui one used by
     * checkUserPrivateKey and the registration calls.
     */
    private boolean checkIqiyiKeyStoreSwitch() {
        return com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper.isFingerPayAllowed();
    }

    private boolean checkUserPrivateKey() {
        return com.iqiyi.pui.login.finger.FingerLoginHelper.isFingerKeyReady();
    }

    private void doRealRegFinger(final AccountBaseActivity activity) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AltPingbackSender.sendPassportAct("open_fingerbtn", "open_finger");
        // The loading bar and the open_finger pingback come first, so they happen on the shortcut
        // too. The shortcut needs all three: code P01102, the keystore flag and a ready private
        // key.
        if("P01102".equals(mCheckRegResultCode) && isIqiyiKeyStoreOpen && checkUserPrivateKey()) {
            turnOnFinger(activity);
            return;
        }

        // Type 3 follows the keystore switch. Type 0 uses the keystore path only when the system
        // reports no fingerprint support and the switch is on. Any other type uses the default
        // path. Example: type 0 with system support true and switch true gives doRegDefaultFinger.
        final int fingerType = PassportSpUtils.getUserFingerType();
        if (fingerType == 3) {
            if (checkIqiyiKeyStoreSwitch()) {
                doRegIqiyiFinger(activity);
            } else {
                doRegDefaultFinger(activity);
            }
        } else if (fingerType == 0) {
            boolean systemSwitch = AuthManager.getInstance().isFingerprintSupported();
            boolean keyStoreSwitch = checkIqiyiKeyStoreSwitch();
            if (!systemSwitch && keyStoreSwitch) {
                doRegIqiyiFinger(activity);
            } else {
                doRegDefaultFinger(activity);
            }
        } else {
            doRegDefaultFinger(activity);
        }
    }

    private void doRegDefaultFinger(final AccountBaseActivity activity) {
        FingerLoginHelper.bindFingerSetup(activity, "", null, null);
    }

    /**
     * The casts select the enableFingerLogin overload taking PBActivity, AccountBaseUIPage and
     * CountDownHandler. The activity must be a PBActivity, or the cast throws ClassCastException.
     */
    private void doRegIqiyiFinger(final AccountBaseActivity activity) {
        FingerLoginHelper.enableFingerLogin((PBActivity) activity, "", (AccountBaseUIPage) null, (CountDownHandler) null);
    }

    private void guideRegisterFinger(final AccountBaseActivity activity) {
        guideRegisterFinger(activity, true);
    }

    private void regFingerForPay(final AccountBaseActivity activity) {
        FingerLoginHelper.verifyFingerResponse(activity, "");
    }

    /**
     * True routes through the dialog, whose confirm button later calls doRealRegFinger; false
     * registers at once.
     */
    private void registerFinger(final AccountBaseActivity activity, boolean showRegisterFingerDialog) {
        if(showRegisterFingerDialog) {
            showRegisterFingerDialog(activity);
        } else {
            doRealRegFinger(activity);
        }
    }

    private void showRegisterFingerDialog(final AccountBaseActivity activity) {
        showRegisterFingerDialog(activity, false);
    }

    public static void start(Context context, int action) {
        start(context, action, false);
    }

    public static void start(Context context, int action, boolean isRegDirect) {
        Intent intent = new Intent(context, PassportFingerLoginActivity.class);
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_IS_REG_DIRECTOPEN, isRegDirect);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String uafRequest, boolean isFido, int action) {
        Intent intent = new Intent(context, PassportFingerLoginActivity.class);
        intent.putExtra(KEY_UAF_REQUEST, uafRequest);
        intent.putExtra(KEY_IS_FIDO, isFido);
        intent.putExtra(KEY_ACTION, action);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void turnOnFinger(AccountBaseActivity activity) {
        FingerLoginHelper.enableFingerLogin(activity, "", null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassportLogger.log("PassportFingerLoginActivity: ", "on create");
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Read before dispatch because every shortcut check in this class reads
                // isIqiyiKeyStoreOpen.
                isIqiyiKeyStoreOpen = PassportSpUtils.isUseIqiyiFingerKeystore();
                isRegDirectOpen = intent.getBooleanExtra(KEY_IS_REG_DIRECTOPEN, false);
                // A missing extra gives 0, which matches no action, so no flow starts.
                int action = intent.getIntExtra(KEY_ACTION, 0);
                if (action == VALUE_GUIDE_REGISTER) {
                    guideRegisterFinger(this);
                } else if (action == VALUE_GUIDE_SHOW_DIALOG_REGISTER_AND_LOGOUT) {
                    // Only this action loads the stored check code before the dialog, which lets
                    // its confirm button take the P01102 shortcut. It is also the only caller that
                    // logs out on cancel.
                    mCheckRegResultCode = PassportSpUtils.getUserFingerCheckCode();
                    showRegisterFingerDialog(this, true);
                } else if (action == VALUE_GUIDE_REGISTER_FOR_PAY) {
                    regFingerForPay(this);
                } else if (action == VALUE_GUIDE_REGISTER_DIRECTLY) {
                    guideRegisterFinger(this, false);
                }
            } else {
                finish();
                PassportLogger.log("PassportFingerLoginActivity: ", "intent is null ,so finish");
            }
        } catch(Exception e) {
            PassportLogger.log("PassportFingerLoginActivity: ", e.getMessage());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the helper reports no failed finger login, state is cleared and registration starts
     * locally. Otherwise the server is asked through checkFingerSet while a loading bar is shown.
     */
    private void guideRegisterFinger(final AccountBaseActivity activity, final boolean showRegisterFingerDialog) {
        if (!com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper.isFingerLoginFailed()) {
            com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper.clearFingerLoginState();
            registerFinger(activity, showRegisterFingerDialog);
        } else {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            AuthManager.getInstance().checkFingerSet(new SimpleCallback() {
                @Override
                public void onFailed(String errorCode, String msg) {
                    activity.dismissLoadingBar();
                    // Stored before branching so that a later doRealRegFinger, for instance one
                    // triggered from the dialog, sees the same code.
                    mCheckRegResultCode = errorCode;
                    // Direct open skips both the dialog and doRealRegFinger, including its
                    // pingback, when the same three conditions as its shortcut hold.
                    if(isRegDirectOpen && "P01102".equals(errorCode) && isIqiyiKeyStoreOpen && checkUserPrivateKey()) {
                        turnOnFinger(activity);
                    } else {
                        registerFinger(activity, showRegisterFingerDialog);
                    }
                }

                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();
                    activity.finish();
                    FingerLoginHelper.sendFingerResultBroadcast(activity, "FINGER_SET_RESULT_SUCCESS");
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    activity.finish();
                }
            });
        }
    }

    /**
     * The finger is marked as not registered and the guide time is recorded before the dialog
     * shows, so both hold even if the user cancels.
     */
    private void showRegisterFingerDialog(final AccountBaseActivity activity, final boolean needLogout) {
        com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper.saveFingerRegistered(false);
        UserPrefs.setLastGuideFingerTime(System.currentTimeMillis());
        ConfirmDialog.showFingerGuide(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("psprt_cncl", "open_finger");
                activity.finish();
                // With needLogout, cancelling also sends a local cancel broadcast and sets the
                // login state to logged out.
                if (needLogout) {
                    LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                    PassportManager.updateLoginState(false);
                }

                PassportLogger.log("PassportFingerLoginActivity: ", "user cancel register finger");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRealRegFinger(activity);
            }
        });
    }
}
