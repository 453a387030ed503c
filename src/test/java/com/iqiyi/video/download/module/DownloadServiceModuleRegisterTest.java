/*
 * Checks how registering the download-service module depends on the process name given to the v2
 * module manager. When initialised as the package's ":downloader" process, the v2 and v1 managers
 * both hand back the one DownloadServiceModule instance. When initialised as the main package
 * process, the v2 center holds no local module and maps the name to the downloader process
 * instead, while the v1 manager still holds the instance. tearDown unregisters the name from both
 * buses so the next test starts with nothing registered.
 */
package com.iqiyi.video.download.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import host.HostRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.ModuleRegisterdownload_service;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * The "download_service" module as the app registers it: local to the downloader process on the
 * v2 bus, on the v1 bus in every process, and known to the other processes as the downloader's.
 */
@RunWith(HostRunner.class)
public class DownloadServiceModuleRegisterTest {

    @After
    public void tearDown() {
        // Both removals are needed because registration writes to the v2 center and to the v1
        // manager separately, and both are shared singletons that outlive a single test.
        ModuleCenter.getInstance().unregisterModule("download_service");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().unregisterModule("download_service");
    }

    @Test
    public void downloaderProcessHoldsTheModuleOnBothBuses() {
        Application app = RuntimeEnvironment.getApplication();
        // The process name passed to init decides, during registerModules, whether this process
        // keeps the module locally. The ":downloader" suffix makes this process the module's home.
        ModuleManager.init(app, app.getPackageName() + ":downloader", false);

        ModuleRegisterdownload_service.registerModules(app, app.getPackageName());

        assertSame(DownloadServiceModule.getInstance(), ModuleManager.getDownloadServiceModule());
        assertSame(DownloadServiceModule.getInstance(),
                org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadServiceModule());
        // Its api declares no calls: a bean sent to it gets no data back.
        Object answer = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getDownloadServiceModule().getDataFromModule(new ModuleBean());
        assertNull(answer);
    }

    @Test
    public void mainProcessKeepsNoLocalV2ModuleAndFindsTheDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        // The plain package name stands for the main process, which is not the module's home.
        ModuleManager.init(app, app.getPackageName(), false);

        ModuleRegisterdownload_service.registerModules(app, app.getPackageName());

        assertNull(ModuleCenter.getInstance().getModule("download_service"));
        // The v2 center still knows where the module lives and answers with the downloader process
        // name built from the package.
        assertEquals(app.getPackageName() + ":downloader",
                ModuleCenter.getInstance().findRemoteProcess("download_service"));
        assertSame(DownloadServiceModule.getInstance(),
                org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadServiceModule());
    }
}
