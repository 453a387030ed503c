/*
 * Checks the content URI that the update installer's FileProvider gives for a downloaded package
 * under the external cache. The URI is the provider's authority, then the "external_cache" path
 * name, then the file's path relative to the cache. A change to the provider's authority or to its
 * path configuration makes the assertion fail.
 */
package com.iqiyi.acg.update;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import host.HostRunner;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The update's installer hands the downloaded package to the system through UpdateFileProvider. */
@RunWith(HostRunner.class)
public class UpdateFileProviderTest {

    @Test
    public void downloadedPackageIsSharedThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getExternalCacheDir(), "comic/app/update.apk");
        // The file need not exist: getUriForFile maps the path only through the provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(context, "com.iqiyi.comic.update.UpdateFileProvider", apk);
        assertEquals("content://com.iqiyi.comic.update.UpdateFileProvider/external_cache/comic/app/update.apk",
                uri.toString());
    }
}
