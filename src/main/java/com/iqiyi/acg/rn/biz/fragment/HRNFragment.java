/*
 * Hosts a React Native page inside a QYReactFragment and bridges it to native user, membership and
 * task data. onCreate fills initPropsbundle with device, app and user fields. setPage then adds
 * the root view and title and hands the bundle to initReactParams when QYReactChecker enables
 * pure_comic. Requests from JS arrive in handleEvent and are answered through a Promise, while
 * native changes are pushed to JS with sendEvent from the login listener, EventBus messages and
 * every onResume. After a successful login, a 500 ms timer starts a task-component query whose
 * complete count is sent as EventFunGiftCompleteNum.
 */
package com.iqiyi.acg.rn.biz.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.MarchManager.RequestBuilder;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.rn.biz.HrnInterface.IFunGiftCompleteNumCallback;
import com.iqiyi.acg.rn.biz.controller.HrnVipDetailController;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.biz.utils.HrnSettingUtils;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.VipProductBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.fragment.QYReactFragment;
import com.velreren.qyreact.utils.QYReactChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.context.QyContext;

public class HRNFragment extends QYReactFragment {
    /**
     * Launch options for the React page. The field is public and mutable, is written by onCreate
     * and setPage, and is passed as the parcel's launchOptions.
     */
    public Bundle initPropsbundle = new Bundle();
    /**
     * Holds the delay timers started after login so onDestroy can dispose any that are still
     * pending.
     */
    private final CompositeDisposable mFunGiftTimerDisposables = new CompositeDisposable();

    @Override
    public void handleEvent(String eventName, ReadableMap readableMap, Promise promise) {
        // JS selects the native operation by this action string. Only getVipProduct settles the
        // promise; the other cases return without resolving or rejecting it.
        String actionStr = readableMap.getString("action");

        switch (actionStr) {
            case "getVipProduct":
                HrnVipDetailController.getVipProductList(getContext(), new HrnVipDetailController.RequestListener<VipProductBean.Data>() {
                    @Override
                    public void onSuccess(VipProductBean.Data data) {
                        // A Data object without a product list is rejected like a failed request,
                        // so JS resolves only with a list present. Both rejections use code
                        // RNError and an empty message.
                        if (data.productList != null) {
                            promise.resolve(HrnRnUtil.obj2WritableMap(data));
                        } else {
                            promise.reject("RNError", "");
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        promise.reject("RNError", "");
                    }
                });
                break;
            case "openMyVip":
                // Starts the charge flow through HrnComicUtils with a fixed identifier string;
                // nothing is returned through the promise.
                HrnComicUtils.chargeByFun(getContext(),  "873180ca13a9f139");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration happens before initDefaultLaunchParam and the user-info listener,
        // so a sticky message can be delivered to onMessageEvent during this call.
        EventBus.getDefault().register(this);
        // getContext is usable here because a fragment is attached before its onCreate runs, and
        // the launch fields read user and device state through it.
        initDefaultLaunchParam();
        // The listener is keyed by the class's simple name, so every HRNFragment instance uses the
        // same key, and onDestroy unregisters with that key.
        UserInfoHelper.registerUserInfoListener(HRNFragment.class.getSimpleName(), mUserInfoChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UserInfoHelper.unregisterUserInfoListener(HRNFragment.class.getSimpleName());
        mFunGiftTimerDisposables.clear();
    }

    /**
     * On a successful login, this pushes the current user info at once and schedules a fun-gift
     * task query 500 ms later. When the count arrives, it is sent and the user info is sent a
     * second time. A failed login sends nothing.
     */
    private UserInfoCallback mUserInfoChangedListener = new UserInfoCallback() {
        @Override
        public void onResult(boolean isLoginSuccess, AcgUserInfo oldUserInfo, final AcgUserInfo newUserInfo) {
            if (isLoginSuccess) {
                sendEvent("updateLoginStatus", makeUserInfoWritableMap());
                fetchLatestFunGiftTaskData(new IFunGiftCompleteNumCallback() {
                    @Override
                    public void onNewCompleteNum(int completeNum) {
                        WritableMap params = new WritableNativeMap();
                        params.putInt("completeNum", completeNum);
                        sendEvent("EventFunGiftCompleteNum", params);
                        sendEvent("updateLoginStatus", makeUserInfoWritableMap());
                    }
                }, 500);
            }
        }
    };

    // Waits the given delay, then fetches the fun-gift task data
    private void fetchLatestFunGiftTaskData(final IFunGiftCompleteNumCallback callback, long millions) {
        // The timer is disposed in onDestroy, so the fetch does not run after the fragment is destroyed.
        Observable.timer(millions, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mFunGiftTimerDisposables.add(d);
                    }

                    @Override
                    public void onNext(Long value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Observable.timer emits once and then completes on RxJava's computation
                    // scheduler, so the fetch starts once per scheduled delay. The fetch itself
                    // moves to io and delivers on the main thread.
                    @Override
                    public void onComplete() {
                        fetchLatestFunGiftTaskData(callback);
                    }
                });
    }

    /**
     * These values are snapshots taken in onCreate. Later login or membership changes reach JS
     * only through updateLoginStatus events, because nothing here rewrites these keys.
     */
    private void initDefaultLaunchParam() {
        initPropsbundle.putInt("androidSdkVersion", Build.VERSION.SDK_INT);
        initPropsbundle.putString("authCookie", HrnComicUtils.getUserAuthCookie());
        initPropsbundle.putString("userId", HrnComicUtils.getUserId(getContext()));
        initPropsbundle.putBoolean("isLogin", HrnComicUtils.isUserLogined(getContext()));
        initPropsbundle.putString("userIcon", HrnComicUtils.getUserImage(getContext()));
        initPropsbundle.putString("userName", HrnComicUtils.getUserName(getContext()));
        // A membership state equal to 1 becomes true; any other value becomes false.
        initPropsbundle.putBoolean("isMonthlyMember", UserInfoHelper.getMonthlyMemberState() == 1);
        initPropsbundle.putDouble("monthlyMemberEndTime", UserInfoHelper.getMonthlyMemberEndTime());
        initPropsbundle.putString("iconFrameUrl", HrnComicUtils.getUserIconFrameUrl());
        initPropsbundle.putString("qiyiId", HrnComicUtils.getQiyiId(getContext()));
        initPropsbundle.putString("appVersion", AppInfo.getAppVersion());
        initPropsbundle.putString("appChannel", AppConfig.getExportKey());
        initPropsbundle.putString("dfp", PingbackParameters.getDfp(getContext()));
        initPropsbundle.putString("devInfo", Build.BRAND);
        initPropsbundle.putString("devModel", Build.MODEL);
        initPropsbundle.putString("sysOs", Build.VERSION.RELEASE);
        initPropsbundle.putInt("statusBarHeight", ScreenUtils.getStatusBarHeightForContext(getContext()));
        initPropsbundle.putString("userAgent", HrnSettingUtils.getUserAgent(getContext()));
        initPropsbundle.putString("appType", "pure_comic");
    }

    /**
     * Builds the updateLoginStatus payload from the current AcgUserInfo. The cookie goes under
     * userCookie here but under authCookie in the launch bundle. isMonthlyMember becomes a boolean
     * by comparison with 1, while isPayedFun is passed on as an int.
     */
    private WritableMap makeUserInfoWritableMap() {
        WritableMap params = new WritableNativeMap();
        AcgUserInfo userInfo = UserInfoHelper.getAcgUserInfo();
        params.putString("userCookie", userInfo.authCookie);
        params.putString("userId", userInfo.userId);
        params.putString("userName", userInfo.userName);
        params.putBoolean("isLogin", userInfo.isLogin);
        params.putString("userIcon", userInfo.userIcon);
        params.putString("selfDesc", userInfo.selfDesc);
        params.putInt("isPayedFun", userInfo.isPayedFun);
        params.putString("iconFrameUrl", userInfo.iconFrameUrl);
        params.putBoolean("isMonthlyMember", userInfo.isMonthlyMember == 1);
        return params;
    }

    private void fetchLatestFunGiftTaskData(final IFunGiftCompleteNumCallback callback) {
        // Logged-out users are skipped before any task request is made, so their callback is never
        // called.
        if (!HrnComicUtils.isUserLogined(getContext())) {
            return;
        }
        // The emitter is fed from the task component's asynchronous callback. The subscribe body
        // runs on an io thread and only enqueues the request, and observeOn moves the value to the
        // main thread before the callback.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_GET_USER_TASK_BY_TYPE");
                bundle.putInt("KEY_TASK_TYPE", TaskType.TASK_FUN_GIFT.getTaskType());
                RequestBuilder requestBuilder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                requestBuilder.setContext(getContext());
                requestBuilder.putAll(bundle);
                requestBuilder.build().enqueue(new ResultListener2() {
                    @Override
                    public void onResult(MarchResponse marchResponse) {
                        // Only a DailyTaskBean result produces a value. A null response, a null
                        // result or another result type emits nothing, so the callback is not
                        // called.
                        if (marchResponse != null && marchResponse.getResult() != null && marchResponse.getResult().getResult() instanceof UserPointTask.DataBean.DailyTaskBean) {
                            UserPointTask.DataBean.DailyTaskBean dailyTaskBean = (UserPointTask.DataBean.DailyTaskBean) marchResponse.getResult().getResult();
                            // For example, a daily task whose complete_num is 3 emits 3, which
                            // reaches onNewCompleteNum and is sent to JS as completeNum 3.
                            int currentComplete = dailyTaskBean.getComplete_num();
                            emitter.onNext(currentComplete);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {
                        callback.onNewCompleteNum(value);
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
     * Because the subscription is sticky, an EventMessage posted with postSticky before
     * registration is delivered when onCreate registers. ThreadMode.MAIN runs the handler on the
     * main thread. Only what values 57 and 62 are forwarded, each as an empty-payload event, and
     * other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventMessage event) {
        Log.i("HRNFragment", "send message to RN");
        switch (event.what) {
            case 57:
                Logger2.logNet("newer package onMessageEvent");
                sendEvent("EventNewbieStatusChanged", new WritableNativeMap());
                break;

            case 62:
                sendEvent("EventSignStatusChanged", new WritableNativeMap());
                break;
        }
    }

    /**
     * Each resume sends the current login state and an empty EventNewbieStatusChanged, so JS
     * receives them even if no login callback or EventBus message arrived while the fragment was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendEvent("updateLoginStatus", makeUserInfoWritableMap());
        sendEvent("EventNewbieStatusChanged", new WritableNativeMap());
    }

    /**
     * Adds rootView and navTitle to the shared launch bundle and builds a parcel with biz and
     * component pure_comic and debug mode off. initReactParams runs only when QYReactChecker
     * enables pure_comic; otherwise the parcel is discarded. Calling this again overwrites both
     * keys in the same bundle.
     */
    public void setPage(String rootView, String navTitle) {
        initPropsbundle.putString("rootView", rootView);
        initPropsbundle.putString("navTitle", navTitle);
        HostParamsParcel parcel = new HostParamsParcel.Builder().bizId("pure_comic")
                .componentName("pure_comic").launchOptions(initPropsbundle).debugMode(false).build();
        if (QYReactChecker.isEnable(QyContext.sAppContext, "pure_comic")) {
            this.initReactParams(parcel);
        }
    }
}
