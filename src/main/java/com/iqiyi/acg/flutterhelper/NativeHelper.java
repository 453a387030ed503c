/*
 * Static helpers that other layers call to reach native app services. They build device and user
 * info maps, send statistics events, turn a page name plus an argument map into a Router or March
 * navigation request, show the share dialog, and store the push preference. For cache size,
 * getCacheSize runs calculateCacheSize (which sums getFileSize over cache directories) on the
 * Schedulers.b() scheduler, then passes the byte count through formatSize to a SizeCallback on the
 * Android main thread; clearCache follows the same threading. The navigation methods all get their
 * Context from getTopContext, and the class keeps no state beyond its log tag.
 */
package com.iqiyi.acg.flutterhelper;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.iqiyi.acg.cache.ImageCacheManager;
import com.iqiyi.acg.api.AppPreferences;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.biz.utils.PrivacySettingUtil;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.statistics.StatisticsBuilder;
import com.iqiyi.acg.runtime.context.AppContext;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.AppInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ChannelUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.SignatureUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.BookTypeUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils2;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.acg.runtime.dataflow.DataFlowManager;
import com.iqiyi.dataloader.config.CacheDirConfig;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.lightning.CacheFileUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

/**
 * Every member is static and the only field is the constant tag, so calls share no state and can
 * come in any order.
 */
public class NativeHelper {
    /**
     * getSimpleName yields "NativeHelper"; getCacheSize logs under this tag.
     */
    private static final String TAG = NativeHelper.class.getSimpleName();

    /**
     * Package-private accessor for the tag, for callers in the same package.
     */
    static String getTag() {
        return TAG;
    }

    @Deprecated
    public static void sendStatistics(Map<String, String> param) {
        String rpage = param.get("rpage");
        String logType = param.get("logType");
        String bookId = param.get("bookId");
        String block = param.get("block");
        String rseat = param.get("rseat");
        String card_pos = param.get("cardPosition");
        String rPageSource = param.get("rPageSource");
        String StayTime = param.get("stayTime");
        String action = param.get("action");
        String ce = param.get("ce");
        // Each call takes a fresh builder, so fields from one event never leak into the next.
        StatisticsBuilder.Builder builder = StatisticsBuilder.getInstance().newBuilder();
        if (!TextUtils.isEmpty(rpage)) builder.setRpage(rpage);
        if (!TextUtils.isEmpty(logType)) builder.setLogType(logType);
        if (!TextUtils.isEmpty(bookId)) builder.setBookId(bookId);
        if (!TextUtils.isEmpty(block)) builder.setBlock(block);
        if (!TextUtils.isEmpty(rseat)) builder.setRseat(rseat);
        if (!TextUtils.isEmpty(card_pos)) builder.setCardPosition(card_pos);
        if (!TextUtils.isEmpty(rPageSource)) builder.setRPageSource(rPageSource);
        if (!TextUtils.isEmpty(StayTime)) builder.setStayTime(StayTime);
        if (!TextUtils.isEmpty(action)) builder.setAction(action);
        if (!TextUtils.isEmpty(ce)) builder.setCe(ce);
        // Sent only after all setters have run, as one event.
        builder.send();
    }

    public static String getUserAgent(Context context) {
        Log.i("UserAgent", "getUserAgent , thread = " + Thread.currentThread());
        String uA = "";
        try{
            uA = System.getProperty("http.agent");
        }catch (Exception e){
            Log.e("UserAgent", " Exception == " + e.getMessage() );
        }
        if (uA.isEmpty()) {
            uA = "Dalvik/2.1.0 (Linux; U; Android 8.1.0; Build/OPM1.171019.011)";
        }

        StringBuffer stringBuffer = new StringBuffer();
        char[] chars = uA.toCharArray();
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            char c = uA.charAt(i);
            if (c > 31 && c < 127) {
                stringBuffer.append(c);
            } else {
                // %04x gives four lowercase hex digits, which always fits because a Java char is
                // at most 0xFFFF.
                stringBuffer.append(String.format("\\u%04x", (int) c).toString());
            }
        }
        Log.i("UserAgent", " getUserAgent == " + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Returns a map with mixed value types: an Integer SDK level, Strings, an int status bar
     * height and the Boolean false. It uses the application context from AppContext, not the top
     * activity.
     */
    public static HashMap<Object, Object> getDeviceInfo() {
        Context context = AppContext.context;
        HashMap<Object, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("androidSdkVersion", Build.VERSION.SDK_INT);
        deviceInfo.put("qiyiId", QyContext.getQiyiId(context));
        deviceInfo.put("appVersion", AppInfo.getAppVersion());
        deviceInfo.put("appChannel", ChannelUtils.getChannel());
        deviceInfo.put("dfp", AppInfo.getDfp());
        deviceInfo.put("devInfo", Build.BRAND);
        deviceInfo.put("devModel", Build.MODEL);
        deviceInfo.put("sysOs", Build.VERSION.RELEASE);
        deviceInfo.put("statusBarHeight", ScreenUtils.getStatusBarHeight(context));
        // The user agent is escaped again on every call; nothing is cached.
        deviceInfo.put("userAgent", getUserAgent(context));
        deviceInfo.put("appType", "pure_comic");
        // This flag is always false in this map.
        deviceInfo.put("enableFlutterProxy", false);
        return deviceInfo;
    }

    /**
     * Flattens the current AcgUserInfo into a map keyed by field name. The int flags
     * isMonthlyMember and autoRenew become Booleans where only the value 1 is true (2 or 0 give
     * false). The end time comes from UserInfoModule rather than from the info object.
     */
    public static HashMap<Object, Object> getUserInfoMap() {
        AcgUserInfo acgUserInfo = UserInfoModule.getUserInfo();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("authCookie", acgUserInfo.authCookie);
        map.put("userId", acgUserInfo.userId);
        map.put("isLogin", acgUserInfo.isLogin);
        map.put("userIcon", acgUserInfo.userIcon);
        map.put("selfDesc", acgUserInfo.selfDesc);
        map.put("userName", acgUserInfo.userName);
        map.put("isMonthlyMember", acgUserInfo.isMonthlyMember == 1);//转化成boolean类型
        map.put("monthlyMemberEndTime", UserInfoModule.getMonthlyMemberEndTime());
        map.put("iconFrameUrl", acgUserInfo.iconFrameUrl);
        map.put("isPayedFun", acgUserInfo.isPayedFun);
        map.put("autoRenew", acgUserInfo.autoRenew == 1);
        // The whole user info object is logged under the "flutter" tag each time the map is built.
        LogUtils2.log("flutter", acgUserInfo.toString());
        return map;
    }

    public static void logout(Context context) {
        // Delegates directly; the context argument is not passed on.
        UserInfoModule.logout();
    }

    /**
     * Unlike sendStatistics, forwards every entry as given, including empty values and keys
     * outside the ten fixed ones.
     */
    public static void sendStatisticsMap(Map<String, String> map) {
        StatisticsBuilder.Builder builder = StatisticsBuilder.getInstance().newBuilder();
        builder.setParams(map);
        builder.send();
    }

    /**
     * Passes the current click param from DataFlowManager to the "h5" route under "clickParam",
     * opened from the top context.
     */
    public static void openClickParamPage() {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", DataFlowManager.getInstance().getClickParam());
        Router.open(getTopContext(), "h5", bundle);
    }

    public static void openUserPage(String userId) {
        UserInfoModule.openUserPage(getTopContext(), userId);
    }

    /**
     * Maps a page name to a native screen. A null page returns at once; otherwise map must be
     * non-null because it is read before the branch. Numeric arguments arrive as Strings and are
     * parsed here, so a caller passing an Integer gets a ClassCastException, and unparsable text
     * throws NumberFormatException; only NoSuchKeyException is caught. A name that matches no
     * branch opens nothing.
     */
    public static void openNativePage(String page, Map<Object, Object> map) {
        if(page ==null){
            return;
        }
        try {
            String comicId = "";
            String episodeId = "";
            // Comic ids come either from top-level keys or from a nested "comic" map; with
            // neither, both stay "". Only comic_detail and comic_reader use them.
            if (map.containsKey("comicId")) {
                comicId = (String) map.get("comicId");
                episodeId = (String) map.get("episodeId");
            } else if (map.containsKey("comic")) {
                comicId = (String) ((Map)map.get("comic")).get("comicId");
                episodeId = (String) ((Map)map.get("comic")).get("episodeId");
            }

            // Chosen once, so every branch opens from the same context (Help calls getTopContext
            // again).
            final Context context = getTopContext();

            //如果可以正常跳native页面，则走
            if (page != null && page.equals("community_detail")) {
                // A feedStatus of 1 shows a deleted toast and stops. sourceType picks the message:
                // 1 gives the feed-deleted text, anything else the comment-deleted text. Example:
                // feedStatus "1", sourceType "2" shows the comment toast and opens nothing.
                int feedStatus = Integer.valueOf((String) map.get("feedStatus"));
                int sourceType = Integer.valueOf((String) map.get("sourceType"));
                if (feedStatus == 1) {
                    if (sourceType == 1) {
                        ToastUtils2.show(context, "该动态已删除");
                    } else {
                        ToastUtils2.show(context, "该评论已删除");
                    }
                    return;
                }

                // Only sourceType 1 opens the detail, with FEED_SCROLL_COMMENT false; other source
                // types with feedStatus not 1 do nothing.
                if (sourceType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FEED_ID", (String) map.get("feedId"));
                    bundle.putBoolean("FEED_SCROLL_COMMENT", false);
                    Router.open(context, "community_detail", bundle);
                }
            } else if (page != null && page.equals("community_video_detail")) {

                // The videoInfo map is wrapped under the key "videoInfo" and round-tripped through
                // JSON, so Gson fills FeedModel's matching field from the nested map.
                HashMap videoMap = (HashMap) map.get("videoInfo");
                Map<String, HashMap> temp = new HashMap<>();
                temp.put("videoInfo", videoMap);
                String videoJson = JsonUtils2.toJson(temp).toString();
                FeedModel feedModel = JsonUtils2.gson.fromJson(videoJson, FeedModel.class);
                // Parsed as a Double and truncated, so "123" and "1.23E2" both give 123L.
                feedModel.feedId = new Double((String) map.get("feedId")).longValue();
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_PLAY");
                bundle.putSerializable("FEED_CONTENT", feedModel);
                bundle.putInt("ORIGIN_FROM", 1);

                March.obtainRequest("COMIC_VIDEO_COMPONENT")
                        .setContext(context)
                        .setParams(bundle)
                        .build()
                        .run();
            } else if (page != null && page.equals("CouponDetail")) {
                Router.open(context, "energy_station", null);
            } else if (page != null && page.equals("category_rank")) {
                Bundle bundle = new Bundle();
                // Both tab indexes must be present and numeric, or parsing throws before any route
                // opens.
                int secondTab = Integer.valueOf((String) map.get("secondTabIndex"));
                int firstTab = Integer.valueOf((String) map.get("firstTabIndex"));

                // Pairs (firstTab, secondTab) map to action "0" to "8": (0,0)→0, (0,1)→1, (0,2)→2,
                // (1,0)→3, (1,1)→4, (2,0)→5, (2,1)→6, (2,2)→7, (3,3)→8. Any other pair, such as
                // (1,2), leaves action unset and merge_rank opens without it.
                if (firstTab == 0 && secondTab == 0) {//推荐
                    bundle.putString("action", "0");
                } else if (firstTab == 0 && secondTab == 1) {//更新
                    bundle.putString("action", "1");
                } else if (firstTab == 0 && secondTab == 2) {//士气
                    bundle.putString("action", "2");
                } else if (firstTab == 1 && secondTab == 0) {//完结
                    bundle.putString("action", "3");
                } else if (firstTab == 1 && secondTab == 1) {//数量
                    bundle.putString("action", "4");
                } else if (firstTab == 2 && secondTab == 0) {//人气热度
                    bundle.putString("action", "5");
                } else if (firstTab == 2 && secondTab == 1) {//成员热度
                    bundle.putString("action", "6");
                } else if (firstTab == 2 && secondTab == 2) {//周边热度
                    bundle.putString("action", "7");
                } else if (firstTab == 3 && secondTab == 3) {//运营标签
                    bundle.putString("action", "8");
                }
                Router.open(context, "merge_rank", bundle);
            } else if (page != null && page.equals("hot_rank")) {
                // hot_rank uses the same merge_rank target with the same action as category_rank
                // tab pair (0,0).
                Bundle bundle = new Bundle();
                bundle.putString("action", "0");
                Router.open(context, "merge_rank", bundle);
            } else if (page != null && page.equals("Vip")) {
                Router.open(context, "my_fun", null);
            } else if (page != null && page.equals("TaskCenter")) {
                Bundle bundle = new Bundle();
                // The current auto-sign flag is read at open time and passed as KEY_AUTO_SIGN.
                boolean isTasked = UserInfoModule.isAutoSign();
                bundle.putBoolean("KEY_AUTO_SIGN", isTasked);
                Router.open(context, "task_center", bundle);
            } else if (page != null && page.equals("CommonWeb")) {
                Bundle bundle = new Bundle();
                // CommonWeb passes the URL under "h5url"; Help below uses "clickParam" for the
                // same route.
                bundle.putString("h5url", (String) map.get("url"));
                bundle.putString("title", (String) map.get("title"));
                Router.open(context, "h5", bundle);
            } else if (page != null && page.equals("comic_detail")) {
                Bundle bundle = new Bundle();
                bundle.putString("comicId", comicId);
                bundle.putString("episodeId", episodeId);
                Router.open(context, "comic_detail", bundle);
            } else if (page != null && page.equals("comic_reader")) {
                Bundle bundle = new Bundle();
                bundle.putString("comicId", comicId);
                bundle.putString("episodeId", episodeId);
                Router.open(context, "comic_reader", bundle);
            } else if (page != null && page.equals("home_page")) {
                Router.open(context, "home_page", null);
            } else if (page != null && page.equals("home_page_hot")) {
                Router.open(context, "hot_page", null);
            } else if (page != null && page.equals("personal_center")) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", (String) map.get("profileId"));
                if (map.containsKey("showAnimation")) {
                    // The value must be a Boolean: true becomes 1, false becomes -1, and an absent
                    // key leaves show_animation unset.
                    bundle.putInt("show_animation", (Boolean) map.get("showAnimation") ? 1 : -1);
                }
                Router.open(context, "personal_center", bundle);
            }else if (page != null && page.equals("profile_editor")) {//资料编辑页
                // Passes an empty Bundle where other no-argument routes pass null.
                Router.open(context, "profile_editor",new Bundle());
            } else if (page != null && page.equals("topic_detail")) {
                Bundle bundle = new Bundle();
                String topicId = (String) map.get("topicId");
                // Parsed through Double and truncated, so "42" and "42.0" both give 42L.
                bundle.putLong("topicId", new Double(topicId).longValue());
                Router.open(context, "topic_detail", bundle);
            } else if (page != null && page.equals("topic_list")) {
                Router.open(context, "topic_list", null);
            } else if (page != null && page.equals("community_tab")) {
                Router.open(context, "community", null);
            } else if (page != null && page.equals("novel_detail")) {
                Bundle bundle = new Bundle();
                bundle.putString("bookId", (String) map.get("bookId"));
                Router.open(context, "novel_detail", bundle);
            }else if (page != null && page.equals("video_detail")) {
                // videoId is passed as QIPU_ID. entityId is added as ENTITY_ID only when it is
                // non-empty and ends with BookTypeUtils.COLUMN_SUFFIX; otherwise the player gets
                // no entity. Landscape is forced and VIDEO_TYPE is 0.
                String qipuId = (String) map.get("videoId");
                String columnId = (String)map.get("entityId");
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_PLAY");
                bundle.putString("QIPU_ID", qipuId);
                if (!TextUtils.isEmpty(columnId) && columnId.endsWith(BookTypeUtils.COLUMN_SUFFIX)) {
                    bundle.putString("ENTITY_ID", columnId);
                }
                bundle.putBoolean("LANDSCREEN", true);
                bundle.putInt("VIDEO_TYPE",0);
                March.obtainRequest("COMIC_VIDEO_COMPONENT")//播放器
                        .setContext(context)
                        .setParams(bundle)
                        .build()
                        .run();
            }else if (page != null && page.equals("cartoon_category")) {
                Router.open(context, "classify_anime", null);
            } else if (page != null && page.equals("VipFree")) {
                Router.open(context, "comicvip_free", null);
            } else if (page != null && page.equals("HomeBooks")) {
                // nothing is opened for HomeBooks
            } else if (page != null && page.equals("ClickEvent")) {
                // The route name itself comes from the caller's "clickEvent" value, so any
                // registered route can be opened with the given clickParam.
                String clickEvent = (String) map.get("clickEvent");
                String clickParam = (String) map.get("clickParam");
                Bundle bundle = new Bundle();
                bundle.putString("clickParam", clickParam);
                Router.open(context, clickEvent, bundle);
            } else if (page != null && page.equals("feed_detail")) {
                Bundle bundle = new Bundle();
                // feed_detail opens the comment detail route, not community_detail, and passes
                // only FEED_ID.
                bundle.putString("FEED_ID", (String) map.get("feedId"));
                Router.open(context, "comic_comment_detail_page", bundle);
            } else if (page != null && page.equals("SecondCommentDetail")) {
                Bundle bundle = new Bundle();
                HashMap  newMap= (HashMap) map.get("commentBean");
                //修正json
                HashMap userInfo = (HashMap) newMap.get("userInfo");
                newMap.put("userInfo", userInfo);
                // The comment map is serialized with a new Gson instance and parsed back as a
                // ContentListBean, so nested maps such as userInfo become typed fields before the
                // bean is passed as Serializable.
                Gson gson = new Gson();
                CommentDetailModel.ContentListBean listBean = gson.fromJson(gson.toJson(newMap), CommentDetailModel.ContentListBean.class);
                bundle.putSerializable("COMMENT_OBJECT", listBean);
                Router.open(context, "comic_comment_child_list", bundle);
            } else if (page != null && page.equals("recharge")) { // 充值界面，根据type 匹配跳转到月票支付界面 还是普通充值界面
                if (map != null) {
                    String type = (String) map.get("type");
                    if ("MonthTicketPay".equals(type)) {  // 月票支付界面
                        UserInfoModule.toMonthTicketPay(context);
                        return;
                    }
                }
                // Reached for every type other than "MonthTicketPay", including a missing type.
                UserInfoModule.toRecharge(context);
            } else if (page != null && page.equals("FunAutoPurchase")) {
                  // FunAutoPurchase always passes an empty string as the second argument.
                  UserInfoModule.toFunAutoPurchase(context,"");
            } else if (page != null && page.equals("Help")) {
                Bundle bundle = new Bundle();
                bundle.putString("clickParam", (String) map.get("url"));
                Router.open(getTopContext(), "h5", bundle);
            } else if ("PrivacySetting".equals(page)) {//进入隐私设置界面
                PrivacySettingUtil.gotoSettingPage(context);
            } else if (page.equals("personal_follwing") || page.equals("personal_follwed")) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", (String) map.get("profileId"));
                if (page.equals("personal_follwed")) {
                    bundle.putString("action", "personal_follwed");
                } else {
                    bundle.putString("action", "personal_follwing");
                }
                March.obtainRequest("COMMUNITY_COMPONENT")
                        .setContext(context)
                        .setParams(bundle).build()
                        .execute();
            } else if (page.equals("personal_feed")) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", (String) map.get("profileId"));
                bundle.putString("action", "personal_feed");
                March.obtainRequest("COMMUNITY_COMPONENT")
                        .setContext(context)
                        .setParams(bundle).build()
                        .execute();
            }
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the top AcgBaseCompatActivity when one exists, else the application context, so
     * navigation still has a Context when no activity is on top.
     */
    private static Context getTopContext(){
        Context context = AcgBaseCompatActivity.getTopAcgActivity();
        if (context == null) {
            context = AppContext.context;
        }
        return context;
    }

    public static void openRechargePage(Context context) {
        UserInfoModule.openRechargePage(context);
    }

    public static void openFunPage(Context context) {
        UserInfoModule.openFunPage(context);
    }

    /**
     * Clears the image cache on the Schedulers.b() scheduler and delivers completion on the main
     * thread, where the callback (if non-null) gets "0 K" and a toast confirms. onError is empty,
     * so on failure neither the callback nor the toast fires.
     */
    public static void clearCache(final Context context, final SizeCallback callback) {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                ImageCacheManager.getInstance().clearCache(context);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (null != callback) {
                            // This string is fixed; formatSize would give "0 B" for a zero size.
                            callback.onSize("0 K");
                        }
                        ToastUtils2.show(context, "(^ω^)缓存已清除");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Sums the bytes under the internal cache directory. When external storage is mounted and an
     * external cache dir exists, it also adds the CacheDirConfig.CACHE_DIR subpath and the
     * CacheFileUtils cache path. Returns the total as decimal text, e.g. "1536", which
     * getCacheSize parses back with Double.parseDouble.
     */
    public static String calculateCacheSize(Context context) throws Exception {
        long fileSize = 0;
        File cacheDirFile = context.getCacheDir();
        fileSize += getFileSize(cacheDirFile);
        // 2.判断SDcard上是否有内存卡   获取sdcard缓存大小
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                //需求：获取内置SD卡Cache文件大小
                fileSize += getFileSize(new File(externalCacheDir.getAbsolutePath() + CacheDirConfig.CACHE_DIR));
                fileSize += getFileSize(new File(CacheFileUtils.getCachePath(context)));
            }
        }
        return String.valueOf(fileSize);
    }

    public static String getAppVersion() {
        return AppInfo.getAppVersion();
    }

/**
 * Builds a CommonShareBean from title, text, url and pic and asks ShareComponent to show its
 * dialog. The listener reports code "1" on success and "-1" on both failure and cancel, as a
 * WritableMap to the React Native Callback, which may be invoked only once. An exception while
 * building or executing the request is printed and the callback is not called.
 */
public static void share(Map<String,String> param,final Callback callback){
        final Context context = getTopContext();
        CommonShareBean.OnShareResultListener shareListener = new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(String platform) {
                WritableMap data = new WritableNativeMap();
                data.putString("code","1");
                if(callback !=null){
                    callback.invoke(data);
                }
            }

            @Override
            public void onShareFailed(String platform) {
                WritableMap data = new WritableNativeMap();
                data.putString("code","-1");
                if(callback !=null){
                    callback.invoke(data);
                }
            }

            @Override
            public void onShareCancel(String platform) {
                WritableMap data = new WritableNativeMap();
                data.putString("code","-1");
                if(callback !=null){
                    callback.invoke(data);
                }
            }
        };
        try{
            String title = param.get("title");
            String text = param.get("text");
            String url = param.get("url");
            String pic = param.get("pic");
            CommonShareBean shareBean = new CommonShareBean(title,text,url,pic,shareListener,null);
            // The bean carries the listener, so results arrive only through that listener.
            March.createRequest("ShareComponent", context,"ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN").extra("EXTRA_COMMON_SHARE_BEAN", shareBean).build().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String buildSignature(String str,String authcookie,String appkey){
        return SignatureUtils.sign(str,authcookie,appkey);
    }

    public static Boolean isPushEnabled(Context context) {
        // Defaults to true when the preference has never been written.
        return AppPreferences.getInstance(context).getBoolean("enable_push_message", true);
    }

    /**
     * Writes the preference before sending the push request, so isPushEnabled already returns the
     * new value when the push component handles stop_push or start_push.
     */
    public static void setPushEnabled(Context context, boolean isEnable) {
        LogUtils2.log("changePushState ", " current status: " + isEnable);
        AppPreferences.getInstance(context).putBoolean("enable_push_message", isEnable);
        if (!isEnable) {
            March.obtainRequest("push_component")
                    .setContext(context)
                    .extra("action", "stop_push").build().run();
        } else {
            March.obtainRequest("push_component")
                    .setContext(context)
                    .extra("action", "start_push").build().run();
        }
    }

    /**
     * Computes the size on the Schedulers.b() scheduler and delivers on the main thread. On
     * success the byte string is parsed and formatted, e.g. "1536" becomes "1.50KB". On failure
     * the callback gets the unformatted "0" and a toast appears. cacheSizeCallBack must be
     * non-null, since it is called without a check.
     */
    public static void getCacheSize(final Context context,final SizeCallback cacheSizeCallBack) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String cacheSize;
                try {
                    cacheSize = calculateCacheSize(context);
                } catch (Exception ex) {
                    LogUtils2.printException(ex);
                    e.onError(ex);
                    // Returning after onError keeps onNext and onComplete from being emitted for a
                    // failed calculation.
                    return;
                }
                e.onNext(cacheSize);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.b()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                LogUtils2.log(TAG,"calculateCacheSize.onNext , s = " + s);
                cacheSizeCallBack.onSize(formatSize(Double.parseDouble(s)));
            }

            @Override
            public void onError(Throwable e) {
                cacheSizeCallBack.onSize("0");
                ToastUtils2.show(context, "获取缓存大小失败");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Recursively adds the lengths of all files below a directory. A null or missing f gives 0,
     * and so does a plain file, because listFiles returns null for a non-directory. An exception
     * while listing is printed and the partial sum so far is returned.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f != null && f.exists()) {
            try {
                File flist[] = f.listFiles();
                if (flist != null) {
                    for (int i = 0; i < flist.length; i++) {
                        // Directories recurse; only regular entries add their own length, so
                        // directory entries themselves count as 0 bytes.
                        if (flist[i].isDirectory()) {
                            size = size + getFileSize(flist[i]);
                        } else {
                            size = size + flist[i].length();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }

    /**
     * Divides by 1024 step by step and stops at the first unit whose next quotient is below 1,
     * rounding half-up to two decimals with no space before the unit. Anything under 1024 bytes,
     * including zero and negatives, returns "0 B". Examples: 1536 gives "1.50KB"; 5242880 gives
     * "5.00MB"; 1.5×1024³ gives "1.50GB".
     */
    public static String formatSize(double size) {
        String fileSizeString = "";
        String wrongSize = "0 B";
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return wrongSize;
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the shortest decimal form, so a value like 1.005 rounds
            // half-up to "1.01".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            fileSizeString = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return fileSizeString;
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return fileSizeString;
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            fileSizeString = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return fileSizeString;
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        fileSizeString = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        return fileSizeString;
    }

    /**
     * Receives the display string: a formatSize result or "0" from getCacheSize, and "0 K" from
     * clearCache, always on the main thread.
     */
    public interface SizeCallback {
        void onSize(String size);
    }
}
