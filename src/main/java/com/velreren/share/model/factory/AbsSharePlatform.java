/*
 * Runs the common click-to-share flow, with each platform subclass supplying checkShareArgs and
 * startShare. share fills in a default title and description for some share types and hands direct
 * shares elsewhere. Other shares then pass an rpage check in debug setups, argument validation and
 * an offline check. When the bean needs a pasted command and the context is an Activity, a command
 * code is first fetched through ShareCommandModel. On success the code is copied to the clipboard
 * and a paste dialog is shown. No network, a network error or a failed request fall back to
 * startShare.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.ShareHelper;
import com.velreren.share.clipboard.ClipboardHelper;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.model.IshareCommonCallback;
import com.velreren.share.model.ShareCommandModel;
import com.velreren.share.model.ShareManager;
import com.velreren.share.utils.ShareOfflineChecker;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.log.ShareLog;
import com.velreren.share.wrapper.toast.ShareToast;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;

/**
 * 所有分享模块的抽象类
 */
public abstract class AbsSharePlatform {
    /**
     * 点击分享时调此方法
     * @param shareBean 分享所需信息
     */
    public void share(final Context context, final ShareBean shareBean) {
        // Only share types 0, 1 and 5 get the default title and description; other types keep
        // whatever the bean holds, even if empty.
        if (shareBean.getShareType() == 0 || shareBean.getShareType() == 1 || shareBean.getShareType() == 5) {
            if (TextUtils.isEmpty(shareBean.getTitle())) {
                shareBean.setTitle(context.getResources().getString(R.string.share_webpage_default_title));
                // A defaulted title also clears the flag set through setAddWeiboCommonTitle.
                shareBean.setAddWeiboCommonTitle(false);
            }
            if (TextUtils.isEmpty(shareBean.getDes())) {
                shareBean.setDes(context.getResources().getString(R.string.share_default_des));
            }
        }
        // Direct shares bypass every check below, including checkShareArgs and the offline check.
        if (ShareHelper.isDirectShare(shareBean)) {
            ShareHelper.directShare(context, shareBean);
        } else {
            // This check runs only when logging is enabled and the default config is active. A
            // missing rpage then stops the share with a toast and sets no result code.
            if (ShareLog.isEnabled() && ShareConfigManager.getInstance().isDefaultConfig()) {
                String rpage = ShareBizHelper.resolveRpage(shareBean);
                // 需要传递 rpage 值给分享，如未传后续将影响功能使用
                if (StringUtils.isEmpty(rpage) || "undefinition_page".equals(rpage)) {
                    ShareResultToaster.showToast(QyContext.getAppContext(), "需要传递 rpage 值给分享，如未传后续将影响功能使用");
                    return;
                }
            }
            if (!checkShareArgs(context, shareBean)) {
                ShareToast.show(QyContext.getAppContext(), R.string.sns_share_fail);
                ShareBizHelper.finishShare();
                // Failed validation ends the share and records result code 2, the same code a
                // platform records for a failed share.
                ShareManager.getInstance().setResultCode(2);
                ShareLog.log("AbsSharePlatform", " check args failed");
                return;
            }
            // 不支持离线分享
            if (!ShareOfflineChecker.isOfflineReady(context, shareBean)) {
                // Unlike a validation failure, the offline case only shows a toast naming the
                // platform and sets no result code.
                String platformName = ShareUtils.getPlatformName(context, shareBean);
                String tips = context.getString(R.string.share_offline, platformName);
                ShareToast.show(context, tips);
                return;
            }
            // 需要口令粘贴
            if (ShareHelper.needsPaste(shareBean)
                    && context instanceof Activity) {
                // The loading and paste dialogs need an Activity; with any other context, a share
                // that needs a paste starts directly without a command.
                requestCommandWord((Activity) context, shareBean);
            } else {
                startShare(context, shareBean);
            }

        }
    }

    /**
     * 请求口令，无网络或请求失败时直接分享
     */
    private void requestCommandWord(final Activity activity, final ShareBean shareBean) {
        if (!NetworkUtils2.isNetworkAvailable(QyContext.getAppContext())) {
            ShareLog.log("AbsSharePlatform", "requestCommondWord net work is null ,so callback failed");
            // With no network the request is skipped and the normal share starts at once.
            startShare(activity, shareBean);
        } else {
            // Each of the three callbacks dismisses this loading dialog before doing anything
            // else.
            QYTips.showHoriLoadingDialog(activity, QyContext.getAppContext().getString(R.string.share_wait));
            new ShareCommandModel().generateCommandWord(shareBean.getCommandJsonParams(), new IshareCommonCallback<String>() {
                @Override
                public void onNetworkError(Object object) {
                    QYTips.dismissDialog();
                    // A network error falls back to a normal share, so the user still reaches the
                    // platform without a command.
                    startShare(activity, shareBean);
                }

                @Override
                public void onSuccess(String icode) {
                    QYTips.dismissDialog();
                    // icode is already the filled command_content template when the JSON supplied
                    // one.
                    showPasteDialog(activity, shareBean, icode);
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                    QYTips.dismissDialog();
                    // A server-side failure also falls back to a normal share rather than
                    // stopping.
                    startShare(activity, shareBean);
                }
            });
        }
    }

    /**
     * 展示口令粘贴弹窗
     */
    private void showPasteDialog(final Activity activity, final ShareBean shareBean, String content) {
        // A null or finishing activity drops the result: no dialog is shown and no share starts.
        if (activity != null && !activity.isFinishing()) {
            final ClipboardHelper clipboard = new ClipboardHelper();
            boolean copyResult = clipboard.copyCommand(activity, content);
            ShareLog.log("AbsSharePlatform", "copy command result is : " + copyResult);
            // If copying fails, the command is abandoned and the normal share starts instead.
            if (!copyResult) {
                startShare(activity, shareBean);
            } else {
                String shareToWho;
                if ("link".equals(shareBean.getChannel())) {
                    // The "link" channel ends at the copy: a toast confirms it, the copy is
                    // reported to the clipboard helper, state is reset, and no dialog is shown.
                    ShareToast.show(QyContext.getAppContext(), activity.getString(R.string.copy_success));
                    clipboard.onLinkCopied();
                    resetCommandState(activity);
                } else {
                    shareToWho = ShareUtils.getPlatformName(activity, shareBean);
                    String paste = activity.getString(R.string.share_to_paste, shareToWho);

                    // The dialog shows the copied command as its message. The positive button
                    // records the paste for the channel, the negative one clears the copied
                    // command, and both reset the command state.
                    AlertDialog2 dialog = (AlertDialog2) new AlertDialog2.Builder(activity)
                            .setTitle(activity.getString(R.string.share_command_already_paste))
                            .setMessage(content)
                            .disableCssRender()
                            .setPositiveButton(paste, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    clipboard.recordPaste(activity, shareBean.getChannel());
                                    resetCommandState(activity);
                                    // 粘贴到口令
                                    ShareBizHelper.sendPingback("20", shareBean.getRpage(), "share_block_code", "share_code");
                                }
                            })
                            .setPositiveButtonTxtColor(ContextCompat.getColor(activity, R.color.base_green2_CLR))
                            .setNegativeButton(activity.getString(R.string.share_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    clipboard.clearCommand();
                                    resetCommandState(activity);
                                }
                            }).create();
                    // Back presses and outside taps cannot close the dialog, so the user leaves it
                    // through one of the two buttons, each of which resets the command state.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // 口令分享弹窗
                    ShareBizHelper.sendPingback("21", shareBean.getRpage(), "share_block_code", "");
                }
            }
        }
    }

    /**
     * 重置口令分享状态
     *
     * @param activity {@link Activity}
     */
    private void resetCommandState(Activity activity) {
        // Delegates to ShareHelper so that each exit from the paste flow clears the same shared
        // command state.
        ShareHelper.clearCommandState(activity);
    }

    /**
     * 点击之后校验参数
     */
    protected abstract boolean checkShareArgs(Context context, ShareBean args);

    /**
     * 点击之后开始分享
     */
    protected abstract void startShare(Context context, ShareBean shareBean);
}
