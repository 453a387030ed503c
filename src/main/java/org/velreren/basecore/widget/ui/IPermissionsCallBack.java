package org.velreren.basecore.widget.ui;

/**
 * The answer to BasePermissionActivity.checkPermissions (several permissions at once), and to
 * listeners registered for every permission result.
 */
public interface IPermissionsCallBack {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode);
}
