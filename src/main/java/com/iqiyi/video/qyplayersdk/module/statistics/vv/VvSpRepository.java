/*
 * Keeps pause VVs in SharedPreferences as one JSON array of {vvId, vvInfo} objects, under key
 * qy_media_player_pause_vv in the qy_media_player_sp file. Every change reads the whole array into
 * a map, edits the map and writes the whole array back. savePauseVv, removePauseVv and
 * removePauseVvs are synchronized on the class, so their read-modify-write cycles do not drop each
 * other's entries. uploadSavedVvs sends the stored entries that VvMemoryRepository does not hold
 * through VvUploader, then removes the ids it sent.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerSettings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 用来操作 VV SP 的仓库类
 */
public class VvSpRepository {
    /**
     * 从 SP 中读取 暂停时需要上报的vvs, 因为是从文件中读取，所以不能在主线程执行。
     *
     * @return 上报 Vv 需要的数据
     */
    private static Map<String, String> loadPauseVvs() {
        // Every call returns a fresh map, which is empty but never null when the key is missing,
        // empty or not a JSON array.
        Map<String, String> pauseVVsMap = new HashMap<>();
        String pauseVVsJson = SharedPreferencesFactory.get(PlayerSettings.appContext, "qy_media_player_pause_vv",
                "", "qy_media_player_sp");
        if (TextUtils.isEmpty(pauseVVsJson)) {
            DebugLog.i("PLAY_SDK_VV", "VVSPRepository", "; pauseVVsMap is empty in SP.");
            return pauseVVsMap;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(pauseVVsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            DebugLog.i("PLAY_SDK_VV", "VVSPRepository", "; parse pauseVVsJson occur exception. pauseVVsJson = ", pauseVVsJson);
            return pauseVVsMap;
        }
        List<String> debugVvIds = new ArrayList<>();
        // Elements that are not objects are skipped, missing fields become empty strings, and a
        // repeated vvId keeps its last vvInfo.
        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                String vVid = jsonObject.optString("vvId");
                String vvInfo = jsonObject.optString("vvInfo");
                pauseVVsMap.put(vVid, vvInfo);
                debugVvIds.add(vVid);
            }
        }
        DebugLog.i("PLAY_SDK_VV", "VVSPRepository", "; sp has pause VV=", debugVvIds);
        return pauseVVsMap;
    }

    /**
     * 读取 SP 中上次未上报的 VVs 并上报，此方法可直接在 IO 线程调用。
     */
    @WorkerThread
    public static void uploadSavedVvs() {
        Map<String, String> pauseVvMap = VvSpRepository.loadPauseVvs();
        if (pauseVvMap.isEmpty()) {
            DebugLog.i("PLAY_SDK_VV", "VVSPRepository", "; doesn't need upload, because retrieve empty from sp.");
            return;
        }

        final Context context = PlayerSettings.appContext;
        final List<String> shouldRemoveVvIds = new ArrayList<>();
        for (Map.Entry<String, String> entry : pauseVvMap.entrySet()) {
            String vvId = entry.getKey();
            String vvString = entry.getValue();
            // Ids present in VvMemoryRepository are skipped and stay in SP.
            if (!VvMemoryRepository.containsVvId(vvId)) {
                boolean isVv2 = vvId.startsWith("v2");
                // Ids starting with v2 go out as a pingback; other ids take the vv1 HTTP path,
                // where VvUploader itself writes a failed record to its file cache.
                if (isVv2) {
                    VvUploader.getInstance(context).postVv2Request(context, vvString);
                } else {
                    DebugLog.d("PLAY_SDK_VV", "begin to post saved vv request, vvString=", vvString);
                    VvUploader.getInstance(context).uploadVv(context, vvString);
                }
                // The id is marked for removal as soon as the send is handed off, without waiting
                // for its result.
                shouldRemoveVvIds.add(vvId);
            }
        }
        // Removal reloads SP under the class lock, so entries that savePauseVv stored after the
        // load above are kept.
        VvSpRepository.removePauseVvs(shouldRemoveVvIds);
    }

    /**
     * 保存 暂停vv 到 SP 中, 此方法不能在主线程调用
     *
     * @param pauseVvId     vvId
     * @param pauseVvString vvString
     */
    @WorkerThread
    public static synchronized boolean savePauseVv(String pauseVvId, String pauseVvString) {
        // Returns false without touching SP when the id or the string is empty.
        if (TextUtils.isEmpty(pauseVvId) || TextUtils.isEmpty(pauseVvString)) {
            DebugLog.w("PLAY_SDK_VV", "VVSPRepository", "; " +
                    "doesn't save pause vv to sp, because vvId or vvInfo is empty.");
            return false;
        }
        Map<String, String> pauseVVsMap = VvSpRepository.loadPauseVvs();
        if (DebugLog.isDebug()) {
            String saveAction = pauseVVsMap.containsKey(pauseVvId) ? "just update vvInfo." : "add vvId and vvInfo.";
            DebugLog.i("PLAY_SDK_VV", "VVSPRepository", "; save PauseVV to SP, ", saveAction);
        }
        // Saving an id that is already present replaces its vvInfo, so each id holds only its
        // latest string.
        pauseVVsMap.put(pauseVvId, pauseVvString);
        VvSpRepository.savePauseVvs(pauseVVsMap);
        return true;
    }

    /**
     * 删除暂停vv信息
     *
     * @param vvIds 需要删除的 vvId 列表
     */
    private static synchronized void removePauseVvs(List<String> vvIds) {
        if (vvIds == null || vvIds.isEmpty()) {
            return;
        }
        Map<String, String> pauseVVsMap = VvSpRepository.loadPauseVvs();
        // With nothing stored, there is nothing to remove or write back.
        if (pauseVVsMap.isEmpty()) {
            return;
        }
        for (int i = 0, size = vvIds.size(); i < size; i++) {
            pauseVVsMap.remove(vvIds.get(i));
        }
        boolean success = VvSpRepository.savePauseVvs(pauseVVsMap);
        DebugLog.i("PLAY_SDK_VV", "VVSPRepository", "; delete PauseVVs, vvIds=", vvIds,
                ", success=", success);
    }

    /**
     * 删除暂停vv信息
     *
     * @param vvId 需要删除的 vvId
     */
    @WorkerThread
    public static synchronized void removePauseVv(String vvId) {
        if (TextUtils.isEmpty(vvId)) {
            return;
        }
        Map<String, String> pauseVVsMap = VvSpRepository.loadPauseVvs();
        if (pauseVVsMap.isEmpty()) {
            return;
        }
        pauseVVsMap.remove(vvId);
        boolean success = VvSpRepository.savePauseVvs(pauseVVsMap);
        DebugLog.i("PLAY_SDK_VV", "VVSPRepository", "; delete PauseVV=", vvId, ", success=", success);
    }

    /**
     * 保存 暂停vv 信息到 SP 中
     *
     * @param pauseVvsMap 需要被存储到 SP 中的 暂停vv 信息
     */
    private static boolean savePauseVvs(Map<String, String> pauseVvsMap) {
        // Replaces the stored array as a whole; an empty map writes [], which loadPauseVvs reads
        // back as an empty map. Any non-null map returns true.
        if (pauseVvsMap == null) {
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, String> entry : pauseVvsMap.entrySet()) {
            JSONObject jsonObject = VvSpRepository.buildPauseVvJson(entry.getKey(), entry.getValue());
            jsonArray.put(jsonObject);
        }
        SharedPreferencesFactory.set(PlayerSettings.appContext, "qy_media_player_pause_vv",
                jsonArray.toString(), "qy_media_player_sp", true);
        return true;
    }

    private static JSONObject buildPauseVvJson(String vvId, String vvString) {
        // These field names must match the ones loadPauseVvs reads.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vvId", vvId);
            jsonObject.put("vvInfo", vvString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
