/*
 * Picks the share channel for a ShareBean platform name and records the choice. Each known name
 * yields a new channel object and a seat name, and the WeChat and Weibo channels also call
 * ShareBizHelper.setEnabled(true). After the switch the seat is stored in
 * ShareBizHelper.shareSource and passed to shareWithRseat even when no channel matched. The bean's
 * channel and ShareManager's platform are set only when a channel matched.
 */
package com.velreren.share.model.channel;

import android.os.Bundle;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.model.ShareManager;
import com.velreren.share.wrapper.debug.DebugWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class SharePlatformFactory {

    public static SharePlatform createPlatform(ShareBean shareBean, String platform) {
        SharePlatform handler = null;
        String rseat = "";
        // platform must not be null, since a switch on a null String throws. An unknown name
        // returns null, so callers must check the result.
        switch (platform) {
            case "qq":
                handler = new QqShareHandler();
                rseat = "share_qq_friend";
                break;
            case "qqsp":
                handler = new QqShareHandler();
                rseat = "share_qq_zone";
                break;
            case "wechatpyq":
                handler = new WxShareHandler();
                ShareBizHelper.setEnabled(true);
                rseat = "share_wechat_circle";
                break;
            case "wechat":
                handler = new WxShareHandler();
                ShareBizHelper.setEnabled(true);
                rseat = "share_wechat_friend";
                break;
            case "link":
                handler = new CopyLinkSharePlatform();
                rseat = "share_link";
                break;
            case "xlwb":
                handler = new WeiboShareChannel();
                ShareBizHelper.setEnabled(true);
                rseat = "share_weibo";
                break;
            case "paopao":
                handler = new PaopaoSharePlatform();
                rseat = "share_paopao";
                break;
            case "zfb":
                handler = new ZhifubaoShareChannel();
                rseat = "";
                break;
            case "poster":
                handler = new PosterSharePlatform();
                rseat = "generate_poster";
                break;
            case "shortcut":
                handler = new ShortcutShare();
                rseat = "share_desktop";
                break;
            case "report":
                handler = new ReportShareHandler();
                rseat = "share_report";
                break;
            case "share_collect":
                // Collect has no channel work of its own: a "share_has_collect" value of 1 in the
                // dialog bundle picks the cancel seat, and a missing bundle counts as not
                // collected.
                Bundle bundle = shareBean.getDialogBundle();
                boolean hascollected = bundle != null ? 1 == bundle.getInt("share_has_collect"): false;
                rseat = hascollected ? "cancel_collect" : "collect";
                handler = new NoopSharePlatform();
                break;
            default:
                DebugWrapper.log("ShareFactory-->: ", "platform is not right, see ShareBean defination");
                break;
        }
        ShareBizHelper.shareSource = rseat;
        // Only a matched channel sets the bean's channel and ShareManager's platform, and
        // transferResult needs that platform to deliver a result.
        if (handler != null) {
            shareBean.setChannel(platform);
            ShareManager shareManager = ShareManager.getInstance();
            shareManager.setSharePlatform(platform);
        }
        ShareBizHelper.shareWithRseat(shareBean,1,rseat);
        return handler;
    }
}
