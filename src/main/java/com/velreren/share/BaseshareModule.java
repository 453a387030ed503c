/*
 * Routes module messages for the share module to the IShareApi methods, and implements those
 * methods over ShareItemProvider, ShareManager and one shared ShareViewController. Callers reach
 * it through getDataFromModule for queries and sendDataToModule for actions. Each entry point
 * checks the module id, switches on the bean's action code, pulls typed arguments keyed "arg0" and
 * "arg1", and releases the bean when done. A share stores the bean and callback in the
 * ShareManager singleton, then shows the single static panel when the bean's context is an
 * Activity.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.velreren.share.helper.AuthorityGuide;
import com.velreren.share.helper.ShareItemProvider;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.helper.ShareViewController;
import com.velreren.share.model.ShareManager;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

/**
 * Abstract base; the module's singleton subclass adds its own dispatch on top of these two entry
 * points.
 */
public abstract class BaseshareModule extends BaseCommunication<ModuleBean> implements IShareApi {

    protected static final String TAG = "shareModule";

    protected Context mContext;

    // The share panel shown for an Activity caller; one controller is reused and dismissed by
    // dismissShareDialog.
    protected static ShareViewController mShareDialog;

    public BaseshareModule() {
    }

    /**
     * Maps a query action code to its result: boxed booleans for the platform checks (101 to 107),
     * the panel's item lists (108, 111, 112), a Fragment (109, 113, 114, 115, 122) or the shortcut
     * check (121); any other code gives null.
     */
    private Object getData(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 101: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isFacebookSupportShare();
            }
            case 102: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isQQSupportShare();
            }
            case 103: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isWeiboSupportShare();
            }
            case 104: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isZfbSupportShare();
            }
            case 105: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isLineSupportShare();
            }
            case 106: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isWechatSupportShare();
            }
            case 107: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isWechatPYQSupportShare();
            }
            case 108: {
                // Arguments are cast as they are read, so a bean carrying the wrong type throws
                // ClassCastException, which getDataFromModule logs and swallows unless debug
                // logging is on.
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return getAllDefaultSharePlatforms(arg0);
            }
            case 111: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return getAllImageSharePlatforms(arg0);
            }
            case 112: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return getAllGifSharePlatforms(arg0);
            }
            case 109: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return getShareFragment(arg0);
            }
            case 114: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return getShareFragmentForLand(arg0);
            }
            case 113: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return getShareFragmentWithoutSina(arg0);
            }
            case 115: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return getShareFragmentForLandWithoutSina(arg0);
            }
            case 121: {
                // Action 121 is the only query with two arguments: the Context and the shortcut's
                // file name.
                Context arg0 = (Context) moduleBean.getArg("arg0");
                String arg1 = (String) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=",arg1);
                return isShortCutExists(arg0, arg1);
            }
            case 122: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return getSingleHorizontalFragment(arg0);
            }
        }

        return null;
    }

    /**
     * The callback is handed on only for 98 and 99; every other action ignores it, and an unknown
     * code does nothing.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            case 98: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                // The raw cast drops the type parameter so the generic callback can be passed
                // where a String callback is expected.
                shareWithResult(arg0, (Callback) callback);
                break;
            }
            case 100: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                share(arg0);
                break;
            }
            case 99: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                share(arg0, (Callback) callback);
                break;
            }
            case 110: {
                ShareBean arg0 = (ShareBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                shareSingleVipPiece(arg0);
                break;
            }
            case 118: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                dismissShareDialog();
                break;
            }
            case 120: {
                Context arg0 = (Context) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                jumpToOpenShortcutAuthority(arg0);
                break;
            }
            case 117: {
                // Unboxing a missing arg0 throws NullPointerException, which sendDataToModule
                // catches.
                int arg0 = (Integer) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                handleWeixinShareResponse(arg0);
                break;
            }
        }
    }

    protected boolean checkActionModule(ModuleBean moduleBean) {
        // Only beans addressed to module id 25165824 are handled; null or any other id is refused
        // before any dispatch.
        if (moduleBean == null || moduleBean.getModule() != 25165824) {
            return false;
        }
        return true;
    }

    @Override
    public String getModuleName() {
        return "share";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }

           // The cast is unchecked; a wrong V surfaces as ClassCastException at the caller's
           // assignment, outside this try.
           return (V)getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            // With debug logging on, the exception is rethrown after logging, so errors are loud
            // in debug and become a null result otherwise.
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (!checkActionModule(moduleBean)) {
                return;
            }
            doAction(moduleBean, callback);

            return;
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

    // IShareApi, served over the share panel and the platform checks of ShareItemProvider.

    private static Context appContext() {
        // Every platform check and item list uses the application context rather than any context
        // on the bean.
        return QyContext.getAppContext();
    }

    @Override
    public void share(ShareBean shareBean) {
        share(shareBean, null);
    }

    @Override
    public void share(ShareBean shareBean, Callback<String> callback) {
        // A null bean is ignored before ShareManager is touched, so the previous bean and callback
        // stay stored.
        if (shareBean == null) {
            return;
        }
        ShareManager manager = ShareManager.getInstance();
        manager.setShareBean(shareBean);
        // Set even when null, which replaces any callback left by an earlier share.
        manager.setCallback(callback);
        // Only an Activity context shows the panel; for any other context the bean and callback
        // are stored but nothing is displayed.
        if (shareBean.context instanceof Activity) {
            // Created once and kept in the static field, so every instance of the module shares it
            // until clearPanel resets it.
            if (mShareDialog == null) {
                mShareDialog = new ShareViewController();
            }
            mShareDialog.show(shareBean);
        }
    }

    /** Action 98: a share whose result goes back to the caller's callback. */
    public void shareWithResult(ShareBean shareBean, Callback<String> callback) {
        // The flag is set on the singleton before the share starts, so it is already in place when
        // the panel runs.
        ShareManager.getInstance().setNeedTransResult(true);
        share(shareBean, callback);
    }

    @Override
    public void shareSingleVipPiece(ShareBean shareBean) {
        // Same path as share with no callback, which clears any stored callback.
        share(shareBean);
    }

    @Override
    public boolean isFacebookSupportShare() {
        return ShareItemProvider.canShareFacebook(appContext());
    }

    @Override
    public boolean isQQSupportShare() {
        // The panel offers qq when the share plugin is there and QQ is supported.
        return ShareItemProvider.isShareEnabled(appContext());
    }

    @Override
    public boolean isWeiboSupportShare() {
        return ShareItemProvider.isWeiboShareAvailable(appContext());
    }

    @Override
    public boolean isZfbSupportShare() {
        // ShareItemProvider's canShareQq is the plugin-and-Alipay check that adds the zfb item.
        return ShareItemProvider.canShareQq(appContext());
    }

    @Override
    public boolean isLineSupportShare() {
        return ShareItemProvider.canShareLine(appContext());
    }

    @Override
    public boolean isWechatSupportShare() {
        return ShareItemProvider.canShareWechatFriend(appContext());
    }

    @Override
    public boolean isWechatPYQSupportShare() {
        return ShareItemProvider.canShareWechatPyq(appContext());
    }

    @Override
    public boolean isShortCutExists(Context context, String fileName) {
        return ShareUtils.isShortCutExists(context, fileName);
    }

    @Override
    public void jumpToOpenShortcutAuthority(Context context) {
        // A non-Activity context is ignored because the guide is built on an Activity.
        if (context instanceof Activity) {
            new AuthorityGuide((Activity) context).openAuthority();
        }
    }

    @Override
    public List<String> getAllDefaultSharePlatforms(ShareBean shareData) {
        // The default, image and GIF lists all make the same provider call; only the bean passed
        // in can make them differ.
        return ShareItemProvider.getShareItems(appContext(), shareData);
    }

    @Override
    public List<String> getAllImageSharePlatforms(ShareBean shareBean) {
        return ShareItemProvider.getShareItems(appContext(), shareBean);
    }

    @Override
    public List<String> getAllGifSharePlatforms(ShareBean shareBean) {
        return ShareItemProvider.getShareItems(appContext(), shareBean);
    }

    @Override
    public Fragment getShareFragment(ShareBean shareBean) {
        // The second argument is false here and true for the land and horizontal variants.
        return ShareBizHelper.createShareFragment(shareBean, false);
    }

    @Override
    public Fragment getShareFragmentForLand(ShareBean shareBean) {
        return ShareBizHelper.createShareFragment(shareBean, true);
    }

    @Override
    public Fragment getShareFragmentWithoutSina(ShareBean shareBean) {
        // The bean is changed in place, so its customised items stay without Weibo for any later
        // use of the same bean.
        dropSina(shareBean);
        return getShareFragment(shareBean);
    }

    @Override
    public Fragment getShareFragmentForLandWithoutSina(ShareBean shareBean) {
        dropSina(shareBean);
        return getShareFragmentForLand(shareBean);
    }

    /** Action 122: the one-row (horizontal) panel. */
    public Fragment getSingleHorizontalFragment(ShareBean shareBean) {
        // Same call as getShareFragmentForLand.
        return ShareBizHelper.createShareFragment(shareBean, true);
    }

    // The panel's items less Weibo ("xlwb") become the bean's customised items.
    private static void dropSina(ShareBean shareBean) {
        List<String> items = ShareItemProvider.getShareItems(appContext(), shareBean);
        // remove drops the first match only and does nothing when Weibo is absent; for example,
        // items a, xlwb, b become the customised array a, b.
        items.remove("xlwb");
        shareBean.setCustomizedSharedItems(items.toArray(new String[0]));
    }

    /** The panel shown is let go (its screen closed); the next share makes a new one. */
    public static void clearPanel() {
        // Static, so it resets the panel for every instance; dismissShareDialog does not clear the
        // field, so without this the same controller is shown again.
        mShareDialog = null;
    }

    @Override
    public void dismissShareDialog() {
        // Does nothing when no panel has been created yet.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    @Override
    public void handleWeixinShareResponse(int errCode) {
        ShareBizHelper.onWeixinShareResult(errCode);
    }
}
