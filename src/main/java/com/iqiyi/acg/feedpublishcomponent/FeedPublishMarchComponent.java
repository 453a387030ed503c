/*
 * Serves cross-module requests for long-feed publishing. A caller names an action string, and
 * onCall either hands it to the shared LongFeedCacheManager singleton or starts the publish
 * screen. It then reports back through MarchManager.deliverResult, keyed by the request's caller
 * id. Cache queries send the manager's list or counts as the result payload, while delete, retry,
 * publish, init and release send SUCCESS with a null payload. A static block registers page names
 * for the two long-feed activities when the class loads.
 */
package com.iqiyi.acg.feedpublishcomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.feedpublishcomponent.longfeed.pre.LongFeedPreActivity;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

public class FeedPublishMarchComponent implements MarchComponent {
    static {
        // Keys are the activities' simple class names, so renaming either class changes the key it
        // is registered under; the block runs once per class load.
        RPageRegistry.putRpage(LongFeedPublishActivity.class.getSimpleName(), "mkfeed");
        RPageRegistry.putRpage(LongFeedPreActivity.class.getSimpleName(), "default_rpage");
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // The single-argument form handles nothing and returns false; every action goes through
        // the four-argument overload below.
        return false;
    }

    @Override
    public String getName() {
        return "FeedPublishComponent";
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle parameters) {
        // Actions are matched by exact string equality, and each matched branch delivers one
        // result. The method returns true whatever the action was.
        if (TextUtils.equals("ACTION_GET_CACHE_LIST", action)) {
            List<FeedModel> prePublishBeans = LongFeedCacheManager.getInstance().getFeedModels();

            MarchResult marchResult = new MarchResult(prePublishBeans, MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(marchRequest.getCallerId(), marchResult);
        } else if (TextUtils.equals("ACTION_GET_CACHE_UNSCUUESS_COUNT", action)) {
            MarchResult marchResult = new MarchResult(LongFeedCacheManager.getInstance().getUnfinishedCount(), MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(marchRequest.getCallerId(), marchResult);
        } else if (TextUtils.equals("ACTION_GET_ALL_CACHE_COUNT", action)){
            MarchResult marchResult = new MarchResult(LongFeedCacheManager.getInstance().getStatusCounts(), MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(marchRequest.getCallerId(), marchResult);
        } else if (TextUtils.equals("ACTION_DELETE_CACHE_FEED", action)) {
            // A null bundle skips the delete but still reports SUCCESS. Missing keys read as 0
            // from the Bundle getters, so the bean then carries id 0 and status 0.
            if(parameters != null) {
                long feedId = parameters.getLong("FEED_ID");
                int feedStatu = parameters.getInt("FEED_STATU");
                // The bean carries only the id, written to both feedId and preFeedId, plus the
                // status; every other field keeps its default.
                PrePublishBean prePublishBean = new PrePublishBean();
                prePublishBean.feedId = feedId;
                prePublishBean.preFeedId = feedId;
                prePublishBean.setFeedStatu(feedStatu);
                LongFeedCacheManager.getInstance().deleteFeed(prePublishBean);
            }
            MarchResult marchResult = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(marchRequest.getCallerId(), marchResult);
        } else if(TextUtils.equals("ACTION_RETRY_CACHE_FEED", action)) {
            // Same null handling and bean shape as the delete branch, but passed to retryUpload.
            if(parameters != null) {
                long feedId = parameters.getLong("FEED_ID");
                int feedStatu = parameters.getInt("FEED_STATU");
                PrePublishBean prePublishBean = new PrePublishBean();
                prePublishBean.feedId = feedId;
                prePublishBean.preFeedId = feedId;
                prePublishBean.setFeedStatu(feedStatu);
                LongFeedCacheManager.getInstance().retryUpload(prePublishBean);
            }
            MarchResult marchResult = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(marchRequest.getCallerId(), marchResult);
        } else if(TextUtils.equals("ACTION_LONG_FEED_PUBLISH", action)) {
            Intent intent = new Intent(context, LongFeedPublishActivity.class);
            // Caller extras are copied onto the intent only when a bundle was given.
            if(null!=parameters) {
                intent.putExtras(parameters);
            }
            context.startActivity(intent);
            MarchResult marchResult = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(marchRequest.getCallerId(), marchResult);
        } else if(TextUtils.equals("ACTION_DESTORY_CACHEFEED", action)) {
            LongFeedCacheManager.getInstance().release();
            MarchResult marchResult = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(marchRequest.getCallerId(), marchResult);
        } else if(TextUtils.equals("ACTION_INIT_CACHEFEED", action)) {
            // The caller's context is handed to the cache manager here; the release branch above
            // is its counterpart.
            LongFeedCacheManager.getInstance().attach(context);
            MarchResult marchResult = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            MarchManager.deliverResult(marchRequest.getCallerId(), marchResult);
        }
        return true;
    }

    @Override
    public long getVersion() {
        return 1;
    }
}
