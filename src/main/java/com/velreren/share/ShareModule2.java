/*
 * Entry point of the module registered as share. Callers send ShareBean requests that are routed
 * by action code either to queries that return a value or to commands with an optional callback.
 * Beans that are not ShareBean go to the BaseshareModule superclass. A ShareBean whose module id
 * does not match the constant in isShareModule gets null from queries and is ignored by commands.
 * startShare is a separate static path: it converts ShareParams, stores the caller's listeners on
 * the ShareManager singleton, then shows the panel in place or through SharePanelActivity.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.baselib.utils.NumberParser;
import com.velreren.share.debug.ShareDebugManager;
import com.velreren.share.helper.ShareViewController;
import com.velreren.share.model.ShareBeanConverter;
import com.velreren.share.helper.SharePanelActivity;
import com.velreren.share.model.ShareManager;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.debug.DebugWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

@Module(v2 = true, value = "share", api = IShareApi.class)
public class ShareModule2 extends BaseshareModule {
    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded on the first get()
     * call, and JVM class initialization runs that creation once.
     */
    @SingletonMethod(false)
    public static ShareModule2 get() {
        return InstanceHolder.instance;
    }

    private ShareModule2() {}

    private static class InstanceHolder {
        private static ShareModule2 instance = new ShareModule2();
    }

    /**
     * Compares against a fixed module id; a null bean is rejected.
     */
    private boolean isShareModule(ShareBean bean) {
        return bean != null && bean.getModule() == 25165824;
    }

    public static void startShare(Context context, ShareParams shareParams) {
        ShareBean shareBean = ShareBeanConverter.convertToShareBean(context, shareParams);
        shareBean.context = context;

        // 用在这里设置初始值
        ShareManager mPlayerShareManager = ShareManager.getInstance();
        mPlayerShareManager.setParamsResultListener(shareParams.getShareResultListener());
        mPlayerShareManager.setParamsItemClickListener(shareParams.getShareItemClickListener());
        mPlayerShareManager.setParamsDismissListener(shareParams.getDismissListener());
        DebugWrapper.log("ShareModule--ShareResultTransfer:", "shareResultListener : " + mPlayerShareManager.getResultListener());

        // An Activity context shows the panel in place through one shared ShareViewController,
        // created on first use and reused afterwards. Any other context starts SharePanelActivity
        // with FLAG_ACTIVITY_NEW_TASK, which Android needs when launching from outside an
        // Activity. The bean travels as a Parcelable under bean, inside a nested bundle extra.
        if (context instanceof Activity) {
            if (mShareDialog == null) {
                mShareDialog = new ShareViewController();
            }
            mShareDialog.show(shareBean);
        } else {
            Intent intent = new Intent(context, SharePanelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            intent.putExtra("bundle", bundle);
            if (context != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public String getModuleName() {
        return "share";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        if (bean instanceof ShareBean) {
            ShareBean shareBean = (ShareBean) bean;
            if (isShareModule(shareBean)) {
                return (V) dispatchGetAction(shareBean);
            }
            return null;
        }
        return super.getDataFromModule(bean);
    }

    @Override
    public void sendDataToModule(ModuleBean bean) {
        if (bean instanceof ShareBean) {
            sendDataToModule(bean, null);
        } else {
            super.sendDataToModule(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        if (bean instanceof ShareBean) {
            ShareBean shareBean = (ShareBean) bean;
            if (isShareModule(shareBean)) {
                // Actions 100 and 110 start a share with the given callback. Action 117 turns
                // exJson into a result code for ShareBizHelper, so 0 takes the success path and -2
                // the cancel path. Unknown actions are only logged.
                switch (shareBean.getAction()) {
                    case 100:
                    case 110:
                        share(shareBean, (Callback) callback);
                        break;
                    case 116:
                        ShareDebugManager.handleDebugCommand(shareBean.getExJson());
                        break;
                    case 117:
                        ShareBizHelper.onWeixinShareResult(NumberParser.parseIntOrZero(shareBean.getExJson()));
                        break;
                    case 118:
                        dismissShareDialog();
                        break;
                    default:
                        DebugWrapper.log("ShareModule--ShareResultTransfer:", "action is not useful, Action now is: ", String.valueOf(shareBean.getAction()));
                        break;
                }
            }
        } else {
            super.sendDataToModule(bean, callback);
        }
    }

    /**
     * Query actions return a support check, a share fragment or a platform list. Action 119 builds
     * a VipShareFragment with the first flag true and the second false. Any unlisted action
     * returns null, the same as a non-matching bean.
     */
    private Object dispatchGetAction(ShareBean shareBean) {
        Object res;
        switch (shareBean.getAction()) {
            case 106:
                res = isWechatSupportShare();
                break;
            case 107:
                res = isWechatPYQSupportShare();
                break;
            case 102:
                res = isQQSupportShare();
                break;
            case 105:
                res = isLineSupportShare();
                break;
            case 104:
                res = isZfbSupportShare();
                break;
            case 103:
                res = isWeiboSupportShare();
                break;
            case 101:
                res = isFacebookSupportShare();
                break;
            case 109:
                res = getShareFragment(shareBean);
                break;
            case 114:
                res = getShareFragmentForLand(shareBean);
                break;
            case 108:
                res = getAllDefaultSharePlatforms(shareBean);
                break;
            case 111:
                res = getAllImageSharePlatforms(shareBean);
                break;
            case 112:
                res = getAllGifSharePlatforms(shareBean);
                break;
            case 113:
                res = getShareFragmentWithoutSina(shareBean);
                break;
            case 115:
                res = getShareFragmentForLandWithoutSina(shareBean);
                break;
            case 119:
                res = VipShareFragment.newInstance(shareBean, true, false);
                break;
            default:
                return null;
        }
        return res;
    }
}
