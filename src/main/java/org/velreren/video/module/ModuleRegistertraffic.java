/*
 * Makes the traffic module reachable for one process. registerModuleProvider defers to
 * TrafficModule.getInstance() until the module is asked for, while registerModules hands over the
 * instance right away.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.qytraffic.module.TrafficModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegistertraffic {

    public static void registerModuleProvider(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        // Both methods record this map with the same one-name list.
        ModuleCenter.getInstance().initModuleProcessMap("traffic", moduleProcessList);
        ModuleCenter.getInstance().registerModuleProvider("traffic", new IModuleProvider() {
            @Override
            public Object get(String moduleName) {
                return TrafficModule.getInstance();
            }
        });
    }

    public static void registerModules(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        ModuleCenter.getInstance().initModuleProcessMap("traffic", moduleProcessList);
        // The v2 ModuleManager receives the instance only when the running process equals
        // currentProcessName.
        if (moduleProcessList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("traffic", TrafficModule.getInstance());
        }
        // Unlike the line above, this registration has no process condition.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("traffic", TrafficModule.getInstance());
    }

    /**
     * Shorthand that takes the package name, the main process's default name, as the target
     * process.
     */
    public static void registerModuleProvider(Context application) {
        registerModuleProvider(application, application.getPackageName());
    }

    public static void registerModules(Context application) {
        registerModules(application, application.getPackageName());
    }


}
