/*
 * Registers the share module against a single process name. It does this lazily through a provider
 * backed by ShareModule.get(), or eagerly via registerModules, which also feeds a second registry
 * that has no process condition.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.share.ShareModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegistershare {

    public static void registerModuleProvider(Context application, String currentProcessName) {
        // A one-element list, so the module is mapped to this process alone.
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        ModuleCenter.getInstance().initModuleProcessMap("share", moduleProcessList);
        ModuleCenter.getInstance().registerModuleProvider("share", new IModuleProvider() {
            @Override
            public Object get(String moduleName) {
                return ShareModule.get();
            }
        });
    }

    public static void registerModules(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        ModuleCenter.getInstance().initModuleProcessMap("share", moduleProcessList);
        // The comparison uses the name ModuleManager reports for the running process. A call from
        // a secondary process through the one-argument overload therefore passes the package name
        // and skips this branch.
        if (moduleProcessList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("share", ShareModule.get());
        }
        // Runs even when the branch above was skipped.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("share", ShareModule.get());
    }

    public static void registerModuleProvider(Context application) {
        registerModuleProvider(application, application.getPackageName());
    }

    public static void registerModules(Context application) {
        registerModules(application, application.getPackageName());
    }


}
