/*
 * Writes a ten-byte file under the cache dir, maps it to a content URI with FileUtils, then
 * queries that URI through the content resolver and checks the openable name and size columns.
 */
package com.iqiyi.acg.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import host.HostRunner;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.io.FileUtils;

/** A picked or captured picture is handed to other apps through ImagePickerProvider. */
@RunWith(HostRunner.class)
public class ImagePickerProviderTest {

    @Test
    public void capturedPictureIsServedThroughTheProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The camera subfolder is created before the file is written; the expected URI shows the
        // cache dir mapped to the "cache" path segment.
        File picture = new File(context.getCacheDir(), "camera/IMG_1.jpg");
        picture.getParentFile().mkdirs();
        // "jpeg bytes" is 10 bytes in UTF-8, the SIZE asserted below.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("jpeg bytes".getBytes(StandardCharsets.UTF_8));
        }

        Uri uri = FileUtils.getFileProviderUriFormPathName(context, picture.getPath());
        assertEquals("content://com.iqiyi.comic.fileprovider/cache/camera/IMG_1.jpg", uri.toString());

        // try-with-resources closes the cursor, and moveToFirst must succeed, so the provider
        // answers with a row for the file.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("IMG_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(10L, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
