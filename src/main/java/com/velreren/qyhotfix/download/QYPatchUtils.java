/*
 * Static helpers for URL-encoding a value, turning the active connection into a numeric
 * network-type code string, reading the app's version name, and extracting one zip entry to disk.
 * getNetworkType2 depends on getActiveNetworkInfo2, which yields null when there is no available
 * connection, and then returns an empty string. extractEntry uses isInsideDirectory to check that
 * the entry's resolved path stays under the output directory before it writes anything.
 */
package com.velreren.qyhotfix.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class QYPatchUtils {
    /**
     * url encode, or "" for an empty source
     */
    public static String urlEncode(String source) {
        // Null and "" both return "", which keeps URLEncoder from throwing on null.
        if(TextUtils.isEmpty(source)) {
            return "";
        }
        // The one-argument form encodes with the platform default charset.
        return URLEncoder.encode(source);
    }

    /**
     * Returns "" for a null context, no available network, or any connection that is neither Wi-Fi
     * nor mobile. It returns "1" for Wi-Fi and a cellular code from the switch for mobile.
     */
    public static String getNetworkType2(Context context) {
        String netType = "";
        if(context == null) {
            return netType;
        }

        NetworkInfo activeNetInfo = getActiveNetworkInfo2(context);
        if (activeNetInfo != null) {
            if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "1";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = mTelephonyManager.getNetworkType();
                // Each radio technology maps to a fixed string: LTE gives "14", GPRS "2", and
                // unlisted types fall to the default "-1".
                switch (networkType) {

                    /*
                     * no network service
                     */
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        netType = "-1";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "14";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        netType = "2";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        netType = "3";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netType = "4";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        netType = "5";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        netType = "6";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        netType = "7";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        netType = "8";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        netType = "9";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        netType = "10";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = "11";
                        break;
                    case 15:
                        netType = "12";
                        break;
                    default:
                        netType = "-1";
                        break;
                }
            }
        }

        return netType;
    }

    /**
     * Returns "" when the context is null or the lookup throws; otherwise it returns versionName
     * as the package manager reports it.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the active network only if it reports isAvailable(). Any exception, including one
     * from a null ConnectivityManager, is swallowed and gives null.
     */
    public static NetworkInfo getActiveNetworkInfo2(Context ctx) {
        if (null != ctx) {
            try {
                ConnectivityManager cm = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netinfo = cm.getActiveNetworkInfo();
                if (null != netinfo && netinfo.isAvailable()) {
                    return netinfo;
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Copies ze to outputPath plus the entry's name and creates parent directories. It returns
     * true only after a full copy and flush. It returns false for a null entry, a path that
     * escapes outputPath, or any exception.
     */
    public static boolean extractEntry(ZipFile zipFile, ZipEntry ze, String outputPath) {
        if (ze == null) {
            return false;
        }

        BufferedOutputStream outputStream = null;
        FileOutputStream fos = null;
        BufferedInputStream inputStream = null;
        String zipName = ze.getName();

        try {
            inputStream = new BufferedInputStream(zipFile.getInputStream(ze));
            File dest = new File(outputPath, zipName);
            // Entry names can hold "../" segments. For example, outputPath /data/p with name
            // "../x" resolves to /data/x, which lacks the "/data/p/" prefix, so nothing is
            // written.
            if (!isInsideDirectory(outputPath, dest)) {
                return false;
            }
            // Creates missing parent directories for entries stored in subfolders.
            SharePatchFileUtil.ensureFileDirectory(dest);
            fos = new FileOutputStream(dest);
            outputStream = new BufferedOutputStream(fos, 1024);
            byte[] buffer = new byte[1024];
            int readedBytes = 0;

            // read returns -1 at the end of the entry, and only the bytes actually read are
            // written.
            while ((readedBytes = inputStream.read(buffer, 0, 1024)) != -1) {
                outputStream.write(buffer, 0, readedBytes);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first so its pending bytes reach fos. Each close
            // failure is only printed, so the remaining closes still run.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Both paths are canonicalized, so ".", ".." and symlinks are resolved before comparing. The
     * trailing separator keeps a sibling such as /data/p2 from matching base /data/p.
     */
    private static boolean isInsideDirectory(String basePath, File file) throws IOException {
        String base = new File(basePath == null ? "" : basePath).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
