/*
 * Prepares and sends a share for this channel. checkArgs picks the effective share type
 * (getWbShareType unless it is -1) and stores it on the bean. One of the prepare methods then
 * fills the bean's channel URL, title, description and image or GIF path. doShare continues only
 * when ShareUtils.isWeiboInstalled and the plugin check both pass. Non-GIF network images are
 * downloaded into the bean's image bytes first, and local files go as they are. launchShare hands
 * the bean to the plugin or to ShareSinaActivity, depending on whether the default share config is
 * active.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.model.ShareSinaActivity;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.image.ImageWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import java.io.File;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class WeiboShareChannel extends SharePlatform {

    /**
     * With a non-default config the link only gets the social_platform parameter and returns
     * early, skipping the cookie append at the end. Otherwise the fixed parameter string and the
     * location-based src value are added, unless the bean disables auto params. The buildFrdCookie
     * value is always appended last.
     */
    private String buildWeiboUrl(ShareBean bean) {
        String link;
        if (!ShareConfigManager.getInstance().isDefaultConfig()) {
            return ShareUtils.appendParamKeepFragment(bean.getUrl(), "social_platform=weibo");
        } else {
            if (bean.getDisableAutoAddUrlParams()) {
                link = bean.getUrl();
            } else {
                link = ShareUtils.appendParamKeepFragment(bean.getUrl(),
                        "p1=2_22_222&social_platform=weibo");
                if (ShareBizHelper.isPlayerShare(bean)) {
                    link = ShareUtils.appendParamKeepFragment(link, "");
                }
                // Only the location codes 2202_1 and 2202_2 add a src value; any other location
                // adds none.
                if ("2202_1".equals(bean.getShareLocation())) {
                    link = ShareUtils.appendParamKeepFragment(link, "src=weibo");
                } else if ("2202_2".equals(bean.getShareLocation())) {
                    link = ShareUtils.appendParamKeepFragment(link, "src=weibo_circl");
                }
            }
        }
        link = ShareUtils.appendParamKeepFragment(link, ShareBizHelper.buildFrdCookie());
        return link;
    }

    /**
     * Source priority is getWbGifPath, then getGifImgPath, then the share URL. Returns false,
     * failing checkArgs, when the chosen value is neither a network URL nor an existing local
     * file; the description is set even then.
     */
    private boolean prepareGifShare(Context context, ShareBean bean) {
        bean.setChannelDes(getTitleText(context, bean));

        String gifPath = bean.getUrl();
        if (!ShareUtils.isBlank(bean.getGifImgPath())) {
            gifPath = bean.getGifImgPath();
        }
        if (!ShareUtils.isBlank(bean.getWbGifPath())) {
            gifPath = bean.getWbGifPath();
        }
        if (hasImagePath(gifPath)) {
            bean.setChannelGifPath(gifPath);
            return true;
        }
        return false;
    }

    /**
     * Always succeeds; an unusable image is caught later in shareWithImage, which reports the
     * failure there.
     */
    private boolean prepareImageShare(Context context, ShareBean bean) {
        String title = getTitleText(context, bean);
        if (bean.isAddUrlForWbImageShare() && !title.contains("http")) {
            title = String.format("", title, buildWeiboUrl(bean));
        }
        bean.setChannelDes(title);
        bean.setChannelImgUrlOrPath(pickImageUrl(bean));
        return true;
    }

    /**
     * The channel URL must be set first, because buildTitleWithUrl reads it back from the bean.
     */
    private boolean prepareLinkShare(Context context, ShareBean bean) {
        bean.setChannelUrl(buildWeiboUrl(bean));
        bean.setChannelTitle(buildTitleWithUrl(context, bean));
        return true;
    }

    /**
     * Order matters: buildWeiboText reads getChannelUrl, so the URL is stored before the
     * description is built.
     */
    private boolean prepareWebShare(Context context, ShareBean bean) {
        bean.setChannelUrl(buildWeiboUrl(bean));
        bean.setChannelImgUrlOrPath(pickImageUrl(bean));
        bean.setChannelDes(buildWeiboText(context, bean));
        return true;
    }

    /**
     * Prefers getWbTitle over getTitle and optionally wraps the text in the common-title resource.
     * Text already holding "http" is returned unchanged. Otherwise it is cut to 100 characters
     * before the channel URL is combined in; a 130-character title keeps characters 0 to 99.
     */
    private String buildWeiboText(Context context, ShareBean bean) {
        String weiboDes = bean.getTitle();
        if (!TextUtils.isEmpty(bean.getWbTitle())) {
            weiboDes = bean.getWbTitle();
        }
        if (!TextUtils.isEmpty(weiboDes) && bean.isAddWeiboCommonTitle()) {
            weiboDes = context.getResources().getString(R.string.share_sina_new_title, weiboDes);
        }

        if (!weiboDes.contains("http")) {
            if (!TextUtils.isEmpty(weiboDes) && weiboDes.length() > 100) {
                weiboDes = weiboDes.substring(0, 100);
            }
            String shareContent = bean.getChannelUrl();
            if (!TextUtils.isEmpty(shareContent)) {
                weiboDes = String.format("", weiboDes, shareContent);
            }
        }
        return weiboDes;
    }

    /**
     * Falls back from getWbTitle to getTitle to a default tips string; a title of exactly one
     * space becomes an empty string.
     */
    private String getTitleText(Context context, ShareBean bean) {
        String title = bean.getTitle();
        if (!TextUtils.isEmpty(bean.getWbTitle())) {
            title = bean.getWbTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.capture_image_default_tips);
        }
        if (" ".equals(title)) {
            title = "";
        }
        return title;
    }

    /**
     * The URL is added only when the title has no "http" yet and both the client app and the share
     * plugin are installed.
     */
    private String buildTitleWithUrl(Context context, ShareBean bean) {
        String title = bean.getTitle();
        if (!TextUtils.isEmpty(bean.getWbTitle())) {
            title = bean.getWbTitle();
        }
        if (!title.contains("http") && ShareUtils.isWeiboInstalled(context) && SharePluginUtils.isPluginInstalled()) {
            String shareContent = bean.getChannelUrl();
            if (!TextUtils.isEmpty(shareContent)) {
                title = String.format("", title, shareContent);
            }
        }
        return title;
    }

    /**
     * GIF shares (type 4) use the GIF path and never take the download branch. A non-GIF network
     * URL is downloaded while a loading dialog shows, and the file's bytes go into the bean before
     * launch. Other values must be a valid file path. The exception is link shares (type 2), which
     * launch anyway; every other case fails.
     */
    private void shareWithImage(final Context context, final ShareBean bean) {
        final int weiboShareType = bean.getChannelShareType();
        String url = bean.getChannelImgUrlOrPath();
        if (weiboShareType == 4) {
            url = bean.getChannelGifPath();
        }
        if (weiboShareType != 4 && ShareUtils.isNetworkUrl(url)) {
            ShareUtils.showLoadingDialog((Activity) context, context.getString(R.string.share_handing_image));
            ImageWrapper.loadLargeImage(context, url, new LargeImageDownloadUtil.OnBitmapFileListener() {
                @Override
                public void onBitmapLoaded(File result) {
                    byte[] picDatas = FileUtils.file2Bytes(result);
                    bean.setImageDatas(picDatas);
                    ShareUtils.dismissLoadingDialog();
                    launchShare(context, bean, null);
                    ShareManager.getInstance().setShareBean(bean);
                }

                @Override
                public void onBitmapLoadFail() {
                    // A failed download also dismisses the dialog, and showShareFailure ends the
                    // share with result code 2.
                    showShareFailure();
                    ShareUtils.dismissLoadingDialog();
                    DebugWrapper.log("ShareWeibo-----> ", "file is not avaliable");
                }
            });
        } else {
            if (ShareUtils.isFilePathValid(url)) {
                launchShare(context, bean, null);
                ShareManager.getInstance().setShareBean(bean);
            } else {
                if (weiboShareType == 2) {
                    // This path launches without storing the bean in ShareManager, unlike the two
                    // launch branches above.
                    launchShare(context, bean, null);
                } else {
                    showShareFailure();
                }
            }
        }
    }

    /**
     * When the client app or plugin is missing, nothing happens here: no launch and no
     * finishShare. ShareBizHelper.setEnabled(false) runs right after shareWithImage returns, which
     * can be before an image download completes.
     */
    private void shareWeibo(Context context, ShareBean bean) {
        bean.setRseat(new StringBuilder().append("").append("2").toString());
        bean.setShrtgt("2");
        if (ShareUtils.isWeiboInstalled(context) && SharePluginUtils.isPluginInstalled()) {
            shareWithImage(context, bean);
            ShareBizHelper.setEnabled(false);
        }
    }

    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugWrapper.log("ShareWeibo-----> ", "enter share");
        shareWeibo(context, bean);
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        int shareType = bean.getShareType();
        // -1 means no channel-specific type, so the generic type stays; for example, shareType 1
        // with wbShareType 3 prepares an image share.
        if ((bean.getWbShareType() != -1)) {
            shareType = bean.getWbShareType();
        }
        bean.setChannelShareType(shareType);
        // Types 0, 1 and 5 all prepare a web share; any value outside 0 to 5 fails the check.
        switch (shareType) {
            case 0:
            case 1: {
                return prepareWebShare(context, bean);
            }
            case 2: {
                return prepareLinkShare(context, bean);
            }
            case 3: {
                return prepareImageShare(context, bean);
            }
            case 4: {
                return prepareGifShare(context, bean);
            }
            case 5: {
                return prepareWebShare(context, bean);
            }
        }
        return false;
    }

    /**
     * True for a network URL or the path of an existing local file; only the GIF preparation uses
     * it.
     */
    private boolean hasImagePath(String imagePath) {
        return ShareUtils.isNetworkUrl(imagePath) || ShareUtils.isLocalFileExists(imagePath);
    }

    /**
     * Prefers getWbImgUrlOrPath when it looks like a URL or file, else getBitmapUrl, and falls
     * back to ShareConfig.shareImageUrl when the result is blank.
     */
    private String pickImageUrl(ShareBean bean) {
        String imgUrlOrPath = bean.getBitmapUrl();
        if (ShareUtils.isUrlOrFile(bean.getWbImgUrlOrPath())) {
            imgUrlOrPath = bean.getWbImgUrlOrPath();
        }

        if (ShareUtils.isBlank(imgUrlOrPath)) {
            imgUrlOrPath = ShareConfig.shareImageUrl;
        }
        return imgUrlOrPath;
    }

    /**
     * Result code 2 matches the code ZhifubaoShareCallback records for a failed share.
     */
    private void showShareFailure() {
        ToastWrapper.showToast(QyContext.getAppContext(), R.string.sns_share_fail);
        ShareBizHelper.finishShare();
        ShareManager.getInstance().setResultCode(2);
    }

    /**
     * With the default config the plugin shares asynchronously using the application context;
     * otherwise the bean goes to ShareSinaActivity in a Bundle under "bean". A non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and only the Activity path
     * dismisses the share UI. Every caller in this class passes a null callback.
     */
    private void launchShare(final Context context, ShareBean bean, Callback<PluginExBean> callback) {
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            SharePluginUtils.shareViaPluginAsync(QyContext.getAppContext(), bean, callback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                Intent intent = new Intent(act, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);
                act.startActivity(intent);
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
