/*
 * Runs the app-update flow as a portrait activity that reads its state from the AppUpdateManager
 * singleton on every resume and new intent. If the manager already holds an upgrade item, it shows
 * the update dialog. If the manager holds an error, it toasts the message and finishes. Otherwise
 * it shows a cancelable loading dialog until a later refresh. The dialog reports back through
 * UpdateActionListener: update starts the download and postpone stores the declined version, and
 * both finish the activity.
 */
package com.iqiyi.acg.update;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.BaseLineLoadingDialog;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean.UpgradeItem;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;

public class AcgUpdateActivity extends AcgBaseCompatActivity implements AcgUpdateDialogFragment.UpdateActionListener {
    private BaseLineLoadingDialog mLoadingDialog;
    private AcgUpdateDialogFragment mUpdateDialog;
    /**
     * Re-read from the ShowCancelToast extra on each refresh, defaulting to true; decides whether
     * postponing shows a toast.
     */
    private boolean showCancelToast = false;
    /**
     * Holds the URL across the permission request and the settings screen so the callbacks can
     * resume; set only when install permission is missing.
     */
    private String pendingUrl;

    /**
     * Below Android O the download starts at once; from O on it starts only if installs from this
     * app are already allowed, otherwise the permission is requested under code 10086.
     */
    private void installApk(String downloadUrl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                startDownload(downloadUrl);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                        10086);
                // Set after the request call; the result arrives later through
                // onRequestPermissionsResult, which reads it.
                this.pendingUrl = downloadUrl;
            }
        } else {
            startDownload(downloadUrl);
        }
    }

    /**
     * Hands the URL and this activity to the manager's download and then finishes, so every path
     * reaching here closes the screen.
     */
    private void startDownload(String downloadUrl) {
        AppUpdateManager.getInstance().downloadApk2(downloadUrl, this);
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10086 is handled; a denial or an empty result sends the user to the
        // unknown-sources settings screen, whose return arrives as 10087.
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload(pendingUrl);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, 10087);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings re-runs installApk, which checks canRequestPackageInstalls again
        // and either downloads or asks for the permission once more.
        if (requestCode == 10087) {
            installApk(pendingUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_update);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshUpdateState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation resources suppress the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume lets the screen pick up a result the manager obtained while
        // the loading dialog was showing.
        refreshUpdateState();
    }

    /**
     * An upgrade item wins over an error, and the loading dialog appears only when both are null.
     */
    private void refreshUpdateState() {
        showCancelToast = getIntent().getBooleanExtra("ShowCancelToast", true);

        AppUpdateManager manager = AppUpdateManager.getInstance();
        if (manager.upgradeItem != null) {
            showUpdateDialog(manager.upgradeItem);
        } else if (manager.error != null) {
            showErrorAndFinish(manager.error.getMessage());
        } else {
            showLoading();
        }
    }

    private void dismissUpdateDialog() {
        // Only a visible, cancelable dialog is dismissed, so a forced-update dialog, which the
        // fragment makes non-cancelable, stays on screen.
        if (mUpdateDialog != null && mUpdateDialog.isVisible()) {
            if (mUpdateDialog.isCancelable()) {
                mUpdateDialog.dismiss2(true);
            }
        }
    }

    private void showUpdateDialog(final UpgradeItem item) {
        hideLoading();

        // A visible dialog is kept, so repeated resumes don't stack copies.
        if (mUpdateDialog != null && mUpdateDialog.isVisible()) {
            return;
        }
        mUpdateDialog = new AcgUpdateDialogFragment();
        // Back is disabled for any status above zero; the dialog is handed to enqueue2 with
        // priority 5000 rather than shown directly.
        mUpdateDialog.setListener(this)
                .setPriority(5000)
                .setUpgradeItem(item)
                .setBackDisabled(item != null && item.status > 0)
                .enqueue2();
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Returns early when a loader is already showing, so refreshes don't open duplicates.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog = new BaseLineLoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the loader aborts the pending check in the manager and closes the
                // screen.
                AppUpdateManager.getInstance().cancelUpdate();
                finish();
            }
        });
    }

    private void showErrorAndFinish(String msg) {
        // Both dialogs are cleared first; the toast uses the application context because the
        // activity finishes right after.
        hideLoading();
        dismissUpdateDialog();

        ToastUtils2.showToast(AppState.appContext, msg);
        finish();
    }

    @Override
    public void onUpdate(UpgradeItem upgradeItem) {
        // Status below 2 marks an optional update, so its version is stored as
        // update_reject_version; status 2 or more leaves the stored value unchanged.
        if(upgradeItem != null && upgradeItem.status < 2) {
            setSP("update_reject_version", upgradeItem.version);
        }
        startDownload(upgradeItem == null ? null : upgradeItem.url);
    }

    @Override
    public void onPostpone(UpgradeItem upgradeItem) {
        // Storing the postponed version lets a later silent check of the same optional version
        // skip this screen, as UpdateCheckObserver tests.
        if(upgradeItem != null) {
            setSP("update_reject_version", upgradeItem.version);
        }
        if (showCancelToast) {
            ToastUtils2.showToast(this, "稍后可至\"我的设置-关于示例应用\"中升级新版本");
        }
        finish();
    }

}
