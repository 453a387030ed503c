package com.iqiyi.acg.commentcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.MarchComponent;

/**
 * The comment component's March entry ("COMIC_COMMENT_DETAIL"), which the feed lists, the photo
 * browser and the share sheet ask to open a post's detail page (the action named by the request,
 * or by its "ACTION" parameter): ACTION_FEED_DETAIL opens
 * LongFeedDetailActivity with the request's parameters (FEED_ID, FEED_SCROLL_COMMENT, AUTO_REPLY)
 * as its "VIEW_DATA" bundle. The comic comment actions its other callers send are not answered
 * yet: their screens are not joined to it.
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
            Intent intent = new Intent(context, LongFeedDetailActivity.class);
            intent.putExtra("VIEW_DATA", params == null ? new Bundle() : new Bundle(params));
            // A context that is not an Activity has no task to start into.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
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
