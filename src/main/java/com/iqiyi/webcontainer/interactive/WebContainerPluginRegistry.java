/*
 * Maps alias names to WebContainerPlugin subclasses through a shared instance that getInstance
 * creates lazily. registerPlugin refuses a null alias or class, and any alias already registered,
 * by returning false and leaving the first entry in place. getPluginClass returns null for unknown
 * aliases.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

public class WebContainerPluginRegistry {

    private static WebContainerPluginRegistry pluginRegistry;
    private HashMap<String, Class<? extends WebContainerPlugin>> pluginClasses = null;

    public WebContainerPluginRegistry(){
        pluginClasses = new HashMap<String, Class<? extends WebContainerPlugin>>();
    }

    public static synchronized WebContainerPluginRegistry getInstance() {
        if (pluginRegistry == null ) {
            pluginRegistry = new WebContainerPluginRegistry();
        }
        return pluginRegistry;
    }

    /*
     * 插件注册
     */
    public boolean registerPlugin(String alias_name, Class<? extends WebContainerPlugin> plugins) {
        if (alias_name == null || plugins == null) {
            return false;
        }
        // A duplicate alias is rejected rather than overwritten, so the first registration wins.
        Object pc = pluginClasses.get(alias_name);
        if (pc != null) {
            return false;
        }

        pluginClasses.put(alias_name, plugins);

        return true;
    }

    /*
     * 获取已注册的插件
     */
    public Class<? extends WebContainerPlugin> getPluginClass(String alias_name) {

        return pluginClasses.get(alias_name);
    }
}
