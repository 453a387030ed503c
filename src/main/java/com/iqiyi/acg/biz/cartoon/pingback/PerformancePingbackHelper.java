/*
 * Uploads locally stored performance records and re-stores the ones it cannot send.
 * sendCachedPingbacks reads records from the database and deletes them at once. It parses each
 * record's JSON into a string map and groups the maps by their net_work, mhv, t and ck values.
 * reportGroupedPingbacks then posts each group as one JSON array, but only on Wi-Fi. A group that
 * is not sent is folded into one record by summing its cr, cc and pic counters and written back
 * through insertPingback for a later run. getPingbackApi lazily builds the PingbackApi that every
 * upload shares through a static field.
 */
package com.iqiyi.acg.biz.cartoon.pingback;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.UrlSignerFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.AcgDatabase;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCategoryEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicPerformancePingbackDBean;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.pingback.PingbackApi;
import com.iqiyi.acg.runtime.app.AppContext;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils2;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.beans.PingBackParamBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class PerformancePingbackHelper {
    /**
     * Stays null until the first upload attempt on Wi-Fi calls getPingbackApi; after that every
     * group reuses it.
     */
    private static PingbackApi pingbackApi;

    /**
     * Fire-and-forget entry point: it returns immediately, and the caller gets no result or error
     * because every Observer callback except onNext is empty.
     */
    public static void sendCachedPingbacks() {
        Observable.create(new ObservableOnSubscribe<List<ComicPerformancePingbackDBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ComicPerformancePingbackDBean>> emitter) throws Exception {
                ComicDao comicDao = AcgDatabase.getInstance().comicDao();
                // The 200 is passed straight to the DAO; an empty result completes the stream
                // without emitting anything.
                List<ComicPerformancePingbackDBean> cachedPingbacks = comicDao.getPerformancePingbacks(200);
                if(CollectionUtils.isEmpty(cachedPingbacks)) {
                    emitter.onComplete();
                    return;
                }

                // Rows are deleted before any upload is tried, so from here on the only copy of
                // each record is in memory; a group that fails is written back later by
                // reportGroupedPingbacks.
                comicDao.deletePerformancePingbacks(cachedPingbacks);
                emitter.onNext(cachedPingbacks);
                emitter.onComplete();
            }
        }).flatMap(new Function<List<ComicPerformancePingbackDBean>, ObservableSource<ComicPerformancePingbackDBean>>() {
            @Override
            public ObservableSource<ComicPerformancePingbackDBean> apply(List<ComicPerformancePingbackDBean> comicPerformancePingbackDBeans) throws Exception {
                // Flattens the batch so each stored record goes through the filters and grouping
                // on its own.
                return Observable.fromIterable(comicPerformancePingbackDBeans);
            }
        }).filter(new Predicate<ComicPerformancePingbackDBean>() {
            @Override
            public boolean test(ComicPerformancePingbackDBean dbBean) throws Exception {
                // A record with an empty data payload is dropped here, and since it was already
                // deleted above it is not kept anywhere.
                return !TextUtils.isEmpty(dbBean.data);
            }
        }).map(new Function<ComicPerformancePingbackDBean, Map<String, String>>() {
            @Override
            public Map<String, String> apply(ComicPerformancePingbackDBean dbBean) throws Exception {
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> pingbackMap = new HashMap<>();
                try {
                    // The finally block only replaces a null parse result, such as for the JSON
                    // text null, with an empty map; an exception thrown by fromJson still
                    // propagates and ends the whole stream in the empty onError.
                    pingbackMap = JsonUtils2.gson.fromJson(dbBean.data, type);
                } finally {
                    if(pingbackMap == null) {
                        pingbackMap = new HashMap<>();
                    }
                }
                return pingbackMap;
            }
        }).filter(new Predicate<Map<String, String>>() {
            @Override
            public boolean test(Map<String, String> dataMap) throws Exception {
                // All four grouping fields must be non-empty or the record is dropped, which also
                // keeps the text null out of the group key below.
                if(dataMap.size() <= 0 || TextUtils.isEmpty(dataMap.get("net_work"))
                        || TextUtils.isEmpty(dataMap.get("mhv"))
                        || TextUtils.isEmpty(dataMap.get("t"))
                        || TextUtils.isEmpty(dataMap.get("ck"))) {
                    return false;
                }
                return true;
            }
        }).groupBy(new Function<Map<String, String>, String>() {
            @Override
            public String apply(Map<String, String> dataMap) throws Exception {
                // Records that agree on all four values share one group, so two records that match
                // on net_work, mhv, t and ck but differ in cr go into the same upload.
                return dataMap.get("net_work") + "," + dataMap.get("mhv") + "," + dataMap.get("t") + "," + dataMap.get("ck");
            }
        }).subscribeOn(Schedulers.b())
                .subscribe(new Observer<GroupedObservable<String, Map<String, String>>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(GroupedObservable<String, Map<String, String>> value) {
                        // Each group is handed off as soon as it opens; toList in
                        // reportGroupedPingbacks emits only when the group completes, which
                        // happens once the whole batch has been emitted.
                        reportGroupedPingbacks(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private static void reportGroupedPingbacks(GroupedObservable<String, Map<String, String>> value) {
        // toList gathers the complete group, so a single request carries every record of the group
        // serialized as one JSON array.
        value.toList().toObservable().flatMap(new Function<List<Map<String, String>>, ObservableSource<List<Map<String, String>>>>() {
            @Override
            public ObservableSource<List<Map<String, String>>> apply(final List<Map<String, String>> pingbackList) throws Exception {
                return Observable.create(new ObservableOnSubscribe<List<Map<String, String>>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Map<String, String>>> emitter) throws Exception {
                        boolean success = false;
                        // When the device is not on Wi-Fi, no request is made and success stays
                        // false, so the group is kept for a later run.
                        if(NetUtils.isWiFi(AppContext.appContext)) {
                            try {
                                // execute blocks the subscribing thread; a null or unsuccessful
                                // response and a thrown exception all count as failure.
                                Response<ResponseBody> response = getPingbackApi().sendPerformancePingback(JsonUtils2.gson.toJson(pingbackList)).execute();
                                if(response != null && response.isSuccessful()) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                            } catch (Exception e) {
                                success = false;
                                LogUtils2.log("performance pingback ", "send performance pingback failed :" + e.getMessage());
                            }
                        }

                        // Only a failed group is passed on. A sent group emits nothing, so reduce
                        // returns its empty seed and the size filter below discards it.
                        if(!success) {
                            emitter.onNext(pingbackList);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<List<Map<String, String>>, ObservableSource<Map<String, String>>>() {
            @Override
            public ObservableSource<Map<String, String>> apply(List<Map<String, String>> dataMaps) throws Exception {
                return Observable.fromIterable(dataMaps);
            }
        }).reduce(new HashMap<String, String>(), new BiFunction<Map<String, String>, Map<String, String>, Map<String, String>>() {
            @Override
            public Map<String, String> apply(Map<String, String> dataMap1, Map<String, String> dataMap2) throws Exception {
                Map<String, String> pingbackMap = new HashMap<>();
                if (dataMap1.size() == 0) {
                    pingbackMap.putAll(dataMap2);
                } else {
                    pingbackMap.putAll(dataMap1);
                    // cr and cc must be present and numeric in every record; otherwise parsing
                    // throws and the stream ends in the empty onError.
                    long cr = Long.parseLong(dataMap1.get("cr")) + Long.parseLong(dataMap2.get("cr"));
                    int cc = Integer.parseInt(dataMap1.get("cc")) + Integer.parseInt(dataMap2.get("cc"));

                    long pic = 0;
                    long pic1 = 0;
                    // The second map's pic is read only when the accumulated map already has one,
                    // so a missing pic on either side contributes 0. After any merge, pic is
                    // always present.
                    if (!TextUtils.isEmpty(dataMap1.get("pic"))) {
                        pic1 = Long.parseLong(dataMap1.get("pic"));
                        if (!TextUtils.isEmpty(dataMap2.get("pic"))) {
                            pic = Long.parseLong(dataMap2.get("pic"));
                        }
                    }
                    long picSum = pic1 + pic;

                    pingbackMap.put("cr", cr + "");
                    pingbackMap.put("cc", cc + "");
                    pingbackMap.put("pic", picSum + "");
                }
                return pingbackMap;
            }
        }).toObservable().filter(new Predicate<Map<String, String>>() {
            @Override
            public boolean test(Map<String, String> dataMap) throws Exception {
                return dataMap.size() > 0;
            }
        }).map(new Function<Map<String, String>, PingBackParamBean>() {
            @Override
            public PingBackParamBean apply(Map<String, String> dataMap) throws Exception {
                // The constructor arguments are passed as they stand; onNext copies the bean's
                // type, retryCount and data (re-serialized to JSON) into a ComicCategoryEntity
                // row.
                return new PingBackParamBean(-1L, 7, dataMap, 3);
            }
        }).subscribeOn(Schedulers.b()).subscribe(new Observer<PingBackParamBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(PingBackParamBean bean) {
                ComicCategoryEntity entity = new ComicCategoryEntity();
                entity.type = bean.type;
                entity.data = JsonUtils2.gson.toJson(bean.data);
                entity.retryCount = bean.retryCount;
                // Writing the merged record back through insertPingback is the only way a failed
                // group is kept after the earlier delete.
                AcgDatabase.getInstance().comicDao().insertPingback(entity);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * On first call, builds the client with a URL-signing interceptor from
     * UrlSignerFactory.create(true), the pingback base URL and an ApiConfig of 10L, 10L, 10L and
     * false, then reuses the stored instance.
     */
    private static PingbackApi getPingbackApi() {
        if(pingbackApi == null) {
            List<Interceptor> interceptorList = new ArrayList<>();
            interceptorList.add(UrlSignerFactory.create(true));
            String baseUrl = ApiConfig.getPingbackBaseUrl();
            com.iqiyi.acg.api.ApiConfig config = new com.iqiyi.acg.api.ApiConfig(interceptorList, 10L, 10L, 10L, false);
            pingbackApi = ApiFactory.createWithConfig(PingbackApi.class, baseUrl, config);
        }

        return pingbackApi;
    }
}
