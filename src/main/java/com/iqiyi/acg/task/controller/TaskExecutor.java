/*
 * Sends growth-task requests to the server from ApiConfig.getGrowthTaskBaseUrl(), using a client
 * that signs each URL and attaches the user's auth cookie. There are two paths. execute() fires
 * one asynchronous request and reports the outcome through ExecuteCallback. enqueueTask() feeds a
 * sequential pipeline that setupPipeline() builds when the constructor runs. On an io thread, that
 * pipeline checks each task against the head of the server's deep-sequence list, submits it only
 * on a match, and then asks DeepTaskState.advance() for the next step. The emitter field is the
 * shared link between enqueueTask and the pipeline, and the pipeline completes once advance
 * returns TASK_DEEP_END.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.task.api.GrowthTaskApi;
import com.iqiyi.acg.task.utils.DeepTaskState;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.IntegralTaskList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskExecutor {

    /**
     * Called from the Retrofit enqueue callback of execute(). onSuccess receives the
     * Gson-serialized response data only when needForward was true, and null otherwise. onFailure2
     * receives either the transport throwable or an Exception that describes the HTTP code and the
     * body code.
     */
    public interface ExecuteCallback {
        void onSuccess(TaskType task, String response);

        void onFailure2(TaskType task, Throwable throwable);
    }

    private static volatile TaskExecutor instance;
    private GrowthTaskApi api;
    /**
     * Assigned only when the Observable built in setupPipeline is subscribed, which happens inside
     * setupPipeline itself. Until then it is null, and enqueueTask drops every task.
     */
    private ObservableEmitter<TaskType> emitter;
    private static final String TAG = "c";

    /**
     * Builds the Retrofit service with a URL signer and an auth-cookie supplier, then calls
     * setupPipeline so that the emitter already exists when getInstance returns.
     */
    private TaskExecutor() {
        final String cmServer = ApiConfig.getGrowthTaskBaseUrl();
        ClientConfig cmConfig = new ClientConfig(
                RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
                    @Override
                    public String sign(final String url) {
                        return HttpTransformer.signUrl(AppState.appContext, url);
                    }
                }, new RetrofitHelper.CookieSupplier() {
                    @Override
                    public String getCookie() {
                        return UserInfoHelper.getAuthCookie();
                    }
                }, true), 5L, 5L, 5L);
        api = ApiFactory.createServiceWithConfig(GrowthTaskApi.class, cmServer, cmConfig);

        setupPipeline();
    }

    /**
     * Double-checked locking on the volatile field creates a single instance even when the first
     * calls come from several threads at once.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Blocking call, so it must run off the main thread; the pipeline runs it on Schedulers.io().
     * It fetches TASK_DEEP_SEQUENCE_LIST and takes the channelCode of the first item in the first
     * inner list. It returns true only when that code is non-empty and equals channelCodeOf(task).
     * For example, if the head is "x", a task whose code is "x" gives true and one whose code is
     * "y" gives false. A network exception, a code other than "A00000", or empty lists all give
     * false.
     */
    private Pair<TaskType, Boolean> checkDeepSequence(TaskType task) {
        JSONObject body = TaskRequestBuilder.buildGrowthBody(TaskType.TASK_DEEP_SEQUENCE_LIST);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());
        Call<CartoonServerBean<IntegralTaskList>> call = api.getTaskList(TaskRequestBuilder
                .buildSignedParams(TaskType.TASK_DEEP_SEQUENCE_LIST), requestBody);
        Response<CartoonServerBean<IntegralTaskList>> response = null;
        try {
            // An exception is only printed, and response stays null, so lastChannelCode stays
            // empty and the pair carries false.
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String lastChannelCode = "";
        if (response != null && response.isSuccessful() && response.body() != null
            && "A00000".equals(response.body().code)
            && response.body().data != null && !CollectionUtils.isEmpty(response.body().data.data)
            && !CollectionUtils.isEmpty(response.body().data.data.get(0))) {
            lastChannelCode = response.body().data.data.get(0).get(0).channelCode;
        }
        // The emptiness check stops a task whose channel code is empty from matching when the
        // server returned no head item.
        if (!TextUtils.isEmpty(lastChannelCode) &&
            TextUtils.equals(TaskRequestBuilder.channelCodeOf(task), lastChannelCode)) {
            return new Pair<>(task, true);
        }
        return new Pair<>(task, false);
    }

    /**
     * Passes needForward as false, so the callback's onSuccess receives null instead of the
     * response data.
     */
    public void execute(final TaskType task, final ExecuteCallback callback) {
        execute(task, callback, false);
    }

    /**
     * Builds the JSON body and the signed query map for the task, then enqueues the call without
     * blocking. Success requires a successful HTTP response, a non-null body and the body code
     * "A00000".
     */
    public void execute(final TaskType task, final ExecuteCallback callback,
                        final boolean needForward) {
        AcgLog.log(TAG, "execute task", new Object[0]);
        JSONObject body = TaskRequestBuilder.buildGrowthBody(task);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());
        AcgLog.log(TAG, "request body: " + body.toString(), new Object[0]);
        Map<String, String> paramMap = TaskRequestBuilder.buildSignedParams(task);
        AcgLog.log(TAG, "request map: " + JsonUtils.mapToJson(paramMap), new Object[0]);

        Call<CartoonServerBean> call = api.executeTask(paramMap, requestBody);
        call.enqueue(new Callback<CartoonServerBean>() {
            @Override
            public void onResponse(Call<CartoonServerBean> call, Response<CartoonServerBean> response) {
                boolean isSuccess = response != null && response.isSuccessful()
                    && response.body() != null
                    && "A00000".equals(response.body().code);
                String result;
                try {
                    // Runs before the success check. If the body is null, the dereference throws,
                    // the throw is caught, and result becomes null.
                    result = new Gson().toJson(response.body().data);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    result = null;
                }
                if (isSuccess) {
                    if (callback != null) {
                        callback.onSuccess(task, needForward ? result : null);
                    }
                } else {
                    // For a failure, result is replaced by a description. For example, HTTP 200
                    // with body code "B1" becomes "task execute exception: code: 200, body: B1".
                    result = "task execute exception: code: " +
                            response.code() + ", body: " + (response.body() == null ?
                            "empty response body" : response.body().code);
                    if (callback != null) {
                        callback.onFailure2(task, new Exception(result));
                    }
                }
                AcgLog.log(TAG, "execute task: result: " + result, new Object[0]);
            }

            @Override
            public void onFailure(Call<CartoonServerBean> call, Throwable t) {
                // Transport-level failures pass the original throwable to the callback unchanged.
                AcgLog.log(TAG, "execute task failed: " + t.toString(), new Object[0]);
                if (callback != null) {
                    callback.onFailure2(task, t);
                }
            }
        });
    }

    /**
     * Pushes a task into the pipeline only if the emitter exists, DeepTaskState reports the task
     * as ready, and its getTaskType() number is not below that of DeepTaskState.currentTask. For
     * example, with the current task at 3, a task at 2 is dropped, while tasks at 3 or 4 pass.
     */
    public void enqueueTask(TaskType type) {
        if (emitter != null && DeepTaskState.isTaskReady(type) &&
            type.getTaskType() >= DeepTaskState.currentTask.getTaskType()) {
            emitter.onNext(type);
        }
    }

    /**
     * Each call subscribes a new chain and overwrites emitter, so enqueueTask then feeds only the
     * newest chain. Steps run in order: check the sequence head, drop on a mismatch, submit, drop
     * on a failed submit, advance.
     */
    public void setupPipeline() {
        // observeOn(Schedulers.io()) moves every later stage, including the two blocking network
        // calls, off the thread that calls enqueueTask.
        Observable.create(new ObservableOnSubscribe<TaskType>() {
            @Override
            public void subscribe(ObservableEmitter<TaskType> _emitter) throws Exception {
                emitter = _emitter;
            }
        }).observeOn(Schedulers.io())
            .map(new Function<TaskType, Pair<TaskType, Boolean>>() {
                @Override
                public Pair<TaskType, Boolean> apply(TaskType oneStep) throws Exception {
                    return checkDeepSequence(oneStep);
                }
            })
            .filter(new Predicate<Pair<TaskType, Boolean>>() {
                @Override
                public boolean test(Pair<TaskType, Boolean> checkResult) throws Exception {
                    // Drops tasks that are not at the head of the server's deep sequence.
                    return checkResult.second;
                }
            })
            .map(new Function<Pair<TaskType, Boolean>, Pair<TaskType, Boolean>>() {
                @Override
                public Pair<TaskType, Boolean> apply(Pair<TaskType, Boolean> taskType) throws Exception {
                    return submitTask(taskType);
                }
            })
            .filter(new Predicate<Pair<TaskType, Boolean>>() {
                @Override
                public boolean test(Pair<TaskType, Boolean> submitResult) throws Exception {
                    return submitResult.second;
                }
            })
            .map(new Function<Pair<TaskType, Boolean>, TaskType>() {
                @Override
                public TaskType apply(Pair<TaskType, Boolean> submitResult) throws Exception {
                    // Only tasks that were submitted successfully reach this step, so the shared
                    // DeepTaskState moves forward only after the server accepted the step.
                    return DeepTaskState.advance(submitResult.first);
                }
            })
            .subscribe(new Observer<TaskType>() {

                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(TaskType taskType) {
                    // Completing the emitter ends the chain, and onComplete then disposes it.
                    // After that, emitter is still non-null, but items pushed by enqueueTask have
                    // no effect.
                    if (taskType == TaskType.TASK_DEEP_END) {
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
            });
    }

    /**
     * Blocking submit used by the pipeline. It returns true when the body code is "A00000"; unlike
     * execute(), it has no separate check on isSuccessful().
     */
    private Pair<TaskType, Boolean> submitTask(Pair<TaskType, Boolean> taskType) {
        JSONObject body = TaskRequestBuilder.buildGrowthBody(taskType.first);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());
        Call<CartoonServerBean> call = api.executeTask(
                TaskRequestBuilder.buildSignedParams(taskType.first), requestBody);
        Response<CartoonServerBean> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null && response.body() != null &&
            "A00000".equals(response.body().code)) {
            return new Pair<>(taskType.first, true);
        }
        return new Pair<>(taskType.first, false);
    }
}
