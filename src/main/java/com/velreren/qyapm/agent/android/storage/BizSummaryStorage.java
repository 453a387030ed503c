/*
 * Holds biz-trace summary models in a single lazily created MMKV-backed store. On construction it
 * initializes MMKV if needed, opens its store and flushes whatever the store already holds. Stored
 * keys are read into batches of up to 50 models queued on TaskQueue, then the store is cleared.
 * Later put calls stop writing once the store holds more than MAX_SAVED_COUNT entries.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModelList;
import com.velreren.qyapm.agent.android.utils.TaskQueue;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class BizSummaryStorage extends Storage {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static BizSummaryStorage traceStorage;
    private volatile boolean isStorageEnabled = false;

    public static BizSummaryStorage getInstance() {
        if (traceStorage == null) {
            synchronized (BizSummaryStorage.class) {
                if (traceStorage == null) {
                    traceStorage = new BizSummaryStorage();
                }
            }
        }
        return traceStorage;
    }

    /**
     * Batches by count: 120 stored keys are queued as 50, 50 and then the remaining 20, after
     * which every key is cleared.
     */
    private void sendSummary() {
        String[] keys = getAllKeys();
        if (keys != null && keys.length > 0) {
            List<BizTraceSummaryModel> models = new ArrayList<>();
            int limit = 0;
            for (String key : keys) {
                limit++;
                models.add(get(key));
                if (limit >= 50) {
                    Logger.d4("BizSummaryStorage, send job to queue, more than maximum of single post, size 50");
                    // A copy is queued because models is cleared right after and reused for the
                    // next batch.
                    ArrayList tempList = new ArrayList(models);
                    BizTraceSummaryModelList job = new BizTraceSummaryModelList(tempList);
                    TaskQueue.queue(job);
                    models.clear();
                    limit = 0;
                }
            }
            if (models.size() != 0) {
                BizTraceSummaryModelList job = new BizTraceSummaryModelList(models);
                Logger.d4("BizSummaryStorage, send job to queue, size " + models.size());
                TaskQueue.queue(job);
            }
            // Clears only after all batches are queued, so the flushed entries are not sent again.
            clearAll();
        }
    }

    private BizSummaryStorage() {
        if (!MMKVManager.sInitialized) {
            MMKVManager.initMMKV(QyApm.getContext());
        }

        if (MMKVManager.sMMKVEnable) {
            mmkv = MMKVManager.newInstance("apm-biz-trace-sum", "/apm-biz-trace");
            try {
                sendSummary();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                isStorageEnabled = false;
            }
            isStorageEnabled = true;
        } else {
            isStorageEnabled = false;
        }
    }


    // 已存储的数量超过 MAX_SAVED_COUNT 时不再存储
    private static final long MAX_SAVED_COUNT = 1024;


    public BizTraceSummaryModel get(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeParcelable(key, BizTraceSummaryModel.class);
            } catch (UnsatisfiedLinkError e) {
                // A native link failure marks storage disabled, and the lookup returns null
                // instead of throwing.
                e.printStackTrace();
                isStorageEnabled = false;
                return null;
            }
        }
        return null;
    }

    public boolean isStorageEnabled() {
        return isStorageEnabled;
    }

    public void put(String key, BizTraceSummaryModel model) {
        if (mmkv != null) {
            try {
                // The check uses greater-than, so writes stop once 1025 entries exist, and
                // existing keys are not overwritten past that point either.
                if (mmkv.count() > MAX_SAVED_COUNT) {
                    // 超出限制 不再存储了
                    return;
                }
                mmkv.encode(key, model);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                isStorageEnabled = false;
            }
        }
    }


}
