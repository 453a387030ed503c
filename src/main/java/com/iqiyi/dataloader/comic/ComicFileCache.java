/*
 * Downloads zip archives of animation frames into an app-internal cache directory, unpacks each
 * one into a folder named after the archive, and later builds looping frame animations from the
 * unpacked PNGs. The lazily created singleton sets the static cacheDir in its constructor, so
 * getInstance must run before cacheDir is read; buildFrameAnimation calls it itself. downloadFile
 * hands the job to FileDownloader. Its completion callback unzips the archive, deletes the zip,
 * and, if asked, posts an EventBus message carrying the url. deletePath and deleteRecursively
 * clear a partial folder on failure and remove the archive after extraction.
 */
package com.iqiyi.dataloader.comic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;
import com.iqiyi.video.download.filedownload.manager.FileDownloader;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class ComicFileCache {
    private static ComicFileCache instance;
    /**
     * Empty until the first instance is built, then shared by every instance and static helper.
     */
    private static String cacheDir = "";

    private ComicFileCache(){
        cacheDir = StorageCheckor.getInternalDataCacheDir(AppState.context, "comic").getAbsolutePath();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance and resolve the
     * directory only once.
     */
    public static synchronized ComicFileCache getInstance(){
        if(instance == null){
            instance = new ComicFileCache();
        }

        return instance;
    }

    /**
     * Uses an empty prefix, so frames are expected to be named 1.png, 2.png and so on.
     */
    public static AnimationDrawable loadFrameAnimation(String cacheKey) {
        return buildFrameAnimation(cacheKey, "");
    }

    public void downloadFile(String url, boolean notify) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The local file name is the last path segment of the url, e.g. a url ending in
        // /anim/frames.zip is saved as cacheDir/frames.zip.
        String fileName = url.split("/")[url.split("/").length -1];
        FileDownloadObject fileDownloadObject = new FileDownloadObject(url, fileName, cacheDir + "/" + fileName);
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.type = 6;
        config.isForceDownload = true;
        config.allowedInMobile = true;
        fileDownloadObject.mDownloadConfig = config;
        FileDownloader.download(AppState.context, fileDownloadObject, new FileDownloadListener() {
            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                // The folder name is the file name up to its first dot, so frames.zip unpacks into
                // cacheDir/frames/. buildFrameAnimation derives the same name when it looks for
                // the folder.
                String prefixName = fileName.split("\\.")[0];
                unzip(cacheDir + "/" + fileName, cacheDir + "/" + prefixName + "/");
                // The event is posted only when requested and when the folder exists after unzip.
                // Because unzip deletes the folder on failure, a failed extraction posts nothing.
                if (notify && new File(cacheDir + "/" + prefixName).isDirectory()) {
                    EventBus.getDefault().post(new EventMessage(56, url));
                }
            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
            }

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
            }
        });

    }

    public void downloadSilently(String url) {
        downloadFile(url, false);
    }

    /**
     * Creates the target folder and copies each file entry into it. On any exception the partly
     * filled folder is removed. The zip itself is deleted afterwards in both cases.
     */
    private void unzip(String zipFile, String dirToPlace) {
        File dirToPlaceFile = new File(dirToPlace);
        dirToPlaceFile.mkdirs();
        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    continue;
                } else {
                    // entries are flattened into the target folder
                    int position = szName.lastIndexOf('/');
                    // Only the part after the last slash is kept, so a/b/1.png is written into the
                    // target folder as 1.png. Files with the same name in different zip folders
                    // therefore overwrite one another.
                    position = position < 0 ? 0 : position;
                    File file = new File(dirToPlace + File.separator + szName.substring(position, szName.length()));
                    file.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        int len;
                        byte[] buffer = new byte[1024];
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, so this loop copies exactly one entry.
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.printLog(android.util.Log.DEBUG, "ComicFileCache", "unzip failed: " + e);
            deletePath(dirToPlace);
        }
        deletePath(zipFile);
    }

    /**
     * If the file can't be opened or decoded, the bitmap stays null and a BitmapDrawable without a
     * bitmap is returned, so callers never get an exception.
     */
    public static BitmapDrawable loadBitmap(String filePath) {
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(filePath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        return bd;
    }

    public void deletePath(String path) {
        try {
            File pathFile = new File(path);
            deleteRecursively(pathFile);
        } catch (Exception e) {
            LogUtils2.printLog(android.util.Log.DEBUG, "FileDownloadManager", path);
        }
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Works depth-first, removing children before their directory, because File.delete can't
     * remove a non-empty directory. A path that is neither a file nor a directory, such as a
     * missing one, is left untouched.
     */
    private void deleteRecursively(File dirOrFile) {
        if (dirOrFile.isFile()) {
            dirOrFile.delete();
        } else if (dirOrFile.isDirectory()) {
            File[] files = dirOrFile.listFiles();
            if (null == files || files.length == 0) {
                dirOrFile.delete();
                return;
            }
            for (File file : files) {
                deleteRecursively(file);
            }
            dirOrFile.delete();
        }
    }


    /**
     * Finds the folder whose name is the last url segment before its first dot and counts its
     * non-hidden entries. It then adds that many frames, named prefix+1.png through prefix+N.png,
     * each shown for 42 ms. Frames are loaded by index rather than by the listed names, so the
     * count of visible files must match the numbered PNGs.
     */
    public static AnimationDrawable buildFrameAnimation(String cacheKey, String fileNamePrefix) {
        AnimationDrawable animation = new AnimationDrawable();
        ComicFileCache fileCache = ComicFileCache.getInstance();
        String cacheDir = fileCache.getCacheDir();
        File cacheFolders[] = new File(cacheDir).listFiles();
        // 这里的name是网络端图片名字去掉后缀
        String name = cacheKey.split("/")[cacheKey.split("/").length - 1].split("\\.")[0] ;
        for (int i = 0; i < cacheFolders.length; i++) {
            File folder = cacheFolders[i];
            if (folder.getName().equals(name)) {

                File[] inFolders = new File(folder.getAbsolutePath()).listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return !pathname.isHidden();
                    }
                });
                if (inFolders != null) {
                    for (int j = 0; j < inFolders.length; j++) {
                        animation.addFrame(
                                ComicFileCache.loadBitmap(
                                        cacheDir + "/" + name + "/" + fileNamePrefix + (j + 1) + ".png"),
                                42);
                    }
                }
            }
        }
        // Makes the animation loop. If no folder matches, the returned animation has no frames.
        animation.setOneShot(false);
        return animation;
    }
}
