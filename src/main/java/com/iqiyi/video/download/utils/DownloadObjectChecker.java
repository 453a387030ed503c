package com.iqiyi.video.download.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * File checks of the download center's records.
 */
public class DownloadObjectChecker {

    /**
     * Appends the text as one line to the file (created when missing); false when the file can't
     * be written.
     */
    public static boolean writeToFile(String text, File file) {
        if (text == null || file == null) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
            writer.write('\n');
            return true;
        } catch (IOException | SecurityException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /** A download address as it is requested: trimmed, spaces escaped. */
    public static String formatUrl(String url) {
        return DownloadCubeHelper.formatUrl(url);
    }

    /** A record can be kept when it has both ids and a directory to download into. */
    public static boolean isValid(DownloadObject object) {
        return object != null && !TextUtils.isEmpty(object.albumId) && !TextUtils.isEmpty(object.tvId)
                && !TextUtils.isEmpty(object.downloadFileDir) && object.getNeeddel() != 1;
    }

    /** Mends what a record can be mended in: its key from its ids, its file name from its key. */
    public static void repair(DownloadObject object) {
        if (object == null) {
            return;
        }
        if (TextUtils.isEmpty(object.DOWNLOAD_KEY) && !TextUtils.isEmpty(object.albumId)) {
            object.setDownloadKey(object.albumId, object.tvId);
        }
        if (TextUtils.isEmpty(object.fileName) && !TextUtils.isEmpty(object.DOWNLOAD_KEY)) {
            object.fileName = object.DOWNLOAD_KEY + ".mp4";
        }
    }

    /** The Wi-Fi network the device is on ("" when none or unknown). */
    public static String getWifiName(android.content.Context context) {
        try {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext()
                    .getSystemService(android.content.Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ssid.replace("\"", "");
        } catch (SecurityException e) {
            ErrorReporter.report(e);
            return "";
        }
    }
}
