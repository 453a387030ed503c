/*
 * Hosts the comic React Native page and connects it to native user, VIP, IM and image-picker
 * features. The static goRnPage fills the launch bundle with user, device and app data and starts
 * this activity through startSelf. While it is in the foreground, onResume pushes the login state
 * to the React side and registers a user-info listener; when the user changes, that listener waits
 * 500 ms, fetches the FUN gift completion count and sends both values as events. Between onStart
 * and onDestroy the activity serves as the IM client's session and message store and turns
 * incoming messages and session updates into events. The toBuyFunVip flag is set in handleEvent
 * and used up in the next onResume, and mDisposables is disposed in onDestroy.
 */
package com.iqiyi.acg.rn.biz.activity;

import im.db.dao.DaoHolder;
import im.session.core.impl.BaseService;
import im.listener.MessageListener;
import im.listener.SessionListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.rn.base.container.HrnBaseActivity;
import com.iqiyi.acg.rn.biz.HrnInterface.IFunGiftCompleteNumCallback;
import com.iqiyi.acg.rn.biz.controller.HrnVipDetailController;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.biz.utils.HrnSettingUtils;
import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.acg.rn.views.imagepicker.NinePhotoLayout;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.VipProductBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.x_imsdk.core.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;
import com.iqiyi.x_imsdk.core.entity.model.CustomModel;
import com.velreren.acg.pagerslider.PagerSlider;
import com.velreren.acg.pagerslider.model.SliderInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.pingback.context.PingbackParameters;

public class ComicRnBaseActivity extends HrnBaseActivity
        implements SessionListener<CommonSessionEntity>, MessageListener<CommonMessageEntity> {

    /**
     * Set on every goRnPage call and handed to startSelf, which launches only if the referenced
     * context is still alive.
     */
    private static WeakReference<Context> weakContext;
    /**
     * The last instance to register itself with the IM client in onStart; onDestroy uses it so
     * that only that instance clears the client's stores.
     */
    private static WeakReference<ComicRnBaseActivity> sImStoreOwner;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private long mStartTime;
    private long mTotalTime;

    /**
     * Passed as the debug-lock argument of every launch made through goRnPage.
     */
    public static boolean mRnDebugLock;

    /**
     * The bundle must be non-null: a null bundle throws at the first put, the exception is logged
     * by message, and the method returns false. For example, triggerGoRNPage with null data skips
     * its own puts and ends here with false.
     */
    public static boolean goRnPage(Context pContext, Bundle bundle, String bundleURL) {
        weakContext = new WeakReference<>(pContext);
        try {
            bundle.putInt("androidSdkVersion", Build.VERSION.SDK_INT);
            bundle.putString("authCookie", HrnComicUtils.getUserAuthCookie());
            bundle.putString("userId", HrnComicUtils.getUserId(pContext));
            bundle.putBoolean("isLogin", HrnComicUtils.isUserLogined(pContext));
            bundle.putString("userIcon", HrnComicUtils.getUserImage(pContext));
            bundle.putString("userName", HrnComicUtils.getUserName(pContext));
            bundle.putBoolean("isMonthlyMember", UserInfoHelper.getMonthlyMemberState() == 1);
            bundle.putDouble("monthlyMemberEndTime", UserInfoHelper.getMonthlyMemberEndTime());
            bundle.putString("iconFrameUrl", HrnComicUtils.getUserIconFrameUrl());
            bundle.putString("qiyiId", HrnComicUtils.getQiyiId(pContext));
            bundle.putString("appVersion", AppInfo.getAppVersion());
            bundle.putString("appChannel", AppConfig.getExportKey());
            bundle.putString("dfp", PingbackParameters.getDfp(pContext));
            bundle.putString("devInfo", Build.BRAND);
            bundle.putString("devModel", Build.MODEL);
            bundle.putString("sysOs", Build.VERSION.RELEASE);
            bundle.putInt("statusBarHeight", ScreenUtils.getStatusBarHeightForContext(pContext));
            bundle.putString("userAgent", HrnSettingUtils.getUserAgent(pContext));
            bundle.putString("appType", getRnComponentName(pContext));

            startSelf(weakContext, ComicRnBaseActivity.class, bundle, "", mRnDebugLock, getBizId(pContext));
            return true;
        } catch (Exception e) {
            AcgLog.logNetMessage(e.getMessage());
        }
        return false;
    }


    /**
     * Starts the page with a fresh empty bundle that carries only the root view and navigation
     * title.
     */
    public static boolean triggerGoRNPage(Context pContext, String rootView, String navTitle) {
        return triggerGoRNPage(pContext, rootView, navTitle, new Bundle());
    }

    public static boolean triggerGoRNPage(Context pContext, String rootView, String navTitle, Bundle data) {
        if (data != null) {
            data.putString("rootView", rootView);
            data.putString("navTitle", navTitle);
        }

        return goRnPage(pContext, data, getJsBundlePath(pContext));
    }

    SliderInterface slidrInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slider is attached after super.onCreate so the React host's view is already in place
        // when it is wrapped.
        slidrInterface = PagerSlider.attach(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time spent in the foreground since the last onResume, measured in milliseconds.
        mTotalTime = System.currentTimeMillis() - mStartTime;
        // Unregisters under the class's simple name, the same key onResume registers with, so
        // every instance of this class shares that single key.
        UserInfoHelper.unregisterUserInfoListener(ComicRnBaseActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume so the slider keeps no callback from an earlier visit.
        slidrInterface.setSliderListener(null);
        // 把是否已登录等用户数据传递给RN
        sendEvent("updateLoginStatus", makeUserInfoWritableMap());
        // Runs after the login state is sent, so a pending VIP purchase triggers its passport
        // refresh on the first resume after the purchase screen closes.
        buyFunVipPatch();

        // Registered only while the activity is in the foreground; onPause removes it, so user
        // changes made in other screens are picked up by the login-state push here.
        UserInfoHelper.registerUserInfoListener(ComicRnBaseActivity.class.getSimpleName(), mUserInfoChangedListener);
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public String getMainComponentName() {
        return getRnComponentName(this);
    }

    @Override
    public void onMessageSent(CommonMessageEntity commonMessageEntity) {

    }

    @Override
    public void onMessageReceive(List<CommonMessageEntity> list) {
        // getAppType is false in this code, so each received batch sets the "MyMessageFragment"
        // red dot.
        if (!getAppType(this)) {
            RedDotManager.getInstance().updateStatus("MyMessageFragment", true);
        }

        // With a null or empty list the event is still sent, carrying an empty map; otherwise only
        // the first message in the list is converted.
        WritableMap params = new WritableNativeMap();
        if (list != null && !list.isEmpty()) {
            CommonMessageEntity entity = list.get(0);
            params = HrnRnUtil.obj2WritableMap(entity);
            // The sender's icon is looked up in the local account table and left out when no
            // account row exists.
            AccountEntity account = DaoHolder.accountDao
                    .getAccount(entity.getSenderId());
            if (account != null) {
                params.putString("icon", account.getIcon());
            }
            params.putInt("itype", entity.getItype());
            params.putDouble("time", entity.getDate());
            params.putString("msg", entity.getContent());
            params.putDouble("sessionUid", entity.getSessionId());

            WritableMap map = new WritableNativeMap();
            // For itype 37 the custom model's param string is parsed as JSON into "param"; for
            // itype 7 the body's "paramArray" goes into "paramArray". Any other itype sends an
            // empty msgModel map.
            if(entity.getItype() == 37){
                CustomModel customModel = (CustomModel) entity.getMediaModel();
                JsonObject paramsObj = new JsonParser().parse(customModel.getParam()).getAsJsonObject();
                map.putMap("param", HrnRnUtil.obj2WritableMap(paramsObj));
            }else if(entity.getItype() == 7){
                try {
                    JSONObject jsonObject = new JSONObject(entity.getBody());
                    JSONArray jsonArray = jsonObject.getJSONArray("paramArray");
                    map.putArray("paramArray", HrnRnUtil.jsonArray2WritableArray(jsonArray));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            params.putMap("msgModel", map);
        }
        sendEvent("EventDidMessageRcved", params);
    }

    @Override
    public void onSessionUpdate(List<CommonSessionEntity> list) {
        // 通知RN刷新IM会话列表
        sendEvent("EventRefreshSessionArray", Arguments.createMap());
    }

    @Override
    public void handleEvent(String eventName, ReadableMap eventParams, Promise promise) {
        // The action names the request; any value other than the two handled here is ignored and
        // its promise is never settled.
        String action = eventParams.getString("action");
        switch (action) {
            case "openVip":
                // RN请求开通VIP
                toBuyFunVip = true;
                // The openVip promise is never resolved or rejected; the outcome reaches the React
                // side only through the later login-state events.
                HrnComicUtils.chargeByFun(this, "873180ca13a9f139");
                break;
            case "getVipProduct":
                // RN请求VIP商品
                HrnVipDetailController.getVipProductList(this, new HrnVipDetailController.RequestListener<VipProductBean.Data>() {
                    @Override
                    public void onSuccess(VipProductBean.Data result) {
                        // Resolves with the whole data object only when a product list is present;
                        // a missing list and a request failure both reject with code "RNError" and
                        // an empty message.
                        if (result.productList != null) {
                            promise.resolve(HrnRnUtil.obj2WritableMap(result));
                        } else {
                            promise.reject("RNError", "");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        promise.reject("RNError", "");
                    }
                });
                break;
        }
    }

    /**
     * True from an "openVip" request until buyFunVipPatch has run with the user logged in.
     */
    private boolean toBuyFunVip;

    private void buyFunVipPatch() {
        if (toBuyFunVip && HrnComicUtils.isUserLogined(this)) {
            // 承载RN界面的原生切到前台后，重新请求用户信息
            toBuyFunVip = !toBuyFunVip;

            PassportManager.request(PsdkUtils.getAuthCookie(), null);
        }
    }

    /** 拉取FUN礼包任务的完成数 */
    private void fetchLatestFunGiftTaskData(final IFunGiftCompleteNumCallback callback) {
        if (!HrnComicUtils.isUserLogined(this)) {
            // 还没有登陆
            return;
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_GET_USER_TASK_BY_TYPE");
                bundle.putInt("KEY_TASK_TYPE", TaskType.TASK_FUN_GIFT.getTaskType());

                MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                builder.setContext(ComicRnBaseActivity.this);
                builder.putAll(bundle);
                builder.build().enqueue(new ResultListener2() {
                    @Override
                    public void onResult(MarchResponse marchResponse) {
                        // Emits only when the response holds a DailyTaskBean; any other or null
                        // response leaves the stream open, so the callback does not run and
                        // nothing is logged.
                        if (null != marchResponse && marchResponse.getResult() != null
                                && marchResponse.getResult().getResult() instanceof UserPointTask.DataBean.DailyTaskBean) {
                            UserPointTask.DataBean.DailyTaskBean taskData =
                                    (UserPointTask.DataBean.DailyTaskBean) marchResponse.getResult().getResult();
                            int completeNum = taskData.getComplete_num();

                            e.onNext(completeNum);
                            e.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that onDestroy can cancel a request still in flight.
                        mDisposables.add(d);

                    }

                    @Override
                    public void onNext(Integer integer) {
                        callback.onNewCompleteNum(integer);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /** 延迟指定毫秒后拉取FUN礼包任务的完成数 */
    private void fetchLatestFunGiftTaskData(final IFunGiftCompleteNumCallback callback,
                                            long delayTime) {
        // Observable.timer runs on RxJava's computation scheduler, so the login check and request
        // setup in the other overload start from that thread after the delay.
        Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);

                    }

                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The fetch is started on completion rather than in onNext; the timer's
                        // single tick emits first and then completes.
                        fetchLatestFunGiftTaskData(callback);
                    }
                });
    }

    /** 用户信息变化时，通知RN最新的FUN礼包完成数和登录状态 */
    private UserInfoCallback mUserInfoChangedListener = new UserInfoCallback() {
        @Override
        public void onResult(boolean isChanged, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            // The user-info callback fires only on a real change. After 500 ms the count and the
            // login state are sent together, so after a logout the early return in the fetch means
            // neither event is sent.
            if (isChanged) {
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

    /**
     * Builds a fresh snapshot from UserInfoHelper on each call. isMonthlyMember is turned into a
     * boolean by comparing it with 1, and isPayedFun is passed through as an int.
     */
    private WritableMap makeUserInfoWritableMap() {
        WritableMap params = new WritableNativeMap();
        AcgUserInfo mUserInfo = UserInfoHelper.getAcgUserInfo();
        params.putString("userCookie", mUserInfo.authCookie);
        params.putString("userId", mUserInfo.userId);
        params.putString("userName", mUserInfo.userName);
        params.putBoolean("isLogin", mUserInfo.isLogin);
        params.putString("userIcon", mUserInfo.userIcon);
        params.putString("selfDesc", mUserInfo.selfDesc);
        params.putInt("isPayedFun", mUserInfo.isPayedFun);
        params.putString("iconFrameUrl", mUserInfo.iconFrameUrl);
        params.putBoolean("isMonthlyMember", mUserInfo.isMonthlyMember == 1);
        return params;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //IM注册监听变化
        BaseService client = HrnIMSDKHelper.client;
        if(null != client) {
            // The client holds one session store and one message store. The last activity to start
            // replaces the previous one, and onDestroy sets both back to null if this one is still
            // the last to have registered.
            client.setSessionStore(this);
            sImStoreOwner = new WeakReference<>(this);
            HrnIMSDKHelper.client.setMessageStore(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending timer or task request first, so no callback can send an event to a
        // destroyed React context.
        mDisposables.dispose();
        //IM取消注册监听变化
        BaseService client = HrnIMSDKHelper.client;
        // Clears the stores only when this instance is the last one registered. For example, if A
        // starts, then B starts, and A is destroyed, the stores stay with B.
        if(null != client && sImStoreOwner != null && sImStoreOwner.get() == this) {
            sImStoreOwner = null;
            client.setSessionStore(null);
            HrnIMSDKHelper.client.setMessageStore(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1005 must come back with result code 1005, and request 1006 with RESULT_OK; data
        // must be non-null on those paths. The boolean posted with the images tells the two
        // sources apart for the photo layout.
        if (requestCode == 1005) {
            if (resultCode == 1005) {
                ArrayList images = (ArrayList) data.getSerializableExtra("extra_image_items");
                images.size();

                EventBus.getDefault().post(new NinePhotoLayout.EventSelectedImages(images, false));
            }
        } else if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList images = (ArrayList) data.getSerializableExtra("extra_result_items");
                images.size();

                EventBus.getDefault().post(new NinePhotoLayout.EventSelectedImages(images, true));
            }
        }
    }
}
