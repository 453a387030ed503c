package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;

/**
 * Told by ZipFileUtils what a skin package holds, entry by entry: each image under its file name,
 * each key/value of the skin's JSON file, then the end of the package or the error that stopped it.
 */
public interface IZipFileLoader {
    void onImageLoaded(String fileName, Bitmap bitmap);

    void onJsonLoaded(String key, String value);

    void onSuccess();

    void onError(Exception e);
}
