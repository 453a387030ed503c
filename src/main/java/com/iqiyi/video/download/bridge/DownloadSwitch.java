package com.iqiyi.video.download.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The download center's switch to the app's download screens: the video download controller tells
 * through it what changed (a task's status, the list, the network, storage) and what to ask the
 * user (dialogs, tips); a screen that shows downloads sets its Ui here and hears them, none set
 * none hears. It also keeps what the screens read without asking the downloader process: whether a
 * download is running, whether the auto download added episodes, and the local cache of the tasks
 * (keyed "albumId~tvId", as the controller removes them).
 */
public class DownloadSwitch {

    /** What a download screen hears; each call is optional. */
    public interface Ui {
        default void onStatusChanged(DownloadObject obj, int switchId) {
        }

        default void onListUpdated(List<DownloadObject> list) {
        }

        default void onRefreshList() {
        }

        default void onSdCardFull() {
        }

        default void onPauseAll() {
        }

        default void onPrepared() {
        }

        default void onDeleted(int type, List<DownloadObject> list) {
        }

        default void onNetworkChanged(String network) {
        }

        default void onMobileNetworkTip() {
        }

        default void onVipAccelerateReset(long time) {
        }

        default void onOfflineDialog(int downloadedCount) {
        }

        default void onContinueDialog(boolean directFlow) {
        }

        default void onFilesChanged(List<DownloadFileObjForCube> files, int status) {
        }
    }

    public static final String NETWORK_OFF = "off";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_WIFI = "wifi";

    private static volatile Ui sUi;
    private static volatile boolean sDownloading;
    private static volatile boolean sAutoDownloaded;
    private static final Map<String, DownloadObject> sLocalCache = new LinkedHashMap<String, DownloadObject>();

    public static void setUi(Ui ui) {
        sUi = ui;
    }

    public static void notifyStatusChanged(DownloadObject obj, int switchId) {
        Ui ui = sUi;
        if (ui != null) {
            ui.onStatusChanged(obj, switchId);
        }
    }

    public static void notifyListUpdated(List<DownloadObject> list) {
        Ui ui = sUi;
        if (ui != null) {
            ui.onListUpdated(list);
        }
    }

    public static void refreshDownloadList() {
        Ui ui = sUi;
        if (ui != null) {
            ui.onRefreshList();
        }
    }

    public static void notifySdCardFull() {
        Ui ui = sUi;
        if (ui != null) {
            ui.onSdCardFull();
        }
    }

    public static void notifyPauseAll() {
        Ui ui = sUi;
        if (ui != null) {
            ui.onPauseAll();
        }
    }

    public static void notifyPrepared() {
        Ui ui = sUi;
        if (ui != null) {
            ui.onPrepared();
        }
    }

    public static void dismissDeletingDialog(int type, List<DownloadObject> list) {
        Ui ui = sUi;
        if (ui != null) {
            ui.onDeleted(type, list);
        }
    }

    public static void notifyNoNetwork() {
        networkChanged(NETWORK_OFF);
    }

    public static void notifyNetworkNotWifi() {
        networkChanged(NETWORK_MOBILE);
    }

    public static void notifyNetworkWifi() {
        networkChanged(NETWORK_WIFI);
    }

    private static void networkChanged(String network) {
        Ui ui = sUi;
        if (ui != null) {
            ui.onNetworkChanged(network);
        }
    }

    public static void showMobileNetworkTip() {
        Ui ui = sUi;
        if (ui != null) {
            ui.onMobileNetworkTip();
        }
    }

    public static void resetVipAccelerate(long time) {
        Ui ui = sUi;
        if (ui != null) {
            ui.onVipAccelerateReset(time);
        }
    }

    public static void showOfflineDialog(int downloadedCount) {
        Ui ui = sUi;
        if (ui != null) {
            ui.onOfflineDialog(downloadedCount);
        }
    }

    public static void showContinueDialog() {
        Ui ui = sUi;
        if (ui != null) {
            ui.onContinueDialog(false);
        }
    }

    public static void showDirectFlowContinueDialog() {
        Ui ui = sUi;
        if (ui != null) {
            ui.onContinueDialog(true);
        }
    }

    /** The file downloads (the download center's files beside its videos) changed to status. */
    public static void notifyChange(List<DownloadFileObjForCube> files, int status) {
        Ui ui = sUi;
        if (ui != null) {
            ui.onFilesChanged(files, status);
        }
    }

    public static void setDownloading(boolean downloading) {
        sDownloading = downloading;
    }

    public static boolean isDownloading() {
        return sDownloading;
    }

    public static void setAutoDownloaded(boolean autoDownloaded) {
        sAutoDownloaded = autoDownloaded;
    }

    public static boolean isAutoDownloaded() {
        return sAutoDownloaded;
    }

    public static String cacheKey(DownloadObject obj) {
        return obj.albumId + "~" + obj.tvId;
    }

    /** Puts the tasks in the local cache (replacing their older entries). */
    public static void updateLocalCache(List<DownloadObject> list) {
        if (list == null) {
            return;
        }
        synchronized (sLocalCache) {
            for (DownloadObject obj : list) {
                if (obj != null) {
                    sLocalCache.put(cacheKey(obj), obj);
                }
            }
        }
    }

    public static void removeLocalCache(List<String> keys) {
        if (keys == null) {
            return;
        }
        synchronized (sLocalCache) {
            for (String key : keys) {
                sLocalCache.remove(key);
            }
        }
    }

    public static DownloadObject getLocalCache(String key) {
        synchronized (sLocalCache) {
            return sLocalCache.get(key);
        }
    }

    public static List<DownloadObject> getLocalCacheList() {
        synchronized (sLocalCache) {
            return Collections.unmodifiableList(new ArrayList<DownloadObject>(sLocalCache.values()));
        }
    }
}
