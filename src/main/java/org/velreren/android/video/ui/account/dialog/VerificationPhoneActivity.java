/*
 * Shows one short-lived account prompt chosen by the integer "which" extra: a loading dialog, a
 * phone verification confirm dialog, a frequent-operation tip, a toast, the lite account page, or
 * nothing at all. onCreate and onNewIntent both pass the intent to doAction. doAction reads the
 * "which" and "msg" extras, calls showConcreteDialogOrToast, and then adds dismiss listeners so
 * that closing a confirm dialog finishes the activity. The loading dialog works differently:
 * dismissLoadingProgress sets isDismissNormal before dismissing, so a hide requested with which 1
 * keeps the activity alive, while a user cancel finishes it.
 */
package org.velreren.android.video.ui.account.dialog;

import ui.dialog.LoadingDialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import app.login.lite.keyboard.AccountUiHelper;

public class VerificationPhoneActivity extends Activity {
    private Dialog dialog;
    /**
     * Kept across intents so that a later which 1 can hide what an earlier which 0 showed; case 0
     * builds it only when it is null, and dismissLoadingProgress clears it.
     */
    private LoadingDialog2 loadingProgressDialog;
    // Set when the loading dialog is dismissed on purpose, so its dismiss listener does not finish the activity
    private boolean isDismissNormal = false;
    /**
     * Overwritten on every intent, with null when the extra is missing, and read only by case 4.
     */
    private String m_msg;

    @Override
    public void finish() {
        // Passing 0 for both animations closes the activity with no transition.
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doAction(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing dialogs that are still showing keeps their windows from outliving the
        // activity.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.loadingProgressDialog != null && this.loadingProgressDialog.isShowing()) {
            this.loadingProgressDialog.dismiss();
        }
        this.dialog = null;
        this.loadingProgressDialog = null;
        this.m_msg = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doAction(intent);
    }

    private void doAction(Intent intent) {
        // -1 is the fallback for a missing extra; with nothing to show, the activity closes at
        // once.
        int nWhich = PBUtils.getIntExtra(intent, "which", -1);
        this.m_msg = PBUtils.getStringExtra(intent, "msg");
        if (nWhich == -1) {
            finish();
            return;
        }
        showConcreteDialogOrToast(this, nWhich);
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    VerificationPhoneActivity.this.finish();
                }
            });
        }
        if (this.loadingProgressDialog != null) {
            this.loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Back cancels the loading dialog, because it is cancelable. That cancel
                    // arrives here with the flag false and finishes the activity.
                    if (!VerificationPhoneActivity.this.isDismissNormal) {
                        VerificationPhoneActivity.this.finish();
                    }
                }
            });
        }
    }

    private void dismissLoadingProgress() {
        if (this.loadingProgressDialog != null && this.loadingProgressDialog.isShowing()) {
            // Set before dismiss so that the listener from doAction sees a deliberate hide and
            // leaves the activity open.
            this.isDismissNormal = true;
            this.loadingProgressDialog.dismiss();
            this.loadingProgressDialog = null;
        }
    }

    // which: 0 show loading, 1 hide loading, 2 verify phone prompt, 3 frequent operation tip,
    // 4 toast message, 5 close, 6 open lite account page
    public void showConcreteDialogOrToast(final Activity activity, int which) {
        if (which == 0) {
            String msg = activity.getString(R.string.psdk_loading_wait);
            if (this.loadingProgressDialog == null) {
                this.loadingProgressDialog = new LoadingDialog2(activity);
            }
            if (this.loadingProgressDialog.getWindow() != null) {
                this.loadingProgressDialog.getWindow().setGravity(17);
            }
            this.loadingProgressDialog.setMessage(msg);
            this.loadingProgressDialog.setCancelable(true);
            this.loadingProgressDialog.setCanceledOnTouchOutside(false);
            if (!PBUtils.isBlank(msg)) {
                this.loadingProgressDialog.setLoadingText(msg);
            }
            // Reset on every show so that an earlier deliberate hide cannot stop a later cancel
            // from finishing the activity.
            this.isDismissNormal = false;
            this.loadingProgressDialog.show();
        } else if (1 == which) {
            dismissLoadingProgress();
        } else if (2 == which) {
            // Only the confirm button has a handler; however the dialog closes, the listener from
            // doAction finishes the activity.
            this.dialog = ConfirmDialog.showOptional(activity, activity.getString(R.string.psdk_verification_phone_entrance_title), activity.getString(R.string.psdk_verify_phone_by_law), activity.getString(R.string.psdk_phone_my_account_cancel), activity.getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginState.getInstance().setState(false, 0);
                    AccountUiHelper.toAccountActivity(activity, 16, false, -1);
                }
            }, true);
        } else if (3 == which) {
            this.dialog = ConfirmDialog.showOptional(activity, activity.getString(R.string.psdk_frequent_operation_tip), activity.getString(R.string.psdk_frequent_operation_try_later), activity.getString(R.string.psdk_btn_OK), null, null, false);
        } else if (4 == which) {
            if (this.m_msg != null) {
                ToastHelper.showToast(activity, this.m_msg);
            } else {
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_net_err));
            }
            // The toast is shown before finish, so it stays visible after the activity closes.
            finish();
        } else if (5 == which) {
            finish();
        } else if (6 == which) {
            LiteAccountActivity.show(this, 16);
            finish();
        }
    }
}
