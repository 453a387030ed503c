package org.velreren.video.module.v2.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.MMConfigHolder;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Registry of the module bus: the module instances of this process, the providers that create
 * them on first use, and for each module name the processes that hold it.
 */
public class ModuleCenter {

    private final Map<String, Object> mModules = new ConcurrentHashMap<>(MMConfigHolder.sInitCapacity);
    private final Map<String, IModuleProvider> mProviders = new ConcurrentHashMap<>(MMConfigHolder.sInitCapacity);
    private final Map<String, List<String>> mProcessMap = new ConcurrentHashMap<>(MMConfigHolder.sInitCapacity);

    private ModuleCenter() {
    }

    private static class Holder {
        private static final ModuleCenter INSTANCE = new ModuleCenter();
    }

    public static ModuleCenter getInstance() {
        return Holder.INSTANCE;
    }

    public void registerModule(String name, Object module) {
        if (TextUtils.isEmpty(name) || module == null) {
            return;
        }
        mModules.put(name, module);
    }

    public void unregisterModule(String name) {
        if (!TextUtils.isEmpty(name)) {
            mModules.remove(name);
        }
    }

    public void registerModuleProvider(String name, IModuleProvider provider) {
        if (TextUtils.isEmpty(name) || provider == null) {
            return;
        }
        mProviders.put(name, provider);
    }

    public IModuleProvider getModuleProvider(String name) {
        return TextUtils.isEmpty(name) ? null : mProviders.get(name);
    }

    /**
     * @return the module registered under name in this process; a provider registered for it is
     * asked once and its module kept
     */
    public Object getModule(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Object module = mModules.get(name);
        if (module == null) {
            IModuleProvider provider = mProviders.get(name);
            if (provider != null) {
                synchronized (mModules) {
                    module = mModules.get(name);
                    if (module == null) {
                        module = provider.get(name);
                        if (module != null) {
                            mModules.put(name, module);
                        }
                    }
                }
            }
        }
        return module;
    }

    /**
     * Records the processes that hold a module; names already recorded for it stay.
     */
    public void initModuleProcessMap(String name, List<String> processes) {
        if (TextUtils.isEmpty(name) || processes == null) {
            return;
        }
        synchronized (mProcessMap) {
            List<String> known = mProcessMap.get(name);
            List<String> merged = known == null ? new ArrayList<String>() : new ArrayList<>(known);
            for (String process : processes) {
                if (!TextUtils.isEmpty(process) && !merged.contains(process)) {
                    merged.add(process);
                }
            }
            mProcessMap.put(name, Collections.unmodifiableList(merged));
        }
    }

    /**
     * @return every process holding the module, the current one left out
     */
    public List<String> findAllRemoteProcesses(String name) {
        List<String> processes = TextUtils.isEmpty(name) ? null : mProcessMap.get(name);
        if (processes == null) {
            return null;
        }
        List<String> remote = new ArrayList<>(processes);
        remote.remove(ModuleManager.getCurrentProcessName());
        return remote;
    }

    /**
     * @return the first other process that holds the module, or null when none does
     */
    public String findRemoteProcess(String name) {
        List<String> remote = findAllRemoteProcesses(name);
        return remote == null || remote.isEmpty() ? null : remote.get(0);
    }

    /**
     * @return module name to processes, as known in this process
     */
    public Map<String, List<String>> getModuleProcessMap() {
        return Collections.unmodifiableMap(mProcessMap);
    }
}
