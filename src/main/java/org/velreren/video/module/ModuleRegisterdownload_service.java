/*
 * Registers the download_service module and ties it to the app's :downloader process. Each
 * registration method first records that process in ModuleCenter's process map. The provider pair
 * installs a provider that returns the DownloadServiceModule singleton. The registerModules pair
 * registers the singleton with the v2 ModuleManager only inside that process, and with the
 * icommunication ModuleManager in every process.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.video.download.module.DownloadServiceModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterdownload_service {
    public ModuleRegisterdownload_service() {
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModuleProvider(Context context, String sPackageName) {
        // For a package named p, this list holds exactly one entry, p:downloader.
        List module_require_processes_patrix = Arrays.asList(new String[]{sPackageName + ":downloader"});
        ModuleCenter.getInstance().initModuleProcessMap("download_service", module_require_processes_patrix);
        ModuleCenter.getInstance().registerModuleProvider("download_service", new IModuleProvider() {
            // The api argument is ignored, so every lookup yields the same singleton.
            public Object get(String api) {
                return DownloadServiceModule.getInstance();
            }
        });
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }

    public static void registerModules(Context context, String sPackageName) {
        List module_require_processes_patrix = Arrays.asList(new String[]{sPackageName + ":downloader"});
        ModuleCenter.getInstance().initModuleProcessMap("download_service", module_require_processes_patrix);
        // Registration with the v2 ModuleManager is skipped in any process whose name is not in
        // the list.
        if(module_require_processes_patrix.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("download_service", DownloadServiceModule.getInstance());
        }

        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("download_service", DownloadServiceModule.getInstance());
    }
}
