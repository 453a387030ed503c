/*
 * Prepares a ShareBean for the zhifubao channel and sends it through the share plugin.
 * checkShareArgs maps the generic share type to a preparer: types 0, 1 and 5 fill URL, title,
 * description and image, type 2 sets only the title, type 3 only checks the bitmap URL, and other
 * types are rejected. startShare tags the bean and calls the plugin with a ZFBIPlugDataCallback.
 * That callback dismisses the share UI, matches the returned toast text against string resources
 * and records the result code.
 */
package com.velreren.share.model.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.wrapper.log.ShareLog;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * SharePlugin[zhifubao]<br/>
 * 攫取ShareBean内数据分享至支付宝<br/>
 * <p>
 * 一般的分享步骤为：参数检查——shareBean填充——分享
 */
public class ShareZFB extends AbsSharePlatform {

    private boolean prepareTitle(ShareBean shareBean) {
        String title = getShareTitle(shareBean);
        shareBean.setChannelTitle(title);
        return true;
    }

    /**
     * An empty bitmap URL falls back to a fixed default image URL.
     */
    private String getDefaultImage(ShareBean shareBean) {
        String imgUrlOrPath = shareBean.getBitmapUrl();
        return TextUtils.isEmpty(imgUrlOrPath)
                ? "http://pic9.media.example/common/20151208/87b50785390941e58c30b681d82d76b9.png" : imgUrlOrPath;
    }

    /**
     * aliText overrides des. If both are empty, the literal placeholder "des" is returned, so the
     * channel text is never empty.
     */
    private String getDesc(ShareBean shareBean) {
        String desc = shareBean.getDes();
        if (!TextUtils.isEmpty(shareBean.getAliText())) {
            desc = shareBean.getAliText();
        }
        return TextUtils.isEmpty(desc) ? "des" : desc;
    }

    /**
     * aliTitle overrides title, with the literal placeholder "title" when both are empty.
     */
    private String getShareTitle(ShareBean shareBean) {
        String title = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getAliTitle())) {
            title = shareBean.getAliTitle();
        }
        return TextUtils.isEmpty(title) ? "title" : title;
    }

    /**
     * As on Weibo, disabling auto params keeps the raw URL, but the friend cookie is always
     * appended.
     */
    private String buildLinkUrl(ShareBean shareBean) {
        String url;
        if (shareBean.getDisableAutoAddUrlParams()) {
            url = shareBean.getUrl();
        } else {
            url = ShareUtils.appendParams(shareBean.getUrl(), "p1=2_22_222&social_platform=zhifubao_friend");
        }
        return ShareUtils.appendParams(url, ShareBizHelper.buildFrdCookie());
    }

    @Override
    protected boolean checkShareArgs(Context context, ShareBean shareBean) {
        int shareType = shareBean.getShareType();
        switch (shareType) {
            case 0:
            case 1:
            case 5:
                return prepareLinkShare(shareBean);
            case 2:
                return prepareTitle(shareBean);
            case 3:
                return hasValidImage(shareBean);
            default:
                return false;
        }
    }

    @Override
    protected void startShare(Context context, ShareBean shareBean) {
        ShareLog.log("ShareZFB--->", "enter share");
        shareViaPlugin(context, shareBean);
    }

    private boolean prepareLinkShare(ShareBean shareBean) {
        // Channel fields are filled only after isShareArgsValid accepts both the URL and the
        // bitmap URL; otherwise the bean is left untouched and the share is rejected.
        boolean argsOk = ShareUtils.isShareArgsValid(shareBean.getUrl(), shareBean.getBitmapUrl());
        if(!argsOk) {
            return false;
        }
        String url = buildLinkUrl(shareBean);
        String title = getShareTitle(shareBean);
        String text = getDesc(shareBean);
        String imgUrl = getDefaultImage(shareBean);

        shareBean.setChannelUrl(url);
        shareBean.setChannelTitle(title);
        shareBean.setChannelDes(text);
        shareBean.setChannelImgUrlOrPath(imgUrl);
        return true;
    }

    private void shareViaPlugin(final Context context, final ShareBean shareBean) {
        // Tags the bean with this channel's seat and target codes before handing it to the plugin.
        shareBean.setRseat("clkshr_21");
        shareBean.setShrtgt("21");
        ZFBIPlugDataCallback bean2InstanceCallback = new ZFBIPlugDataCallback(context, shareBean);
        SharePluginUtils.shareWithPlugin(QyContext.getAppContext(), shareBean, bean2InstanceCallback);
    }

    private boolean hasValidImage(ShareBean bean) {
        return isValidImage(bean.getBitmapUrl());
    }

    /**
     * Accepts only a local file or a network URL; anything else rejects an image share (type 3).
     */
    private boolean isValidImage(String imageUrlOrPath) {
        return ShareUtils.isLocalFile(imageUrlOrPath) || ShareUtils.isNetworkUrl(imageUrlOrPath);
    }

    /**
     * Holds the context weakly, so a plugin reply that arrives late does not keep the share screen
     * alive.
     */
    private static class ZFBIPlugDataCallback extends Callback<PluginExBean> {

        private WeakReference<Context> activityWeakRef;
        private ShareBean mShareBean;

        public ZFBIPlugDataCallback(Context activity, ShareBean shareBean) {
            activityWeakRef = new WeakReference<>(activity);
            this.mShareBean = shareBean;
        }

        @Override
        public void onSuccess(PluginExBean data) {
            // Dismisses the share UI if the context still exists; otherwise it only ends the share
            // flow.
            if (activityWeakRef.get() != null) {
                ShareBizHelper.dismissShare(activityWeakRef.get());
            } else {
                ShareBizHelper.finishShare();
            }
            Context context = activityWeakRef.get();
            Bundle bundle = data.getBundle();
            String shareToast = bundle.getString("shareToast");
            // The result is decided by comparing the plugin's toast text with string resources. It
            // stays 0 when the context is gone or the text matches none of them; otherwise it is 1
            // for success (also delivered to statistics), 3 for cancel and 2 for failure.
            int resultCode = 0;
            //如果是分享成功，走统计接口
            if (context != null && context.getResources().getString(R.string.sns_share_success).equals(shareToast)) {
                ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), mShareBean);
                ShareResultToaster.showShareResultToast(context, mShareBean, 1);
                resultCode = 1;
            } else if (context != null && context.getString(R.string.sns_share_cancel).equals(shareToast)) {
                ShareResultToaster.showShareResultToast(context, mShareBean, 3);
                resultCode = 3;
            } else if (context != null && context.getString(R.string.sns_share_fail).equals(shareToast)) {
                ShareResultToaster.showShareResultToast(context, mShareBean, 2);
                resultCode = 2;
            }

            // Every reply records a result code, including 0 when nothing matched.
            ShareManager.getInstance().setResultCode(resultCode);
        }
    }
}
