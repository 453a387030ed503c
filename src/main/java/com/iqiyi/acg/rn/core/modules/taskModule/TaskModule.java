/*
 * Exposes task and seed operations to React Native JavaScript under the module name HRNTask. Each
 * method packs an ACTION string and its keys into a Bundle, sends it through MarchManager to the
 * task component, and turns the asynchronous MarchResponse into a JS callback. The seed methods
 * call back with (error, data): an empty string fills the unused slot, and errors are maps built
 * by generateErrorInfo from a "code,message" failure string. The user task, sign-in and fun gift
 * methods instead wrap the request in an RxJava Observable, build it on the io scheduler, deliver
 * on the main thread, and pass a single value or an empty string.
 */
package com.iqiyi.acg.rn.core.modules.taskModule;

import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.iqiyi.acg.componentmodel.task.ChannelCode;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class TaskModule extends ReactContextBaseJavaModule {
    /**
     * Target name passed to MarchManager.createBuilder by every request built in this class.
     */
    private static final String TASK_COMPONENT = "ACG_TASK_COMPONENT";

    public TaskModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JS looks this module up as HRNTask, a name that differs from the class name, so renaming the
     * class leaves callers unaffected while changing this string breaks them.
     */
    @Override
    public String getName() {
        return "HRNTask";
    }


    /**
     * Asks the task component to adopt the seed given by seedCode and seedName. On SUCCESS the
     * payload is converted to a map and sent as the second argument; on FAIL the payload is cast
     * to String and parsed by generateErrorInfo into the first. A null response, a null result or
     * any other result type leaves the callback uninvoked.
     */
    @ReactMethod
    public void drawSeedWithSeedCode(String seedCode, String seedName, final Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_ADOPT_SEED");
        bundle.putString("KEY_SEED_CODE", seedCode);
        bundle.putString("KEY_SEED_NAME", seedName);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
        builder.setContext(QyContext.sAppContext);
        builder.putAll(bundle);
        // enqueue returns at once, so this method finishes before the task component answers; JS
        // hears back only when the listener runs.
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getResult() != null) {
                    if (marchResponse.getResult().getType() == MarchResult.ResultType.SUCCESS) {
                        callback.invoke("", HrnRnUtil.obj2WritableMap(marchResponse.getResult().getResult()));
                    } else if (marchResponse.getResult().getType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(generateErrorInfo((String) marchResponse.getResult().getResult()), "");
                    }
                }
            }
        });
    }

    /**
     * Requests the seed task list in "reward" mode and returns a JS array of {channelCode, score}
     * holding only the tasks that currently have an unclaimed reward, with the score already
     * multiplied out by the rule of each channel. getTaskListWithSeedCode sends the same action
     * with "task" and returns every entry unfiltered.
     */
    @ReactMethod
    public void getEnergyBallWithSeedCode(String code, final Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_SEED_TASK_LIST");
        bundle.putString("KEY_SEED_CODE", code);
        bundle.putString("KEY_SEED_LIST_REQUEST_TYPE", "reward");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
        builder.setContext(AppState.context);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getResult() != null) {
                    if (marchResponse.getResult().getType() == MarchResult.ResultType.SUCCESS) {
                        // On SUCCESS the payload must be a SeedTaskListBean with a non-null data
                        // list, since both are used without checks.
                        SeedTaskListBean seedTaskListBean = (SeedTaskListBean) marchResponse.getResult().getResult();
                        List<SeedTaskListBean.DataBean> dataBeans = seedTaskListBean.getData();
                        JSONArray array = new JSONArray();
                        for (SeedTaskListBean.DataBean dataBean : dataBeans) {
                            // Entries without a channel code are skipped, because every branch
                            // below calls equals on it.
                            if (dataBean.getChannelCode() == null) {
                                continue;
                            }
                            // Help channels count daily steps: an entry qualifies while some
                            // progress exists and fewer days were rewarded than progressed, and
                            // the score pays for each unrewarded step, e.g. score 10, processCount
                            // 3, getRewardDayCount 1 gives 10 * (3 - 1) = 20.
                            if (dataBean.getChannelCode().equals(ChannelCode.TASK_HELP_GROW.getChannelCode()) ||
                                    dataBean.getChannelCode().equals(ChannelCode.TASK_HELP_AWARD.getChannelCode())) { //帮助好友
                                if (dataBean.getProcessCount() > 0 && dataBean.getGetRewardDayCount() < dataBean.getProcessCount()) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("channelCode", dataBean.getChannelCode());
                                        object.put("score", dataBean.getScore() * (dataBean.getProcessCount() - dataBean.getGetRewardDayCount()));
                                        array.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (dataBean.getChannelCode().equals(ChannelCode.TASK_ADOPT_BUD.getChannelCode())) {
                                if (dataBean.getProcessTotalCount() >= dataBean.getLimitTotal() &&
                                        dataBean.getGetRewardTotalCount() < dataBean.getLimitTotal()) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("channelCode", dataBean.getChannelCode());
                                        object.put("score", dataBean.getScore() * dataBean.getProcessTotalCount());
                                        array.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else if (dataBean.getChannelCode().equals(ChannelCode.TASK_LIKE_5_FEEDS.getChannelCode())) { //给5条动态点赞
                                if (dataBean.getProcessCount() == dataBean.getLimitPerDay() &&
                                        dataBean.getGetRewardDayCount() < dataBean.getLimitPerDay()) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("channelCode", dataBean.getChannelCode());
                                        object.put("score", dataBean.getScore() * dataBean.getProcessCount());
                                        array.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (dataBean.getProcessCount() == dataBean.getLimitPerDay() &&
                                        dataBean.getGetRewardDayCount() < dataBean.getLimitPerDay()) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("channelCode", dataBean.getChannelCode());
                                        object.put("score", dataBean.getScore());
                                        array.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                        // The array goes to JS as the second argument with an empty string as the
                        // error; an empty array means nothing can be claimed.
                        callback.invoke("", HrnRnUtil.jsonArray2WritableArray(array));
                    } else if (marchResponse.getResult().getType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(generateErrorInfo((String) marchResponse.getResult().getResult()), "");
                    }
                }
            }
        });
    }


    /**
     * Asks the task component to grant the reward of one channel code. FAIL goes through
     * generateErrorInfo as in the other methods, while a SUCCESS payload is read as an Integer and
     * checked below.
     */
    @ReactMethod
    public void getRewardWithChannelCode(String channelCode, final Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_GET_SEED_TASK_REWARD");
        bundle.putString("KEY_GET_SEED_TASK_REWARD_CHANNEL_CODE", channelCode);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
        builder.setContext(QyContext.sAppContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getResult() != null) {
                    if (marchResponse.getResult().getType() == MarchResult.ResultType.SUCCESS) {
                        // The cast unboxes, so a SUCCESS payload must be a non-null Integer.
                        int code = (Integer) marchResponse.getResult().getResult();
                        // Only the value 4 is treated as a granted reward; any other integer goes
                        // to JS with a fixed error map whose code is A000000, and the raw integer
                        // still rides along as the second argument.
                        if (code == 4) {
                            callback.invoke("", marchResponse.getResult().getResult());
                        } else {
                            callback.invoke(generateErrorInfo("A000000,领取失败"), marchResponse.getResult().getResult());
                        }
                    } else if (marchResponse.getResult().getType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(generateErrorInfo((String) marchResponse.getResult().getResult()), "");
                    }
                }
            }
        });
    }

    /**
     * Fetches one seed's details; on SUCCESS only the data inside the SeedInfo wrapper is
     * converted and sent, not the wrapper itself.
     */
    @ReactMethod
    public void getSeedInfoWithSeedCode(String seedCode, final Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_SEED_INFO");
        bundle.putString("KEY_SEED_CODE", seedCode);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
        builder.setContext(AppState.context);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getResult() != null) {
                    if (marchResponse.getResult().getType() == MarchResult.ResultType.SUCCESS) {
                        SeedInfo responseBean = (SeedInfo) marchResponse.getResult().getResult();
                        callback.invoke("", HrnRnUtil.obj2WritableMap(responseBean.getData()));
                    } else if (marchResponse.getResult().getType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(generateErrorInfo((String) marchResponse.getResult().getResult()), "");
                    }
                }
            }
        });
    }

    /**
     * Takes no seed code: it checks the adoption state and returns the data of the SeedStatusBean
     * in the same (error, data) form.
     */
    @ReactMethod
    public void getSeedStatusWithCallback(final Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
        builder.setContext(AppState.context);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getResult() != null) {
                    if (marchResponse.getResult().getType() == MarchResult.ResultType.SUCCESS) {
                        SeedStatusBean responseBean = (SeedStatusBean) marchResponse.getResult().getResult();
                        callback.invoke("", HrnRnUtil.obj2WritableMap(responseBean.getData()));
                    } else if (marchResponse.getResult().getType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(generateErrorInfo((String) marchResponse.getResult().getResult()), "");
                    }
                }
            }
        });
    }

    /**
     * Same action as getEnergyBallWithSeedCode but in "task" mode; every entry is returned in
     * order, each with its channel code and a completion flag for today.
     */
    @ReactMethod
    public void getTaskListWithSeedCode(String seedCode, final Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_SEED_TASK_LIST");
        bundle.putString("KEY_SEED_LIST_REQUEST_TYPE", "task");
        bundle.putString("KEY_SEED_CODE", seedCode);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
        builder.setContext(AppState.context);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getResult() != null) {
                    if (marchResponse.getResult().getType() == MarchResult.ResultType.SUCCESS) {
                        SeedTaskListBean seedTaskListBean = (SeedTaskListBean) marchResponse.getResult().getResult();
                        List<SeedTaskListBean.DataBean> dataBeans = seedTaskListBean.getData();
                        JSONArray array = new JSONArray();
                        for (SeedTaskListBean.DataBean dataBean : dataBeans) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("channelCode", dataBean.getChannelCode());
                                // taskStatus is 1 only when today's progress equals limitPerDay,
                                // e.g. 5 of 5 gives 1 and 3 of 5 gives 0; an entry with a null
                                // channel code is kept here, and because JSONObject.put with a
                                // null value removes the key, its object carries taskStatus alone.
                                object.put("taskStatus", dataBean.getProcessCount() == dataBean.getLimitPerDay() ? 1 : 0);
                                array.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        callback.invoke("", HrnRnUtil.jsonArray2WritableArray(array));
                    } else if (marchResponse.getResult().getType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(generateErrorInfo((String) marchResponse.getResult().getResult()), "");
                    }
                }
            }
        });
    }

    /**
     * Fetches the user's point task data. Unlike the seed methods, the callback gets one argument:
     * the converted DataBean on success, or an empty string when the response is missing or of
     * another type.
     */
    @ReactMethod
    public void getUserTaskList(final Callback callback) {
        Observable.create(new ObservableOnSubscribe<UserPointTask.DataBean>() {
            @Override
            public void subscribe(final ObservableEmitter<UserPointTask.DataBean> e) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
                MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
                builder.setContext(getCurrentActivity());
                builder.putAll(bundle);
                builder.build().enqueue(new ResultListener2() {
                    @Override
                    public void onResult(MarchResponse marchResponse) {
                        // The instanceof test also rejects a null payload, so no separate null
                        // check on the result object is needed.
                        if (marchResponse != null && marchResponse.getResult() != null &&
                                marchResponse.getResult().getResult() instanceof UserPointTask) {
                            UserPointTask pointTask = (UserPointTask) marchResponse.getResult().getResult();
                            UserPointTask.DataBean dataBean = pointTask.getData();
                            e.onNext(dataBean);
                            e.onComplete();
                        } else {
                            e.onError(null);
                            e.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserPointTask.DataBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UserPointTask.DataBean value) {
                WritableMap map = HrnRnUtil.obj2WritableMap(value);
                callback.invoke(HrnRnUtil.obj2WritableMap(value));
            }

            @Override
            public void onError(Throwable e) {
                // Failures reach JS as a single empty string, the shape triggerSignIn and the fun
                // gift methods also use, so JS has to check the argument's type to tell failure
                // from data.
                callback.invoke("");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fires the fun gift behavior through AcgRouterUtils, tagged with this class's simple name as
     * the source; when the trigger reports back, its arguments are ignored and the fun gift task
     * is read again, so JS receives the updated complete_num rather than the trigger's outcome. If
     * the trigger never reports back, the callback is never invoked.
     */
    @ReactMethod
    public void triggerGetFunGift(final Callback callback) {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(TaskModule.class.getSimpleName(), "BEHAVIOR_FETCH_FUN_GIFT", new AcgRouterUtils.TriggerCallback() {
            @Override
            public void onTriggerResult(String behavior, String sourcePage, boolean isMainThread, boolean isPost) {
                fetchLatestFunGiftTaskData(callback);
            }
        });
    }


    /**
     * Read-only counterpart of triggerGetFunGift: returns the current complete_num without firing
     * the behavior.
     */
    @ReactMethod
    public void getFunGiftStatus(final Callback callback) {
        fetchLatestFunGiftTaskData(callback);
    }


    /**
     * Fires the sign-in behavior and passes the Integer returned by the task component straight to
     * JS on the main thread.
     */
    @ReactMethod
    public void triggerSignIn(final Callback callback) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SIGN_IN");
                MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
                builder.setContext(getCurrentActivity());
                builder.putAll(bundle);
                builder.build().enqueue(new ResultListener2() {
                    @Override
                    public void onResult(final MarchResponse marchResponse) {
                        if (marchResponse != null && marchResponse.getResult() != null &&
                                marchResponse.getResult().getResult() instanceof Integer) {
                            e.onNext((Integer) marchResponse.getResult().getResult());
                            e.onComplete();
                        } else {
                            // onError ends the stream, so no onComplete follows, and the Observer
                            // turns it into an empty string for JS.
                            e.onError(new Exception("sign in result unavailable"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer value) {
                callback.invoke(value);
            }

            @Override
            public void onError(Throwable e) {
                callback.invoke("");
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Sends the fun gift task's complete_num to JS on the main thread. If the result is of any
     * other type, JS gets an empty string.
     */
    private void fetchLatestFunGiftTaskData(final Callback callback) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_GET_USER_TASK_BY_TYPE");
                // The task type travels as an int under KEY_TASK_TYPE, unlike the string-only
                // bundles of the other requests.
                bundle.putInt("KEY_TASK_TYPE", TaskType.TASK_FUN_GIFT.getTaskType());

                MarchManager.RequestBuilder builder = MarchManager.createBuilder(TASK_COMPONENT);
                // As in the other Observable methods, the Activity is read when subscribe runs on
                // the io thread, so it is whichever Activity is current at that moment.
                builder.setContext(getCurrentActivity());
                builder.putAll(bundle);
                builder.build().enqueue(new ResultListener2() {
                    @Override
                    public void onResult(MarchResponse marchResponse) {
                        if (marchResponse != null && marchResponse.getResult() != null &&
                                marchResponse.getResult().getResult() instanceof UserPointTask.DataBean.DailyTaskBean) {
                            UserPointTask.DataBean.DailyTaskBean userPointTask = (UserPointTask.DataBean.DailyTaskBean) marchResponse.getResult().getResult();
                            int status = userPointTask.getComplete_num();
                            e.onNext(status);
                            e.onComplete();
                        } else {
                            e.onError(new Exception("fun gift task unavailable"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                // Any exception thrown by invoke is printed here, so it does not escape from
                // onNext into the stream.
                try {
                    callback.invoke(integer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    callback.invoke("");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Turns a failure payload of the form "code,message" into an ErrorInfo, then a WritableMap for
     * the first callback argument. E.g. "E1" alone gives code E1 with the fixed default message,
     * while a null or empty payload returns null, so JS then gets null in the error slot instead
     * of a map.
     */
    private WritableMap generateErrorInfo(String error) {
        String errorCode = "";
        String errorMsg = "";
        if (error != null && error.length() > 0) {
            // Split at the first comma only, so a message that itself contains a comma stays whole.
            String[] errorInfo = error.split(",", 2);
            errorCode = errorInfo[0];
            if (errorInfo.length > 1) {
                errorMsg = errorInfo[1];
            } else {
                errorMsg = "请求错误";
            }
            ErrorInfo info = new ErrorInfo(errorCode, errorMsg);
            return HrnRnUtil.obj2WritableMap(info);
        } else {
            return null;
        }
    }

    /**
     * Plain holder for the parsed code and message, converted by obj2WritableMap right after
     * construction; as a non-static inner class, each instance also keeps a reference to the
     * enclosing TaskModule.
     */
    public class ErrorInfo {
        private String code;
        private String msg;

        public ErrorInfo(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
