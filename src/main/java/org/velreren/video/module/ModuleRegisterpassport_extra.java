/*
 * Ties the passport_extra module to one process and exposes it in two ways. One is a provider
 * whose get ignores the requested name and returns PassportExtraModule2.get(); the other is direct
 * registration into two module registries.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.passportsdk.PassportExtraModule2;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterpassport_extra {

    public static void registerModuleProvider(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        ModuleCenter.getInstance().initModuleProcessMap("passport_extra", moduleProcessList);
        ModuleCenter.getInstance().registerModuleProvider("passport_extra", new IModuleProvider() {
            @Override
            public Object get(String moduleName) {
                // The moduleName argument is not read; this provider only ever serves
                // passport_extra.
                return PassportExtraModule2.get();
            }
        });
    }

    public static void registerModules(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        ModuleCenter.getInstance().initModuleProcessMap("passport_extra", moduleProcessList);
        // Only a process whose name matches the given one puts the instance into the v2
        // ModuleManager.
        if (moduleProcessList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("passport_extra", PassportExtraModule2.get());
        }
        // Registered in the icommunication ModuleManager unconditionally, so every process that
        // calls this gets it there.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport_extra", PassportExtraModule2.get());
    }

    public static void registerModuleProvider(Context application) {
        registerModuleProvider(application, application.getPackageName());
    }

    /**
     * Defaults the process name to the package name.
     */
    public static void registerModules(Context application) {
        registerModules(application, application.getPackageName());
    }


}
