/*
 * Static entry points that open personal-center and related screens; each builds its own arguments
 * and then launches. Launch paths include a plain Intent to an activity in this package,
 * ActivityLauncher with a route name, a QYIntent through ActivityRouter, AccountUiHelper, and a
 * MarchManager request to a named component with an action string. Several methods first normalise
 * an id that may arrive under different Bundle keys. openPersonalMain, openTopicDetail and
 * openFeedDetail write into the caller's Bundle, so the caller sees the added keys afterwards.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import app.login.lite.keyboard.AccountUiHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PersonalCenterRouter {

    public static void openFollowList(Context context, String userId, boolean isFollow) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("user_id", userId);
        // follow_type is 1 when isFollow is true and 2 otherwise.
        intent.putExtra("follow_type", isFollow ? 1 : 2);
        context.startActivity(intent);
    }

    public static void openMergeRank(Context context) {
        ActivityLauncher.launch(context, "merge_rank", null);
    }

    public static void openPersonalFeed(Context context, String user_id) {
        Bundle extras = new Bundle();
        extras.putString("user_id", user_id);
        extras.putString("action", "personal_feed");
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        request.setContext(context);
        request.putAll(extras);
        request.build().run();
    }

    public static void openPersonalCenter(Context context, String userId) {
        Bundle extras = new Bundle();
        extras.putString("user_id", userId);
        ActivityLauncher.launch(context, "personal_center", extras);
    }

    public static void openAccount(Context context) {
        AccountUiHelper.toAccountActivity(context, 2);
    }

    public static void openCategoryRank(Context context) {
        Bundle extras = new Bundle();
        extras.putString("action", "category_rank");
        extras.putInt("topic_list", 0);
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        request.setContext(context);
        request.putAll(extras);
        request.build().run();
    }

    public static void openDegreePrivilege(Context context) {
        // Opens a web page through the router; the page address and title travel as intent params.
        QYIntent intent = new QYIntent("iqiyi://router/comic/web");
        intent.withParams("target url", "https://app.example/comic/degree_privilege");
        intent.withParams("title", "等级攻略");
        ActivityRouter.getInstance().start(context, intent);

    }

    public static void openAuthorCompositions(Context context, String userId) {
        Intent intent = new Intent(context, AuthorCompositionsActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    public static void openLongFeedPublish(Context context) {
        // When logged out, only the login flow starts; this method does not send the publish
        // request afterwards.
        if (UserInfoHelper.isLogin()) {
            MarchManager.createRequest(
                    "FeedPublishComponent"
                    , context
                    , "ACTION_LONG_FEED_PUBLISH")
                    .build().execute();
        } else {
            UserInfoHelper.login(context);
        }
    }

    public static void openComicDetail(Bundle params, Context mContext) {
        // The comic id may arrive under any of these keys
        String comicId = params.getString("comicId");
        if (TextUtils.isEmpty(comicId)) {
            comicId = params.getString("clickParam");
        }
        if (TextUtils.isEmpty(comicId)) {
            comicId = params.getString("EXTRA_COMIC_ID");
        }
        MarchManager.RequestBuilder request = MarchManager.createRequest(
                "Acg_Comic_Component"
                , mContext
                , "ACTION_START_DETAIL");
        // putAll runs before putString, so the resolved id replaces any EXTRA_COMIC_ID copied from
        // params. For example, an empty comicId and a clickParam of "123" send EXTRA_COMIC_ID
        // "123". If all three keys are empty, the null or empty value is still sent.
        request.putAll(params);
        request.putString("EXTRA_COMIC_ID", comicId);
        request.build().run();

    }

    public static void openPersonalMain(Context context, Bundle bundle) {
        // Writes action into the caller's Bundle, overwriting any existing action, before
        // everything is copied into the request.
        bundle.putString("action", "personal_main");
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        request.setContext(context);
        request.putAll(bundle);
        request.build().run();

    }

    public static void openSearch(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("search_type", 4);
        extras.putBoolean("mix_search_order_community_first", true);
        MarchManager.RequestBuilder request = MarchManager.createRequest("AcgSearchComponent", context, "ACTION_SEARCH_COMMON");
        request.putAll(extras);
        request.build().run();

    }

    public static void openCommunity(Context context) {
        ActivityLauncher.launch(context, "community", null);
    }

    public static void openTopicDetail(Context context, Bundle bundle) {
        Long topicId = null;
        if (bundle.containsKey("topicId")) {
            // getString returns the "" default when the topicId value is not a String, and the
            // value is then read with getLong. getLong gives 0 when no long is stored, so a
            // present key always yields a non-null id.
            String topicIdStr = bundle.getString("topicId", "");
            if (TextUtils.isEmpty(topicIdStr)) {
                topicId = bundle.getLong("topicId", 0);
            } else {
                topicId = Long.valueOf(topicIdStr);
            }
        }
        // A parseable clickParam overrides the id taken from topicId. A parse failure is printed
        // and keeps the earlier value: topicId "5" with clickParam "7" opens 7, while clickParam
        // "abc" opens 5.
        if (bundle.containsKey("clickParam")) {
            try {
                String topicIdStr = bundle.getString("clickParam", "");
                topicId = Long.valueOf(topicIdStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // topicId is null if neither key gave a value; there is then no topic to open.
        if (topicId == null) {
            return;
        }
        // The id is forwarded as a long under topic_id together with the show_topic_detail_page
        // action, and both are written into the caller's Bundle.
        bundle.putLong("topic_id", topicId.longValue());
        bundle.putString("action", "show_topic_detail_page");
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        request.setContext(context);
        request.putAll(bundle);
        request.build().run();

    }

    public static void openFeedDetail(Context context, Bundle bundle) {
        String feedId = "";
        if (bundle.containsKey("FEED_ID")) {
            feedId = bundle.getString("FEED_ID", "");
        }
        // feedId is read after FEED_ID, so it wins when both keys exist; when neither exists, an
        // empty string is sent.
        if (bundle.containsKey("feedId")) {
            feedId = bundle.getString("feedId", "");
        }

        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", feedId);
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
        request.setContext(context);
        request.putAll(bundle);
        request.build().execute();
    }

    public static void openComicDetailById(Context context, String comicId) {
        MarchManager.RequestBuilder request = MarchManager.createRequest(
                "Acg_Comic_Component"
                , context
                , "ACTION_START_DETAIL");
        // The cast selects the Bundle overload of putAll; the comic id is the one value this
        // method itself supplies.
        request.putAll((Bundle) null);
        request.putString("EXTRA_COMIC_ID", comicId);
        request.build().run();
    }
}
