/*
 * Prepares and sends a share through the share plugin for this channel. checkArgs fills the bean's
 * channel fields according to the share type; empty titles and descriptions fall back to literal
 * placeholders. doShare tags the bean and hands it to SharePluginUtils together with a callback.
 * The callback closes the share UI and turns the plugin's result text into the result code stored
 * in ShareManager, showing the matching toast.
 */
package com.velreren.share.model.channel;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.wrapper.debug.DebugWrapper;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class ZhifubaoShareChannel extends SharePlatform {

    /**
     * Link shares (type 2) only get a channel title; the URL, description and image fields are
     * left as they were.
     */
    private boolean applyTitle(ShareBean bean) {
        bean.setChannelTitle(pickTitle(bean));
        return true;
    }

    private String pickBitmapUrl(ShareBean bean) {
        String url = bean.getBitmapUrl();
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * getAliText wins over getDes; when both are empty the literal "des" is used.
     */
    private String getDescription(ShareBean bean) {
        String description = bean.getDes();
        if (!TextUtils.isEmpty(bean.getAliText())) {
            description = bean.getAliText();
        }
        return TextUtils.isEmpty(description) ? "des" : description;
    }

    /**
     * getAliTitle wins over getTitle; when both are empty the literal "title" is used, so the
     * channel title is never empty.
     */
    private String pickTitle(ShareBean bean) {
        String title = bean.getTitle();
        if (!TextUtils.isEmpty(bean.getAliTitle())) {
            title = bean.getAliTitle();
        }
        return TextUtils.isEmpty(title) ? "title" : title;
    }

    /**
     * Unlike WeiboShareChannel.buildWeiboUrl there is no config check. The buildFrdCookie value is
     * appended in every case, after the fixed parameters unless the bean disables auto params.
     */
    private String buildShareUrl(ShareBean bean) {
        String link;
        if (bean.getDisableAutoAddUrlParams()) {
            link = bean.getUrl();
        } else {
            link = ShareUtils.appendParamKeepFragment(bean.getUrl(), "p1=2_22_222&social_platform=zhifubao_friend");
        }

        link = ShareUtils.appendParamKeepFragment(link, ShareBizHelper.buildFrdCookie());
        return link;
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        // Types 0, 1 and 5 prepare a full share. Type 3 only validates the image and sets no
        // channel fields. Type 4 and every other value fail.
        int shareType = bean.getShareType();
        switch (shareType) {
            case 0:
            case 1:
            case 5: {
                return prepareFullShare(bean);
            }
            case 2: {
                return applyTitle(bean);
            }
            case 3: {
                return hasImage(bean);
            }
            default: {
                return false;
            }
        }
    }

    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugWrapper.log("ShareZFB--->", "enter share");
        launchShare(context, bean);
    }

    private boolean prepareFullShare(ShareBean bean) {
        // Returns before touching the bean when ShareUtils rejects the URL and bitmap URL pair.
        if (!ShareUtils.checkShareUrls(bean.getUrl(), bean.getBitmapUrl())) {
            return false;
        }
        bean.setChannelUrl(buildShareUrl(bean));
        bean.setChannelTitle(pickTitle(bean));
        bean.setChannelDes(getDescription(bean));
        // A missing bitmap URL becomes an empty string rather than null.
        bean.setChannelImgUrlOrPath(pickBitmapUrl(bean));
        return true;
    }

    private void launchShare(final Context context, final ShareBean bean) {
        bean.setRseat("");
        bean.setShrtgt("21");
        // The plugin gets the application context; the callback holds the caller's context only
        // weakly.
        SharePluginUtils.shareWithPlugin(QyContext.getAppContext(), bean, new ZhifubaoShareCallback(context, bean));
    }

    private boolean hasImage(final ShareBean bean) {
        return isValidImage(bean.getBitmapUrl());
    }

    private boolean isValidImage(String imagePath) {
        return ShareUtils.isNetworkUrl(imagePath) || ShareUtils.isLocalFileExists(imagePath);
    }

    /**
     * Static, so it keeps no reference to the channel; the weak context lets the caller's screen
     * be collected while the plugin works.
     */
    private static class ZhifubaoShareCallback extends Callback<PluginExBean> {
        private WeakReference<Context> contextRef;
        private ShareBean shareBean;

        public ZhifubaoShareCallback(Context context, ShareBean bean) {
            contextRef = new WeakReference<>(context);
            shareBean = bean;
        }

        @Override
        public void onSuccess(PluginExBean pluginExBean) {
            // If the context has been collected, the share is finished rather than dismissed.
            if (contextRef.get() != null) {
                ShareBizHelper.dismissShare(contextRef.get());
            } else {
                ShareBizHelper.finishShare();
            }
            Context context = contextRef.get();
            // The plugin reports its result as toast text; map it to a result code.
            String shareToast = pluginExBean.getBundle().getString("shareToast");
            // Stays 0 when the text matches none of the three strings or the context is gone. For
            // example, a success text with a collected context records 0 and sends no success
            // delivery.
            int resultCode = 0;
            // Success is the only case that also reports a delivery through ShareDeliver.
            if (context != null && context.getResources().getString(R.string.sns_share_success).equals(shareToast)) {
                ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), shareBean);
                ShareResultToaster.showShareResultToast(context, shareBean, 1);
                resultCode = 1;
            } else if (context != null && context.getString(R.string.sns_share_cancel).equals(shareToast)) {
                ShareResultToaster.showShareResultToast(context, shareBean, 3);
                resultCode = 3;
            } else if (context != null && context.getString(R.string.sns_share_fail).equals(shareToast)) {
                ShareResultToaster.showShareResultToast(context, shareBean, 2);
                resultCode = 2;
            }
            ShareManager.getInstance().setResultCode(resultCode);
        }
    }

}
