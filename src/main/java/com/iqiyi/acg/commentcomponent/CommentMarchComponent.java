package com.iqiyi.acg.commentcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.commentcomponent.activity.ComicCommentDetailActivity;
import com.iqiyi.acg.commentcomponent.activity.CommentChildListActivity;
import com.iqiyi.acg.commentcomponent.activity.CommentReportActivity;
import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity;
import com.iqiyi.acg.commentcomponent.comic.CommentListFragment;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.MarchComponent;

/**
 * The comment component's March entry ("COMIC_COMMENT_DETAIL"), which the feed lists, the photo
 * browser and the share sheet ask to open a post's detail page (the action named by the request,
 * or by its "ACTION" parameter): ACTION_FEED_DETAIL opens
 * LongFeedDetailActivity with the request's parameters (FEED_ID, FEED_SCROLL_COMMENT, AUTO_REPLY)
 * as its "VIEW_DATA" bundle; ACTION_COMIC_COMMENT_DETAIL opens a comic comment's page
 * ComicCommentDetailActivity the same way (FEED_ID is the comment); ACTION_COMIC_COMMENT_LIST opens a
 * comic's comments ComicCommentListActivity, and ACTION_REPORT the report screen CommentReportActivity,
 * with the parameters as their extras; ACTION_COMIC_COMMENT_CHILD_LIST a comment's replies
 * CommentChildListActivity, the parameters as its "PARENT_COMMENT" bundle; ACTION_COMIC_DETAIL_COMMENT_LIST
 * answers the comic detail's comment page with a CommentListFragment over the parameters.
 */
public class CommentMarchComponent implements MarchComponent {

    @Override
    public boolean onCall(MarchRequest request) {
        // The callers that build the request by component name put the action in its parameters.
        if (request == null || request.getParams() == null) {
            return false;
        }
        return onCall(request, request.getContext(), request.getParams().getString("ACTION"), request.getParams());
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        if (TextUtils.equals("ACTION_FEED_DETAIL", action)) {
            openDetail(context, LongFeedDetailActivity.class, params);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals("ACTION_COMIC_COMMENT_DETAIL", action)) {
            openDetail(context, ComicCommentDetailActivity.class, params);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals("ACTION_COMIC_COMMENT_LIST", action)) {
            // a comic's or an episode's comments: parent_id, source_id, source_page as the list's extras
            openWithExtras(context, ComicCommentListActivity.class, params);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals("ACTION_COMIC_COMMENT_CHILD_LIST", action)) {
            // a comment's replies (the route comic_comment_child_list): COMMENT_OBJECT, IS_COMMUNITY
            // as the reply list's "PARENT_COMMENT" bundle
            openWithBundle(context, CommentChildListActivity.class, "PARENT_COMMENT", params);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals("ACTION_COMIC_DETAIL_COMMENT_LIST", action)) {
            // the comic detail's comment page asks for its fragment: comic_id, episode_id, TAB_TYPE
            // as the fragment's arguments, the fragment as the result
            CommentListFragment fragment = new CommentListFragment();
            fragment.setArguments(params == null ? new Bundle() : new Bundle(params));
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(fragment, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals("ACTION_REPORT", action)) {
            // a post's or comment's report: REPORT_ID, REPORT_TYPE as the report screen's extras
            openWithExtras(context, CommentReportActivity.class, params);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    /** Opens a detail page with the request's parameters as its "VIEW_DATA" bundle. */
    private static void openDetail(Context context, Class<?> page, Bundle params) {
        openWithBundle(context, page, "VIEW_DATA", params);
    }

    /** Opens a screen with the request's parameters as one bundle extra under the given key. */
    private static void openWithBundle(Context context, Class<?> page, String key, Bundle params) {
        Intent intent = new Intent(context, page);
        intent.putExtra(key, params == null ? new Bundle() : new Bundle(params));
        // A context that is not an Activity has no task to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a screen with the request's parameters as its extras. */
    private static void openWithExtras(Context context, Class<?> page, Bundle params) {
        Intent intent = new Intent(context, page);
        if (params != null) {
            intent.putExtras(params);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return "COMIC_COMMENT_DETAIL";
    }

    @Override
    public long getVersion() {
        return 1;
    }
}
