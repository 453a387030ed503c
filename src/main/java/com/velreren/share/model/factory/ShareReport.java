/*
 * Handles a share entry that shows a dialog from the "qypage" module when ShareManager holds a
 * negative title, and otherwise opens the default share for the bean. checkShareArgs accepts the
 * bean when it carries a key_report_url or a negative title exists; otherwise it requires a tvid.
 */
package com.velreren.share.model.factory;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.model.ShareManager;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.log.ShareLog;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class ShareReport extends AbsSharePlatform {

    @Override
    protected void startShare(Context context, ShareBean bean) {
        // The dialog's success callback only dismisses the share panel; no result code is set
        // here.
        if (ShareManager.getInstance().getNegativeTitle() != null) {
            ModuleManager.getModule("qypage", IQYPageApi.class)
                    .showNegativeDialogWithListener(context, ShareManager.getInstance().getNegativeTitle(),
                            ShareManager.getInstance().getNegativeContent(), new Callback<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    ShareBizHelper.dismissShare(context);
                                }
                            });
        } else {
            ShareUtils.openDefaultShare(context, bean);
        }
    }

    @Override
    protected boolean checkShareArgs(Context context, ShareBean mShareBean) {
        boolean hasValidArgs = true;
        // && binds tighter than ||, so a negative title alone passes even when the share bundle is
        // null.
        if (mShareBean.getShareBundle() != null && !TextUtils.isEmpty(
                mShareBean.getShareBundle().getString("key_report_url"))
                || ShareManager.getInstance().getNegativeTitle() != null) {
            return hasValidArgs;
        }
        // Without a report url or negative title, an empty tvid fails the check.
        if (TextUtils.isEmpty(mShareBean.getTvid())) {
            ShareLog.log("ShareReport--->", "tvid is Null, so return false");
            hasValidArgs = false;
        }
        return hasValidArgs;
    }
}
