package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/**
 * Downloads one library file of the playback kernel to a local path, verifying it with the given
 * verifier and reporting through the download callback.
 */
public interface IDLDownloader {
    void downloadLibFile(Context ctx, String fileSavePath, LibraryItem libObj, boolean allowInMobile,
                         IDLFileVerifier zipFileHandler, DLDownloadManager.IDownloadConfig conf,
                         DLDownloadManager.IDLDownloadCallback downloadCallback);
}
