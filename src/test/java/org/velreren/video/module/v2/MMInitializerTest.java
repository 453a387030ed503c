package org.velreren.video.module.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.iqiyi.passportsdk.PassportExtraModule2;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.video.download.module.DownloadServiceModule;
import com.velreren.qytraffic.module.TrafficModule;
import com.velreren.security.fp.FingerPrintModule;
import com.velreren.share.ShareModule;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * The module bus's start as the app's init builds it (AppInitializer2.initModules): with
 * auto-registration every generated register runs, so each part's module is reachable on the v1
 * bus, and on the v2 bus in the process it belongs to (the download service in the downloader's).
 */
@RunWith(HostRunner.class)
public class MMInitializerTest {

    @Test
    public void theAppsInitRegistersEachModuleOnTheBuses() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start ran the bus's init before (once per process): this test's init runs again
        // over what later steps and tests changed, so that it checks what its own init registers
        MMConfigHolder.sMMInited = false;
        new MMInitializer.Builder()
                .context(app)
                .processName(app.getPackageName())
                .enableEventMetro(true)
                .enableCable(true)
                .isDebug(false)
                .splashActivity("com.iqiyi.acg.biz.cartoon.splash.SplashActivity")
                .postSplashActivity("com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity")
                .autoRegister(true)
                .build()
                .init();

        org.velreren.video.module.icommunication.ModuleManager v1 =
                org.velreren.video.module.icommunication.ModuleManager.getInstance();
        assertSame(PassportModule.get(), v1.getPassportModule());
        assertSame(ShareModule.get(), v1.getShareModule());
        assertSame(TrafficModule.getInstance(), v1.getTrafficModule());
        assertSame(FingerPrintModule.getInstance(), v1.getFingerPrintModule());
        assertSame(DownloadServiceModule.getInstance(), v1.getDownloadServiceModule());

        ModuleCenter v2 = ModuleCenter.getInstance();
        assertSame(PassportExtraModule2.get(), v2.getModule("passport_extra"));
        assertSame(TrafficModule.getInstance(), v2.getModule("traffic"));
        assertEquals(app.getPackageName() + ":downloader", v2.findRemoteProcess("download_service"));
    }
}
