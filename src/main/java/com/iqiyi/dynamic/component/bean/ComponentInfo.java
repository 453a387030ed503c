package com.iqiyi.dynamic.component.bean;

/**
 * A component that the manager knows of: its package, version, file and activities.
 */
public class ComponentInfo {
    private final Component component;

    public ComponentInfo(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    public String getPkgName() {
        return component.pkgName;
    }

    public String getVersion() {
        return component.version;
    }

    public boolean hasActivity(String className) {
        return className != null && component.activities.contains(className);
    }
}
