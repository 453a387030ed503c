/*
 * Hands a share to the QQ SDK: onCreate unpacks ShareParams from the launch intent, creates a
 * Tencent instance with the configured app id, and sends to QQ for the "qq" channel or to Qzone
 * for any other channel. The tencent field and qqListener are shared by every share method, so
 * tencent must be created before they run. Every outcome (listener callback, cancel-coded activity
 * result, bad input, unknown type or exception) reports "success", "failed" or "cancel" to
 * ShareManager and finishes the activity; all but the unknown type also show a toast.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velreren.share.R;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.wrapper.toast.ShareToast;
import com.velreren.share.wrapper.log.ShareLog;
import com.velreren.share.wrapper.stat.ShareStatSender;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

/**
 * 类说明 : QQ客户端三方sdk中转Activity
 */
public class ShareQQActivity extends Activity {
    /**
     * Prefix for this class's log lines.
     */
    public static String logTag = "ShareQQActivity---> ";
    /**
     * Set once in onCreate; the listener reads its channel when a share completes to pick the
     * statistics key.
     */
    private ShareParams shareParams;

    private Tencent tencent;
    private QQShareListener qqListener = new QQShareListener();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 10103 or 10104 are counted as a cancel whatever resultCode
        // says, so the user sees the cancel toast and the activity closes.
        if (requestCode == 10103 || requestCode == 10104) {
            ShareToast.show(getString(R.string.sns_share_cancel));
            ShareManager.getInstance().setResultFromString("cancel");
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        try {
            // A missing intent or "bean" extra is reported as a failure and closes the activity.
            // The channel sends its ShareBean under "bean" in the "bundle" extra.
            Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
            shareParams = bundle == null ? null : ShareBeanConverter.convertToShareParams((ShareBean) bundle.getParcelable("bean"));
            if (shareParams != null) {
                // One instance per activity, built with the app id from ShareConfigManager; every
                // share method below sends through this field.
                tencent = Tencent.createInstance(ShareConfigManager.getInstance().getConfig().getQqAppId(), getApplicationContext());

                ShareLog.log(logTag, "share to QQ");
                // Only the exact channel "qq" goes to a QQ chat share; any other value, including
                // null, goes to Qzone.
                if ("qq".equals(shareParams.getChannel())) {
                    shareByType(this, shareParams);
                } else {
                    shareToQzone(this, shareParams);
                }
            } else {
                ShareToast.show(getString(R.string.sns_share_fail));
                ShareManager.getInstance().setResultFromString("failed");
                finish();
            }
        } catch (Exception e) {
            ShareLog.log(logTag, e.getMessage());
            ShareToast.show(getString(R.string.sns_share_fail));
            ShareManager.getInstance().setResultFromString("failed");
            finish();
        }
    }

    public void shareByType(Activity activity, ShareParams shareParams) {
        // Strings not listed leave -1, which reports a failure and finishes the activity.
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
        // Video, webpage and text all become the same webpage message, while image and gif both
        // send the image as a local file.
        switch (shareType) {
            case 0:
            case 1:
            case 2:
                shareWebpageToQQ(activity, shareParams);
                break;
            case 3:
                shareImageFileToQQ(activity, shareParams.getImgUrl());
                break;
            case 4:
                shareImageFile(activity, shareParams.getImgUrl());
                break;
            default:
                ShareManager.getInstance().setResultFromString("failed");
                activity.finish();
                break;
        }
    }

    public void shareToQzone(Activity activity, ShareParams shareParams) {//分享到QQ空间
        shareQzoneWithImage(activity, shareParams);
    }

    private void shareImageFile(Activity activity, String iconUrl) {
        shareImageFileToQQ(activity, iconUrl);
    }

    /**
     * Uses request type 5 and puts the image address under imageLocalUrl; no title, link or
     * summary is sent for image and gif shares.
     */
    private void shareImageFileToQQ(Activity activity, String iconUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", iconUrl);
        tencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * Request type 1 with title, target link, summary and one image URL string, all taken straight
     * from ShareParams.
     */
    private void shareWebpageToQQ(Activity activity, ShareParams shareParams) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareParams.getChannelTitle());
        params.putString("targetUrl", shareParams.getChannelUrl());
        params.putString("summary", shareParams.getChannelDes());
        params.putString("imageUrl", shareParams.getImgUrl());
        tencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * Qzone takes the image as a list under imageUrl, unlike the plain string in shareWebpageToQQ;
     * the list holds exactly one entry, which may be null.
     */
    private void shareQzoneWithImage(Activity activity, ShareParams shareParams) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareParams.getChannelTitle());
        params.putString("targetUrl", shareParams.getChannelUrl());
        ArrayList<String> imagePah = new ArrayList<>();//图片
        imagePah.add(shareParams.getImgUrl());
        params.putString("summary", shareParams.getChannelDes());
        params.putStringArrayList("imageUrl", imagePah);
        tencent.shareToQzone(activity, params, qqListener);
    }


    /**
     * Each callback maps the SDK result to a toast and a ShareManager result, then finishes the
     * activity.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ShareToast.show(getString(R.string.sns_share_success));
            ShareManager.getInstance().setResultFromString("success");
            // The statistics key follows the same channel test as onCreate: "share_qq_friend" for
            // "qq", "share_qq_zone" otherwise; failures and cancels send no statistic.
            ShareStatSender.sendShareToastShow(5, "qq".equals(shareParams.getChannel()) ? "share_qq_friend" : "share_qq_zone");
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            ShareToast.show(getString(R.string.sns_share_fail));
            ShareManager.getInstance().setResultFromString("failed");
            finish();
        }

        @Override
        public void onCancel() {
            ShareToast.show(getString(R.string.sns_share_cancel));
            ShareManager.getInstance().setResultFromString("cancel");
            finish();
        }
    }
}
