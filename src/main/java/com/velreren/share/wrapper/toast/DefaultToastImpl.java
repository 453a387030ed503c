/*
 * Default ShareToaster that shows toasts through ToastUtils and falls back to the application
 * context when the caller passes null.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;

import com.velreren.share.config.ShareToaster;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public class DefaultToastImpl implements ShareToaster {
    @Override
    public void showToastText(Context context, String text) {
        ToastUtils.defaultToast(context != null ? context : QyContext.getAppContext(), text);
    }

    @Override
    public void showToast(Context context, int id) {
        // Reassigned first because getString on the next line also needs a non-null context to
        // resolve the id.
        context = context != null ? context : QyContext.getAppContext();
        ToastUtils.defaultToast(context, context.getString(id));
    }
}
