/*
 * Builds table URIs with RecomContentProvider.buildTableUri from the application context and sends
 * query, delete and update through the app's ContentResolver. The calls therefore reach the
 * provider by its authority, which is the package name plus ".recom".
 */
package com.iqiyi.video.download.recom.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** RecomContentProvider answers content://<package>.recom/provider/<table>; only "recom" is a table. */
@RunWith(HostRunner.class)
public class RecomContentProviderTest {

    @Test
    public void providerIsReachedThroughItsAuthority() {
        Context context = RuntimeEnvironment.getApplication();
        Uri recom = RecomContentProvider.buildTableUri(context, "recom");
        // The test application's package is com.iqiyi.comic, so the authority becomes
        // com.iqiyi.comic.recom.
        assertEquals("content://com.iqiyi.comic.recom/provider/recom", recom.toString());
        ContentResolver resolver = context.getContentResolver();
        Uri other = RecomContentProvider.buildTableUri(context, "other");
        // A path that names no table gives no cursor and touches no row.
        assertNull(resolver.query(other, null, null, null, null));
        assertEquals(0, resolver.delete(other, null, null));
        ContentValues values = new ContentValues();
        // The update carries a non-empty value, so the zero count comes from the unknown path.
        values.put("a", 1);
        assertEquals(0, resolver.update(other, values, null, null));
    }
}
