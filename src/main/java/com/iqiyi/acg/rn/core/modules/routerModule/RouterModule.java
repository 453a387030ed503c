/*
 * Routes navigation requests from React Native JavaScript to either native screens or React Native
 * pages, exposed to JS under the module name returned by getName. pushRNViewWithIdentification
 * reads the bizId entry of the params map to choose a path. "Native" goes to pushNativePage, which
 * matches the page name against a fixed chain of names and turns selected params into a Bundle for
 * ActivityLauncher, a MarchManager component request, or a login or charge helper. "Comic" does
 * nothing, and any other value goes to pushReactNativePage, which copies the flat params into a
 * Bundle and opens a React Native host activity. Launches use the activity current at call time;
 * login and account actions use the application context kept from construction.
 */
package com.iqiyi.acg.rn.core.modules.routerModule;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.Gson;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.biz.activity.DynamicRNActivity;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.PrivacySettingUtil;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedModel;

import com.velreren.qyreact.utils.ReactJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class RouterModule extends ReactContextBaseJavaModule {
    /**
     * Values of the bizId param that select the routing path; anything else, including a missing
     * bizId, opens a React Native page.
     */
    private static final String PUSH_VIEW_TYPE_NATIVE = "Native";
    private static final String PUSH_VIEW_TYPE_COMIC = "Comic";//原生漫画页面
    private static final String PUSH_PARAMS_KEY_BIZAID = "bizId";
    private static final String PUSH_PARAMS_KEY_POP = "pop";
    /**
     * DELETE is compared with feedStatus and COMMUNITY with sourceType; both equal 1 but apply to
     * different fields.
     */
    private static final int DELETE = 1;
    private static final int COMMUNITY = 1;
    /**
     * Kept so the Login, Logout and Cancellation branches can reach the application context, which
     * does not depend on which activity is in front.
     */
    private ReactApplicationContext mReactContext;

    public RouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * Entry point from JS. It relies on params being a ReadableNativeMap, because the bizId lookup
     * casts to that type.
     */
    @ReactMethod
    public void pushRNViewWithIdentification(String identification, String pageName, ReadableMap params) {

        // Starting from an empty string means a missing bizId key, caught below, routes to the
        // React Native page branch.
        String viewType = "";
        try {
            // A missing key raises NoSuchKeyException, which is caught and logged so routing still
            // continues with the empty default.
            viewType = ((ReadableNativeMap) params).getString(PUSH_PARAMS_KEY_BIZAID);
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }
        // A null bizId value is treated like a missing key, so routing falls through to the RN
        // page branch.
        switch (viewType == null ? "" : viewType) {
            case PUSH_VIEW_TYPE_NATIVE://跳原生
                pushNativePage(identification, pageName, params);
                break;
            // A bizId of "Comic" is accepted but opens nothing.
            case PUSH_VIEW_TYPE_COMIC://原生漫画页面
                break;
            default://跳RN
                pushReactNativePage(pageName, params);
                break;
        }
    }

    /**
     * Dispatches on pageName through an if/else chain; a name that matches no branch does nothing.
     * Only NoSuchKeyException is caught for the whole chain, so a required key missing from the
     * params ends the route after logging.
     */
    private void pushNativePage(String identification, String pageName, ReadableMap paramsMap) {
        // This early return is what lets the later branches call pageName.equals directly without
        // a null check.
        if (pageName == null)
            return;
        try {
            if (pageName != null && pageName.equals("community_detail")) { //原生动态详情页
                ReadableNativeMap map = ((ReadableNativeMap) paramsMap);
                // A deleted item only shows a toast ("post deleted" when sourceType is 1,
                // otherwise "comment deleted") and opens nothing.
                if (map.getInt("feedStatus") == DELETE) { //feedStatus=1用户创作的删除（原生显示已删除）
                    if (map.getInt("sourceType") == COMMUNITY) {
                        ToastUtils2.showToast(getCurrentActivity(), "该动态已删除");
                    } else {
                        ToastUtils2.showToast(getCurrentActivity(), "该评论已删除");
                    }
                } else {
                    // For an item that is not deleted, only sourceType 1 opens the detail screen;
                    // other source types fall through with no action.
                    if (map.getInt("sourceType") == COMMUNITY) { //sourceType = 1 社区
                        Bundle bundle = new Bundle();
                        bundle.putString("FEED_ID", map.getString("feedId"));
                        bundle.putBoolean("FEED_SCROLL_COMMENT", false);
                        ActivityLauncher.launch(getCurrentActivity(), "community_detail", bundle);
                    }
                }

            } else if (pageName != null && pageName.equals("community_video_detail")) { //原生动态视频详情页
                // Builds a FeedModel for the video player by wrapping the converted videoInfo map
                // under a "videoInfo" key. The map is serialized to JSON and parsed back with
                // Gson, so only fields Gson can map onto FeedModel survive.
                ReadableNativeMap map = ((ReadableNativeMap) paramsMap);
                ReadableNativeMap rMap = map.getMap("videoInfo");
                Map jsonMap = new HashMap();
                jsonMap.put("videoInfo", ReactJsonUtil.toHashMap(rMap));
                String feedString = JsonUtils.mapToJson(jsonMap).toString();
                FeedModel feedBean = JsonUtils.GSON.fromJson(feedString, FeedModel.class);
                // feedId comes in as a string and is parsed through Double before truncating to
                // long. For example, "12345" gives 12345, and "1.2345E4" also gives 12345.
                feedBean.feedId = new Double(map.getString("feedId")).longValue();
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_PLAY");
                bundle.putSerializable("FEED_CONTENT", feedBean);
                bundle.putInt("ORIGIN_FROM", 1);
                MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
                request.setContext(getCurrentActivity());
                request.putAll(bundle);
                request.build().execute();
            } else if (pageName != null && pageName.equals("CouponDetail")) {
                ActivityLauncher.launch(getCurrentActivity(), "energy_station", null);
            } else if (pageName != null && pageName.equals("category_rank")) {
                //跳转榜单
                Bundle bundle = new Bundle();
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                // The two tab indexes are mapped row by row to an action string from "0" to "7".
                // (0,0) to (0,2) give "0" to "2", (1,0) and (1,1) give "3" and "4", and (2,0) to
                // (2,2) give "5" to "7". For example, first 1 and second 1 give "4".
                int secondTabIndex = rMap.getInt("secondTabIndex");
                int firstTabIndex = rMap.getInt("firstTabIndex");
                if (firstTabIndex == 0 && secondTabIndex == 0) {
                    bundle.putString("action", "0");
                } else if (firstTabIndex == 0 && secondTabIndex == 1) {
                    bundle.putString("action", "1");
                } else if (firstTabIndex == 0 && secondTabIndex == 2) {
                    bundle.putString("action", "2");
                } else if (firstTabIndex == 1 && secondTabIndex == 0) {
                    bundle.putString("action", "3");
                } else if (firstTabIndex == 1 && secondTabIndex == 1) {
                    bundle.putString("action", "4");
                } else if (firstTabIndex == 2 && secondTabIndex == 0) {
                    bundle.putString("action", "5");
                } else if (firstTabIndex == 2 && secondTabIndex == 1) {
                    bundle.putString("action", "6");
                } else if (firstTabIndex == 2 && secondTabIndex == 2) {
                    bundle.putString("action", "7");
                }
                // A pair outside the table, such as (1,2), sets no action, yet merge_rank is still
                // launched with the empty bundle.
                ActivityLauncher.launch(getCurrentActivity(), "merge_rank", bundle);
            } else if (pageName != null && pageName.equals("hot_rank")) {
                // Opens the same merge_rank screen with action "0", the value the category_rank
                // table gives for tabs (0,0).
                Bundle bundle = new Bundle();
                bundle.putString("action", "0");
                ActivityLauncher.launch(getCurrentActivity(), "merge_rank", bundle);
            } else if (pageName != null && pageName.equals("Vip")) {
                ActivityLauncher.launch(getCurrentActivity(), "my_fun", null);
            } else if (pageName != null && pageName.equals("TaskCenter")) {
                Bundle bundle = new Bundle();
                // KEY_AUTO_SIGN is passed to task_center with this bundle.
                bundle.putBoolean("KEY_AUTO_SIGN", HrnComicUtils.isUserLogined(getCurrentActivity()));
                ActivityLauncher.launch(getCurrentActivity(), "task_center", bundle);
            } else if (pageName != null && pageName.equals("CommonWeb")) {
                // The JS url key is forwarded as h5url for the h5 target; the title is passed
                // through unchanged.
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                Bundle bundle = new Bundle();
                bundle.putString("h5url", rMap.getString("url"));
                bundle.putString("title", rMap.getString("title"));
                ActivityLauncher.launch(getCurrentActivity(), "h5", bundle);
            } else if (pageName != null && pageName.equals("comic_detail")) {
                //动漫详情页
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                Bundle bundle = new Bundle();
                String comicId = "";
                String episodeId = "";
                // Ids may come either flat on the params or nested under "comic". If neither is
                // present, empty strings are sent. With flat comicId, a missing episodeId is sent
                // as an empty string.
                if (rMap.hasKey("comicId")) {
                    // In the nested "comic" form both ids are read with getString, so a missing
                    // episodeId there ends the route through the NoSuchKeyException catch instead
                    // of defaulting to an empty string.
                    comicId = ((ReadableNativeMap) paramsMap).getString("comicId");
                    episodeId = rMap.hasKey("episodeId") ? ((ReadableNativeMap) paramsMap).getString("episodeId") : "";
                } else if (rMap.hasKey("comic")) {
                    comicId = ((ReadableNativeMap) paramsMap).getMap("comic").getString("comicId");
                    episodeId = ((ReadableNativeMap) paramsMap).getMap("comic").getString("episodeId");
                }
                bundle.putString("comicId", comicId);
                bundle.putString("episodeId", episodeId);
                ActivityLauncher.launch(getCurrentActivity(), "comic_detail", bundle);
            } else if (pageName != null && pageName.equals("comic_reader")) {
                //动漫阅读页
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                Bundle bundle = new Bundle();
                String comicId = "";
                String episodeId = "";
                // Uses the same id extraction as the comic_detail branch, so a change to the
                // params layout must be made in both branches.
                if (rMap.hasKey("comicId")) {
                    comicId = ((ReadableNativeMap) paramsMap).getString("comicId");
                    episodeId = rMap.hasKey("episodeId") ? ((ReadableNativeMap) paramsMap).getString("episodeId") : "";
                } else if (rMap.hasKey("comic")) {
                    comicId = ((ReadableNativeMap) paramsMap).getMap("comic").getString("comicId");
                    episodeId = ((ReadableNativeMap) paramsMap).getMap("comic").getString("episodeId");
                }
                bundle.putString("comicId", comicId);
                bundle.putString("episodeId", episodeId);
                ActivityLauncher.launch(getCurrentActivity(), "comic_reader", bundle);
            } else if (pageName != null && pageName.equals("home_page")) {
                //首页
                ActivityLauncher.launch(getCurrentActivity(), "home_page", null);
            } else if (pageName != null && pageName.equals("home_page_hot")) {
                //热搜页
                ActivityLauncher.launch(getCurrentActivity(), "hot_page", null);

            } else if (pageName != null && pageName.equals("personal_center")) {
                //个人中心
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", rMap.getString("profileId"));
                // show_animation is three-state: 1 when showAnimation is true, -1 when it is
                // false, and left out of the bundle when the key is absent. The receiver can
                // therefore tell "not specified" from "false".
                if (rMap.hasKey("showAnimation")) {
                    int showAnim = 0;
                    if (rMap.getBoolean("showAnimation"))
                        showAnim = 1;
                    else
                        showAnim = -1;
                    bundle.putInt("show_animation", showAnim);
                }
                ActivityLauncher.launch(getCurrentActivity(), "personal_center", bundle);
            } else if (pageName != null && pageName.equals("profile_editor")) {
                //个人资料页
                Bundle bundle = new Bundle();
                ActivityLauncher.launch(getCurrentActivity(), "profile_editor", bundle);
            } else if (pageName != null && pageName.equals("topic_detail")) {
                //话题详情
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                Bundle bundle = new Bundle();
                String sId = rMap.getString("topicId");
                // topicId arrives as a string and goes through Double before truncation to long.
                // For example, "42" becomes 42L.
                bundle.putLong("topicId", new Double(sId).longValue());
                ActivityLauncher.launch(getCurrentActivity(), "topic_detail", bundle);
            } else if (pageName != null && pageName.equals("topic_list")) {
                //话题列表
                ActivityLauncher.launch(getCurrentActivity(), "topic_list", null);
            } else if (pageName != null && pageName.equals("community_tab")) {
                //社区页
                ActivityLauncher.launch(getCurrentActivity(), "community", null);
            } else if (pageName != null && pageName.equals("novel_detail")) {
                //小说详情
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                Bundle bundle = new Bundle();
                bundle.putString("bookId", rMap.getString("bookId"));
                ActivityLauncher.launch(getCurrentActivity(), "novel_detail", bundle);
            } else if (pageName != null && pageName.equals("video_detail")) {
                //播放视频
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                String sQipuId = rMap.getString("videoId");
                String entityId = rMap.getString("entityId");
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_PLAY");
                bundle.putString("QIPU_ID", sQipuId);
                // ENTITY_ID is forwarded only when entityId is non-empty and ends with
                // StatusCodes.SUFFIX_00. Otherwise the player gets just the QIPU_ID.
                if (!TextUtils.isEmpty(entityId) && entityId.endsWith(StatusCodes.SUFFIX_00)) {
                    bundle.putString("ENTITY_ID", entityId);
                }
                bundle.putBoolean("LANDSCREEN", true);
                bundle.putInt("VIDEO_TYPE", 0);
                MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
                request.setContext(getCurrentActivity());
                request.putAll(bundle);
                request.build().execute();
            } else if (pageName != null && pageName.equals("Login")) {
                //登录
                if (!HrnComicUtils.isUserLogined(mReactContext.getApplicationContext()))
                    HrnComicUtils.userLogin(mReactContext.getApplicationContext());
            } else if (pageName != null && pageName.equals("Logout")) {
                //退出登录
                if (HrnComicUtils.isUserLogined(mReactContext.getApplicationContext()))
                    HrnComicUtils.userLogout(mReactContext.getApplicationContext());
            } else if (pageName != null && pageName.equals("Cancellation")) {
                //注销
                HrnComicUtils.userCancellation(mReactContext.getApplicationContext());
            } else if (pageName != null && pageName.equals("cartoon_category")) {
                //跳转分类页
                ActivityLauncher.launch(getCurrentActivity(), "classify_anime", null);
            } else if (pageName != null && pageName.equals("VipFree")) {
                // The VipFree page name is mapped to the comicvip_free target name.
                ActivityLauncher.launch(getCurrentActivity(), "comicvip_free", null);
            } else if (pageName != null && pageName.equals("HomeBooks")) {
                //无操作
            } else if (pageName != null && pageName.equals("ClickEvent")) {
                //分发跳转
                ReadableNativeMap rMap = ((ReadableNativeMap) paramsMap);
                // clickEvent itself is used as the ActivityLauncher target name, so JS chooses the
                // destination directly; clickParam is handed over unchanged under the same key.
                String clickEvent = rMap.getString("clickEvent");
                String clickParam = rMap.getString("clickParam");
                Bundle bundle = new Bundle();
                bundle.putString("clickParam", clickParam);
                ActivityLauncher.launch(getCurrentActivity(), clickEvent, bundle);
            } else if (pageName != null && pageName.equals("feed_detail")) {
                //跳转到评论列表父评论页
                ReadableNativeMap map = ((ReadableNativeMap) paramsMap);
                Bundle bundle = new Bundle();
                bundle.putString("FEED_ID", map.getString("feedId"));
                ActivityLauncher.launch(getCurrentActivity(), "comic_comment_detail_page", bundle);
            } else if (pageName != null && pageName.equals("SecondCommentDetail")) {
                //跳转到评论列表二级列表页
                ReadableNativeMap map = ((ReadableNativeMap) paramsMap);
                Bundle bundle = new Bundle();
                ReadableNativeMap nativeMap = map.getMap("commentBean");
                ReadableNativeMap nativeUserInfoMap = nativeMap.getMap("userInfo");
                // The nested userInfo map is converted separately and put back under the same key
                // before the Gson round trip into ContentListBean, which is passed as a
                // Serializable extra.
                Map jsonMap = ReactJsonUtil.toHashMap(nativeMap);
                jsonMap.put("userInfo", ReactJsonUtil.toHashMap(nativeUserInfoMap));
                Gson gson = new Gson();
                String jsonString = gson.toJson(jsonMap);
                CommentDetailModel.ContentListBean mBean = gson.fromJson(jsonString, CommentDetailModel.ContentListBean.class);
                bundle.putSerializable("COMMENT_OBJECT", mBean);
                ActivityLauncher.launch(getCurrentActivity(), "comic_comment_child_list", bundle);
            } else if (pageName != null && pageName.equals("recharge")) {
                //直充
                UserInfoHelper.chargeNone(getReactApplicationContext());
            } else if (pageName != null && pageName.equals("FunAutoPurchase")) {
                //续订
                UserInfoHelper.chargeRenewFun(getReactApplicationContext(), "");
            } else if (pageName != null && pageName.equals("Help")) {
                //帮助与反馈
                ActivityLauncher.launch(getCurrentActivity(), "TARGET_RN_HELP_AND_REPORT", null);

            } else if ("PrivacySetting".equals(pageName)) {
                //隐私设置
                PrivacySettingUtil.gotoSettingPage(getCurrentActivity());
            } else if (pageName.equals("personal_follwing") || pageName.equals("personal_follwed")) {
                //跳转关注列表
                Bundle bundle = new Bundle();
                // Unlike most branches, these read through the ReadableMap interface without a
                // cast and pass the React application context rather than the current activity to
                // the component request.
                bundle.putString("user_id", paramsMap.getString("profileId"));
                if (pageName.equals("personal_follwed"))
                    bundle.putString("action", "personal_follwed");
                else
                    bundle.putString("action", "personal_follwing");
                // The COMMUNITY_COMPONENT request takes its action from the page name, so the two
                // follow-list names share one branch and differ only in that extra.
                MarchManager.RequestBuilder request = MarchManager.createBuilder("COMMUNITY_COMPONENT");
                request.setContext(getReactApplicationContext());
                request.putAll(bundle);
                request.build().execute();
            } else if (pageName.equals("personal_feed")) {
                //跳转动态列表
                Bundle bundle = new Bundle();
                // Same COMMUNITY_COMPONENT request shape as the follow lists, with action
                // personal_feed and the profile id as user_id.
                bundle.putString("user_id", paramsMap.getString("profileId"));
                bundle.putString("action", "personal_feed");
                MarchManager.RequestBuilder request = MarchManager.createBuilder("COMMUNITY_COMPONENT");
                request.setContext(getReactApplicationContext());
                request.putAll(bundle);
                request.build().execute();
            }
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据RN页面名称跳转RN页面
     */
    private void pushReactNativePage(String rootView, ReadableMap paramsMap) {

        // Builds the extras for the React Native host from the top-level params. Every key,
        // including bizId and pop, is copied when its type is handled.
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = paramsMap.keySetIterator();
        try {
            while (iterator.hasNextKey()) {
                String nextKey = iterator.nextKey();
                ReadableType typeKey = paramsMap.getType(nextKey);
                // Only String, Number and Boolean values are copied; Null, Map and Array entries
                // are skipped without notice.
                if (typeKey == ReadableType.String) {
                    bundle.putString(nextKey, paramsMap.getString(nextKey));
                } else if (typeKey == ReadableType.Number) {
                    // Numbers are read with getInt and stored as int extras, so a JS value like
                    // 3.7 does not arrive as a double.
                    bundle.putInt(nextKey, paramsMap.getInt(nextKey));
                } else if (typeKey == ReadableType.Boolean) {
                    bundle.putBoolean(nextKey, paramsMap.getBoolean(nextKey));
                }


            }
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }
        // Written after the copy loop, so a "rootView" key sent in params is overwritten by the
        // page name.
        bundle.putString("rootView", rootView);
        String popValue = "";
        try {
            // As with bizId, a missing pop key is caught and leaves popValue empty, which selects
            // the default host below.
            popValue = ((ReadableNativeMap) paramsMap).getString(PUSH_PARAMS_KEY_POP);
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }
        // The comparison is case-insensitive, so "YES" and "Yes" also pick DynamicRNActivity. Any
        // other value, or no value, uses ComicRnBaseActivity.goRnPage with an empty third
        // argument.
        if (popValue != null && "yes".equals(popValue.toLowerCase())) { //是否跳转DynamicRNActivity(true)
            DynamicRNActivity.startSelf(getCurrentActivity(), bundle);
            LogUtils2.printLog(Log.DEBUG, RouterModule.class.getSimpleName(), "-- goto DynamicRNActivity --");
        } else {
            ComicRnBaseActivity.goRnPage(getCurrentActivity(), bundle, "");
        }


    }

    @ReactMethod
    public void popWithIdentification(String identification) {
        // Finishes whichever activity is current when called; the identification argument does not
        // select which page is closed.
        getCurrentActivity().finish();

    }


    @Override
    public String getName() {
        // JS code reaches this module's methods under this name.
        return "HRNRouter";
    }
}
