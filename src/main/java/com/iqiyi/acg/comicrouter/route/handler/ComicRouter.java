/*
 * Turns a string navigation key and a Bundle of parameters into the launch of a screen or feature.
 * The handler's handle method switches on the key. Most keys write an ACTION or action value into
 * the bundle and send the whole bundle as a MarchManager request to a named component. Some keys
 * call helper routers or start activities directly. A group of keys only picks an activity class
 * and router URL, and the code launches these through ActivityRouter after the first switch. Keys
 * left unmatched reach a second switch for web pages and novel detail. The caller's bundle is
 * changed in place, so added keys stay visible to whoever passed it. route and routeFromUri are
 * thin entry points into the same handler.
 */
package com.iqiyi.acg.comicrouter.route.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.activity.HistoryAndDownloadActivity;
import com.iqiyi.acg.biz.cartoon.authorworks.AuthorWorksListActivity;
import com.iqiyi.acg.biz.cartoon.authorworks.LAuthorWorksListActivity;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.comichome.classify.ClassifyListActivity;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterRouter;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.dataloader.config.CloudConfigManager;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ComicRouter {
    /**
     * The single shared handler instance: route and routeFromUri both delegate to it, and it holds
     * no state of its own between calls.
     */
    public static ActivityLauncher.RouteHandler routeHandler = new ActivityLauncher.RouteHandler() {
        // Returns true when a key is taken over here, false when it is unknown or required data is
        // missing. Some keys return false even after starting a screen (see the second switch).
        @Override
        public boolean handle(Context context, String nav, Bundle params) {
            // An empty or null key stops here before logging. routeFromUri lands here with null
            // when the URI has no target parameter.
            if (TextUtils.isEmpty(nav)) {
                return false;
            }
            // Later cases write into params unconditionally, so a null bundle is swapped for a
            // fresh one. In that case the additions are not visible to the caller.
            if (params == null) {
                params = new Bundle();
            }
            // These two values stay null and empty unless a case below picks a router target; the
            // launch block after the switch needs both set.
            Class activityClass = null;
            String activityUrl = "";
            Logger2.log("ComicRouter", "key = " + nav + " ；extras = " + params.toString());
            switch (nav) {
                // These five keys use the key itself as the ACTION with a login check. When the
                // user is logged out, only the login screen opens, yet handle still returns true.
                case "setting_page":
                    openReactNativePage(context, params, "setting_page", true);
                    return true;
                case "my_account":
                    openReactNativePage(context, params, "my_account", true);
                    return true;
                case "mine_message":
                    openReactNativePage(context, params, "mine_message", true);
                    return true;
                case "my_couponpage":
                    openReactNativePage(context, params, "my_couponpage", true);
                    return true;
                case "my_buybooks":
                    openReactNativePage(context, params, "my_buybooks", true);
                    return true;
                // navId becomes the tab parameter of the main screen. getStringOrEmpty returns
                // null here when the key is absent, because the bundle is non-null by now.
                case "discovery_navigator":
                    openComicsMain(context, "target_find_page", getStringOrEmpty(params, "navId"));
                    break;
                case "community_navigator":
                    openComicsMain(context, "target_world_page", getStringOrEmpty(params, "navId"));
                    break;
                case "home_page":
                    // Hands off to ActivityLauncher with the key "hot_page" and no parameters; the
                    // incoming params are dropped.
                    ActivityLauncher.start(context, "hot_page", null);
                    break;
                // Following and followed lists share one call and differ only in the final flag,
                // false for following and true for followed.
                case "personal_follwing":
                    PersonalCenterRouter.openFollowList(context, getStringOrEmpty(params, "profileId"), false);
                    break;
                case "personal_follwed":
                    PersonalCenterRouter.openFollowList(context, getStringOrEmpty(params, "profileId"), true);
                    break;
                case "personal_feed":
                    PersonalCenterRouter.openPersonalFeed(context, getStringOrEmpty(params, "profileId"));
                    break;
                case "category_rank":
                    PersonalCenterRouter.openCategoryRank(context);
                    break;
                case "comic_detail":
                    PersonalCenterRouter.openComicDetail(params, context);
                    break;
                case "community_tab":
                    PersonalCenterRouter.openCommunity(context);
                    break;
                case "community_detail":
                    PersonalCenterRouter.openFeedDetail(context, params);
                    break;
                // profileId is copied into user_id only when user_id is absent. If profileId is
                // absent too, user_id is stored as null and containsKey now reports it present.
                case "personal_center":
                    if (!params.containsKey("user_id")) {
                        params.putString("user_id", getStringOrEmpty(params, "profileId"));
                    }
                    PersonalCenterRouter.openPersonalMain(context, params);
                    break;
                // The fixed ACTION PAGE_HISTORY overwrites any ACTION the caller supplied before
                // the bundle goes to the React Native component.
                case "comic_history":
                    params.putString("ACTION", "PAGE_HISTORY");
                    MarchManager.RequestBuilder historyBuilder = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    historyBuilder.setContext(context);
                    historyBuilder.putAll(params);
                    historyBuilder.build().execute();
                    return true;
                case "comic_feed_post":
                    PersonalCenterRouter.openLongFeedPublish(context);
                    break;
                case "search_page":
                    PersonalCenterRouter.openSearch(context);
                    break;
                case "topic_list":
                    PersonalCenterRouter.openCategoryRank(context);
                    break;
                case "topic_detail":
                    PersonalCenterRouter.openTopicDetail(context, params);
                    break;
                case "comic_category":
                    context.startActivity(new Intent(context, ClassifyListActivity.class));
                    break;
                case "fun_vip_pay":
                    UserInfoHelper.toFunVipPay(context, "");
                    break;
                // The comment detail and child list keys reach the same component and differ only
                // in the ACTION they set.
                case "comic_comment_detail_page":
                    params.putString("ACTION", "ACTION_COMIC_COMMENT_DETAIL");
                    MarchManager.RequestBuilder commentBuilder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
                    commentBuilder.setContext(context);
                    commentBuilder.putAll(params);
                    commentBuilder.build().execute();
                    return true;
                case "comic_comment_child_list":
                    params.putString("ACTION", "ACTION_COMIC_COMMENT_CHILD_LIST");
                    MarchManager.RequestBuilder childListBuilder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
                    childListBuilder.setContext(context);
                    childListBuilder.putAll(params);
                    childListBuilder.build().execute();
                    return true;
                // The bundle is forwarded unchanged, so the component sees whatever ACTION the
                // caller put in, or none.
                case "comment_report":
                    MarchManager.RequestBuilder request2 = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
                    request2.setContext(context);
                    request2.putAll(params);
                    request2.build().execute();
                    return true;
                // The video id is resolved in this order: an existing non-empty QIPU_ID, then
                // clickParam, then videoId. For {clickParam: "123", entityId absent}, QIPU_ID
                // becomes "123", ENTITY_ID is stored as null and VIDEO_TYPE defaults to 0.
                case "video_detail":
                    if (TextUtils.isEmpty(params.getString("QIPU_ID")) && !TextUtils.isEmpty(params.getString("clickParam"))) {
                        params.putString("QIPU_ID", params.getString("clickParam"));
                    }
                    String videoId = getStringOrEmpty(params, "videoId");
                    String cmsId = getStringOrEmpty(params, "entityId");
                    // containsKey is true even for an empty QIPU_ID, so an empty value with no
                    // clickParam stays empty rather than taking videoId.
                    if (!params.containsKey("QIPU_ID")) {
                        params.putString("QIPU_ID", videoId);
                    }
                    if (!params.containsKey("ENTITY_ID")) {
                        params.putString("ENTITY_ID", cmsId);
                    }
                    if (!params.containsKey("VIDEO_TYPE")) {
                        params.putInt("VIDEO_TYPE", 0);
                    }
                    params.putString("ACTION", "ACTION_PLAY");
                    MarchManager.RequestBuilder request1 = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
                    request1.setContext(context);
                    request1.putAll(params);
                    request1.build().execute();
                    return true;
                // The shared-video path: when videoId is present it is copied to tvId and
                // fromShare is set. The request then goes out through run() rather than execute(),
                // and the case breaks instead of returning.
                case "short_player":
                    params.putString("ACTION", "short_player");
                    if (params.containsKey("videoId")) {
                        params.putString("tvId", params.getString("videoId"));
                        params.putString("title", params.getString("title"));
                        params.putBoolean("fromShare", true);

                    }
                    MarchManager.RequestBuilder builder1 = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
                    builder1.setContext(context);
                    builder1.putAll(params);
                    builder1.build().run();
                    break;
                // Returns true right after asking for login, whatever the outcome of that login.
                case "login":
                    UserInfoHelper.login(context);
                    return true;
                // A logged-out user gets the login screen instead of payment. Both branches report
                // the key as handled.
                case "pay":
                    if (UserInfoHelper.isLogin()) {
                        UserInfoHelper.toPay(context);
                    } else {
                        UserInfoHelper.login(context);
                    }
                    return true;
                // All ten keys open the same main activity URL. Which one was asked for travels on
                // as card_more_jump_target in the launch block below.
                case "bookshelf_collect":
                case "bookshelf_history":
                case "bookshelf_down":
                case "cartoon_chase":
                case "mine":
                case "community":
                case "home_page_hot":
                case "community_followed":
                case "hot_page":
                case "TARGET_FIND_CLASSIFY_PAGE":
                    activityClass = ComicsMainActivity.class;
                    activityUrl = "iqiyi://router/comic/home";
                    break;
                // Same React Native component as other pages; the ACTION selects the task center.
                case "task_center":
                    params.putString("ACTION", "ACTION_GO_MINE_TASK_CENTER");
                    MarchManager.RequestBuilder taskBuilder = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    taskBuilder.setContext(context);
                    taskBuilder.putAll(params);
                    taskBuilder.build().execute();
                    return true;
                // With no break, this key adds a lowercase string action of "1" and then runs the
                // rank request below. merge_rank and rank_list forward params unchanged.
                case "saleslist_count":
                    params.putString("action", "1");
                    // 继续走排行榜跳转
                case "merge_rank":
                case "rank_list":
                    MarchManager.RequestBuilder builder = MarchManager.createBuilder("rank_component");
                    builder.setContext(context);
                    builder.putAll(params);
                    builder.build().execute();
                    return true;
                // History and download share one activity and URL. key_type tells them apart: 0
                // for history, 1 for download.
                case "mine_history":
                    params.putInt("key_type", 0);
                    activityClass = HistoryAndDownloadActivity.class;
                    activityUrl = "iqiyi://router/comic/mine_history_and_download";
                    break;
                case "mine_download":
                    params.putInt("key_type", 1);
                    activityClass = HistoryAndDownloadActivity.class;
                    activityUrl = "iqiyi://router/comic/mine_history_and_download";
                    break;
                // comicId falls back from comicId to clickParam to EXTRA_COMIC_ID. If all three
                // are empty, the key is refused with false and nothing opens.
                case "comic_reader":
                    String comicId = params.getString("comicId");
                    if (TextUtils.isEmpty(comicId)) {
                        comicId = params.getString("clickParam");
                    }
                    if (TextUtils.isEmpty(comicId)) {
                        comicId = params.getString("EXTRA_COMIC_ID");
                    }
                    if (TextUtils.isEmpty(comicId)) {
                        return false;
                    }
                    // The episode falls back from episodeId to EXTRA_EPISODE_ID to chapterId, and
                    // may end up null. A read-history entry can still replace it below.
                    String episodeId = params.getString("episodeId");
                    if (TextUtils.isEmpty(episodeId)) {
                        episodeId = params.getString("EXTRA_EPISODE_ID");
                    }
                    if (TextUtils.isEmpty(episodeId)) {
                        episodeId = params.getString("chapterId");
                    }
                    // getInt returns 0 for a missing key or one stored as a String. Bundles built
                    // by routeFromUri hold only strings, so both lookups give 0 on that path.
                    int pageOrder = params.getInt("pageOrder");
                    if (pageOrder <= 0) {
                        pageOrder = params.getInt("EXTRA_PAGE_ORDER");
                    }
                    // The same rule applies to getBoolean: string values from a URI read as the
                    // false default.
                    boolean isHistoryFirst = params.getBoolean("historyFirst", false);
                    boolean isFromPush = params.getBoolean("bootUp", false);
                    String from = "";
                    // from stays empty unless the key exists. A present key holding null also
                    // counts as empty for the overload choice below.
                    if (params.containsKey("extra_reader_star_from")) {
                        from = params.getString("extra_reader_star_from");
                    }

                    // 有阅读记录时使用记录中的章节
                    ReadHistoryBean readHistoryBean = PureComicDataBaseHolder.getInstance().getDatabase().findHistory(comicId,
                            UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
                    // The stored chapter replaces even an explicitly requested episode. pageOrder
                    // is still taken from the parameters. The lookup uses "0" as the user id when
                    // logged out.
                    if (readHistoryBean != null) {
                        episodeId = readHistoryBean.getChapterId();
                    }
                    // A non-empty source selects the overload that also takes from. Otherwise the
                    // six-argument form is used.
                    if (!TextUtils.isEmpty(from)) {
                        com.iqiyi.acg.biz.cartoon.utils.ComicRouter.startReader(context, comicId, episodeId, pageOrder, isFromPush, isHistoryFirst, from);
                    }else {
                        com.iqiyi.acg.biz.cartoon.utils.ComicRouter.startReader(context, comicId, episodeId, pageOrder, isFromPush, isHistoryFirst);
                    }
                    return true;
                // Reuses the comicId variable declared in the reader case, with the same
                // three-step fallback. The whole bundle goes to the preview.
                case "comic_preview":
                    comicId = params.getString("comicId");
                    if (TextUtils.isEmpty(comicId)) {
                        comicId = params.getString("clickParam");
                    }
                    if (TextUtils.isEmpty(comicId)) {
                        comicId = params.getString("EXTRA_COMIC_ID");
                    }
                    if (TextUtils.isEmpty(comicId)) {
                        return false;
                    }
                    com.iqiyi.acg.biz.cartoon.utils.ComicRouter.startPreview(context, comicId, params);
                    return true;
                case "comic_comment_list":
                    activityClass = ComicCommentListActivity.class;
                    activityUrl = "iqiyi://router/comic/comic_comment_list";
                    break;
                // Opens the account screen directly. No parameters are used.
                case "profile_editor":
                    PersonalCenterRouter.openAccount(context);
                    return true;
                // ALBUM_ID is copied into lowercase album_id, defaulting to "". Without an
                // ALBUM_ID, album_id becomes an empty string rather than null.
                case "album_detail":
                    params.putString("album_id", params.getString("ALBUM_ID", ""));
                    params.putString("action", "show_album_detail_page");
                    MarchManager.RequestBuilder albumBuilder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
                    albumBuilder.setContext(context);
                    albumBuilder.putAll(params);
                    albumBuilder.build().run();
                    return true;
                // The two author-works keys pick different activities and URLs, and are launched
                // by the router block after the switch.
                case "author_works":
                    activityClass = AuthorWorksListActivity.class;
                    activityUrl = "iqiyi://router/comic/authr_works";
                    break;
                case "author_works_lightning":
                    activityClass = LAuthorWorksListActivity.class;
                    activityUrl = "iqiyi://router/comic/l_authr_works";
                    break;
                // Every classify key targets the same component and differs only in the integer
                // action: -1 here, 2 for the lightning and light variants, 3 for anime, 1 for
                // detail, 4 for free.
                case "classify":
                    params.putInt("action", -1);
                    MarchManager.RequestBuilder request = MarchManager.createBuilder("ClassifyComponent");
                    request.setContext(context);
                    request.putAll(params);
                    request.build().execute();
                    return true;
                case "classify_lightning":
                case "light_classify":
                    params.putInt("action", 2);
                    MarchManager.RequestBuilder request5 = MarchManager.createBuilder("ClassifyComponent");
                    request5.setContext(context);
                    request5.putAll(params);
                    request5.build().execute();
                    return true;
                case "classify_anime":
                    params.putInt("action", 3);
                    MarchManager.RequestBuilder request6 = MarchManager.createBuilder("ClassifyComponent");
                    request6.setContext(context);
                    request6.putAll(params);
                    request6.build().execute();
                    return true;
                case "classify_detail":
                    params.putInt("action", 1);
                    MarchManager.RequestBuilder request7 = MarchManager.createBuilder("ClassifyComponent");
                    request7.setContext(context);
                    request7.putAll(params);
                    request7.build().execute();
                    return true;
                case "light_free":
                    params.putInt("action", 4);
                    MarchManager.RequestBuilder request8 = MarchManager.createBuilder("ClassifyComponent");
                    request8.setContext(context);
                    request8.putAll(params);
                    request8.build().execute();
                    return true;
                // Reassigns the builder variable declared in the rank case. The bundle is
                // forwarded with no added action.
                case "search":
                    builder = MarchManager.createBuilder("AcgSearchComponent");
                    builder.setContext(context);
                    builder.putAll(params);
                    builder.build().execute();
                    return true;
                case "light_reader":
                    builder = MarchManager.createBuilder("COMIC_READER_COMPONENT");
                    builder.setContext(context);
                    builder.putAll(params);
                    builder.build().execute();
                    return true;
                // From here on, many keys follow one pattern: set a fixed ACTION, then send the
                // bundle to the React Native component through the reused variable b.
                case "rn_operate":
                    params.putString("ACTION", "ACTION_GO_DYNAMIC_OPERATE");
                    MarchManager.RequestBuilder b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                // Unlike openReactNativePage, a logged-out user here triggers login and a false
                // result. The same holds for the coupon and invite keys below.
                case "TARGET_RN_MINE_HEAD_DIY":
                    if (!UserInfoHelper.isLogin()) {
                        UserInfoHelper.login(context);
                        return false;
                    }
                    params.putString("ACTION", "ACTION_GO_MINE_HEAD_DIY");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "energy_lottery":
                    params.putString("ACTION", "ACTION_GO_MINE_ENERGY_LOTTERY");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "seed_home":
                    params.putString("ACTION", "ACTION_GO_PAGE_SEED_HOME");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "new_user_dlg":
                    params.putString("ACTION", "ACTION_GO_NEW_USER_DLG");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "light_preview":
                    b = MarchManager.createBuilder("LIGHT_PREVIEW");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                // createRequest takes component, context and action in one call, so no ACTION key
                // is written into params.
                case "community_publish_feed":
                    MarchManager.RequestBuilder feedPublishRB = MarchManager.createRequest("FeedPublishComponent",
                            context,
                            "ACTION_LONG_FEED_PUBLISH");
                    feedPublishRB.putAll(params);
                    feedPublishRB.build().execute();
                    return true;
                case "comic_card_game":
                    params.putString("ACTION", "PAGE_CARD_GAME");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "comic_game_circle":
                    params.putString("ACTION", "PAGE_GAME_CIRCLE");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "comic_mall":
                    params.putString("ACTION", "PAGE_MALL");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "comic_fans":
                    params.putString("ACTION", "PAGE_MINE_FANS");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "comic_follow":
                    params.putString("ACTION", "PAGE_MINE_FOLLOW");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "comic_message":
                    params.putString("ACTION", "MineMessage");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "comic_home":
                    params.putString("ACTION", "USER_HOME");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "my_fun":
                    params.putString("ACTION", "ACTION_GO_FUN_VIP_PAGE");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "my_coupon":
                case "TARGET_RN_MINE_COUPON":
                    if (!UserInfoHelper.isLogin()) {
                        UserInfoHelper.login(context);
                        return false;
                    }
                    params.putString("ACTION", "ACTION_GO_MINE_COUPON_PAGE");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "TARGET_RN_MINE_MESSAGE":
                    params.putString("ACTION", "ACTION_GO_MINE_MESSAGE_PAGE");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "TARGET_RN_MINE_CONTRIBUTION":
                    params.putString("ACTION", "ACTION_GO_MINE_CONTRIBUTION");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "TARGET_RN_MINE_AUTH":
                    params.putString("ACTION", "ACTION_GO_MINE_AUTH");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "energy_station":
                    params.putString("ACTION", "ACTION_GO_MINE_ENERGY");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "TARGET_RN_HELP_AND_REPORT":
                    params.putString("ACTION", "ACTION_GO_HELP_AND_REPORT");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                case "invite":
                case "TARGET_RN_MINE_INVITE":
                    if (!UserInfoHelper.isLogin()) {
                        UserInfoHelper.login(context);
                        return false;
                    }
                    params.putString("ACTION", "ACTION_GO_MINE_INVITE");
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                // goodId is copied to productId, defaulting to "", so the detail page always
                // receives a non-null productId.
                case "mall_goodsDetail":
                    String goodId = params.getString("goodId", "");
                    params.putString("ACTION", "ACTION_GO_GOODS_DETAIL");
                    params.putString("productId", goodId);
                    b = MarchManager.createBuilder("ACG_REACT_NATIVE");
                    b.setContext(context);
                    b.putAll(params);
                    b.build().execute();
                    return true;
                // Unknown keys and the cases that break fall to the router launch check and then
                // the second switch.
                default:
                    break;
            }

            // Runs only for cases that chose both a class and a URL. For example, mine_download
            // arrives here with key_type 1 and card_more_jump_target "mine_download" before the
            // QYIntent starts.
            if (activityClass != null && !TextUtils.isEmpty(activityUrl)) {
                params.putString("card_more_jump_target", nav);
                QYIntent intent = new QYIntent(activityUrl);
                intent.setExtras(params);
                ActivityRouter.getInstance().start(context, intent);
                return true;
            }

            // Reached by keys the first switch did not take and by cases that broke after acting,
            // such as discovery_navigator or short_player. Those are not listed here, so they end
            // at default and return false after their screen has already opened.
            switch (nav) {
                case "notice_2":
                    // Opens a fixed recharge web page and reports the key as handled.
                    WebViewActivity.start(context, "http://www.comic-recharge.example/manhua/mobile/recharge");

                    if (context instanceof AcgBaseCompatActivity) {
                        ((AcgBaseCompatActivity) context).getRPageSource();
                    }
                    return true;
                case "h5":
                    // 任务中心跳转处理
                    if (params.containsKey("launchType")) {
                        // For launchType redpacket or taskCenter, compared case-insensitively,
                        // only a cloud config request is made with an empty callback. The method
                        // then returns true without opening any web page.
                        String launchType = params.getString("launchType");
                        if ("redpacket".equalsIgnoreCase(launchType) || "taskCenter".equalsIgnoreCase(launchType)) {
                            CloudConfigManager.getInstance().requestCloudConfig(data -> {
                            }, true);
                            return true;
                        }
                    }
                    // h5url wins whenever the key is present, even if its value is null. Only when
                    // it is absent is clickParam used as the address.
                    String url = params.containsKey("h5url") ? params.getString("h5url") : params.getString("clickParam");
                    WebViewActivity.start(context, url);
                    return true;
                case "novel_detail":
                    // bookId falls back to clickParam only when bookId is empty and clickParam is
                    // not, mirroring the QIPU_ID rule for video.
                    if (TextUtils.isEmpty(params.getString("bookId")) && !TextUtils.isEmpty(params.getString("clickParam"))) {
                        params.putString("bookId", params.getString("clickParam"));
                    }
                    MarchManager.RequestBuilder request10 = MarchManager.createBuilder("LightningDetail");
                    request10.setContext(context);
                    request10.putAll(params);
                    request10.build().execute();
                    return true;
                default:
                    // Any key matched by neither switch is reported as not handled.
                    return false;

            }
        }
    };

    /**
     * Starts the main activity directly with an Intent rather than through ActivityRouter. The tab
     * parameter may be null when the caller gave no navId.
     */
    private static void openComicsMain(Context context, String navId, String navTabId){
        Intent intent = new Intent(context, ComicsMainActivity.class);
        intent.putExtra("card_more_jump_target", navId);
        intent.putExtra("target_tab_parameter", navTabId);
        context.startActivity(intent);
    }

    /**
     * Public entry point. It returns the handler's verdict unchanged, and the bundle may be
     * modified by the call.
     */
    public static boolean route(Context context, String nav, Bundle params) {
        return routeHandler.handle(context, nav, params);
    }

    /**
     * With checkLogin false, the login check is skipped. The bundle must be non-null, because the
     * ACTION is written into it before it is forwarded.
     */
    public static void openReactNativePage(Context context, Bundle params, String action, boolean checkLogin) {
        if (checkLogin && !UserInfoHelper.isLogin()) {
            UserInfoHelper.login(context);
            return;
        }
        params.putString("ACTION", action);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_REACT_NATIVE");
        builder.setContext(context);
        builder.putAll(params);
        builder.build().execute();
    }

    /**
     * Returns "" only for an empty key or a null bundle. Otherwise it returns getString's result,
     * which is null when the key is absent.
     */
    private static String getStringOrEmpty(Bundle bundle, String key) {
        if (!TextUtils.isEmpty(key) && bundle != null) {
            return bundle.getString(key);
        }
        return "";
    }

    /**
     * Each query parameter becomes a string entry, and target picks the route while staying in the
     * bundle. For a query "target=comic_reader&comicId=42", the bundle holds both strings and the
     * reader opens comic 42.
     */
    public static void routeFromUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return ;
        }

        try {
            Uri u = Uri.parse(uri);
            Bundle bundle = new Bundle();

            for (String name : u.getQueryParameterNames()) {
                // For a name repeated in the query, getQueryParameter yields its first value, so
                // later duplicates are ignored.
                bundle.putString(name, u.getQueryParameter(name));
            }

            // The handler's boolean result is dropped, so a caller cannot tell whether anything
            // opened.
            ComicRouter.route(context, bundle.getString("target"), bundle);
        } catch (Exception e) {
            // Parsing or routing failures, such as an opaque URI that rejects query access, are
            // printed and swallowed instead of reaching the caller.
            e.printStackTrace();
        }
    }
}
