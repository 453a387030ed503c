/*
 * Builds the ordered list of share-target labels (wechat, qq, xlwb and so on) for a ShareBean and
 * removes those the device or configuration cannot serve. Each public list method first picks a
 * source list: either the bean's customized items, or a fixed default order shaped by the bean's
 * paopao, poster and shortcut flags. It then passes that list to filterShareItems, which walks it
 * in order and keeps a label only when its availability check passes. The checks read
 * ShareConfigManager's default-config flag, the share plugin's install state, installed apps and a
 * stored weibo preference, and the plugin check can request the plugin package as a side effect.
 */
package com.velreren.share.helper;

import android.content.Context;
import android.os.Build;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.config.ShareConfig;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class ShareItemProvider {
    ////////////////////////get items////////////////////////////
    public static String[] getDefaultShareItems(ShareBean bean) {
        // Unlike the other list methods, this one ignores custom items and runs no availability
        // filter, so every default label is returned whether or not its app is installed.
        List<String> srcList = new ArrayList<>();
        if (bean.isShowPaopao()) {
            srcList.add("paopao");
        }
        srcList.addAll(toShareList(
                "wechat",
                "wechatpyq",
                "qq",
                "xlwb",
                "zfb",
                "fb"));
        return srcList.toArray(new String[srcList.size()]);
    }

    public static List<String> getShareItems(Context context, ShareBean bean) {
        ArrayList<String> srcList = new ArrayList<>();
        List<String> customItems = bean.getCustomizedSharedItems();
        // An empty custom list counts the same as null, and a non-empty one replaces the defaults
        // entirely, including the paopao flag.
        if (customItems != null && !customItems.isEmpty()) {
            srcList.addAll(customItems);
        } else {
            if (bean.isShowPaopao()) {
                srcList.add("paopao");
            }
            srcList.addAll(toShareList(
                    "wechat",
                    "wechatpyq",
                    "qq",
                    "xlwb",
                    "zfb",
                    "fb"
            ));
        }
        // checkWechat decides whether the wechat entries are tested against the installed app or
        // kept without a check.
        return filterShareItems(context, bean.isCheckWechat(), srcList);
    }

    public static List<String> getPosterShareItems(Context context, ShareBean bean) {
        List<String> baseList = bean.getCustomizedSharedItems();
        List<String> destList = new ArrayList<>();
        // With no custom items the order is poster, paopao, the nine fixed labels, then shortcut,
        // and each flag-gated entry is added only when its flag is set.
        if (baseList == null || baseList.isEmpty()) {
            if (bean.isShowPoster()) {
                destList.add("poster");
            }
            if (bean.isShowPaopao()) {
                destList.add("paopao");
            }
            destList.addAll(toShareList(
                    "wechat",
                    "wechatpyq",
                    "qq",
                    "qqsp",
                    "xlwb",
                    "zfb",
                    "fb",
                    "line",
                    "link"));
            if (bean.isShowShortcut()) {
                destList.add("shortcut");
            }
        } else {
            // Poster is prepended to a custom list when enabled unless that list already holds it,
            // so it never appears twice; paopao and shortcut flags are not applied to custom
            // lists.
            if (bean.isShowPoster() && !baseList.contains("poster")) {
                destList.add("poster");
            }
            destList.addAll(baseList);
        }
        return filterShareItems(context, bean.isCheckWechat(), destList);
    }

//////////////////////other//////////////////////////////////
    /**
     * 分享插件可用且支持QQ分享
     */
    public static boolean isShareEnabled(Context context) {
        // Short-circuits, so the QQ check runs only after the plugin check passes, and that plugin
        // check may itself request the package.
        return isSharePluginAvailable(context) && ShareUtils.isQqSupported(context);
    }

    /**
     * 分享插件是否可用
     */
    public static boolean isSharePluginAvailable(Context context) {
        // Outside the default config the plugin is assumed present. Under it, a missing plugin
        // triggers a package request on every call while false is still returned at once, so the
        // item stays hidden until a later call finds the plugin installed.
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            boolean pluginInstalled = SharePluginUtils.isPluginInstalled();
            if (!pluginInstalled) {
                ShareUtils.requestPluginPackage("com.iqiyi.share");
            }
            return pluginInstalled;
        }
        return true;
    }

    /**
     * 微博分享是否可用
     */
    private static boolean isWeiboShareEnabled(Context context) {
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            // The stored value must be exactly the string "1"; with no stored value the default
            // "0" applies, so weibo sharing is off under the default config until the flag is
            // written.
            return "1".equals(SharedPreferencesFactory.get(context, "WEIBO_SHARE_ENABLE", "0"));
        }
        return true;
    }

    /**
     * 分享插件可用且微博已安装
     */
    public static boolean isWeiboShareAvailable(Context context) {
        // Both branches apply the same plugin-and-installed test; the stored flag only decides
        // whether the SDK level limit below is skipped.
        if (isWeiboShareEnabled(context)) {
            //开启外置微博分享
            return isSharePluginAvailable(context) && ShareUtils.isWeiboInstalled(context);
        }
        //关闭外置微博分享时，仅Android 7.0及以下可用
        if (Build.VERSION.SDK_INT <= 24) {
            return isSharePluginAvailable(context) && ShareUtils.isWeiboInstalled(context);
        }
        return false;
    }

    /**
     * 微信好友是否可用
     */
    public static boolean canShareWechatFriend(Context context) {
        return isWechatVersionSupported(context);
    }

    /**
     * 微信朋友圈是否可用
     */
    public static boolean canShareWechatPyq(Context context) {
        return isWechatPyqInstalled(context);
    }

    private static boolean isWechatPyqInstalled(Context context) {
        // A null context yields false instead of reaching the install check.
        if (context == null) {
            return false;
        }
        return ShareUtils.isWechatInstalled(context);
    }

    /**
     * 将已安装微信的版本号与4.2比较
     */
    private static boolean isWechatVersionSupported(Context context) {
        if (context == null) {
            return false;
        }
        // The version is read through the global app context, not the one passed in; the passed
        // context only serves the null guard above.
        String wechatVersion = PackageUtils.getVersionName(QyContext.getAppContext(), "com.tencent.mm");
        DebugWrapper.log("SharePlatfromsHelper---> ", "wechat version is : " + wechatVersion);
        // WeChat counts as supported when compareVersion returns zero or less, so an installed
        // version equal to "4.2" passes.
        return StringUtils.compareVersion("4.2", wechatVersion) <= 0;
    }

    /**
     * 分享插件可用且支付宝可用
     */
    public static boolean canShareQq(Context context) {
        return isSharePluginAvailable(context) && ShareUtils.isAlipayAvailable(context);
    }

    /**
     * facebook分享是否可用
     */
    public static boolean canShareFacebook(Context context) {
        return isShareLocked() && ShareUtils.isLineInstalled(context);
    }

    /**
     * 分享锁控制
     */
    public static boolean isShareLocked() {
        return false;
    }

    //支付宝分享是否可用
    private static void addZfbItem(Context context, ArrayList<String> itemsList) {
        // Alipay is offered only under the default config, so any other config drops zfb, whereas
        // the plugin checks pass automatically outside the default config.
        if (ShareConfigManager.getInstance().isDefaultConfig()) {
            if (canShareQq(context)) {
                itemsList.add("zfb");
            }
        }
    }

    public static boolean isPaopaoAvailable(Context context) {
        return ShareUtils.isQiyiPackage(context);
    }

    ///////////////////////////////private function///////////////////////////////////////

    private static List<String> toShareList(String... items) {
        // Arrays.asList returns a fixed-size view, so these lists are only copied through addAll
        // and never modified in place.
        return Arrays.asList(items);
    }

    public static IWXAPI createWxApi(Context context) {
        String appId = ShareConfig.weixinAppId;
        // registerApp runs on every call with the app id from ShareConfig, so each returned IWXAPI
        // is already registered when the caller gets it.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, false);
        iwxapi.registerApp(appId);
        return iwxapi;
    }

    public static List<String> getEnabledShareItems(final Context context, final ShareBean bean) {
        ArrayList<String> baseList = new ArrayList<>();
        List<String> customItems = bean.getCustomizedSharedItems();
        // The default set here is narrower than in getShareItems: there are no paopao, poster or
        // wechatpyq entries.
        if (customItems != null && !customItems.isEmpty()) {
            baseList.addAll(customItems);
        } else {
            baseList.addAll(toShareList(
                    "wechat",
                    "qq",
                    "xlwb",
                    "fb"
            ));
        }
        return filterShareItems(context, bean.isCheckWechat(), baseList);
    }

    private static ArrayList<String> filterShareItems(Context context, boolean checkWechat, List<String> itemsStrings) {
        ArrayList<String> resultList = new ArrayList<>();
        boolean shareManuLocked = isShareLocked();
        if (shareManuLocked) {
            //分享锁上时，只保留line和link
            markShareItems(context, itemsStrings, resultList);
            for (String item : itemsStrings) {
                switch (item) {
                    case "line":
                        addLineItem(context, resultList);
                        break;
                    case "link":
                        resultList.add("link");
                        break;
                }
            }
        } else {
            //正常排序
            boolean isShareEnabled = isShareEnabled(context);
            // isShareEnabled was evaluated once before this loop, so qq and qqsp share one result
            // and the plugin check runs once per call. Output order follows input order. A label
            // with no case here, such as fb or line, is left out. A label repeated in a custom
            // list is added once for each occurrence that passes.
            for (String itemsString : itemsStrings) {
                switch (itemsString) {
                    case "wechat":
                        addWechatItem(context, resultList, checkWechat);
                        break;
                    case "wechatpyq":
                        addWechatPyqItem(context, resultList, checkWechat);
                        break;
                    case "qq":
                        addQqItem(resultList, isShareEnabled);
                        break;
                    case "qqsp":
                        addQqSpItem(resultList, isShareEnabled);
                        break;
                    case "zfb":
                        addZfbItem(context, resultList);
                        break;
                    case "xlwb":
                        addWeiboItem(context, resultList);
                        break;
                    // paopao, shortcut, poster and link pass through with no device check; the
                    // caller's flags alone decide whether they are in the input.
                    case "paopao":
                        resultList.add("paopao");
                        break;
                    case "shortcut":
                        resultList.add("shortcut");
                        break;
                    case "poster":
                        resultList.add("poster");
                        break;
                    case "link":
                        resultList.add("link");
                        break;
                }
            }
        }
        return resultList;
    }

    private static void markShareItems(
            Context context,
            List<String> strings,
            ArrayList<String> resultList) {

    }

    private static void addLineItem(Context context, ArrayList<String> resultList) {
        if (canShareLine(context)) {
            resultList.add("line");
        }
    }

    //qq分享
    private static void addQqItem(ArrayList<String> resultList, boolean isShareEnable) {
        if (isShareEnable) {
            resultList.add("qq");
        }
    }

    //qq空间
    private static void addQqSpItem(ArrayList<String> resultList, boolean isShareEnable) {
        if (isShareEnable) {
            resultList.add("qqsp");
        }
    }

    //微信朋友圈分享
    private static void addWechatPyqItem(Context context, ArrayList<String> resultList, boolean checkWechat) {
        // Moments only needs WeChat installed, while friend sharing in addWechatItem needs version
        // 4.2 or newer.
        if (checkWechat) {
            if (canShareWechatPyq(context)) {
                resultList.add("wechatpyq");
            }
        } else {
            resultList.add("wechatpyq");
        }
    }

    //微博分享
    private static void addWeiboItem(Context context, ArrayList<String> resultList) {
        if (isWeiboShareAvailable(context)) {
            resultList.add("xlwb");
        }
    }

    //微信好友分享
    private static void addWechatItem(Context context, ArrayList<String> resultList, boolean checkWechat) {
        if (checkWechat) {
            if (canShareWechatFriend(context)) {
                resultList.add("wechat");
            }
        } else {
            resultList.add("wechat");
        }
    }

    /**
     * line分享是否可用
     */
    public static boolean canShareLine(Context context) {
        return ShareUtils.isLineInstalled(context);
    }
}
