/*
 * Maps a share key string to a ShareItem with its title string and icon drawable. Eight keys are
 * recognized, and any other key returns null, which the dialog's setShareItems and addShareItem
 * filter out.
 */
package com.iqiyi.share.share;

import android.support.annotation.Nullable;

import com.iqiyi.share.R;

public class ShareItemFactory {
    @Nullable
    public static ShareItem create(String key) {
        ShareItem item = null;
        // A switch on a String calls hashCode on the key, so a null key throws
        // NullPointerException instead of returning null.
        switch (key) {
            case "wechat":
                item = new ShareItem(key, R.string.share_common_dialog_wechat, R.drawable.ic_share_wechat);
                break;
            case "wechat_pyq":
                item = new ShareItem(key, R.string.share_common_dialog_wechat_pyq, R.drawable.ic_share_moments);
                break;
            case "sina":
                item = new ShareItem(key, R.string.share_common_dialog_weibo, R.drawable.ic_share_weibo);
                break;
            case "qq":
                item = new ShareItem(key, R.string.share_common_dialog_qq, R.drawable.ic_share_qq);
                break;
            case "qqzone":
                item = new ShareItem(key, R.string.share_common_dialog_qq_zone, R.drawable.ic_share_qzone);
                break;
            case "copylink":
                item = new ShareItem(key, R.string.share_common_dialog_copy, R.drawable.ic_share_link);
                break;
            case "report":
                item = new ShareItem(key, R.string.share_common_dialog_report, R.drawable.ic_share_complaint);
                break;
            case "delete":
                item = new ShareItem(key, R.string.share_common_dialog_delete, R.drawable.ic_share_delete);
                break;
            default:
                break;
        }
        return item;
    }
}
