/*
 * Checks the Cable entry point that lets one process reach another. CableProvider answers a query
 * on its bridge URI with a cursor that carries the Bridge singleton's binder. getUri derives the
 * authority from a process name, adding the part after the colon for a sub-process. The last case
 * calls SharedPreferencesFactoryCable through Cable.getProxy and reads the value back both
 * directly and through the proxy.
 */
package com.iqiyi.cable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.ipc.ISharedPreferencesFactoryCable;
import org.velreren.basecore.ipc.SharedPreferencesFactoryCable;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/** Another process reaches this one's Cable bridge by querying its CableProvider. */
@RunWith(HostRunner.class)
public class CableProviderTest {

    @Test
    public void queryHandsOutTheBridgeBinder() {
        Robolectric.setupContentProvider(CableProvider.class, "com.iqiyi.comic.cable");
        Context context = RuntimeEnvironment.getApplication();
        // getUri takes a process name, and the main process's name is the package name itself.
        Uri uri = CableProvider.getUri(context.getPackageName());
        assertEquals("content://com.iqiyi.comic.cable/bridge", uri.toString());
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        assertNotNull(cursor);
        IBinder binder = BridgeCursor.getBinder(cursor);
        assertSame(Bridge.getInstance(), binder);
    }

    @Test
    public void subProcessGetsItsOwnAuthority() {
        Cable.init(RuntimeEnvironment.getApplication(), null);
        // A process name of package:downloader gives the authority
        // com.iqiyi.comic.cable.downloader: the suffix after the colon is appended with a dot.
        Uri uri = CableProvider.getUri(RuntimeEnvironment.getApplication().getPackageName() + ":downloader");
        assertEquals("content://com.iqiyi.comic.cable.downloader/bridge", uri.toString());
    }

    @Test
    public void aProxyCallRunsInTheTargetProcessThroughTheProvidersBridge() {
        // The provider is registered under the main authority so the proxy's calls have a bridge
        // to reach.
        Robolectric.setupContentProvider(CableProvider.class, "com.iqiyi.comic.cable");
        Context context = RuntimeEnvironment.getApplication();
        Cable.init(context, null);
        // As another process reaches the main one: a proxy whose calls go through the bridge binder.
        ISharedPreferencesFactoryCable prefs = Cable.getProxy(ISharedPreferencesFactoryCable.class,
                SharedPreferencesFactoryCable.class.getName(), context.getPackageName());
        prefs.set("cable_key", "from_sub_process");
        // The value written through the proxy shows up in a direct SharedPreferencesFactory read,
        // and a missing key returns the caller's default.
        assertEquals("from_sub_process", SharedPreferencesFactory.get(context, "cable_key", ""));
        assertEquals("from_sub_process", prefs.get("cable_key", "none"));
        assertEquals("none", prefs.get("missing_key", "none"));
    }
}
