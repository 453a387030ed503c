/*
 * Shares content into the module returned by getPaoPaoModule. checkShareArgs stores the channel
 * URL, adding fixed tracking parameters unless the bean disables them. startShare then checks
 * login through the passport module. A logged-out user outside share location "2202_1" is sent to
 * a login page, and LoginCallback resumes the share after a successful login. shareToPaoPao packs
 * the bean into JSON strings inside a Bundle and sends it. A reply with code 1 delivers
 * statistics, shows the success toast and sets result code 1.
 */
package com.velreren.share.model.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.debug.ShareDebugManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareManager;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.log.ShareLog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class SharePaoPao extends AbsSharePlatform {

    private void checkLoginAndShare(Context context, ShareBean shareBean) {
        // The login flag comes back from the passport module as an Object and is unboxed as a
        // boolean.
        boolean isLogin = (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        // Share location "2202_1" skips the login requirement and shares even when the user is
        // logged out.
        if (!isLogin && !"2202_1".equals(shareBean.getShareLocation())) {
            PassportExBean bean = PassportExBean.obtain(220);
            // The callback is registered before the login page opens, so a later successful login
            // can resume this same share.
            ModuleManager.getInstance().getPassportModule().sendDataToModule(bean, new LoginCallback(context, shareBean));
            QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
            qyIntent.withParams("actionid", Integer.valueOf(17));
            ActivityRouter.getInstance().start(context, qyIntent);
        } else {
            shareToPaoPao(context, shareBean);
        }
    }

    private static void shareToPaoPao(final Context context, final ShareBean shareBean) {
        final ShareManager resultTransfer = ShareManager.getInstance();
        // Tags the bean for statistics on every attempt, including one resumed after login.
        shareBean.setRseat("clkshr_24");
        shareBean.setShrtgt("24");
        try {
            JSONObject shareJsonObject = new JSONObject();
            shareJsonObject.put("tvid", shareBean.getTvid());
            shareJsonObject.put("albumid", shareBean.getR());
            // An empty dn is sent as "0" instead of being left blank.
            if (TextUtils.isEmpty(shareBean.getDn())) {
                shareJsonObject.put("dn", "0");
            } else {
                shareJsonObject.put("dn", shareBean.getDn());
            }
            // Uses the channel URL prepared by checkShareArgs, not the raw url.
            shareJsonObject.put("url", shareBean.getChannelUrl());
            shareJsonObject.put("pic", shareBean.getBitmapUrl());
            shareJsonObject.put("title", shareBean.getTitle());
            shareJsonObject.put("text", shareBean.getDes());
            shareJsonObject.put("source1", "tvshr");
            shareJsonObject.put("source2", "tvshr");
            // A second object carries the same source tags plus the app channel key and client
            // version.
            final JSONObject tvshrJsonObject = new JSONObject();
            tvshrJsonObject.put("source1", "tvshr");
            tvshrJsonObject.put("source2", "tvshr");
            tvshrJsonObject.put("mKey", QyContext.getAppChannelKey());
            tvshrJsonObject.put("version", QyContext.getClientVersion(context));
            PaoPaoExBean bean = new PaoPaoExBean(108);
            bean.mContext = context;
            Bundle bundle = new Bundle();
            bundle.putString("PaopaoFeedShareData", shareBean.getPaopaoFeedShareData());
            bundle.putString("shareJson", shareJsonObject.toString());
            bundle.putString("tvshrJson", tvshrJsonObject.toString());
            bundle.putString("paopaoJson", shareBean.getPaopaoJson());
            bundle.putInt("position", shareBean.getVideoShareWithFeed());
            bean.mExtras = bundle;
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean, new Callback<String>() {

                @Override
                public void onSuccess(String data) {
                    // The share UI closes on any reply, but only code 1 counts as success. Other
                    // codes or an unparsable reply show no toast and leave the result code
                    // untouched.
                    ShareBizHelper.dismissShare(context);
                    try {
                        JSONObject result = new JSONObject(data);
                        int code = result.optInt("code");
                        if (code == 1) {
                            //发送统计
                            ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), shareBean);
                            // 分享成功
                            ShareResultToaster.showShareResultToast(QyContext.getAppContext(), shareBean, 1);
                            resultTransfer.setResultCode(1);
                        }
                    } catch (JSONException exception) {
                        ShareLog.log("SharePaoPao---->", exception.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            // JSON building failed, so nothing was sent: the share UI closes, the failure toast
            // shows and result code 2 is recorded.
            ShareBizHelper.dismissShare(context);
            // 分享失败
            ShareResultToaster.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
            ShareManager.getInstance().setResultCode(2);
            ShareLog.log("SharePaoPao---->", e.getMessage());
        }
    }

    @Override
    protected boolean checkShareArgs(Context context, ShareBean shareBean) {
        // Only debug mode rejects an empty url; otherwise an empty url passes on to buildShareUrl.
        if (ShareDebugManager.isDebugEnabled() && TextUtils.isEmpty(shareBean.getUrl())) {
            return false;
        }

        shareBean.setChannelUrl(buildShareUrl(shareBean));
        return true;
    }

    @Override
    protected void startShare(Context context, ShareBean shareBean) {
        ShareLog.log("SharePaoPao---->", "enter share");
        checkLoginAndShare(context, shareBean);
    }

    private String buildShareUrl(ShareBean shareBean) {
        if (shareBean.getDisableAutoAddUrlParams()) {
            // With auto params disabled, the url is used exactly as given.
            return shareBean.getUrl();
        }
        String urlAppenedParams = "p1=2_22_222&social_platform=paopao";
        // Appends the fixed p1 and social_platform parameters using ShareUtils.appendParams.
        return ShareUtils.appendParams(shareBean.getUrl(), urlAppenedParams);
    }

    /**
     * Holds the context through a WeakReference so a pending login does not keep it reachable. If
     * the context has been collected by the time login succeeds, the share is dropped.
     */
    private static class LoginCallback extends Callback<Object> {
        WeakReference<Context> contextRef;
        ShareBean shareBean;

        public LoginCallback(Context context, ShareBean shareBean) {
            this.contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;
        }

        @Override
        public void onSuccess(Object data) {
            if (contextRef.get() != null) {
                shareToPaoPao(contextRef.get(), shareBean);
            }
        }
    }
}
