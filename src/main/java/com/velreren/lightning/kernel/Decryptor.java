/*
 * Turns a packaged EPUB into a readable book. parseEpub unzips the archive into the book
 * directory, parses its OPF, runs the native decryptor on the encrypted XHTML, then caches the
 * book info in memory and writes a marker file on disk. Both static maps are keyed by getFilePath
 * and shared by every caller. The marker lets a later call skip unzip and decryption, while a
 * cache hit skips everything. preload wraps parseEpub and uses a second map so that concurrent
 * preload calls for one path run parseEpub once.
 */
package com.velreren.lightning.kernel;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.epub.ChapterFileManager;
import com.iqiyi.dataloader.epub.EpubBookInfo;
import com.iqiyi.dataloader.epub.EpubFiles;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParserException;

@Keep
public class Decryptor {

    private static final String TAG = "Decryptor";
    /* Name of the marker file written after a successful parse */
    private static final String FNAME_SUCCEED = "suc.dc";

    /**
     * Books fully parsed in this process, keyed by getFilePath; a hit makes parseEpub return null
     * at once. Only clearCache empties it.
     */
    private static ConcurrentHashMap<String, EpubBookInfo> sEpubCache;

    /* EPUB's that are preloading */
    private static ConcurrentHashMap<String, EpubBookInfo> sPreloadingEpub;

    static {
        // The native library must be loaded before decryptImp can be called; loading it in the
        // static initializer ties it to the class's first use.
        System.loadLibrary("decrypt");
        sEpubCache = new ConcurrentHashMap<>();
        sPreloadingEpub = new ConcurrentHashMap<>();
    }

    /**
     * Only the marker's existence counts; its contents are never read.
     */
    private static boolean checkSucceed(String path) {
        File file = new File(path, FNAME_SUCCEED);
        return file.exists();
    }

    /**
     * Only the in-memory map is emptied and the marker files stay. A later parseEpub of the same
     * book therefore skips unzip and decryption, but it still re-parses the OPF and re-checks the
     * files.
     */
    public static void clearCache() {
        sEpubCache.clear();
    }

    public static native int decryptImp(String srcPath, String dstPath, String license, String userId, int version);

    /**
     * Returns 10000 without calling native code when any string argument is null. Otherwise it
     * returns the native result, and parseEpub treats only 0 as success.
     */
    public static int decrypt(String srcPath, String dstPath, String license, String userId, int version) {
        if (srcPath != null && dstPath != null && license != null && userId != null) {
            return decryptImp(srcPath, dstPath, license, userId, version);
        } else {
            /* Invalid arguments */
            return 10000;
        }
    }

    /**
     * Looks up by getFilePath, the same key parseEpub stores under, and returns null for books not
     * yet parsed in this process.
     */
    public static EpubBookInfo getCachedInfo(EpubBookInfo info) {
        return sEpubCache.get(info.getFilePath());
    }

    /**
     * A write failure is only printed and leaves no marker, so the next parseEpub of this book
     * treats its directory as unfinished.
     */
    private static void markSucceed(String path) {
        File file = new File(path, FNAME_SUCCEED);
        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.append("1");
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on success, including a cache hit, and a short error message otherwise. The
     * book directory has three cases. If it is missing, the archive is unzipped into it. If it
     * exists with a marker, unzip and decryption are skipped. If it exists without a marker,
     * resolveBookDirectory is called before unzipping.
     */
    @Nullable
    public static String parseEpub(EpubBookInfo info) {
        EpubBookInfo cachedInfo = sEpubCache.get(info.getFilePath());
        boolean fileResolveFailed = true, decryptSucceeded = false;

        /* Try cache first */
        if (cachedInfo != null) {
            return null;
        }

        /* Check zipped file exists */
        File srcFile = new File(info.getOriginalPath());
        if (!srcFile.exists()) {
            return "zipped file not exist!";
        }

        /* Resolve dst directory to unzip */
        File file = new File(info.getBookDir());
        if (file.exists()) {
            /* Folder exists, may due to already parsed or retry */
            if (checkSucceed(info.getBookDir())) {
                fileResolveFailed = false;
                decryptSucceeded = true;
                AcgLog.log(TAG, "check mark succeed");
            }
        } else {
            /* Folder does not exist yet, unzip into it directly */
            fileResolveFailed = false;
        }

        // Reached only when the directory exists but has no marker, meaning an earlier run stopped
        // before markSucceed.
        if (fileResolveFailed) {
            boolean r = info.resolveBookDirectory();
            AcgLog.info(TAG, "reset unzip folder to " + info.getBookDir());
            if (!r) {
                /* Failed to create dir */
                return "recreate random base unzip folder failed";
            }
        }

        /* Unzip */
        if (!decryptSucceeded) {
            try {
                // Skipped when the marker shows the directory already holds unzipped, decrypted
                // content.
                EpubFiles.unzip(info.getOriginalPath(), info.getBookDir());
            } catch (Exception e) {
                e.printStackTrace();
                return "unzip exception";
            }
        }

        /* Parse OPF */
        try {
            // Runs on every call that misses the cache, including the marker path.
            info.parseOpf();
        } catch (IOException e) {
            e.printStackTrace();
            return "cant find content file!";
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
            return "xml parse content exception!";
        }

        /* Check encrypted file exists */
        if (info.getXhtmlPath() == null) {
            return "can not find encrypted html path!";
        }
        File encryptedFile = new File(info.getXhtmlPath());
        if (!encryptedFile.exists()) {
            return "encrypted html does not exist!";
        }

        /* Start decrypt */
        if (!decryptSucceeded) {
            // Decrypts getXhtmlPath into getDecryptedPath. Any nonzero code, including 10000 from
            // a null argument, becomes the returned error message.
            int ret = decrypt(info.getXhtmlPath(), info.getDecryptedPath(), info.getLicense(), info.getUserId(), info.getVersion());
            if (ret != 0) {
                return "decrypt file failed, error code : " + ret;
            }
        }

        /* Result check */
        File decryptedFile = new File(info.getDecryptedPath());
        // Also reached on the marker path. A marked directory whose decrypted file is gone is
        // deleted and reported as a failure, so the next call starts with no directory.
        if (!decryptedFile.exists()) {
            AcgLog.error(TAG, "decrypted file not exists, clean up unzipped folder");
            /* Decrypted file not exists, clean up the unzipped folder */
            ChapterFileManager.deleteFile(info.getBookDir());
            return "can not find decrypted file";
        }
        info.deleteDecrypted();

        /* Add to cache */
        sEpubCache.put(info.getFilePath(), info);

        /* Make succeed mark */
        markSucceed(info.getBookDir());
        return null;
    }

    /**
     * The check and insert on the preloading map are atomic, so two threads do not parse the same
     * book at the same time.
     */
    public static void preload(EpubBookInfo info) {
        // Runs parseEpub on the calling thread and discards its error message. The path leaves the
        // preloading map when parseEpub returns.
        AcgLog.log(TAG, "preload: " + info.getFilePath());
        EpubBookInfo cachedInfo = sEpubCache.get(info.getFilePath());
        if (cachedInfo != null) {
            AcgLog.log(TAG, "preload skipped because epub already loaded");
            return;
        }
        // putIfAbsent returns the existing entry when another preload of this path is running, so
        // only the first caller goes on.
        cachedInfo = sPreloadingEpub.putIfAbsent(info.getFilePath(), info);
        if (cachedInfo != null) {
            AcgLog.log(TAG, "preload skipped because epub already preloading");
            return;
        }
        sPreloadingEpub.put(info.getFilePath(), info);
        parseEpub(info);
        sPreloadingEpub.remove(info.getFilePath());
    }
}
