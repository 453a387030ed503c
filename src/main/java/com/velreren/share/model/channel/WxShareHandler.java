/*
 * Prepares and sends share content to WeChat through its OpenSDK, either to a chat ("wechat"
 * channel) or to the timeline scene (any other channel, in practice "wechatpyq"). checkArgs first
 * picks the effective share type and fills the ShareBean's channel fields (title, description,
 * URL, image path). shareWithDialog and shareToWeixin then check that the app can share, build the
 * SDK media object for that type, and attach a compressed thumbnail. Image loading and compression
 * run through the image loader callbacks and runInShareThread, so the request is often sent off
 * the calling thread. Failures end the share with result code 2, a toast and finishShare, mostly
 * on the main thread.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareItemProvider;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareThreadUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.image.ImageWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;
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

import java.util.LinkedHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * Implementation of share with WeiXin
 *
 */
public class WxShareHandler extends SharePlatform {

    private static final String TAG = "ShareWeiXin---> ";
    /**
     * Created again on each shareToWeixin call by initApi and read by sendRequest, often from
     * share-thread callbacks. Every send path therefore needs shareToWeixin to have run first in
     * the same flow.
     */
    private IWXAPI wxApi;

    private boolean isUrlValid(String url) {
        return ShareUtils.isUrlOrFile(url);
    }

    private String buildShareUrl(ShareBean shareBean) {
        String url = "";
        // Under the default config the full set of tracking parameters is added. Under any other
        // config only the social_platform pair is added, further down.
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            url = shareBean.getUrl();
            if (ShareUtils.isBlank(url)) {
                // Only a blank input URL gets this fallback page, so later steps always have a
                // base URL to append to.
                url = "http://m.share.example/play.html";
                DebugWrapper.log(TAG, "传入的url为空，故设置默认的url为 " + url);
            }
            // The "wtq=1" flag and its pingback are added only when parameters are not disabled,
            // for every channel, before the channel-specific pairs.
            if (ShareUtils.isWechatJumpEnabled(QyContext.getAppContext(), shareBean) && !shareBean.getDisableAutoAddUrlParams()) {
                url = ShareUtils.appendParamKeepFragment(url, "wtq=1");
                ShareDeliver.deliverClickPingbackParams("", "", "wtq_prepare", "22", "");
            }
            switch (shareBean.getChannel()) {
                case "wechat":
                    // With automatic parameters disabled, the URL goes back to the caller's value
                    // as given, so the default URL and "wtq=1" from above are dropped for this
                    // channel. The frd cookie below is still appended.
                    if(shareBean.getDisableAutoAddUrlParams()) {
                        url = shareBean.getUrl();
                    } else {
                        url = ShareUtils.appendParamKeepFragment(url, "p1=2_22_222&social_platform=wechat_friend");
                        if (ShareBizHelper.isPlayerShare(shareBean)) {
                            url = ShareUtils.appendParamKeepFragment(url, "vfm=m_553_wxfx");
                        }
                        // Share locations other than the two listed codes get no "src" parameter.
                        if ("2202_1".equals(shareBean.getShareLocation())) {
                            url = ShareUtils.appendParamKeepFragment(url, "src=micromsg");
                        } else if ("2202_2".equals(shareBean.getShareLocation())) {
                            url = ShareUtils.appendParamKeepFragment(url, "src=micromsg_circl");
                        }
                    }
                    break;
                case "wechatpyq":
                    if(shareBean.getDisableAutoAddUrlParams()) {
                        url = shareBean.getUrl();
                    } else {
                        url = ShareUtils.appendParamKeepFragment(url, "p1=2_22_222&social_platform=wechat_circle");
                        if (ShareBizHelper.isPlayerShare(shareBean)) {
                            url = ShareUtils.appendParamKeepFragment(url, "vfm=m_553_wxfx");
                        }
                        if ("2202_1".equals(shareBean.getShareLocation())) {
                            url = ShareUtils.appendParamKeepFragment(url, "src=frdcircle");
                        } else if ("2202_2".equals(shareBean.getShareLocation())) {
                            url = ShareUtils.appendParamKeepFragment(url, "src=frdcircle_circ");
                        }
                    }
                    break;
            }
            // Runs for every channel under the default config, including channels that match
            // neither case and beans with parameters disabled.
            url = ShareUtils.appendParamKeepFragment(url, ShareBizHelper.buildFrdCookie());
        } else {
            // With a non-default config the caller's URL is used without the blank fallback, and
            // channels other than the two listed are left unchanged.
            url = shareBean.getUrl();
            switch (shareBean.getChannel()) {
                case "wechat":
                    url = ShareUtils.appendParamKeepFragment(url, "social_platform=wechat_friend");
                    break;
                case "wechatpyq":
                    url = ShareUtils.appendParamKeepFragment(url, "social_platform=wechat_circle");
                    break;
            }
        }

        return url;
    }

    /**
     * Valid when the in-memory file bytes exist and are at most 10485760 bytes (10 × 1024 × 1024),
     * or when the URL names an existing local file. A 12 MB byte array is still accepted if the
     * URL points to an existing file.
     */
    private boolean prepareFile(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildShareTitle(context, shareBean));
        shareBean.setChannelDes(buildDescription(shareBean));
        return (shareBean.getFileDatas() != null &&
                shareBean.getFileDatas().length <= 10485760) || ShareUtils.isLocalFileExists(shareBean.getUrl());
    }

    /**
     * Source priority is WX gif path, then the GIF image path, then the share URL. The first
     * non-blank one wins even if it later fails isUrlValid, and a failure makes the whole check
     * fail.
     */
    private boolean prepareEmoji(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildShareTitle(context, shareBean));
        shareBean.setChannelDes(buildDescription(shareBean));
        String finalGifUrlOrPath = shareBean.getUrl();
        if (!ShareUtils.isBlank(shareBean.getWxGifPath())) {
            finalGifUrlOrPath = shareBean.getWxGifPath();
        } else if (!ShareUtils.isBlank(shareBean.getGifImgPath())) {
            finalGifUrlOrPath = shareBean.getGifImgPath();
        }
        if (isUrlValid(finalGifUrlOrPath)) {
            shareBean.setChannelGifPath(finalGifUrlOrPath);
            return true;
        }
        return false;
    }

    /**
     * Needs a mini-app bundle whose "miniPath" is non-blank. The user name and type are not
     * checked here because sendMiniProgram falls back for them.
     */
    private boolean checkMiniApp(Context context, ShareBean shareBean) {
        Bundle miniAppBundle = shareBean.getMiniAppBundle();
        if (miniAppBundle == null) {
            DebugWrapper.log(TAG, "error : share mini app without miniAppBundle");
            return false;
        }
        String miniAppPath = miniAppBundle.getString("miniPath");
        if (ShareUtils.isBlank(miniAppPath)) {
            DebugWrapper.log(TAG, "miniAppPath is empty");
            return false;
        }
        return true;
    }

    /**
     * Resolves the image to share and stores it as the channel image. It fails only when the
     * chosen value, after the config default, is neither a URL nor a file.
     */
    private boolean prepareImage(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildShareTitle(context, shareBean));
        shareBean.setChannelDes(buildDescription(shareBean));
        String finalImgUrlOrPath = shareBean.getBitmapUrl();
        // The chat-specific image is used only for the "wechat" channel. Otherwise the circle
        // image is used when non-blank, for the "wechat" channel too when its own image is blank.
        if ("wechat".equals(shareBean.getChannel()) && !ShareUtils.isBlank(shareBean.getWxImgUrlOrPath())) {
            finalImgUrlOrPath = shareBean.getWxImgUrlOrPath();
        } else if (!ShareUtils.isBlank(shareBean.getWxCircleImgUrlOrPath())) {
            finalImgUrlOrPath = shareBean.getWxCircleImgUrlOrPath();
        }

        if (ShareUtils.isBlank(finalImgUrlOrPath)) {
            finalImgUrlOrPath = ShareConfig.shareImageUrl;
        }
        if (isUrlValid(finalImgUrlOrPath)) {
            shareBean.setChannelImgUrlOrPath(finalImgUrlOrPath);
            return true;
        }

        return false;
    }

    /**
     * Falls back to webpage preparation when mini-app sharing is not ready or the bundle fails
     * checkMiniApp.
     */
    private boolean prepareMiniApp(Context context, ShareBean shareBean) {
        if (ShareUtils.isWechatShareReady(context, shareBean) && checkMiniApp(context, shareBean)) {
            DebugWrapper.log(TAG, "check miniApp args");
            return prepareMiniAppChannel(context, shareBean);
        } else {
            // Only the bean's share type changes here. The channel share type set by checkArgs
            // stays 5, so shareToWeixin still routes through sendMiniAppByType, which repeats the
            // readiness check and picks video or webpage.
            shareBean.setShareType(1);
            DebugWrapper.log(TAG, "type is miniApp, but not support, so set to" +
                    " ShareBean.WEBPAGE and check video or webpage");
            return prepareWebpage(context, shareBean);
        }
    }

    /**
     * Does no image step. The cover is resolved later in loadAndSendImage from the mini-app bundle
     * or the channel image.
     */
    private boolean prepareMiniAppChannel(Context context, ShareBean shareBean) {
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(buildShareTitle(context, shareBean));
        shareBean.setChannelDes(buildDescription(shareBean));
        return true;
    }

    /**
     * Text shares use the friend title as the message text, and the description is not prepared.
     * This always succeeds.
     */
    private boolean prepareText(Context context, ShareBean shareBean) {
        shareBean.setChannelTitle(buildFriendTitle(context, shareBean));
        return true;
    }


    /**
     * A blank bean URL fails at once, before any channel field is written.
     */
    private boolean prepareWebpage(Context context, ShareBean shareBean) {
        if (ShareUtils.isBlank(shareBean.getUrl())) {
            return false;
        }
        String finalImgUrlOrPath = shareBean.getBitmapUrl();
        // Unlike prepareImage, the chat image must pass isUrlOrFile, not only be non-blank, to be
        // chosen.
        if ("wechat".equals(shareBean.getChannel()) && ShareUtils.isUrlOrFile(shareBean.getWxImgUrlOrPath())) {
            finalImgUrlOrPath = shareBean.getWxImgUrlOrPath();
        } else if (!ShareUtils.isBlank(shareBean.getWxCircleImgUrlOrPath())) {
            finalImgUrlOrPath = shareBean.getWxCircleImgUrlOrPath();
        }
        if (ShareUtils.isBlank(finalImgUrlOrPath)) {
            finalImgUrlOrPath = ShareConfig.shareImageUrl;
        }

        if (isUrlValid(finalImgUrlOrPath)) {
            shareBean.setChannelImgUrlOrPath(finalImgUrlOrPath);
            shareBean.setChannelUrl(buildShareUrl(shareBean));
            shareBean.setChannelTitle(buildShareTitle(context, shareBean));
            shareBean.setChannelDes(buildDescription(shareBean));
            return true;
        }
        return false;
    }

    /**
     * Title used as the text body. When vv is neither empty nor zero, the "everyone is watching"
     * string is put in front of the channel title (or of the plain title if that is blank). The
     * result is capped at 1024 characters, and a blank result becomes a single space.
     */
    private String buildFriendTitle(Context context, ShareBean shareBean) {
        String newTitle = shareBean.getTitle();
        switch (shareBean.getChannel()) {
            case "wechat":
                newTitle = shareBean.getWxTitle();
                break;
            case "wechatpyq":
                newTitle = shareBean.getWxFriendTitle();
                break;
        }
        if (ShareUtils.isBlank(newTitle)) {
            newTitle = shareBean.getTitle();
        }
        if (!ShareUtils.isEmptyOrZero(shareBean.getVv())) {
            newTitle = context.getString(R.string.sns_share_everyone_is_watching) + (newTitle == null ? "" : newTitle);
        }
        if (!ShareUtils.isBlank(newTitle) && newTitle.length() > 1024) {
            newTitle = newTitle.substring(0, 1024);
        }
        return ShareUtils.isBlank(newTitle) ? " " : newTitle;
    }

    /**
     * Picks the per-channel title, falling back to the plain title, so the SDK message never gets
     * a null or empty title. The result is capped at 512 characters.
     */
    private String buildShareTitle(Context context, ShareBean shareBean) {
        String newTitle = shareBean.getTitle();
        switch (shareBean.getChannel()) {
            case "wechat":
                newTitle = shareBean.getWxTitle();
                if (ShareUtils.isBlank(newTitle)) {
                    newTitle = shareBean.getTitle();
                }
                break;
            case "wechatpyq":
                String wxFriendTitle = shareBean.getWxFriendTitle();
                if (ShareUtils.isBlank(wxFriendTitle)) {
                    wxFriendTitle = newTitle;
                }
                newTitle = wxFriendTitle;
                // For the timeline, a non-zero vv adds the watching prefix to the plain title, not
                // to the circle title chosen above. Titles already containing the bracketed marker
                // are left as they are.
                if (!ShareUtils.isEmptyOrZero(shareBean.getVv()) && !ShareUtils.isBlank(newTitle)
                        && !newTitle.contains("[示例直播]")) {
                    newTitle = context.getString(R.string.sns_share_everyone_is_watching) + shareBean.getTitle();
                }
                break;
        }
        if (ShareUtils.isBlank(newTitle)) {
            newTitle = " ";
        }
        newTitle = truncate(newTitle, 512);
        return newTitle;
    }

    /**
     * Sets both the local path (the share URL) and the in-memory bytes, matching the two ways
     * prepareFile accepts a file. A thumbnail is then attached through buildAndSend.
     */
    private void sendFile(Context context, ShareBean shareBean) {
        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = shareBean.getUrl();
        fileObject.fileData = shareBean.getFileDatas();

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = fileObject;
        message.title = shareBean.getChannelTitle();

        buildAndSend(context, message, shareBean, "File");
    }

    /**
     * Uses the GIF path stored by prepareEmoji. The thumbnail step resolves its cover from the
     * channel image path, not from the GIF.
     */
    private void sendEmoji(Context context, ShareBean shareBean) {
        String imgUrlOrPath = shareBean.getChannelGifPath();
        WXEmojiObject wxEmojiObject = new WXEmojiObject();
        wxEmojiObject.emojiPath = imgUrlOrPath;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = wxEmojiObject;
        message.title = shareBean.getChannelTitle();
        message.description = shareBean.getChannelDes();
        buildAndSend(context, message, shareBean, "emoji");
    }

    /**
     * Sends an image share. A network image is downloaded first, with a loading dialog, and
     * attachImage builds the request on the share thread. A local path is passed by reference and
     * only a thumbnail is compressed. The context must be an Activity because of the casts below.
     */
    private void sendImage(final Context context, final ShareBean shareBean) {
        final String imgUrlOrPath = shareBean.getChannelImgUrlOrPath();
        final WXMediaMessage message = new WXMediaMessage();
        final WXImageObject wxImgObject = new WXImageObject();
        if (ShareUtils.isNetworkUrl(imgUrlOrPath)) {
            ShareUtils.showLoadingDialog((Activity) context, context.getString(R.string.share_handing_image));
            ImageWrapper.loadImage(context, imgUrlOrPath, true, new IOnShareImageLoaderListener() {

                @Override
                public void onLoadSuccess(String imgUrl, final Bitmap bitmap) {
                    ShareBizHelper.runInShareThread(new Runnable() {
                        @Override
                        public void run() {
                            attachImage(context, shareBean, message, wxImgObject, bitmap);
                        }
                    });
                }

                @Override
                public void onLoadFailed(String errMsg) {
                    // A failed download ends the share with result code 2. The dialog is dismissed
                    // here because attachImage, which normally dismisses it, is never reached.
                    DebugWrapper.log(TAG, "load iamge error");
                    ShareUtils.dismissLoadingDialog();
                    onShareFinished(shareBean);
                }
            });
        } else {
            wxImgObject.imagePath = imgUrlOrPath;
            message.mediaObject = wxImgObject;
            ShareBizHelper.runInShareThread(new Runnable() {
                @Override
                public void run() {
                    // Makes a thumbnail of at most 150×150 under a 32 limit (the log gives 32768
                    // as the maximum). A null result means the file could not be read, and failure
                    // is reported on the main thread.
                    byte[] thumbData = ShareUtils.compressFileBytes(imgUrlOrPath, 150.0F, 150.0F, 32.0);
                    if (thumbData == null) {
                        ShareThreadUtils.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onShareFinished(shareBean);
                            }
                        });
                        return;
                    }
                    message.thumbData = thumbData;
                    DebugWrapper.log(TAG, "thumbData size is (max is 32768): " + String.valueOf(message.thumbData.length));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = encodeTransaction("img");
                    req.message = message;
                    // Any channel other than "wechat" is sent to the timeline scene. The same rule
                    // is used in every send path.
                    req.scene = "wechat".equals(shareBean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    sendRequest((Activity) context, req, "IMAGE");
                }
            });
        }
    }

    /**
     * Sets result code 2, the same code set by shareToWeixin's early exits and by a failed
     * sendRequest, then shows the result toast and ends the share.
     */
    private void onShareFinished(ShareBean shareBean) {
        ShareManager.getInstance().setResultCode(2);
        ShareResultToaster.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
        ShareBizHelper.finishShare();
    }

    /**
     * Per-channel description falls back to the plain description. A blank result becomes a single
     * space, and the result is capped at 1024 characters.
     */
    private String buildDescription(ShareBean shareBean) {
        String newDesc = shareBean.getDes();
        switch (shareBean.getChannel()) {
            case "wechat":
                newDesc = shareBean.getWxText();
                if (ShareUtils.isBlank(newDesc)) {
                    newDesc = shareBean.getDes();
                }
                break;
            case "wechatpyq":
                newDesc = shareBean.getWxFriendText();
                if (ShareUtils.isBlank(newDesc)) {
                    newDesc = shareBean.getDes();
                }
                break;
        }
        if (ShareUtils.isBlank(newDesc)) {
            newDesc = " ";
        }
        newDesc = truncate(newDesc, 1024);
        return newDesc;
    }

    private boolean isPyqSupported(Context context) {
        return ShareItemProvider.canShareWechatFriend(context);
    }

    /**
     * 加载cover图片
     *
     * @param context
     * @param message
     * @param shareBean
     * @param type
     */
    private void loadAndSendImage(final Context context, final WXMediaMessage message,
                                  final ShareBean shareBean, final String type, final boolean isMiniAppLoadImg) {
        // Resolves the thumbnail source and ends in sendThumbnailMessage on every path. The source
        // can be a downloaded bitmap, a decoded local file or the bean's default drawable.
        String bitmapUrl = shareBean.getChannelImgUrlOrPath();
        // The mini-app cover from the bundle is used only for chat shares. Reaching here with
        // isMiniAppLoadImg true requires a non-null mini-app bundle.
        if (isMiniAppLoadImg && "wechat".equals(shareBean.getChannel())) {
            Bundle miniAppBundle = shareBean.getMiniAppBundle();
            String miniAppCoverUrl = miniAppBundle.getString("mini_app_image");
            if (!ShareUtils.isBlank(miniAppCoverUrl)) {
                bitmapUrl = miniAppCoverUrl;
            }
            DebugWrapper.log(TAG, "mini_app_image is : " ,bitmapUrl);
        }
        // A network image that fails to load falls back to the default drawable instead of failing
        // the share.
        if (ShareUtils.isNetworkUrl(bitmapUrl)) {
            ImageWrapper.loadImage(context, bitmapUrl, true, new IOnShareImageLoaderListener() {

                @Override
                public void onLoadSuccess(String imgUrl, final Bitmap bitmap) {
                    DebugWrapper.log(TAG, "load imgurl" , imgUrl , " successfule");
                    sendThumbnailMessage(message, bitmap, context, shareBean, type, isMiniAppLoadImg);
                }

                @Override
                public void onLoadFailed(String errMsg) {
                    DebugWrapper.log(TAG, "load imgurl failed, so use default img, errcode is ", errMsg);
                    attachThumb(context, message, shareBean, type, isMiniAppLoadImg);
                }
            });
        } else if (ShareUtils.isLocalFileExists(bitmapUrl)) {
            // Local files are decoded on the share thread at sampled size 150×150. A null bitmap
            // makes sendThumbnailMessage report failure.
            final String imageUrl = bitmapUrl;
            ShareBizHelper.runInShareThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ShareUtils.decodeSampledBitmap(imageUrl, 150.0F, 150.0F);
                    sendThumbnailMessage(message, bitmap, context, shareBean, type, isMiniAppLoadImg);
                }
            });
        } else {
            // Blank or unreadable sources, which are neither a network URL nor an existing file,
            // use the default drawable.
            DebugWrapper.log(TAG, "bitmapUrl is null, so use default img");
            attachThumb(context, message, shareBean, type, isMiniAppLoadImg);
        }
    }

    /**
     * Always goes through shareWithDialog, so the rseat and target fields are set before sending.
     */
    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        shareWithDialog(context, shareBean);
    }

    /**
     * Resolves the effective share type and prepares the bean for it. Returns false for unknown
     * types or failed preparation. shareToWeixin dispatches on the channel share type stored here,
     * so this must run first.
     */
    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {

        int shareType = shareBean.getShareType();

        // The chat override applies only to the "wechat" channel when it is not -1. Otherwise the
        // circle override is used if set, even for "wechat". Example: channel "wechat", share type
        // 1, chat override -1 and circle override 3 give type 3, so image preparation runs.
        if ("wechat".equals(shareBean.getChannel()) && shareBean.getWxShareType() != -1) {
            shareType = shareBean.getWxShareType();
        } else if (shareBean.getWxCircleShareType() != -1) {
            shareType = shareBean.getWxCircleShareType();
        }
        shareBean.setChannelShareType(shareType);
        boolean isValidated = false;
        // Types 0 and 1 both use webpage preparation. They split only at send time, into video and
        // webpage.
        switch (shareType) {
            case 1:
            case 0:
                isValidated = prepareWebpage(context, shareBean);
                break;
            case 3:
                isValidated = prepareImage(context, shareBean);
                break;
            case 2:
                isValidated = prepareText(context, shareBean);
                break;
            case 4:
                isValidated = prepareEmoji(context, shareBean);
                break;
            case 5:
                isValidated = prepareMiniApp(context, shareBean);
                break;
            case 6:
                isValidated = prepareFile(context, shareBean);
                break;
            default:
                break;
        }

        return isValidated;
    }

    /**
     * A fresh API object is made for each share from the given context, replacing any earlier one.
     */
    private void initApi(Context context) {
        wxApi = ShareItemProvider.createWxApi(context);
    }

    /**
     * The text must be non-null. It is cut by char count, so 600 chars with limit 512 keep the
     * first 512.
     */
    private String truncate(String text, int expectLength) {
        if (text.length() > expectLength) {
            return text.substring(0, expectLength);
        }
        return text;
    }

    /**
     * Entry point once the bean is prepared. Each early exit calls the dismiss listener and sets
     * result code 2. The listener is not called on the normal path.
     */
    public void shareToWeixin(final Context context, DialogInterface.OnDismissListener dismissListener, final ShareBean shareBean) {
        if (context == null) {
            notifyDismiss(dismissListener);
            ShareManager.getInstance().setResultCode(2);
            return;
        }
        // Must come before any send, because sendRequest and the async callbacks use wxApi.
        initApi(context);
        if (!isWeixinInstalled(context)) {
            ToastWrapper.showToast(context, R.string.share_msg_no_weixin_app);
            notifyDismiss(dismissListener);
            notifyNotInstalled(shareBean.getNotInstallListener());
            ShareManager.getInstance().setResultCode(2);
            return;
        } else {
            // Timeline shares need extra support. Without it the share stops with a toast, but the
            // not-installed listener is not told.
            if ("wechatpyq".equals(shareBean.getChannel()) && !isPyqSupported(context)) {
                ToastWrapper.showToast(context, R.string.weixin_dialog_msg_weixin_not_support);
                notifyDismiss(dismissListener);
                ShareManager.getInstance().setResultCode(2);
                return;
            }
        }
        // Registers the bean with the manager before sending, so the bean is set before any async
        // send callback runs.
        ShareManager.getInstance().setShareBean(shareBean);

        // With the default config, or with no mini-app bundle, the type chosen in checkArgs
        // decides the route. Otherwise every share goes through the mini-app route, whatever its
        // type.
        if (ShareConfigManager.getInstance().isDefaultConfig() || shareBean.getMiniAppBundle() == null) {
            switch (shareBean.getChannelShareType()) {//根据具体分享类型进行分享
                case 0:
                    sendVideo(context, shareBean);
                    break;
                case 1:
                    sendWebpage(context, shareBean);
                    break;
                case 3:
                    sendImage(context, shareBean);
                    break;
                case 5:
                    sendMiniAppByType(context, shareBean);
                    break;
                case 2:
                    sendText(context, shareBean.getChannelTitle(), "wechatpyq".equals(shareBean.getChannel()));
                    break;
                case 4:
                    sendEmoji(context, shareBean);
                    break;
                case 6:
                    sendFile(context, shareBean);
                    break;
                default:
                    break;
            }
        } else {
            // This branch is reached only when a bundle is present, so sendMiniProgram can read it
            // without a null check.
            sendMiniAppByType(context, shareBean);
        }
        // Runs right after dispatch. Image loading and sending may still be running on other
        // threads at this point.
        ShareBizHelper.closeSharePanel(context);
    }

    /**
     * Tags the bean for statistics and shares with a dismiss listener that closes the share UI.
     * Example: channel "wechatpyq" gives rseat "clkshr_7" and target "7"; any other channel gives
     * "clkshr_8" and "8".
     */
    public void shareWithDialog(final Context context, ShareBean shareBean) {
        boolean isFriendCircle = "wechatpyq".equals(shareBean.getChannel());
        shareBean.setRseat("clkshr_" + (isFriendCircle ? "7" : "8"));
        shareBean.setShrtgt(isFriendCircle ? "7" : "8");
        shareToWeixin(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareBizHelper.dismissShare(context);
            }
        }, shareBean);
    }

    /**
     * The same frd cookie string that buildShareUrl appends to default-config URLs.
     */
    private String getShareSource() {
        return ShareBizHelper.buildFrdCookie();
    }

    /**
     * Returns a one-entry map with "vfm" when the statistics bundle has a non-blank
     * "share_new_vfm". Otherwise it returns null, and the caller then leaves the path as it is.
     */
    private LinkedHashMap<String, String> buildStatParams(ShareBean shareBean) {
        String vfm = "";
        if (shareBean != null && shareBean.getStatisticsBundle() != null
                && !ShareUtils.isBlank(shareBean.getStatisticsBundle().getString("share_new_vfm"))) {
            vfm = shareBean.getStatisticsBundle().getString("share_new_vfm");
        }
        if (!ShareUtils.isBlank(vfm)) {
            LinkedHashMap<String, String> result = new LinkedHashMap<>();
            result.put("vfm", vfm);
            return result;
        }
        return null;
    }

    /**
     * Builds the mini-program object from the channel URL and the bundle, then attaches a cover
     * through loadAndSendImage in mini-app mode. In that mode the thumbnail is compressed to the
     * 128 limit.
     */
    private void sendMiniProgram(Context context, ShareBean shareBean) {
        ShareDeliver.deliverClickPingbackParams("", "", "share_wx_xcx", "", "");

        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = shareBean.getChannelUrl();
        Bundle miniAppBundle = shareBean.getMiniAppBundle();

        // The path gets the frd cookie first, and then the vfm parameter is added or replaced, so
        // a vfm already present in "miniPath" is overwritten.
        String miniAppPathTmp = ShareUtils.appendParamKeepFragment(miniAppBundle.getString("miniPath"), getShareSource());
        LinkedHashMap<String, String> params = buildStatParams(shareBean);
        miniProgramObject.path = params != null ? UrlParamUtils.appendOrReplaceUrlParameter(miniAppPathTmp, params) : miniAppPathTmp;

        DebugLog.d(TAG, "path is : " + miniProgramObject.path);
        String miniAppUserNameTmp = miniAppBundle.getString("miniUserName");
        // A blank bundle user name falls back to the fixed literal.
        miniProgramObject.userName = ShareUtils.isBlank(miniAppUserNameTmp) ? "YOUR_MINI_PROGRAM_USER_NAME" : miniAppUserNameTmp;
        // Bundle.getInt yields 0 when "miniType" is absent.
        miniProgramObject.miniprogramType = miniAppBundle.getInt("miniType");
        WXMediaMessage message = new WXMediaMessage(miniProgramObject);
        message.title = shareBean.getChannelTitle();
        message.description = shareBean.getChannelDes();
        loadAndSendImage(context, message, shareBean, "miniApp", true);
    }

    /**
     * Checks mini-app readiness again at send time. When it is not ready, player-video shares go
     * as video and all others as webpages, using the channel URL and fields already prepared.
     */
    private void sendMiniAppByType(final Context context, final ShareBean shareBean) {
        if (ShareUtils.isWechatShareReady(context, shareBean)) {
            sendMiniProgram(context, shareBean);
            DebugWrapper.log(TAG, "mini_app share to mini app real");
        } else {
            if (shareBean.isFromPlayerVideo()) {//如果是来源是视频，但是不支持分享MiniApp，则用Video类型
                sendVideo(context, shareBean);
                DebugWrapper.log(TAG, "mini_app share to video");
            } else {//否则以网页类型分享
                sendWebpage(context, shareBean);
                DebugWrapper.log(TAG, "mini_app share to webpage");
            }
        }
    }

    /**
     * Uses the channel URL as the video URL. The description is set only for chat shares, so
     * timeline shares carry the title alone.
     */
    private void sendVideo(Context context, ShareBean shareBean) {
        if (context == null) {
            return;
        }
        WXVideoObject wxVideoObject = new WXVideoObject();
        wxVideoObject.videoUrl = shareBean.getChannelUrl();
        WXMediaMessage message = new WXMediaMessage(wxVideoObject);
        message.title = shareBean.getChannelTitle();
        if ("wechat".equals(shareBean.getChannel())) {
            message.description = shareBean.getChannelDes();
        }

        buildAndSend(context, message, shareBean, "video");
    }

    /**
     * Same shape as sendVideo, but wraps the channel URL as a web page.
     */
    private void sendWebpage(Context context, ShareBean shareBean) {
        if (context == null) {
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareBean.getChannelUrl();

        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = shareBean.getChannelTitle();

        if ("wechat".equals(shareBean.getChannel())) {
            message.description = shareBean.getChannelDes();
        }

        buildAndSend(context, message, shareBean, "webpage");
    }

    /**
     * Calls the listener with a null dialog, because no dialog is owned here.
     */
    private void notifyDismiss(DialogInterface.OnDismissListener dismissListener) {
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    /**
     * Always reports "wechat" as the missing app, whichever channel was chosen.
     */
    private void notifyNotInstalled(ShareBean.IOnNotInstallListener listener) {
        if (listener != null) {
            listener.onNotInstalled("wechat");
        }
    }

    private boolean isWeixinInstalled(Context paramContext) {
        return ShareItemProvider.canShareWechatPyq(paramContext);
    }

    /**
     * Runs on the share thread after a network image loads. It stores a full image limited to 500
     * and a thumbnail, dismisses the loading dialog on the UI thread and sends from the current
     * thread. The context must be an Activity.
     */
    private void attachImage(Context context, final ShareBean shareBean, final WXMediaMessage message, WXImageObject imageObject, Bitmap bmp) {
        imageObject.imageData = ShareUtils.compressToJpegLimit(bmp, 500.0);
        byte[] thumbBuf = ShareUtils.compressScaledBitmap(context, bmp, shareBean.getDfPicId(), 150.0, 150.0, 32.0);
        message.thumbData = thumbBuf;
        message.mediaObject = imageObject;

        DebugWrapper.log(TAG, String.format("thumbData size is (max is 32768): %s, imageData size is (max is 10240): %s)",
                imageObject.imageData.length, message.thumbData.length));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = encodeTransaction("Image");
        req.message = message;
        req.scene = "wechat".equals(shareBean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.toBundle(new Bundle());
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ShareUtils.dismissLoadingDialog();
            }
        });

        sendRequest(activity, req, "Image");
    }

    /**
     * Transaction ids are the type label with a timestamp from ShareUtils appended.
     */
    private String encodeTransaction(String imageType) {
        return ShareUtils.appendTimestamp(imageType);
    }

    /**
     * Sends plain text as both the text object and the description. The transaction id here is the
     * raw millisecond time. The context must be an Activity.
     */
    private void sendText(Context context, String text, boolean isTimeLine) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        req.toBundle(new Bundle());

        sendRequest((Activity) context, req, "TEXT");
    }

    /**
     * Loads the bean's default drawable as the thumbnail. The two-argument getDrawable is used
     * only from API 21, where it exists; older versions use the one-argument form.
     */
    private void attachThumb(Context context, final WXMediaMessage message, final ShareBean shareBean, final String type, final boolean isMiniAppShare) {
        Bitmap thumb = null;
        if (Build.VERSION.SDK_INT >= 21) {
            thumb = ShareUtils.drawableToBitmap(context.getResources().getDrawable(shareBean.getDfPicId(),null));
        } else {
            thumb = ShareUtils.drawableToBitmap(context.getResources().getDrawable(shareBean.getDfPicId()));
        }
        sendThumbnailMessage(message, thumb, context, shareBean, type, isMiniAppShare);
    }

    /**
     * Last step of every thumbnail path. It compresses the thumbnail on the share thread, builds
     * the request for the given type label and sends it.
     */
    private void sendThumbnailMessage(final WXMediaMessage message, final Bitmap thumb, final Context context, final ShareBean shareBean, final String type, final boolean isMiniAppShare) {
        // Reports failure on the main thread when any argument is null, for example when decoding
        // a local file fails.
        if (message == null || thumb == null || context == null || shareBean == null) {
            DebugWrapper.log(TAG, "Param are not correct in onShareImagePrepared.");
            ShareThreadUtils.postMainThread(new Runnable() {
                @Override
                public void run() {
                    onShareFinished(shareBean);
                }
            });
            return;
        }
        ShareBizHelper.runInShareThread(new Runnable() {

            @Override
            public void run() {
                // Mini-app covers use a JPEG size limit of 128. Every other type is scaled to
                // 150×150 under a 32 limit, with the default picture id passed as well.
                if (isMiniAppShare) {
                    message.thumbData = ShareUtils.compressToJpegLimit(thumb, 128.0);
                } else {
                    message.thumbData = ShareUtils.compressScaledBitmap(context, thumb, shareBean.getDfPicId(), 150.0, 150.0, 32.0);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.appendTimestamp(type);
                req.message = message;
                req.scene = "wechat".equals(shareBean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                req.toBundle(new Bundle());
                sendRequest((Activity) context, req, type);
            }
        });
    }

    /**
     * Every non-image media type (file, emoji, video, webpage) gets its thumbnail through this
     * path. The mini-app cover override never applies here.
     */
    private void buildAndSend(final Context context, final WXMediaMessage message, final ShareBean shareBean, final String type) {

        loadAndSendImage(context, message, shareBean, type, false);
    }

    /**
     * Uses the wxApi set in shareToWeixin. A true result only logs; a false result ends the share
     * as a failure.
     */
    private void sendRequest(final Activity context, SendMessageToWX.Req req, final String type) {

        if (wxApi.sendReq(req)) {
            DebugWrapper.log(TAG, "Winxin share sendReq true, type is : ", type);
        } else {
            // The failure handling is posted to the UI thread because this method is often called
            // from the share thread. It shows the toast and then ends the share.
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DebugWrapper.log(TAG, "Winxin share sendReq false, type is : ", type);
                    ShareManager.getInstance().setResultCode(2);
                    ToastWrapper.showToast(QyContext.getAppContext(), R.string.sns_share_fail);
                    ShareBizHelper.finishShare();
                }
            });
        }
    }
}
