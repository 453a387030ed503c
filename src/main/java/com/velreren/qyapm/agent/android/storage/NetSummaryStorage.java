/*
 * Keeps per-session network request statistics in several MMKV stores and turns them into
 * HttpSummaryModel reports queued on TaskQueue. Callers raise total counters through
 * updatePlusOneByDefault and per-host, per-path and consecutive-failure breakdowns through
 * updatePlusOneByType, where getMmkv routes each type constant to its own store. While
 * summaryPartSwitch is on, savePartIndex also records each touched breakdown key in mmkvPart under
 * a type prefix, so sendSummaryPart can later rebuild top-three lists from just those keys. The
 * singleton constructor reports the previous session by calling sendSummaryPart and then
 * sendSummary, each of which resets what it read. checkSendHijackInfo separately drains hostIPKV
 * on a time interval, and most store calls go through wrappers that print an UnsatisfiedLinkError
 * and return a fallback value.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.model.HttpSummaryModel;
import com.velreren.qyapm.agent.android.okhttp.model.SummaryInfo;
import com.velreren.qyapm.agent.android.okhttp.performance.PerformanceTracker;
import com.velreren.qyapm.agent.android.utils.TaskQueue;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class NetSummaryStorage {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed instance to other threads.
     */
    private static volatile NetSummaryStorage networkStorageManager;
    /**
     * Main store: total and part request counters, last-request flags, first error and timeout
     * times, anything written through putBool, putLong or putString, and the default target of
     * getMmkv for unknown keys.
     */
    private MMKV mmkv;
    /**
     * The six breakdown stores map a host, path or other key to its hit count; getMmkv and
     * getMMKVByKey both choose among them, and the no-argument clearAll wipes them.
     */
    private MMKV errorContinuouskv;
    private MMKV errorHostkv;
    private MMKV errorPathkv;
    private MMKV timeoutContinuouskv;
    private MMKV timeoutHostkv;
    private MMKV timeoutPathkv;
    /**
     * Hit counts per entry for HIJACK_HOST_IP; drained and cleared by checkSendHijackInfo, not by
     * the no-argument clearAll.
     */
    private MMKV hostIPKV;
    /**
     * Index of breakdown keys touched since the last part report: the entry name is a two-letter
     * type prefix plus the key, and the entry value is the bare key.
     */
    private MMKV mmkvPart;

    public static final String REQUEST_TIMES = "network_request_times";
    public static final String REQUEST_ERROR_TIMES = "network_request_error_times";
    public static final String REQUEST_TIMEOUT_TIMES = "network_request_timeout_times";

    /**
     * Part counters live in mmkv beside the totals, are raised by updatePlusOneByDefault only
     * while summaryPartSwitch is set, and are read and zeroed by sendSummaryPart.
     */
    public static final String REQUEST_TIMES_PART = "network_request_times_part";
    public static final String REQUEST_ERROR_TIMES_PART = "network_request_error_times_part";
    public static final String REQUEST_TIMEOUT_TIMES_PART = "network_request_timeout_times_part";

    public static final String LAST_REQUEST_IS_SUCCESS = "network_last_request_is_success";
    public static final String LAST_REQUEST_IS_TIMEOUT = "network_last_request_is_timeout";
    /**
     * Fixed host set filled in the constructor and checked by containHost.
     */
    private HashSet<String> hostSet = new HashSet<>();
    /**
     * Time of the last hijack report in milliseconds; it starts at 0, so the first call with a
     * current time passes the interval check.
     */
    private long hijackInfoSendTime = 0;
    public static final String ERROR_CONTINUOUS_TIMES = "ERROR_CONTINUOUS_TIMES";
    public static final String ERROR_HOST = "NET_ERROR_HOST";
    public static final String ERROR_PATH = "NET_ERROR_PATH";
    public static final String TIMEOUT_CONTINUOUS_TIMES = "TIMEOUT_CONTINUOUS_TIMES";
    public static final String TIMEOUT_HOST = "NET_TIMEOUT_HOST";
    public static final String TIMEOUT_PATH = "NET_TIMEOUT_PATH";
    public static final String HIJACK_HOST_IP = "HIJACK_HOST_IP";
    public static final String FIRST_ERROR_OCCUR_TIME = "network_first_error_occur_time";
    public static final String FIRST_TIMEOUT_OCCUR_TIME = "network_first_timeout_occur_time";

    public static final String REQUEST_SUMMARY_PART_COUNT = "request_summary_part_count";
    public static final String REQUEST_SUMMARY_PART_START_TIME = "request_summary_part_start_time";
    /**
     * Set to true when MMKV is enabled and the stores were opened, false when MMKV is disabled;
     * read through isStorageEnabled().
     */
    private volatile boolean isStorageEnabled = false;

    /**
     * When true, each counter bump also writes the part index or the part counters; it starts
     * false.
     */
    private boolean summaryPartSwitch = false;

    /**
     * Cap on entries per breakdown store: updatePlusOneByType skips the bump once the target store
     * already holds this many keys.
     */
    private static final long MAX_COUNT = 512;

    /**
     * Opens every store under the same directory and reports the previous session's data before
     * any new counts arrive.
     */
    private NetSummaryStorage() {
        // MMKV must be initialized before newInstance, so the first getInstance call does it when
        // it has not happened yet.
        if(!MMKVManager.sInitialized){
            MMKVManager.initMMKV(QyApm.getContext());
        }

        // When MMKV is unavailable every store field stays null, and the null checks in the
        // wrappers turn most methods into no-ops or fallback returns.
        if (MMKVManager.sMMKVEnable) {
            mmkv = MMKVManager.newInstance("apm-network-summary","/apm-network");
            errorContinuouskv = MMKVManager.newInstance("apm-network-errorContinuouskv","/apm-network");
            errorHostkv = MMKVManager.newInstance("apm-network-errorHostkv","/apm-network");
            errorPathkv = MMKVManager.newInstance("apm-network-errorPathkv","/apm-network");
            timeoutContinuouskv = MMKVManager.newInstance("apm-network-timeoutContinuouskv","/apm-network");
            timeoutHostkv = MMKVManager.newInstance("apm-network-timeoutHostkv","/apm-network");
            timeoutPathkv = MMKVManager.newInstance("apm-network-timeoutPathkv","/apm-network");

            mmkvPart = MMKVManager.newInstance("apm-network-summary-part","/apm-network");

            hostIPKV = MMKVManager.newInstance("apm-network-summary-hijack","/apm-network");

            // The part report runs first because sendSummary's clearAll empties the breakdown
            // stores and the part counters in mmkv that sendSummaryPart reads.
            try {
                sendSummaryPart();
                sendSummary();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                isStorageEnabled = false;
            }
            isStorageEnabled = true;
        } else {
            isStorageEnabled = false;
        }


        // The host set is filled whether or not MMKV is enabled, so containHost works without
        // storage.
        hostSet.add("host01.service.example");
        hostSet.add("host02.service.example");
        hostSet.add("host03.service.example");
        hostSet.add("host04.service.example");
        hostSet.add("host05.service.example");
        hostSet.add("host06.service.example");
        hostSet.add("host07.service.example");
        hostSet.add("host08.service.example");
        hostSet.add("host09.service.example");
        hostSet.add("host10.service.example");
        hostSet.add("host11.relay.example");
        hostSet.add("host12.service.example");
        hostSet.add("host13.service.example");
        hostSet.add("host14.service.example");
        hostSet.add("host15.service.example");
        hostSet.add("host16.service.example");
        hostSet.add("host17.service.example");
        hostSet.add("host18.service.example");
        hostSet.add("host19.service.example");
        hostSet.add("uts.baidu.com");
        hostSet.add("host21.service.example");
        hostSet.add("host22.service.example");
        hostSet.add("host23.service.example");
        hostSet.add("host24.service.example");
        hostSet.add("host25.service.example");
        hostSet.add("host26.service.example");
        hostSet.add("host27.service.example");
        hostSet.add("host28.service.example");
        hostSet.add("host29.service.example");
        hostSet.add("host30.service.example");
        hostSet.add("host31.service.example");
        hostSet.add("host32.service.example");
        hostSet.add("host33.service.example");
        hostSet.add("host34.service.example");
        hostSet.add("host35.service.example");
        hostSet.add("host36.service.example");
        hostSet.add("host37.service.example");
        hostSet.add("host38.service.example");
    }

    public void setSummaryPartSwitch(HttpModel httpModel) {}

    /**
     * The unsynchronized check avoids locking after creation; the second check inside the lock
     * stops two threads from both constructing, which would open the stores and send the startup
     * reports twice.
     */
    public static NetSummaryStorage getInstance() {
        if (networkStorageManager == null) {
            synchronized (NetSummaryStorage.class) {
                if (networkStorageManager == null) {
                    networkStorageManager = new NetSummaryStorage();
                }
            }
        }
        return networkStorageManager;
    }

    /**
     * Returns the store's key names, or null when the store is null or the native call fails;
     * callers treat null like an empty store.
     */
    public String[] allKeys(MMKV store) {
        if (store != null) {
            try {
                return store.allKeys();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes nothing for a null store or key; a native failure is printed and the write is
     * dropped.
     */
    public void encode(MMKV store,String key, int value) {
        if (store != null && key != null) {
            try {
                store.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored flag, or defaultValue when it is absent; on a null store or key, or a
     * native failure, it returns false whatever defaultValue is.
     */
    public boolean decodeBool(MMKV store,String key, boolean defaultValue) {
        if (store != null && key != null) {
            try {
                return store.decodeBool(key, defaultValue);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Routes a type constant to its breakdown store; any other key, such as REQUEST_TIMES, falls
     * to the main mmkv. A null key makes the String switch throw NullPointerException.
     */
    private MMKV getMmkv(String key) {
        MMKV targetMMKV = hostIPKV;
        switch (key) {
            case ERROR_CONTINUOUS_TIMES:
                targetMMKV = errorContinuouskv;
                break;
            case ERROR_HOST:
                targetMMKV = errorHostkv;
                break;
            case ERROR_PATH:
                targetMMKV = errorPathkv;
                break;
            case TIMEOUT_CONTINUOUS_TIMES:
                targetMMKV = timeoutContinuouskv;
                break;
            case TIMEOUT_HOST:
                targetMMKV = timeoutHostkv;
                break;
            case TIMEOUT_PATH:
                targetMMKV = timeoutPathkv;
                break;
            case HIJACK_HOST_IP:
                targetMMKV = hostIPKV;
                break;
            default:
                targetMMKV = mmkv;
                break;
        }
        return targetMMKV;
    }

    /**
     * Reads from the main store only, and returns 0 rather than defaultValue when that store is
     * null.
     */
    public int getInt(String key, int defaultValue) {
        if (mmkv != null) {
            return decodeInt(mmkv, key, defaultValue);
        }
        return 0;
    }

    /**
     * Raises the count for value inside the store chosen by key, starting from defaultValue when
     * the entry is absent, so a first call with defaultValue 5 stores 6.
     */
    public void updatePlusOneByType(String key, String value, int defaultValue) {
        if(summaryPartSwitch){
            savePartIndex(key, value);
        }
        MMKV targetMMKV = getMmkv(key);
        // Once the store holds MAX_COUNT (512) keys, no entry in it is raised, new or existing;
        // the part index write above comes first, and sendSummaryPart skips any indexed key the
        // store does not contain.
        if (targetMMKV != null && targetMMKV.count()<MAX_COUNT) {
            update(targetMMKV, value, defaultValue);
        }
    }
    /**
     * Same as the three-argument form with a starting value of 0.
     */
    public void updatePlusOneByType(String key, String value) {
        if(summaryPartSwitch){
            savePartIndex(key, value);
        }
        MMKV targetMMKV = getMmkv(key);
        if (targetMMKV != null&& targetMMKV.count()<MAX_COUNT) {
            update(targetMMKV, value, 0);
        }
    }

    /**
     * Raises a total counter in the main store without the MAX_COUNT check; with the switch on,
     * each of the three totals also raises its _PART twin, while other keys raise only themselves.
     */
    public void updatePlusOneByDefault(String key) {
        if(summaryPartSwitch){
            String typeKey = null;
            if (key.equals(REQUEST_TIMES)) {
                typeKey = REQUEST_TIMES_PART;
            } else if (key.equals(REQUEST_ERROR_TIMES)) {
                typeKey = REQUEST_ERROR_TIMES_PART;
            } else if (key.equals(REQUEST_TIMEOUT_TIMES)) {
                typeKey = REQUEST_TIMEOUT_TIMES_PART;
            }
            if(typeKey != null) {
                update(mmkv, typeKey, 0);
            }
        }
        update(mmkv, key, 0);
    }


    /**
     * Read, increment and write back: an absent key starts from defaultValue, so the stored value
     * becomes defaultValue + 1; a null store does nothing.
     */
    private void update(MMKV mmkv, String key, int defaultValue) {
        if (mmkv != null) {
            int count = decodeInt(mmkv, key, defaultValue);
            count++;
            encode(mmkv, key, count);
        }
    }

    /**
     * Passing 0 for time uses the current clock. Example: last send at 1,000,000 and time
     * 1,500,000 give an interval of 500,000, not above 600,000, so nothing is sent; at 1,700,000
     * the report goes out and the send time becomes 1,700,000.
     */
    public void checkSendHijackInfo(long time) {
        if(time == 0){
            time = System.currentTimeMillis();
        }
        long interval = time - hijackInfoSendTime;
        // report at most once every 10 minutes
        if(interval>600000L){
            PerformanceTracker.begin("checkSendHijackInfo");
            String[] sessions = getAllKeysByType(HIJACK_HOST_IP);
            // Each entry is written as key:count followed by a comma, so two entries give
            // "a:3,b:1,"; an empty store yields an empty string, and a report is still queued.
            StringBuilder sb = new StringBuilder();
            if(sessions!=null&&sessions.length>0){
                for(String session: sessions){
                    int count = getIntByType(HIJACK_HOST_IP,session);
                    sb.append(session);
                    sb.append(":");
                    sb.append(count);
                    sb.append(",");
                }
            }
            // Clearing right after reading makes the next report carry only hits recorded since
            // this one.
            clearAll(hostIPKV);
            HttpSummaryModel httpSummaryModel = new HttpSummaryModel();
            httpSummaryModel.setHostIP(sb.toString());
            httpSummaryModel.setStime(System.currentTimeMillis() + "");
            httpSummaryModel.setSummaryType("session_hijack");
            TaskQueue.queue(httpSummaryModel);
            // The caller's time is stored, not the current clock, so later interval checks compare
            // against the same time base.
            hijackInfoSendTime = time;
            PerformanceTracker.end("checkSendHijackInfo");
        }
    }

    /**
     * Lists every entry of the store picked by type with its count, in allKeys order; the list is
     * empty when the store is missing, empty or fails.
     */
    public ArrayList<SummaryInfo> getAllByType(String type) {
        MMKV store = getMmkv(type);
        ArrayList<SummaryInfo> list = new ArrayList<>();
        if (store != null) {
            String[] allkeys = allKeys(store);
            if (allkeys != null && allkeys.length > 0) {
                for (String key : allkeys) {
                    int value = getIntByType(type, key);
                    list.add(new SummaryInfo(key, value));
                }
            }
        }
        return list;
    }

    /**
     * Number of distinct entries in the store picked by key, not the sum of their counts; 0 on a
     * missing store or a native failure.
     */
    public int getCountByKey(String key) {
        MMKV store = getMmkv(key);
        if(store!=null){
            try{
                String[] values = store.allKeys();
                if(values!=null) {
                    return values.length;
                }
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Key names of the store picked by type, or null when the store is missing or the native call
     * fails.
     */
    public String[] getAllKeysByType(String type) {
        MMKV store = getMmkv(type);
        if (store != null) {
            try{
                return store.allKeys();
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Collects every entry of the selected store with its count and formats them through
     * getTop3Str; hasValue selects the count-key form.
     */
    public String getTop3ByType(String type, boolean hasValue) {
        MMKV store = getMmkv(type);
        List<SummaryInfo> list = new ArrayList<>();
        if (store != null) {
            String[] allkeys = allKeys(store);
            if (allkeys != null && allkeys.length > 0) {
                for (String key : allkeys) {
                    int value = getIntByType(type, key);
                    list.add(new SummaryInfo(key, value));
                }
            }
        }
        return getTop3Str(list, hasValue);
    }

    /**
     * key picks the store and value names the entry whose count is read.
     */
    public int getIntByType(String key, String value) {
        MMKV mmkv = getMmkv(key);
        if (mmkv != null) {
            return decodeInt(mmkv, value);
        }
        return 0;
    }


    /**
     * Empties one store; used for hostIPKV and mmkvPart, which the no-argument clearAll leaves
     * alone.
     */
    public void clearAll(MMKV store) {
        if (store != null) {
            try {
                store.clearAll();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the main store and the six breakdown stores inside one try, so a native failure on
     * one store leaves the later ones uncleared; mmkvPart and hostIPKV are not touched.
     */
    public void clearAll() {
        try {
        if (mmkv != null) {
            mmkv.clearAll();
        }
        if (errorContinuouskv != null) {
            errorContinuouskv.clearAll();
        }
        if (errorHostkv != null) {
            errorHostkv.clearAll();
        }
        if (errorPathkv != null) {
            errorPathkv.clearAll();
        }

        if (timeoutContinuouskv != null) {
            timeoutContinuouskv.clearAll();
        }
        if (timeoutHostkv != null) {
            timeoutHostkv.clearAll();
        }
        if (timeoutPathkv != null) {
            timeoutPathkv.clearAll();
        }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public void putBool(String key, boolean value) {
        if (mmkv != null) {
            encode(mmkv, key, value);
        }
    }

    /**
     * defaultValue comes back only when the main store is null; otherwise decodeBool decides,
     * including its false on failure.
     */
    public boolean getBool(String key, boolean defaultValue) {
        if (mmkv != null) {
            return decodeBool(mmkv, key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Removes the named entries in one call; a null store or array does nothing.
     */
    public void removeValuesForKeys(MMKV store, String[] removeStrs) {
        if (store != null && removeStrs != null) {
            try {
                    store.removeValuesForKeys(removeStrs);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads with the library's own default for a missing key; returns 0 on a null store or key or
     * a native failure.
     */
    public int decodeInt(MMKV store,String key) {
        if (store != null && key != null) {
            try {
                return store.decodeInt(key);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * On a null store or key or a native failure this returns 0, not defaultValue.
     */
    public int decodeInt(MMKV store,String key, int defaultValue) {
        if (store != null && key != null) {
            try {
                return store.decodeInt(key, defaultValue);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns 0L, not defaultValue, on a null store or key or a native failure.
     */
    public long decodeLong(MMKV store,String key, long defaultValue) {
        if (store != null && key != null) {
            try {
                return store.decodeLong(key, defaultValue);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public void putLong(String key, long value) {
        if (mmkv != null) {
            encode(mmkv, key, value);
        }
    }

    /**
     * Main-store long read; 0 rather than defaultValue when that store is null.
     */
    public long getLong(String key, long defaultValue) {
        if (mmkv != null) {
            return decodeLong(mmkv, key, defaultValue);
        }
        return 0;
    }

    public void encode(MMKV store,String key, long value) {
        if (store != null && key != null) {
            try {
                store.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    public void encode(MMKV store,String key, boolean value) {
        if (store != null && key != null) {
            try {
                store.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    public void encode(MMKV store,String key, String value) {
        if (store != null && key != null) {
            try {
                store.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty string on a null store or key or a native failure.
     */
    public String decodeString(MMKV store,String key) {
        if (store != null && key != null) {
            try {
                return store.decodeString(key);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void putString(String key, String value) {
        if (mmkv != null) {
            encode(mmkv, key, value);
        }
    }

    public String getString(String key) {
        if (mmkv != null) {
            return decodeString(mmkv, key);
        }
        return "";
    }

    /**
     * key picks the store, and type is the entry name written with value, replacing any earlier
     * count.
     */
    public void putIntByType(String key, String type, int value) {
        MMKV mmkv = getMmkv(key);
        if (mmkv != null) {
            encode(mmkv, type, value);
        }
    }

    /**
     * key picks the store and value names the entry read back as a string.
     */
    public String getStringByType(String key, String value) {
        MMKV mmkv = getMmkv(key);
        if (mmkv != null) {
            return decodeString(mmkv, value);
        }
        return "";
    }

    /**
     * key picks the store; the array names the entries to remove from it.
     */
    public void removeArrayByType(String key, String[] removeStrs) {
        MMKV mmkv = getMmkv(key);
        if (mmkv != null) {
            removeValuesForKeys(mmkv, removeStrs);
        }
    }

    /**
     * False on a null store or key or a native failure, so sendSummaryPart treats those the same
     * as missing entries.
     */
    public boolean containsKey(MMKV store,String beanKey) {
        if (store != null && beanKey != null)
            try {
                return store.containsKey(beanKey);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Exact, case-sensitive match against the fixed host set built in the constructor.
     */
    public boolean containHost(String host) {

        return hostSet.contains(host);
    }

    /**
     * Joins up to three entries with commas: with hasPrefix each is count-key, otherwise just the
     * key. More than three entries are sorted by count, highest first, and the first three kept;
     * three or fewer keep the given order. Example: (a,5),(b,9),(c,2),(d,7) gives "9-b,7-d,5-a",
     * or "b,d,a" without prefix.
     */
    public String getTop3Str(List<SummaryInfo> list, boolean hasPrefix) {
        StringBuilder sb = new StringBuilder();
        if(list == null ||list.size()==0){
            return sb.toString();
        }
        if (list.size() > 3) {
            // Sorting reorders the caller's list in place.
            Collections.sort(list, new Comparator<SummaryInfo>() {
                @Override
                public int compare(SummaryInfo o1, SummaryInfo o2) {
                    // The subtraction orders by descending count; Collections.sort is stable, so
                    // equal counts keep their input order.
                    return o2.getCount() - o1.getCount();
                }
            });
            for (int i=0;i<3;i++){
                if (hasPrefix) {
                    if (i==0) {
                        sb.append(list.get(i).getCount());
                        sb.append("-");
                        sb.append(list.get(i).getKey());
                    } else {
                        sb.append(",");
                        sb.append(list.get(i).getCount());
                        sb.append("-");
                        sb.append(list.get(i).getKey());
                    }
                } else {
                    if (i==0) {
                        sb.append(list.get(i).getKey());
                    } else {
                        sb.append(",");
                        sb.append(list.get(i).getKey());
                    }
                }
            }
        } else {
            // Short lists are not sorted, so entries appear in the order the caller built them,
            // which is allKeys order here.
            for (int i = 0; i < list.size(); ++i) {
                if (hasPrefix) {
                    if (i==0) {
                        sb.append(list.get(i).getCount());
                        sb.append("-");
                        sb.append(list.get(i).getKey());
                    } else {
                        sb.append(",");
                        sb.append(list.get(i).getCount());
                        sb.append("-");
                        sb.append(list.get(i).getKey());
                    }
                } else {
                    if (i==0) {
                        sb.append(list.get(i).getKey());
                    } else {
                        sb.append(",");
                        sb.append(list.get(i).getKey());
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Sorts a list of more than three entries by descending count and removes entries from the end
     * until three remain, editing the list in place; null or shorter lists come back unchanged.
     */
    private List<SummaryInfo> getTop3(List<SummaryInfo> list) {
        if (list != null && list.size() > 3) {
            Collections.sort(list, new Comparator<SummaryInfo>() {
                @Override
                public int compare(SummaryInfo o1, SummaryInfo o2) {
                    return o2.getCount() - o1.getCount();
                }
            });
            for (int i = list.size() - 1; i >= 3; --i) {
                list.remove(list.get(i));
            }
        }
        return list;
    }

    /**
     * Reports the previous session's totals: it reads the three counters, zeroes them, and resets
     * the last-request flags and first-occurrence times before deciding whether to send.
     */
    private void sendSummary() {
        if(mmkv!=null&&mmkvPart!=null) {
            PerformanceTracker.begin("sendSummary");
            int reqTimes = decodeInt(mmkv, REQUEST_TIMES);
            int reqErrorTimes = decodeInt(mmkv, REQUEST_ERROR_TIMES);
            int reqTimeoutTimes = decodeInt(mmkv, REQUEST_TIMEOUT_TIMES);

            encode(mmkv, REQUEST_TIMES, 0);
            encode(mmkv, REQUEST_ERROR_TIMES, 0);
            encode(mmkv, REQUEST_TIMEOUT_TIMES, 0);

            encode(mmkv, LAST_REQUEST_IS_SUCCESS, true);
            encode(mmkv, LAST_REQUEST_IS_TIMEOUT, false);
            encode(mmkv, FIRST_ERROR_OCCUR_TIME, "");
            encode(mmkv, FIRST_TIMEOUT_OCCUR_TIME, "");

            // No requests means nothing to report; the resets above still apply and the breakdown
            // stores keep their entries.
            if (reqTimes == 0) {
                return;
            }
            // Wipes the main and breakdown stores after the counters were captured, which also
            // drops the part counters already consumed by sendSummaryPart.
            clearAll();

            HttpSummaryModel httpSummaryModel = new HttpSummaryModel();
            httpSummaryModel.setReqTimes(reqTimes);
            httpSummaryModel.setReqErrorTimes(reqErrorTimes);
            httpSummaryModel.setReqTimeoutTimes(reqTimeoutTimes);

            // The breakdown top-three fields stay empty in this report; only sendSummaryPart fills
            // them.
            httpSummaryModel.setContinuousErrorTimeTop3("");
            httpSummaryModel.setErrorHostTop3("");
            httpSummaryModel.setErrorPathTop3("");
            httpSummaryModel.setContinuousTimeoutTop3("");
            httpSummaryModel.setTimeoutHostTop3("");
            httpSummaryModel.setTimeoutPathTop3("");

            httpSummaryModel.setStime(System.currentTimeMillis() + "");
            httpSummaryModel.setSummaryType("session_all");
            TaskQueue.queue(httpSummaryModel);
            PerformanceTracker.end("sendSummary");
        }
    }

    /**
     * Reports the breakdowns indexed in mmkvPart since the last part report together with the part
     * counters, then empties the index.
     */
    public void sendSummaryPart() {
        PerformanceTracker.begin("sendSummaryPart");
        if(mmkv!=null&&mmkvPart!=null) {
            String[] keys = allKeys(mmkvPart);
            // An empty index ends the call here, leaving the part counters unread and not zeroed.
            if (keys == null || keys.length == 0) {
                Logger.d3("mmkvPart size : 0");
                return;
            } else {
                Logger.d3("mmkvPart size : " + keys.length);
            }
            int reqTimes = decodeInt(mmkv, REQUEST_TIMES_PART);
            int reqErrorTimes = decodeInt(mmkv, REQUEST_ERROR_TIMES_PART);
            int reqTimeoutTimes = decodeInt(mmkv, REQUEST_TIMEOUT_TIMES_PART);
            encode(mmkv, REQUEST_TIMES_PART, 0);
            encode(mmkv, REQUEST_ERROR_TIMES_PART, 0);
            encode(mmkv, REQUEST_TIMEOUT_TIMES_PART, 0);
            // Sends only when errors or timeouts exceed the limit from QyApm. Example: with a
            // limit of 5, 3 errors and 7 timeouts send, while 3 and 4 do not; when nothing is
            // sent, the index is cleared and the counters stay zeroed.
            if (reqErrorTimes<=QyApm.getNetworkSummaryPartLimitErrorCount()&&reqTimeoutTimes<=QyApm.getNetworkSummaryPartLimitErrorCount()) {
                clearAll(mmkvPart);
                Logger.d3("sendSummaryPart data invalid !");
                PerformanceTracker.end("sendSummaryPart");
                return;
            }


            List<SummaryInfo> errContinousList = new ArrayList<>();
            List<SummaryInfo> errHostList = new ArrayList<>();
            List<SummaryInfo> errPathList = new ArrayList<>();

            List<SummaryInfo> timeoutContinousList = new ArrayList<>();
            List<SummaryInfo> timeoutHostList = new ArrayList<>();
            List<SummaryInfo> timeoutList = new ArrayList<>();

            // Each index entry's prefix picks the breakdown store and its value is the bare key;
            // keys the store no longer holds are skipped, and the count read is the store's
            // current one.
            for(String key:keys){
                MMKV targetMMKV = getMMKVByKey(key);
                String value = decodeString(mmkvPart,key);
                if (targetMMKV != null && containsKey(targetMMKV,value)) {
                    if(targetMMKV == errorContinuouskv){
                        SummaryInfo summaryInfo = new SummaryInfo(value, decodeInt(targetMMKV, value));
                        errContinousList.add(summaryInfo);
                    }else if(targetMMKV == errorHostkv){
                        SummaryInfo summaryInfo = new SummaryInfo(value, decodeInt(targetMMKV, value));
                        errHostList.add(summaryInfo);
                    }else if(targetMMKV == errorPathkv){
                        SummaryInfo summaryInfo = new SummaryInfo(value, decodeInt(targetMMKV, value));
                        errPathList.add(summaryInfo);
                    }else if(targetMMKV == timeoutContinuouskv){
                        SummaryInfo summaryInfo = new SummaryInfo(value, decodeInt(targetMMKV, value));
                        timeoutContinousList.add(summaryInfo);
                    }else if(targetMMKV == timeoutHostkv){
                        SummaryInfo summaryInfo = new SummaryInfo(value, decodeInt(targetMMKV, value));
                        timeoutHostList.add(summaryInfo);
                    }else if(targetMMKV == timeoutPathkv){
                        SummaryInfo summaryInfo = new SummaryInfo(value, decodeInt(targetMMKV, value));
                        timeoutList.add(summaryInfo);
                    }
                }
            }
            // The index is cleared once read, so the next part report covers only keys touched
            // after this point.
            clearAll(mmkvPart);

            // Consecutive-count lists carry the count prefix; host and path lists show names only.
            String continousErrTop3Str = getTop3Str(errContinousList, true);
            String continousErrHostTop3Str = getTop3Str(errHostList, false);
            String continousErrPathTop3Str = getTop3Str(errPathList, false);

            String timeoutContinousList_top3Str = getTop3Str(timeoutContinousList, true);
            String timeoutHostList_top3Str = getTop3Str(timeoutHostList, false);
            String timeoutList_top3Str = getTop3Str(timeoutList, false);

            HttpSummaryModel httpSummaryModel = new HttpSummaryModel();
            httpSummaryModel.setReqTimes(reqTimes);
            httpSummaryModel.setReqErrorTimes(reqErrorTimes);
            httpSummaryModel.setReqTimeoutTimes(reqTimeoutTimes);
            httpSummaryModel.setContinuousErrorTimeTop3(continousErrTop3Str);
            httpSummaryModel.setErrorHostTop3(continousErrHostTop3Str);
            httpSummaryModel.setErrorPathTop3(continousErrPathTop3Str);
            httpSummaryModel.setContinuousTimeoutTop3(timeoutContinousList_top3Str);
            httpSummaryModel.setTimeoutHostTop3(timeoutHostList_top3Str);
            httpSummaryModel.setTimeoutPathTop3(timeoutList_top3Str);
            httpSummaryModel.setStime(System.currentTimeMillis() + "");
            httpSummaryModel.setSummaryType("session_sub");
            TaskQueue.queue(httpSummaryModel);
            PerformanceTracker.end("sendSummaryPart");

        }

    }



    /**
     * Reverse of getTypeSign; a key without a known prefix, such as one indexed under an unknown
     * type with an empty prefix, yields null and is skipped by sendSummaryPart.
     */
    private MMKV getMMKVByKey(String key) {
        if(key.startsWith("ec_")){
            return errorContinuouskv;
        }else if(key.startsWith("eh_")){
            return errorHostkv;
        }else if(key.startsWith("ep_")){
            return errorPathkv;
        }else if(key.startsWith("th_")){
            return timeoutHostkv;
        }else if(key.startsWith("tp_")){
            return timeoutPathkv;
        }else if(key.startsWith("tc_")){
            return timeoutContinuouskv;
        }
        return null;
    }

    // Indexes the key in the part store under a type-prefixed name, storing the plain key as value.
    private void savePartIndex(String type,String key){
        String typeSign = getTypeSign(type);
        String partKey = typeSign+key;
        // Only the first occurrence of a key is written; later bumps find it already indexed.
        if(mmkvPart!=null&&!containsKey(mmkvPart,partKey)){
            encode(mmkvPart,partKey,key);
        }
    }

    /**
     * These two-letter prefixes must match the ones getMMKVByKey checks; any other type gets an
     * empty prefix.
     */
    private String getTypeSign(String type) {
        String sign = "";
        switch (type){
            case ERROR_CONTINUOUS_TIMES:
                sign = "ec_";
                break;
            case ERROR_HOST:
                sign = "eh_";
                break;
            case ERROR_PATH:
                sign = "ep_";
                break;
            case TIMEOUT_CONTINUOUS_TIMES:
                sign = "tc_";
                break;
            case TIMEOUT_HOST:
                sign = "th_";
                break;
            case TIMEOUT_PATH:
                sign = "tp_";
                break;
        }
        return sign;
    }
    public boolean isStorageEnabled() {
        return isStorageEnabled;
    }
}
