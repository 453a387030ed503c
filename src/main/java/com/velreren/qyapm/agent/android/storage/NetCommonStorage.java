/*
 * Buffers captured HttpModel records in an MMKV store and flushes them to TaskQueue in
 * size-bounded batches. put writes each record, but first calls sendDataCache when the store holds
 * 20 or more entries or more than ten minutes have passed since the last flush; the constructor
 * also flushes once at startup. sendDataCache skips any key listed in extraGroupMap, collects the
 * remaining records, hands them to sendModelList, then deletes their keys. sendModelList splits
 * records into HttpModelList batches of roughly 256 KB and records the flush time that put
 * compares against.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.model.HttpModelList;
import com.velreren.qyapm.agent.android.utils.TaskQueue;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存储http 和 biztrace数据
 * */
public class NetCommonStorage extends Storage{
    /**
     * Batch threshold in bytes as summed from getAllSize: 256 * 1024 = 262144. A batch closes only
     * once its total exceeds this, so one batch can overshoot by the size of its last model.
     */
    private static final long SINGLE_POST_MAX_LENGTH = 256 * 1024;
    /**
     * Entry count at which put flushes before writing.
     */
    private static final long MAX_CACHE_COUNT = 20;
    /**
     * 600000 ms, ten minutes. While lastSendTime is still 0 because no flush has reached
     * sendModelList, the first put sees an interval far above this and flushes.
     */
    private static final long MIN_INTERVAL_TIME = 10 * 60 * 1000;
    /**
     * Cap on distinct group ids; once the map holds this many, addExtraGroupInfo stores no new
     * groups.
     */
    private static int MAX_EXTRA_GROUP_MAP = 2048;
    private static volatile NetCommonStorage networkStorageManager;
    /**
     * Maps a group id to the values that sendDataCache compares against storage keys and holds
     * back from flushing. The outer map is concurrent; each set is a plain HashSet, and access to
     * it is synchronized on the set itself.
     */
    private ConcurrentHashMap<String, HashSet<String>> extraGroupMap = new ConcurrentHashMap<>();
    private volatile boolean isStorageEnabled = false;
    /**
     * Wall-clock millis of the last sendModelList call, read and written without synchronization.
     */
    private long lastSendTime = 0;

    /**
     * With MMKV unavailable, mmkv stays null, so every read and write in this class does nothing.
     */
    private NetCommonStorage() {
        if (!MMKVManager.sInitialized) {
            MMKVManager.initMMKV(QyApm.getContext());
        }

        if (MMKVManager.sMMKVEnable) {
            // 1. 先创建mmkv对象
            mmkv = MMKVManager.newInstance("apm-network-common", "/apm-network");

            // 2.check一次本地缓存 不加入extra
            try{
                // Sends whatever an earlier process left on disk; extraGroupMap is still empty
                // here, so every stored key is sent and deleted.
                sendDataCache();
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
                isStorageEnabled = false;
            }
            isStorageEnabled = true;
        } else {
            isStorageEnabled = false;
        }
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static NetCommonStorage getInstance() {
        if (networkStorageManager == null) {
            synchronized (NetCommonStorage.class) {
                if (networkStorageManager == null) {
                    networkStorageManager = new NetCommonStorage();
                }
            }
        }
        return networkStorageManager;
    }


    /**
     * Returns null when the store is missing, the key is absent, or the native call fails; a
     * native link failure also marks storage disabled.
     */
    public HttpModel get(String key) {
        HttpModel model = null;

        if (mmkv != null) {
            try{
                model = mmkv.decodeParcelable(key, HttpModel.class);
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
                isStorageEnabled = false;
            }
        }

        return model;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public boolean isStorageEnabled() {
        return isStorageEnabled;
    }

    public void put(String key, HttpModel value) {

        if (mmkv != null) {

            long timestamp = System.currentTimeMillis();
            // The flush check runs before the write, so the new record is never in the batch it
            // triggers. With 20 entries stored, put flushes those not held back and then stores
            // the new record.
            long count = count();
            long intervalTime = timestamp - getLastSendTime();

            // 检查缓存数量
            if (count >= MAX_CACHE_COUNT || intervalTime > MIN_INTERVAL_TIME) {
                Logger.d3("StorageManager job count more than max count,"+value.getHttpUrl());
                sendDataCache();
            }
            try{
                // Stores the Parcelable HttpModel; an existing key is overwritten.
                mmkv.encode(key, value);
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
                isStorageEnabled = false;
            }
        }
    }

    /**
     * Removing a group lets its values be flushed on the next sendDataCache.
     */
    public void removeExtraGroupId(String groupId){
        if(extraGroupMap.containsKey(groupId)){
            extraGroupMap.remove(groupId);
        }
    }

    public void addExtraGroupInfo(String groupId, String extraData){
        HashSet tmpArray = extraGroupMap.get(groupId);
        if(tmpArray != null){
            synchronized (tmpArray) {
                tmpArray.add(extraData);
            }
        }else{
            tmpArray = new HashSet();
            tmpArray.add(extraData);
            // When the map is full, the new set is built but not stored, so this value is not held
            // back; existing groups still accept values.
            if(extraGroupMap.size()<MAX_EXTRA_GROUP_MAP){
                extraGroupMap.put(groupId, tmpArray);
            }else{
                Logger.d3("NetCommonStorage group size more than maximum!");
            }
        }
    }

    /**
     * Linear scan over every group's set; sendDataCache calls this once per stored key.
     */
    public boolean extraDataContain(String data){
        Iterator iter = extraGroupMap.values().iterator();
        while (iter.hasNext()) {
            HashSet tmpArray = (HashSet) iter.next();
            synchronized (tmpArray) {
                if(tmpArray.contains(data)){
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Same check limited to one group; an unknown group id yields false.
     */
    public boolean extraDataContain(String groupId, String data){
        HashSet<String> tmpArray = extraGroupMap.get(groupId);
        if(tmpArray != null){
            synchronized (tmpArray) {
                return tmpArray.contains(data);
            }
        }else{
            return false;
        }
     }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    /**
     * do not send the same data twice!!
     * @param key
     * @return
     */
    public String checkDup(String key){
        // A held-back key keeps its name: its record is re-saved under key + "_" + current millis
        // and the original entry is removed. Otherwise the key gains that suffix, e.g. "k" at 1000
        // ms becomes "k_1000". Re-saving goes through put and can itself trigger a flush.
        if(extraDataContain(key)){
            HttpModel hm = getInstance().get(key);
            String tmpKey = key+"_"+System.currentTimeMillis();
            getInstance().put(tmpKey, hm);
            getInstance().removeValueForkey(key);
            return key;
        }else{
            key = key+"_"+System.currentTimeMillis();
            return key;
        }

    }

    /**
     * 定时发送数据
     */
    private synchronized void sendDataCache() {

        // getAllKeys returns null when the store is missing or the native call fails; the check
        // below covers that.
        String[] keys = getAllKeys();
        List<HttpModel> httpModels = new ArrayList<>();

        if (keys != null && keys.length > 0) {
            // Filled from the front by index, so the slots after index stay null when some keys
            // are held back.
            String[] deleteKeys = new String[keys.length];
            int index = 0;

            // 本地加载出所有的根据key值删除本地缓存
            for (String key : keys) {
                // Held-back keys are neither sent nor deleted; they stay in the store and still
                // count toward MAX_CACHE_COUNT.
                if(!extraDataContain(key)){
                    HttpModel genData = get(key);
                    if (genData != null) {
                        httpModels.add(genData);
                    }
                    // A key whose record fails to decode is still deleted.
                    deleteKeys[index] = key;
                    index++;
                }
            }

            // Records are handed to TaskQueue before their keys are removed from the store.
            sendModelList(httpModels);

            removeValuesForKeys(deleteKeys);

        }
    }


    /**
     * Example with sizes of 200 KB, 100 KB and 10 KB: after the second model the total is 300 KB,
     * above 256 KB, so the first two are queued as one batch and the total resets. The third goes
     * out in the trailing batch.
     */
    private void sendModelList(List<HttpModel> genDatas){
        List<HttpModel> modelList = new ArrayList<>();
        long length = 0;

        for(HttpModel genData : genDatas){
            length += genData.getAllSize(); // post总大小
            modelList.add(genData);

            if (length > SINGLE_POST_MAX_LENGTH) {
                // Copied because modelList is cleared and reused right after.
                List<HttpModel> addedModelList = new ArrayList<>(modelList);
                HttpModelList httpModelList = new HttpModelList();

                httpModelList.setHttpModelList(addedModelList);
                Logger.d3("NetworkJob send job to queue, more than maximum of single post, size "+ addedModelList.size());
                TaskQueue.queue(httpModelList);
                modelList.clear();
                length = 0;
            }
        }

        // Leftover models are queued whenever any remain, even if their summed size is zero.
        if (modelList.size() > 0) {
            HttpModelList httpModelList = new HttpModelList();
            httpModelList.setHttpModelList(modelList);
            Logger.d3("NetworkJob send job to queue, size "+ modelList.size());
            TaskQueue.queue(httpModelList);
        }

        // Updated even for an empty list, which restarts the ten-minute timer checked in put.
        long now = System.currentTimeMillis();
        setLastSendTime(now);
    }
}
