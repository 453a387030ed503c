/*
 * Prepares and launches shares for the "qq" and "qqsp" channels. checkShareArgs validates the
 * ShareBean and copies channel-specific url, title, description, image or gif path into its
 * channel fields. startShare then passes the bean to dispatchShare, which decodes in-memory image
 * bytes, downloads a network image, copies a gif, or launches directly. Decoded or downloaded
 * bitmaps go through shareBitmap and saveBitmapAndShare, so they reach the share as a saved file
 * path. launchShareActivity uses the plugin under the default config and otherwise starts
 * ShareQQActivity; QQIPlugDataCallback turns plugin results into a result code on ShareManager.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.baselib.utils.bitmap.BitmapUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareManager;
import org.velreren.basecore.io.FileUtils;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareQQActivity;
import com.velreren.share.wrapper.image.ImageWrapper;
import com.velreren.share.wrapper.log.ShareLog;
import com.velreren.share.wrapper.toast.ShareToast;

import java.io.File;
import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * Generate data for QQ sharing.
 */
public class ShareQQ extends AbsSharePlatform {

    /**
     * dispatchShare reads the channel image, gif path and channel share type that checkShareArgs
     * writes, so those fields must be filled before this runs.
     */
    @Override
    protected void startShare(Context context, ShareBean bean) {
        ShareLog.log("ShareQQ----> ", "enter share");
        dispatchShare(context, bean);
    }

    @Override
    protected boolean checkShareArgs(Context context, ShareBean mShareBean) {
        // Only the "qq" channel is routed by share type; every other channel, including "qqsp",
        // takes the generic fill.
        if ("qq".equals(mShareBean.getChannel())) {
            return shareByChannelType(mShareBean);
        }
        return fillGenericChannelFields(context, mShareBean);
    }

    /**
     * Picks the effective share type, stores it for dispatchShare, then validates per type. Types
     * 0, 1, 2 and 5 fill url, title, description and image; 3 needs an image; 4 needs a gif; any
     * other type fails. Example: share type 1 with qq share type 3 gives 3, an image share.
     */
    private boolean shareByChannelType(ShareBean mShareBean) {
        int shareType = mShareBean.getShareType();
        // -1 means no channel-specific override; any other value replaces the general share type.
        if (mShareBean.getQqShareType() != -1) {
            shareType = mShareBean.getQqShareType();
        }
        // Stored before validation, so the type is recorded even when the check returns false.
        mShareBean.setChannelShareType(shareType);

        switch (shareType) {
            case 0:
            case 1:
            case 2:
            case 5:
                return fillQqChannelFields(mShareBean);
            case 3:
                String qqImgUrlOrPath = getQqBitmapUrl(mShareBean);
                // Type 3 checks only the image, not the url, and leaves the channel image field
                // untouched when the image is invalid.
                boolean isShareImgValid = hasValidImage(qqImgUrlOrPath);
                if (isShareImgValid) {
                    mShareBean.setChannelImgUrlOrPath(qqImgUrlOrPath);
                }
                return isShareImgValid;
            case 4:
                String gifUrl = getGifUrl(mShareBean);
                // The gif source is checked with isFileValid, unlike images, which use
                // isValidImageUrl.
                boolean isValidGifFile = ShareUtils.isFileValid(gifUrl);
                if (isValidGifFile) {
                    mShareBean.setChannelGifPath(gifUrl);
                }
                return isValidGifFile;
            default:
                return false;
        }
    }

    /**
     * Fails when url and bitmap url don't pass isShareArgsValid; otherwise the title is cut to 30
     * chars and the description to 40.
     */
    private boolean fillQqChannelFields(ShareBean shareBean) {
        if (!ShareUtils.isShareArgsValid(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(getQqTitle(shareBean, 30));
        shareBean.setChannelDes(getQqDescription(shareBean, 40));
        shareBean.setChannelImgUrlOrPath(getChannelImageUrl(shareBean));
        return true;
    }

    private boolean hasValidImage(String qqImgUrlOrPath) {
        return ShareUtils.isValidImageUrl(qqImgUrlOrPath);
    }

    /**
     * Priority is qq gif path, then gif image path, then the bean's url as the last resort; empty
     * strings count as absent.
     */
    private String getGifUrl(ShareBean shareBean) {
        String gifUrlOrPath = shareBean.getUrl();
        if (!ShareUtils.isEmpty(shareBean.getQqGifPath())) {
            gifUrlOrPath = shareBean.getQqGifPath();
        } else if (!ShareUtils.isEmpty(shareBean.getGifImgPath())) {
            gifUrlOrPath = shareBean.getGifImgPath();
        }
        return gifUrlOrPath;
    }

    /**
     * Same url and image check as the qq fill, but with much longer limits: 200 chars for the
     * title and 600 for the description.
     */
    private boolean fillGenericChannelFields(Context context, ShareBean shareBean) {
        if (!ShareUtils.isShareArgsValid(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }
        shareBean.setChannelTitle(getZoneTitle(context, shareBean, 200));
        shareBean.setChannelDes(getZoneDescription(shareBean, 600));
        shareBean.setChannelImgUrlOrPath(getChannelImageUrl(shareBean));
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        return true;
    }

    /**
     * Under the default config tracking parameters and the frd cookie are added; otherwise only
     * the social_platform parameter is added.
     */
    private String buildShareUrl(ShareBean shareBean) {
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            return buildShareUrlInput(shareBean);
        }
        return buildShareUrlOut(shareBean);
    }

    /**
     * Writes rseat and shrtgt onto the bean as a side effect, even when auto params are disabled.
     * The frd cookie is appended for every channel, so channels other than "qq" and "qqsp" get
     * only the cookie.
     */
    private String buildShareUrlInput(ShareBean shareBean) {
        String shareUrl = shareBean.getUrl();
        if ("qq".equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_6");
            shareBean.setShrtgt("6");
            if (!shareBean.getDisableAutoAddUrlParams()) {
                shareUrl = ShareUtils.appendParams(shareUrl, "p1=2_22_222&social_platform=qq_friend");
                if (ShareBizHelper.isPlayerShare(shareBean)) {
                    shareUrl = ShareUtils.appendParams(shareUrl, "vfm=m_556_qqhy");
                }
                // Share locations "2202_1" and "2202_2" choose the src value; any other location
                // adds no src.
                if ("2202_1".equals(shareBean.getShareLocation())) {
                    shareUrl = ShareUtils.appendParams(shareUrl, "src=qq");
                } else if ("2202_2".equals(shareBean.getShareLocation())) {
                    shareUrl = ShareUtils.appendParams(shareUrl, "src=qq_circl");
                }
            }
        } else if ("qqsp".equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_4");
            shareBean.setShrtgt("4");
            if (!shareBean.getDisableAutoAddUrlParams()) {
                shareUrl = ShareUtils.appendParams(shareUrl, "p1=2_22_222&social_platform=qq_zone");
                if (ShareBizHelper.isPlayerShare(shareBean)) {
                    shareUrl = ShareUtils.appendParams(shareUrl, "vfm=m_556_qqhy");
                }
                if ("2202_1".equals(shareBean.getShareLocation())) {
                    shareUrl = ShareUtils.appendParams(shareUrl, "src=zone");
                } else if ("2202_2".equals(shareBean.getShareLocation())) {
                    shareUrl = ShareUtils.appendParams(shareUrl, "src=qqzone_circl");
                }
            }
        }
        return ShareUtils.appendParams(shareUrl, ShareBizHelper.buildFrdCookie());
    }

    /**
     * Channels other than "qq" and "qqsp" get their url back unchanged.
     */
    private String buildShareUrlOut(ShareBean shareBean) {
        String shareUrl = shareBean.getUrl();
        switch (shareBean.getChannel()) {
            case "qq":
                shareUrl = ShareUtils.appendParams(shareUrl, "social_platform=qq_friend");
                break;
            case "qqsp":
                shareUrl = ShareUtils.appendParams(shareUrl, "social_platform=qq_zone");
                break;
            default:
                break;
        }
        return shareUrl;
    }

    /**
     * Starts from the general bitmap url, then takes the qq image when the channel is "qq" and
     * that image is non-empty. If the result is still empty, the configured default share image is
     * used.
     */
    private String getQqBitmapUrl(ShareBean shareBean) {
        String qqImgUrlOrPath = shareBean.getBitmapUrl();
        if ("qq".equals(shareBean.getChannel()) &&
                !ShareUtils.isEmpty(shareBean.getQqImgUrlOrPath())) {
            qqImgUrlOrPath = shareBean.getQqImgUrlOrPath();
        }
        if (ShareUtils.isEmpty(qqImgUrlOrPath)) {
            qqImgUrlOrPath = com.velreren.share.wrapper.config.ShareConfig.shareImageUrl;
        }
        return qqImgUrlOrPath;
    }

    /**
     * Unlike getQqBitmapUrl, the qq image must pass hasValidImage here. The zone image wins
     * whenever the qq image isn't chosen, even on the "qq" channel, and a fixed default image url
     * fills in when all are empty.
     */
    private String getChannelImageUrl(ShareBean shareBean) {
        String channelImgUrlOrPath = shareBean.getBitmapUrl();
        if ("qq".equals(shareBean.getChannel()) &&
                hasValidImage(shareBean.getQqImgUrlOrPath())) {
            channelImgUrlOrPath = shareBean.getQqImgUrlOrPath();
        } else if (!ShareUtils.isEmpty(shareBean.getQqZoneImgUrl())) {
            channelImgUrlOrPath = shareBean.getQqZoneImgUrl();
        }
        if (ShareUtils.isEmpty(channelImgUrlOrPath)) {
            channelImgUrlOrPath = "http://img.cdn.example/common/20151208/87b50785390941e58c30b681d82d76b9.png";
        }
        return channelImgUrlOrPath;
    }

    /**
     * Zone text wins over the description; an empty result becomes a single space, so the field is
     * never empty.
     */
    private String getZoneDescription(ShareBean shareBean, int len) {
        String zoneDes = shareBean.getDes();
        if (!ShareUtils.isEmpty(shareBean.getZoneText())) {
            zoneDes = shareBean.getZoneText();
        }
        if (ShareUtils.isEmpty(zoneDes)) {
            zoneDes = " ";
        }
        return truncateText(zoneDes, len);
    }

    /**
     * Keeps the first len chars; e.g. a 45-char description with len 40 keeps chars 0 to 39 and
     * drops the last 5.
     */
    private String truncateText(String text, int len) {
        if (text.length() > len) {
            return text.substring(0, len);
        }
        return text;
    }

    /**
     * The zone title wins. Without one, a vv failing isValidVv prefixes the title with a localized
     * string; e.g. title "X" becomes prefix + "X", then is cut to len.
     */
    private String getZoneTitle(Context context, ShareBean shareBean, int len) {
        String zoneTitle = shareBean.getTitle();
        if (!ShareUtils.isEmpty(shareBean.getZoneTitle())) {
            zoneTitle = shareBean.getZoneTitle();
        } else if (!ShareUtils.isValidVv(shareBean.getVv())) {
            zoneTitle = context.getResources().getString(R.string.sns_share_everyone_is_watching) +
                    shareBean.getTitle();
        }
        if (ShareUtils.isEmpty(zoneTitle)) {
            zoneTitle = " ";
        }
        return truncateText(zoneTitle, len);
    }

    /**
     * The qq title overrides the general title and is capped at len, which is 30 from
     * fillQqChannelFields.
     */
    private String getQqTitle(ShareBean shareBean, int len) {
        String qqTitle = shareBean.getTitle();
        if (!ShareUtils.isEmpty(shareBean.getQqTitle())) {
            qqTitle = shareBean.getQqTitle();
        }
        if (ShareUtils.isEmpty(qqTitle)) {
            qqTitle = " ";
        }
        return truncateText(qqTitle, len);
    }

    private String getQqDescription(ShareBean shareBean, int len) {
        String qqDes = shareBean.getDes();
        if (!ShareUtils.isEmpty(shareBean.getQqText())) {
            qqDes = shareBean.getQqText();
        }
        if (ShareUtils.isEmpty(qqDes)) {
            qqDes = " ";
        }
        return truncateText(qqDes, len);
    }

    /**
     * rseat and shrtgt are set again here because buildShareUrlOut, used outside the default
     * config, never sets them. Routes are tried in order: raw image bytes, a network image for
     * type 3, a gif for type 4 on Android 10 and above, otherwise a direct launch.
     */
    private void dispatchShare(Context context, ShareBean bean) {
        if ("qq".equals(bean.getChannel())) {
            bean.setRseat("clkshr_6");
            bean.setShrtgt("6");
        } else if ("qqsp".equals(bean.getChannel())) {
            bean.setRseat("clkshr_4");
            bean.setShrtgt("4");
        }

        String imgUrlOrPath = bean.getChannelImgUrlOrPath();

        if (bean.getImageDatas() != null && bean.getImageDatas().length > 0) {
            ShareLog.log("ShareQQ----> ", "share ");
            Bitmap bitmap = ShareUtils.decodeImage(bean.getImageDatas());
            // Cleared right after decoding, so the bean passed onward no longer holds the bytes.
            bean.setImageDatas(null);
            if (bitmap != null) {
                shareBitmap(bitmap, context, bean);
            } else {
                ShareLog.log("ShareQQ----> ", "bitmap is null");
                showShareFailure();
            }
        } else if (bean.getChannelShareType() == 3 &&
                ShareUtils.isNetUrl(imgUrlOrPath)) {
            // Only network urls take this path; a type-3 local path falls through to a direct
            // launch with the path already in the channel image field.
            ShareLog.log("ShareQQ----> ", "iamge share for net imageUrl");
            // The loading dialog is shown only when context is an Activity. The loading dialog
            // opened here is dismissed on every outcome of shareBitmap and saveBitmapAndShare.
            if (context instanceof Activity) {
                ShareUtils.showLoading((Activity)context, context.getString(R.string.share_handing_image));
            }
            ImageWrapper.loadImage(context, imgUrlOrPath, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    // A downloaded bitmap takes the same save-then-launch path as decoded bytes.
                    shareBitmap(bitmap, context, bean);
                }

                @Override
                public void onLoadFailed(String uri) {
                    showShareFailure();
                    ShareUtils.dismissLoading();
                    ShareLog.log("ShareQQ----> ", " image shareType ,load image from net is error");
                }
            });
        } else if (bean.getChannelShareType() == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10+ the gif is copied into the share storage directory first
            ShareUtils.getStorageDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File storageDir) {
                    // The copy keeps the source file name, and the bean's gif path is swapped to
                    // the copy before launch.
                    File srcFile = new File(bean.getChannelGifPath());
                    File dstFile = new File(storageDir, srcFile.getName());
                    FileUtils.copyToFile(srcFile, dstFile);
                    bean.setChannelGifPath(dstFile.getPath());
                    launchShareActivity(context, bean, new QQIPlugDataCallback(context, bean));
                }
            });
        } else {
            // Reached by url-based types, local image paths, and gifs below Android 10.
            launchShareActivity(context, bean, new QQIPlugDataCallback(context, bean));
        }
    }

    /**
     * A storage failure shows the failure toast and closes the loading dialog.
     */
    private void shareBitmap(Bitmap bitmap, Context context, ShareBean shareBean) {
        ShareUtils.getStorageDir(context, new Callback<File>() {
            @Override
            public void onSuccess(File storageDir) {
                saveBitmapAndShare(context, storageDir, bitmap, shareBean);
            }

            @Override
            public void onFail(Object error) {
                showShareFailure();
                ShareUtils.dismissLoading();
            }
        });
    }

    private void saveBitmapAndShare(Context context, File storageDir, Bitmap bitmap, ShareBean shareBean) {
        // The millisecond prefix gives each save its own name, e.g. "<millis>_share_temp.jpg".
        String filePath = new File(storageDir, System.currentTimeMillis() + "_share_temp.jpg").getAbsolutePath();
        BitmapUtils.saveBitmap(filePath, bitmap);
        // Success is judged by the written file. Only a valid file replaces the channel image and
        // is stored on ShareManager before launch.
        if (ShareUtils.isFileValid(filePath)) {
            shareBean.setChannelImgUrlOrPath(filePath);
            ShareManager.getInstance().setShareBean(shareBean);
            ShareUtils.dismissLoading();
            launchShareActivity(context, shareBean, new QQIPlugDataCallback(context, shareBean));
        } else {
            showShareFailure();
            ShareUtils.dismissLoading();
            ShareLog.log("ShareQQ----> ", "file save to " + filePath + " failed");
        }
    }

    /**
     * Under the default config the plugin gets the application context and the callback. Otherwise
     * the callback is unused, and ShareQQActivity receives the bean in a bundle under "bean".
     */
    private void launchShareActivity(Context context, ShareBean shareBean, QQIPlugDataCallback callback) {
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            SharePluginUtils.shareViaPlugin(QyContext.getAppContext(), shareBean, callback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                // The share panel is dismissed here only when launching from an Activity.
                ShareBizHelper.dismissShare(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK
                // on Android.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Records result code 2, the same failure code QQIPlugDataCallback sets.
     */
    private void showShareFailure() {
        ShareToast.showToast(QyContext.getAppContext(), R.string.sns_share_fail);
        ShareBizHelper.finishShare();
        ShareManager.getInstance().setResultCode(2);
    }

    /**
     * Maps the toast text returned by the plugin to a share result (1 success, 2 failure, 3 cancel).
     */
    private static class QQIPlugDataCallback extends Callback<PluginExBean> {
        private ShareBean mShareBean;
        /**
         * A weak reference lets the context be collected while the plugin result is pending; a
         * cleared reference falls back to the app context below.
         */
        private WeakReference<Context> activityWeakRef;

        QQIPlugDataCallback(Context context, ShareBean bean) {
            activityWeakRef = new WeakReference<>(context);
            mShareBean = bean;
        }

        @Override
        public void onSuccess(PluginExBean bean) {
            // While the context is alive the share UI is dismissed through it; otherwise the share
            // is finished without one.
            if (activityWeakRef.get() != null) {
                ShareBizHelper.dismissShare(activityWeakRef.get());
            } else {
                ShareBizHelper.finishShare();
            }
            Context context = activityWeakRef.get();
            String string = bean.getBundle().getString("shareToast");
            // Stays 0 when the toast text matches none of the three strings, including when it is
            // null.
            int shareResult = 0;
            if (context == null) {
                context = QyContext.getAppContext();
            }
            // Results are identified by text equality with this app's localized strings. Only
            // success is delivered through ShareDeliver.
            if (context != null && context.getResources().getString(R.string.sns_share_success).equals(string)) {
                ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), mShareBean);
                ShareResultToaster.showShareResultToast(context, mShareBean, 1);
                shareResult = 1;
            } else if (context != null && context.getString(R.string.sns_share_cancel).equals(string)) {
                ShareResultToaster.showShareResultToast(context, mShareBean, 3);
                shareResult = 3;
            } else if (context != null && context.getString(R.string.sns_share_fail).equals(string)) {
                ShareResultToaster.showShareResultToast(context, mShareBean, 2);
                shareResult = 2;
            }
            ShareManager.getInstance().setResultCode(shareResult);
        }
    }
}
