package org.velreren.basecore.widget.ui;

/**
 * The answer to BasePermissionActivity.checkPermission (one permission).
 */
public interface IPermissionCallBack {
    /**
     * @param permission        the permission asked for
     * @param result            whether it is granted
     * @param hasShownDialoged  whether the system dialog was shown (false: it was held already)
     */
    void onRequestPermissionsResult(String permission, boolean result, boolean hasShownDialoged);

    /**
     * The user refused with "never ask again".
     *
     * @param checked           whether a rationale should have been shown before the request
     * @param hasShownDialoged  whether a rationale should be shown after the request
     */
    void onNeverAskAgainChecked(boolean checked, boolean hasShownDialoged);
}
