/*
 * Keeps JSON payloads that failed to deliver in the "apm-network-recovery" MMKV store and resends
 * them once per process. put saves a payload only while the recovery switch is on and the store is
 * not over 2048 entries. Once more than ten seconds have passed since getInstance first created
 * the instance, checkOrSendRecovery starts a background thread. That thread resends each stored
 * payload synchronously through BizTraceDeliver or HttpDeliver, chosen by a substring of its key,
 * and removes every key afterwards.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.deliver.BizTraceDeliver;
import com.velreren.qyapm.agent.android.deliver.HttpDeliver;
import com.velreren.qyapm.agent.android.log.Logger;
import com.tencent.mmkv.MMKV;

/**
 * 存储http 和 biztrace数据
 * */
public class NetRecoveryStorage extends Storage{

    /**
     * Milliseconds after the first getInstance before recovery may run.
     */
    private final long AFTER_APP_START = 10000;
    private static volatile NetRecoveryStorage netRecoveryStorage;
    /**
     * put refuses writes only when count exceeds this: at 2048 entries, 2048 > 2048 is false, so
     * the write goes through and the store reaches 2049.
     */
    private static long MAX_SAVED_COUNT = 2048;

    /**
     * Read and set only inside the synchronized checkOrSendRecovery; once set, it is never
     * cleared.
     */
    private boolean isSendRecoverData = false;
    /**
     * Set in getInstance just before construction; it marks the start of the ten-second window.
     */
    private static long startTime;
    private volatile boolean isStorageEnabled = false;

    private NetRecoveryStorage() {
        if (!MMKVManager.sInitialized) {
            MMKVManager.initMMKV(QyApm.getContext());
        }

        if (MMKVManager.sMMKVEnable) {
            mmkv = MMKVManager.newInstance("apm-network-recovery", "/apm-network");
            isStorageEnabled = true;
        } else {
            isStorageEnabled = false;
        }
    }

    public static NetRecoveryStorage getInstance() {
        if (netRecoveryStorage == null) {
            synchronized (NetRecoveryStorage.class) {
                if (netRecoveryStorage == null) {
                    startTime = System.currentTimeMillis();
                    netRecoveryStorage = new NetRecoveryStorage();
                }
            }
        }
        return netRecoveryStorage;
    }

    /**
     * Example: the instance is created at t=1000. A call with 12000 gives 11000 > 10000, so
     * recovery starts. A call with 11000 gives exactly 10000, which is not greater, so it waits
     * for a later call.
     */
    public synchronized void checkOrSendRecovery(long startDeliveryTime){

        if(isSendRecoverData){
            return;
        }

        long currentTime = 0;

        // A startDeliveryTime of 0 means the current time is used.
        if(startDeliveryTime == 0){
            currentTime = System.currentTimeMillis();
        }else{
            currentTime = startDeliveryTime;
        }

        if(!isSendRecoverData&&currentTime - startTime > AFTER_APP_START){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] allKeys = getAllKeys();
                    if(allKeys != null && allKeys.length > 0){
                        for(String key : allKeys){
                            // "biztrace" is tested first, so a key containing both substrings goes
                            // to BizTraceDeliver.
                            if(key.contains("biztrace")){
                                Logger.d3e("NetRecoveryStorage checkOrSendRecovery biztrace");
                                BizTraceDeliver bizTraceDelivery = new BizTraceDeliver();
                                String data = get(key);
                                if(data != null){
                                    bizTraceDelivery.sendSync(data);
                                }
                            }else if(key.contains("http")){
                                Logger.d3e("NetRecoveryStorage checkOrSendRecovery http");
                                HttpDeliver httpDelivery = new HttpDeliver();
                                String data = get(key);
                                if(data != null){
                                    httpDelivery.sendSync(data);
                                }
                            }

                            // Every key is removed after its send attempt, including keys that
                            // match neither substring.
                            removeValueForkey(key);
                        }
                    }
                }
            }, "apm-http-recovery").start();
            // Set right after start(), so later calls return early even while the thread is still
            // running.
            isSendRecoverData = true;
        }
    }

    public String get(String key) {
        String data = null;

        if (mmkv != null) {
            try{
                data = mmkv.decodeString(key);
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
                isStorageEnabled = false;
            }
        }

        return data;
    }

    public boolean isStorageEnabled() {
        return isStorageEnabled;
    }

    public void put(String key, String jsonValue) {
        // Checked in order: recovery switch, then entry cap, then store presence.
        boolean fileRecoverSwitch = QyApm.isNetworkFailRecoverySwitch();

        if(!fileRecoverSwitch){
            Logger.d3("NetRecoveryStorage isNetworkFailRecoverySwitch false");
            return;
        }

        long count = count();
        //相应的可以设置文件的数据条上限
        if(count > MAX_SAVED_COUNT){
            Logger.d3("Http fail data more than " + MAX_SAVED_COUNT+" , do not saved!!");
            return;
        }

        if (mmkv != null) {
            try{
                mmkv.encode(key, jsonValue);
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
                isStorageEnabled = false;
            }
        }
    }

}
