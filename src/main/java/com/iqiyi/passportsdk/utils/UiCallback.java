/*
 * UI hooks for showing a plain message, a titled message, or a dialog with a dismiss listener.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.DialogInterface;

public interface UiCallback {
    void showMessage(String msg);

    void showDialog(Activity activity, String title,
                           DialogInterface.OnDismissListener listener);

    void showMessageWithTitle(String title, String msg);
}
