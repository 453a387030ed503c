package com.iqiyi.dynamic.component.installer;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.ComponentInfo;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;

import java.io.File;

/**
 * Installs a component: its dependencies first, then its own file, then hands it to the manager
 * as loaded. The components of this app are built into it, so a loaded component runs on the
 * app's own class loader; the file is checked, not loaded from.
 */
public class ComponentInstaller {

    private static class Holder {
        private static final ComponentInstaller INSTANCE = new ComponentInstaller();
    }

    public static ComponentInstaller getInstance() {
        return Holder.INSTANCE;
    }

    public void install(ComponentInfo info) throws ComponentInstallException {
        ComponentManager manager = ComponentManager.getInstance();
        if (manager.isLoaded(info)) {
            return;
        }
        InstallRegistry.begin(info.getPkgName());
        try {
            for (Component dependency : info.getComponent().getDependencies()) {
                install(manager.register(dependency));
            }
            String path = info.getComponent().filePath;
            if (path == null || !new File(path).isFile()) {
                throw new ComponentInstallException("component file missing: " + info.getPkgName() + " at " + path);
            }
            manager.onLoaded(info, ComponentInstaller.class.getClassLoader());
        } catch (ComponentInstallException e) {
            InstallRegistry.end(info, e);
            throw e;
        }
        InstallRegistry.end(info, null);
    }
}
