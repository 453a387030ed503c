/*
 * Sends a share through the Weibo SDK: onCreate reads ShareParams from the launch intent, installs
 * the SDK and registers a WbShareHandler, then shareWithFallbackImage prepares image bytes and
 * shareByType builds a WeiboMultiMessage for the share type. Weibo returns its result as a new
 * intent, which onNewIntent hands to the handler so it calls one of the three WbShareCallback
 * methods here. Those show a toast, report "success", "failed" or "cancel" to ShareManager and
 * finish. Setup exceptions and unknown types also close the activity, the former without reporting
 * a result.
 */
package com.velreren.share.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.image.ImageWrapper;
import com.velreren.share.wrapper.toast.ShareToast;
import com.velreren.share.wrapper.log.ShareLog;
import com.velreren.share.wrapper.stat.ShareStatSender;
import org.velreren.wrapper.IOnShareImageLoaderListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

/**
 * 新浪三方SDK分享中转Activity
 */

public class ShareSinaActivity extends Activity implements WbShareCallback {
    private ShareParams shareParams;
    /**
     * Created in initWeiboSdk and used both to send messages and to read results in onNewIntent,
     * so it must exist before either runs.
     */
    private WbShareHandler shareHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; Weibo results are read in onNewIntent instead.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing "bean" leaves shareParams null. The exception that follows is caught below
            // and closes the activity.
            // The channel sends its ShareBean under "bean" in the "bundle" extra.
            shareParams = ShareBeanConverter.convertToShareParams((ShareBean) getIntent().getBundleExtra("bundle").getParcelable("bean"));
            // The SDK must be installed and the handler registered before shareWithFallbackImage,
            // because every send path goes through shareHandler.
            initWeiboSdk();
            shareWithFallbackImage(this, shareParams);
            // Logged after the share is started; when an image is loaded, the send happens from
            // the loader callback.
            ShareLog.log("ShareSinaferActivity: ", shareParams.toString());
        } catch (Exception e) {
            ShareLog.log("ShareSinaferActivity: ", " exception and finish");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the handler read the Weibo result from the returned intent and call
        // onWbShareSuccess, onWbShareFail or onWbShareCancel on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareCancel() {
        ShareToast.show(getString(R.string.sns_share_cancel));
        ShareManager.getInstance().setResultFromString("cancel");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ShareToast.show(getString(R.string.sns_share_fail));
        ShareManager.getInstance().setResultFromString("failed");
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        ShareToast.show(getString(R.string.sns_share_success));
        ShareManager.getInstance().setResultFromString("success");
        ShareStatSender.sendShareToastShow(5, "share_weibo");
        finish();
    }

    private void initWeiboSdk() {
        // App id, redirect URL and scope come from static ShareConfig fields.
        WbSdk.install(this, new AuthInfo(this, ShareConfig.weiboAppId, ShareConfig.weiboRedirectUrl, ShareConfig.weiboScope));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        ShareLog.log("ShareSinaferActivity: ", "register to app");
    }

    /**
     * Image and gif shares skip loading and go straight to shareByType. Other types get image
     * bytes first: with an empty image URL, or when loading fails, the bundled share logo is used
     * instead, so video and webpage messages always receive image data.
     */
    private void shareWithFallbackImage(final Context context, final ShareParams shareParams) {
        final String url = shareParams.getImgUrl();
        if ("image".equals(shareParams.getShareType()) || "gif".equals(shareParams.getShareType())) {
            shareByType((Activity) context, shareParams);
        } else {
            if (TextUtils.isEmpty(url)) {
                shareWithBitmap(context, shareParams, null);
            } else {
                // The share is sent from whichever loader callback runs, with the loaded bitmap or
                // with null for the logo fallback.
                ImageWrapper.loadImage(context,
                        url, false,
                        new IOnShareImageLoaderListener() {
                            @Override
                            public void onLoadSuccess(String url, Bitmap bmp) {
                                shareWithBitmap(context, shareParams, bmp);
                            }

                            @Override
                            public void onLoadFailed(String url) {
                                shareWithBitmap(context, shareParams, null);
                            }
                        });
            }
        }
    }

    @SuppressLint("ResourceType")
    private void shareWithBitmap(Context context, ShareParams shareParams, Bitmap bmp) {
        if (bmp == null) {
            // Falls back to the drawable at ShareConfig.shareLogoRes.
            bmp = ShareUtils.drawableToBitmap(context.getResources().getDrawable(ShareConfig.shareLogoRes));
        }
        // The bitmap is passed to compressBitmap with 300.0, and the result is stored as the image
        // bytes that createImageObject later reads.
        shareParams.setImageDatas(ShareUtils.compressBitmap(bmp, 300.0));
        shareByType((Activity) context, shareParams);
    }

    private void shareGifObject(Activity activity, ShareParams shareParams) {
        ImageObject imageObject = new ImageObject();
        // The gif path comes from the share's main url, not imgUrl, and the text from its channel
        // description.
        imageObject.imagePath = shareParams.getUrl();

        TextObject textObject = createTextObject(shareParams.getChannelDes());

        sendImageAndText(activity, imageObject, textObject, "Gif");
    }

    private void shareImageObject(Activity activity, ShareParams shareParams) {
        ImageObject imageObject = createImageObject(shareParams);
        // Carries any stored image bytes and also the image URL as its path; the text is the plain
        // description, not the channel description.
        imageObject.imagePath = shareParams.getImgUrl();

        TextObject textObject = createTextObject(shareParams.getDescription());

        sendImageAndText(activity, imageObject, textObject, "image");
    }

    private void shareWebpageObject(Activity activity, ShareParams shareParams) {
        // The message holds only the prepared image bytes and the channel description text.
        ImageObject imageObject = createImageObject(shareParams);

        TextObject textObject = createTextObject(shareParams.getChannelDes());

        sendImageAndText(activity, imageObject, textObject, "webpage");
    }

    public void shareByType(Activity activity, ShareParams shareParams) {
        if (activity == null) {
            return;
        }
        // Unlisted type strings leave -1, which reports a failure and finishes the activity.
        // A null type throws in the switch.
        int shareType = -1;

        switch (shareParams.getShareType()) {
            case "video":
                shareType = 0;
                break;
            case "webpage":
                shareType = 1;
                break;
            case "text":
                shareType = 2;
                break;
            case "image":
                shareType = 3;
                break;
            case "gif":
                shareType = 4;
                break;
        }
        // Video and webpage send the same message, text sends only the title, and image and gif
        // each have their own builder.
        switch (shareType) {
            case 0:
            case 1:
                shareWebpageObject(activity, shareParams);
                break;
            case 2:
                shareTextOnly(activity, shareParams);
                break;
            case 3:
                shareImageObject(activity, shareParams);
                break;
            case 4:
                shareGifObject(activity, shareParams);
                break;
            default:
                ShareManager.getInstance().setResultFromString("failed");
                activity.finish();
                break;
        }
    }

    /**
     * Wraps whatever bytes ShareParams holds; for image shares this class stores none, so the
     * bytes are those already in ShareParams.
     */
    private ImageObject createImageObject(ShareParams shareParams) {
        ImageObject imageObject = new ImageObject();
        imageObject.imageData = shareParams.getImageDatas();
        return imageObject;
    }

    /**
     * Text-only shares post the channel title rather than a description.
     */
    private TextObject createTitleTextObject(ShareParams shareParams) {
        TextObject textObject = new TextObject();
        textObject.text = shareParams.getChannelTitle();
        return textObject;
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private void sendMultiMessage(WeiboMultiMessage weiboMultiMessage) {
        // Every message, whatever its share type, is sent through this one call with true as the
        // second argument.
        shareHandler.shareMessage(weiboMultiMessage, true);
    }

    private void shareTextOnly(Context context, ShareParams shareParams) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        weiboMultiMessage.textObject = createTitleTextObject(shareParams);
        sendMultiMessage(weiboMultiMessage);
    }

    /**
     * Puts the image and the text into one WeiboMultiMessage and sends it.
     */
    private void sendImageAndText(Activity activity, ImageObject imageObject, TextObject textObject, String desc) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;
        sendMultiMessage(weiboMessage);
    }
}
