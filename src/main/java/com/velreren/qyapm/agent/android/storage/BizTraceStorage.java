/*
 * Buffers biz-trace records in a single lazily created MMKV-backed store until they are uploaded.
 * put turns each map into a JSON-backed BizTraceModel under the given key, refusing writes once
 * more than MAX_SAVED_COUNT are stored. checkDeliver flushes when more than MAX_CACHE_COUNT
 * records are held, or when any are held and MIN_INTERVAL_TIME has passed since the last flush.
 * sendTraceList groups the models into length-limited batches for TaskQueue and then clears the
 * store.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BizTraceModel;
import com.velreren.qyapm.agent.android.model.BizTraceModelList;
import com.velreren.qyapm.agent.android.utils.TaskQueue;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

// 只负责存放和读取上报日志的bizTrace
public class BizTraceStorage extends Storage {

    private volatile boolean isStorageEnabled = false;
    private volatile static BizTraceStorage traceStorage;

    public static BizTraceStorage getInstance() {
        if (traceStorage == null) {
            synchronized (BizTraceStorage.class) {
                if (traceStorage == null) {
                    traceStorage = new BizTraceStorage();
                }
            }
        }
        return traceStorage;
    }

    /**
     * Maps the string form of a record's hash to the hash itself, and holds at most 2048 entries.
     */
    private HashMap<String, Integer> allKey = new HashMap<>();

    /**
     * Runs only when the level-3 log switch is on. Equal maps hash alike, so a record seen before
     * is logged as a duplicate instead of being added.
     */
    private void checkDuplication(HashMap<String, Object> data) {
        if (Logger.getLog3Switch()) {
            int value = data.hashCode();
            if (allKey.containsValue(value)) {
                Logger.d4e("Duplicate data， please check !!!!!!!!!!!! " + data.toString());
            } else if (allKey.size() < 2048) {
                allKey.put(String.valueOf(value), value);
            }
        }
    }

    // 已存储的bizModel 的数量大于MAX_CACHE_COUNT 时，进行上报
    private static final long MAX_CACHE_COUNT = 10;
    // 存储的bizModel 不为空时，如果与上次上报间隔超过 MIN_INTERVAL_TIME ,也进行上报
    private static final long MIN_INTERVAL_TIME = 3 * 60 * 1000L;
    // 累计的bizModel 长度超过 SINGLE_POST_MAX_LENGTH 时，分批上报
    private static final long SINGLE_POST_MAX_LENGTH = 512 * 1024L;
    // 已存储的数量超过 MAX_SAVED_COUNT 时不再存储
    private final long MAX_SAVED_COUNT = 1024;

    private BizTraceStorage() {
        if (!MMKVManager.sInitialized) {
            MMKVManager.initMMKV(QyApm.getContext());
        }

        if (MMKVManager.sMMKVEnable) {
            mmkv = MMKVManager.newInstance("apm-biz-trace", "/apm-biz-trace");
            isStorageEnabled = true;
        } else {
            isStorageEnabled = false;
        }
    }

    public void checkDeliver() {
        long count = count();

        // lastSendTime starts at 0, so the first check with any stored record exceeds the interval
        // and flushes.
        long subTime = System.currentTimeMillis() - lastSendTime;

        // With 11 stored records it flushes at once; with 3 it flushes only after 3 minutes have
        // passed since the last flush.
        if (count > MAX_CACHE_COUNT || (count > 0 && subTime > MIN_INTERVAL_TIME)) {
            sendTraceList();
        }
    }

    private long lastSendTime = 0;

    /**
     * A batch is queued as soon as the summed length exceeds 512 KiB, so the model that crosses
     * the limit is included: lengths of 300K and 300K go out together as 600K. Keys whose model
     * decodes to null are skipped.
     */
    private void sendTraceList() {
        String[] keys = getAllKeys();
        List<BizTraceModel> models = new ArrayList<>();
        List<BizTraceModel> tempModels;
        long allLength = 0;
        for (String key : keys) {
            BizTraceModel model = get(key);

            if (model != null) {
                allLength += model.getLength();
                models.add(model);

                if (allLength > SINGLE_POST_MAX_LENGTH) {
                    // A copy is queued because models is cleared and reused for the next batch.
                    tempModels = new ArrayList<>(models);

                    Logger.d4("BizTraceJob send job to queue, more than maximum of single post, size " + tempModels.size());
                    BizTraceModelList job = new BizTraceModelList(tempModels);
                    TaskQueue.queue(job);

                    models.clear();
                    allLength = 0;
                }
            }
        }
        // 发送剩余的数据
        if (models.size() != 0) {
            Logger.d4("BizTraceJob send job to queue, size " + models.size());
            BizTraceModelList job = new BizTraceModelList(models);
            TaskQueue.queue(job);
        }

        // Updated even when nothing was queued, which restarts the interval timer.
        lastSendTime = System.currentTimeMillis();

        clearAll();
    }

    public BizTraceModel get(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeParcelable(key, BizTraceModel.class);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                isStorageEnabled = false;
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public boolean isStorageEnabled() {
        return isStorageEnabled;
    }

    public void put(List<HashMap<String, Object>> dataList) {

        for (HashMap<String, Object> data : dataList) {
            // Each record gets a fresh random key, so records are never overwritten.
            put(UUID.randomUUID().toString(), data);
        }
    }

    public void put(String key, HashMap<String, Object> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        checkDuplication(data);
        // Writes a "uuid" entry into the caller's own map, and does so before the limit check, so
        // even refused records are tagged.
        data.put("uuid", UUID.randomUUID().toString());
        long count = count();
        // Greater-than, so storage stops once 1025 records exist.
        if (count > MAX_SAVED_COUNT) {
            // 超出限制 不再存储了
            Logger.d4("BizTraceStorage more than max saved count , now : " + count);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();

            HashMap<String, Object> temphash = new HashMap<>();
            temphash.putAll(data);
            // A value that JSONObject rejects is skipped on its own; the remaining entries are
            // still stored.
            for (Map.Entry<String, Object> entry : temphash.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With no MMKV instance, the record is silently dropped.
            if (mmkv != null) {
                try {
                    BizTraceModel model = new BizTraceModel(jsonObject);
                    mmkv.encode(key, model);
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    isStorageEnabled = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
