/*
 * Puts the user-info component behind static methods, each of which builds a March request to
 * "ACG_USER_INFO_COMPONENT" with an action string. Getters run a synchronous request on every call
 * and read one field of the returned AcgUserInfo. Login, logout, charge and cancellation requests
 * run asynchronously, and most of them ignore the result. Refresh and lookup requests store the
 * caller's UserInfoCallback in pendingCallbacks under a fresh sequence number, deliver the
 * component's answer on the Android main thread, and then remove the entry. Refreshes with no
 * delay and no callback go through updateSubject, whose static subscription merges bursts into one
 * fetch per 800 ms period, and listeners registered by key get change notifications through
 * notifyUserInfoChanged.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoChangeData;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoChangeListener;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoDoneCallback;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResult2;
import com.iqiyi.acg.runtime.auxiliary.AppContext;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.passportsdk.model.PassportExBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 提供用户信息给外部组件的统一入口
 */
public class UserInfoModule {

    private static final String TAG = UserInfoModule.class.getSimpleName();
    /**
     * Receives true only when the component reports success with a non-null result, and false for
     * any other outcome. It is not called at all when no context is available.
     */
    public interface LoginCallback {
        void onLoginResult(boolean successed);
    }

    /**
     * Change listeners keyed by the id returned from registerListener; registering a second time
     * under the same id replaces the first listener.
     */
    private static ConcurrentHashMap<String, UserInfoChangeListener> userInfoListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by a per-request sequence number, so each pending request keeps its own callback.
     */
    private static ConcurrentHashMap<Long, UserInfoCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Supplies tags for pendingCallbacks: incrementAndGet gives each request a distinct tag,
     * starting at 1, even when several threads call at once.
     */
    private static final AtomicLong requestSequence = new AtomicLong();

    /**
     * Carries refresh requests that have no delay and no callback. A PublishSubject delivers only
     * the items sent after subscription, and the static block subscribes as soon as the class
     * loads.
     */
    private static PublishSubject<Long> updateSubject = PublishSubject.create();

    static {
        // throttleLast emits the newest item at the end of each 800 ms period that received one,
        // so a burst of calls landing in the same period causes a single fetch. For example, three
        // calls within one period trigger one fetchUserInfo(0, null). The subscription is never
        // disposed, so it lasts as long as the class.
        updateSubject
                .throttleLast(800, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.b())
                .observeOn(Schedulers.b())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long o) {
                        LogUtils2.debug(getTag(), "update from sUpdateUserInfoPubSubject: " + (o == null ? 0 : o));
                        // Zero delay and no listener, so the component is not asked for a reply
                        // and no pending entry is created.
                        fetchUserInfo(0, null);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Deprecated
    public static boolean isFun() {
        return getAcgUserInfo().isFun;
    }

    /**
     * Like every getter here, this runs a full synchronous lookup through getAcgUserInfo and
     * returns one field. When the lookup fails, it returns that field from a default AcgUserInfo.
     */
    public static boolean isLogin() {

        return getAcgUserInfo().isLogin;
    }

    /**
     * Returns the same field as getMonthlyMember.
     */
    public static int getMonthlyMemberFlag() {
        return getAcgUserInfo().isMonthlyMember;
    }

    public static boolean isVipValid() {
        return getAcgUserInfo().isVipValid;
    }

    /**
     * 通知宿主登出
     */
    public static void logout() {
        // Nothing is returned to the caller and the result is only logged. The request uses the
        // application context, so no Activity is needed.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_USER_LOGOUT");
        March.obtainRequest("ACG_USER_INFO_COMPONENT")
                .setContext(QyContext.sAppContext)
                .setParams(bundle)
                .build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
                LogUtils2.debug("UserInfoModule logout");
            }
        });
    }

    static String getTag() {
        return TAG;
    }

    /**
     * @return acg中不会为null
     */
    public static AcgUserInfo getAcgUserInfo() {
        // Runs synchronously on the calling thread, with logging off because every getter calls
        // it. Each call is a new round trip, so reading several fields costs one request per
        // getter, while calling this once and reading the fields directly costs one.
        Object o = March.createRequest("ACG_USER_INFO_COMPONENT", AppContext.appContext, "ACTION_GET_USER_INFO")
                .setLog(false)
                .build().runSync();
        // A null or unexpected result falls back to a default AcgUserInfo, so callers never get a
        // null object, though its fields keep whatever defaults AcgUserInfo gives them.
        if (!(o instanceof AcgUserInfo)) {
            LogUtils2.error(TAG, "getAcgUserInfo err");
            return new AcgUserInfo();
        }
        return (AcgUserInfo) o;
    }

    public static void login(Context ctx) {
        loginWithExtras(ctx, null);
    }

    public static int getGender() {
        return getAcgUserInfo().gender;
    }

    public static String getGeneralAuthEndTime() {
        return getAcgUserInfo().generalAuthEndTime;
    }

    public static String getIcon() {
        return getAcgUserInfo().icon;
    }

    public static int getMonthlyMember() {
        return getAcgUserInfo().isMonthlyMember;
    }

    public static int getLevel() {
        return getAcgUserInfo().level;
    }

    public static long getMonthlyMemberEndTime() {
        return getAcgUserInfo().monthlyMemberEndTime;
    }

    public static String getName() {
        return getAcgUserInfo().name;
    }

    public static String getSelfDesc() {
        return getAcgUserInfo().selfDesc;
    }

    public static String getTalentDesc() {
        return getAcgUserInfo().talentDesc;
    }

    public static long getUid() {
        return getAcgUserInfo().uid;
    }

    public static int getUserComicType() {
        return getAcgUserInfo().userComicType;
    }

    public static String getUserIcon() {
        return getAcgUserInfo().userIcon;
    }

    public static long getIconFrameId() {
        return getAcgUserInfo().iconFrameId;
    }

    public static String getIconFrameUrl() {
        return getAcgUserInfo().iconFrameUrl;
    }

    @NonNull
    public static String getUserId() {
        return getAcgUserInfo().userId;
    }

    public static String getUserInfo() {
        return getAcgUserInfo().userInfo;
    }

    public static int getUserLevel() {
        return getAcgUserInfo().userLevel;
    }

    public static String getUserName() {
        return getAcgUserInfo().userName;
    }

    public static String getUserPhone() {
        return getAcgUserInfo().userPhone;
    }

    public static boolean hasGeneralAuth() {
        // Only the stored value 1 counts as authorized; 0 or any other value gives false.
        return getAcgUserInfo().hasGeneralAuth == 1;
    }

    public static void init() {
        // Uses QyContext's application context and falls back to AppContext.appContext when that
        // is null. The outcome is only logged, so callers cannot tell whether init succeeded.
        March.createRequest("ACG_USER_INFO_COMPONENT",
                QyContext.getAppContext() != null ? QyContext.getAppContext() : AppContext.appContext,
                "ACTION_INIT")
                .build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
                // Success means the response carries an AcgUserInfo. A null result, a null
                // response or any other payload is logged as a failure.
                boolean initSuccess = result != null && result.getResponse() != null &&
                        result.getResponse().getResult() instanceof AcgUserInfo;
                if (initSuccess) {
                    LogUtils2.debug(getTag() + "=> init", (AcgUserInfo)result.getResponse().getResult());
                } else {
                    LogUtils2.debug(getTag(), "init failed");
                }
            }
        });
    }

    /**
     * 充币
     */
    public static void chargeNone(Context context) {
        // The callback is empty, so the outcome of this charge is never seen here.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "none");
        March.obtainRequest("ACG_USER_INFO_COMPONENT")
                .setContext(context)
                .setParams(bundle).build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
            }
        });
    }

    /**
     * 话费单期包月
     */
    public static void chargePhoneFare(Context activityContext) {
        // Same request as chargeNone apart from charge_type; the result is ignored.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "phone_fare");
        March.obtainRequest("ACG_USER_INFO_COMPONENT")
                .setContext(activityContext)
                .setParams(bundle).build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
            }
        });
    }

    public static String getAuthCookie() {
        return getAcgUserInfo().authCookie;
    }

    public static void loginWithExtras(Context context, Bundle extras) {
        loginWithCallback(context, extras, null);
    }

    public static void loginWithCallback(final Context context, Bundle extras, final LoginCallback callback) {
        // Extras are copied first and ACTION is written after them, so any ACTION key in extras is
        // overwritten and the request is always a login.
        Bundle bundle = new Bundle();
        if (extras != null) {
            bundle.putAll(extras);
        }
        bundle.putString("ACTION", "ACTION_USER_LOGIN");
        // With neither a caller context nor an application context the method returns early, and
        // the callback is never invoked.
        Context ctx = context != null ? context : AppContext.appContext;
        if (ctx == null) {
            return;
        }
        March.obtainRequest("ACG_USER_INFO_COMPONENT")
                .setContext(ctx)
                .setParams(bundle)
                .build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
                LogUtils2.debug("UserInfoModule login 3");
                // A successful result with a null payload still counts as a failed login.
                if (result.isSuccess() && result.getResponse().getResult() != null) {
                    if (callback != null) {
                        callback.onLoginResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoginResult(false);
                    }
                }
            }
        });
    }

    /**
     * 续费付费动画
     */
    public static void chargeRenewFun(final Context context, String fc) {
        // fc is sent under key_fun_fc only when it is not null or empty; otherwise the key is left
        // out.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "renew_fun");
        if (!TextUtils.isEmpty(fc)) {
            bundle.putString("key_fun_fc", fc);
        }
        March.obtainRequest("ACG_USER_INFO_COMPONENT")
                .setContext(context).setParams(bundle).build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
            }
        });
    }

    /**
     * delayMillis为0且没有回调时，经800ms节流合并后再更新userInfo；否则直接请求更新。
     */
    public static void refreshUserInfoDelayed(final long delayMillis, @Nullable final UserInfoCallback listener) {
        // Only the (0, null) case is throttled. For example, refreshUserInfo(null) goes through
        // updateSubject, while refreshUserInfo(cb) or any nonzero delay fetches at once, so each
        // callback gets its own answer.
        if (delayMillis == 0 && listener == null) {
            // The timestamp is only logged by the subscriber; its value has no effect on the
            // fetch.
            updateSubject.onNext(System.currentTimeMillis());
        } else {
            fetchUserInfo(delayMillis, listener);
        }
    }

    /**
     * 注销账号
     */
    public static void cancelAccount(Context context) {
        // The result is only logged; nothing reports back to the caller.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_USER_CANCELLATION");
        March.obtainRequest("ACG_USER_INFO_COMPONENT")
                .setContext(context)
                .setParams(bundle)
                .build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
                LogUtils2.debug("UserInfoModule cancellation");
            }
        });
    }

    /**
     * 充值月票
     */
    public static void chargeMonthTicket(Context context) {
        // Unlike the other charge methods, a null context returns silently before any request is
        // built.
        if (null == context) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "month_ticket");
        March.obtainRequest("ACG_USER_INFO_COMPONENT")
                .setContext(context).setParams(bundle).build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
            }
        });
    }

    /**
     * 付费动画
     */
    public static void chargeFun(final Context context, String fc) {
        // Same as chargeRenewFun except that charge_type is fun.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHARGE");
        bundle.putString("charge_type", "fun");
        if (!TextUtils.isEmpty(fc)) {
            bundle.putString("key_fun_fc", fc);
        }
        March.obtainRequest("ACG_USER_INFO_COMPONENT")
                .setContext(context).setParams(bundle).build().run(new MarchCallback() {
            @Override
            public void onResult(MarchResult2 result) {
            }
        });
    }

    private static void fetchUserInfo(final long delayMillis, @Nullable final UserInfoCallback listener) {
        // A new tag is taken even without a listener, but it is stored only when a listener
        // exists, so map entries belong only to callers waiting for an answer.
        final long tag = requestSequence.incrementAndGet();
        if (listener != null) {
            pendingCallbacks.put(tag, listener);
        }
        // The request starts on the Schedulers.b() scheduler and the observer runs on the Android
        // main thread, so UserInfoCallback methods are invoked there.
        Observable
                .create(new ObservableOnSubscribe<MarchResult2>() {
                    @Override
                    public void subscribe(ObservableEmitter<MarchResult2> emitter) throws Exception {
                        // delayMillis, and whether a listener exists, are passed to the component
                        // as extras.
                        March.createRequest("ACG_USER_INFO_COMPONENT",
                                QyContext.sAppContext,
                                "ACTION_UPDATE")
                                .extra("KEY_UPDATE_DELAY_MILLIS", delayMillis)
                                .extra("KEY_NEED_UPDATE_CALLBACK", listener != null)
                                .build().run(new MarchCallback() {
                            @Override
                            public void onResult(MarchResult2 result) {
                                // Without a listener the stream completes with no item, so the
                                // observer's onNext never runs.
                                if (listener != null) {
                                    emitter.onNext(result);
                                }
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MarchResult2>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MarchResult2 result) {
                        // The callback is looked up by tag instead of being captured, and removed
                        // once handled, so each answer reaches only the caller that made this
                        // request.
                        UserInfoCallback callback = pendingCallbacks.get(tag);
                        boolean success = false;
                        if (result != null && result.getResponse() != null) {
                            Object data = result.getResponse().getResult();
                            // success marks a reply of known shape: either a successful
                            // UserInfoChangeData or a failed Throwable. Anything else falls
                            // through to the generic error below, for example a null response or a
                            // successful reply carrying a Throwable.
                            if (result.isSuccess() && data instanceof UserInfoChangeData) {
                                success = true;
                                if (callback != null) {
                                    UserInfoChangeData userInfoChangeData = (UserInfoChangeData) data;
                                    callback.onUserInfoChanged(userInfoChangeData.isUserInfoChanged, userInfoChangeData.oldUserInfo, userInfoChangeData.newUserInfo);
                                }
                            } else if (!result.isSuccess() && data instanceof Throwable) {
                                success = true;
                                if (callback != null) {
                                    callback.onError((Throwable) data);
                                }
                            }
                        }
                        if (!success && callback != null) {
                            callback.onError(new Throwable(getTag() + "=> march error while updating userInfo"));
                        }
                        // Removing the entry after delivery stops the map from filling up with
                        // finished requests.
                        pendingCallbacks.remove(tag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised by the stream itself also reach the caller, and the entry
                        // is removed the same way.
                        UserInfoCallback callback = pendingCallbacks.get(tag);
                        if (callback != null) {
                            callback.onError(e);
                        }
                        pendingCallbacks.remove(tag);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 更新用户信息
     */
    public static void refreshUserInfo(@Nullable UserInfoCallback listener) {
        refreshUserInfoDelayed(0, listener);
    }

    public static void requestUserInfo(@NonNull final String userId, @NonNull final UserInfoCallback callback) {
        // Unlike fetchUserInfo, the callback is required and always stored, and the stream always
        // emits the reply.
        final long tag = requestSequence.incrementAndGet();
        pendingCallbacks.put(tag, callback);
        Observable
                .create(new ObservableOnSubscribe<MarchResult2>() {
                    @Override
                    public void subscribe(ObservableEmitter<MarchResult2> emitter) throws Exception {
                        // The user id is sent as KEY_USER_ID. The reply is handled with the same
                        // three outcomes as fetchUserInfo, and the generic error message includes
                        // the id.
                        March.createRequest("ACG_USER_INFO_COMPONENT",
                                QyContext.sAppContext,
                                "ACTION_REQUEST_USER_INFO")
                                .extra("KEY_USER_ID", userId)
                                .build().run(new MarchCallback() {
                            @Override
                            public void onResult(MarchResult2 result) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MarchResult2>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MarchResult2 result) {
                        UserInfoCallback listener = pendingCallbacks.get(tag);
                        boolean success = false;
                        if (result != null && result.getResponse() != null) {
                            Object data = result.getResponse().getResult();
                            if (result.isSuccess() && data instanceof UserInfoChangeData) {
                                success = true;
                                if (listener != null) {
                                    UserInfoChangeData userInfoChangeData = (UserInfoChangeData) data;
                                    listener.onUserInfoChanged(userInfoChangeData.isUserInfoChanged, userInfoChangeData.oldUserInfo, userInfoChangeData.newUserInfo);
                                }
                            } else if (!result.isSuccess() && data instanceof Throwable) {
                                success = true;
                                if (listener != null) {
                                    listener.onError((Throwable) data);
                                }
                            }
                        }
                        if (!success && listener != null) {
                            listener.onError(new Throwable(getTag() + "=> march error while requesting userInfo: userId: " + userId));
                        }
                        pendingCallbacks.remove(tag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        UserInfoCallback listener = pendingCallbacks.get(tag);
                        if (listener != null) {
                            listener.onError(e);
                        }
                        pendingCallbacks.remove(tag);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static String registerListener(String getterId, @Nullable UserInfoChangeListener listener) {
        // A null or empty getterId is replaced with a random UUID, so the caller must keep the
        // returned key in order to unregister later.
        getterId = TextUtils.isEmpty(getterId) ? UUID.randomUUID().toString() : getterId;
        // ConcurrentHashMap does not accept null values
        if (listener != null) {
            userInfoListeners.put(getterId, listener);
        }
        // With a null listener the key is still returned but nothing is stored, so unregistering
        // it has no effect.
        return getterId;
    }

    public static void unregisterListener(@NonNull String key) {
        // ConcurrentHashMap rejects null keys, so a null key throws NullPointerException; an
        // unknown key is simply ignored.
        userInfoListeners.remove(key);
    }

    public static void notifyUserInfoChanged(AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
        // With a null old value, a change is reported only when the new value is non-null;
        // otherwise equals decides. For example, (null, null) gives false, (null, info) gives
        // true, and two equal objects give false.
        final boolean isUserInfoChanged = oldUserInfo == null ? newUserInfo != null : !oldUserInfo.equals(newUserInfo);
        // The stream emits one placeholder item only to move delivery onto the Android main
        // thread, so listeners are called asynchronously there.
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        emitter.onNext("success");
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // ConcurrentHashMap iterators are weakly consistent, so a listener added
                        // or removed during dispatch may or may not be called, and no
                        // ConcurrentModificationException is thrown. Every listener reached gets
                        // the same flag and both objects.
                        Iterator<UserInfoChangeListener> listenerIterator = userInfoListeners.values().iterator();
                        UserInfoChangeListener listener;
                        while (listenerIterator.hasNext()) {
                            listener = listenerIterator.next();
                            if (listener == null) {
                                continue;
                            }
                            listener.onUserInfoChanged(isUserInfoChanged, oldUserInfo, newUserInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.debug(getTag() + "=> notifyUserInfoChanged: "
                                        + isUserInfoChanged + "-" + oldUserInfo + "-" + newUserInfo,
                                e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 通知宿主进程的账号模块，完成后回调。
     */
    public static void refreshUserInfoDelayed(final long delayMillis, final UserInfoDoneCallback callback) {
        // Sends PassportExBean.obtain(222) to the host-process passport module and calls onDone on
        // the main thread once the module answers.
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        ModuleManager.getInstance().getPassportModule()
                                .sendDataToHostProcessModule(PassportExBean.obtain(222), new Callback<Object>() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        // Each onSuccess emits one item and so triggers one
                                        // onDone; this emitter never signals completion.
                                        emitter.onNext(true);
                                    }

                                });
                    }
                })
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (callback != null) {
                            callback.onDone();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown while sending ends the stream through onError, which
                        // also calls onDone, so the caller is notified in either case.
                        if (callback != null) {
                            callback.onDone();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
