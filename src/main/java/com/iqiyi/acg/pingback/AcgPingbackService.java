/*
 * Uploads queued statistics records (ComicCategoryEntity rows carrying JSON) from one background
 * thread per service singleton. On start the thread calls loadPending(30) on the DAO, moves those
 * rows into memory and empties the table. Then, every 15 seconds while the network is up, it takes
 * rows (the loaded ones on the first pass, StatisticsBuilder's queue afterwards), groups them by
 * type, drops types outside enabledTypes, and sends batches of up to 100 through a per-type
 * endpoint with retries. Rows that still fail collect in the thread's pendingItems, which is
 * written back to the database when it passes 500 items or when the loop stops.
 */
package com.iqiyi.acg.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.AcgDatabase;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCategoryEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.PingbackDao;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils2;
import com.iqiyi.acg.runtime.baseutils.Listutils;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.statistics.StatisticsBuilder;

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

public class AcgPingbackService {
    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static AcgPingbackService instance;
    /**
     * Read before each send pass; if the context has been collected, passes are skipped but the
     * loop keeps running.
     */
    private WeakReference<Context> contextRef;
    /**
     * Replaced by startSending when the old thread has died or has been asked to stop.
     */
    private PingbackThread sendThread;
    private PingbackApi apiService;
    /**
     * Only rows whose type is in this set are sent; rows of other types are skipped in sendPending
     * and not requeued, so they are discarded.
     */
    private Set<Integer> enabledTypes;


    /**
     * The database is initialised here so the DAO is ready before any sending thread calls
     * getPingbackDao.
     */
    private AcgPingbackService(Context context) {
        contextRef = new WeakReference<>(context);

        AcgDatabase.getInstance().init(context);

        initEnabledTypes();
    }

    /**
     * Built lazily and only used for types 13 and 16; every other type goes through the client
     * that the thread creates in run.
     */
    private void initApiService() {
        if (apiService == null) {
            ApiConfig apiConfig = new ApiConfig(null, 10L, 10L, 10L, false);
            apiService = ApiFactory.create(PingbackApi.class, "http://pingback.example/", apiConfig);
        }
    }

    private void initEnabledTypes() {
        enabledTypes = new HashSet<>();
        enabledTypes.add(8);
        enabledTypes.add(0);
        enabledTypes.add(1);
        enabledTypes.add(3);
        enabledTypes.add(17);
    }

    /**
     * Only sets a flag: the thread sees it after its current send and sleep finish, then writes
     * its leftovers to the database.
     */
    public void stopSending() {
        if (sendThread != null) {
            sendThread.requestStop();
        }
    }

    public static AcgPingbackService getInstance(Context context) {
        if (instance == null) {
            instance = new AcgPingbackService(context);
        }

        return instance;
    }

    /**
     * A new thread starts in three cases: none yet, the old one has died, or a stop was requested.
     * In the last case the old thread may still be finishing and writing its own pendingItems
     * while the new one starts.
     */
    public void startSending() {
        if (sendThread == null) {
            sendThread = new PingbackThread();
            sendThread.start();
        } else if (!sendThread.isAlive()) {
            try {
                sendThread.interrupt();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            sendThread = new PingbackThread();
            sendThread.start();
        } else if (sendThread.isStopRequested()) {
            sendThread = new PingbackThread();
            sendThread.start();
        }
    }

    /**
     * Each thread has its own stop flag, pendingItems and firstRun, so a replacement thread starts
     * with empty memory and reloads from the database.
     */
    private class PingbackThread extends Thread {
        /**
         * Skips null rows and rows with empty JSON; rows of one type keep their input order.
         */
        private Map<Integer, List<ComicCategoryEntity>> groupByType(List<ComicCategoryEntity> rows) {
            Map<Integer, List<ComicCategoryEntity>> map = new HashMap<>();
            for (ComicCategoryEntity cce : rows) {
                if (cce != null && !TextUtils.isEmpty(cce.json)) {
                    List<ComicCategoryEntity> list = map.get(cce.type);
                    if (list == null) {
                        list = new ArrayList<>();
                        map.put(cce.type, list);
                    }
                    list.add(cce);
                }
            }

            return map;
        }

        /**
         * Picks the JSON endpoint for a type: 1 and 4 share one, as do 5 and 6, and a type with no
         * case (8, for example) leaves call null and returns false. The call runs synchronously;
         * an exception is logged and counts as failure, and true means a 2xx response.
         */
        private boolean sendJson(PingbackApi api, int type, String t) {
            Call<ResponseBody> call = null;

            switch (type) {
                case 0:
                    call = api.sendJsonType0(t);
                    break;
                case 1:
                case 4:
                    call = api.sendJsonType1(t);
                    break;
                case 2:
                    call = api.sendJsonType2(t);
                    break;
                case 3:
                    call = api.sendJsonType3(t);
                    break;
                case 5:
                case 6:
                    call = api.sendJsonType5(t);
                    break;
                case 7:
                    call = api.sendJsonType7(t);
                    break;
                case 9:
                    call = api.sendJsonType9(t);
                    break;
                case 10:
                    call = api.sendJsonType10(t);
                    break;
                case 11:
                    call = api.sendJsonType11(t);
                    break;
                case 12:
                    call = api.sendJsonType12(t);
                    break;
                case 13:
                    initApiService();
                    call = apiService.sendJsonType13(t);
                    break;
                case 15:
                    call = api.sendJsonType15(t);
                    break;
                case 17:
                    call = api.sendJsonType17(t);
                    break;
                case 16:
                    initApiService();
                    call = apiService.sendJsonType16(t);
                    break;
                case 14:
                    call = api.sendJsonType14(t);
                    break;
            }

            Response resp = null;
            if (call != null) {
                try {
                    resp = call.execute();
                } catch (Exception e) {
                    LogUtils2.log("StatisticAgent", "sendPingback failed because of exception = " + e.getMessage());
                }
            }
            return (resp != null && resp.isSuccessful());
        }

        /**
         * Form-parameter counterpart of sendJson, used only for type 8; unlisted types return
         * false without a request.
         */
        private boolean sendMap(PingbackApi api, int type, Map<String, String> data) {
            Call<ResponseBody> call = null;

            switch (type) {
                case 0:
                    call = api.sendParamsType0(data);
                    break;
                case 1:
                case 4:
                    call = api.sendParamsType1(data);
                    break;
                case 3:
                    call = api.sendParamsType3(data);
                    break;
                case 7:
                    call = api.sendParamsType7(data);
                    break;
                case 8:
                    call = api.sendParamsType8(data);
                    break;
                case 2:
                    call = api.sendParamsType2(data);
                    break;
                case 5:
                case 6:
                    call = api.sendParamsType5(data);
                    break;
                case 14:
                    call = api.sendParamsType14(data);
                    break;
                case 17:
                    call = api.sendParamsType17(data);
                    break;
            }

            Response resp = null;
            if (call != null) {
                try {
                    resp = call.execute();
                } catch (Exception e) {
                    LogUtils2.log("StatisticAgent", "sendPingback failed because of exception = " + e.getMessage());
                }
            }
            return (resp != null && resp.isSuccessful());
        }

        /**
         * Atomic because requestStop is called from another thread while run polls it.
         */
        private AtomicBoolean stopRequested = new AtomicBoolean(false);
        /**
         * Rows loaded from the database at start, then rows that failed every retry.
         */
        private List<ComicCategoryEntity> pendingItems = new ArrayList<>();

        /**
         * True until the first send pass, which sends the rows loaded from the database instead of
         * StatisticsBuilder's queue.
         */
        private boolean firstRun = true;

        void requestStop() {
            stopRequested.set(true);
        }

        boolean isStopRequested() {
            return stopRequested.get();
        }

        @Override
        public void run() {
            PingbackDao dao = AcgDatabase.getInstance().getPingbackDao();
            // Rows are moved into memory and the table is emptied so the same rows are not loaded
            // twice; until sent or written back they exist only in pendingItems.
            List<ComicCategoryEntity> unsent = dao.loadPending(30);
            if (unsent != null && unsent.size() > 0) {
                pendingItems.addAll(unsent);

                dao.deleteAll();
            }

            ApiConfig apiConfig = new ApiConfig(null, 10L, 10L, 10L, false);
            PingbackApi api = ApiFactory.create(PingbackApi.class, "http://pingback.example/", apiConfig);

            while (!stopRequested.get()) {
                // Skipped before the first pass so the loaded rows are sent rather than stored
                // straight back. After the first pass pendingItems is never sent again by this
                // thread; at, say, 520 items they are all inserted and the list cleared.
                if (!firstRun && pendingItems.size() > 500) {
                    dao.insertAll(pendingItems);
                    pendingItems.clear();
                }

                if (contextRef != null && contextRef.get() != null &&
                        NetUtils.isNetworkAvailable(contextRef.get())) {
                    sendPending(api);
                }

                try {
                    // An interrupted sleep is only logged; the loop continues until the stop flag
                    // is set.
                    Thread.sleep(15 * 1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On stop, unsent rows and StatisticsBuilder's queue are both stored so the next
            // thread's startup load can find them.
            if (pendingItems.size() > 0) {
                dao.insertAll(pendingItems);
                pendingItems.clear();
            }

            List<ComicCategoryEntity> rows = StatisticsBuilder.getPendingPingbacks();
            if (rows != null && rows.size() > 0) {
                dao.insertAll(rows);
                rows.clear();
            }
        }

        /**
         * Rows that fail all attempts get retryCount raised by one and go to pendingItems.
         */
        private void sendBatch(PingbackApi api, int type, List<ComicCategoryEntity> rows) {
            List<ComicCategoryEntity> unsent = sendWithRetry(api, type, rows, 0);
            if (unsent.size() > 0) {
                for (ComicCategoryEntity e : unsent) {
                    e.retryCount += 1;
                }

                pendingItems.addAll(unsent);
            }
       }

        // unsent represents the items need to retry in future
        private List<ComicCategoryEntity> sendWithRetry(PingbackApi api, int type, List<ComicCategoryEntity> rows, int retry) {
            // Attempts run with retry 0 through 5, six in all; at 6 the remaining rows come back
            // unchanged as unsent.
            if (retry > 5) {
                return rows;
            }

            // Each row's JSON is parsed again on every attempt into a string map, null values
            // become "", and the map is stored in r.extras.
            for (ComicCategoryEntity r : rows) {
                if (TextUtils.isEmpty(r.json)) continue;

                Map<String, String> extra = JsonUtils2.gson.fromJson(r.json, mapType);
                fillEmptyValues(extra);
                r.extras = extra;
            }

            // Collects each row's extras and keeps only maps that CollectionUtils.isEmpty rejects,
            // so empty maps are not put in the JSON array.
            List<Map<String, String>> extras = CollectionUtils.map(rows, extraSelector);
            extras = CollectionUtils.filter(extras, nonEmptySelector);
            List<ComicCategoryEntity> unsent = new ArrayList<>();
            // Type 8 sends one form request per row, so only failed rows are retried; other types
            // send the whole batch as one JSON array, and a single failure requeues every row in
            // it.
            if (type == 8) {
                for (ComicCategoryEntity r : rows) {
                    boolean ok = sendMap(api, type, r.extras);
                    if (!ok) {
                        unsent.add(r);
                    }
                }
            } else {
                boolean ok = sendJson(api, type, JsonUtils2.toJson(extras));

                if (!ok) {
                    unsent.addAll(rows);
                }
            }

            if (unsent.size() > 0) {
                try {
                    // Back-off grows linearly: 0 s before retry 1, then 30 s, 60 s, up to 150 s.
                    // Blocks the sending thread meanwhile. The nested result replaces this level's
                    // unsent list.
                    Thread.sleep(30 * 1000 * retry);
                    unsent = sendWithRetry(api, type, unsent, retry + 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return unsent;
        }

        private void sendPending(PingbackApi api) {
            List<ComicCategoryEntity> rows;
            // On the first pass the loaded rows are copied and pendingItems is cleared, so rows
            // that fail here are the only items left in it.
            if (firstRun) {
                firstRun = false;

                rows = new ArrayList<>(pendingItems);
                pendingItems.clear();
            } else {
                rows = StatisticsBuilder.getPendingPingbacks();
            }

            // Nothing to send, so the pass returns before grouping.
            if (CollectionUtils.isEmpty(rows)) return;


            Map<Integer, List<ComicCategoryEntity>> dataMap = groupByType(rows);

            for (Map.Entry<Integer, List<ComicCategoryEntity>> entry : dataMap.entrySet()) {
                if (enabledTypes != null) {
                    if (!enabledTypes.contains(entry.getKey())) {
                        continue;
                    }
                }

                // Example: 250 rows of one type become batches of 100, 100 and 50, each sent and
                // retried on its own.
                List<List<ComicCategoryEntity>> cateExtras = Listutils.partition(entry.getValue(), 100);
                for (int i = 0; i < cateExtras.size(); i++) {
                    List<ComicCategoryEntity> v = cateExtras.get(i);
                    sendBatch(api, entry.getKey(), v);
                }
            }

            // Clears the list these rows came from: the copy on the first pass, the list
            // StatisticsBuilder returned afterwards.
            rows.clear();
        }
    }

    /**
     * Replacing the value of an existing key is not a structural change, so putting while
     * iterating keySet is allowed; null or empty maps return at once.
     */
    private static void fillEmptyValues(Map<String, String> map) {
        if (CollectionUtils.isEmpty(map)) return;

        for (String key : map.keySet())  {
            String value = map.get(key);
            if (value == null) {
                map.put(key, "");
            }
        }
    }

    /**
     * Maps a row to the extras map filled in by sendWithRetry.
     */
    private static CollectionUtils.ListMapSelector<ComicCategoryEntity, Map<String, String>> extraSelector = new CollectionUtils.ListMapSelector<ComicCategoryEntity, Map<String, String>>() {
        @Override
        public Map<String, String> select(ComicCategoryEntity comicCategoryEntity) {
            return comicCategoryEntity.extras;
        }
    };

    /**
     * True for maps that CollectionUtils.isEmpty rejects; used as the filter that keeps them.
     */
    private static CollectionUtils.ListMapSelector<Map<String, String>, Boolean> nonEmptySelector = new CollectionUtils.ListMapSelector<Map<String, String>, Boolean>() {
        @Override
        public Boolean select(Map<String, String> familys) {
            return !CollectionUtils.isEmpty(familys);
        }
    };

    /**
     * Gson needs this TypeToken to parse JSON into a generic Map<String, String> instead of a raw
     * map.
     */
    private static Type mapType = new TypeToken<Map<String, String>>() {}.getType();
}
