package com.iqiyi.mipush.receiver;

/**
 * the listener for permission requesting.
 */
public abstract class PermissionRequestListener {

    /**
     * Called with all the permissions MiPush asks for when custom permission handling is enabled.
     */
    public abstract void handlePermissions(String[] permissions);
}
