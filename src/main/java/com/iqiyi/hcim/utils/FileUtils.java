/*
 * Checks external storage, builds file names from hashed strings, and writes bytes or a stream to
 * a given path, returning the absolute path of the written file.
 */
package com.iqiyi.hcim.utils;

import android.os.Environment;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileUtils {

    public static boolean existSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String genAudioFilename(String uid) {
        String origin = uid + "say" + System.currentTimeMillis();
        // The current time in milliseconds is mixed in so repeated calls for the same uid give
        // different names unless they fall in the same millisecond; the encoded result is
        // uppercased with the default locale.
        return EncoderUtils.encodeMD5(origin).toUpperCase(Locale.getDefault());
    }

    public static String genImageFilename(long msgId, int index) {
        String origin = "image" + msgId + index + System.currentTimeMillis();
        return EncoderUtils.encodeMD5(origin).toUpperCase(Locale.getDefault());
    }

    public static String saveFileToSdcard(byte[] array, String filename) throws IOException {
        if (array == null) {
            // A null array writes nothing and returns an empty path.
            return "";
        }

        File file = new File(filename);
        // Missing parent directories are created here; the stream overload does not do this
        // itself.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return saveFileToSdcard(new ByteArrayInputStream(array), filename);
    }

    public static String saveFileToSdcard(InputStream is, String filename)
            throws IOException {
        File file = new File(filename);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } finally {
            // Streams are closed whether or not the copy succeeds.
            CodeUtils.closeStream(fos);
            CodeUtils.closeStream(is);
        }
        // Returns the absolute form of filename, even when a relative path was given.
        return file.getAbsolutePath();
    }
}
