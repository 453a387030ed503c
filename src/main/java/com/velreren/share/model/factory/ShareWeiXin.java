/*
 * Sends shares from the app to WeChat chats or the timeline through the WeChat open SDK, building
 * one request per share type. checkShareArgs runs first on a ShareBean: it picks the channel share
 * type, and a prepare method fills the bean's channel URL, title, description and image or GIF
 * path. shareWithDismissListener, reached through startShare and showShareDialog, creates the
 * IWXAPI in the wxApi field, checks that WeChat can take the share, and hands the bean to the
 * share method for that type. Media shares load or decode a thumbnail, often on the share thread
 * or in an image loader callback. They then build a SendMessageToWX.Req and pass it to
 * sendRequest, which reports a failed send on the UI thread.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.baselib.utils.bitmap.BitmapUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareManager;
import com.velreren.share.utils.ShareFileUtils;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareThreadUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.helper.ShareItemProvider;
import com.velreren.share.wrapper.image.ImageWrapper;
import com.velreren.share.wrapper.log.ShareLog;
import com.velreren.share.wrapper.toast.ShareToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.LinkedHashMap;

import org.velreren.basecore.io.FileUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareWeiXin extends AbsSharePlatform {
    private static final String TAG = "ShareWeiXin---> ";
    /**
     * Created afresh by initWxApi on each shareWithDismissListener call. sendRequest and
     * supportsImageShare read it, so they can only run after that call.
     */
    private IWXAPI wxApi;

    /**
     * Returns true only when the bean carries a mini app bundle whose "miniPath" string is
     * non-empty; the context is not used. When this fails, prepareMiniAppShare falls back to
     * webpage preparation.
     */
    private boolean checkMiniAppArgs(Context context, ShareBean shareBean) {
        Bundle params = shareBean.getMiniAppBundle();
        if (params == null) {
            ShareLog.log(TAG, "error : share mini app without miniAppBundle");
            return false;
        }
        if (ShareUtils.isEmpty(params.getString("miniPath"))) {
            ShareLog.log(TAG, "miniAppPath is empty");
            return false;
        }
        return true;
    }

    /**
     * Starts from the bean's description and, for the "wechat" or "wechatpyq" channel, prefers
     * that channel's text when it is non-empty. An empty result becomes a single space, which also
     * keeps null away from truncate. The text is then cut to 1024 characters.
     */
    private String buildChannelDes(ShareBean shareBean) {
        String tempDes = shareBean.getDes();
        String str;
        switch (shareBean.getChannel()) {
            case "wechat":
                str = shareBean.getWxText();
                if (!ShareUtils.isEmpty(str)) {
                    tempDes = str;
                }
                break;
            case "wechatpyq":
                str = shareBean.getWxFriendText();
                if (!ShareUtils.isEmpty(str)) {
                    tempDes = str;
                }
                break;
        }
        if (ShareUtils.isEmpty(tempDes)) {
            tempDes = " ";
        }
        return truncate(tempDes, 1024);
    }

    /**
     * Same selection as buildChannelDes but with the channel titles, and the result is cut to 512
     * characters.
     */
    private String buildChannelTitle(Context context, ShareBean shareBean) {
        String tempTitle = shareBean.getTitle();
        String str;
        switch (shareBean.getChannel()) {
            case "wechat":
                str = shareBean.getWxTitle();
                if (!ShareUtils.isEmpty(str)) {
                    tempTitle = str;
                }
                break;
            case "wechatpyq":
                str = shareBean.getWxFriendTitle();
                if (!ShareUtils.isEmpty(str)) {
                    tempTitle = str;
                }
                // Timeline only: when isInvalidVv is false for getVv(), the title is non-empty and
                // it lacks the bracketed tag, the prefix string goes before the bean's plain
                // title, not before the friend title picked above. Example: title "Foo" and friend
                // title "Bar" give the prefix followed by "Foo".
                if (!(ShareUtils.isInvalidVv(shareBean.getVv()) || ShareUtils.isEmpty(tempTitle) || tempTitle.contains("[视频直播]"))) {
                    tempTitle = context.getString(R.string.sns_share_everyone_is_watching) + shareBean.getTitle();
                }
                break;
        }
        if (ShareUtils.isEmpty(tempTitle)) {
            tempTitle = " ";
        }
        return truncate(tempTitle, 512);
    }

    /**
     * Under the default config, only the channel's social_platform tag is appended. Otherwise an
     * empty URL is replaced with a fixed play page, and the wtq flag may be added. Channel
     * tracking params follow unless the bean disables them, and the cookie from
     * ShareBizHelper.buildFrdCookie is always appended last.
     */
    private String buildShareUrl(ShareBean shareBean) {
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            String url = shareBean.getUrl();
            switch (shareBean.getChannel()) {
                case "wechat":
                    url = ShareUtils.appendParams(url, "social_platform=wechat_friend");
                    break;
                case "wechatpyq":
                    url = ShareUtils.appendParams(url, "social_platform=wechat_circle");
                    break;
            }
            return url;
        }
        String url = shareBean.getUrl();
        if (ShareUtils.isEmpty(url)) {
            url = "http://m.video.example/play.html";
            ShareLog.log(TAG, "传入的url为空，故设置默认的url为 " + "http://m.video.example/play.html");
        }
        // wtq=1 is added, and its pingback sent, only when the jump check passes and automatic
        // params are allowed.
        if (ShareUtils.isWechatJumpEnabled(QyContext.getAppContext(), shareBean) && !shareBean.getDisableAutoAddUrlParams()) {
            url = ShareUtils.appendParams(url, "wtq=1");
            ShareDeliver.deliverClickPingbackParams("", "", "wtq_prepare", "22", "");
        }
        switch (shareBean.getChannel()) {
            case "wechat":
                // With automatic params disabled, the URL is reset to the bean's raw URL, dropping
                // any value set above.
                if (shareBean.getDisableAutoAddUrlParams()) {
                    url = shareBean.getUrl();
                } else {
                    url = ShareUtils.appendParams(url, "p1=2_22_222&social_platform=wechat_friend");
                    if (ShareBizHelper.isPlayerShare(shareBean)) {
                        url = ShareUtils.appendParams(url, "vfm=m_553_wxfx");
                    }
                    // Example: channel "wechat", location "2202_1", not a player share. The URL
                    // "u" gains the p1/social_platform pair, then src=micromsg, then the cookie on
                    // return.
                    if ("2202_1".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParams(url, "src=micromsg");
                    } else if ("2202_2".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParams(url, "src=micromsg_circl");
                    }
                }
                break;
            case "wechatpyq":
                if (shareBean.getDisableAutoAddUrlParams()) {
                    url = shareBean.getUrl();
                } else {
                    url = ShareUtils.appendParams(url, "p1=2_22_222&social_platform=wechat_circle");
                    if (ShareBizHelper.isPlayerShare(shareBean)) {
                        url = ShareUtils.appendParams(url, "vfm=m_553_wxfx");
                    }
                    if ("2202_1".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParams(url, "src=frdcircle");
                    } else if ("2202_2".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParams(url, "src=frdcircle_circ");
                    }
                }
                break;
        }
        return ShareUtils.appendParams(url, ShareBizHelper.buildFrdCookie());
    }

    /**
     * Text shares use this instead of buildChannelTitle. The prefix is added on either channel
     * whenever isInvalidVv is false for getVv(), a null title counts as empty, and the limit is
     * 1024 characters rather than 512. An empty result still becomes a single space.
     */
    private String buildTextTitle(Context context, ShareBean shareBean) {
        String tempTitle = shareBean.getTitle();
        String str;
        switch (shareBean.getChannel()) {
            case "wechat":
                str = shareBean.getWxTitle();
                if (!ShareUtils.isEmpty(str)) {
                    tempTitle = str;
                }
                break;
            case "wechatpyq":
                str = shareBean.getWxFriendTitle();
                if (!ShareUtils.isEmpty(str)) {
                    tempTitle = str;
                }
                break;
        }
        if (!ShareUtils.isInvalidVv(shareBean.getVv())) {
            tempTitle = context.getString(R.string.sns_share_everyone_is_watching) + (tempTitle == null ? "" : tempTitle);
        }
        if (!ShareUtils.isEmpty(tempTitle) && tempTitle.length() > 1024) {
            tempTitle = tempTitle.substring(0, 1024);
        }
        if (ShareUtils.isEmpty(tempTitle)) {
            return " ";
        }
        return tempTitle;
    }

    /**
     * Returns a one-entry map of "vfm" to the statistics bundle's "share_new_vfm" value. It
     * returns null when the bean, its bundle or that value is missing or empty, and
     * shareMiniAppProgram then leaves the path unchanged.
     */
    private LinkedHashMap<String, String> buildVfmParams(ShareBean shareBean) {
        String vfm;
        if (shareBean != null && shareBean.getStatisticsBundle() != null
                && !ShareUtils.isEmpty(shareBean.getStatisticsBundle().getString("share_new_vfm"))) {
            vfm = shareBean.getStatisticsBundle().getString("share_new_vfm");
        } else {
            vfm = "";
        }
        if (!ShareUtils.isEmpty(vfm)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("vfm", vfm);
            return params;
        }
        return null;
    }

    private String buildTransaction(String type) {
        return ShareUtils.buildTransaction(type);
    }

    /**
     * A path is copied into the share directory before sending only when both supportsImageShare
     * and ShareUtils.isPrivatePath hold; otherwise the path is sent unchanged.
     */
    private boolean canShareImagePath(String bmpPath) {
        return supportsImageShare() && ShareUtils.isPrivatePath(bmpPath);
    }

    /**
     * Sets URL, title and description without looking for any image. It always returns true, so a
     * supported mini app share never fails at this step.
     */
    private boolean fillChannelFields(Context context, ShareBean shareBean) {
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(buildChannelDes(shareBean));
        return true;
    }

    private String getShareParams() {
        return ShareBizHelper.buildFrdCookie();
    }

    private void initWxApi(Context context) {
        this.wxApi = ShareItemProvider.createWxApi(context);
    }

    private boolean isBitmapUrl(String tempBitmapUrl) {
        return ShareUtils.isImageUrlOrPath(tempBitmapUrl);
    }

    /**
     * shareWithDismissListener consults this only for the "wechatpyq" channel.
     */
    private boolean isTimelineSupported(Context context) {
        return ShareItemProvider.canShareWechatFriend(context);
    }

    /**
     * shareWithDismissListener uses this as the first gate for every channel.
     */
    private boolean isWeixinInstalled(Context context) {
        return ShareItemProvider.canShareWechatPyq(context);
    }

    /**
     * Attaches a thumbnail and sends. Only the mini app path passes isBitmapCompress as true; for
     * the "wechat" channel it then prefers the bundle's "mini_app_image" and falls back to the
     * channel image. A network URL is loaded through ImageWrapper, and a local file is decoded to
     * 150 by 150 on the share thread. Anything else, null included, uses the default icon from
     * getDfPicId. A failed network load also falls back to that icon, so the share still goes out.
     */
    private void loadThumbAndSend(Context context, WXMediaMessage wxMsg, ShareBean shareBean, String type, boolean isBitmapCompress) {
        String bitmapUrl = shareBean.getChannelImgUrlOrPath();
        if (isBitmapCompress && "wechat".equals(shareBean.getChannel())) {
            // getMiniAppBundle() is non-null here, because shareMiniApp only reaches
            // shareMiniAppProgram after checking it.
            bitmapUrl = shareBean.getMiniAppBundle().getString("mini_app_image");
            if (ShareUtils.isEmpty(bitmapUrl)) {
                bitmapUrl = shareBean.getChannelImgUrlOrPath();
            }
            ShareLog.log(TAG, "mini_app_image is : ", bitmapUrl);
        }
        if (ShareUtils.isNetworkUrl(bitmapUrl)) {
            ImageWrapper.loadImage(context, bitmapUrl, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadFailed(String errcode) {
                    ShareLog.log(ShareWeiXin.TAG, "load imgurl failed, so use default img, errcode is ", errcode);
                    ShareWeiXin.this.shareMessageWithIcon(context, wxMsg, shareBean, type, isBitmapCompress);
                }

                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    ShareLog.log(ShareWeiXin.TAG, "load imgurl", url, " successfule");
                    ShareWeiXin.this.sendThumbMessage(wxMsg, bitmap, context, shareBean, type, isBitmapCompress);
                }
            });
        } else if (ShareUtils.isLocalFile(bitmapUrl)) {
            // A separate final copy is needed because bitmapUrl is reassigned above, so the
            // anonymous class cannot capture it.
            final String localPath = bitmapUrl;
            ShareBizHelper.runInShareThread(new Runnable() {
                @Override
                public void run() {
                    ShareWeiXin.this.sendThumbMessage(wxMsg, ShareUtils.decodeBitmapFromPath(localPath, 150.0f, 150.0f), context, shareBean, type, isBitmapCompress);
                }
            });
        } else {
            ShareLog.log(TAG, "bitmapUrl is null, so use default img");
            shareMessageWithIcon(context, wxMsg, shareBean, type, isBitmapCompress);
        }
    }

    /**
     * Calls the listener with a null DialogInterface, so a listener passed in must not rely on
     * that argument.
     */
    private void notifyDismiss(DialogInterface.OnDismissListener dismissListener) {
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    private void notifyNotInstalled(ShareBean.IOnNotInstallListener notInstallListener) {
        if (notInstallListener != null) {
            notInstallListener.onNotInstalled("wechat");
        }
    }

    /**
     * Records result code 2, shows the matching result toast and finishes the share. It is the
     * shared exit for thumbnail, image-load, directory and decode failures.
     */
    private void onShareFinished(ShareBean shareBean) {
        ShareManager.getInstance().setResultCode(2);
        ShareResultToaster.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
        ShareBizHelper.finishShare();
    }

    /**
     * Accepts in-memory file data of at most 10485760 bytes. When the data is null or larger, the
     * share is accepted only if the bean's URL names a local file. Example: 20,000,000 bytes of
     * data with a web URL returns false.
     */
    private boolean prepareFileShare(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(buildChannelDes(shareBean));
        if (shareBean.getFileDatas() != null && shareBean.getFileDatas().length <= 10485760) {
            return true;
        }
        return ShareUtils.isLocalFile(shareBean.getUrl());
    }

    /**
     * Picks the GIF source in the order wxGifPath, gifImgPath, then the bean's URL. The source is
     * accepted only if it looks like an image URL or path; shareGif later reads it back from
     * getChannelGifPath.
     */
    private boolean prepareGifShare(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(buildChannelDes(shareBean));
        String gifPath = shareBean.getUrl();
        if (!ShareUtils.isEmpty(shareBean.getWxGifPath())) {
            gifPath = shareBean.getWxGifPath();
        } else if (!ShareUtils.isEmpty(shareBean.getGifImgPath())) {
            gifPath = shareBean.getGifImgPath();
        }
        if (isBitmapUrl(gifPath)) {
            shareBean.setChannelGifPath(gifPath);
            return true;
        }
        return false;
    }

    /**
     * Image choice: the WeChat image for the "wechat" channel when set, otherwise the circle image
     * on any channel when set, otherwise getBitmapUrl(), and finally the configured default.
     */
    private boolean prepareImageShare(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(buildChannelDes(shareBean));
        String tempBitmapUrl = shareBean.getBitmapUrl();
        if ("wechat".equals(shareBean.getChannel()) && !ShareUtils.isEmpty(shareBean.getWxImgUrlOrPath())) {
            tempBitmapUrl = shareBean.getWxImgUrlOrPath();
        } else if (!ShareUtils.isEmpty(shareBean.getWxCircleImgUrlOrPath())) {
            tempBitmapUrl = shareBean.getWxCircleImgUrlOrPath();
        }
        // Raw image bytes win. Returning here leaves the channel image path unset, and shareImage
        // then decodes the bytes instead of loading a URL.
        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            return true;
        }
        if (ShareUtils.isEmpty(tempBitmapUrl)) {
            tempBitmapUrl = com.velreren.share.wrapper.config.ShareConfig.shareImageUrl;
        }
        if (!isBitmapUrl(tempBitmapUrl)) {
            return false;
        }
        shareBean.setChannelImgUrlOrPath(tempBitmapUrl);
        return true;
    }

    /**
     * When mini apps aren't supported or the arguments fail, the base share type becomes 1 and
     * webpage preparation runs. The channel share type stays 5, so shareWithDismissListener still
     * calls shareMiniApp, which makes its own support check and then sends a video or webpage.
     */
    private boolean prepareMiniAppShare(Context context, ShareBean shareBean) {
        if (ShareUtils.isMiniAppSupported(context, shareBean) && checkMiniAppArgs(context, shareBean)) {
            ShareLog.log(TAG, "check miniApp args");
            return fillChannelFields(context, shareBean);
        }
        shareBean.setShareType(1);
        ShareLog.log(TAG, "type is miniApp, but not support, so set to ShareBean.WEBPAGE and check video or webpage");
        return prepareWebpageShare(context, shareBean);
    }

    /**
     * Sets only the title. shareText sends that title as both text and description, so no URL or
     * image is needed and this never fails.
     */
    private boolean prepareTextShare(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildTextTitle(context, shareBean));
        return true;
    }

    /**
     * Fails on an empty URL or when no usable image is found. Unlike prepareImageShare, the WeChat
     * image is preferred for the "wechat" channel only if it looks like an image URL or path, not
     * merely when it is non-empty.
     */
    private boolean prepareWebpageShare(Context context, ShareBean shareBean) {
        if (ShareUtils.isEmpty(shareBean.getUrl())) {
            return false;
        }
        String tempBitmapUrl = shareBean.getBitmapUrl();
        if ("wechat".equals(shareBean.getChannel()) && ShareUtils.isImageUrlOrPath(shareBean.getWxImgUrlOrPath())) {
            tempBitmapUrl = shareBean.getWxImgUrlOrPath();
        } else if (!ShareUtils.isEmpty(shareBean.getWxCircleImgUrlOrPath())) {
            tempBitmapUrl = shareBean.getWxCircleImgUrlOrPath();
        }
        if (ShareUtils.isEmpty(tempBitmapUrl)) {
            tempBitmapUrl = com.velreren.share.wrapper.config.ShareConfig.shareImageUrl;
        }
        if (!isBitmapUrl(tempBitmapUrl)) {
            return false;
        }
        shareBean.setChannelImgUrlOrPath(tempBitmapUrl);
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
        shareBean.setChannelDes(buildChannelDes(shareBean));
        return true;
    }

    /**
     * Finishes an image share. The path goes into the image object, which may also carry imageData
     * from shareBitmap. thumbData must not be null, since its length is logged. The scene is 0 for
     * the "wechat" channel and 1 for any other. context must be an Activity; loading is dismissed
     * on its UI thread while the request is sent from the calling thread.
     */
    private void sendImageMessage(Context context, ShareBean shareBean, WXMediaMessage wxMsg, WXImageObject imageObject, String bmpPath, byte[] thumbData) {
        imageObject.imagePath = bmpPath;
        wxMsg.mediaObject = imageObject;
        wxMsg.thumbData = thumbData;
        ShareLog.log(TAG, "thumbData size is (max is 32768): " + String.valueOf(wxMsg.thumbData.length));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("Image");
        req.message = wxMsg;
        req.scene = !"wechat".equals(shareBean.getChannel()) ? 1 : 0;
        req.toBundle(new Bundle());
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissLoading();
            }
        });
        sendRequest(activity, req, "Image");
    }

    /**
     * Sends through wxApi and only logs on success. When sendReq returns false, result code 2 is
     * recorded, the failure toast is shown and the share is finished, all on the UI thread,
     * because this is often reached from the share thread.
     */
    private void sendRequest(Activity activity, final SendMessageToWX.Req req, final String type) {
        if (this.wxApi.sendReq(req)) {
            ShareLog.log(TAG, "Winxin share sendReq true, type is : ", type);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareLog.log(ShareWeiXin.TAG, "Winxin share sendReq false, type is : ", type);
                    ShareManager.getInstance().setResultCode(2);
                    ShareToast.show(QyContext.getAppContext(), R.string.sns_share_fail);
                    ShareBizHelper.finishShare();
                }
            });
        }
    }

    private void sendThumbMessage(WXMediaMessage wxMsg, Bitmap bitmap, Context context, ShareBean shareBean, String type, boolean isBitmapCompress) {
        // Any null here reports failure on the main thread, for example when decoding a local
        // file fails.
        if (wxMsg == null || bitmap == null || context == null || shareBean == null) {
            ShareLog.log(TAG, "Param are not correct in onShareImagePrepared.");
            ShareThreadUtils.postMainThread(new Runnable() {
                @Override
                public void run() {
                    onShareFinished(shareBean);
                }
            });
            return;
        }
        // Compression and the send both run on the share thread. The mini app path passes the
        // whole bitmap to compressBitmap with 128. Every other path calls getThumbBytes with 150,
        // 150, 32 and the default icon id.
        ShareBizHelper.runInShareThread(new Runnable() {
            @Override
            public void run() {
                wxMsg.thumbData = isBitmapCompress
                        ? ShareUtils.compressBitmap(bitmap, 128.0d)
                        : ShareUtils.getThumbBytes(context, bitmap, shareBean.getDfPicId(), 150.0d, 150.0d, 32.0d);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.buildTransaction(type);
                req.message = wxMsg;
                req.scene = !"wechat".equals(shareBean.getChannel()) ? 1 : 0;
                req.toBundle(new Bundle());
                ShareWeiXin.this.sendRequest((Activity) context, req, type);
            }
        });
    }

    /**
     * Builds an image message from a bitmap: a thumbnail from getThumbBytes, and full image data
     * compressed with 450. A compress failure is logged and leaves imageData unset, and the share
     * carries on by path. The bitmap is then saved as a timestamped _share_temp.jpg in the share
     * directory and sent through shareImageByPath. If no directory can be had, the share ends as
     * failed and loading is dismissed.
     */
    private void shareBitmap(Context context, ShareBean shareBean, Bitmap bitmap) {
        byte[] thumbData = ShareUtils.getThumbBytes(context, bitmap, shareBean.getDfPicId(), 150.0d, 150.0d, 32.0d);
        WXMediaMessage wxMsg = new WXMediaMessage();
        WXImageObject imageObject = new WXImageObject();
        try {
            imageObject.imageData = ShareUtils.compressBitmap(bitmap, 450.0d);
        } catch (IllegalStateException | IllegalArgumentException e) {
            ShareLog.log(TAG, "compressImage Illegal");
            ExceptionUtils.printStackTrace(e);
        }
        ShareUtils.getShareDirectory(context, new Callback<File>() {
            @Override
            public void onFail(Object errCode) {
                ShareWeiXin.this.onShareFinished(shareBean);
                ShareUtils.dismissLoading();
            }

            @Override
            public void onSuccess(File storageDir) {
                String shareImg = new File(storageDir, System.currentTimeMillis() + "_share_temp.jpg").getAbsolutePath();
                BitmapUtils.saveBitmap(shareImg, bitmap);
                ShareWeiXin.this.shareImageByPath(context, shareBean, wxMsg, imageObject, shareImg, thumbData);
            }
        });
    }

    /**
     * When canShareImagePath holds, the copy keeps the source file's name, and the path sent is
     * whatever ShareFileUtils gives for it. Otherwise bmpPath is sent as it is.
     */
    private void shareImageByPath(Context context, ShareBean shareBean, WXMediaMessage wxMsg, WXImageObject imageObject, String bmpPath, byte[] thumbData) {
        if (canShareImagePath(bmpPath)) {
            // Copy the image into the share directory and send the copy's path
            ShareUtils.getShareDirectory(context, new Callback<File>() {
                @Override
                public void onSuccess(File downPublicDirectory) {
                    File fileToShare = new File(bmpPath);
                    File newFile = new File(downPublicDirectory, fileToShare.getName());
                    FileUtils.copyToFile(fileToShare, newFile);
                    String bmpPathFotImage = ShareFileUtils.getShareFilePath(context, newFile);
                    ShareWeiXin.this.sendImageMessage(context, shareBean, wxMsg, imageObject, bmpPathFotImage, thumbData);
                }
            });
            return;
        }
        sendImageMessage(context, shareBean, wxMsg, imageObject, bmpPath, thumbData);
    }

    /**
     * Regular thumbnail path with isBitmapCompress false, so the mini app image and its
     * compression are never used.
     */
    private void shareMessage(Context context, WXMediaMessage wxMsg, ShareBean shareBean, String type) {
        loadThumbAndSend(context, wxMsg, shareBean, type, false);
    }

    /**
     * Uses the two-argument getDrawable with a null theme from API 21 on, and the older
     * one-argument form before that. The default icon then serves as the thumbnail.
     */
    private void shareMessageWithIcon(Context context, WXMediaMessage wxMsg, ShareBean shareBean, String type, boolean isBitmapCompress) {
        Bitmap bitmap = Build.VERSION.SDK_INT >= 21 ? ShareUtils.drawableToBitmap(context.getResources().getDrawable(shareBean.getDfPicId(), null)) : ShareUtils.drawableToBitmap(context.getResources().getDrawable(shareBean.getDfPicId()));
        sendThumbMessage(wxMsg, bitmap, context, shareBean, type, isBitmapCompress);
    }

    /**
     * Resolves the channel share type: the WeChat type for the "wechat" channel when not -1, else
     * the circle type on any channel when not -1, else the base type. Example: base 1, channel
     * "wechat", WeChat type -1 and circle type 3 give 3. The choice is stored on the bean, and the
     * matching prepare method fills the fields that the share methods read. Types 0 and 1 both
     * prepare as webpages; unknown types return false.
     */
    @Override
    protected boolean checkShareArgs(Context context, ShareBean shareBean) {
        int channelShareType = shareBean.getShareType();
        if ("wechat".equals(shareBean.getChannel()) && shareBean.getWxShareType() != -1) {
            channelShareType = shareBean.getWxShareType();
        } else if (shareBean.getWxCircleShareType() != -1) {
            channelShareType = shareBean.getWxCircleShareType();
        }
        shareBean.setChannelShareType(channelShareType);
        switch (channelShareType) {
            case 0:
            case 1:
                return prepareWebpageShare(context, shareBean);
            case 2:
                return prepareTextShare(context, shareBean);
            case 3:
                return prepareImageShare(context, shareBean);
            case 4:
                return prepareGifShare(context, shareBean);
            case 5:
                return prepareMiniAppShare(context, shareBean);
            case 6:
                return prepareFileShare(context, shareBean);
            default:
                return false;
        }
    }

    @Override
    protected void startShare(Context context, ShareBean shareBean) {
        showShareDialog(context, shareBean);
    }

    /**
     * Tags the bean for statistics: "wechatpyq" gives rseat "clkshr_7" and shrtgt "7", any other
     * channel "clkshr_8" and "8". The dismiss listener closes the share through
     * ShareBizHelper.dismissShare.
     */
    public void showShareDialog(Context context, ShareBean shareBean) {
        boolean isShareToFriendsPyq = "wechatpyq".equals(shareBean.getChannel());
        shareBean.setRseat("clkshr_" + (isShareToFriendsPyq ? "7" : "8"));
        shareBean.setShrtgt(isShareToFriendsPyq ? "7" : "8");
        shareWithDismissListener(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                ShareBizHelper.dismissShare(context);
            }
        }, shareBean);
    }

    /**
     * Wraps the emoji path in a media message with the channel title and description, and sends it
     * with a regular thumbnail.
     */
    private void shareEmoji(Context context, ShareBean shareBean, String emojiPath) {
        WXEmojiObject wxEmoji = new WXEmojiObject();
        wxEmoji.emojiPath = emojiPath;
        WXMediaMessage wxMsg = new WXMediaMessage();
        wxMsg.mediaObject = wxEmoji;
        wxMsg.title = shareBean.getChannelTitle();
        wxMsg.description = shareBean.getChannelDes();
        shareMessage(context, wxMsg, shareBean, "emoji");
    }

    /**
     * Both filePath and fileData come from the bean, so either a local URL or in-memory data
     * accepted by prepareFileShare can carry the file. Only the title is copied to the message.
     */
    private void shareFile(Context context, ShareBean shareBean) {
        WXFileObject wxFile = new WXFileObject();
        wxFile.filePath = shareBean.getUrl();
        wxFile.fileData = shareBean.getFileDatas();
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = wxFile;
        message.title = shareBean.getChannelTitle();
        shareMessage(context, message, shareBean, "File");
    }

    /**
     * GIFs are sent as WeChat emoji objects. As with images, a private path is first copied into
     * the share directory under the file's own name.
     */
    private void shareGif(Context context, final ShareBean shareBean) {
        String imgPath = shareBean.getChannelGifPath();
        if (canShareImagePath(imgPath)) {
            ShareUtils.getShareDirectory(context, new Callback<File>() {
                @Override
                public void onSuccess(File downPublicDirectory) {
                    File giffile = new File(imgPath);
                    File destgif = new File(downPublicDirectory, giffile.getName());
                    FileUtils.copyToFile(giffile, destgif);
                    String gifPath = ShareFileUtils.getShareFilePath(context, destgif);
                    ShareWeiXin.this.shareEmoji(context, shareBean, gifPath);
                }
            });
        } else {
            shareEmoji(context, shareBean, imgPath);
        }
    }

    /**
     * Two inputs. Without image bytes, a loading dialog is shown and the prepared URL or path is
     * loaded; a failure dismisses the dialog and ends the share. With bytes, they are decoded on
     * the share thread, and a null bitmap ends the share. Either way shareBitmap runs on the share
     * thread.
     */
    private void shareImage(Context context, final ShareBean shareBean) {
        String tempBitmapPath = shareBean.getChannelImgUrlOrPath();
        if (shareBean.getImageDatas() == null || shareBean.getImageDatas().length <= 0) {
            ShareUtils.showLoading((Activity) context, context.getString(R.string.share_handing_image));
            IOnShareImageLoaderListener listener = new IOnShareImageLoaderListener() {
                @Override
                public void onLoadFailed(String errcode) {
                    ShareLog.log(ShareWeiXin.TAG, "load iamge error");
                    ShareUtils.dismissLoading();
                    ShareWeiXin.this.onShareFinished(shareBean);
                }

                @Override
                public void onLoadSuccess(final String bitmapUrl, final Bitmap tempBitmap) {
                    ShareBizHelper.runInShareThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareWeiXin.this.shareBitmap(context, shareBean, tempBitmap);
                        }
                    });
                }
            };
            ImageWrapper.loadImage(context, tempBitmapPath, true, listener);
            return;
        }
        ShareLog.log(TAG, "share by bytes");
        ShareBizHelper.runInShareThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ShareUtils.decodeBitmap(shareBean.getImageDatas());
                if (bitmap != null) {
                    ShareWeiXin.this.shareBitmap(context, shareBean, bitmap);
                    return;
                }
                ShareLog.log(ShareWeiXin.TAG, "bitmap is null");
                ShareWeiXin.this.onShareFinished(shareBean);
            }
        });
    }

    /**
     * Sends a real mini program when supported and a bundle exists. Otherwise a player video share
     * goes out as a video and anything else as a webpage, both using the channel URL filled during
     * preparation.
     */
    private void shareMiniApp(Context context, ShareBean shareBean) {
        if (ShareUtils.isMiniAppSupported(context, shareBean) && shareBean.getMiniAppBundle() != null) {
            shareMiniAppProgram(context, shareBean);
            ShareLog.log(TAG, "mini_app share to mini app real");
        } else if (shareBean.isFromPlayerVideo()) {
            shareVideo(context, shareBean);
            ShareLog.log(TAG, "mini_app share to video");
        } else {
            shareWebpage(context, shareBean);
            ShareLog.log(TAG, "mini_app share to webpage");
        }
    }

    /**
     * Sends a pingback, then builds the mini program object. The path is the bundle's "miniPath"
     * plus the cookie, with "vfm" added or replaced when the statistics bundle has one. An empty
     * "miniUserName" falls back to the placeholder, and miniType comes from getInt, which gives 0
     * when the key is absent. The thumbnail goes through the compressed mini app path.
     */
    private void shareMiniAppProgram(Context context, ShareBean shareBean) {
        ShareDeliver.deliverClickPingbackParams("", "", "share_wx_xcx", "", "");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareBean.getChannelUrl();
        Bundle bundle = shareBean.getMiniAppBundle();
        String path = ShareUtils.appendParams(bundle.getString("miniPath"), getShareParams());
        LinkedHashMap<String, String> vfmParams = buildVfmParams(shareBean);
        if (vfmParams != null) {
            path = UrlParamUtils.appendOrReplaceUrlParameter(path, vfmParams);
        }
        miniProgramObj.path = path;
        DebugLog.d(TAG, "path is : " + miniProgramObj.path);
        String appId = bundle.getString("miniUserName");
        if (ShareUtils.isEmpty(appId)) {
            appId = "YOUR_MINI_PROGRAM_USERNAME";
        }
        miniProgramObj.userName = appId;
        miniProgramObj.miniprogramType = bundle.getInt("miniType");
        WXMediaMessage message = new WXMediaMessage(miniProgramObj);
        message.title = shareBean.getChannelTitle();
        message.description = shareBean.getChannelDes();
        loadThumbAndSend(context, message, shareBean, "miniApp", true);
    }

    /**
     * Sent at once on the calling thread with no thumbnail. The text fills both the text object
     * and the description, and the transaction is the current time in milliseconds rather than
     * buildTransaction.
     */
    private void shareText(Context context, String text, boolean isShareToFriendsPyq) {
        WXTextObject wxText = new WXTextObject();
        wxText.text = text;
        WXMediaMessage wxMsg = new WXMediaMessage();
        wxMsg.mediaObject = wxText;
        wxMsg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMsg;
        req.scene = isShareToFriendsPyq ? 1 : 0;
        req.toBundle(new Bundle());
        sendRequest((Activity) context, req, "TEXT");
    }

    /**
     * A null context returns with no result code and no callback. The description is set only for
     * the "wechat" channel, so timeline messages carry the title alone.
     */
    private void shareVideo(Context context, ShareBean shareBean) {
        if (context == null) {
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = shareBean.getChannelUrl();
        WXMediaMessage wxMsg = new WXMediaMessage(video);
        wxMsg.title = shareBean.getChannelTitle();
        if ("wechat".equals(shareBean.getChannel())) {
            wxMsg.description = shareBean.getChannelDes();
        }
        shareMessage(context, wxMsg, shareBean, "video");
    }

    /**
     * Same shape as shareVideo but with a webpage object; a null context also returns silently
     * here.
     */
    private void shareWebpage(Context context, ShareBean shareBean) {
        if (context == null) {
            return;
        }
        WXWebpageObject local = new WXWebpageObject();
        local.webpageUrl = shareBean.getChannelUrl();
        WXMediaMessage wxMsg = new WXMediaMessage(local);
        wxMsg.title = shareBean.getChannelTitle();
        if ("wechat".equals(shareBean.getChannel())) {
            wxMsg.description = shareBean.getChannelDes();
        }
        shareMessage(context, wxMsg, shareBean, "webpage");
    }

    /**
     * A null context reports dismissal, sets result code 2 and stops. Otherwise wxApi is created
     * first, because later sends need it. Each failed check shows its toast, dismisses and sets
     * code 2, and the install failure also calls the bean's not-installed listener with "wechat".
     */
    public void shareWithDismissListener(final Context context, final DialogInterface.OnDismissListener dismissListener, final ShareBean shareBean) {
        if (context == null) {
            notifyDismiss(dismissListener);
            ShareManager.getInstance().setResultCode(2);
            return;
        }
        initWxApi(context);
        if (!isWeixinInstalled(context)) {
            ShareToast.show(context, R.string.share_msg_no_weixin_app);
            notifyDismiss(dismissListener);
            notifyNotInstalled(shareBean.getNotInstallListener());
            ShareManager.getInstance().setResultCode(2);
        } else if (!"wechatpyq".equals(shareBean.getChannel()) || isTimelineSupported(context)) {
            ShareManager.getInstance().setShareBean(shareBean);
            // Under the default config, a bean whose mini app bundle holds "miniPath" goes to
            // shareMiniApp whatever its channel share type.
            if (ShareConfigManager.getInstance().isDefaultConfig() && shareBean.getMiniAppBundle() != null && shareBean.getMiniAppBundle().containsKey("miniPath")) {
                shareMiniApp(context, shareBean);
            } else {
                switch (shareBean.getChannelShareType()) {
                    case 0:
                        shareVideo(context, shareBean);
                        break;
                    case 1:
                        shareWebpage(context, shareBean);
                        break;
                    case 2:
                        shareText(context, shareBean.getChannelTitle(), "wechatpyq".equals(shareBean.getChannel()));
                        break;
                    case 3:
                        shareImage(context, shareBean);
                        break;
                    case 4:
                        shareGif(context, shareBean);
                        break;
                    case 5:
                        shareMiniApp(context, shareBean);
                        break;
                    case 6:
                        shareFile(context, shareBean);
                        break;
                    default:
                        break;
                }
            }
            // The panel closes right after dispatch, while image loading, thumbnail work and sends
            // may still be pending on other threads. An unknown type closes it without sending
            // anything.
            ShareBizHelper.closeSharePanel(context);
        } else {
            ShareToast.show(context, R.string.weixin_dialog_msg_weixin_not_support);
            notifyDismiss(dismissListener);
            ShareManager.getInstance().setResultCode(2);
        }
    }

    // Sharing by file path needs a recent WeChat and Android 10 or above
    private boolean supportsImageShare() {
        // Reads wxApi, so this is only reached after initWxApi has run in
        // shareWithDismissListener.
        return this.wxApi.getWXAppSupportAPI() >= 654314752 && Build.VERSION.SDK_INT >= 29;
    }

    /**
     * src must not be null; both callers replace empty text with a single space first. Example: a
     * 600-character title with max 512 keeps its first 512 characters.
     */
    private String truncate(String src, int max) {
        if (src.length() > max) {
            return src.substring(0, max);
        }
        return src;
    }
}
