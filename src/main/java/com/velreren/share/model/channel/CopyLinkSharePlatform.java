/*
 * Copies the share link to the clipboard as the "link" channel and reports the outcome to
 * ShareManager. checkArgs builds the channel URL first, appending the p1 and social_platform
 * parameters unless the bean turns that off. doShare then copies the URL on the main thread and
 * closes the share panel. A copy counts as done only when the clipboard holds a clip afterwards;
 * otherwise, or when there is no clipboard service, result code 2 is reported.
 */
package com.velreren.share.model.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.debug.ShareDebugManager;
import com.velreren.share.helper.ShareThreadUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.stat.ShareStatSender;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public class CopyLinkSharePlatform extends SharePlatform{
    /**
     * The toast appears only when the bean asks for it, but code 2 is reported in every case.
     */
    private void showCopyFailure(Context context, ShareBean shareBean) {
        if (shareBean.isShowFailResultToast()) {
            ToastWrapper.showToast(QyContext.getAppContext(), context.getString(R.string.copy_failed));
        }
        ShareManager.getInstance().setResultCode(2);
    }

    /**
     * Clipboard work runs on the main thread and is posted there when called from another thread.
     * The panel is dismissed right after, so a posted copy may run after the panel has closed.
     */
    private void shareLink(final Context context, final ShareBean shareBean) {
        if (ShareUtils.isMainThread()) {
            copyToClipboard(context, shareBean, shareBean.getChannelUrl());
        } else {
            //切换到主线程执行
            ShareThreadUtils.postMainThread(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(context, shareBean, shareBean.getChannelUrl());
                }
            });
        }

        ShareBizHelper.dismissShare(context);
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        DebugWrapper.log("ShareLink---->", "enter share");
        shareLink(context, shareBean);
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {
        // Only in fail-test debug mode does an empty URL fail the check; otherwise any URL, even
        // an empty one, is accepted.
        if (ShareDebugManager.isFailTestEnabled()
                && TextUtils.isEmpty(shareBean.getUrl())) {
            return false;
        }
        shareBean.setChannelUrl(buildLinkUrl(shareBean));
        return true;
    }

    /**
     * When getDisableAutoAddUrlParams is set the source URL is used unchanged; otherwise the two
     * parameters are appended through ShareUtils.appendParamKeepFragment.
     */
    private String buildLinkUrl(ShareBean shareBean) {
        final String sourceUrl = shareBean.getUrl();
        if (shareBean.getDisableAutoAddUrlParams()) {
            return sourceUrl;
        } else {
            final String append = "p1=2_22_222&social_platform=link";
            String channelUrl =  ShareUtils.appendParamKeepFragment(sourceUrl, append);
            return channelUrl;

        }
    }


    private void copyToClipboard(Context context, ShareBean shareBean, String extraSource) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData clip;
        String clipTxt = extraSource;
        // ClipData.newHtmlText needs API 16, and this check keeps API 16 itself on plain text.
        // Newer versions set the same text as both the plain and the HTML form.
        if (Build.VERSION.SDK_INT <= 16) {
            clip = ClipData.newPlainText("Html Text", clipTxt);
        } else {
            clip = ClipData.newHtmlText("Html Text", clipTxt, clipTxt);
        }

        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            // clipboard 操作可能存在失败
            if (clipboard.hasPrimaryClip()) {
                // Success reports code 1 whether or not a toast is shown; the stat event is sent
                // only together with the toast.
                if (shareBean.isShowSuccessResultToast()) {
                    ToastWrapper.showToast(QyContext.getAppContext(), context.getString(R.string.copy_success));
                    //复制成功上报埋点
                    ShareStatSender.sendShareToastShow(5, "share_link");
                }
                ShareManager.getInstance().setResultCode(1);
            } else {
                showCopyFailure(context, shareBean);
            }
        } else {
            showCopyFailure(context, shareBean);
        }
    }

}
