/*
 * Uploads queued pingback records on a background thread. Every 15 seconds, while the network is
 * up, it takes new records, groups them by type and sends each allowed type to its endpoint,
 * either as JSON batches of up to 100 or record by record as query parameters. Records that still
 * fail after retries go to an in-memory pending list. That list is written to the database when it
 * grows past 500 or when sending stops, and it is read back when a new thread starts. One shared
 * instance holds the context, the allowed types and the current thread; startSending and
 * stopSending only start that thread or flag it to stop.
 */
package com.iqiyi.acg.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCommonPingback;
import com.iqiyi.acg.biz.cartoon.database.bean.PingbackDao;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ListPartitions;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.pingback.Pingback2;

import org.velreren.android.pingback.PingbackManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class PingbackSender {

    /**
     * Pulls the parsed parameter map out of a record; sendWithRetry fills params from the JSON
     * data just before this mapping runs.
     */
    private static CollectionUtils.Mapper<ComicCommonPingback, Map<String, String>> extractor = item -> item.params;
    /**
     * Drops null or empty maps so the JSON batch carries no empty entries.
     */
    private static CollectionUtils.Mapper<Map<String, String>, Boolean> nonEmptyFilter = ele -> !CollectionUtils.isEmpty(ele);
    /**
     * Gson target type used to parse each record's data string into a string-to-string map.
     */
    private static Type mapType = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * Held weakly; once the context is gone the worker skips every send round but keeps looping.
     */
    private WeakReference<Context> contextRef;
    /**
     * Built lazily by ensureApi and used only for types 16 and 13; the worker builds its own
     * client for every other type.
     */
    private PingbackApi api;
    private SendThread worker;
    private Set<Integer> allowedTypes;
    private static PingbackSender instance = null;

    private PingbackSender(Context context) {
        contextRef = new WeakReference<>(context);
        // Initialises the database manager before any worker thread asks it for the DAO.
        CartoonDatabaseManager.getInstance().init(context);

        initAllowedTypes();
    }

    private void ensureApi() {
        if (api == null) {
            // Uses the same client settings as the client built in SendThread.run.
            ClientConfig config = new ClientConfig(null, 10L, 10L, 10L, false);
            api = ApiFactory.createServiceWithConfig(PingbackApi.class, collectorBase(), config);
        }
    }

    // Only pingbacks of these types are sent; the others stay unsent.
    private void initAllowedTypes() {
        allowedTypes = new HashSet<>();
        allowedTypes.add(8);
        allowedTypes.add(0);
        allowedTypes.add(1);
        allowedTypes.add(3);
        allowedTypes.add(17);
    }

    /**
     * Replaces null values with empty strings so that QueryMap calls accept the map. Writing to an
     * existing key leaves the key set unchanged, so the loop over keySet is not disturbed. A null
     * or empty map is left as it is.
     */
    private static void fillEmptyValues(Map<String, String> map) {
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value == null) {
                map.put(key, "");
            }
        }
    }

    /**
     * The collector's base: the app's pingback host (the pingback set-up points it at this
     * machine's collector), with the slash that the API's relative paths resolve against.
     */
    private static String collectorBase() {
        return PingbackManager.getPingbackHost() + "/";
    }

    /**
     * Lazily creates the single instance. The context from the first call is the one kept; later
     * context arguments are ignored.
     */
    public static PingbackSender getInstance(Context context) {
        if (instance == null) {
            instance = new PingbackSender(context);
        }
        return instance;
    }

    /**
     * Starts a new thread in three cases: when there is none, when the last one has ended, or when
     * the live one has been asked to stop. A live thread that has not been asked to stop is left
     * alone. In the third case the old thread still finishes its sleep and writes its pending list
     * back while the new one begins.
     */
    public void startSending() {
        if (worker == null) {
            worker = new SendThread();
            worker.start();
        } else {
            if (!worker.isAlive()) {
                try {
                    worker.interrupt();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                worker = new SendThread();
                worker.start();
            } else {
                if (worker.isStopRequested()) {
                    worker = new SendThread();
                    worker.start();
                }
            }
        }
    }

    /**
     * Only sets the flag. The worker notices it after its current send round and sleep, then
     * stores pending and undrained records.
     */
    public void stopSending() {
        if (worker != null) {
            worker.requestStop();
        }
    }

    private class SendThread extends Thread {
        /**
         * Maximum records per request; for example, 250 records of one type go out as 100, 100 and
         * 50.
         */
        private static final int COUNT_PER_REQ_MAX = 100;
        /**
         * Once the pending list holds more than this many records, it is written to the database
         * and cleared.
         */
        private static final int PENDING_THRESHOLD = 500;
        /**
         * Serves both as the retry-count limit when reloading stored records and as the number of
         * seconds per retry step in sendWithRetry.
         */
        private static final int MAX_BACKGROUND_MIN = 30;
        /**
         * Atomic because requestStop and isStopRequested are called from other threads while run
         * polls the flag.
         */
        private AtomicBoolean stopRequested = new AtomicBoolean(false);
        /**
         * Records waiting for a later round: first the ones loaded from the database, then
         * failures added by sendBatch. Only this thread touches the list.
         */
        private List<ComicCommonPingback> pendingList = new ArrayList<>();
        /**
         * While true, the next round sends the loaded records instead of draining new events, and
         * the size check in run is skipped.
         */
        private boolean firstRun = true;

        public SendThread() {
        }

        @Override
        public void run() {
            PingbackDao pingbackDao = CartoonDatabaseManager.getInstance().getPingbackDao();
            // Stored records whose retry count is below 30 become the first round's pending list;
            // the DAO delete call runs after this load.
            List<ComicCommonPingback> retried = pingbackDao.getRecordsBelowRetryLimit(MAX_BACKGROUND_MIN);
            if (retried != null && retried.size() > 0) {
                pendingList.addAll(retried);
                pingbackDao.deleteRetriedRecords();
            }

            ClientConfig config = new ClientConfig(null, 10L, 10L, 10L, false);
            // Client for every type except 16 and 13, which go through the sender's lazily built
            // field instead.
            PingbackApi api = ApiFactory.createServiceWithConfig(PingbackApi.class, collectorBase(), config);
            while (!stopRequested.get()) {
                // Skipped until the first round has run, so records just loaded are sent before
                // any of them are written back.
                if (!firstRun) {
                    if (pendingList.size() > PENDING_THRESHOLD) {
                        pingbackDao.insertRecords(pendingList);
                        pendingList.clear();
                    }
                }
                // Without a live context or a network connection the round is skipped. firstRun
                // then stays true, so nothing is drained and the loaded records keep waiting.
                if (contextRef != null && contextRef.get() != null && NetUtils.isNetworkAvailable(contextRef.get())) {
                    sendPending(api);
                }
                try {
                    // The stop flag is checked only after this sleep, so stopping can take up to
                    // 15 seconds plus any retry waits inside the round.
                    sleep(15 * 1000);
                } catch (Exception e) {
                    // An interrupt or other exception here is only printed; only the stop flag
                    // ends the loop.
                    e.printStackTrace();
                }
            }

            // On stop, records still pending and events not yet drained are stored, so the next
            // thread can load them again.
            if (pendingList.size() > 0) {
                pingbackDao.insertRecords(pendingList);
                pendingList.clear();
            }
            List<ComicCommonPingback> rest = Pingback2.drainEvents();
            if (rest != null && rest.size() > 0) {
                pingbackDao.insertRecords(rest);
                rest.clear();
            }
        }

        boolean isStopRequested() {
            return stopRequested.get();
        }

        void requestStop() {
            stopRequested.set(true);
        }

        /**
         * The first round sends a copy of the loaded pending list and empties that list; every
         * later round sends newly drained events.
         */
        private void sendPending(PingbackApi api) {
            List<ComicCommonPingback> latest;
            if (firstRun) {
                firstRun = false;
                latest = new ArrayList<>(pendingList);
                pendingList.clear();
            } else {
                latest = Pingback2.drainEvents();
            }
            if (CollectionUtils.isEmpty(latest)) {
                return;
            }
            Map<Integer, List<ComicCommonPingback>> groupedByType = groupByType(latest);

            for (Map.Entry<Integer, List<ComicCommonPingback>> entry : groupedByType.entrySet()) {
                // Groups of types outside allowedTypes are skipped. Because latest is cleared at
                // the end, their records are not kept for a later round.
                if (allowedTypes != null && !allowedTypes.contains(entry.getKey())) {
                    continue;
                }

                List<List<ComicCommonPingback>> textList = ListPartitions.partition(entry.getValue(), COUNT_PER_REQ_MAX);
                for (int i = 0; i < textList.size(); i++) {
                    List<ComicCommonPingback> text = textList.get(i);
                    sendBatch(api, entry.getKey(), text);
                }
            }
            // Failed records were already copied into pendingList by sendBatch, so clearing here
            // drops only records that were sent or skipped.
            latest.clear();
        }

        /**
         * Records that still fail after all attempts get retryCount raised by one and rejoin
         * pendingList. Once stored, a count of 30 or more keeps them from being reloaded.
         */
        private void sendBatch(PingbackApi api, int type, List<ComicCommonPingback> latest) {
            List<ComicCommonPingback> fails = sendWithRetry(api, type, latest, 0);
            if (fails.size() > 0) {
                for (ComicCommonPingback fail : fails) {
                    fail.retryCount++;
                }
                pendingList.addAll(fails);
            }
        }

        /**
         * Retry trace: the call with retryCount 0 fails and sleeps 0 s, then calls 1 to 5 sleep
         * 30, 60, 90, 120 and 150 seconds after failing. The call with retryCount 6 returns the
         * list without sending. That makes six attempts and up to 450 seconds spent on this
         * thread, during which no other group is sent.
         */
        private List<ComicCommonPingback> sendWithRetry(PingbackApi api, int type, List<ComicCommonPingback> latest, int retryCount) {
            if (retryCount > 5) {
                return latest;
            }

            // Data is parsed again on every attempt, overwriting params; items with empty data
            // keep whatever params they already had.
            for (ComicCommonPingback item : latest) {
                if (TextUtils.isEmpty(item.data)) {
                    continue;
                }
                Map<String, String> params = JsonUtils.GSON.fromJson(item.data, mapType);
                PingbackSender.fillEmptyValues(params);
                item.params = params;
            }

            List<Map<String, String>> temp = CollectionUtils.map(latest, extractor);
            // Only the batch path uses the filtered maps; type 8 sends each item's own params
            // directly.
            List<Map<String, String>> filteredList = CollectionUtils.filter(temp, nonEmptyFilter);

            List<ComicCommonPingback> retries = new ArrayList<>();
            // Type 8 is sent record by record as query parameters, the others as one JSON batch.
            if (type == 8) {
                for (ComicCommonPingback item : latest) {
                    // Each type 8 record is sent on its own, so only the records whose request
                    // failed are retried.
                    boolean success = sendParams(api, type, item.params);
                    if (!success) {
                        retries.add(item);
                    }
                }
            } else {
                boolean success = sendMessage(api, type, JsonUtils.toJson(filteredList));
                if (!success) {
                    // One failed POST puts the whole chunk back for retry, including items whose
                    // map was filtered out of the body.
                    retries.addAll(latest);
                }
            }

            if (retries.size() > 0) {
                try {
                    sleep(retryCount * MAX_BACKGROUND_MIN * 1000);
                    retries = sendWithRetry(api, type, retries, retryCount + 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return retries;
        }

        /**
         * Null records and records with empty data are left out here. HashMap leaves the order in
         * which types are sent unspecified.
         */
        private Map<Integer, List<ComicCommonPingback>> groupByType(List<ComicCommonPingback> latest) {
            Map<Integer, List<ComicCommonPingback>> map = new HashMap<>();
            for (ComicCommonPingback item : latest) {
                if (item == null || TextUtils.isEmpty(item.data)) {
                    continue;
                }
                List<ComicCommonPingback> list = map.get(item.type);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(item.type, list);
                }
                list.add(item);
            }
            return map;
        }

        /**
         * Maps a record type to its POST endpoint and runs the request synchronously on this
         * thread. A type with no case leaves call null and counts as a failure, as do a thrown
         * exception and a non-2xx response.
         */
        private boolean sendMessage(PingbackApi api, int type, String text) {
            Call<ResponseBody> call = null;
            switch (type) {
                case 0:
                    call = api.postCore(text);
                    break;
                case 1:
                case 4:
                    call = api.postActBatch(text);
                    break;
                case 3:
                    call = api.postCoreB(text);
                    break;
                case 17:
                    call = api.postBatch(text);
                    break;
                case 7:
                    call = api.postMh(text);
                    break;
                case 14:
                    call = api.postMon(text);
                    break;
                case 15:
                    call = api.postDefault(text);
                    break;
                case 16:
                    // Types 16 and 13 use the sender's shared client, which is created on first
                    // use.
                    ensureApi();
                    call = PingbackSender.this.api.postActRoot(text);
                    break;
                case 13:
                    ensureApi();
                    call = PingbackSender.this.api.postAltAct(text);
                    break;
                case 5:
                case 6:
                    call = api.postB(text);
                    break;
                case 2:
                    call = api.postDmZdy(text);
                    break;
                case 9:
                    call = api.postDmPls(text);
                    break;
                case 10:
                    call = api.postDmLnrs(text);
                    break;
                case 11:
                    call = api.postDmAct(text);
                    break;
                case 12:
                    call = api.postDmZdyAlt(text);
                    break;
            }
            Response<ResponseBody> res = null;
            if (call != null) {
                try {
                    res = call.execute();
                } catch (Exception e) {
                    Logger2.error("StatisticAgent", "sendPingback failed because of exception = " + e.getMessage());
                }
            }

            return res != null && res.isSuccessful();
        }

        /**
         * Query-parameter counterpart of sendMessage, used for one record at a time. A type with
         * no case here fails the same way and goes to retry.
         */
        private boolean sendParams(PingbackApi api, int type, Map<String, String> params) {
            Call<ResponseBody> call = null;
            switch (type) {
                case 8:
                    call = api.queryQos(params);
                    break;
                case 0:
                    call = api.queryDefault(params);
                    break;
                case 1:
                case 4:
                    call = api.queryAct(params);
                    break;
                case 3:
                    call = api.queryDefaultV2(params);
                    break;
                case 17:
                    call = api.queryBatch(params);
                    break;
                case 7:
                    call = api.queryMh(params);
                    break;
                case 14:
                    call = api.queryMonApp(params);
                    break;
                case 5:
                case 6:
                    call = api.queryRoot(params);
                    break;
                case 2:
                    call = api.queryDmZdy(params);
                    break;
            }
            Response<ResponseBody> res = null;
            if (call != null) {
                try {
                    res = call.execute();
                } catch (Exception e) {
                    Logger2.error("StatisticAgent", "sendPingback failed because of exception = " + e.getMessage());
                }
            }
            return res != null && res.isSuccessful();
        }
    }
}
