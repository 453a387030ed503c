package com.iqiyi.dynamic.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.ComponentInfo;
import com.iqiyi.dynamic.component.bean.LoadedComponent;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The components the app knows (by package) and those loaded: finds the component of a screen,
 * the loaded component of a class loader, and starts the screens that other processes send.
 */
public class ComponentManager {
    private final Map<String, ComponentInfo> components = new ConcurrentHashMap<>();
    private final Map<String, LoadedComponent> loaded = new ConcurrentHashMap<>();
    private Context context;

    private static class Holder {
        private static final ComponentManager INSTANCE = new ComponentManager();
    }

    public static ComponentManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public ComponentInfo register(Component component) {
        ComponentInfo info = components.get(component.pkgName);
        if (info == null) {
            info = new ComponentInfo(component);
            components.put(component.pkgName, info);
        }
        return info;
    }

    /** The component whose screens include the class; throws where none does. */
    public ComponentInfo findComponent(String activityClassName) throws ComponentNotFoundException {
        ComponentInfo info = findComponentOrNull(activityClassName);
        if (info == null) {
            throw new ComponentNotFoundException();
        }
        return info;
    }

    ComponentInfo findComponentOrNull(String activityClassName) {
        if (activityClassName == null) {
            return null;
        }
        for (ComponentInfo info : components.values()) {
            if (info.hasActivity(activityClassName)) {
                return info;
            }
        }
        return null;
    }

    public boolean isLoaded(ComponentInfo info) {
        return loaded.containsKey(info.getPkgName());
    }

    public void onLoaded(ComponentInfo info, ClassLoader classLoader) {
        loaded.put(info.getPkgName(), new LoadedComponent(info, classLoader));
    }

    public LoadedComponent getLoadedComponent(ClassLoader classLoader) {
        for (LoadedComponent component : loaded.values()) {
            if (component.getClassLoader() == classLoader) {
                return component;
            }
        }
        return null;
    }

    /**
     * An intent sent from another process: started here when it names a loaded component's
     * screen, which is returned; null when no loaded component takes it.
     */
    public LoadedComponent onNewIntent(Intent intent) {
        if (intent == null || context == null) {
            return null;
        }
        ComponentName target = intent.getComponent();
        ComponentInfo info = findComponentOrNull(target != null ? target.getClassName() : null);
        if (info == null) {
            return null;
        }
        LoadedComponent component = loaded.get(info.getPkgName());
        if (component == null) {
            return null;
        }
        Intent start = new Intent(intent);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
        return component;
    }
}
