/*
 * Fetches seed data over the task API and keeps the latest results in one shared instance. Each
 * request method returns a cold Observable that, on subscription, builds the base parameters, runs
 * the HTTP call synchronously and emits either the response body or one error. Each load method
 * subscribes that stream on the I/O scheduler and delivers on the Android main thread. It stores a
 * successful result in the matching cached field and then calls the optional listener. The
 * Subscribe and Observer classes in this package also use the package-private taskApi and
 * statusBean fields.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.task.api.TaskApi;
import com.iqiyi.acg.task.utils.TaskUtils;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Response;

public class SeedController {
    /**
     * Latest seed info from loadSeedInfoFor; it is null until one call succeeds and is left
     * unchanged on failure.
     */
    private SeedInfo seedInfo;

    public interface SeedInfoListener {
        void onSuccess(SeedInfo seedInfo);

        void onFailure(String msg);
    }

    private SeedController() {
         new io.reactivex.disposables.CompositeDisposable();
         // Every request in this class and in the package's Subscribe classes goes through this
         // one API instance.
         taskApi = ApiFactory.create(TaskApi.class, ApiConfig.getDefault());
    }

    private static volatile SeedController instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static SeedController getInstance() {
        if (null == instance) {
            instance = new SeedController();
        }
        return instance;
    }


    public interface SeedStatusListener {
        void onSuccess(SeedStatusBean bean);

        void onFailure(String msg);
    }


    TaskApi taskApi;
    /**
     * Set by loadSeedStatus on success, and by SeedStatusObserver only when its uid is the
     * logged-in user's.
     */
    SeedStatusBean statusBean;


    public SeedStatusBean getStatusBean() {
        return statusBean;
    }

    /**
     * Nothing is sent until subscription, and the call blocks the subscribing thread, so subscribe
     * on a background scheduler as loadSeedStatus does.
     */
    public Observable<SeedStatusBean> requestSeedStatus(final String uid) {
        return Observable.create(new ObservableOnSubscribe<SeedStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<SeedStatusBean> emitter) throws Exception {
                Map<String, String> requestParams = TaskUtils.baseParams();
                // A null or empty uid leaves userId out of the request.
                if (uid != null && uid.length() > 0) {
                    requestParams.put("userId", uid);
                }
                Response<SeedStatusBean> response = null;
                try {
                    // A thrown exception is only logged; response stays null, and the stream ends
                    // with the "request failed" error below.
                    response = taskApi.seedStatus(requestParams).execute();
                } catch (Exception e) {
                    AcgLog.logException(e);
                }
                // Success needs all of these: an HTTP 2xx, a body, code "A00000" and non-null
                // data. Anything else becomes an error.
                if (response == null || !response.isSuccessful()
                        || response.body() == null
                        || !TextUtils.equals("A00000", response.body().getCode())
                        || response.body().getData() == null) {
                    // With a body, the message is code and msg joined by a comma: code "E1" and
                    // msg "busy" give "E1,busy". Without a response or body it is "request
                    // failed".
                    emitter.onError(new Throwable(response == null || response.body() == null ? "request failed"
                            : response.body().getCode() + "," + response.body().getMsg()));
                } else {
                    emitter.onNext(response.body());
                }
                // After onError the emitter is already terminated, so this call only matters on
                // the success path.
                emitter.onComplete();
            }
        });
    }

    public void loadSeedStatus(final SeedStatusListener listener) {
        // Passes a null uid, so the status request carries no userId.
        requestSeedStatus(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SeedStatusBean>() {
                    @Override
                    public void onSubscribe(Disposable d1) {
                    }

                    @Override
                    public void onNext(SeedStatusBean value) {
                        // The cache is written before the listener runs, so getStatusBean already
                        // returns this value inside onSuccess.
                        statusBean = value;
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    public Observable<SeedTaskListBean> requestTaskList(final String requestType, final String seedCode) {
        return Observable.create(new ObservableOnSubscribe<SeedTaskListBean>() {
            @Override
            public void subscribe(ObservableEmitter<SeedTaskListBean> emitter) throws Exception {
                Map<String, String> requestParams = TaskUtils.baseParams();
                // requestType is always sent, while seedCode is added only when non-empty.
                requestParams.put("requestType", requestType);
                if (seedCode != null && seedCode.length() > 0) {
                    requestParams.put("seedCode", seedCode);
                }

                Response<SeedTaskListBean> response = null;
                try {
                    response = taskApi.taskList(requestParams).execute();
                } catch (Exception e) {
                    AcgLog.logException(e);
                }
                // Same acceptance rule and error message as requestSeedStatus.
                if (response == null || !response.isSuccessful()
                        || response.body() == null
                        || !TextUtils.equals("A00000", response.body().getCode())
                        || response.body().getData() == null) {
                    emitter.onError(new Throwable(response == null || response.body() == null ? "request failed"
                            : response.body().getCode() + "," + response.body().getMsg()));
                } else {
                    emitter.onNext(response.body());
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Latest task list fetched with requestType "reward"; other request types do not touch it.
     */
    private SeedTaskListBean taskListBean;

    /**
     * requestType must be non-null, since it is compared with equals when the result arrives.
     */
    public void loadTaskList(final TaskListListener listener, final String requestType, final String seedCode) {
        requestTaskList(requestType, seedCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SeedTaskListBean>() {
                    @Override
                    public void onSubscribe(Disposable d1) {
                    }

                    @Override
                    public void onNext(SeedTaskListBean value) {
                        // Only "reward" results are cached; any other type just reaches the
                        // listener.
                        if (requestType.equals("reward")) {
                            taskListBean = value;
                        }
                        // With a null listener, the result is only cached (for "reward") or
                        // dropped.
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    public SeedInfo getSeedInfo() {
        return seedInfo;
    }

    /**
     * Same single-shot pattern as requestSeedStatus; userId and seedCode are each sent only when
     * non-null and non-empty.
     */
    public Observable<SeedInfo> requestSeedInfo(final String userId, final String seedCode) {
        return Observable.create(new ObservableOnSubscribe<SeedInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SeedInfo> emitter) throws Exception {
                Map<String, String> requestParams = TaskUtils.baseParams();
                if (userId != null && userId.length() > 0) {
                    requestParams.put("userId", userId);
                }
                if (seedCode != null && seedCode.length() > 0) {
                    requestParams.put("seedCode", seedCode);
                }
                Response<SeedInfo> response = null;
                try {
                    response = taskApi.seedInfo(requestParams).execute();
                } catch (Exception e) {
                    AcgLog.logException(e);
                }
                if (response == null || !response.isSuccessful()
                        || response.body() == null
                        || !TextUtils.equals("A00000", response.body().getCode())
                        || response.body().getData() == null) {
                    emitter.onError(new Throwable(response == null || response.body() == null ? "request failed"
                            : response.body().getCode() + "," + response.body().getMsg()));
                } else {
                    emitter.onNext(response.body());
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Sends no userId, and the request always uses seed code
     * "CM_BUD1".
     */
    public void loadSeedInfo(final SeedInfoListener listener) {
        loadSeedInfo(listener, null);
    }

    public void loadSeedInfo(final SeedInfoListener listener, final String userId) {
        // Pins the seed code, so the only way to ask for another seed is loadSeedInfoFor.
        loadSeedInfoFor(listener, userId, "CM_BUD1");
    }

    public void loadSeedInfoFor(final SeedInfoListener listener, final String userId, final String seedCode) {
        // Runs on the I/O scheduler and observes on the main thread, so the cache and the listener
        // are touched on the main thread.
        requestSeedInfo(userId, seedCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SeedInfo>() {
                    @Override
                    public void onSubscribe(Disposable d1) {

                    }

                    @Override
                    public void onNext(SeedInfo value) {
                        // Overwrites the cached seed info whatever seedCode was requested, so the
                        // cache holds the last successful call, not a particular seed.
                        seedInfo = value;
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Callback pairs used by the observers in this package; onFailure receives the error message,
     * not the exception.
     */
    public interface CartoonLongListener {
        void onSuccess(CartoonServerBean<Long> bean);

        void onFailure(String msg);
    }

    public interface RewardListener {
        void onSuccess(CartoonServerBean bean);

        void onFailure(String msg);
    }

    public interface CartoonListener {
        void onSuccess(CartoonServerBean bean);

        void onFailure(String msg);
    }

    public interface TaskListListener {
        void onSuccess(SeedTaskListBean bean);

        void onFailure(String msg);
    }

}
