/*
 * Gives the rest of the app one static entry point to the user info component that MarchManager
 * reaches under the name ACG_USER_INFO_COMPONENT, and the ACTION extra of each request picks the
 * operation: login, logout, cancellation, charge, get, update, or lookup by user id. Each
 * single-field getter runs its own ACTION_GET_USER_INFO request through getAcgUserInfo and reads
 * one field from the AcgUserInfo it returns. Update and lookup requests start on the
 * Schedulers.io() scheduler and deliver on the main thread. Each caller's callback waits in
 * pendingCallbacks under a unique key from nextCallbackKey until its response is handled. Update
 * calls with no delay and no callback pass through an 800 ms throttle instead, and
 * notifyUserInfoChanged fans changes out to the listeners kept in userInfoListeners.
 */
package com.iqiyi.acg.runtime.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoResult;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.tracking.AppState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.context.QyContext;

/**
 * All state is static and shared by every caller in the process, from any thread; the concurrent
 * maps and the atomic counter let io-thread and main-thread code read and change it at the same
 * time.
 */
public class UserInfoHelper {
    private static final String TAG = "h";
    /**
     * Listeners keyed by the identifier chosen or generated in registerUserInfoListener; an
     * identifier holds at most one callback, and a later registration under the same identifier
     * replaces the earlier one.
     */
    private static ConcurrentHashMap<String, UserInfoCallback> userInfoListeners = new ConcurrentHashMap<>();
    // 以请求发起的时间为键暂存更新回调
    private static ConcurrentHashMap<Long, UserInfoErrorCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Last key handed out by nextCallbackKey; it only moves forward, so keys stay unique even when
     * two requests start in the same millisecond or the clock steps back.
     */
    private static final AtomicLong lastCallbackKey = new AtomicLong();
    /**
     * Receives one timestamp for each throttled update request from updateUserInfo; the
     * subscription in the static block turns bursts of these into single updates.
     */
    private static PublishSubject<Long> updateSubject = PublishSubject.create();
    static {
        // Throttled updates: of all update requests within each 800 ms window, only the last is
        // passed on, so a burst of calls to updateUserInfo(0, null) becomes one update. Both
        // subscribe and observe use the Schedulers.io() scheduler, not the main thread.
        updateSubject.throttleLast(800, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // The emitted value is only the time updateUserInfo was called, and it is used
                // just in this log line; it does not change the update that follows.
                AcgLog.log(TAG, "update from sUpdateUserInfoPubSubject: " + (aLong == null ? 0 : aLong.longValue()));
                // Runs with no delay and no callback, so the component's answer is not forwarded
                // and nothing is added to pendingCallbacks.
                doUpdateUserInfo(0, null);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * loginWithCallback passes true here when the component handled the login request and returned
     * a non-null value, and false in every other case.
     */
    public interface LoginCallback {
        void onResult(boolean result);
    }

    /**
     * Like every single-field getter below, this makes its own request through getAcgUserInfo, so
     * reading several fields with several getters can mix values from different moments if the
     * user info changes in between.
     */
    public static String getUserPhone() {
        AcgUserInfo info = getAcgUserInfo();
        return info.userPhone;
    }

    /**
     * Sends ACTION_USER_CANCELLATION and only logs when the component answers; the caller learns
     * nothing about the outcome.
     */
    public static void cancelAccount(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_USER_CANCELLATION");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
                AcgLog.verboseObject("UserInfoModule cancellation");
            }
        });
    }

    /**
     * Every charge method puts ACTION_CHARGE and a charge_type that selects the flow, then
     * enqueues with an empty callback, so no outcome comes back to the caller; this one also sends
     * orderRes under common_charge_order.
     */
    public static void chargeCommon(Context context, long orderRes) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "common");
        bundle.putLong("common_charge_order", orderRes);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
            }
        });
    }

    public static void chargeFun(Context context, String fun) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "fun");
        // key_fun_fc is left out when fun is null or empty, so the component gets no fc entry at
        // all rather than an empty one.
        if(!TextUtils.isEmpty(fun)) {
            bundle.putString("key_fun_fc", fun);
        }
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
            }
        });
    }

    /**
     * Uses the phone_fare charge type and sends no extra data.
     */
    public static void chargePhoneFare(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "phone_fare");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
            }
        });
    }

    /**
     * Sends the same extras as chargeFun, except that the charge type is renew_fun.
     */
    public static void chargeRenewFun(Context context, String fun) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "renew_fun");
        if(!TextUtils.isEmpty(fun)) {
            bundle.putString("key_fun_fc", fun);
        }
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
            }
        });
    }

    /**
     * Sends the same extras as toPay, but through enqueue with a callback instead of run().
     */
    public static void chargeNone(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "none");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
            }
        });
    }

    public static AcgUserInfo getAcgUserInfo() {
        // The result is taken from the return value of executeAndGet, not from a callback, so it
        // is ready when this method returns; caching is turned off on each request.
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ACG_USER_INFO_COMPONENT", AppState.appContext, "ACTION_GET_USER_INFO");
        builder.setCache(false);
        Object value = builder.build().executeAndGet();

        // 取值成功则按标准返回，失败则返回默认值
        if (!(value instanceof AcgUserInfo)) {
            // Covers a null value and any other type: callers get a fresh AcgUserInfo with its
            // default fields instead of null, so this method never returns null and the getters
            // can read fields directly.
            AcgLog.error(TAG, "getAcgUserInfo err");
            return new AcgUserInfo();
        }
        return (AcgUserInfo) value;
    }

    public static String getAuthCookie() {
        AcgUserInfo info = getAcgUserInfo();
        return info.authCookie;
    }

    public static long getFansCount() {
        AcgUserInfo info = getAcgUserInfo();
        return info.fansCount;
    }

    public static long getFollowCount() {
        AcgUserInfo info = getAcgUserInfo();
        return info.followCount;
    }

    public static int getFuli() {
        AcgUserInfo info = getAcgUserInfo();
        return info.fuli;
    }

    public static int getGender() {
        AcgUserInfo info = getAcgUserInfo();
        return info.gender;
    }

    public static String getGeneralAuthEndTime() {
        AcgUserInfo info = getAcgUserInfo();
        return info.generalAuthEndTime;
    }

    public static boolean isGeneralAuth() {
        AcgUserInfo info = getAcgUserInfo();
        // Only a hasGeneralAuth of exactly 1 counts; 0, -1 or any other number gives false.
        return info.hasGeneralAuth == 1;
    }

    public static String getIcon() {
        AcgUserInfo info = getAcgUserInfo();
        return info.icon;
    }

    /**
     * Reads the same isMonthlyMember field as getMonthlyMemberState, so the two getters always
     * agree.
     */
    public static int getMonthlyMember() {
        AcgUserInfo info = getAcgUserInfo();
        return info.isMonthlyMember;
    }

    public static int getLevel() {
        AcgUserInfo info = getAcgUserInfo();
        return info.level;
    }

    public static long getMonthlyMemberEndTime() {
        AcgUserInfo info = getAcgUserInfo();
        return info.monthlyMemberEndTime;
    }

    public static String getName() {
        AcgUserInfo info = getAcgUserInfo();
        return info.name;
    }

    public static String getSelfDesc() {
        AcgUserInfo info = getAcgUserInfo();
        return info.selfDesc;
    }

    public static String getTalentDesc() {
        AcgUserInfo info = getAcgUserInfo();
        return info.talentDesc;
    }

    public static long getUid() {
        AcgUserInfo info = getAcgUserInfo();
        return info.uid;
    }

    public static int getUserComicType() {
        AcgUserInfo info = getAcgUserInfo();
        return info.userComicType;
    }

    public static String getUserIcon() {
        AcgUserInfo info = getAcgUserInfo();
        return info.userIcon;
    }

    public static long getIconFrameId() {
        AcgUserInfo info = getAcgUserInfo();
        return info.iconFrameId;
    }

    public static String getIconFrameUrl() {
        AcgUserInfo info = getAcgUserInfo();
        return info.iconFrameUrl;
    }

    @NonNull
    public static String getUserId() {
        AcgUserInfo info = getAcgUserInfo();
        return info.userId;
    }

    public static String getUserInfo() {
        AcgUserInfo info = getAcgUserInfo();
        return info.userInfo;
    }

    public static int getUserLevel() {
        AcgUserInfo info = getAcgUserInfo();
        return info.userLevel;
    }

    public static String getUserName() {
        AcgUserInfo info = getAcgUserInfo();
        return info.userName;
    }

    @Deprecated
    public static boolean isFun() {
        AcgUserInfo info = getAcgUserInfo();
        return info.isFun;
    }

    public static boolean isLogin() {
        AcgUserInfo info = getAcgUserInfo();
        return info.isLogin;
    }

    public static int getMonthlyMemberState() {
        AcgUserInfo info = getAcgUserInfo();
        return info.isMonthlyMember;
    }

    // 判断用户vip是否有效
    public static boolean isVipValid() {
        AcgUserInfo info = getAcgUserInfo();
        return info.isVipValid;
    }

    /**
     * The caller's extras are copied first and ACTION is set after them, so an ACTION key in the
     * caller's bundle is overwritten with ACTION_USER_LOGIN; a null bundle yields a request that
     * carries only the action.
     */
    public static void login(Context context, Bundle bundle) {
        Bundle loginBundle = new Bundle();
        if (bundle != null) {
            loginBundle.putAll(bundle);
        }
        loginBundle.putString("ACTION", "ACTION_USER_LOGIN");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(context);
        builder.putAll(loginBundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
                AcgLog.logNetMessage(resp.getResult().toString());
                AcgLog.verboseObject("UserInfoModule login 2");
            }
        });
    }

    /**
     * Same as the two-argument login with no extra data.
     */
    public static void login(Context context) {
        login(context, null);
    }

    /** The plain charge (the user's own choice of top-up) through the user info component. */
    public static void toPay(Context context) {
        // Starts the request with run() rather than enqueue, so no callback is attached.
        MarchManager.createBuilder("ACG_USER_INFO_COMPONENT").setContext(context)
                .putString("ACTION", "ACTION_CHARGE")
                .putString("charge_type", "none")
                .build().run();
    }

    /** The FUN VIP cashier through the user info component; fc names where the purchase began. */
    public static void toFunVipPay(Context context, String fc) {
        // Unlike chargeFun, fc is put even when it is null or empty.
        MarchManager.createBuilder("ACG_USER_INFO_COMPONENT").setContext(context)
                .putString("ACTION", "ACTION_CHARGE")
                .putString("charge_type", "fun")
                .putString("key_fun_fc", fc)
                .build().run();
    }

    /**
     * Builds the bundle the same way as login; callback may be null, and then the answer is only
     * logged.
     */
    public static void loginWithCallback(Context context, Bundle bundle, final LoginCallback callback) {
        Bundle loginBundle = new Bundle();
        if (bundle != null) {
            loginBundle.putAll(bundle);
        }
        loginBundle.putString("ACTION", "ACTION_USER_LOGIN");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(context);
        builder.putAll(loginBundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
                AcgLog.verboseObject("UserInfoModule login 3");
                // Both conditions are needed for true: a handled response whose value is null
                // still reports false, as does any unhandled response.
                if(resp.isHandled() && resp.getValue() != null) {
                    if(callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if(callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Uses QyContext.sAppContext rather than a caller's context, and the outcome is only logged,
     * never reported to callers.
     */
    public static void init() {
        MarchManager.createRequest("ACG_USER_INFO_COMPONENT", QyContext.sAppContext, "ACTION_INIT").build()
                .enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
                // Logs the returned info only when the value really is an AcgUserInfo; a null
                // response, a null result or any other value type logs "init failed".
                if (resp != null && resp.getResult() != null && resp.getValue() instanceof AcgUserInfo) {
                    AcgLog.logObject(TAG + "=> init", (AcgUserInfo) resp.getValue());
                } else {
                    AcgLog.log(TAG, "init failed");
                }
            }
        });
    }

    /**
     * Always uses the application context, so it can be called with no Activity at hand; the
     * answer is only logged.
     */
    public static void logout() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_USER_LOGOUT");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_USER_INFO_COMPONENT");
        builder.setContext(QyContext.sAppContext);
        builder.putAll(bundle);
        builder.build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse resp) {
                AcgLog.verboseObject("UserInfoModule logout");
            }

        });
    }

    // Start time of the request, moved forward by 1 ms when needed so no two requests share a key.
    private static long nextCallbackKey() {
        // Compare-and-set loop: with the last key at 1000 and the clock at 1000 the result is
        // 1001, and with the clock at 1005 it is 1005. If another thread changes the counter
        // between get and compareAndSet, the loop reads it again, so two concurrent callers never
        // get the same key.
        while (true) {
            long last = lastCallbackKey.get();
            long next = Math.max(System.currentTimeMillis(), last + 1);
            if (lastCallbackKey.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /**
     * Stores the callback under a fresh key before the request starts, so the main-thread observer
     * can find it when the answer arrives, and removes it after either outcome.
     */
    private static void doUpdateUserInfo(final long delayMillis, @Nullable final UserInfoErrorCallback callback) {
        final long currentTimeMillis = nextCallbackKey();
        if (callback != null) {
            pendingCallbacks.put(currentTimeMillis, callback);
        }
        Observable.create(new ObservableOnSubscribe<MarchResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<MarchResponse> emitter) throws Exception {
                // The request runs inside Observable.create so it starts on the Schedulers.io() scheduler,
                // and its result is moved to the main thread before any callback sees it.
                MarchManager.RequestBuilder builder = MarchManager.createRequest("ACG_USER_INFO_COMPONENT", QyContext.sAppContext, "ACTION_UPDATE");
                builder.putLong("KEY_UPDATE_DELAY_MILLIS", delayMillis);
                // Tells the component whether the caller wants the result, which matches whether
                // emitter.onNext is called below.
                builder.putBoolean("KEY_NEED_UPDATE_CALLBACK", callback != null);
                builder.build().enqueue(new MarchCallback() {
                    @Override
                    public void onResult(MarchResponse resp) {
                        // 没有回调时不需要转发结果
                        if(callback != null) {
                            emitter.onNext(resp);
                        }
                        // When callback is null the stream completes without onNext, so the
                        // observer's onNext never runs; nothing was stored for such a call, so
                        // nothing needs removing.
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MarchResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull MarchResponse response) {
                // isSuccess marks a response whose value this code understands, either a
                // UserInfoResult on a handled response or a Throwable on an unhandled one; it does
                // not mean the update worked, and that outcome is passed on as result.success.
                boolean isSuccess = false;
                // The callback is taken from pendingCallbacks by key rather than from the captured
                // parameter; the entry is removed once dispatch is done.
                UserInfoErrorCallback callback = pendingCallbacks.get(currentTimeMillis);
                if (response != null && response.getResult() != null) {
                    Object value = response.getValue();
                    if (response.isHandled() && value instanceof UserInfoResult) {
                        isSuccess = true;
                        if (callback != null) {
                            UserInfoResult result = (UserInfoResult) value;
                            callback.onResult(result.success, result.oldInfo, result.newInfo);
                        }
                    } else if (!response.isHandled() && value instanceof Throwable) {
                        isSuccess = true;
                        if (callback != null) {
                            callback.onError((Throwable) value);
                        }
                    }
                }
                // Everything else ends as a generic error naming TAG: a null response, a null
                // result, a handled response without a UserInfoResult, or an unhandled one without
                // a Throwable.
                if (!isSuccess && callback != null) {
                    callback.onError(new Throwable(TAG + "=> march error while updating userInfo"));
                }
                // Each key is used once and keys are unique, so this removal cannot drop another
                // request's callback.
                pendingCallbacks.remove(currentTimeMillis);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors from the Rx chain itself reach the same callback and clear the same entry
                // as the onNext path.
                UserInfoErrorCallback callback = pendingCallbacks.get(currentTimeMillis);
                if (callback != null) {
                    callback.onError(e);
                }
                pendingCallbacks.remove(currentTimeMillis);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 手动更新userInfo
     * delayMills 为 0 且 callback 为空时，短时间内的多次调用会被节流为一次更新，否则立即发起更新
     * @param delayMills 延迟的时间
     * @param callback 更新结果的回调
     */
    public static void updateUserInfo(long delayMills, @Nullable UserInfoErrorCallback callback) {
        // Only the no-delay, no-callback case is throttled. For example, three calls to
        // updateUserInfo(0, null) within 800 ms give one update, while three calls with a
        // callback, or with a non-zero delay, give three separate requests.
        if (delayMills == 0 && callback == null) {
            updateSubject.onNext(System.currentTimeMillis());
        } else {
            doUpdateUserInfo(delayMills, callback);
        }
    }

    /**
     * 刷新userInfo信息
     * @param callback 更新结果的回调，可为空
     */
    public static void refreshUserInfo(@Nullable UserInfoErrorCallback callback) {
        // A non-null callback skips the throttle and starts a request at once; a null callback
        // goes through the throttled path.
        updateUserInfo(0, callback);
    }

    /**
     * 根据userId请求一个userInfo
     * @param userId 用户id
     * @param callback 请求结果的回调
     */
    public static void requestUserInfo(@NonNull final String userId, @NonNull UserInfoErrorCallback callback) {
        // The callback is always stored, and unlike the update path every response is emitted, so
        // the observer's onNext always runs and clears the entry.
        final long currentTimeMillis = nextCallbackKey();
        pendingCallbacks.put(currentTimeMillis, callback);
        Observable.create(new ObservableOnSubscribe<MarchResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<MarchResponse> emitter) throws Exception {
                MarchManager.RequestBuilder builder = MarchManager.createRequest("ACG_USER_INFO_COMPONENT", QyContext.sAppContext, "ACTION_REQUEST_USER_INFO");
                builder.putString("KEY_USER_ID", userId);
                builder.build().enqueue(new MarchCallback() {
                    @Override
                    public void onResult(MarchResponse resp) {
                        emitter.onNext(resp);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MarchResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull MarchResponse response) {
                // Classifies the response the same way as the update observer in doUpdateUserInfo.
                boolean isSuccess = false;
                UserInfoErrorCallback callback = pendingCallbacks.get(currentTimeMillis);
                if (response != null && response.getResult() != null) {
                    Object value = response.getValue();
                    if (response.isHandled() && value instanceof UserInfoResult) {
                        isSuccess = true;
                        if (callback != null) {
                            UserInfoResult result = (UserInfoResult) value;
                            callback.onResult(result.success, result.oldInfo, result.newInfo);
                        }
                    } else if (!response.isHandled() && value instanceof Throwable) {
                        isSuccess = true;
                        if (callback != null) {
                            callback.onError((Throwable) value);
                        }
                    }
                }
                if (!isSuccess && callback != null) {
                    // The generic error carries the requested userId, so a failed lookup can be
                    // matched to its request in logs.
                    callback.onError(new Throwable(TAG + "=> march error while requesting userInfo: userId: " + userId));
                }
                pendingCallbacks.remove(currentTimeMillis);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                UserInfoErrorCallback callback = pendingCallbacks.get(currentTimeMillis);
                if (callback != null) {
                    callback.onError(e);
                }
                pendingCallbacks.remove(currentTimeMillis);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static String registerUserInfoListener(String identifier, @Nullable UserInfoCallback userInfoCallback) {
        // A null or empty identifier is replaced by a random UUID; the returned identifier is what
        // the caller must keep in order to unregister later.
        if (TextUtils.isEmpty(identifier)) {
            identifier = UUID.randomUUID().toString();
        }
        // Passing a null callback removes whatever listener the identifier held, which works the
        // same as unregisterUserInfoListener.
        if (userInfoCallback == null) {
            userInfoListeners.remove(identifier);
        } else {
            userInfoListeners.put(identifier, userInfoCallback);
        }
        return identifier;
    }

    /**
     * Removing an identifier that was never registered changes nothing.
     */
    public static void unregisterUserInfoListener(@NonNull String identifier) {
        userInfoListeners.remove(identifier);
    }

    /**
     * 通知userInfo的信息，监听回调在主线程执行
     * @param oldInfo 旧的用户信息
     * @param newInfo 新的用户信息
     */
    public static void notifyUserInfoChanged(final AcgUserInfo oldInfo, final AcgUserInfo newInfo) {
        // With a null oldInfo, the flag is true only when newInfo is non-null, so (null, null)
        // gives false; otherwise AcgUserInfo.equals decides, and a null newInfo counts as a change
        // from a non-null oldInfo.
        final boolean isChanged;
        if (oldInfo == null) {
            isChanged = newInfo != null;
        } else {
            isChanged = !oldInfo.equals(newInfo);
        }
        // The single placeholder item exists only to hop from the io scheduler onto the main
        // thread; its value is never read.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext("success");
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull String s) {
                // Listeners are called even when isChanged is false and receive the flag.
                // Iterating the ConcurrentHashMap values does not fail if listeners register or
                // unregister during the loop, though such changes may or may not be seen in this
                // pass.
                for (UserInfoCallback callback : userInfoListeners.values()) {
                    // Entries with no callback are skipped; registering under an identifier
                    // without a callback stores no entry.
                    if (callback == null) continue;
                    callback.onResult(isChanged, oldInfo, newInfo);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                AcgLog.logThrowable(TAG + "=> notifyUserInfoChanged: " + isChanged + "-" + oldInfo + "-" + newInfo, e);
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
