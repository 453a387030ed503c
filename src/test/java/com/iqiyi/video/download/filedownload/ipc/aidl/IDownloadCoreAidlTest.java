/*
 * Checks that FileDownloadExBean and its FileDownloadObject survive the AIDL round trip. remote
 * wraps a Core stub in a bare Binder so Stub.asInterface returns the proxy; each call writes its
 * arguments into a Parcel and the stub's onTransact reads them back into new objects. Core keeps
 * what addTask receives for the test to inspect and builds requestTask's answer from what arrived,
 * so the answer's fields show both the request and the reply were parceled.
 */
package com.iqiyi.video.download.filedownload.ipc.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import host.HostRunner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The file download core's binder as a client in another process reaches it: the bean and its
 * download objects are parceled through the proxy and read back on the service's side.
 */
@RunWith(HostRunner.class)
public class IDownloadCoreAidlTest {

    /** The service's end: keeps what it is sent, answers a request with the bean's first url. */
    static class Core extends IDownloadCoreAidl.Stub {
        /**
         * Beans as the service side reads them from the parcel, in call order.
         */
        final List<FileDownloadExBean> added = new ArrayList<>();

        @Override
        public void addTask(FileDownloadExBean bean) {
            added.add(bean);
        }

        @Override
        public FileDownloadExBean requestTask(FileDownloadExBean bean) {
            // The answer keeps the download type and object and puts the first URL in the title,
            // so each field shows it came through; an empty URL list would make get(0) throw.
            FileDownloadExBean answer = new FileDownloadExBean(bean.getDownloadType());
            answer.setTitle(bean.getUrls().get(0));
            answer.setDownloadObject(bean.getDownloadObject());
            return answer;
        }

        @Override
        public void unregisterCallback(IDownloadCoreCallback callback) {
        }

        @Override
        public void registerCallback(IDownloadCoreCallback callback) {
        }
    }

    /** Seen from another process: a binder that holds no local interface, so calls are parceled. */
    private static IDownloadCoreAidl remote(final Core core) {
        // A plain Binder has no local interface attached, so asInterface cannot return core itself
        // and builds the proxy that marshals every call.
        return IDownloadCoreAidl.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands the parcels straight to the stub's onTransact, as a call from another
                // process would arrive.
                return core.onTransact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void addedTaskArrivesWithItsDownloadObject() throws Exception {
        Core core = new Core();
        FileDownloadObject object = new FileDownloadObject.Builder().url("http://localhost/a.apk")
                .filename("a.apk").filepath("/sdcard/dl/a.apk").bizType(3).isForceDownload(true).build();
        FileDownloadExBean bean = new FileDownloadExBean(2);
        bean.setDownloadObject(object);
        bean.setRetryCount(4);
        // Extra is set only to show it does not cross: it arrives null on the service side.
        bean.setExtra("kept only in this process");

        remote(core).addTask(bean);

        assertEquals(1, core.added.size());
        FileDownloadExBean got = core.added.get(0);
        assertEquals(2, got.getDownloadType());
        assertEquals(4, got.getRetryCount());
        assertNull(got.getExtra());
        FileDownloadObject gotObject = got.getDownloadObject();
        // The url given to the builder is what getId returns.
        assertEquals("http://localhost/a.apk", gotObject.getId());
        assertEquals("a.apk", gotObject.getFileName());
        assertEquals("/sdcard/dl/a.apk", gotObject.getDownloadPath());
        // The builder's bizType arrives as mDownloadConfig.type.
        assertEquals(3, gotObject.mDownloadConfig.type);
        assertTrue(gotObject.mDownloadConfig.isForceDownload);
    }

    @Test
    public void aRedirectedTaskArrivesUnderItsOwnId() throws Exception {
        Core core = new Core();
        FileDownloadObject object = new FileDownloadObject("http://localhost/a.apk", "a.apk", "/sdcard/dl/a.apk");
        // The download URL is changed after construction while the id stays the first URL; both
        // must arrive apart.
        object.setDownloadUrl("http://localhost/cdn/a.apk");
        FileDownloadExBean bean = new FileDownloadExBean(2);
        bean.setDownloadObject(object);

        remote(core).addTask(bean);

        FileDownloadObject gotObject = core.added.get(0).getDownloadObject();
        assertEquals("http://localhost/a.apk", gotObject.getId());
        assertEquals("http://localhost/cdn/a.apk", gotObject.getDownloadUrl());
    }

    @Test
    public void requestedTaskAnswersThroughTheReply() throws Exception {
        FileDownloadExBean bean = new FileDownloadExBean(5);
        bean.setUrls(Arrays.asList("http://localhost/b.zip", "http://localhost/c.zip"));
        bean.setDownloadObject(new FileDownloadObject("http://localhost/b.zip", "b.zip", "/sdcard/dl/b.zip"));

        // The stub writes the answer into the reply parcel and the proxy reads it back.
        FileDownloadExBean answer = remote(new Core()).requestTask(bean);

        assertNotNull(answer);
        assertEquals(5, answer.getDownloadType());
        // Title is the first of the two URLs, as Core built it.
        assertEquals("http://localhost/b.zip", answer.getTitle());
        assertEquals("b.zip", answer.getDownloadObject().getFileName());
    }
}
