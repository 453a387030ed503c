/*
 * Sends generic plugin jumps to the plugin center module. check takes biz_id 1 to 99 except 7 and
 * 13, plus 107, and dispatch packs the plugin id, the jump string and customParams into an Intent
 * carried by a PluginCenterExBean of code 105.
 */
package org.velreren.video.router.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.utils.StringUtils;

/**
 * 各种插件
 */
public class PluginRouter implements IBizRouter {

    @Override
    public boolean check(RegistryBean registry) {
        if (registry == null) {
            return false;
        }
        // Example: "13" gives 13 and is rejected, "107" passes and "100" fails; ids 6 and 10 pass
        // here as well as in AppDownloadRouter.
        int id = StringUtils.parseInt(registry.biz_id);
        //1~99之间的业务id（排除7和13，13由VRAppRouter处理）以及107
        return (id > 0 && id < 100 && id != 7 && id != 13) ||
                107 == id;
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String paramString, Bundle customParams) {
        if (registry == null) {
            return;
        }
        Intent intentService = new Intent();
        intentService.putExtra("plugin_id", registry.biz_plugin);
        intentService.putExtra("plugin_intent_jump_extra", paramString);
        intentService.putExtras(customParams);
        ICommunication pluginCenter = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.startIntent = intentService;
        bean.mContext = context;
        // The flag is added after the Intent was stored in the bean, and it still arrives because
        // the bean holds that same Intent object.
        if (context instanceof Activity && QyContext.isPluginProcess(context)) {
            //从插件进程的Activity发起时，标记为用户主动调用
            intentService.putExtra("plugin_invoke_from_user", true);
        }
        pluginCenter.sendDataToHostProcessModule(bean);
    }
}
