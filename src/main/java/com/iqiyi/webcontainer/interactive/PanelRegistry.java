/*
 * Maps alias names to WebContainerPanel subclasses in a shared instance that getInstance creates
 * lazily. Registration is first-come: a null alias or class, or an alias already present, returns
 * false and keeps the existing entry. Looking up an unknown alias returns null.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

public class PanelRegistry {

    private static PanelRegistry panelRegistry;
    private HashMap<String, Class<? extends WebContainerPanel>> panelClasses = null;

    public PanelRegistry(){
        panelClasses = new HashMap<String, Class<? extends WebContainerPanel>>();
    }

    /**
     * Synchronized so that concurrent first calls create a single shared instance.
     */
    public static synchronized PanelRegistry getInstance() {
        if (panelRegistry == null ) {
            panelRegistry = new PanelRegistry();
        }
        return panelRegistry;
    }

    /*
     * Panel插件注册
     */
    public boolean registerPanel(String alias_name, Class<? extends WebContainerPanel> panels) {
        if (alias_name == null || panels == null) {
            return false;
        }
        Object pc = panelClasses.get(alias_name);
        if (pc != null) {
            return false;
        }

        panelClasses.put(alias_name, panels);

        return true;
    }

    /*
     * 获取已注册的Panel插件
     */
    public Class<? extends WebContainerPanel> getPanelClass(String alias_name) {

        return panelClasses.get(alias_name);
    }
}
