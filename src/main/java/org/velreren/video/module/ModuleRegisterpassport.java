/*
 * Registers the passport module for one process name. It does this either as a provider that calls
 * PassportModule.get() each time the module is looked up, or by handing over the instance at once.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.passportsdk.PassportModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterpassport {

    public static void registerModuleProvider(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        // Records passport as owned by exactly one process, the given name.
        ModuleCenter.getInstance().initModuleProcessMap("passport", moduleProcessList);
        ModuleCenter.getInstance().registerModuleProvider("passport", new IModuleProvider() {
            @Override
            public Object get(String moduleName) {
                return PassportModule.get();
            }
        });
    }

    public static void registerModules(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        ModuleCenter.getInstance().initModuleProcessMap("passport", moduleProcessList);
        // If ModuleManager reports another process name, the v2 registry is skipped; passing
        // "app:remote" while running in "app" registers nothing there.
        if (moduleProcessList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("passport", PassportModule.get());
        }
        // The icommunication registry gets the instance regardless of the process match.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport", PassportModule.get());
    }

    /**
     * Uses the package name, Android's default name for the app's main process.
     */
    public static void registerModuleProvider(Context application) {
        registerModuleProvider(application, application.getPackageName());
    }

    public static void registerModules(Context application) {
        registerModules(application, application.getPackageName());
    }


}
