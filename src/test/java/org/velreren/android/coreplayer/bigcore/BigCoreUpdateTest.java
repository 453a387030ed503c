package org.velreren.android.coreplayer.bigcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.iqiyi.acg.videoview.player.VideoPlayerModel;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.security.MD5Algorithm;

import host.HostRunner;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.teldetix.video.adapter.bridge.AdapterRegistry;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager;
import org.velreren.android.coreplayer.bigcore.update.PlayKernelLibrarysMapping;
import org.velreren.android.coreplayer.bigcore.update.Tools;

import standin.player.KernelLibraries;
import standin.player.PlayInfoServer;

/**
 * The big core's update as the player gets it: an episode's play info (the stand-in play-info
 * server) carries the kernel offered for the player's SDK version and ABI; the kernel controller
 * (initialised as the player's library load does, over the library downloader that the player's
 * init registers) records it as the updatable kernel and, on Wi-Fi, fetches its zips and verifies
 * them: each zip's MD5 against the offer, then its unpacked libraries against md5.cfg, whose
 * signature must be the kernel maker's.
 */
@RunWith(HostRunner.class)
public class BigCoreUpdateTest {
    private Application app;
    private PlayInfoServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PlayerSettings.appContext = app;
        server = PlayInfoServer.withShippedData();
        server.startLocal();
        AdapterRegistry.registerAllAdapters();
        // the controller and the download manager are process singletons: a fresh start for this
        // Application, as in a new process
        ReflectionHelpers.setField(DLController.getInstance(), "mHasInit", false);
        ReflectionHelpers.setField(DLDownloadManager.getInstance(), "mIsDownloading", false);
        DLController.getInstance().init(app, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onWifiTheOfferedKernelIsFetchedAndRefusedWithoutTheMakersSignature() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        int fetched = KernelLibraries.fileRequests();
        playInfo();
        LibsVerManager libs = DLController.getInstance().getLibVerManager();
        LibraryVector offered = libs.getUpdableLibsVector();
        List<LibraryItem> items = libs.getLibraryItemFromVector(offered);
        assertEquals("1", items.get(0).kernelId);
        for (int i = 0; i < 1200 && (KernelLibraries.fileRequests() - fetched < items.size()
                || DLDownloadManager.getInstance().isDownloading()); i++) {
            idle();
        }
        assertEquals(items.size(), KernelLibraries.fileRequests() - fetched);
        assertFalse(DLDownloadManager.getInstance().isDownloading());
        for (LibraryItem item : items) {
            File zip = new File(LibraryPersistenceOperator.getZipFileSavePath(app, item));
            // fetched whole (its MD5 is the offer's), unpacked, and its libraries refused
            assertEquals(item.md5Value, MD5Algorithm.md5Sum(zip));
            assertFalse(new File(Tools.zipPath2ZipDir(zip.getPath())).exists());
        }
        assertFalse(offered.isValidate());
        // the next library load stays on the app's own kernel
        assertEquals(PlayKernelLibrarysMapping.NATIVE_KERNEL_ID, libs.tryToSwitchLib(app).first);
    }

    @Test
    public void offWifiTheOfferIsKeptAndNothingFetched() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        int fetched = KernelLibraries.fileRequests();
        playInfo();
        // the play screen's model asks for the pending update once the play detail is in
        new VideoPlayerModel(Robolectric.buildActivity(Activity.class).setup().get()).fetchCurrentPlayDetailSuccess(null);
        for (int i = 0; i < 10; i++) {
            idle();
        }
        LibsVerManager libs = DLController.getInstance().getLibVerManager();
        assertEquals("1", libs.getLibraryItemFromVector(libs.getUpdableLibsVector()).get(0).kernelId);
        assertEquals(fetched, KernelLibraries.fileRequests());
        assertFalse(DLDownloadManager.getInstance().isDownloading());
    }

    /** Asks the play info of an episode as the player does, and waits until the kernel offer is handled. */
    private void playInfo() throws InterruptedException {
        final VPlayResponse[] answer = new VPlayResponse[1];
        new VPlayHelper().requestVPlay(app, new VPlayParam.Builder().tvId("2001").albumId("200").passportAdapter(guest())
                .contentType(VPlayHelper.CONTENT_TYPE_PLAY_INFO).build(), new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                answer[0] = response;
            }

            @Override
            public void onFail(int code, Object error) {
            }
        });
        LibsVerManager libs = DLController.getInstance().getLibVerManager();
        for (int i = 0; i < 1200 && (answer[0] == null
                || libs.getLibraryItemFromVector(libs.getUpdableLibsVector()).isEmpty()); i++) {
            idle();
        }
        assertTrue("no play info", answer[0] != null);
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /** The app's passport as a signed-out user sees it. */
    private static IPassportAdapter guest() {
        return (IPassportAdapter) Proxy.newProxyInstance(IPassportAdapter.class.getClassLoader(),
                new Class<?>[]{IPassportAdapter.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> r = method.getReturnType();
                        if (r == boolean.class) {
                            return false;
                        }
                        if (r == int.class) {
                            return 0;
                        }
                        if (r == long.class) {
                            return 0L;
                        }
                        return r == String.class ? "" : null;
                    }
                });
    }
}
