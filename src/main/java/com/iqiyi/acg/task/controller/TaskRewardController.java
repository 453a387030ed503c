/*
 * Talks to the integral service at ApiConfig.getIntegralBaseUrl() through a client that signs
 * URLs; the auth cookie travels as an "authCookie" parameter instead. Each public method follows
 * the same steps: it builds a parameter map, adds "sign" from signParams, runs one blocking
 * Retrofit call inside an Rx source on Schedulers.io(), and handles the result on the Android main
 * thread. Observers add their Disposable to the shared disposables and remove it when they
 * terminate, so dispose() cancels every request still running. queryUpdateTask chains into
 * claimUpdateReward and then reportReward. rewardFengling chains into TaskExecutor.execute, and
 * requestLoginGift hands its Disposable back to the caller instead.
 */
package com.iqiyi.acg.task.controller;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.componentmodel.task.ChannelCode;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.activity.TaskCompletionActivity;
import com.iqiyi.acg.task.api.IntegralApi;
import com.iqiyi.acg.task.utils.TaskCommonUtils;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.IntegralAddResponse;
import com.iqiyi.dataloader.beans.task.IntegralRewardResponse;
import com.iqiyi.dataloader.beans.task.IntegralServerBean;
import com.iqiyi.dataloader.beans.task.IntegralTaskList;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.velreren.context.QyContext;

import retrofit2.Call;
import retrofit2.Response;

public class TaskRewardController {

    /**
     * reportReward invokes it on the main thread, converting the channel string back with
     * ChannelCode.getTaskType.
     */
    public interface RewardCallback {
        void onSuccess(ChannelCode channelCode);

        void onFailure(ChannelCode channelCode, Throwable throwable);
    }

    /**
     * reportBudget passes an empty string as the id on success.
     */
    public interface ReportCallback {
        void onSuccess(ChannelCode channelCode, String id);

        void onFailure(ChannelCode channelCode, Throwable throwable);
    }

    private static volatile TaskRewardController instance;
    private IntegralApi api;
    /**
     * Holds the subscriptions of queryUpdateTask, rewardFengling, reportReward and reportBudget.
     * dispose() replaces it, so requests started afterwards are tracked in the new instance.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Installs only a URL signer and a null cookie supplier; authentication comes from the
     * "authCookie" request parameter.
     */
    private TaskRewardController() {
        final String cmServer = ApiConfig.getIntegralBaseUrl();
        ClientConfig cmConfig = new ClientConfig(
                RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
                    @Override
                    public String sign(final String url) {
                        return HttpTransformer.signUrl(AppState.appContext, url);
                    }
                }, null, true), 5L, 5L, 5L);
        api = ApiFactory.createServiceWithConfig(IntegralApi.class, cmServer, cmConfig);
    }

    public static TaskRewardController getInstance() {
        if (instance == null) {
            instance = new TaskRewardController();
        }
        return instance;
    }


    /**
     * 检查更新任务
     */
    public void queryUpdateTask() {
        // Looks for a finished "update" task in the CM_EXP list whose reward is unclaimed, and
        // claims it. "sign" is put last because it has to cover every other entry; a parameter
        // added after it would not be signed.
        Map<String, String> params = new HashMap<>();
        params.put("verticalCode", "CM");
        params.put("typeCode", "CM_EXP");
        params.put("userId", TaskCommonUtils.getUserIdOrZero());
        params.put("agenttype", "21");
        params.put("agentversion", AppInfo.getAppVersion());
        params.put("srcplatform", TypeCodes.srcPlatform);
        params.put("appver", AppInfo.getAppVersion());
        params.put("authCookie", TaskCommonUtils.getAuthCookie());
        params.put("appKey", "basic_android");
        params.put("sign", signParams(params));

        // If the call throws, response is null and nothing is emitted. The observer then gets no
        // onNext and no terminal event, and its disposable stays in disposables until dispose(). A
        // non-2xx response or an empty body completes the stream without onNext.
        Observable.create(new ObservableOnSubscribe<IntegralTaskList>() {
            @Override
            public void subscribe(ObservableEmitter<IntegralTaskList> emitter) throws Exception {
                Call<IntegralTaskList> call = api.getTaskList(params);
                Response<IntegralTaskList> response = null;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null && !emitter.isDisposed()) {
                    if (response.isSuccessful() && response.body() != null) {
                        emitter.onNext(response.body());
                    }
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<IntegralTaskList>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                disposables.add(d);
            }

            @Override
            public void onNext(IntegralTaskList integralTaskList) {
                // Claims once for each entry whose channel is "update" and whose processTotalCount
                // exceeds getRewardTotalCount. For example, counts of 1 and 0 trigger a claim,
                // while 1 and 1 do not. Two matching entries would trigger two claims.
                List<IntegralTaskList.Task> allTask = integralTaskList.getTask("CM_EXP");
                if (!CollectionUtils.isEmpty(allTask)) {
                    for (IntegralTaskList.Task task : allTask) {
                        if ("update".equals(task.channelCode)
                            && task.processTotalCount > task.getRewardTotalCount) {
                            // 任务完成， 奖励没有领取
                            claimUpdateReward();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                disposables.delete(disposable);
            }

            @Override
            public void onComplete() {
                disposables.delete(disposable);
            }
        });
    }

    /**
     * Reports the reward with typeCode CM_EXP and agenttype "21". On success it opens
     * TaskCompletionActivity from the application context with three resource strings. On failure
     * it shows a toast with the error message and stays silent when the message is empty.
     */
    private void claimUpdateReward() {
        reportReward("update", "CM_EXP", false, new RewardCallback() {
            @Override
            public void onSuccess(ChannelCode channelCode) {
                Resources resources = QyContext.sAppContext.getResources();
                String topMsg = resources.getString(R.string.integral_task_update);
                String boldMsg = resources.getString(R.string.integral_task_update_gift);
                String bottomMsg = resources.getString(R.string.integral_task_update_gift_tip);
                TaskCompletionActivity.start(QyContext.sAppContext,
                        topMsg, boldMsg, bottomMsg);
            }

            @Override
            public void onFailure(ChannelCode channelCode, Throwable throwable) {
                if (TextUtils.isEmpty(throwable.getMessage())) {
                    return;
                }
                ToastUtils2.showToast(QyContext.sAppContext,
                        throwable.getMessage());
            }
        });
    }

    /**
     * Cancels every tracked request, then installs a fresh CompositeDisposable so later calls can
     * still register their subscriptions.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
            disposables.clear();
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Fetches the "fengling" task list with its own parameter set ("60" for agenttype and
     * srcplatform, plus channelGroup and ruleType). It runs TaskExecutor.execute for each entry
     * whose channelCode equals channelCodeOf(taskType) and whose processCount is below
     * limitPerDay. For example, with limitPerDay 3, a processCount of 2 executes, 1 executes, and
     * 3 is skipped.
     */
    public void rewardFengling(final Context context, final TaskType taskType) {
        Map<String, String> params = new HashMap<>();
        params.put("verticalCode", "MSN");
        params.put("typeCode", "fengling");
        params.put("channelGroup", "101");
        params.put("ruleType", "-2");
        params.put("userId", TaskCommonUtils.getUserIdOrZero());
        params.put("agenttype", "60");
        params.put("agentversion", AppInfo.getAppVersion());
        params.put("srcplatform", "60");
        params.put("appver", AppInfo.getAppVersion());
        params.put("authCookie", TaskCommonUtils.getAuthCookie());
        params.put("appKey", "basic_android");
        params.put("sign", signParams(params));

        // Same fetch-and-emit logic as in queryUpdateTask: a thrown call emits nothing and leaves
        // the stream open.
        Observable.<IntegralTaskList>create(emitter -> {
            Call<IntegralTaskList> call = api.getTaskList(params);
            Response<IntegralTaskList> response = null;
            try {
                response = call.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null && !emitter.isDisposed()) {
                if (response.isSuccessful() && response.body() != null) {
                    emitter.onNext(response.body());
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<IntegralTaskList>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                disposables.add(d);
            }

            @Override
            public void onNext(IntegralTaskList integralTaskList) {
                List<IntegralTaskList.Task> allTask = integralTaskList.getTask("fengling");
                if (!CollectionUtils.isEmpty(allTask)) {
                    for (IntegralTaskList.Task task : allTask) {
                        if (TextUtils.equals(TaskRequestBuilder.channelCodeOf(taskType), task.channelCode)
                            && task.limitPerDay > task.processCount) {
                            TaskExecutor.getInstance().execute(taskType, new TaskExecutor.ExecuteCallback() {
                                @Override
                                public void onSuccess(TaskType type, String response) {
                                    // Compares with the counts fetched before this execution, so
                                    // the toast appears only when this run used the last allowed
                                    // slot. With limitPerDay 3, that means a processCount of 2.
                                    // Login-app tasks never get the toast.
                                    if (task.limitPerDay - 1 == task.processCount
                                        && type != TaskType.TASK_LOGIN_APP) {
                                        // Falls back to the application context when the caller
                                        // passed null.
                                        Context toastContext = context == null ? QyContext
                                            .sAppContext : context;
                                        ToastUtils2.showToast(toastContext,
                                            "任务完成，国风铃给你啦", 3000);
                                    }

                                }

                                @Override
                                public void onFailure2(TaskType type, Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }, false);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                disposables.delete(disposable);
            }

            @Override
            public void onComplete() {
                disposables.delete(disposable);
            }
        });
    }

    /**
     * 请求登录奖励
     */
    public Disposable requestLoginGift(Action onComplete, Consumer<Throwable> onError) {
        // Adds login points for the "loadingapp" channel. The stream completes when any entry in
        // data has code "A0000", and otherwise fails with "NoLoginGift". A thrown call, an HTTP
        // failure, an outer code other than "A00000" or an empty data list fails with
        // "GetLoginGiftFailed". The returned Disposable is not added to disposables, so only the
        // caller can cancel it.
        Map<String, String> params = new HashMap<>();
        params.put("verticalCode", "CM");
        params.put("typeCode", "CM_EXP");
        params.put("channelCode", "loadingapp");
        params.put("userId", TaskCommonUtils.getUserIdOrZero());
        params.put("agenttype", "21");
        params.put("agentversion", TypeCodes.agentVersion);
        params.put("srcplatform", TypeCodes.srcPlatform);
        params.put("appver", TypeCodes.appVersion);
        params.put("scoreType", "1");
        params.put("durationType", "0");
        params.put("authCookie", TaskCommonUtils.getAuthCookie());
        params.put("appKey", "basic_android");
        params.put("sign", signParams(params));

        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                Call<IntegralServerBean<List<IntegralAddResponse>>> call = api.addIntegral(params);
                Response<IntegralServerBean<List<IntegralAddResponse>>> response = null;

                try {
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checked after the blocking call returns, so no signal goes to a subscriber that
                // disposed while the request was running.
                if (emitter.isDisposed()) {
                    return;
                }

                if (response != null && response.isSuccessful() && response.body() != null
                    && TextUtils.equals("A00000", response.body().code)
                    && !CollectionUtils.isEmpty(response.body().data)) {
                    for (IntegralAddResponse responseGift : response.body().data) {
                        if (TextUtils.equals("A0000", responseGift.code)) {
                            emitter.onComplete();
                            return;
                        }
                    }
                    emitter.onError(new Exception("NoLoginGift"));
                } else {
                    emitter.onError(new Exception("GetLoginGiftFailed"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onComplete, onError);

    }

    /**
     * 通用请求奖励接口
     */
    public void reportReward(final String channelCode, String typeCode, boolean isFengling,
                             final RewardCallback callback) {
        // Counts as success when the HTTP response is successful; the body is not inspected.
        // agenttype is "60" for fengling rewards and "21" otherwise. callback is dereferenced on
        // both outcomes, so it must be non-null.
        Map<String, String> params = new HashMap<>();
        params.put("verticalCode", "CM");
        params.put("typeCode", typeCode);
        params.put("channelCode", channelCode);
        params.put("userId", TaskCommonUtils.getUserIdOrZero());
        params.put("agenttype", isFengling ? "60" : "21");
        params.put("agentversion", TypeCodes.agentVersion);
        params.put("srcplatform", TypeCodes.srcPlatform);
        params.put("appver", TypeCodes.appVersion);
        params.put("scoreType", "1");
        params.put("durationType", "0");
        params.put("authCookie", TaskCommonUtils.getAuthCookie());
        params.put("appKey", "basic_android");
        params.put("sign", signParams(params));

        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                Call<IntegralRewardResponse> call = api.requestReward(params);
                Response<IntegralRewardResponse> response = null;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    // The error is emitted here while response stays null, so the block below is
                    // skipped and only one terminal event is sent.
                    e.printStackTrace();
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
                if (response != null && !emitter.isDisposed()) {
                    if (response.isSuccessful()) {
                        emitter.onComplete();
                    } else {
                        String message = response.message();
                        // Concatenating "" turns a null message into the text "null" rather than
                        // passing null to the Exception.
                        emitter.onError(new Exception(message + ""));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new CompletableObserver() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                    disposables.add(d);
                }

                @Override
                public void onComplete() {
                    disposables.delete(disposable);
                    callback.onSuccess(ChannelCode.getTaskType(channelCode));
                }

                @Override
                public void onError(Throwable e) {
                    disposables.delete(disposable);
                    callback.onFailure(ChannelCode.getTaskType(channelCode), e);
                }
            });
    }

    /**
     * Reports the budget channel under typeCode CM_BUD1, using the same success rule as
     * reportReward. On success the callback receives the original ChannelCode and an empty id.
     */
    public void reportBudget(final ChannelCode channelCode, final ReportCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("verticalCode", "CM");
        params.put("typeCode", "CM_BUD1");
        params.put("channelCode", channelCode.getChannelCode());
        params.put("userId", TaskCommonUtils.getUserIdOrZero());
        params.put("agenttype", "21");
        params.put("agentversion", TypeCodes.agentVersion);
        params.put("srcplatform", TypeCodes.srcPlatform);
        params.put("appver", TypeCodes.appVersion);
        params.put("scoreType", "1");
        params.put("durationType", "0");
        params.put("authCookie", TaskCommonUtils.getAuthCookie());
        params.put("appKey", "basic_android");
        params.put("sign", signParams(params));

        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                Call<CartoonServerBean> call = api.reportBudget(params);
                Response<CartoonServerBean> response = null;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
                if (response != null && !emitter.isDisposed()) {
                    if (response.isSuccessful()) {
                        emitter.onComplete();
                    } else {
                        String message = response.message();
                        emitter.onError(new Exception(message + ""));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new CompletableObserver() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                    disposables.add(d);
                }

                @Override
                public void onComplete() {
                    disposables.delete(disposable);
                    callback.onSuccess(channelCode, "");
                }

                @Override
                public void onError(Throwable e) {
                    disposables.delete(disposable);
                    callback.onFailure(channelCode, e);
                    if (TextUtils.isEmpty(e.getMessage())) {
                        return;
                    }
                }
            });
    }

    /**
     * Copies the map into a TreeMap so that keys appear in ascending order. It removes any
     * existing "sign" so the signature never covers itself, joins the entries as key=value|,
     * appends a fixed suffix and hashes the result. For example, {b=2, a=1} produces "a=1|b=2|"
     * followed by the suffix. A null value is appended as "null".
     */
    private String signParams(Map<String, String> srcParams) {
        SortedMap<String, String> params = new TreeMap<>(srcParams);
        params.remove("sign");

        StringBuilder buffer = new StringBuilder();
        for (String key : params.keySet()) {
            buffer.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("|");
        }
        String signBase = buffer.append("YOUR_SIGN_SECRET")
                .toString();
        return encryptSign(signBase);
    }

    /**
     * Hashes the sign base with TaskCommonUtils.md5; signParams calls it as its final step.
     */
    private String encryptSign(String signBase) {
        return TaskCommonUtils.md5(signBase);
    }
}
