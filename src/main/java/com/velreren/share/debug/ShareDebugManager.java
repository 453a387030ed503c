/*
 * Static entry points for share debugging: showing the edit dialog, showing a data-error dialog,
 * and toggling flags from text commands. The flags live in static fields shared by the whole
 * process. handleDebugCommand sets debugEnabled and failTestEnabled, and the getters read them
 * back. The edit dialog appears only while DebugWrapper reports debug mode, which the ".open"
 * command also switches on.
 */
package com.velreren.share.debug;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.context.QyContext;

import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

public class ShareDebugManager {

    private static boolean shareEnabled;
    private static boolean debugEnabled;
    private static boolean failTestEnabled;

    /**
     * Any dialog already attached under the same tag is removed in the same transaction that adds
     * the new one, so at most one edit dialog is shown at a time. Outside debug mode nothing is
     * shown and the callback is never called.
     */
    public static void showDebugDialog(final Activity activity, ShareBean shareBean, ShareDebugCallback callback) {
        if (DebugWrapper.isDebug()) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("ShareDebugDialog");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
            }
            ShareDebugDialog dialog = ShareDebugDialog.newInstance(shareBean);
            dialog.setCallback(callback);
            dialog.show(transaction, "ShareDebugDialog");
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isFailTestEnabled() {
        return failTestEnabled;
    }

    public static void showDataErrorDialog(Activity activity, ShareBean shareBean, String errDes,
            DialogInterface.OnDismissListener onDismissListener) {
        // Builds a red text view that lists the error and each field of the bean, with the share
        // type shown as its number; null fields print as "null".
        String title = shareBean.getTitle();
        String des = shareBean.getDes();
        String imgUrl = shareBean.getBitmapUrl();
        String url = shareBean.getUrl();
        String shareType = String.valueOf(shareBean.getShareType());
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.RED);
        textView.setText("错误信息为：" + errDes + "\n\n " +
                "当前传给分享的数据为：\n\n " +
                "标题title：" + title + "\n" +
                "    (若为null，则有默认字段)\n\n " +
                "url：" + url + "\n\n " +
                "描述des：" + des + "\n" +
                "    (若为null，则有默认字段)\n\n " +
                "图片：" + imgUrl + "\n" +
                "    (若为null，非截图、非截GIF分享 有默认应用logo)\n\n " +
                "分享类型shareType：" + shareType + "\n" +
                "    (0：视频或截视频分享 1：网页分享 2：文字分享 3：截图分享 4：截GIF分享)");
        // The caller's dismiss listener is attached to the shown dialog, so it runs when the user
        // closes the error dialog.
        new CustomDialog.Builder(activity).setTitle("Debug模式下分享数据错误弹框，通知调用方检查数据")
                .setContentView(textView)
                .showDialog()
                .setOnDismissListener(onDismissListener);
    }

    /**
     * Matches substrings in a fixed order and acts only on the first hit, so a message containing
     * both ".open" and ".test" only opens debugging. A message matching none of them changes
     * nothing, and a null msg throws.
     */
    public static void handleDebugCommand(String msg) {
        if (msg.contains(".open")) {
            debugEnabled = true;
            DebugWrapper.setDebug(true);
            ToastWrapper.showToast(QyContext.getAppContext(), "分享调试已开启");
        } else if (msg.contains(".close")) {
            debugEnabled = false;
            ToastWrapper.showToast(QyContext.getAppContext(), "分享调试已关闭");
        } else if (msg.contains(".test")) {
            failTestEnabled = true;
            ToastWrapper.showToast(QyContext.getAppContext(), "分享进入测试模拟失败模式");
        } else if (msg.contains(".untest")) {
            failTestEnabled = false;
            ToastWrapper.showToast(QyContext.getAppContext(), "分享退出测试模拟失败模式");
        }
    }

    public static boolean isShareEnabled() {
        return shareEnabled;
    }
}
