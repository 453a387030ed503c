/*
 * Routes biz_id "117" to the plugin center module: a PluginCenterExBean obtained with code 127 is
 * filled with the context and the raw parameter string and sent to the host process.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.registry.RegistryBean;

/**
 * 插件中心
 */
public class PluginCenterRouter implements IBizRouter {

    @Override
    public boolean check(RegistryBean registry) {
        return registry != null && "117".equals(registry.biz_id);
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String paramString, Bundle customParams) {
        ICommunication pluginCenter = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(127);
        bean.mContext = context;
        // The parameter string is passed as is; registry and customParams are not read here.
        bean.sValue1 = paramString;
        pluginCenter.sendDataToHostProcessModule(bean);
    }
}
