/*
 * Binds one feed post from the search results into a shared feed item widget and sends exposure
 * and click statistics. A full bind hides the row for a null post. Otherwise it shows the row,
 * sets up the widget and installs a listener that forwards each widget event to the search
 * callback, tagged with s_e. A partial bind takes an update payload keyed Follow, Like or
 * something else. It changes the held post only when the payload names this post or its author,
 * then asks the widget to refresh. The page number given at construction decides which statistics
 * block is sent.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchUpdatePayload;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

public class SearchResultFeedViewModel extends AbsSearchViewModel {

    private FeedModel resultData;
    /**
     * When true this row is the last of its group, and bind hides the widget's divider.
     */
    private boolean mIsEnd;
    /**
     * Stays 0 when the four-argument constructor is used, so sendFeedStat then takes the
     * non-page-1 branch.
     */
    private int mSearchPage;

    public SearchResultFeedViewModel(FeedModel resultBean, String mKeyword, String key, boolean isEnd) {
        // Both constructors fix the view type at 17.
        super(17, mKeyword, key);
        this.resultData = resultBean;
        this.mIsEnd = isEnd;
    }

    public SearchResultFeedViewModel(FeedModel resultBean, String mKeyword, String key, boolean isEnd, int page) {
        super(17, mKeyword, key);
        this.resultData = resultBean;
        this.mIsEnd = isEnd;
        mSearchPage = page;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {
        if (holder == null) {
            return;
        }
        if (resultData == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        SearchResultFeedViewHolder viewHolder = (SearchResultFeedViewHolder) holder;
        // Follow is shown and comment is hidden before bind, so these flags are in place when the
        // widget lays out the post.
        viewHolder.feedItemView.setFollowVisibility(true);
        viewHolder.feedItemView.setCommentVisibility(false);
        viewHolder.feedItemView.bind(resultData, position);
        // An exposure statistic (isClick false) is sent on every full bind, so a row bound again
        // reports again.
        sendFeedStat(position, resultData.id, false);
        // A new listener is set on each bind so callbacks use this model's s_e and
        // resultData rather than a recycled row's.
        viewHolder.feedItemView.setOnFeedItemListener(new FeedItemListener() {
            @Override
            public void onFollowUser(@NonNull final String userId) {
                if (callback != null) {
                    callback.showFollowDialog(s_e, userId);
                }
            }

            @Override
            public void onTopicClick(long topicId) {

            }

            @Override
            public void onAvatarClick(@NonNull String shareContent) {
                if (callback != null) {
                    callback.updateTitle(s_e, shareContent);
                }
            }

            @Override
            public void onFeedCommentClick(@NonNull String feedId, long likeCount, int itemPosition) {
                if (callback != null) {
                    callback.bindLikeCount(s_e, feedId, likeCount);
                    // The click statistic uses the position reported by the widget, not the bind
                    // position, and is sent only when a callback exists.
                    sendFeedStat(itemPosition, resultData.id, true);
                }
            }

            @Override
            public void onCommentCountClick(@NonNull String feedId, long la) {
                if (callback != null) {
                    callback.updateLikeCount(s_e, feedId, la);
                }
            }

            @Override
            public void onLikeClick(@NonNull final String keyword, @NonNull final String firstComment, boolean needHighlight) {
                if (callback != null) {
                    callback.bindSuggestItem(s_e, keyword, firstComment, needHighlight);
                }
            }

            @Override
            public void onPublishEdit(PrePublishBean bean) {
            }

            @Override
            public void onFeedLongClick(@NonNull FeedModel target) {
            }

            @Override
            public void onImageClick(@NonNull List<FeedContentsBean> dataToParse, int firstVisibleLine, String feedId, List<SimpleDraweeView> targetView, int targetIndex, FeedModel feedModel) {
                if (callback != null) {
                    callback.bindFeedContents(s_e, dataToParse, firstVisibleLine, feedId, targetView, targetIndex, feedModel);
                }
            }

            @Override
            public void onVideoAction(int position, @NonNull FeedModel target) {
                if (callback != null) {
                    callback.bindFeedItem(s_e, position, target);
                }
            }

            @Override
            public void onCommentUserClick(@NonNull String userId) {
            }

            public void onFollowCountChange(long count) {
                if (callback != null) {
                    callback.setFollowCount(s_e, count);
                }
            }
        });
        // Example: mIsEnd true gives setDividerVisibility(false), so the last row shows no
        // divider.
        viewHolder.feedItemView.setDividerVisibility(!mIsEnd);
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback, SearchUpdatePayload payload) {
        // The base partial bind runs first. The payload must be non-null because its key is read
        // directly below.
        super.bindViewHolder(holder, position, callback, payload);
        if (resultData == null) {
            return;
        }
        SearchResultFeedViewHolder feedHolder = (SearchResultFeedViewHolder) holder;
        // Follow updates apply only when payload.extra equals the author's uid as a decimal
        // string. MODE_TWO marks the post followed. MODE_ONE and any other value mark it not
        // followed, with MODE_ONE or MODE_DEFAULT as the state.
        if (TextUtils.equals("Follow", payload.key)) {
            if (!TextUtils.equals(payload.extra, "" + resultData.getUser().uid)) {
                return;
            }
            if (("" + FeedItemModes.MODE_TWO).equals(payload.value)) {
                resultData.setFollowed(true);
                resultData.setFollowState(FeedItemModes.MODE_TWO);
            } else if (("" + FeedItemModes.MODE_ONE).equals(payload.value)) {
                resultData.setFollowed(false);
                resultData.setFollowState(FeedItemModes.MODE_ONE);
            } else {
                resultData.setFollowed(false);
                resultData.setFollowState(FeedItemModes.MODE_DEFAULT);
            }
            feedHolder.feedItemView.refreshFollowState();
        } else if (TextUtils.equals("Like", payload.key)) {
            // Like updates need payload.extra to equal this feedId. "1" sets liked and the count,
            // "-1" clears liked only, "2" clears liked and sets the count, "-2" sets liked only.
            // An unknown value still refreshes. When a count is set, extra1 must parse as a long
            // or parseLong throws NumberFormatException.
            if (!TextUtils.equals(payload.extra, "" + resultData.feedId)) {
                return;
            }
            if ("1".equals(payload.value)) {
                resultData.setLiked(true);
                resultData.setLikeCount(Long.parseLong(payload.extra1));
            } else if ("-1".equals(payload.value)) {
                resultData.setLiked(false);
            } else if ("2".equals(payload.value)) {
                resultData.setLiked(false);
                resultData.setLikeCount(Long.parseLong(payload.extra1));
            } else if ("-2".equals(payload.value)) {
                resultData.setLiked(true);
            }
            feedHolder.feedItemView.refreshLikeState();
        } else {
            if (!TextUtils.equals(payload.extra, "" + resultData.feedId)) {
                return;
            }
            // any other update for this feed hides the item
            feedHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                '}';
    }

    public String getBookId() {
        return "";
    }

    /**
     * Holds only the shared feed widget, found once by id when the holder is created.
     */
    public static class SearchResultFeedViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {
        public FeedItemView feedItemView;

        public SearchResultFeedViewHolder(@NonNull View itemView) {
            super(itemView);
            feedItemView = itemView.findViewById(R.id.feed_item_view);
        }
    }

    /**
     * Page 1 reports to search_result_more with the row position as position. Other pages report
     * to search_result_page with a fixed position "4" and the row in rseat. For example, row 3 on
     * page 2 sends position "4" and rseat "3". Title is "20" for a click and "36" for an exposure.
     * Both branches carry the keyword key and the activity's entrance page and source.
     */
    private void sendFeedStat(int position, long resultId, boolean isClick) {
        if (mSearchPage == 1) {
            Pingback2.PingbackBuilder builder = Pingback2.create().builder();
            builder.setRpage("search_result_more");
            builder.setBlock("SRM:xiangguantiezi");
            builder.setReferrer(resultId + "");
            builder.setPosition(position + "");
            builder.setSRq(mKey);
            builder.setS2(AcgSearchActivity.entranceRpage);
            builder.setSSource(AcgSearchActivity.searchSource);
            builder.setTitle(isClick ? "20" : "36");
            builder.sendClick();
        } else {
            Pingback2.PingbackBuilder builder = Pingback2.create().builder();
            builder.setRpage("search_result_page");
            builder.setBlock("SRP:xiangguantiezi");
            builder.setReferrer(resultId + "");
            builder.setPosition("4");
            builder.setRseat(position + "");
            builder.setSRq(mKey);
            builder.setS2(AcgSearchActivity.entranceRpage);
            builder.setSSource(AcgSearchActivity.searchSource);
            builder.setTitle(isClick ? "20" : "36");
            builder.sendClick();
        }
    }
}
