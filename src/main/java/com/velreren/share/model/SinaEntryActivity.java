/*
 * Handles a share response that arrives in the launching intent. It reads an integer error code
 * from the extras, sets a matching result code on the ShareManager singleton and shows a toast.
 * The success case and case 3, which is also the value used when no extras arrive, both report a
 * share-success statistic for the bean that ShareManager holds. Whatever the code, the share UI is
 * dismissed, the stored bean is cleared and the activity finishes at once.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public class SinaEntryActivity extends Activity {

    /**
     * Reads the bean from ShareManager, so it must run before setShareBean(null) at the end of
     * onCreate; a null bean makes deliverShareSuccess return without sending.
     */
    private void sendShareResultToDeliver() {
        ShareBean shareBean = ShareManager.getInstance().getShareBean();
        ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), shareBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 没有回传结果时按3处理
        int errcode = 3;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getInt returns 0 when extras exist but the key is missing, which leads into the
            // success branch.
            errcode = getIntent().getExtras().getInt("_weibo_resp_errcode");
        }

        String msg = "";
        switch (errcode) {
            case 0://分享成功
                msg = getString(R.string.sns_share_success);
                sendShareResultToDeliver();
                ShareManager.getInstance().setResultCode(1);
                ShareBean sb = ShareManager.getInstance().getShareBean();
                // The success toast appears only when the bean asks for it; the other branches
                // always show a toast.
                if (sb != null && sb.isShowSuccessResultToast()) {
                    ToastWrapper.showToast(QyContext.getAppContext(), msg);
                }
                break;
            case 1://分享取消返回
                msg = getString(R.string.sns_share_cancel);
                ShareManager.getInstance().setResultCode(3);
                ToastWrapper.showToast(QyContext.getAppContext(), msg);
                break;
            case 3:
                msg = "";
                sendShareResultToDeliver();
                ShareManager.getInstance().setResultCode(1);
                ToastWrapper.showToast(QyContext.getAppContext(), msg);
                break;
            default:
                ShareManager.getInstance().setResultCode(2);
                ToastWrapper.showToast(QyContext.getAppContext(), R.string.sns_share_fail);
                break;
        }
        ShareBizHelper.dismissShare(this);
        // The bean is cleared only after every branch has read it, both for the statistic and for
        // the toast check.
        ShareManager.getInstance().setShareBean(null);
        finish();
    }
}
