/*
 * Checks whether the share plugin package is installed and launches its activities through the
 * plugin-center module. isPluginInstalled queries that module, directly in the main process and
 * through the host process elsewhere, and treats any reply other than Boolean true as not
 * installed. Each launch path calls it first and returns silently, with only a debug log, when it
 * fails. A launch builds an explicit Intent aimed at a component in the plugin package, attaches
 * the ShareBean or a response intent plus statistics extras, and hands it to the module inside a
 * PluginCenterExBean.
 */
package com.velreren.share.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.wrapper.debug.DebugWrapper;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class SharePluginUtils {

    /**
     * 返回分享插件是否安装
     */
    public static boolean isPluginInstalled() {
        // Non-default configs skip the query and report the plugin as installed.
        if (!ShareConfigManager.getInstance().isDefaultConfig()) {
            return true;
        }
        PluginCenterExBean exBean = PluginCenterExBean.obtain(100);
        exBean.packageName = "com.iqiyi.share";
        Object data = getPluginCenterData(exBean);
        // A null reply, a non-Boolean reply or false all count as not installed.
        if (!(data instanceof Boolean) || !(boolean) data) {
            return false;
        }
        return true;
    }

    /**
     * 利用iPlugin进行分享
     */
    public static void shareViaPlugin(final Context context, final ShareBean shareBean, final Callback<PluginExBean> callback) {
        // shareViaPlugin, shareViaPluginAsync and shareWithPlugin all take this same path.
        shareViaPluginIfAvailable(context, shareBean, callback);
    }

    public static void shareViaPluginAsync(final Context context, final ShareBean shareBean, final Callback<PluginExBean> callback) {
        shareViaPluginIfAvailable(context, shareBean, callback);
    }

    private static void shareViaPluginIfAvailable(Context context, final ShareBean shareBean, final Callback<PluginExBean> callback) {
        // startPluginForShare is public and repeats this check itself, so this path queries the
        // plugin center twice.
        if (!isPluginInstalled()) {
            DebugWrapper.log("SharePluginUtils", "shareViaPlugin return for no available package!");
            return;
        }
        startPluginForShare(context, shareBean, callback);
    }

    public static void startPluginForShare(Context context, final ShareBean shareBean, final Callback<PluginExBean> callback) {
        //判断分享插件是否可用
        if (!isPluginInstalled()) {
            DebugWrapper.log("SharePluginUtils", "startPluginForShare return for no available package!");
            return;
        }
        DebugWrapper.log("SharePluginUtils", "startPluginForShare");
        Intent startIntent = new Intent();
        startIntent.putExtra("plugin_id", "com.iqiyi.share");
        ComponentName componentName = new ComponentName("com.iqiyi.share", "com.iqiyi.share.ShareTransferActivity");
        // The bean's rpage and block become the statistics source and sub-source extras.
        startIntent.putExtra("biz_plugin_center_statistics_from", shareBean.getRpage());
        startIntent.putExtra("biz_plugin_center_statistics_sub_from", shareBean.getBlock());
        startIntent.setComponent(componentName);
        // The whole ShareBean travels as an extra, so it has to be a type putExtra accepts, such
        // as Parcelable or Serializable.
        startIntent.putExtra("shareBean", shareBean);
        startPluginWithIntent(context, startIntent, callback);
    }

    /**
     * 主进程直接从PluginCenter模块取数据，其他进程经由主进程模块获取
     */
    private static Object getPluginCenterData(PluginCenterExBean pluginCenterExBean) {
        ICommunication plugin = ModuleManager.getInstance().getPluginCenterModule();
        Object result;
        // The process is judged from the app context here, whereas startPluginWithIntent judges it
        // from the passed context.
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            result = plugin.getDataFromModule(pluginCenterExBean);
        } else {
            result = plugin.getDataFromHostProcessModule(pluginCenterExBean);
        }
        return result;
    }

    public static void shareWithPlugin(Context context, ShareBean shareBean, final Callback<PluginExBean> callback) {
        shareViaPluginIfAvailable(context, shareBean, callback);
    }

    /**
     * Unlike startPluginForShare, this takes its statistics from the values remembered in
     * ShareBizHelper, sets packageName on the bean, and always sends to the local module with no
     * callback and no process check.
     */
    public static void startPluginApResp(Context mContext, Intent shareIntent) {
        if (!isPluginInstalled()) {
            DebugWrapper.log("SharePluginUtils", "startPluginAPResp return for no available package!");
            return;
        }
        Intent startIntent = new Intent();
        startIntent.putExtra("plugin_id", "com.iqiyi.share");
        ComponentName componentName = new ComponentName("com.iqiyi.share", "com.iqiyi.share.ap.ShareEntryActivity");
        startIntent.setComponent(componentName);
        startIntent.putExtra("shareRespIntent", shareIntent);
        startIntent.putExtra("biz_plugin_center_statistics_from", ShareBizHelper.lastRpage);
        startIntent.putExtra("biz_plugin_center_statistics_sub_from", ShareBizHelper.lastBlock);
        ICommunication iPlugin = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.mContext = mContext;
        bean.packageName = "com.iqiyi.share";
        bean.startIntent = startIntent;
        iPlugin.sendDataToModule(bean);
    }

    private static void startPluginWithIntent(Context mContext, Intent startIntent, final Callback<PluginExBean> pluginCallback) {
        // No packageName is set here; the target comes from the intent's component and plugin_id
        // extra.
        PluginCenterExBean exBean = PluginCenterExBean.obtain(105);
        exBean.mContext = mContext;
        exBean.startIntent = startIntent;
        ICommunication plugin = ModuleManager.getInstance().getPluginCenterModule();
        if (QyContext.isMainProcess(mContext)) {
            plugin.sendDataToModule(exBean, pluginCallback);
        } else {
            plugin.sendDataToHostProcessModule(exBean, pluginCallback);
        }
    }
}
