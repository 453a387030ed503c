/*
 * Builds a merged user profile from three server endpoints and delivers it to a callback on the
 * Android main thread. updateUserInfo first refreshes UserInfoCache from passport state. A
 * logged-out call with no target user is answered at once from passport data. Otherwise three
 * blocking Retrofit calls run on the io scheduler, each turned into an empty holder on failure,
 * and zip merges them through buildUserInfo. The merged result is written back to UserInfoCache
 * only when it describes the logged-in user. Live subscriptions are tracked by start time in a
 * concurrent map that clear() disposes.
 */
package com.iqiyi.acg.userinfo.controller;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.basemodel.ValueHolder;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.userinfo.api.CommunityUserInfoApi;
import com.iqiyi.acg.userinfo.api.UserInfoApi;
import com.iqiyi.acg.userinfo.data.PassportHelper2;
import com.iqiyi.acg.userinfo.data.UserInfoCache;
import com.iqiyi.acg.userinfo.model.CommunityUserInfoModel;
import com.iqiyi.acg.userinfo.model.UserAllInfoModel;
import com.iqiyi.acg.userinfo.model.VipInfoModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 获取用户信息
 */

public enum UserInfoController {
    /**
     * Single enum constant, so the constructor runs once and every caller shares the same services
     * and subscription map.
     */
    INSTANCE;

    private static final String TAG = UserInfoController.class.getSimpleName();
    private UserInfoApi mApiUserInfo;
    private CommunityUserInfoApi mApiCommunityInfo;
    /**
     * Maps the millisecond an update started to its subscription. onSubscribe adds the entry, a
     * terminal event removes and disposes it, and clear() drops them all.
     */
    private ConcurrentHashMap<Long, Disposable> mUpdateDisposableMap;


    UserInfoController() {
        mApiUserInfo = ApiFactory.createService(UserInfoApi.class, ApiConfig.getBaseUrl());
        mApiCommunityInfo = ApiFactory.createService(CommunityUserInfoApi.class, ApiConfig.getBaseUrl());
        mUpdateDisposableMap = new ConcurrentHashMap<Long, Disposable>();
    }

    /**
     * Cold observable: nothing is sent until subscription, and the blocking call then runs on an
     * io thread. It emits exactly one holder or one error.
     */
    private Observable<ValueHolder<UserAllInfoModel>> fetchUserAllInfo(final String userId) {
        return Observable.create(
                new ObservableOnSubscribe<ValueHolder<UserAllInfoModel>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ValueHolder<UserAllInfoModel>> e) throws Exception {
                        // Rejects an empty id, the literal "0" and a logged-out passport before
                        // any request, so the aggregate endpoint is called only for a logged-in
                        // session.
                        if ("0".equalsIgnoreCase(userId)
                                || TextUtils.isEmpty(userId) || !PassportHelper2.isLogin()) {
                            e.onError(new Throwable("illegal userId: " + userId));
                            return;
                        }
                        // Starts from the passport's common parameters and adds the target user id
                        // to them.
                        HashMap<String, String> queryParams = PassportHelper2.getCommonParams();
                        if (!TextUtils.isEmpty(userId)) {
                            queryParams.put("userId", userId);
                        }
                        Call<ComicServerBean<UserAllInfoModel>> call = mApiUserInfo.getUserAllInfo(queryParams);
                        Response<ComicServerBean<UserAllInfoModel>> response = null;
                        // Network and parse exceptions are only logged, which leaves response null
                        // and sends the flow into the error branch below.
                        try {
                            response = call.execute();
                        } catch (Throwable throwable) {
                            Logger2.logThrowable(TAG + "=> getUserAllInfo", throwable);
                            throwable.printStackTrace();
                        }
                        // Success needs HTTP success, a body, non-null data and the server code
                        // "A00000". Anything else, such as HTTP 200 with another code, becomes an
                        // error.
                        if (response != null && response.isSuccessful() && response.body() != null
                                && response.body().data != null && "A00000".equals(response.body().code)) {
                            e.onNext(new ValueHolder<UserAllInfoModel>(response.body().data));
                        } else {
                            e.onError(new Throwable("getUserAllInfo err"));
                        }
                        // After onError the emitter is already terminated, so this onComplete only
                        // matters on the success path.
                        e.onComplete();
                    }
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Same request and validation pattern as fetchUserAllInfo, aimed at the VIP profile endpoint.
     * It likewise refuses to run without a login.
     */
    private Observable<ValueHolder<VipInfoModel>> fetchVipInfo(final String userId) {
        return Observable.create(
                new ObservableOnSubscribe<ValueHolder<VipInfoModel>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ValueHolder<VipInfoModel>> e) throws Exception {
                        if ("0".equalsIgnoreCase(userId)
                                || TextUtils.isEmpty(userId)|| !PassportHelper2.isLogin()) {
                            e.onError(new Throwable("illegal userId: " + userId));
                            return;
                        }
                        HashMap<String, String> queryParams = PassportHelper2.getCommonParams();
                        if (!TextUtils.isEmpty(userId)) {
                            queryParams.put("userId", userId);
                        }
                        Call<ComicServerBean<VipInfoModel>> call = mApiUserInfo.getVipProfile(queryParams);
                        Response<ComicServerBean<VipInfoModel>> response = null;
                        try {
                            response = call.execute();
                        } catch (Throwable throwable) {
                            Logger2.logThrowable(TAG + "=> getVipInfo", throwable);
                            throwable.printStackTrace();
                        }
                        if (response != null && response.isSuccessful() && response.body() != null
                                && response.body().data != null && "A00000".equals(response.body().code)) {
                            e.onNext(new ValueHolder<VipInfoModel>(response.body().data));
                        } else {
                            e.onError(new Throwable("getVipInfo err"));
                        }
                        e.onComplete();
                    }
                }
        ).subscribeOn(Schedulers.io());
    }

    private Observable<ValueHolder<CommunityUserInfoModel>> fetchCommunityUserInfo(final String userId) {
        return Observable.create(
                new ObservableOnSubscribe<ValueHolder<CommunityUserInfoModel>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ValueHolder<CommunityUserInfoModel>> e) throws Exception {
                        // Unlike the two other fetches, a login is not required, so a logged-out
                        // user can still load another user's community profile.
                        if ("0".equalsIgnoreCase(userId)
                                || TextUtils.isEmpty(userId)) {
                            e.onError(new Throwable("illegal userId: " + userId));
                            return;
                        }
                        HashMap<String, String> queryParams = PassportHelper2.getCommonParams();
                        // Sets ctype=1 when viewing someone else or when logged out. For example,
                        // passport user "123" viewing "456" sends ctype=1, while "123" viewing
                        // "123" while logged in omits it. The id comparison ignores case.
                        if (!TextUtils.isEmpty(userId) && (!PassportHelper2.isLogin()
                                || !userId.equalsIgnoreCase(PassportHelper2.getUserId()))) {
                            queryParams.put("ctype", "1");
                        }
                        queryParams.put("needCommunityInfo", "true");
                        // The target id is sent as the profileId query parameter alongside the
                        // common map.
                        Call<ComicServerBean<CommunityUserInfoModel>> call = mApiCommunityInfo.getUserProfile(queryParams, !TextUtils.isEmpty(userId) ? userId : PassportHelper2.getUserId());
                        Response<ComicServerBean<CommunityUserInfoModel>> response = null;
                        try {
                            response = call.execute();
                        } catch (Throwable throwable) {
                            Logger2.logThrowable(TAG + "=> getCommunityUserInfo", throwable);
                            throwable.printStackTrace();
                        }
                        if (response != null && response.isSuccessful() && response.body() != null
                                && response.body().data != null && "A00000".equals(response.body().code)) {
                            e.onNext(new ValueHolder<CommunityUserInfoModel>(response.body().data));
                        } else {
                            e.onError(new Throwable("getCommunityUserInfo err"));
                        }
                        e.onComplete();
                    }
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Disposes every tracked update and empties the map. A callback still in flight then never
     * fires.
     */
    public void clear() {
        if (mUpdateDisposableMap != null) {
            for (Disposable disposable : mUpdateDisposableMap.values()) {
                if (disposable == null) {
                    continue;
                }
                RxHelper.dispose(disposable);
            }
            mUpdateDisposableMap.clear();
        }
    }

    /**
     * 更新用户信息，这里会更新缓存
     * 最终callback对象会合并UserAllInfoModel、VipInfoModel、CommunityUserInfoModel
     * 这里固定优先级，如果对应参数不需要更新，对应的数据会采用默认数据填充
     * 注意：1、更新是异步操作
     * 2、exception的时候，返回的数据是缓存
     */
    public void updateUserInfo(final String userId, @Nullable final UserInfoErrorCallback errCallback) {
        // Syncs the cache with passport first, so every later read of UserInfoCache in this call
        // sees current login state.
        UserInfoCache.refreshFromPassport();
        // Logged out with no real target user: no request is made and the result is built from
        // passport data alone.
        if (!PassportHelper2.isLogin() && (TextUtils.isEmpty(userId)
                || "0".equalsIgnoreCase(userId))) {
            //not logged in and no target user: only passport data is used
            Logger2.log(TAG, "updateUserInfo while unLogin with userId: " + userId);
            // Read before the cache is overwritten, so the flag reports whether the previous
            // cached state was logged in. After a logout it is true, meaning the state changed.
            boolean hasLogin = UserInfoCache.getLastUserInfo().isLogin;
            AcgUserInfo userInfo = new AcgUserInfo();
            PassportHelper2.fillUserInfo(userInfo);
            if (errCallback != null) {
                // The callback gets the old cached info next to the fresh passport-only info, then
                // the cache takes the new one.
                errCallback.onResult(hasLogin, UserInfoCache.getLastUserInfo(), userInfo);
            }
            UserInfoCache.updateUserInfo(userInfo);
            return;
        }
        // The start time serves as this run's key in the subscription map, from registration in
        // onSubscribe to removal on completion or error.
        final long current = System.currentTimeMillis();
        // If a subscription registered under this same millisecond is still active, the caller
        // gets onError and no new request starts.
        if (RxHelper.isActive(mUpdateDisposableMap.get(current))) {
            Logger2.log(TAG, "updateUserInfo not disposed");
            if (errCallback != null) {
                errCallback.onError(new Throwable("updateUserInfo not disposed"));
            }
            return;
        }
        // Counts as self when the target matches the passport id, ignoring case, or is empty or
        // "0". An empty or "0" id reaching this point means a login exists. Then all three fetches
        // reject the id, and the result comes only from cache and passport data.
        final boolean self = PassportHelper2.getUserId().equalsIgnoreCase(userId) || TextUtils.isEmpty(userId) || "0".equalsIgnoreCase(userId);
        Logger2.log(TAG, "updateUserInfo with userId: " + userId + ", cur passport userId: " + PassportHelper2.getUserId());
        // zip needs one item from each source. Because every source maps its error to an empty
        // holder, one failed request never cancels the others.
        Observable.zip(
                fetchUserAllInfo(userId).onErrorReturn(new Function<Throwable, ValueHolder<UserAllInfoModel>>() {
                    @Override
                    public ValueHolder<UserAllInfoModel> apply(Throwable throwable) throws Exception {
                        Logger2.logThrowable(TAG + "=> getUserAllInfo error", throwable);
                        throwable.printStackTrace();
                        // An empty holder lets buildUserInfo's null checks skip this section and
                        // keep the base values.
                        return new ValueHolder<>();
                    }
                }),
                fetchVipInfo(userId).onErrorReturn(new Function<Throwable, ValueHolder<VipInfoModel>>() {
                    @Override
                    public ValueHolder<VipInfoModel> apply(Throwable throwable) throws Exception {
                        Logger2.logThrowable(TAG + "=> getVipInfo error", throwable);
                        throwable.printStackTrace();
                        return new ValueHolder<>();
                    }
                }),
                fetchCommunityUserInfo(userId).onErrorReturn(new Function<Throwable, ValueHolder<CommunityUserInfoModel>>() {
                    @Override
                    public ValueHolder<CommunityUserInfoModel> apply(Throwable throwable) throws Exception {
                        Logger2.logThrowable(TAG + "=> getCommunityUserInfo error", throwable);
                        throwable.printStackTrace();
                        return new ValueHolder<>();
                    }
                }),
                new Function3<ValueHolder<UserAllInfoModel>, ValueHolder<VipInfoModel>,
                        ValueHolder<CommunityUserInfoModel>, AcgUserInfo>() {
                    @Override
                    public AcgUserInfo apply(ValueHolder<UserAllInfoModel> holder, ValueHolder<VipInfoModel> holder2, ValueHolder<CommunityUserInfoModel> holder3) throws Exception {
                        // All three values come from the same run, and self decides whether the
                        // cached profile is the base.
                        return buildUserInfo(holder.getValue(), holder2.getValue(), holder3.getValue(), self);
                    }

                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AcgUserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered here, before any item, so clear() can cancel the run while
                        // the requests are still pending.
                        mUpdateDisposableMap.put(current, d);
                    }

                    @Override
                    public void onNext(AcgUserInfo info) {
                        if (errCallback != null) {
                            AcgUserInfo lastUserInfo = UserInfoCache.getLastUserInfo();
                            // For another user the first flag is always true and the previous info
                            // is null. For self the flag is true only when the merged info is not
                            // equal to the last cached one, so callers can skip unchanged redraws.
                            errCallback.onResult((!self || !lastUserInfo.equals(info)), !self ? null : lastUserInfo, info);
                        }
                        //最后数据缓存
                        if (self) {
                            // Only the logged-in user's profile is cached, so viewing other users
                            // never overwrites it.
                            UserInfoCache.updateUserInfo(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported to the callback and leave the cache untouched.
                        Logger2.logThrowable(TAG + "=> updateUserInfo", e);
                        e.printStackTrace();
                        if (errCallback != null) {
                            errCallback.onError(e);
                        }
                        // Removing the entry on both terminal paths keeps the map from holding
                        // finished runs.
                        removeDisposable(current);
                    }

                    @Override
                    public void onComplete() {
                        removeDisposable(current);
                    }
                });
    }

    /**
     * Starts from the cached profile for self or a blank one for others, then lays passport fields
     * over it. Each present section then overwrites its fields in order: aggregate info, VIP,
     * community. A missing section leaves the earlier values, so a failed VIP fetch for self keeps
     * the cached membership flags.
     */
    private AcgUserInfo buildUserInfo(UserAllInfoModel allInfo, VipInfoModel vipInfo,
                                      CommunityUserInfoModel communityInfo, boolean self) {
        final AcgUserInfo userInfo;
        if (self) {
            userInfo = new AcgUserInfo(UserInfoCache.getUserInfo());
        } else {
            userInfo = new AcgUserInfo();
        }
        PassportHelper2.fillUserInfo(userInfo);
        //init userAllInfo
        if (allInfo != null) {
            if (allInfo.monthlyMemberInfo != null) {
                userInfo.hasGeneralAuth = allInfo.monthlyMemberInfo.hasGeneralAuth;
                userInfo.generalAuthEndTime = allInfo.monthlyMemberInfo.generalAuthEndTime;
            }
            if (allInfo.scoreInfo != null) {
                userInfo.fuli = allInfo.scoreInfo.fuli;
                userInfo.score = allInfo.scoreInfo.score;
                userInfo.level = allInfo.scoreInfo.level;
                userInfo.level_name = allInfo.scoreInfo.level_name;
                userInfo.next_level = allInfo.scoreInfo.next_level;
                userInfo.next_level_score = allInfo.scoreInfo.next_level_score;
            }
        }
        //init vip info
        if (vipInfo != null && vipInfo.getMemberInfo() != null) {
            userInfo.isDevice = vipInfo.isDevice;
            // isPayedFun and yearExpire both come from getYearExpire, so they always carry the
            // same value here.
            userInfo.isPayedFun = vipInfo.getMemberInfo().getYearExpire();
            if (allInfo != null && allInfo.monthlyMemberInfo != null) {
                userInfo.monthlyMemberEndTime = allInfo.monthlyMemberInfo.monthlyMemberEndTime;
            }
            userInfo.uid = vipInfo.getMemberInfo().getUidX();
            userInfo.isMonthlyMember = vipInfo.getMemberInfo().getIsMember();
            userInfo.autoRenew = vipInfo.getMemberInfo().getAutoRenew();
            userInfo.paidSign = vipInfo.getMemberInfo().getPaidSign();
            userInfo.status = vipInfo.getMemberInfo().getStatus();
            userInfo.surplus = vipInfo.getMemberInfo().getSurplus();
            userInfo.yearExpire = vipInfo.getMemberInfo().getYearExpire();
        }
        //init community info
        if (communityInfo != null) {
            // Community values are applied last, so name and icon replace what fillUserInfo set
            // from passport.
            userInfo.monthlyMember = communityInfo.monthlyMember;

            userInfo.isFollowed = communityInfo.isFollowed;
            userInfo.name = communityInfo.name;
            userInfo.icon = communityInfo.icon;
            userInfo.iconFrameUrl = communityInfo.iconFrameUrl;
            userInfo.iconFrameId = communityInfo.iconFrameId;
            userInfo.userLevel = communityInfo.userLevel;
            userInfo.selfDesc = communityInfo.selfDesc;
            userInfo.talentDesc = communityInfo.talentDesc;

            userInfo.followCount = communityInfo.followCount;
            userInfo.fansCount = communityInfo.fansCount;

            userInfo.userComicType = communityInfo.userComicType;
            userInfo.gender = communityInfo.gender;

            userInfo.likeNum = communityInfo.likeNum;
            userInfo.likedNum = communityInfo.likedNum;
            userInfo.commentNum = communityInfo.commentNum;
            userInfo.commentedNum = communityInfo.commentedNum;
            userInfo.feedNum = communityInfo.feedNum;
            userInfo.viewCommentSwitch = communityInfo.viewCommentSwitch;
            userInfo.viewLikeSwitch = communityInfo.viewLikeSwitch;
        }
        //cVip is derived from the monthly member and paid flags
        userInfo.cVip = PassportHelper2.getVipLevel(userInfo.isMonthlyMember, userInfo.isPayedFun);
        // cVip is computed after the VIP section, so it reflects the freshly merged flags, or the
        // base values when VIP data was missing.
        return userInfo;
    }

    /**
     * Removes this run's entry and passes it to RxHelper.dispose, which ends the subscription if
     * it is still live.
     */
    private void removeDisposable(long current) {
        RxHelper.dispose(mUpdateDisposableMap.remove(current));
    }
}
