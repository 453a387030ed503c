/*
 * Shows the share UI for a bean, either a bottom-menu ShareDialog or a SharePopWindow chosen by a
 * stored preference, and keeps a reference to it so dismiss can close it.
 */
package com.velreren.share.helper;

import android.app.Activity;
import android.content.Context;

import com.velreren.share.view.SharePopWindow;
import com.velreren.share.view.ShareDialog;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class ShareViewController {
    private SharePopWindow shareDialog;
    private ShareDialog bottomMenu;

    /**
     * 展示分享框
     */
    public void show(ShareBean bean) {
        // bean.context must be an Activity, because the cast below throws otherwise. The
        // preference is read on every show and defaults to the pop window.
        if (isBottomMenuEnabled(bean.context)) {
            bottomMenu = new ShareDialog();
            bottomMenu.show((Activity) bean.context, bean);
        } else {
            shareDialog = new SharePopWindow();
            shareDialog.show((Activity) bean.context, bean);
        }
    }

    /**
     * 隐藏分享框
     */
    public void dismiss() {
        // Both fields are checked because show sets only one; each is cleared after closing, so a
        // second dismiss does nothing.
        if (shareDialog != null) {
            shareDialog.onDialogResult(6);
            shareDialog = null;
        }
        if (bottomMenu != null) {
            bottomMenu.dismissDialog(6);
            bottomMenu = null;
        }
    }

    /**
     * 是否使用底部menu
     *
     * @return true:使用，false:不使用
     */
    private boolean isBottomMenuEnabled(Context context) {
        return SharedPreferencesFactory.get(context, "is_show_bottom_menu", false);
    }
}
