package com.iqiyi.video.download.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The red dots of the download screens: a finished video not yet watched carries one (by its
 * download id), and its album one while any of the album's videos does. Watching the video
 * (markRedDotShown / removeRedDot) or deleting it takes its dot, and the album's with the last.
 */
public class ReddotHelper {

    /** video id -> album id */
    private static final Map<String, String> sVideoDots = new LinkedHashMap<String, String>();

    public static synchronized void addRedDot(DownloadObject obj) {
        if (obj == null || obj.getId() == null) {
            return;
        }
        sVideoDots.put(obj.getId(), obj.albumId == null ? "" : obj.albumId);
    }

    public static synchronized void removeRedDot(String id) {
        if (id != null) {
            sVideoDots.remove(id);
        }
    }

    public static void markRedDotShown(DownloadObject obj) {
        if (obj != null) {
            removeRedDot(obj.getId());
        }
    }

    public static synchronized void removeRedDots(List<DownloadObject> list) {
        if (list == null) {
            return;
        }
        for (DownloadObject obj : list) {
            if (obj != null && obj.getId() != null) {
                sVideoDots.remove(obj.getId());
            }
        }
    }

    public static synchronized List<String> getVideoRedDots() {
        return new ArrayList<String>(sVideoDots.keySet());
    }

    public static synchronized List<String> getAlbumRedDots() {
        Set<String> albums = new LinkedHashSet<String>(sVideoDots.values());
        albums.remove("");
        return new ArrayList<String>(albums);
    }
}
