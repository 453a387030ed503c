/*
 * Defines the plugin-center module contract. Callers ask about a plugin by name: whether it is
 * installed, offline, in audit or running, plus its state, version, package size and library path.
 * They also send commands to download, start, uninstall or open it. Each method carries a numeric
 * id and a GET or SEND type, and here every GET method returns a value while every SEND method
 * returns void. Observers go through registerObserver and unregisterObserver, and the
 * custom-service flag has a matching getter and setter.
 */
package org.velreren.video.module.api.plugincenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;

@ModuleApi(id = 58720256, name = "plugincenter")
@Keep
public interface IPluginCenterApi {

    @Method(id = 100, type = MethodType.GET)
    boolean isPluginInstalled(String pluginName);

    @Method(id = 101, type = MethodType.GET)
    long getPluginPackageSize(String pluginName);

    @Method(id = 103, type = MethodType.GET)
    boolean isPluginOffline(String pluginName);

    @Method(id = 104, type = MethodType.SEND)
    void downloadPlugin(String pluginName, String from);

    @Method(id = 105, type = MethodType.SEND)
    void startPlugin(@NonNull Context context, String name, Intent extras);

    @Method(id = 106, type = MethodType.GET)
    boolean isPluginInAudit(String pluginName);

    @Method(id = 107, type = MethodType.GET)
    BasePluginState getPluginState(String pluginName);

    @Method(id = 109, type = MethodType.SEND)
    void goToPluginBySchema(@NonNull Context context, String schema);

    /**
     * Unlike goToPluginBySchema, which takes a single schema string, this form names both the
     * plugin and its package and passes options as a Bundle.
     */
    @Method(id = 110, type = MethodType.SEND)
    void goToPluginByReg(@NonNull Context context, String pluginName, String pluginPackage, Bundle params);

    @Method(id = 115,type = MethodType.GET)
    String getPluginVersion(String pluginName);

    @Method(id = 117,type = MethodType.SEND)
    void registerObserver(IPluginObserver ob);
    @Method(id = 118,type = MethodType.SEND)
    void unregisterObserver(IPluginObserver ob);

    @Method(id = 120, type = MethodType.GET)
    String getPluginLibPath(String pluginName, String libName);
    @Method(id = 125, type = MethodType.GET)
    boolean isCustomServiceDisabled(String pluginName);
    @Method(id = 126, type = MethodType.SEND)
    void setCustomServiceStatus(String pluginName, boolean isDisabled);
    @Method(id = 130,type = MethodType.GET)
    String getPluginGrayVersion(String pluginName);
    @Method(id = 151,type = MethodType.SEND)
    void uninstallPlugin(String pluginName, String from);
    @Method(id = 150,type = MethodType.GET)
    boolean isPluginRunning(String pluginName);
}
