/*
 * Registers the share module as a singleton and extends the base dispatch so that a message which
 * is itself a ShareBean is handled directly. In that case the bean is the argument and its extra
 * JSON string is the payload, while other message types fall through to the base class. showDialog
 * is a separate static entry: it turns ShareParams into a ShareBean, stores the listeners on
 * ShareManager, and shows the shared panel in an Activity or starts SharePanelActivity otherwise.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.baselib.utils.NumberParser;
import com.velreren.share.debug.ShareDebugManager;
import com.velreren.share.helper.SharePanelActivity;
import com.velreren.share.helper.ShareViewController;
import com.velreren.share.model.ShareBeanConverter;
import com.velreren.share.model.ShareManager;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.log.ShareLog;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

@Module(api = IShareApi.class, v2 = true, value = "share")
public class ShareModule extends BaseshareModule {

    /**
     * Hides the base class's TAG within this class.
     */
    private static final String TAG = "ShareModule--ShareResultTransfer:";


    /**
     * Same module id test as the base class, applied to a ShareBean.
     */
    private boolean checkActionModule(ShareBean shareBean) {
        if (shareBean == null || shareBean.getModule() != 25165824) {
            return false;
        }
        return true;
    }

    private boolean checkEvent(ShareBean shareBean) {
        if (shareBean == null || shareBean.getModule() != 12582912) {
            return false;
        }
        return true;
    }

    /**
     * Query table for ShareBean messages: the bean itself is the argument and action 119 adds the
     * VIP fragment; 121 is absent, so it returns null here.
     */
    private Object getData(ShareBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 101: {
                return isFacebookSupportShare();
            }
            case 102: {
                return isQQSupportShare();
            }
            case 103: {
                return isWeiboSupportShare();
            }
            case 104: {
                return isZfbSupportShare();
            }
            case 105: {
                return isLineSupportShare();
            }
            case 106: {
                return isWechatSupportShare();
            }
            case 107: {
                return isWechatPYQSupportShare();
            }
            case 108: {
                return getAllDefaultSharePlatforms(moduleBean);
            }
            case 111: {
                return getAllImageSharePlatforms(moduleBean);
            }
            case 112: {
                return getAllGifSharePlatforms(moduleBean);
            }
            case 109: {
                return getShareFragment(moduleBean);
            }
            case 114: {
                return getShareFragmentForLand(moduleBean);
            }
            case 113: {
                return getShareFragmentWithoutSina(moduleBean);
            }
            case 115: {
                return getShareFragmentForLandWithoutSina(moduleBean);
            }
            case 122: {
                return getSingleHorizontalFragment(moduleBean);
            }
            case 119: {
                return VipShareFragment.newInstance(moduleBean, true, false);
            }
        }

        return null;
    }

    @SingletonMethod(false)
    public static ShareModule get() {
        // Returns the one instance; the private constructor keeps other instances from being made
        // outside the class.
        return ShareModuleHolder.instance;
    }


    private ShareModule() {

    }

    // Lazily initialised singleton holder.
    private static class ShareModuleHolder {
        private static ShareModule instance = new ShareModule();
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        // Unlike the base path, this branch has no try/catch and does not release the bean, so
        // exceptions from an action reach the caller.
        if (moduleBean instanceof ShareBean) {
            ShareBean shareBean = (ShareBean) moduleBean;
            if (!checkActionModule(shareBean)) {
                return;
            }
            switch (shareBean.getAction()) {
                case 100:
                // Both codes go to share with the caller's callback; 98 and 99 are not handled
                // here and reach the default branch, which only logs.
                case 110: {
                    share(shareBean, (Callback) callback);
                    break;
                }
                case 118: {
                    dismissShareDialog();
                    break;
                }
                case 117: {
                    // The error code arrives as the bean's extra JSON string and is parsed to an
                    // int.
                    handleWeixinShareResponse(NumberParser.parseIntOrZero(shareBean.getExJson()));
                    break;
                }
                case 116: {
                    ShareDebugManager.handleDebugCommand(shareBean.getExJson());
                    break;
                }
                default:
                    ShareLog.log(TAG, "action is not useful, Action now is: " + shareBean.getAction());
                    break;
            }
        } else {
            super.sendDataToModule(moduleBean, callback);
        }

    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // Like sendDataToModule, the ShareBean branch neither catches exceptions nor releases the
        // bean.
        if (moduleBean instanceof ShareBean) {
            ShareBean shareBean = (ShareBean) moduleBean;
            if (!checkActionModule(shareBean)) {
                return null;
            }
           return (V)getData(shareBean);
        } else {
            return super.getDataFromModule(moduleBean);
        }
    }

    @Override
    public void sendDataToModule(ModuleBean moduleBean) {
        if (moduleBean instanceof ShareBean) {
            // Passing a null callback through to share replaces any stored callback.
            sendDataToModule(moduleBean, null);
        } else {
            super.sendDataToModule(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "share";
    }

    public static void showDialog(Context context, ShareParams shareParams) {
        ShareBean shareBean = ShareBeanConverter.convertToShareBean(context, shareParams);
        shareBean.context = context;
        // Listeners go on the ShareManager singleton and replace those of any earlier call; the
        // callback used by share is left as it was.
        ShareManager holder = ShareManager.getInstance();
        holder.setParamsResultListener(shareParams.getShareResultListener());
        holder.setParamsItemClickListener(shareParams.getShareItemClickListener());
        holder.setParamsDismissListener(shareParams.getDismissListener());
        ShareLog.log(TAG, "shareResultListener : " + holder.getParamsResultListener());
        // This branch matches share: the static controller is created once and shown in place.
        if (context instanceof Activity) {
            if (mShareDialog == null) {
                mShareDialog = new ShareViewController();
            }
            mShareDialog.show(shareBean);
        } else {
            // Without an Activity the panel gets its own Activity; FLAG_ACTIVITY_NEW_TASK is
            // needed to start one from a non-Activity context, and the bean travels as a
            // Parcelable under "bean" inside the "bundle" extra.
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
}
