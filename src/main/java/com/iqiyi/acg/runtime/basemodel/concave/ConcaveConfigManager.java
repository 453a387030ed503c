/*
 * Parses a pushed JSON config object in handleJson, which runs parseQyId, parseFresco and
 * parseVersion in that order. Each step returns quietly when its key is missing, so one absent
 * field does not stop the later steps. Fresco entries are swapped into frescoConfigs under that
 * list's lock, and findConfig reads configs under its own lock. The device flag lives in memory
 * and is mirrored in SettingsStore under "key_ptdevice", so isPtDevice can fall back to the stored
 * value.
 */
package com.iqiyi.acg.runtime.basemodel.concave;

import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.init.JsonHandler;
import com.iqiyi.acg.runtime.basemodel.ConcaveConfigBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.tracking.AppState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于管理凹版接口下发的各种配置
 */
public class ConcaveConfigManager extends JsonHandler {
    private final List<ConcaveConfigBean.ConcaveInfo> configs = new ArrayList<>();
    private final List<FrescoConfig> frescoConfigs = new ArrayList<>();
    /**
     * -1 means "not set in this instance"; isPtDevice then falls back to the persisted value.
     */
    private int ptDevice = -1;
    private String qyId;

    /**
     * A missing key or an empty string leaves qyId unchanged; otherwise every '%' is stripped,
     * e.g. "ab%c%" becomes "abc".
     */
    private void parseQyId(JSONObject json) {
        String s = null;
        try {
            s = json.getString("qyId");
        } catch (JSONException ignored) {
        }

        if (TextUtils.isEmpty(s)) {
            return;
        }

        qyId = s.replace("%", "");
    }

    private void parseFresco(JSONObject json) {
        JSONArray frescoArr = null;
        try {
            frescoArr = json.getJSONArray("fresco");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing or empty "fresco" array keeps the previous frescoConfigs unchanged.
        if (frescoArr == null || frescoArr.length() < 1) {
            return;
        }
        final int count = frescoArr.length();
        List<FrescoConfig> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            FrescoConfig config = new FrescoConfig();
            try {
                JSONObject obj = frescoArr.getJSONObject(i);
                // An entry counts only when all five keys are present; entries missing any of them
                // are skipped silently.
                if (obj.has("version") && obj.has("lowMemoryThreshold") &&
                        obj.has("blacklist") && obj.has("bitmapCacheParam") && obj.has("encodedBitmapCacheParam")) {
                    // These reads act as type checks: a wrong type throws JSONException, which
                    // ends the whole parse and keeps the old list. parseCacheParams catches its
                    // own errors and returns null, so bad cache fields inside a valid object do
                    // not abort the parse.
                    parseStringList(obj.getJSONArray("version"));
                    obj.getInt("lowMemoryThreshold");
                    parseStringList(obj.getJSONArray("blacklist"));
                    parseCacheParams(obj.getJSONObject("bitmapCacheParam"));
                    parseCacheParams(obj.getJSONObject("encodedBitmapCacheParam"));
                    // bitmapMaxHeightFactor is optional, but a present non-numeric value still
                    // aborts through the catch.
                    if(obj.has("bitmapMaxHeightFactor")) {
                        obj.getDouble("bitmapMaxHeightFactor");
                    }
                    list.add(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        // If no entry qualified, the previous list is kept rather than cleared.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Clear and addAll happen under one lock, so readers synchronizing on frescoConfigs see
        // either the old list or the new one.
        synchronized (frescoConfigs) {
            frescoConfigs.clear();
            frescoConfigs.addAll(list);
        }
    }

    private void parseVersion(JSONObject json) {
        JSONArray versionArr = null;
        try {
            versionArr = json.getJSONArray("version");
        } catch (JSONException e) {
        }

        // Missing or empty "version" returns before anything is read.
        if (versionArr == null || versionArr.length() < 1) {
            return;
        }
        String[] versionList = new String[versionArr.length()];
        try {
            for (int i = 0; i < versionList.length; i++) {
                versionList[i] = versionArr.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Needs all five long keys; a missing or non-numeric one yields null instead of throwing.
     */
    private CacheParams parseCacheParams(JSONObject json) {
        if(json == null) {
            return null;
        }
        try {
            return new CacheParams(
                    json.getLong("maxCacheSize"),
                    json.getLong("maxCacheEntries"),
                    json.getLong("maxEvicitionQueueSize"),
                    json.getLong("maxEvicitionQueueEntries"),
                    json.getLong("maxCacheEntrySize")
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isPtDevice() {
        int device = ptDevice;
        // The in-memory value wins; only -1 falls back to storage, and only a value of exactly 1
        // gives true.
        if(device == -1) {
            device = SettingsStore.getInstance(AppState.appContext).getInt("key_ptdevice", -1);
        }
        return device == 1;
    }

    public void setPtDevice(int ptDevice) {
        this.ptDevice = ptDevice;
        // Persisting as well as caching keeps the flag after the process restarts.
        SettingsStore.getInstance(AppState.appContext).putInt("key_ptdevice",
                ptDevice);
    }

    /**
     * Returns the first entry whose mobileModel matches ignoring case, or null on an empty list or
     * no match. mobileModel must be non-null once a non-null entry is compared.
     */
    public final ConcaveConfigBean.ConcaveInfo findConfig(String mobileModel) {
        if(CollectionUtils.isEmpty(configs)) {
            return null;
        }
        synchronized (configs) {
            for(ConcaveConfigBean.ConcaveInfo config : configs) {
                if(config != null) {
                    if(mobileModel.equalsIgnoreCase(config.mobileModel)) {
                        return config;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void handleJson(JSONObject json) {
        // A null object is ignored.
        if(json == null) {
            return;
        }

        parseQyId(json);
        parseFresco(json);
        parseVersion(json);
    }

    /**
     * Null or empty input gives a new empty list; elements that throw are skipped, so the result
     * can be shorter than the array.
     */
    private List<String> parseStringList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return new ArrayList<>();
        }
        final int len = jsonArray.length();
        List<String> strList = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            try {
                strList.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strList;
    }

    public static class CacheParams {
        public CacheParams(long maxCacheSize, long maxCacheEntries, long maxEvicitionQueueSize, long maxEvicitionQueueEntries, long maxCacheEntrySize) {
        }
    }

    public static class FrescoConfig {
    }
}
