/*
 * Binds the fingerprint module to the process named by the caller. It does this either lazily,
 * through a provider that returns FingerPrintModule.getInstance() on demand, or eagerly, as an
 * instance. The one-argument overloads pass the package name, which Android uses as the main
 * process name by default.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.security.fp.FingerPrintModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterfingerprint {

    public static void registerModuleProvider(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        // Both entry points record the same single-process map before registering.
        ModuleCenter.getInstance().initModuleProcessMap("fingerprint", moduleProcessList);
        ModuleCenter.getInstance().registerModuleProvider("fingerprint", new IModuleProvider() {
            @Override
            public Object get(String moduleName) {
                return FingerPrintModule.getInstance();
            }
        });
    }

    public static void registerModules(Context application, String currentProcessName) {
        List<String> moduleProcessList = Arrays.asList(
            currentProcessName
        );
        ModuleCenter.getInstance().initModuleProcessMap("fingerprint", moduleProcessList);
        // The v2 registration happens only when the running process is the one given, since
        // Arrays.asList holds just that one name.
        if (moduleProcessList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("fingerprint", FingerPrintModule.getInstance());
        }
        // This second registry receives the instance in every process, with no process check.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("fingerprint", FingerPrintModule.getInstance());
    }

    public static void registerModuleProvider(Context application) {
        registerModuleProvider(application, application.getPackageName());
    }

    public static void registerModules(Context application) {
        registerModules(application, application.getPackageName());
    }


}
