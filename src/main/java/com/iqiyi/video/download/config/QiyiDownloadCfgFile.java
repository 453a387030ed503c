/*
 * Writes a download's fields as a properties file named after its key in its download dir, and
 * reads them back to rebuild the download from storage alone. create and update write the whole
 * file; isValidate, parse and getValue each load the file again on every call. Read and write
 * failures go to ErrorReporter and come back as null or false rather than as exceptions.
 */
package com.iqiyi.video.download.config;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * A download's config file: "<key>.qiyicfg" in its download dir, the download's fields as
 * properties, enough to take the download up again from the storage alone.
 */
public class QiyiDownloadCfgFile {

    public static final String SUFFIX = ".qiyicfg";

    /** The config file of the download (null while it has no dir or key). */
    public File getFile(DownloadObject bean) {
        // Without both a dir and a key there is no file name, so create returns false and the
        // readers get a null file.
        if (bean == null || TextUtils.isEmpty(bean.downloadFileDir) || TextUtils.isEmpty(bean.DOWNLOAD_KEY)) {
            return null;
        }
        return new File(bean.downloadFileDir, bean.DOWNLOAD_KEY + SUFFIX);
    }

    public boolean create(DownloadObject bean) {
        File file = getFile(bean);
        if (file == null) {
            return false;
        }
        File dir = file.getParentFile();
        // Missing parent dirs are created first; if mkdirs fails, nothing is written and create
        // returns false.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return write(file, toProperties(bean));
    }

    public boolean update(DownloadObject bean) {
        // An update rewrites the whole file, the same way create does.
        return create(bean);
    }

    /** A config file that can be read and names the download (its album and episode). */
    public boolean isValidate(File file) {
        Properties properties = read(file);
        return properties != null && !TextUtils.isEmpty(properties.getProperty("albumId"))
                && !TextUtils.isEmpty(properties.getProperty("tvId"));
    }

    /** Fills the download from the file; false when it can't be read. */
    public boolean parse(File file, DownloadObject bean) {
        Properties p = read(file);
        if (p == null) {
            return false;
        }
        // Album and episode ids go through setDownloadKey rather than straight into the fields; a
        // missing key gives "".
        bean.setDownloadKey(p.getProperty("albumId", ""), p.getProperty("tvId", ""));
        bean.vid = p.getProperty("vid", "");
        bean.text = p.getProperty("text", "");
        bean.fileName = p.getProperty("fileName", "");
        // The dir comes from where the file lies now, not from anything stored in it, so a moved
        // file points the download at its new dir.
        bean.downloadFileDir = file.getParent();
        // Missing or malformed numbers become 0. For example, "progress=abc" gives 0.0, and a
        // missing "status" sets status 0.
        bean.fileSize = toLong(p.getProperty("fileSize"));
        bean.progress = (float) toDouble(p.getProperty("progress"));
        bean.downloadWay = (int) toLong(p.getProperty("downloadWay"));
        bean.res_type = (int) toLong(p.getProperty("res_type"));
        bean.mNeedDel = (int) toLong(p.getProperty("needDel"));
        bean.setStatus((int) toLong(p.getProperty("status")));
        return true;
    }

    public String getValue(File file, String itemName) {
        Properties properties = read(file);
        return properties == null ? null : properties.getProperty(itemName);
    }

    /**
     * Null strings are stored as "" because Properties, a Hashtable, throws on null values.
     */
    private static Properties toProperties(DownloadObject bean) {
        Properties p = new Properties();
        p.setProperty("albumId", nonNull(bean.albumId));
        p.setProperty("tvId", nonNull(bean.tvId));
        p.setProperty("vid", nonNull(bean.vid));
        p.setProperty("text", nonNull(bean.text));
        p.setProperty("fileName", nonNull(bean.fileName));
        p.setProperty("fileSize", String.valueOf(bean.fileSize));
        p.setProperty("progress", String.valueOf(bean.progress));
        p.setProperty("downloadWay", String.valueOf(bean.downloadWay));
        p.setProperty("res_type", String.valueOf(bean.res_type));
        p.setProperty("needDel", String.valueOf(bean.mNeedDel));
        p.setProperty("status", String.valueOf(bean.getStatus()));
        return p;
    }

    private static Properties read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
            return p;
        } catch (IOException | IllegalArgumentException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    private static boolean write(File file, Properties p) {
        // FileOutputStream truncates the old file; store writes the comment line and a timestamp
        // line above the properties.
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, "download");
            return true;
        } catch (IOException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static long toLong(String s) {
        try {
            // Values are trimmed first, so " 12 " reads as 12.
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
