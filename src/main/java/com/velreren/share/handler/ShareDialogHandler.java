/*
 * Declares a share dialog handler that prepares and shows a dialog for a ShareBean, shares a
 * bitmap, takes an int result and dismisses. showDialog returns a boolean.
 */
package com.velreren.share.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import org.velreren.android.corejar.deliver.share.ShareBean;

public interface ShareDialogHandler {
    void shareBitmap(Bitmap bitmap, ShareBean shareBean);

    void onDialogResult(int result);

    void dismiss();

    void prepareDialog(Context context, ShareBean shareBean);

    boolean showDialog();

    void showDialogFor(Activity activity, ShareBean shareBean, String placeHolder);

}
