// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): an exclusive lock on a
// file (java.nio file lock), held until close.
package com.tencent.tinker.loader.shareutil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class ShareFileLockHelper implements Closeable {
    private final FileOutputStream outputStream;
    private final FileLock fileLock;

    private ShareFileLockHelper(File lockFile) throws IOException {
        outputStream = new FileOutputStream(lockFile);
        FileLock lock;
        try {
            lock = outputStream.getChannel().lock();
        } catch (IOException | RuntimeException e) {
            outputStream.close();
            throw e;
        }
        fileLock = lock;
    }

    public static ShareFileLockHelper getFileLock(File lockFile) throws IOException {
        return new ShareFileLockHelper(lockFile);
    }

    @Override
    public void close() throws IOException {
        try {
            if (fileLock != null) {
                fileLock.release();
            }
        } finally {
            outputStream.close();
        }
    }
}
