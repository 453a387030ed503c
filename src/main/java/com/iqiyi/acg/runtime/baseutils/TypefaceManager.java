/*
 * Supplies regular and medium typefaces, preferring font files downloaded into the font directory
 * and falling back to fonts bundled as assets. ensureFontsDownloaded starts a download of a zip
 * archive only when either font file is absent. When the download completes, the archive is
 * unpacked into the font directory and then deleted. Until a downloaded file loads, the getters
 * retry it on each call, so once extraction finishes they switch from the asset font to the
 * downloaded one. Each loaded typeface is cached in the shared singleton.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;
import com.iqiyi.video.download.filedownload.manager.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class TypefaceManager {
    private static final String TAG = "t";
    private static TypefaceManager instance;
    private Typeface regularTypeface;
    /**
     * Asset-based typeface returned whenever the downloaded regular font is missing or fails to
     * load. It is kept separate so the downloaded font can still replace it later.
     */
    private Typeface regularFallbackTypeface;
    private Typeface mediumTypeface;
    private Typeface mediumFallbackTypeface;
    private TypefaceManager() {
    }
    private void downloadFonts() {
        // the archive's path under the app's server setting (this machine's stand-in server), not
        // under the static host the code names
        String typefaceUrl = ApiConfig.getDefault() + "ext/common/9da73e8f0b0a4b98af62cb6ebf715add.zip";
        final String fontDir = getFontDir();
        // Keeps only the archive's file name after the fixed path prefix, so the zip is saved in
        // the font directory under that name.
        String filename = typefaceUrl.substring((ApiConfig.getDefault() + "ext/common/").length());
        final String zipPath = fontDir + filename;

        if (TextUtils.isEmpty(zipPath)) {
            return;
        }
        FileDownloadObject fileObject = new FileDownloadObject.Builder().url(typefaceUrl)
                .filename(filename).filepath(zipPath).bizType(6)
                .isForceDownload(true).build();

        FileDownloader.download(AppState.context, fileObject, new FileDownloadListener() {
            @Override
            public void onStart(FileDownloadObject downloadObject) {
            }

            @Override
            public void onDownloading(FileDownloadObject downloadObject) {
            }

            @Override
            public void onComplete(FileDownloadObject downloadObject) {
                // Extraction runs first and the archive is deleted afterwards whether or not
                // extraction succeeded, because unzipTypefaces reports failures only by logging.
                unzipTypefaces(zipPath, fontDir);
                new File(zipPath).delete();
            }

            // Errors and aborts are ignored, so a failed download is retried only the next time
            // ensureFontsDownloaded is called.
            @Override
            public void onError(FileDownloadObject downloadObject) {

            }

            @Override
            public void onAbort(FileDownloadObject downloadObject) {

            }
        });
    }

    private boolean areFontsPresent() {
        String fontDir = getFontDir();
        File regular = new File(fontDir + "pingfang_regular.ttf");
        File medium = new File(fontDir + "pingfang_medium.ttf");
        // Both files must exist. If only one does, a new download is started and both getters stay
        // on the asset fallback.
        return regular.exists() && medium.exists();
    }


    public static TypefaceManager getInstance() {
        if (instance == null) {
            instance = new TypefaceManager();
        }
        return instance;
    }

    public Typeface getRegularTypeface() {
        // Loads from the file only while nothing is cached and both files exist. If createFromFile
        // fails, the error is logged and the asset fallback is used for this call.
        if (regularTypeface == null && areFontsPresent()) {
            try {
                regularTypeface = Typeface.createFromFile(getFontDir() + "pingfang_regular.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (regularTypeface != null) {
            return regularTypeface;
        }
        if (regularFallbackTypeface == null) {
            regularFallbackTypeface = loadAssetTypeface("pingfang_regular.ttf");
        }
        return regularFallbackTypeface;
    }

    public void ensureFontsDownloaded() {
        if (!areFontsPresent()) {
            downloadFonts();
        }
    }

    public Typeface getMediumTypeface() {
        if (mediumTypeface == null && areFontsPresent()) {
            try {
                mediumTypeface = Typeface.createFromFile(getFontDir() + "pingfang_medium.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mediumTypeface != null) {
            return mediumTypeface;
        }
        if (mediumFallbackTypeface == null) {
            mediumFallbackTypeface = loadAssetTypeface("pingfang_medium.ttf");
        }
        return mediumFallbackTypeface;
    }

    private Typeface loadAssetTypeface(String path) {
        Typeface t = null;
        try {
            t = Typeface.createFromAsset(AppState.context.getAssets(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    private void unzipTypefaces(String archivePath, String targetDirectory) {
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(archivePath))) {

            File baseDir = new File(targetDirectory + File.separator);
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {

                String name = entry.getName();

                if (entry.isDirectory()) {

                    // Directory entry names end with '/', which is removed before the folder path
                    // is built.
                    name = name.substring(0, name.length() - 1);
                    File folder = new File(targetDirectory + File.separator + name);
                    // Entries whose canonical path lands outside the target directory, such as one
                    // named "../x", are skipped instead of created.
                    if (!isInsideDirectory(baseDir, folder)) {
                        continue;
                    }
                    folder.mkdirs();

                } else {
                    final String targetFilePath = targetDirectory + File.separator + name;
                    if (!isInsideDirectory(baseDir, new File(targetFilePath))) {
                        continue;
                    }
                    // Writes to a ".tmp" sibling and renames it only after the whole entry has
                    // been copied, so areFontsPresent never sees a partly written font file. On a
                    // write error the temp file is deleted and the entry is skipped.
                    File targetFile = new File(targetFilePath + ".tmp");
                    if (!targetFile.getParentFile().exists()) targetFile.getParentFile().mkdirs();

                    try (FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, length);
                            fileOutputStream.flush();
                        }
                    } catch (IOException e) {
                        Logger2.error(TAG, "Exception occurred in unzipping typeface, the exception is: ");
                        e.printStackTrace();
                        targetFile.delete();
                        continue;
                    }
                    targetFile.renameTo(new File(targetFilePath));
                }
            }
        } catch (IOException e) {
            Logger2.error(TAG, "Exception occurred in unzipping typeface, the exception is: ");
            e.printStackTrace();
        }

    }

    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // Adding the separator stops a sibling such as "/data/fonts2" from matching the base
        // "/data/fonts"; the base itself also counts as inside.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String path = file.getCanonicalPath();
        return path.equals(basePath) || path.startsWith(prefix);
    }

    private String getFontDir() {
        return "";
    }
}
