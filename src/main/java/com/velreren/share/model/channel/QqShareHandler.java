/*
 * Turns a ShareBean into a QQ or Zone share. checkArgs validates the bean and fills its channel
 * fields, and doShare reads those fields to launch the share, so checkArgs must have run on the
 * same bean first. Only the "qq" channel is routed by share type into web, image or GIF
 * preparation; any other channel takes the Zone preparation with longer text limits. Under the
 * default configuration the bean goes to a plugin whose result returns through
 * ShareResultCallback; otherwise ShareQQActivity is started with it. A network image for an image
 * share is first downloaded and saved locally.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.velreren.baselib.utils.bitmap.BitmapUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.model.ShareQQActivity;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.image.ImageWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import java.io.File;
import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class QqShareHandler extends SharePlatform {

    private static final String TAG = "ShareQQ----> ";
    private static final String QQ = "qq";
    private static final String QQSP = "qqsp";

    /**
     * Only logs and delegates; the share itself uses the channel fields that checkArgs wrote into
     * the bean.
     */
    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        DebugWrapper.log(TAG, "enter share");
        shareWithImage(context, shareBean);
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {
        // Only the exact channel "qq" is split by share type; "qqsp" and any other value take the
        // Zone path, which never sets the channel share type.
        if (QQ.equals(shareBean.getChannel())) {
            return shareByType(shareBean);
        } else {
            return prepareNativeShare(context, shareBean);
        }
    }

    /**
     * Picks the effective share type and records it on the bean for shareWithImage. Returns
     * whether the bean carries what that type needs; an unlisted type returns false.
     */
    private boolean shareByType(ShareBean shareBean) {
        int shareType = shareBean.getShareType();
        // -1 means no QQ-specific type: shareType 1 with qqShareType 3 becomes 3 and takes the
        // image branch, while qqShareType -1 keeps 1 and takes the web branch.
        if (shareBean.getQqShareType() != -1) {
            shareType = shareBean.getQqShareType();
        }
        shareBean.setChannelShareType(shareType);
        boolean isLegal;
        switch (shareType) {
            case 0:
            case 1:
            case 2:
            case 5:
                isLegal = prepareWebShare(shareBean);
                break;

            case 3:
                String qqImgUrlOrPath = pickQqImageUrl(shareBean);
                // The image share is legal only when ShareUtils.isUrlOrFile accepts the chosen
                // value; otherwise the channel image is left untouched.
                isLegal = hasImage(qqImgUrlOrPath);
                if (isLegal) {
                    shareBean.setChannelImgUrlOrPath(qqImgUrlOrPath);
                }
                break;

            case 4:
                String gifPath = pickGifPath(shareBean);
                // The GIF is accepted only when ShareUtils.isLocalFileExists reports the chosen
                // path as an existing file.
                isLegal = ShareUtils.isLocalFileExists(gifPath);
                if (isLegal) {
                    shareBean.setChannelGifPath(gifPath);
                }
                break;

            default:
                isLegal = false;
                break;
        }
        return isLegal;
    }

    // QQ
    private boolean prepareWebShare(ShareBean shareBean) {
        // Fails early when the URL pair is rejected, leaving the channel fields unchanged.
        // Otherwise the title is cut to 30 and the description to 40 characters, and the image
        // comes from the Zone picker, which never returns a blank value.
        if (!ShareUtils.checkShareUrls(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }

        shareBean.setChannelUrl(buildChannelUrl(shareBean));
        shareBean.setChannelTitle(buildQqTitle(shareBean, 30));
        shareBean.setChannelDes(buildQqDes(shareBean, 40));
        String qqImgUrlOrPath = pickQqZoneImageUrl(shareBean);
        shareBean.setChannelImgUrlOrPath(qqImgUrlOrPath);
        return true;
    }

    private String buildChannelUrl(ShareBean shareBean) {
        String channelUrl;
        // Outside the default configuration only the social_platform tag is appended. No frd
        // cookie is added and rseat/shrtgt are not set here, which is why shareWithImage sets them
        // again.
        if (!ShareConfigManager.getInstance().isDefaultConfig()) {
            channelUrl = shareBean.getUrl();
            String channel = shareBean.getChannel();
            switch (channel) {
                case QQ:
                    channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "social_platform=qq_friend");
                    break;
                case QQSP:
                    channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "social_platform=qq_zone");
                    break;
            }
            return channelUrl;
        }

        // Default-configuration trace: channel "qq", a player share and location "2202_1" give url
        // + p1=2_22_222&social_platform=qq_friend, then vfm=m_556_qqhy, then src=qq, then the frd
        // cookie. With disableAutoAddUrlParams set, only the cookie is added.
        channelUrl = shareBean.getUrl();
        if (QQ.equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_6");
            shareBean.setShrtgt("6");
            if (!shareBean.getDisableAutoAddUrlParams()) {
                channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "p1=2_22_222&social_platform=qq_friend");
                if (ShareBizHelper.isPlayerShare(shareBean)) {
                    channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "vfm=m_556_qqhy");
                }

                if ("2202_1".equals(shareBean.getShareLocation())) {
                    channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "src=qq");
                } else if ("2202_2".equals(shareBean.getShareLocation())) {
                    channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "src=qq_circl");
                }
            }
        } else if (QQSP.equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_4");
            shareBean.setShrtgt("4");
            if (!shareBean.getDisableAutoAddUrlParams()) {
                channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "p1=2_22_222&social_platform=qq_zone");
                if (ShareBizHelper.isPlayerShare(shareBean)) {
                    channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "vfm=m_556_qqhy");
                }

                if ("2202_1".equals(shareBean.getShareLocation())) {
                    channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "src=zone");
                } else if ("2202_2".equals(shareBean.getShareLocation())) {
                    channelUrl = ShareUtils.appendParamKeepFragment(channelUrl, "src=qqzone_circl");
                }
            }
        }
        // In the default configuration the cookie is appended for every channel, including ones
        // that are neither "qq" nor "qqsp".
        return ShareUtils.appendParamKeepFragment(channelUrl, ShareBizHelper.buildFrdCookie());
    }

    /**
     * The QQ-specific image wins when the channel is "qq" and it is not blank; otherwise the
     * bitmap URL is used, and a blank result falls back to ShareConfig.shareImageUrl.
     */
    private String pickQqImageUrl(ShareBean shareBean) {
        String qqImgUrlOrPath = shareBean.getBitmapUrl();
        if (QQ.equals(shareBean.getChannel()) && !ShareUtils.isBlank(shareBean.getQqImgUrlOrPath())) {
            qqImgUrlOrPath = shareBean.getQqImgUrlOrPath();
        }

        if (ShareUtils.isBlank(qqImgUrlOrPath)) {
            qqImgUrlOrPath = ShareConfig.shareImageUrl;
        }
        return qqImgUrlOrPath;
    }

    /**
     * A non-blank QQ text replaces the general description. A blank result becomes a single space
     * rather than empty text, and longer text is cut, so 50 characters with size 40 keeps the
     * first 40.
     */
    private String buildQqDes(ShareBean shareBean, int truncateSize) {
        String qqDes = shareBean.getDes();
        if (!ShareUtils.isBlank(shareBean.getQqText())) {
            qqDes = shareBean.getQqText();
        }
        return (ShareUtils.isBlank(qqDes)) ? " " : truncate(qqDes, truncateSize);
    }

    /**
     * Follows the same rule as buildQqDes, using the QQ title: a non-blank QQ title wins, blank
     * becomes " ", and longer text is cut to truncatSize.
     */
    private String buildQqTitle(ShareBean shareBean, int truncatSize) {
        String qqTitle = shareBean.getTitle();
        if (!ShareUtils.isBlank(shareBean.getQqTitle())) {
            qqTitle = shareBean.getQqTitle();
        }
        return (ShareUtils.isBlank(qqTitle)) ? " " : truncate(qqTitle, truncatSize);
    }

    /**
     * Unlike pickQqImageUrl, the QQ image is used only for "qq" and only when it is a URL or file.
     * Otherwise a non-blank Zone image beats the bitmap URL, and a blank result falls back to a
     * fixed default icon URL.
     */
    private String pickQqZoneImageUrl(ShareBean shareBean) {
        String qqzoneImgUrlOrPath = shareBean.getBitmapUrl();
        if (QQ.equals(shareBean.getChannel()) && hasImage(shareBean.getQqImgUrlOrPath())) {
            qqzoneImgUrlOrPath = shareBean.getQqImgUrlOrPath();
        } else if (!ShareUtils.isBlank(shareBean.getQqZoneImgUrl())) {
            qqzoneImgUrlOrPath = shareBean.getQqZoneImgUrl();
        }

        if (ShareUtils.isBlank(qqzoneImgUrlOrPath)) {
            qqzoneImgUrlOrPath = "http://images.example/common/share_default_icon.png";
        }
        return qqzoneImgUrlOrPath;
    }

    // QZone
    private boolean prepareNativeShare(Context context, ShareBean shareBean) {
        // Uses the same URL check as the web path, but with Zone limits of 200 and 600 characters.
        // The channel URL is built last, after the text and image are set.
        if (!ShareUtils.checkShareUrls(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }

        shareBean.setChannelTitle(buildZoneTitle(context, shareBean, 200));
        shareBean.setChannelDes(buildZoneDes(shareBean, 600));
        String qqzoneImgUrlOrPath = pickQqZoneImageUrl(shareBean);
        shareBean.setChannelImgUrlOrPath(qqzoneImgUrlOrPath);
        shareBean.setChannelUrl(buildChannelUrl(shareBean));
        return true;
    }

    private String buildZoneTitle(Context context, ShareBean shareBean, int truncateSize) {
        String msgText = shareBean.getTitle();
        // A non-blank Zone title wins. Otherwise, when getVv is neither empty nor zero per
        // ShareUtils.isEmptyOrZero, the plain title gets the sns_share_everyone_is_watching string
        // as a prefix.
        if (!ShareUtils.isBlank(shareBean.getZoneTitle())) {
            msgText = shareBean.getZoneTitle();
        } else if (!ShareUtils.isEmptyOrZero(shareBean.getVv())) {
            msgText = context.getResources().getString(R.string.sns_share_everyone_is_watching) + shareBean.getTitle();
        }
        return (ShareUtils.isBlank(msgText)) ? " " : truncate(msgText, truncateSize);
    }

    private String buildZoneDes(ShareBean shareBean, int truncateSize) {
        String summary = shareBean.getDes();
        if (!ShareUtils.isBlank(shareBean.getZoneText())) {
            summary = shareBean.getZoneText();
        }
        return (ShareUtils.isBlank(summary)) ? " " : truncate(summary, truncateSize);
    }

    // GIF
    private String pickGifPath(ShareBean shareBean) {
        // Preference order is the QQ GIF path, then the general GIF image path, then the share URL
        // itself.
        String filePath = shareBean.getUrl();
        if (!ShareUtils.isBlank(shareBean.getQqGifPath())) {
            filePath = shareBean.getQqGifPath();
        } else if (!ShareUtils.isBlank(shareBean.getGifImgPath())) {
            filePath = shareBean.getGifImgPath();
        }
        return filePath;
    }

    // Common
    private String truncate(String des, int size) {
        // Length is counted in chars as String.length does, and text at or under size is returned
        // as is. Callers pass only text that passed their isBlank check.
        if (des.length() > size) {
            des = des.substring(0, size);
        }
        return des;
    }

    private boolean hasImage(String channelImgUrlOrPath) {
        return ShareUtils.isUrlOrFile(channelImgUrlOrPath);
    }

    private void shareWithImage(final Context context, final ShareBean shareBean) {
        // Repeats the rseat/shrtgt tagging because, outside the default configuration,
        // buildChannelUrl returns before setting them.
        if (QQ.equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_6");
            shareBean.setShrtgt("6");
        } else if (QQSP.equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_4");
            shareBean.setShrtgt("4");
        }

        final String channelImgUrlOrPath = shareBean.getChannelImgUrlOrPath();
        // Only an image share (type 3) with a network URL is downloaded first; local paths and
        // every other type launch directly.
        if (shareBean.getChannelShareType() == 3 && ShareUtils.isNetworkUrl(channelImgUrlOrPath)) {
            DebugWrapper.log(TAG, "iamge share for net imageUrl");
            // The loading dialog is shown only when context is an Activity.
            if (context instanceof Activity) {
                ShareUtils.showLoadingDialog((Activity) context, context.getString(R.string.share_handing_image));
            }

            IOnShareImageLoaderListener l = new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String imageUrl, Bitmap loadedImage) {
                    // The image is kept under the internal "share" directory, which is created on
                    // first use. A null directory or a failed mkdir ends the share as failed.
                    File file = StorageCheckor.getInternalStorageFilesDir(context, "share");
                    if (file != null) {
                        if (!file.exists()) {
                            boolean status = file.mkdir();
                            if (status) {
                                saveAndShare(context, file, loadedImage, shareBean);
                            } else {
                                reportShareFailure();
                                ShareUtils.dismissLoadingDialog();
                                DebugWrapper.log(TAG, "make a dir to save image failed");
                            }
                        } else {
                            saveAndShare(context, file, loadedImage, shareBean);
                        }
                    } else {
                        reportShareFailure();
                        ShareUtils.dismissLoadingDialog();
                        DebugWrapper.log(TAG, "file is not avaliable");
                    }
                }

                @Override
                public void onLoadFailed(String imageUrl) {
                    reportShareFailure();
                    ShareUtils.dismissLoadingDialog();
                    DebugWrapper.log(TAG, " image shareType ,load image from net is error");
                }
            };

            // The listener runs later, so the loading dialog stays up until one of its paths
            // dismisses it.
            ImageWrapper.loadImage(context, channelImgUrlOrPath, true, l);
        } else {
            launchShare(context, shareBean, new ShareResultCallback(context, shareBean));
        }
    }

    private void saveAndShare(Context context, File file, Bitmap loadedImage, ShareBean shareBean) {
        // Because the file name is fixed, each image share overwrites the previous temporary
        // image.
        String path = new File(file, "share_temp.jpg").getAbsolutePath();
        BitmapUtils.saveBitmap(path, loadedImage);
        if (ShareUtils.isLocalFileExists(path)) {
            // Points the bean at the saved local file and hands the updated bean to ShareManager
            // before launching, so the share uses the file instead of the remote URL.
            shareBean.setChannelImgUrlOrPath(path);
            ShareManager.getInstance().setShareBean(shareBean);
            ShareUtils.dismissLoadingDialog();
            launchShare(context, shareBean, new ShareResultCallback(context, shareBean));
        } else {
            reportShareFailure();
            ShareUtils.dismissLoadingDialog();
            DebugWrapper.log(TAG, "file save to " + path + " failed");
        }
    }

    private void launchShare(Context context, ShareBean shareBean, ShareResultCallback result) {
        // Under the default configuration the plugin gets the application context and reports back
        // through the callback; the activity route never uses the callback.
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            SharePluginUtils.shareViaPlugin(QyContext.getAppContext(), shareBean, result);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                // The share UI is dismissed only in this Activity branch, after ShareQQActivity is
                // started.
                ShareBizHelper.dismissShare(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Holds the context weakly so a pending plugin result does not keep an Activity alive, and
     * maps the returned toast text to a result code stored in ShareManager.
     */
    private static class ShareResultCallback extends Callback<PluginExBean> {
        private WeakReference<Context> contextRef;
        private ShareBean shareBean;

        ShareResultCallback(Context context, ShareBean shareBean) {
            this.contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;
        }

        @Override
        public void onSuccess(PluginExBean exBean) {
            int resultCode;
            Context context;
            // When the context has been collected, the share is closed through finishShare instead
            // of dismissShare.
            if (contextRef.get() != null) {
                ShareBizHelper.dismissShare(contextRef.get());
            } else {
                ShareBizHelper.finishShare();
            }

            Bundle bundle = exBean.getBundle();
            String result = bundle.getString("shareToast");
            context = contextRef.get();
            // The plugin's "shareToast" text is compared with localized strings. Success gives 1
            // and also delivers the success event, cancel gives 3 and fail gives 2. Any other
            // text, or a collected context, leaves 0 with no toast.
            if (context != null && context.getResources().getString(R.string.sns_share_success).equals(result)) {//success
                resultCode = 1;
                ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), shareBean);
                ShareResultToaster.showShareResultToast(context, shareBean, resultCode);
            } else if (context != null && context.getString(R.string.sns_share_cancel).equals(result)) {
                resultCode = 3;
                ShareResultToaster.showShareResultToast(context, shareBean, resultCode);
            } else if (context != null && context.getString(R.string.sns_share_fail).equals(result)) {
                resultCode = 2;
                ShareResultToaster.showShareResultToast(context, shareBean, resultCode);
            } else {
                resultCode = 0;
            }
            ShareManager.getInstance().setResultCode(resultCode);
        }
    }

    /**
     * Shows the fail toast through the application context, closes the share and stores 2, the
     * same code ShareResultCallback sets for a fail result.
     */
    private void reportShareFailure() {
        ToastWrapper.showToast(QyContext.getAppContext(), R.string.sns_share_fail);
        ShareBizHelper.finishShare();
        ShareManager.getInstance().setResultCode(2);
    }
}
