/*
 * Shares a ShareBean to Weibo in two phases that share state through the bean's channel fields.
 * checkShareArgs picks a share type, stores it as the channel share type and fills the channel
 * URL, text and image or gif path with one prepare method per type. startShare later reads those
 * fields: shareImage turns the chosen image into bytes (from in-memory data, a local file or a
 * remote URL), shareBytes shrinks large data, and shareToSina hands the bean either to the share
 * plugin or to ShareSinaActivity. Load, save and directory failures along this path end in
 * showShareFail.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.bitmap.BitmapUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.model.ShareSinaActivity;
import com.velreren.share.wrapper.image.ImageWrapper;
import com.velreren.share.wrapper.log.ShareLog;
import com.velreren.share.wrapper.toast.ShareToast;

import java.io.File;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareWeibo extends AbsSharePlatform {

    /**
     * build common share url according to shareBean
     *
     * @param shareBean shareBean
     * @return share url
     */
    private String buildShareUrl(ShareBean shareBean) {
        // Under a non-default config only the platform tag is appended, so the tracking params and
        // the friend cookie below are skipped.
        if (!ShareConfigManager.getInstance().isDefaultConfig()) {
            return ShareUtils.appendParams(shareBean.getUrl(), "social_platform=weibo");
        }
        String url;
        // With auto params disabled the raw URL is kept, but the friend cookie is still appended
        // on the last line.
        if (shareBean.getDisableAutoAddUrlParams()) {
            url = shareBean.getUrl();
        } else {
            url = ShareUtils.appendParams(shareBean.getUrl(), "p1=2_22_222&social_platform=weibo");
            if (ShareBizHelper.isPlayerShare(shareBean)) {
                url = ShareUtils.appendParams(url, "vfm=m_554_xlwb");
            }
            // Share location picks the src tag; any other location adds none.
            if ("2202_1".equals(shareBean.getShareLocation())) {
                url = ShareUtils.appendParams(url, "src=weibo");
            } else if ("2202_2".equals(shareBean.getShareLocation())) {
                url = ShareUtils.appendParams(url, "src=weibo_circl");
            }
        }
        return ShareUtils.appendParams(url, ShareBizHelper.buildFrdCookie());
    }

    /**
     * prepare weibo gif share data
     *
     * @return true means args valid
     */
    private boolean prepareGifShare(Context context, ShareBean bean) {
        // Source priority is wbGifPath, then gifImgPath, then the plain URL; for example, with all
        // three set, wbGifPath wins because it is checked last.
        bean.setChannelDes(getWeiboTitle(context, bean));
        String mediaUrlOrPath = bean.getUrl();
        String wbGifUrl = bean.getWbGifPath();
        if (!ShareUtils.isEmptyString(bean.getGifImgPath())) {
            mediaUrlOrPath = bean.getGifImgPath();
        }
        if (!ShareUtils.isEmptyString(wbGifUrl)) {
            mediaUrlOrPath = wbGifUrl;
        }
        // Only a local file or a network URL is accepted; anything else makes checkShareArgs
        // return false.
        if (isMediaPath(mediaUrlOrPath)) {
            bean.setChannelGifPath(mediaUrlOrPath);
            return true;
        } else {
            return false;
        }
    }

    private boolean prepareImageShare(Context context, ShareBean bean) {
        String des = getWeiboTitle(context, bean);
        // The share URL is appended only when the bean asks for it and the text has no http yet,
        // so an existing link is not doubled.
        if (bean.isAddUrlForWbImageShare() && !des.contains("http")) {
            String url = buildShareUrl(bean);
            des = String.format("%s%s", des, url);
        }
        bean.setChannelDes(des);

        String imageUrl = getImageUrl(bean);
        bean.setChannelImgUrlOrPath(imageUrl);
        return true;
    }

    private boolean prepareLinkShare(Context context, ShareBean bean) {
        // The channel URL must be set first, because buildTitleWithUrl reads it back from the
        // bean.
        bean.setChannelUrl(buildShareUrl(bean));
        bean.setChannelTitle(buildTitleWithUrl(context, bean));
        return true;
    }

    /**
     * @param context  activity
     * @param shareBean share bean
     */
    private boolean prepareWebShare(Context context, ShareBean shareBean) {
        // Set before buildWeiboDes, which appends getChannelUrl to the text; reversing these steps
        // would drop the link.
        String url = buildShareUrl(shareBean);
        shareBean.setChannelUrl(url);

        String imageUrl = getImageUrl(shareBean);
        shareBean.setChannelImgUrlOrPath(imageUrl);

        String des = buildWeiboDes(context, shareBean);
        shareBean.setChannelDes(des);
        return true;
    }

    /**
     * The text is wbTitle when present, else the title, optionally wrapped in the common title
     * resource.
     */
    private String buildWeiboDes(Context context, ShareBean shareBean) {
        String des = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            des = shareBean.getWbTitle();
        }
        if (!TextUtils.isEmpty(des) && shareBean.isAddWeiboCommonTitle()) {
            des = context.getResources().getString(R.string.share_sina_new_title, des);
        }

        // Only link-free text is trimmed and given the URL. Trimming happens before appending, so
        // the URL is never cut: a 150-char title becomes its first 100 chars plus the URL.
        if (!des.contains("http")) {
            if (!TextUtils.isEmpty(des) && des.length() > 100) {
                des = des.substring(0, 100);
            }
            String url = shareBean.getChannelUrl();
            if (!TextUtils.isEmpty(url)) {
                des = String.format("%s%s", des, url);
            }
        }
        return des;
    }

    /**
     * Unlike buildWeiboDes, this falls back to the default tip string when both titles are empty.
     */
    private String getWeiboTitle(Context context, ShareBean shareBean) {
        String title = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            title = shareBean.getWbTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.capture_image_default_tips);
        }
        // A single space marks a deliberately empty text and is turned into an empty string after
        // the fallback check.
        if (" ".equals(title)) {
            title = "";
        }
        return title;
    }

    private String buildTitleWithUrl(Context context, ShareBean shareBean) {
        String title = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            title = shareBean.getWbTitle();
        }

        // The URL is appended only when the title has no link, the network is up and the share
        // plugin is installed.
        if (!title.contains("http") && ShareUtils.isNetworkAvailable(context) && SharePluginUtils.isPluginInstalled()) {
            String url = shareBean.getChannelUrl();
            if (!TextUtils.isEmpty(url)) {
                title = String.format("%s%s", title, url);
            }
        }
        return title;
    }

    private void shareImage(final Context context, final ShareBean shareBean) {
        final int shareType = shareBean.getChannelShareType();
        String channelImageUrlOrPath = shareBean.getChannelImgUrlOrPath();
        // Share type 4 (gif) takes the gif path instead of the image path. A local gif then goes
        // through the local file branch like any other local image.
        if (shareType == 4) {
            channelImageUrlOrPath = shareBean.getChannelGifPath();
        }
        // Sources are tried in order: in-memory bytes, local file, remote URL, web page. The type
        // 2 branch is reached only when none of these match.
        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            shareBytes(context, shareBean, shareBean.getImageDatas());
        } else if (ShareUtils.isLocalFile(channelImageUrlOrPath)) {
            // The loading indicator is shown here only. The remote branch still hides it on
            // completion.
            ShareUtils.showLoading((Activity) context, context.getString(R.string.share_handing_image));
            ImageWrapper.loadLargeImage(context, channelImageUrlOrPath, new LargeImageDownloadUtil.OnBitmapFileListener() {

                @Override
                public void onBitmapLoadFail() {
                    showShareFail();
                    ShareUtils.hideLoading();
                    ShareLog.log("ShareWeibo-----> ", "file is not avaliable");
                }

                @Override
                public void onBitmapLoaded(File imgFile) {
                    byte[] imageDatas = FileUtils.file2Bytes(imgFile);
                    shareBytes(context, shareBean, imageDatas);
                }
            });
        } else if (ShareUtils.isRemoteUrl(channelImageUrlOrPath)) {
            ImageWrapper.loadImage(context, channelImageUrlOrPath, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadFailed(String url) {
                    showShareFail();
                    ShareUtils.hideLoading();
                    ShareLog.log("ShareWeibo-----> ", "file is not avaliable");
                }

                @Override
                public void onLoadSuccess(String url, Bitmap loadBitmap) {
                    // A remote bitmap is compressed and shared as bytes directly, without the size
                    // check in shareBytes.
                    byte[] imageDatas = ShareUtils.compressBitmap(loadBitmap, 450.0d);
                    shareBean.setImageDatas(imageDatas);
                    ShareUtils.hideLoading();
                    shareToSina(context, shareBean, null);
                    // The bean is stored in ShareManager after the share call, as on the other
                    // byte paths.
                    ShareManager.getInstance().setShareBean(shareBean);
                }
            });
        } else if (ShareUtils.isWebPage(channelImageUrlOrPath)) {
            shareToSina(context, shareBean, null);
            ShareManager.getInstance().setShareBean(shareBean);
        } else if (shareType == 2) {
            shareToSina(context, shareBean, null);
        } else {
            // Any other type with no usable image ends the share as failed.
            showShareFail();
        }
    }

    private void shareWeibo(final Context context, ShareBean shareBean) {
        // Tags the bean for this channel before any image work.
        shareBean.setRseat("clkshr_2");
        shareBean.setShrtgt("2");
        // When the network is down or the plugin is missing, nothing is shared and no failure is
        // shown.
        if(ShareUtils.isNetworkAvailable(context) && SharePluginUtils.isPluginInstalled()){
            shareImage(context, shareBean);
            ShareBizHelper.setEnabled(false);
        }
    }

    @Override
    protected void startShare(Context context, ShareBean shareBean) {
        ShareLog.log("ShareWeibo-----> ", "enter share");
        shareWeibo(context, shareBean);
    }

    @Override
    protected boolean checkShareArgs(Context context, ShareBean shareBean) {
        // The Weibo-specific type overrides the generic one unless it is -1. It is stored so that
        // shareImage later reads the same value.
        int shareType = shareBean.getShareType();
        if (shareBean.getWbShareType() != -1) {
            shareType = shareBean.getWbShareType();
        }
        shareBean.setChannelShareType(shareType);

        // Types 0, 1 and 5 share as a web page, 2 as a link, 3 as an image and 4 as a gif; any
        // other type rejects the share.
        switch (shareType) {
            case 0:
            case 1:
            case 5:
                return prepareWebShare(context, shareBean);
            case 2:
                return prepareLinkShare(context, shareBean);
            case 3:
                return prepareImageShare(context, shareBean);
            case 4:
                return prepareGifShare(context, shareBean);
            default:
                return false;
        }
    }

    private boolean isMediaPath(String path) {
        return ShareUtils.isLocalFile(path) || ShareUtils.isNetworkUrl(path);
    }

    private String getImageUrl(ShareBean shareBean) {
        // A valid Weibo-specific image beats the bitmap URL; if both are missing, the configured
        // default image is used.
        String url = shareBean.getBitmapUrl();
        if (ShareUtils.isUrlValid(shareBean.getWbImgUrlOrPath())) {
            url = shareBean.getWbImgUrlOrPath();
        }
        // fall back to the default image when the url is empty
        if (ShareUtils.isEmptyString(url)) {
            url = com.velreren.share.wrapper.config.ShareConfig.shareImageUrl;
        }
        return url;
    }

    private void shareBytes(final Context context, final ShareBean shareBean, final byte[] imageDatas){
        // Data over 460800 bytes is shrunk first. Data at or under that size is shared as is.
        if (imageDatas.length > 460800) {
            ShareUtils.getShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File shareDir) {
                    File saveFile = new File(shareDir,"share_temp.jpg");
                    Bitmap bmp = ShareUtils.decodeBitmap(imageDatas);
                    // From API level 29 the bitmap is recompressed in memory and shared as bytes.
                    // Below that it is written to share_temp.jpg in the share dir, and the file
                    // path is shared instead.
                    if (Build.VERSION.SDK_INT >= 29) {
                        byte[] temp = ShareUtils.compressBitmap(bmp, 450.0d);
                        shareBean.setImageDatas(temp);
                        ShareUtils.hideLoading();
                        shareToSina(context, shareBean, null);
                        ShareManager.getInstance().setShareBean(shareBean);
                    } else {
                        BitmapUtils.saveBitmap(saveFile.getAbsolutePath(), bmp);
                        // Image data is cleared so the bean carries only the saved file's path,
                        // which saveAndShare sets as the channel image.
                        shareBean.setImageDatas(null);
                        saveAndShare(context, saveFile, shareBean);
                    }
                }

                @Override
                public void onFail(Object o) {
                    // A failure to get the share dir ends the share as failed and removes the
                    // loading indicator.
                    showShareFail();
                    ShareUtils.hideLoading();
                }
            });
        } else {
            shareBean.setImageDatas(imageDatas);
            ShareUtils.hideLoading();
            shareToSina(context, shareBean, null);
            ShareManager.getInstance().setShareBean(shareBean);
        }
    }

    private void saveAndShare(Context context, File shareFile, ShareBean shareBean) {
        String shareFilePath = shareFile.getAbsolutePath();
        // Continues only when the saved file exists; a failed save ends in showShareFail.
        if (ShareUtils.isFileValid(shareFilePath)) {
            shareBean.setChannelImgUrlOrPath(shareFilePath);
            ShareManager.getInstance().setShareBean(shareBean);
            ShareUtils.hideLoading();
            shareToSina(context, shareBean, null);
        } else {
            showShareFail();
            ShareUtils.hideLoading();
            ShareLog.log("ShareWeibo-----> ", "file save to ", shareFilePath, " failed");
        }
    }

    /**
     * Uses the application context for the toast, ends the share flow and records result code 2,
     * the same code ShareZFB uses for failure.
     */
    private void showShareFail() {
        ShareToast.show(QyContext.getAppContext(), R.string.sns_share_fail);
        ShareBizHelper.finishShare();
        ShareManager.getInstance().setResultCode(2);
    }

    private void shareToSina(Context context, ShareBean shareBean, Callback<PluginExBean> dataCallback) {
        // Under the default config the bean goes to the plugin asynchronously. Otherwise
        // ShareSinaActivity gets it as parcelable "bean" inside the "bundle" extra.
        if(ShareConfigManager.getInstance().isDefaultConfig()) {
            SharePluginUtils.shareViaPluginAsync(QyContext.getAppContext(), shareBean, dataCallback);
        }else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            // An Activity context starts the screen directly and dismisses the share UI. Android
            // requires FLAG_ACTIVITY_NEW_TASK when starting an activity from other contexts.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                ShareBizHelper.dismissShare(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    }
}
