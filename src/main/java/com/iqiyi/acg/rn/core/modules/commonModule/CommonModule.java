/*
 * Exposes native services to React Native JavaScript under the module name "HRNCommon": skin
 * switching, push and cache settings, app and bundle versions, click pingbacks, the local
 * favorites and read-history tables, the newbie-award record, the sign-in activity and CMS
 * resource downloads. Each bridge method either answers through a Callback, usually as (null,
 * value), or settles a Promise, converting native beans into WritableMap or WritableArray on the
 * way. Skin progress is pushed back to JS as "skinDownloadInfoUpdated" device events rather than
 * through the promise. The three newbie-award methods share one JSON string stored under
 * "newer_award" in SettingsStore. The history methods share the same user-id rule, where a
 * logged-out user is "0".
 */
package com.iqiyi.acg.rn.core.modules.commonModule;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.biz.utils.HrnSettingUtils;
import com.iqiyi.acg.rn.biz.utils.PrivacySettingUtil;
import com.iqiyi.acg.rn.common.HrnSettingEvent;
import com.iqiyi.acg.rn.core.Bean.HrnMessageCustomBean;
import com.iqiyi.acg.rn.dynamic.CMSResDownLoadManager;
import com.iqiyi.acg.rn.upgrade.AcgUpdateManager;
import com.velreren.qyreact.utils.ReactJsonUtil;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.launch.LaunchState;
import com.iqiyi.acg.runtime.util.PinyinConverter;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.SignUtils;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.skin.SkinChangeListener;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.NewbieAwardBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 通信模块  主要用来处理 单一 通信业务 的 也是跟业务相关 的 桥接 功能
 * 包括 清缓存 \ 充会员 \ 查询当前app版本 \ 查询当前 rn 版本 \ 跳转用户中心 \ 换肤 \ 阅读历史与收藏
 */
public class CommonModule extends ReactContextBaseJavaModule {

    /**
     * Same context the base class holds; used directly to launch the h5 page and to build a
     * WebView from its application context.
     */
    private ReactApplicationContext mReactContext;
    private HrnMessageCustomBean entitymCustomBean;

    public CommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this exact string, so renaming it breaks every JS
        // caller.
        return "HRNCommon";
    }

    /**
     * The promise resolves as soon as applySkin2 returns without throwing, not when the skin is in
     * place. Download progress, success and failure reach JS only as "skinDownloadInfoUpdated"
     * events, each tagged with the skinId read from skinMap.
     */
    @ReactMethod
    public void applySkin(final ReadableMap skinMap, final Promise promise) {
        SkinController controller = SkinController.getInstance();
        // The map goes through a HashMap and a JSON string before becoming a SkinInfoBean, so the
        // JS keys must match the bean's field names to be picked up.
        String json = JsonUtils.mapToJson(ReactJsonUtil.toHashMap(skinMap)).toString();
        SkinInfoBean skinInfoBean = JsonUtils.fromJson(json, SkinInfoBean.class);
        final ReactApplicationContext reactContext = getReactApplicationContext();
        // Every callback below reads skinMap.getInt("skinId") again, so skinMap must carry a
        // numeric skinId for any event to be sent.
        SkinChangeListener listener = new SkinChangeListener() {

            @Override
            public void onSkinDownloadFailed(int retCode, String md5) {
                // Failure events set isFinished true with progress 0, while the success event
                // omits progress, so JS can tell the two endings apart.
                WritableMap map = new WritableNativeMap();
                map.putInt("skinId", skinMap.getInt("skinId"));
                map.putDouble("progress", 0.0);
                map.putBoolean("isFinished", true);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("skinDownloadInfoUpdated", map);
            }

            @Override
            public void onSkinDownloadProgress(float progress) {
                WritableMap map = new WritableNativeMap();
                map.putInt("skinId", skinMap.getInt("skinId"));
                map.putBoolean("isFinished", false);
                // The listener's value is divided by 100 before it is sent, so a reported 45
                // reaches JS as 0.45.
                map.putDouble("progress", (double) progress / 100.0);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("skinDownloadInfoUpdated", map);
            }

            @Override
            public void onSkinChangeSucceed() {
                // No progress key is written here; a finished event without progress marks a
                // successful change.
                WritableMap map = new WritableNativeMap();
                map.putInt("skinId", skinMap.getInt("skinId"));
                map.putBoolean("isFinished", true);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("skinDownloadInfoUpdated", map);
            }

            @Override
            public void onSkinChangeFailed() {
                WritableMap map = new WritableNativeMap();
                map.putInt("skinId", skinMap.getInt("skinId"));
                map.putDouble("progress", 0.0);
                map.putBoolean("isFinished", true);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("skinDownloadInfoUpdated", map);
            }
        };

        try {
            controller.applySkin2(skinInfoBean, listener);
        } catch (Exception e) {
            // Only exceptions thrown synchronously by applySkin2 reject the promise; later
            // download or change failures arrive through the listener instead.
            promise.reject("error", "set skin error", e);
            return;
        }
        promise.resolve(null);
    }

    /**
     * The map-to-bean conversion sits inside the try as well, so a malformed map rejects the
     * promise instead of throwing into the bridge.
     */
    @ReactMethod
    public void getSkinStatus(final ReadableMap skinMap, Promise promise) {
        SkinController controller = SkinController.getInstance();
        try {
            String json = JsonUtils.mapToJson(ReactJsonUtil.toHashMap(skinMap)).toString();
            SkinInfoBean skinInfoBean = JsonUtils.fromJson(json, SkinInfoBean.class);
            int returnInt = controller.getSkinStatus(skinInfoBean);
            promise.resolve(returnInt);

        } catch (Exception e) {
            promise.reject("error", "get status error", e);
        }
    }

    @ReactMethod
    public void getCurrentSkinId(final Promise promise) {
        try {
            SkinController controller = SkinController.getInstance();
            // The controller keeps the id as a string; a null or non-numeric id makes parseInt
            // throw NumberFormatException, which the catch turns into a rejection.
            int currentSkinId = Integer.parseInt(controller.getCurrentSkinId());
            promise.resolve(currentSkinId);

        } catch (Exception e) {
            promise.reject("error", "get current skin id error", e);
        }
    }

    @ReactMethod
    public void getNotificationState(Callback callback) {
        Boolean aBoolean = HrnSettingUtils.getPushState(getCurrentActivity());
        Log.e("CommonModule", "getNotificationState === " + aBoolean);
        // The Boolean is sent as 1 or 0 rather than true or false.
        callback.invoke(null, aBoolean ? 1 : 0);
    }

    @ReactMethod
    public void changeNotificationState(Callback callback) {
        Log.e("CommonModule", "ChangeNotificationState === ");
        // The helper receives the callback and answers JS itself once the push state has changed.
        HrnSettingUtils.changePushState(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void getCacheSize(Callback callback) {
        Log.e("CommonModule", "getCacheSize === ");
        // The size is computed and reported by the helper through the callback, not returned here.
        HrnSettingUtils.calculateCacheSize(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void checkVersion(Callback callback) {
        Log.e("CommonModule", "checkVersion === ");
        AcgUpdateManager.getInstance().checkUpdate(getCurrentActivity(), callback);
    }

    /**
     * Clearing is done by whichever EventBus subscriber handles the "ClearCache" event; JS gets
     * "0" right after the post, without waiting for that work.
     */
    @ReactMethod
    public void clearCache(Callback callback) {
        Log.e("CommonModule", "clearCache === ");
        EventBus.getDefault().post(new HrnSettingEvent("ClearCache"));
        callback.invoke(null, "0");
    }

    //跳转到 超市 界面
    private void gotoSupermarket() {
        // Opens the "h5" route with clickParam set to the same prefixed flow-info string that
        // isShowFreeFlowMarket tests.
        Bundle bundle = new Bundle();
        String urlSuffix = FreeFlowManager.getInstance().getFlowInfoWithPrefix();
        bundle.putString("clickParam", urlSuffix);
        ActivityLauncher.launch(mReactContext, "h5", bundle);
    }

    @ReactMethod
    public void goToFreeFlowMarket(Promise promise) {
        gotoSupermarket();
    }

    @ReactMethod
    public void isShowFreeFlowMarket(Promise promise) {
        // A null or empty flow-info string means the market is not offered; JS receives 1 or 0.
        boolean isUnicomFlowUser = TextUtils.isEmpty(FreeFlowManager.getInstance().getFlowInfoWithPrefix()) ? false : true;
        promise.resolve(isUnicomFlowUser ? 1 : 0);
    }

    /**
     * Only the "openMyVip" event is acted on, passing the map's "fc" value along; any other event
     * name is ignored.
     */
    @ReactMethod
    public void emitToNative(String eventName, ReadableMap map) {
        Map<String, String> readableMap = readableMap2ArrayMap(map);
        switch (eventName) {
            case "openMyVip":
                HrnComicUtils.chargeByFun(getReactApplicationContext(), readableMap.get("fc"));
                break;
            default:
        }
    }

    @ReactMethod
    public void updateVersion(Callback callback) {
        Log.e("CommonModule", "updateVersion === ");
        // As with clearCache, the upgrade is done by the EventBus subscriber for "UpdateVersion".
        EventBus.getDefault().post(new HrnSettingEvent("UpdateVersion"));
    }

    /**
     * Opens the "personal_center" route with the JS-supplied uid under "user_id".
     */
    @ReactMethod
    public void userCenter(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        ActivityLauncher.launch(getCurrentActivity(), "personal_center", bundle);
    }


    /**
     * Returns null both for a null map and for an empty one, so callers must handle null. Whole
     * numbers keep their integer form and fractional ones their fraction; arrays and nested maps
     * are dropped.
     */
    private static Map<String, String> readableMap2ArrayMap(ReadableMap params) {
        Map<String, String> arrayMap = null;
        if (null != params) {
            ReadableMapKeySetIterator iterator = params.keySetIterator();
            // An empty map returns before the HashMap is created, so empty and null input both
            // give null.
            if (!iterator.hasNextKey()) {
                return null;
            }
            arrayMap = new HashMap<>();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType type = params.getType(key);
                switch (type) {
                    case Null:
                        // A JS null keeps its key with a null value, so containsKey is true for it
                        // even though get returns null.
                        arrayMap.put(key, null);
                        break;
                    case Boolean:
                        arrayMap.put(key, String.valueOf(params.getBoolean(key)));
                        break;
                    case Number:
                        double number = params.getDouble(key);
                        // A whole double loses its decimal part and a fractional one is kept: 3.0
                        // is stored as "3", 2.5 as "2.5".
                        arrayMap.put(key, number == (long) number ? String.valueOf((long) number) : String.valueOf(number));
                        break;
                    case String:
                        arrayMap.put(key, String.valueOf(params.getString(key)));
                        break;
                    default:
                        break;
                }
            }
        }
        return arrayMap;
    }

    @ReactMethod
    public void actionPingback(String t,
                               String aloneParams,
                               String rpage,
                               String rseat,
                               String fc,
                               String ce,
                               String block) {

    }

    /**
     * The JS arguments map onto builder fields by position, not by name: shareCode becomes the
     * position, desc the referrer, shareChannle the rseat, decChannle the s-source and contentid
     * the S2 value, and every scalar entry of readMap is added as an extra parameter before
     * sendClick fires.
     */
    @ReactMethod
    public void customPingbackWithParams(String t,
                                         String altTitle,
                                         String desc,
                                         String shareChannle,
                                         String decChannle,
                                         String shareCode,
                                         String contentid,
                                         String rpage,
                                         String JSBlock,
                                         ReadableMap readMap) {

        // otherInfo is null when readMap is null or empty, and is then passed to addParams as is.
        Map<String, String> otherInfo = readableMap2ArrayMap(readMap);
        Pingback2.PingbackBuilder pingbackBuilder = Pingback2.create()
                .builder();
        pingbackBuilder.setTitle(altTitle);
        pingbackBuilder.setAction(t);
        pingbackBuilder.setPosition(shareCode);
        pingbackBuilder.setReferrer(desc);
        pingbackBuilder.addParams(otherInfo);
        pingbackBuilder.setRseat(shareChannle);
        pingbackBuilder.setSSource(decChannle);
        pingbackBuilder.setRpage(rpage);
        pingbackBuilder.setBlock(JSBlock);
        pingbackBuilder.setS2(contentid);
        pingbackBuilder.sendClick();
    }

    @ReactMethod
    public void getRNBundleVersion(Callback callback) {
        // The helper's map of bundle versions is turned into a WritableMap; a null callback is
        // skipped, not an error.
        HashMap<String, Long> version = HrnComicUtils.getLocalBundleVersion(getCurrentActivity());
        if (callback != null) {
            callback.invoke(null, HrnRnUtil.obj2WritableMap(version));
        }
    }

    @ReactMethod
    public void getRNHotPatchTime(Callback callback) {
        HashMap<String, Long> version = new HashMap();
        // Reads the long stored under the "pure_comic" key and sends it back to JS under that same
        // key.
        long zhiboHotPatchTime = SettingsStore.getInstance(AppState.context).getLong("pure_comic");
        version.put("pure_comic", zhiboHotPatchTime);
        if (callback != null) {
            callback.invoke(null, HrnRnUtil.obj2WritableMap(version));
        }
    }

    @ReactMethod
    public void getAppVersion(Callback callback) {
        callback.invoke(null, AppInfo.getVersionName());
    }

    @ReactMethod
    public void getAppChannel(Callback callback) {
        // The channel reported is AppConfig's export key.
        callback.invoke(null, AppConfig.getExportKey());
    }

    @ReactMethod
    public void getQypid(Callback callback) {
    }

    /**
     * Logged-out users read the rows stored under user id "0"; entries whose status is 2 are
     * excluded by the DAO query. Any exception, including a database failure, rejects the promise
     * instead of reaching the bridge.
     */
    @ReactMethod
    public void getFavorites(final Promise promise) {
        try {
            ComicDao comicDao = PureComicDataBaseHolder.getInstance().getDatabase();
            List<StarComicBean> favorites = comicDao.findStarsByUserExcludingStatus(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0", 2);
            WritableArray map = new WritableNativeArray();
            for (StarComicBean bean : favorites) {
                // Logs the key fields of every favorite before it is converted.
                AcgLog.logNetMessage("comic = bookId: " + bean.getBookId() + "  chapterId: " + bean.getChapterId() + "  chapterOrder: " + bean.getChapterOrder() + "  business: " + bean.getBusiness());
                map.pushMap(convertStarBeanToMap(bean));
            }
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject("error", "getFavorites error", e);
        }
    }

    @ReactMethod
    public void getHistory(final Promise promise) {
        try {
            ComicDao comicDao = PureComicDataBaseHolder.getInstance().getDatabase();
            // Uses the same logged-in user id or "0" rule as getFavorites.
            List<ReadHistoryBean> history = comicDao.findReadHistory(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
            WritableArray map = new WritableNativeArray();
            for (ReadHistoryBean bean : history) {
                // History rows with a null or empty image are left out of the result rather than
                // sent without a cover.
                if (!TextUtils.isEmpty(bean.getImage())) {
                    map.pushMap(convertHistoryBeanToMap(bean));
                }
            }
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject("error", "getHistory error", e);
        }
    }


    @ReactMethod
    public void notifyVipStatusChanged() {
        // Sends ACTION_CLEAR_CACHE to the "Acg_Comic_Component" target through MarchManager, with
        // no extras.
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", getCurrentActivity(), "ACTION_CLEAR_CACHE");
        builder.build().execute();
    }

    @ReactMethod
    public void updateAutoBuyStatus(String comicId, int autoBuy) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", getCurrentActivity(), "ACTION_UPDATE_AUTO_BUY");
        builder.putString("EXTRA_COMIC_ID", comicId);
        // Only an autoBuy of exactly 1 maps to true; 0 and any other number map to false.
        builder.putBoolean("EXTRA_AUTO_BUY", autoBuy == 1);
        builder.build().execute();
    }

    @ReactMethod
    public void getGrayVersion(Callback callback) {
        String aGrayVersionString = AppInfo.getGrayVersion();
        if (callback != null) {
            callback.invoke(null, aGrayVersionString);
        }
    }

    @ReactMethod
    public void getPrivacy(Callback callback) {
        boolean cameraPrivacy = PrivacySettingUtil.hasCameraPrivacy(getCurrentActivity());
        boolean albumPrivacy = PrivacySettingUtil.hasAlbumPrivacy(getCurrentActivity());

        // Unlike most callbacks here, there is no null error slot: the camera flag is the first
        // argument and the album flag the second.
        callback.invoke(cameraPrivacy, albumPrivacy);
    }

    @ReactMethod
    public void getQYID(Callback callback) {
        callback.invoke(null, HrnComicUtils.getQiyiId(getCurrentActivity()));
    }

    @ReactMethod
    public void getUserAgent(Callback callback) {
        // A new WebView is built on every call only to read its default user-agent string from its
        // settings.
        String userAgent = new WebView(mReactContext.getApplicationContext()).getSettings().getUserAgentString();
        callback.invoke(null, userAgent);
    }

    @ReactMethod
    public void md5(String appKey, String paramStr, String time, Callback callback) {
        // The value returned is whatever SignUtils.signUrl builds from the key, parameter string
        // and time.
        String sign = SignUtils.signUrl(appKey, paramStr, time);
        callback.invoke(null, sign);
    }

    @ReactMethod
    public void totalTimePingback(String pageName, String duration) {
    }

    /**
     * Both originUrl and bookId are read from the map. When the book id resolves to
     * StatusCodes.CODE_2, the cover is sized with "_750_422", otherwise with "_1080_608", and
     * ImageUrlSizer builds the sized URL that resolves the promise.
     */
    @ReactMethod
    public void getComicCover(ReadableMap data, Promise promise) {
        String originUrl = data.getString("originUrl");
        String bookId = data.getString("bookId");
        String suffixInfo = "";
        String cid = StatusCodes.resolveCode(bookId);
        if (cid.equals(StatusCodes.CODE_2)) {
            suffixInfo = "_750_422";
        } else {
            suffixInfo = "_1080_608";
        }
        String realUrl = ImageUrlSizer.getInstance().buildSizedUrl(bookId, originUrl, suffixInfo);
        promise.resolve(realUrl);
    }

    /**
     * An empty or missing "newer_award" string resolves 0 without parsing; otherwise the stored
     * JSON is parsed and checkState decides between 1 and 0.
     */
    @ReactMethod
    public void didProfileHaveNewbieItem(Promise promise) {
        AcgLog.logNetMessage("newer package didProfileHaveNewbieItem: false");
        SettingsStore settings = SettingsStore.getInstance(AppState.context);
        String newer_award = settings.getString("newer_award");
        boolean resultFlag = false;
        if (!TextUtils.isEmpty(newer_award)) {
            Type type = new TypeToken<NewbieAwardBean>() {
            }.getType();
            NewbieAwardBean jsonNewbieAwardBean = JsonUtils.fromJsonType(newer_award, type);
            resultFlag = checkState(jsonNewbieAwardBean);
            AcgLog.logNetMessage("newer package didProfileHaveNewbieItem: " + resultFlag);
        }
        promise.resolve(resultFlag ? 1 : 0);
    }

    @ReactMethod
    public void getNewUserPackageInfo(Promise promise) {
        try {
            SettingsStore settings = SettingsStore.getInstance(AppState.context);
            String newer_award = settings.getString("newer_award");
            AcgLog.logNetMessage("newer package getNewUserPackageInfo: 1" + newer_award);
            // The promise is resolved only inside this branch, when the stored award string is
            // non-empty.
            if (!TextUtils.isEmpty(newer_award)) {
                Type type = new TypeToken<NewbieAwardBean>() {
                }.getType();
                NewbieAwardBean bean = JsonUtils.fromJsonType(newer_award, type);

                WritableNativeMap map = new WritableNativeMap();
                // A missing detail or a null book list throws here or in getBooksArrayMap, and the
                // catch below turns that into a rejection.
                map.putInt("getCoupons", bean.detail.getCoupons);
                map.putInt("totalCoupons", bean.detail.totalCoupons);
                map.putInt("getMember", bean.detail.getMember);
                map.putInt("totalMember", bean.detail.totalMember);

                map.putArray("getBooks", getBooksArrayMap(bean.detail.getBooks));
                map.putArray("totalBooks", getBooksArrayMap(bean.detail.totalBooks));
                AcgLog.logNetMessage("newer package getNewUserPackageInfo: 2" + ReactJsonUtil.toHashMap(map).toString());
                promise.resolve(map);
            }
        } catch (Exception e) {
            promise.reject("error", "getFavorites error", e);
        }
    }

    /**
     * Parses the stored award, then builds a DetailBean from the JS map. The stored record changes
     * only when both exist and the details are not equal: event 57 with "remove" is posted, the
     * new detail replaces the old one and the whole bean is written back under "newer_award".
     */
    @ReactMethod
    public void updateNewUserPackageInfo(ReadableMap readableMap, Promise promise) {
        SettingsStore settings = SettingsStore.getInstance(AppState.context);
        String newer_award = settings.getString("newer_award");
        NewbieAwardBean bean = null;
        if (!TextUtils.isEmpty(newer_award)) {
            Type type = new TypeToken<NewbieAwardBean>() {
            }.getType();
            bean = JsonUtils.fromJsonType(newer_award, type);
        }

        AcgLog.logNetMessage("newer package updateNewUserPackageInfo: 1" + ReactJsonUtil.toHashMap(readableMap).toString());

        NewbieAwardBean.DetailBean jsonBean = JsonUtils.fromJson(ReactJsonUtil.toHashMap(readableMap).toString(), NewbieAwardBean.DetailBean.class);
        if (bean != null && bean.detail != null && jsonBean != null) {
            // An equal detail leaves the stored string untouched and posts no event.
            if (!bean.detail.equals(jsonBean)) {
                EventBus.getDefault().post(new EventMessage(57, "remove"));
                bean.detail = jsonBean;
                SettingsStore.getInstance(AppState.context).putString("newer_award", JsonUtils.toJson(bean));
            }
        }
    }

    /**
     * No sign-in URL resolves an empty map. Otherwise the map holds isTodayEnter as the string "1"
     * or "0" and the URL under h5_url.
     */
    @ReactMethod
    public void getSignActivityData(Promise promise) {
        Log.i("CommonModule ", "getSignActivityData");
        String signInActivity = LaunchState.getInstance().getSignInActivity();
        if (TextUtils.isEmpty(signInActivity)) {
            promise.resolve(new WritableNativeMap());
        } else {
            boolean signedInToday = LaunchState.getInstance().isSignedInToday();
            WritableMap map = new WritableNativeMap();
            map.putString("isTodayEnter", signedInToday ? "1" : "0");
            map.putString("h5_url", signInActivity);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void resetSignActivityStatus(Promise promise) {
        Log.i("CommonModule ", "resetSignActivityStatus");
        LaunchState.getInstance().saveSignDay();
        // Resolves an empty map, the same shape as getSignActivityData's empty case, rather than
        // null.
        promise.resolve(new WritableNativeMap());
    }


    /**
     * Only the keys of the JS map are used, as book ids; their values are ignored. Local rows are
     * deleted whether or not the user is logged in or the server call succeeds. The promise
     * resolves right away, without waiting for the network request.
     */
    @ReactMethod
    public void delHistory(ReadableMap map, Promise promise) {
        List<String> bookIds = new ArrayList<>();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            bookIds.add(key);
        }

        ComicDao comicDao = PureComicDataBaseHolder.getInstance().getDatabase();
        String userId = UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0";
        String[] param = bookIds.toArray(new String[bookIds.size()]);
        // History ids must be looked up before deleteReadHistory below runs, because afterwards
        // the rows that map book ids to history ids are gone.
        List<String> historyList = comicDao.findHistoryIds(userId, param);
        if (historyList.size() > 0) {
            // Only logged-in users with at least one matching local history id trigger the server
            // delete; its result is only logged.
            if (UserInfoHelper.isLogin()) {
                DataLoaderApi.deleteReadHistoryByIds(historyList, new BaseObserver<Integer>() {
                    @Override
                    public void onNext(final Integer jsonElement) {
                        // The result count is logged on RxJava's io scheduler rather than on the
                        // thread delivering onNext.
                        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                AcgLog.logNetMessage("delete result : " + String.valueOf(jsonElement));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calls the base observer's error handling before logging the message.
                        super.onError(e);
                        AcgLog.logNetMessage("delete result : " + e.getLocalizedMessage());
                    }
                });
            }
        }

        comicDao.deleteReadHistory(bookIds);

        // Event 60 is posted after the local delete, so subscribers see the table already updated.
        EventBus.getDefault().post(new EventMessage(60));

        promise.resolve(null);
    }

    @ReactMethod
    public void getPinYinOfWord(String word, Promise promise) {
        // The word's pinyin comes from PinyinConverter, and the promise resolves with that string.
        promise.resolve(PinyinConverter.toPinyin(word));
    }

    @ReactMethod
    public void downloadCMSResUnzip(String url, String appScene, Callback callback) {
        // Uses the current activity's application context; the manager's string result is handed
        // to JS as the callback's only argument.
        CMSResDownLoadManager.get()
                .retrieveAndUnzip(getCurrentActivity().getApplicationContext(), url, appScene, s -> callback.invoke(s));
    }

    @ReactMethod
    public void downloadCMSResUnzipEnergy(Callback callback) {
        // Same callback convention as downloadCMSResUnzip, with no URL or scene passed from JS.
        CMSResDownLoadManager.trigDownloadEnergyStation(getCurrentActivity().getApplicationContext(), s -> callback.invoke(s));
    }

    /**
     * Numeric bean fields stay numbers in the map, while opTime is turned into a string.
     */
    private WritableMap convertStarBeanToMap(StarComicBean bean) {
        WritableMap map = new WritableNativeMap();

        map.putString("bookId", bean.getBookId());

        map.putString("name", bean.getName());

        map.putInt("chapterCount", bean.getChapterCount());

        map.putInt("lastChapterOrder", bean.getLastChapterOrder());

        map.putString("chapterId", bean.getChapterId());

        map.putInt("chapterOrder", bean.getChapterOrder());

        map.putInt("business", bean.getBusiness());

        map.putString("image", bean.getImage());

        map.putInt("serializeStatus", bean.getSerializeStatus());

        map.putString("authorName", bean.getAuthorName());

        map.putString("userId", bean.getUserId());

        map.putString("opTime", String.valueOf(bean.getOpTime()));

        map.putString("lastChapterId", bean.getLastChapterId());

        map.putInt("volumeId", bean.getVolumeId());

        map.putString("collectId", bean.getCollectId());

        map.putInt("availableStatus", bean.getAvailableStatus());
        return map;
    }

    /**
     * Unlike the favorites map, counts and orders are written as strings, and several values go
     * under two keys: name as title, chapterCount as total, image as cover, and lastChapterId and
     * lastChapterOrder as readChapterId and readChapterOrder. readChapterProgress is always "0".
     */
    private WritableMap convertHistoryBeanToMap(ReadHistoryBean bean) {
        WritableMap map = new WritableNativeMap();
        map.putString("bookId", bean.getBookId());

        String historyId = bean.getHistoryId();
        // A row without a history id reuses its book id; if the book id is null too,
        // String.valueOf gives the text "null".
        if (historyId == null) {
            historyId = String.valueOf(bean.getBookId());
        }

        map.putString("historyId", historyId);


        map.putString("title", bean.getName());
        map.putString("name", bean.getName());
        map.putString("total", bean.getChapterCount());
        map.putString("chapterCount", bean.getChapterCount());

        map.putString("lastChapterOrder", bean.getLastChapterOrder());
        map.putString("chapterId", bean.getChapterId());
        map.putString("chapterName", bean.getLastChapterTitle());
        map.putString("chapterOrder", bean.getChapterOrder());
        map.putString("business", bean.getBusiness());

        map.putString("cover", bean.getImage());
        map.putString("image", bean.getImage());
        map.putInt("serializeStatus", bean.getSerializeStatus());
        map.putString("authorName", bean.getAuthorName());

        map.putString("userId", bean.getUserId());
        map.putString("opTime", String.valueOf(bean.getOpTime()));
        map.putString("lastChapterId", bean.getLastChapterId());
        map.putString("readChapterId", bean.getLastChapterId());
        map.putString("readChapterOrder", bean.getLastChapterOrder());

        map.putInt("availableStatus", bean.getAvailableStatus());

        map.putString("readChapterProgress", "0");
        return map;
    }

    /**
     * Each award book becomes one map with image, name and id, in list order; a null list throws
     * on size().
     */
    public WritableArray getBooksArrayMap(List<NewbieAwardBean.AwardBook> list) {
        WritableArray array = new WritableNativeArray();
        for (int i = 0; i < list.size(); i++) {
            WritableMap map = new WritableNativeMap();
            NewbieAwardBean.AwardBook item = list.get(i);
            map.putString("image", item.image);
            map.putString("name", item.name);
            map.putString("id", item.id);
            array.pushMap(map);
        }
        return array;
    }

    /**
     * Counts the unclaimed coupons and memberships as total minus claimed, and takes the number of
     * books in getBooks. A positive status or any positive count shows the profile. Example:
     * totals 3 coupons and 1 membership, all claimed, with 2 books, gives 0, 0 and 2. That is true
     * until expireTime passes, then false.
     */
    private boolean checkState(NewbieAwardBean newbieAwardBean) {
        boolean showNewbieProfile = false;
        if (newbieAwardBean != null && newbieAwardBean.detail != null) {
            NewbieAwardBean.DetailBean newbieAwardDetailBean = newbieAwardBean.detail;
            int getCoupon = newbieAwardDetailBean.totalCoupons - newbieAwardDetailBean.getCoupons;
            int getMember = newbieAwardDetailBean.totalMember - newbieAwardDetailBean.getMember;
            int getBooks = newbieAwardDetailBean.getBooks.size();
            showNewbieProfile = newbieAwardBean.status > 0 || getCoupon > 0 || getMember > 0 || getBooks > 0;
            // When only books are left, the award lapses at expireTime, compared against the wall
            // clock in milliseconds, even if status is positive.
            if (getCoupon == 0 && getMember == 0 && getBooks > 0) {
                if (System.currentTimeMillis() > newbieAwardBean.detail.expireTime) {
                    showNewbieProfile = false;
                }
            }
        }
        return showNewbieProfile;
    }
}
