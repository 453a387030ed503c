/*
 * Registers page-tracking names for community screens when the class loads, then serves March
 * requests by dispatching on string keys. The one-argument onCall reads an "action" from the
 * request bundle and either builds a fragment and returns it as the result, or launches an
 * activity through one of the private open* helpers and returns an empty success. The
 * four-argument onCall dispatches on a method name instead: it returns a RecommendTopicView or
 * reads and changes the topic and tag history held by TagTopicHistory. Results go back through
 * MarchManager.deliverResult, keyed by the request's caller id. The launch helpers share one
 * pattern: they copy selected bundle keys into an Intent and add FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity.
 */
package com.iqiyi.acg.communitycomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.communitycomponent.album.activity.AlbumDetailActivity;
import com.iqiyi.acg.communitycomponent.album.activity.AlbumListActivity;
import com.iqiyi.acg.communitycomponent.album.activity.CreateAlbumActivity;
import com.iqiyi.acg.communitycomponent.community.NewCommunityFragment;
import com.iqiyi.acg.communitycomponent.community.follow.FollowFeedFragment;
import com.iqiyi.acg.communitycomponent.community.recommend.RecommendFeedFragment;
import com.iqiyi.acg.communitycomponent.community.topic.TopicFeedFragment;
import com.iqiyi.acg.communitycomponent.community.topic.TopicListActivity;
import com.iqiyi.acg.communitycomponent.community.topic.TopicTabFragment;
import com.iqiyi.acg.communitycomponent.community.verified.VerifiedFeedFragment;
import com.iqiyi.acg.communitycomponent.history.TagTopicHistory;
import com.iqiyi.acg.communitycomponent.personalcenter.FeedListActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.FollowListActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.tag.FeedTagDetailActivity;
import com.iqiyi.acg.communitycomponent.tag.FeedTagHottestFeedFragment;
import com.iqiyi.acg.communitycomponent.tag.FeedTagNewestFeedFragment;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicDetailActivity;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicHottestFeedFragment;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicNewestFeedFragment;
import com.iqiyi.acg.communitycomponent.topic.list.FollowTopicListFragment;
import com.iqiyi.acg.communitycomponent.topic.list.HotTopicListFragment;
import com.iqiyi.acg.communitycomponent.topic.list.NewTopicListActivity;
import com.iqiyi.acg.communitycomponent.widget.RecommendTopicView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.bean.MarchResult.ResultType;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

import java.util.Collection;
import java.util.List;

public class CommunityMarchHandler implements MarchComponent {
    static {
        // Runs once when the class is loaded and fills RPageRegistry with page names. Each key is
        // a class simple name, sometimes with a suffix such as "&p1" or "&edit", so one class can
        // map to several page names (one per tab or mode).
        RPageRegistry.putRpage(NewCommunityFragment.class.getSimpleName() + "&p1", "community");
        RPageRegistry.putRpage(NewCommunityFragment.class.getSimpleName() + "&p2", "community_follow");
        RPageRegistry.putRpage(NewCommunityFragment.class.getSimpleName() + "&p3", "topic_tab");

        RPageRegistry.putRpage(RecommendFeedFragment.class.getSimpleName(), "community");
        RPageRegistry.putRpage(FollowFeedFragment.class.getSimpleName(), "community_follow");
        RPageRegistry.putRpage(VerifiedFeedFragment.class.getSimpleName(), "community");
        RPageRegistry.putRpage(TopicTabFragment.class.getSimpleName(), "topic_tab");

        RPageRegistry.putRpage(TopicFeedFragment.class.getSimpleName(), "topic_tab");

        RPageRegistry.putRpage(NewTopicListActivity.class.getSimpleName(), "topiclist");
        // These two fragments map to "ignore_rpage", while NewTopicListActivity itself maps to
        // "topiclist".
        RPageRegistry.putRpage(HotTopicListFragment.class.getSimpleName(), "ignore_rpage");
        RPageRegistry.putRpage(FollowTopicListFragment.class.getSimpleName(), "ignore_rpage");

        RPageRegistry.putRpage(TopicDetailActivity.class.getSimpleName(), "topicdetail");
        RPageRegistry.putRpage(TopicHottestFeedFragment.class.getSimpleName(), "topicdetail");
        RPageRegistry.putRpage(TopicNewestFeedFragment.class.getSimpleName(), "topicdetail");

        RPageRegistry.putRpage(CreateAlbumActivity.class.getSimpleName(), "albummk");
        RPageRegistry.putRpage(AlbumListActivity.class.getSimpleName() + "&list", "albumlist");
        RPageRegistry.putRpage(AlbumListActivity.class.getSimpleName() + "&edit", "albumselect");
        RPageRegistry.putRpage(AlbumDetailActivity.class.getSimpleName(), "albumdetail");

        RPageRegistry.putRpage(PersonalCenterActivity.class.getSimpleName(), "usercenter");
        RPageRegistry.putRpage(FollowListActivity.class.getSimpleName() + "&p1", "tafans");
        RPageRegistry.putRpage(FollowListActivity.class.getSimpleName() + "&p2", "fans");
        RPageRegistry.putRpage(FollowListActivity.class.getSimpleName() + "&p3", "tafollow");
        RPageRegistry.putRpage(FollowListActivity.class.getSimpleName() + "&p4", "follow");

        RPageRegistry.putRpage(FeedTagDetailActivity.class.getSimpleName(),"labeldetail");
        RPageRegistry.putRpage(FeedTagNewestFeedFragment.class.getSimpleName(), "labeldetail");
        RPageRegistry.putRpage(FeedTagHottestFeedFragment.class.getSimpleName(), "labeldetail");
        // TopicListActivity shares the "labeldetail" page name with the tag detail activity and
        // its fragments.
        RPageRegistry.putRpage(TopicListActivity.class.getSimpleName(),"labeldetail");
    }

    /**
     * 打开关注/粉丝列表页面
     */
    private void openFollowList(Context context, Bundle bundle, boolean isFollowedPage) {
        // When called from onCall this check never fires, because onCall already returns on null
        // params; onCall still reports SUCCESS whether or not a page opened.
        if (bundle == null) {
            return;
        }
        // A missing user_id is passed on as an empty string, not null.
        String userId = bundle.getString("user_id", "");

        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("user_id", userId);
        // follow_type is 1 when reached through "personal_follwed" and 2 through
        // "personal_follwing"; FollowListActivity is registered as "&p1".."&p4" for its page
        // names.
        intent.putExtra("follow_type", isFollowedPage ? 1 : 2);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context; an Activity caller keeps the new screen in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取话题分类页面
     */
    private void openTopicListPage(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The category id defaults to 0 when absent and is passed under the same "topic_list" key.
        int topicListId = bundle.getInt("topic_list", 0);
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra("topic_list", topicListId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开标签详情页面 (the tag's id under feed_tag_id, as the post detail's tags send it)
     */
    private void openFeedTagDetail(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Intent intent = new Intent(context, FeedTagDetailActivity.class);
        // The id is read and passed under the same key, so a missing id arrives as an empty
        // string.
        intent.putExtra("feed_tag_id", bundle.getString("feed_tag_id", ""));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开专辑详情页面
     */
    private void openAlbumDetail(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String albumId = bundle.getString("album_id", "");

        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("album_id", albumId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开专辑列表页面
     */
    private void openAlbumList(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String albumId = bundle.getString("album_id", "");
        // is_edit defaults to true, so a bundle without it opens edit mode and, from an Activity
        // caller, waits for a result.
        boolean isEdit = bundle.getBoolean("is_edit", true);
        String currentUserId = bundle.getString("current_user_id", "");

        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra("album_id", albumId);
        intent.putExtra("is_edit", isEdit);
        intent.putExtra("current_user_id", currentUserId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // In edit mode with an activity caller, the result comes back to that activity's
        // onActivityResult under request code 2002, so that activity must listen for this code.
        if (isEdit && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 2002);
        } else {
            // Reached when the list is view-only or the context is not an Activity, so no result
            // is expected.
            context.startActivity(intent);
        }
    }

    /**
     * 打开个人主页
     */
    private void openPersonalCenter(Context context, Bundle bundle) {
        // user_id is read with no default, so an absent key gives null; both null and empty fall
        // back to "clickParam".
        String userId = bundle.getString("user_id");
        // show_animation defaults to -1 and is passed on unchanged for PersonalCenterActivity to
        // read.
        int showAnime = bundle.getInt("show_animation", -1);
        if (TextUtils.isEmpty(userId)){
            userId = bundle.getString("clickParam");
        }

        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("show_animation", showAnime);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开话题详情页面
     */
    private void openTopicDetail(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The id is a long and defaults to 0 when absent.
        long topicId = bundle.getLong("topic_id", 0);

        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic_id", topicId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开话题列表页面
     */
    private void openNewTopicList(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Defaults to false, so only callers that set the flag get the for-result launch below.
        boolean isFromPublishPage = bundle.getBoolean("is_from_publish_page", false);

        Intent intent = new Intent(context, NewTopicListActivity.class);
        intent.putExtra("is_from_publish_page", isFromPublishPage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // When opened from the publish page by an activity, the chosen topic comes back to it under
        // request code 2001. Otherwise the list opens without expecting a result.
        if (isFromPublishPage && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 2001);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // No result is delivered on these early returns, yet the method still returns true.
        if (request == null || request.getParams() == null) {
            return true;
        }
        // The "action" value picks the branch; an empty or missing action ends the call like the
        // checks above.
        String action = request.getParams().getString("action");
        if (TextUtils.isEmpty(action)) {
            return true;
        }
        switch (action) {
            case "show_community_fragment":
                // Unlike the other actions, this returns a new fragment instance as the result
                // payload for the caller to embed, and opens no activity.
                NewCommunityFragment fragment = new NewCommunityFragment();
                MarchResult result = new MarchResult(fragment, ResultType.SUCCESS);
                // The result goes to the waiting caller by id; every matched branch delivers
                // exactly one result.
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "personal_main":
                openPersonalCenter(request.getContext(), request.getParams());
                // Navigation actions deliver SUCCESS with a null payload as soon as the launch
                // call returns; they do not wait for the opened page.
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "show_feed_tag_detail_page":
                openFeedTagDetail(request.getContext(), request.getParams());
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "topic_hot_fragment":
                // topic_id defaults to 0 and is handed to the fragment factory unchanged.
                long topicId = request.getParams().getLong("topic_id", 0);
                TopicHottestFeedFragment topicHottestFeedFragment = TopicHottestFeedFragment.newInstance(topicId);
                result = new MarchResult(topicHottestFeedFragment, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "topic_new_fragment":
                // topicId and result were declared in earlier cases; all switch cases share one
                // scope, so they are reassigned here rather than redeclared.
                topicId = request.getParams().getLong("topic_id", 0);
                TopicNewestFeedFragment feedFragment = TopicNewestFeedFragment.newInstance(topicId);
                result = new MarchResult(feedFragment, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "show_topic_detail_page":
                openTopicDetail(request.getContext(), request.getParams());
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "show_topic_list_page":
                openNewTopicList(request.getContext(), request.getParams());
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "show_album_detail_page":
                openAlbumDetail(request.getContext(), request.getParams());
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "show_album_list_page":
                openAlbumList(request.getContext(), request.getParams());
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            // The action strings are matched exactly, spelling included, so callers must send
            // "personal_follwed" and "personal_follwing" as written.
            case "personal_follwed":
                openFollowList(request.getContext(), request.getParams(), true);
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "personal_follwing":
                openFollowList(request.getContext(), request.getParams(), false);
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "personal_feed":
                // This helper is defined after onCall but follows the same launch pattern.
                openFeedList(request.getContext(), request.getParams());
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            case "category_rank":
                openTopicListPage(request.getContext(), request.getParams());
                result = new MarchResult(null, ResultType.SUCCESS);
                MarchManager.deliverResult(request.getCallerId(), result);
                break;
            // An unknown action delivers no result and still returns true.
            default:
                break;
        }
        return true;
    }

    /**
     * 获取个人主页的用户内容列表
     */
    private void openFeedList(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing user_id is passed on as an empty string.
        String uid = bundle.getString("user_id", "");

        Intent intent = new Intent(context, FeedListActivity.class);
        intent.putExtra("user_id", uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onCall(MarchRequest request, Context paramsContext, String methodName, Bundle paramsBundle) {
        // This overload dispatches on methodName rather than on a bundle "action"; the
        // RecommendTopicView is built with paramsContext, not the request's context.
        if (TextUtils.equals(methodName, "ACTION_GET_RECOMMEND_TOPIC_VIEW")) {
            MarchResult result = new MarchResult(new RecommendTopicView(paramsContext), ResultType.SUCCESS);
            MarchManager.deliverResult(request.getCallerId(), result);
            return true;
        } else if (TextUtils.equals(methodName, "operate_history_topics") && paramsBundle != null) {
            // operate_type defaults to 0, which reads the history.
            int operateType = paramsBundle.getInt("operate_type", 0);
            List topics = null;
            try {
                // If the stored value is not a List, the cast throws; the catch leaves topics
                // null, which the line below then treats as empty.
                topics = (List) paramsBundle.getSerializable("history_topics");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 除了清空历史操作外, 其他操作的入参为空都认为是无效操作
            operateType = operateType != 3 &&
                    CollectionUtils.isEmpty((Collection) topics) ? 0 : operateType;
            switch (operateType) {
                case 1:
                    // 添加一个话题实体
                    MarchResult result = new MarchResult(TagTopicHistory.addTopics(topics), ResultType.SUCCESS);
                    MarchManager.deliverResult(request.getCallerId(), result);
                    break;
                case 2:
                    // 删除一个话题实体
                    result = new MarchResult(TagTopicHistory.removeTopics(topics), ResultType.SUCCESS);
                    MarchManager.deliverResult(request.getCallerId(), result);
                    break;
                case 3:
                    // 清空历史
                    result = new MarchResult(TagTopicHistory.clearTopics(), ResultType.SUCCESS);
                    MarchManager.deliverResult(request.getCallerId(), result);
                    break;
                case 0:
                // Any unknown type, for example 5 with a non-empty list, also falls here and reads
                // the history.
                default:
                    // 获取历史
                    result = new MarchResult(TagTopicHistory.getTopics(), ResultType.SUCCESS);
                    MarchManager.deliverResult(request.getCallerId(), result);
                    break;
            }
            return true;
        } else if (TextUtils.equals(methodName, "operate_history_tags") && paramsBundle != null) {
            int operateType = paramsBundle.getInt("operate_type", 0);
            List tags = null;
            try {
                // A non-List value throws here, which leaves tags null and turns any type but 3
                // into a read.
                tags = (List) paramsBundle.getSerializable("history_tags");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 除了清空历史操作外, 其他操作的入参为空都认为是无效操作
            operateType = operateType != 3 &&
                    CollectionUtils.isEmpty((Collection) tags) ? 0 : operateType;
            switch (operateType) {
                case 1:
                    // 添加一个标签实体
                    MarchResult result = new MarchResult(TagTopicHistory.addTags(tags), ResultType.SUCCESS);
                    MarchManager.deliverResult(request.getCallerId(), result);
                    break;
                case 2:
                    // 删除一个标签实体
                    result = new MarchResult(TagTopicHistory.removeTags(tags), ResultType.SUCCESS);
                    MarchManager.deliverResult(request.getCallerId(), result);
                    break;
                case 3:
                    // 清空历史
                    result = new MarchResult(TagTopicHistory.clearTags(), ResultType.SUCCESS);
                    MarchManager.deliverResult(request.getCallerId(), result);
                    break;
                case 0:
                default:
                    // 获取历史
                    result = new MarchResult(TagTopicHistory.getTags(), ResultType.SUCCESS);
                    MarchManager.deliverResult(request.getCallerId(), result);
                    break;
            }
            return true;
        }
        // Reached for an unknown methodName, or for a history method sent with a null bundle; this
        // is the only place where FAIL is delivered and false returned.
        MarchResult result = new MarchResult(null, ResultType.FAIL);
        MarchManager.deliverResult(request.getCallerId(), result);
        return false;
    }

    @Override
    public String getName() {
        // Fixed name this component returns to the March framework through MarchComponent.
        return "COMMUNITY_COMPONENT";
    }

    @Override
    public long getVersion() {
        // Constant version 1, returned as a long.
        return 1;
    }
}
