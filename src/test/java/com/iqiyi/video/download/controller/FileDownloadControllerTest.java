/*
 * Builds a FileDownloadController over a FileDownloader and the download database on a connected
 * mobile network. It adds three files in the background and polls, idling the main looper, until
 * the callback hands back the added tasks. It then cancels one group and polls until that group's
 * file is gone while the other file remains.
 */
package com.iqiyi.video.download.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.downloader.FileDownloader;

import host.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean._SSD;

/**
 * The file download controller over the file downloader: files added in the background come back
 * to the caller by their address (one without an address is left out), and cancelling a group
 * deletes that group's files only.
 */
@RunWith(HostRunner.class)
public class FileDownloadControllerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        DownloadDbController.getInstance().init(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected LTE mobile network is what keeps the added files waiting in the list instead
        // of downloading.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void addedFilesComeBackByAddressAndAGroupIsCancelledAlone() throws Exception {
        FileDownloadController controller = new FileDownloadController(app,
                new FileDownloader(app, DownloadDbController.getInstance()));
        controller.init();

        DownloadFileObjForCube preview = file("http://localhost:8081/img/p_1.jpg", "download_pre_img_200_2001");
        DownloadFileObjForCube star = file("http://localhost:8081/img/star.png", "");
        DownloadFileObjForCube noAddress = file("", "download_pre_img_200_2001");
        // The callback is delivered through the main looper, so it is collected here and polled
        // for below.
        final List<List<_SSD>> results = new ArrayList<>();
        controller.addDownloadTaskAsync(Arrays.asList(preview, noAddress, star), new VideoDownloadController.AddTaskCallback() {
            @Override
            public void onTasksAdded(List<_SSD> list) {
                results.add(list);
            }
        });
        // Up to 2400 passes of 25 ms, about 60 s, idling the main looper each time so the callback
        // can run.
        for (int i = 0; i < 2400 && results.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(1, results.size());
        List<_SSD> added = results.get(0);
        // The file without an address is left out, and the other two keep their input order even
        // though it sat between them.
        assertEquals(2, added.size());
        assertEquals("http://localhost:8081/img/p_1.jpg", added.get(0).downloadkey);
        assertEquals("http://localhost:8081/img/star.png", added.get(1).downloadkey);
        // on mobile data neither may download: both wait in the list
        assertEquals(2, controller.mDownloadList.size());

        // Only the preview file carries this group: the addressless one was never added, and the
        // star file's group is empty.
        controller.cancelDownloadTaskByGroup("download_pre_img_200_2001");
        for (int i = 0; i < 2400 && controller.findDownloadTaskById("http://localhost:8081/img/p_1.jpg") != null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNull(controller.findDownloadTaskById("http://localhost:8081/img/p_1.jpg"));
        // A task's id is its download URL.
        assertEquals("http://localhost:8081/img/star.png",
                controller.findDownloadTaskById("http://localhost:8081/img/star.png").getId());
    }

    private static DownloadFileObjForCube file(String url, String group) {
        // The file name is the text after the last '/', e.g. "p_1.jpg". With no '/', lastIndexOf
        // gives -1 and the whole URL is used.
        DownloadFileObjForCube file = new DownloadFileObjForCube(url, url.substring(url.lastIndexOf('/') + 1), "/tmp/", "preview");
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.groupName = group;
        file.setDownloadConfig(config);
        return file;
    }
}
