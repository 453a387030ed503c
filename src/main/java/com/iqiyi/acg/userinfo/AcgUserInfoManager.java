/*
 * Serves the signed-in user's profile through an enum singleton: reads come from UserInfoCache,
 * and refreshes are handed to UserInfoController with either a given uid or the current id from
 * PassportHelper2. Delayed refreshes run on RxJava timers whose subscriptions are kept in a map
 * keyed by start time, so clear can dispose those still pending. A static initializer also
 * refreshes whenever the passport user changes.
 */
package com.iqiyi.acg.userinfo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.userinfo.controller.UserInfoController;
import com.iqiyi.acg.userinfo.data.PassportHelper2;
import com.iqiyi.acg.userinfo.data.UserInfoCache;
import com.iqiyi.passportsdk.UserTracker;
import com.iqiyi.passportsdk.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public enum AcgUserInfoManager {

    INSTANCE;

    private final static String TAG = AcgUserInfoManager.class.getSimpleName();

    /**
     * Keyed by System.currentTimeMillis at scheduling time; an entry is removed when its timer
     * completes or errors.
     */
    private ConcurrentHashMap<Long,Disposable> mUpdateTimerDisposableMap
            = new ConcurrentHashMap<>();

    static {
        // 用户切换时刷新用户信息
        new UserTracker() {

            @Override
            protected void onCurrentUserChanged(UserInfo oldUserInfo, UserInfo currentUserInfo) {
                // Passes a null callback, so failures of this refresh reach no caller.
                AcgUserInfoManager.INSTANCE.updateUserInfo(null);
            }
        };
    }


    private void cancelTimer(long startTs){
        Disposable disposable = mUpdateTimerDisposableMap.remove(startTs);
        RxHelper.dispose(disposable);
    }


    /**
     * Disposes every pending delayed refresh so none fire after clearing, then clears the
     * controller and persists the cache.
     */
    public void clear() {
        if (mUpdateTimerDisposableMap != null) {
            for (Disposable disposable : mUpdateTimerDisposableMap.values()) {
                if (disposable == null) continue;
                RxHelper.dispose(disposable);
            }
            mUpdateTimerDisposableMap.clear();
        }

        UserInfoController.INSTANCE.clear();
        UserInfoCache.save();
    }

    public AcgUserInfo getUserInfo() {
        return UserInfoCache.getUserInfo();
    }

    public void init() {
        UserInfoCache.init();
    }

    public void requestUserInfo(@NonNull String uid, @NonNull UserInfoErrorCallback callback) {
        UserInfoController.INSTANCE.updateUserInfo(uid,callback);
    }

    /**
     * 使用当前userId更新用户信息
     */
    public void updateUserInfo(@Nullable UserInfoErrorCallback callback){
        UserInfoController.INSTANCE.updateUserInfo(PassportHelper2.getUserId(),callback);
    }

    /**
     * 刷新当前userId的用户信息
     * @param delayMills 延迟多少毫秒。如果传<=0，就立即刷新
     */
    public void updateUserInfo(long delayMills,@Nullable UserInfoErrorCallback callback){
        Logger2.verbose(TAG, "updateUserInfo: delayMillis: " + delayMills, new Object[0]);

        // A delay of zero or less refreshes at once on the caller's thread.
        if(delayMills <= 0L){
            updateUserInfo(callback);
            return;
        }

        final long startTs = System.currentTimeMillis();

        // Two delayed calls in the same millisecond share a key; the second is rejected through
        // callback.onError while the first is still pending.
        if(RxHelper.isActive(mUpdateTimerDisposableMap.get(startTs))){
            if(callback != null){
                callback.onError(new Throwable("updateUserInfo(delay) not disposed"));
            }
            return;
        }

        // Observable.timer runs on RxJava's computation scheduler by default, so the refresh runs
        // on that thread rather than the caller's.
        Observable.timer(delayMills, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs during subscribe, so the map entry exists before the
                        // timer can fire.
                        mUpdateTimerDisposableMap.put(startTs,d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        updateUserInfo(callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh still runs on error, so the caller's callback still gets an
                        // outcome.
                        updateUserInfo(callback);
                        cancelTimer(startTs);
                        Logger2.logThrowable(TAG+"=> updateUserInfo(delay)", e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // The timer completes right after its single tick, which removes its map
                        // entry.
                        cancelTimer(startTs);
                    }
                });

    }
}
