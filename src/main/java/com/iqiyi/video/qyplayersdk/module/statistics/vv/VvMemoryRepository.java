/*
 * Keeps VV bookkeeping in static collections, so every instance and caller in the process sees the
 * same data. A set records VV ids already seen, and one map holds a value map per vv2Id. Two more
 * maps link a tvId to a lazy-cat VV id and to a vv2Id. Each save, contains, get and remove method
 * touches exactly one collection, and nothing links the collections, so callers must keep them
 * consistent.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class VvMemoryRepository {
    /**
     * Wrapped in synchronizedSet, so each single add, remove or contains call is synchronized
     * across threads.
     */
    private static Set<String> vvIdSet = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Keyed by vv2Id. Each value maps an integer statistic key to a string, the same shape that
     * VvParamUtils reads.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> vvDataMap = new ConcurrentHashMap();
    /**
     * Maps a tvId to a lazy-cat VV id. saveLazyCatVvId writes it; getLazyCatVvIdByTvId and
     * containsLazyCatTvId read it.
     */
    private static ConcurrentHashMap<String, String> tvIdToVvId = new ConcurrentHashMap();
    /**
     * Maps a tvId to a vv2Id; only saveVv2Id writes it.
     */
    private static ConcurrentHashMap<String, String> tvIdToVv2Id = new ConcurrentHashMap();

    static {
        new ConcurrentHashMap<>();
    }

    public VvMemoryRepository() {

    }

    public static boolean addVvId(String id) {
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; add vvId=", id, ", set=", vvIdSet);
        // Returns false when the id is already present, so callers can detect a duplicate in one
        // step.
        return vvIdSet.add(id);
    }

    public static void saveLazyCatVvId(String tvId, String vv2Id) {
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; saveLazyCatVvId vvId=", vv2Id, ", tvId=", tvId);
        // ConcurrentHashMap rejects null keys and values, so a null tvId or id throws
        // NullPointerException here and in the other put methods.
        tvIdToVvId.put(tvId, vv2Id);
    }

    public static boolean containsLazyCatVvId(String vv2Id) {
        // Checks the per-video data map, not the tvId map, so it answers whether data was saved
        // under this id.
        boolean isContain = vvDataMap.containsKey(vv2Id);
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; containsLazyCatVVId vvId=", vv2Id, ", isContains=", isContain);
        return isContain;
    }

    public static boolean containsVvId(String id) {
        boolean isContain = vvIdSet.contains(id);
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; check contain vvId=", id, ", isContains=", isContain);
        return isContain;
    }

    public static ConcurrentHashMap<Integer, String> getLazyCatVideoVV(String vv2Id) {
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; getLazyCatVideoVV vvId=", vv2Id);
        // Returns the stored map itself, or null if nothing is saved under this id.
        return vvDataMap.get(vv2Id);
    }

    public static String getVv2IdByTvId(String tvId) {
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; getLazyCatVvId tvId=", tvId);
        return tvIdToVv2Id.get(tvId);
    }

    public static String getLazyCatVvIdByTvId(String tvId) {
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; getLazyCatVvId tvId=", tvId);
        return tvIdToVvId.get(tvId);
    }

    public static void removeLazyCatVideoVV(String vv2Id) {
        // Removing an absent key does nothing anyway, so this check only skips a no-op. The check
        // and the remove are two separate calls, not one atomic step.
        if (vvDataMap.containsKey(vv2Id)) {
            vvDataMap.remove(vv2Id);
        }

    }

    public static void removeVv2Id(String tvId) {
        if (tvIdToVv2Id.containsKey(tvId)) {
            tvIdToVv2Id.remove(tvId);
        }

    }

    public static void removeLazyCatVvId(String tvId) {
        if (tvIdToVvId.containsKey(tvId)) {
            tvIdToVvId.remove(tvId);
        }

    }

    public static boolean removeVvId(String convertedVvId) {
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; remove vvId=", convertedVvId, ", set=", vvIdSet);
        // Returns true only if the id was present.
        return vvIdSet.remove(convertedVvId);
    }

    public static void saveLazyCatVideoVV(String vv2Id, ConcurrentHashMap<Integer, String> lazyCatVideoVV) {
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; saveLazyCatVideoVV vvId=", vv2Id);
        // Replaces any map already saved under the same id.
        vvDataMap.put(vv2Id, lazyCatVideoVV);
    }

    public static boolean containsLazyCatTvId(String tvId) {
        boolean isContain = tvIdToVvId.containsKey(tvId);
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; containsLazyCatTvId tvId=", tvId, ", isContains=", isContain);
        return isContain;
    }

    public static void saveVv2Id(String tvId, String vv2Id) {
        DebugLog.i("PLAY_SDK_VV", "VVMemoryRepository", "; saveLazyCatVvId vv2Id=", vv2Id, ", tvId=", tvId);
        tvIdToVv2Id.put(tvId, vv2Id);
    }
}
