/*
 * Shares the bean to the paopao module, sending a logged-out user to login first. checkArgs builds
 * the channel URL, and doShare asks the passport module for the login state. It then either shares
 * at once, or registers a login callback and opens the login page, and that callback resumes the
 * share once login succeeds. sendToPaopao packs the bean into a JSON string and a bundle for the
 * paopao module. It reports code 1 to ShareManager only when the module answers with code 1, and
 * code 2 when the JSON cannot be built.
 */
package com.velreren.share.model.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.debug.ShareDebugManager;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.wrapper.debug.DebugWrapper;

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

/**
 * 分享到泡泡，未登录时先跳转登录
 */
public class PaopaoSharePlatform extends SharePlatform{

    private void checkLoginAndShare(Context context, ShareBean bean) {
        // The passport module's answer is unboxed to boolean, so it must be a non-null Boolean.
        boolean login = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        // The share location "2202_1" skips the login step even for a user who is not logged in.
        if (!login && !"2202_1".equals(bean.getShareLocation())) {
            PassportExBean passportExBean = PassportExBean.obtain(220);
            //登录后置处理
            PaopaoLoginCallback loginCallBack = new PaopaoLoginCallback(context, bean);
            ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean, loginCallBack);
            //跳转登录页登录
            QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
            intent.withParams("actionid", 17);
            ActivityRouter.getInstance().start(context, intent);
        } else {
            //继续分享流程
            sendToPaopao(context, bean);
        }
    }

    private static void sendToPaopao(final Context context, final ShareBean bean)
    {
        final ShareManager manager = ShareManager.getInstance();
        // Fixed rseat and shrtgt values are set on the bean before sending, and they travel with
        // it to ShareDeliver on success.
        bean.setRseat("");
        bean.setShrtgt("24");
        try
        {
            JSONObject shareJson = new JSONObject();
            shareJson.put("tvid", bean.getTvid());
            shareJson.put("albumid", bean.getR());
            if(TextUtils.isEmpty(bean.getDn())) {
                shareJson.put("", "0");
            } else {
                shareJson.put("", bean.getDn());
            }
            shareJson.put("url", bean.getChannelUrl());
            shareJson.put("", bean.getBitmapUrl());
            shareJson.put("title", bean.getTitle());
            shareJson.put("text", bean.getDes());
            shareJson.put("source1", "");
            shareJson.put("source2", "");
            JSONObject extraInfoJson = new JSONObject();
            extraInfoJson.put("source1", "");
            extraInfoJson.put("source2", "");
            // The extra info carries the app channel key and the client version alongside the
            // share JSON.
            extraInfoJson.put("mKey", QyContext.getAppChannelKey());
            extraInfoJson.put("version", QyContext.getClientVersion(context));

            PaoPaoExBean exbean = new PaoPaoExBean(108);
            exbean.mContext = context;
            Bundle bundle = new Bundle();
            bundle.putString("PaopaoFeedShareData", bean.getPaopaoFeedShareData());
            bundle.putString("shareJson", shareJson.toString());
            bundle.putString("", extraInfoJson.toString());
            bundle.putString("paopaoJson", bean.getPaopaoJson());
            bundle.putInt("position", bean.getVideoShareWithFeed());
            exbean.mExtras = bundle;

            // The panel is dismissed on every answer. Only code 1 delivers the success, shows the
            // toast and reports code 1; any other code or an unparsable answer reports nothing.
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exbean, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    ShareBizHelper.dismissShare(context);
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        if (code == 1) {
                            ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), bean);
                            ShareResultToaster.showShareResultToast(QyContext.getAppContext(), bean, 1);
                            manager.setResultCode(1);

                        }
                    } catch (JSONException e) {
                        DebugWrapper.log("", e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            // A failure while building the JSON closes the panel, shows the failure toast and
            // reports code 2.
            ShareBizHelper.dismissShare(context);
            ShareResultToaster.showShareResultToast(QyContext.getAppContext(), bean, 2);
            //上报分享真实结果
            ShareManager.getInstance().setResultCode(2);
            DebugWrapper.log("", e.getMessage());
        }
    }

    /**
     * 登录成功后继续分享到泡泡
     */
    private static class PaopaoLoginCallback extends Callback<Object> {

        /**
         * Held weakly so that a pending login does not keep the context alive; if the context is
         * gone by the time login succeeds, the share is dropped.
         */
        WeakReference<Context> contextRef;
        ShareBean shareBean ;

        public PaopaoLoginCallback(Context context, ShareBean shareBean) {
            contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;;
        }

        @Override
        public void onSuccess(Object o) {
            if (contextRef.get() != null) {
                sendToPaopao(contextRef.get(), shareBean);
            }
        }
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {
        // Only in fail-test debug mode does an empty URL fail the check.
        if (ShareDebugManager.isFailTestEnabled()
                && TextUtils.isEmpty(shareBean.getUrl())) {
            return false;
        }
        shareBean.setChannelUrl(buildPaopaoUrl(shareBean));
        return true;
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        DebugWrapper.log("", "enter share");
        checkLoginAndShare(context, shareBean);
    }

    /**
     * Follows the same rule as the link channel, with social_platform set to paopao.
     */
    private String buildPaopaoUrl(ShareBean shareBean) {

        if (shareBean.getDisableAutoAddUrlParams()) {
            return shareBean.getUrl();
        } else {
            final String append = "p1=2_22_222&social_platform=paopao";
            String channelUrl =  ShareUtils.appendParamKeepFragment(shareBean.getUrl(), append);
            return channelUrl;
        }
    }

}
