/*
 * Drives one personal-center feed list in a RecyclerView, where the tab type picks the data
 * source: commented-feed beans for the commented tab and feed models for the rest. Positions are
 * laid out as an optional shield toggle row at position 0, then the data rows, then one trailing
 * slot. The shield row is shown only to the profile owner on tabs other than their own feed. The
 * trailing slot becomes an empty/error view when there is no data, or a footer once the data
 * passes footerPosition. toDataIndex and toAdapterPosition translate between list indexes and
 * positions around the shield row, and user actions come back through ActionListener.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.basewidget.CommonFooterView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.widget.CommentedFeedViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.widget.FooterViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.widget.ShieldViewHolder;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;
import com.iqiyi.dataloader.beans.community.FeedInfoBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterTabAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType; TYPE_ERROR also serves as the empty state because it
     * is chosen whenever there are no data rows.
     */
    private static final int TYPE_SHIELD = 1;
    private static final int TYPE_SNS_FEED = 2;
    private static final int TYPE_COMMENTED_FEED = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_ERROR = 5;

    /**
     * Tab types as passed to the constructor; TAB_TYPE_COMMENTED_FEED switches the counted data to
     * commentedFeeds, and TAB_TYPE_MY_FEED hides the shield row and uses the personal feed layout.
     */
    private static final int TAB_TYPE_LIKED_FEED = 1;
    private static final int TAB_TYPE_MY_FEED = 2;
    private static final int TAB_TYPE_COMMENTED_FEED = 3;

    /**
     * setShieldType treats only this value as shielded; any other value clears the flag.
     */
    private static final int SHIELD_TYPE_SHIELD = 1;

    /**
     * Only one of these two lists is counted and bound, chosen by tabType in getDataCount, though
     * clearAll empties both.
     */
    private List<FeedModel> feedModels = new ArrayList<>();
    private List<CommentedFeedBean> commentedFeeds = new ArrayList<>();
    private int tabType;
    private String userId;
    /**
     * Read only when the footer is bound, and passed inverted to setLoading; setHasMore does not
     * refresh, so a change shows on the next footer bind.
     */
    private boolean hasMore = true;
    /**
     * Shield state bound into row 0; written by setShieldType and by the shield row's own toggle
     * callback.
     */
    private boolean shielded = false;
    private FeedItemListener feedCallback;
    private ActionListener listener;
    /**
     * Picks load type 3 when true or 2 when false for the error view at bind time.
     */
    private boolean loadTypeFlag = true;
    /**
     * The footer stays off while this is negative; with 5, a footer replaces the trailing slot
     * once there are 6 or more data rows.
     */
    private int footerPosition = -1;
    private boolean fullScreen;

    public PersonalCenterTabAdapter(int tabType, String userId, boolean fullScreen) {
        this.tabType = tabType;
        this.userId = userId;
        this.fullScreen = fullScreen;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_SHIELD: {
                ShieldViewHolder shieldHolder = new ShieldViewHolder(inflater
                        .inflate(R.layout.view_holder_personcenter_shield, parent, false), tabType);
                // The toggle reports to the listener and shows a toast worded for the commented
                // tab (type 3) or the liked tab otherwise. It then stores the new state so later
                // rebinds of row 0 show it rather than the old value.
                shieldHolder.setListener(shielded -> {
                    if (listener != null) {
                        listener.onShieldToggled(shielded);
                    }
                    if (tabType == 3) {
                        ToastUtils2.showToast(parent.getContext(),
                                shielded ? R.string.community_personal_center_shield_commented_toast_shielded
                                        : R.string.community_personal_center_shield_commented_toast);
                    } else {
                        ToastUtils2.showToast(parent.getContext(),
                                shielded ? R.string.community_personal_center_shield_liked_toast_shielded
                                        : R.string.community_personal_center_shield_liked_toast);
                    }
                    PersonalCenterTabAdapter.this.shielded = shielded;
                });
                return shieldHolder;
            }
            case TYPE_SNS_FEED: {
                return new FeedItemViewHolder(inflater.inflate(tabType == TAB_TYPE_MY_FEED ? R.layout.personal_feed_item_layout : R.layout.list_item_layout, parent, false));
            }
            case TYPE_COMMENTED_FEED: {
                return new CommentedFeedViewHolder(inflater
                        .inflate(R.layout.view_holder_commented_feed, parent, false));
            }
            case TYPE_ERROR: {
                // The error/empty row is built in code: in full-screen lists it fills the height,
                // otherwise it wraps its content with a 57dp top margin.
                LoadingView loadingView = new LoadingView(parent.getContext());
                int param = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (fullScreen) {
                    param = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, param);
                if (!fullScreen) {
                    lp.setMargins(0, ScreenUtils2.dp2px(57.0F), 0, 0);
                }
                loadingView.setLayoutParams(lp);
                loadingView.setEmptyImg(R.drawable.common_general_empty_image);
                // The empty hint depends on the tab and on whether the viewer is someone other
                // than the profile owner.
                switch (tabType) {
                    case TAB_TYPE_COMMENTED_FEED: {
                        loadingView.setEmptyTextHint(parent.getContext().getString(isGuest() ?
                                R.string.personal_center_comment_empty_guest : R.string.personal_center_comment_empty_host));
                    }
                    break;
                    case TAB_TYPE_LIKED_FEED: {
                        loadingView.setEmptyTextHint(parent.getContext().getString(isGuest() ?
                                R.string.personal_center_like_empty_guest : R.string.personal_center_like_empty_host));
                    }
                    break;
                    case TAB_TYPE_MY_FEED:
                    default: {
                        loadingView.setEmptyTextHint(parent.getContext().getString(isGuest() ?
                                R.string.personal_center_feed_empty_guest : R.string.personal_center_feed_empty_host));
                    }
                }
                // A bare holder is enough because onBindViewHolder reaches the LoadingView through
                // itemView.
                return new RecyclerView.ViewHolder(loadingView) {
                };
            }
            case TYPE_FOOTER: {
                CommonFooterView footerView = new CommonFooterView(parent.getContext());
                return new FooterViewHolder(footerView);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without payloads this falls back to a full bind. With payloads the holder is cast to
        // FeedItemViewHolder, and each int payload drives playback only, leaving the rest of the
        // row as it was.
        if (payloads == null || payloads.size() < 1) {
            onBindViewHolder(holder, position);
        } else {
            // payload 100 is sent on like changes, 102 on follow state changes
            for (int i = 0; i < payloads.size(); i++) {
                if ((int) payloads.get(i) == 100) {
                    ((FeedItemViewHolder) holder).resumePlayback();
                } else if ((int) payloads.get(i) == 102) {
                    ((FeedItemViewHolder) holder).pausePlayback();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_SHIELD: {
                ((ShieldViewHolder) holder).setShielded2(shielded);
                break;
            }
            case TYPE_SNS_FEED: {
                // The listener is set before the null check, so a null model still gets the
                // callback but keeps whatever content the recycled holder last showed.
                FeedItemViewHolder feedHolder = (FeedItemViewHolder) holder;
                feedHolder.setFeedItemListener(feedCallback);
                FeedModel model = feedModels.get(toDataIndex(position));
                if (model != null) {
                    // The follow control is hidden on the current user's own feeds, compared by
                    // uid.
                    feedHolder.setFollowVisible(!UserInfoHelper.getUserId().equals(model.uid))
                            .bind(model, position);
                }
                break;
            }
            case TYPE_COMMENTED_FEED: {
                CommentedFeedViewHolder feedHolder = (CommentedFeedViewHolder) holder;
                feedHolder.bind(commentedFeeds.get(toDataIndex(position)));
                // The click listener is reattached on every bind, so a recycled holder forwards
                // the clicked bean to ActionListener.
                feedHolder.setListener(feedBean -> {
                    if (listener != null) {
                        listener.onCommentedFeedClick(feedBean);
                    }
                });
                break;
            }
            case TYPE_FOOTER: {
                ((FooterViewHolder) holder).setLoading(!hasMore);
                break;
            }
            case TYPE_ERROR: {
                // Rebinding here picks up changes to loadTypeFlag, which setLoadTypeFlag forces
                // through a full refresh; the retry click goes to onErrorRetry.
                if (holder.itemView instanceof LoadingView) {
                    ((LoadingView) holder.itemView).setLoadType(loadTypeFlag ? 3 : 2);
                    ((LoadingView) holder.itemView).setErrorListener(v -> {
                        if (listener != null) {
                            listener.onErrorRetry();
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One position is always reserved after the data for the footer or error slot, plus one
        // before it for the shield row; for example, the owner's liked tab with 4 feeds has 6
        // positions.
        return showsShield() ? getDataCount() + 2 : getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first so row 0 stays the shield even with no data: with the shield and zero
        // items, position 0 is the shield and position 1 the error view.
        if (position == 0 && showsShield()) {
            return TYPE_SHIELD;
        }
        if (getDataCount() == 0) {
            return TYPE_ERROR;
        }
        // Only the last position can be the footer, and only while shouldShowFooter holds.
        if (shouldShowFooter() && position >= getItemCount() - 1) {
            return TYPE_FOOTER;
        } else if (tabType == TAB_TYPE_COMMENTED_FEED) {
            return TYPE_COMMENTED_FEED;
        } else {
            return TYPE_SNS_FEED;
        }
    }

    private boolean shouldShowFooter() {
        // Both conditions must hold, so the default footerPosition of -1 never shows a footer.
        return (footerPosition >= 0 && getDataCount() > footerPosition);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public synchronized void appendFeeds(List<FeedModel> feedModels) {
        if (feedModels != null) {
            // Taken before adding, this is the trailing slot's position, so new rows go in just
            // ahead of it. With the shield row and 4 feeds, a count of 6 gives insert position 5,
            // which equals toAdapterPosition(4).
            int insertIndex = getItemCount() - 1;
            this.feedModels.addAll(feedModels);
            notifyItemRangeInserted(insertIndex, feedModels.size());
        }
    }

    public void appendCommentedFeeds(List<CommentedFeedBean> commentedFeeds) {
        if (commentedFeeds != null) {
            // Same position rule as appendFeeds, counted against commentedFeeds on the commented
            // tab.
            int insertIndex = getItemCount() - 1;
            this.commentedFeeds.addAll(commentedFeeds);
            notifyItemRangeInserted(insertIndex, commentedFeeds.size());
        }
    }

    public void setCommentedFeeds(List<CommentedFeedBean> commentedFeeds) {
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // are not seen; null just empties it.
        this.commentedFeeds.clear();
        if (commentedFeeds != null) {
            this.commentedFeeds.addAll(commentedFeeds);
        }
        notifyDataSetChanged();
    }

    public synchronized void setFeeds(List<FeedModel> feedModels) {
        // Same copy-and-refresh rule as setCommentedFeeds, applied to the feed models.
        this.feedModels.clear();
        if (feedModels != null) {
            this.feedModels.addAll(feedModels);
        }
        notifyDataSetChanged();
    }

    public synchronized void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setShieldType(int shieldType) {
        // Ignored when no shield row exists, so row 0 is never refreshed as if it were a shield.
        if (showsShield()) {
            shielded = shieldType == SHIELD_TYPE_SHIELD;
            notifyItemChanged(0);
        }
    }

    public FeedModel getFeed(int feedPosition) {
        // feedPosition is a data index, not an adapter position; out-of-range values give null.
        if (feedModels == null || feedPosition >= feedModels.size() || feedPosition < 0) {
            return null;
        }
        return feedModels.get(feedPosition);
    }

    public synchronized void clearAll() {
        // Clears both lists regardless of tab, leaving only the shield row, if any, and the
        // empty/error slot.
        feedModels.clear();
        commentedFeeds.clear();
        notifyDataSetChanged();
    }

    public void setLoadTypeFlag(boolean loadTypeFlag) {
        this.loadTypeFlag = loadTypeFlag;
        notifyDataSetChanged();
    }

    public void setFooterPosition(int footerPosition) {
        this.footerPosition = footerPosition;
    }

    private boolean isGuest() {
        // True whenever the logged-in user id differs from this profile's userId.
        return !UserInfoHelper.getUserId().equals(userId);
    }

    private boolean showsShield() {
        // The shield row appears only to the profile owner, and never on the own-feed tab.
        return tabType != TAB_TYPE_MY_FEED && !isGuest();
    }

    private int toDataIndex(int adapterPosition) {
        // Position 0 stays 0 so the shield row never maps to -1; with the shield, position 3 maps
        // to index 2.
        return showsShield() && adapterPosition > 0 ? adapterPosition - 1 : adapterPosition;
    }

    private int toAdapterPosition(int dataIndex) {
        // Inverse of toDataIndex; index 0 maps to position 1 when the shield row is present.
        return showsShield() ? dataIndex + 1 : dataIndex;
    }

    public void likeFeed(String feedId, long likeCount) {
        if (CollectionUtils.isEmpty(feedModels)) {
            return;
        }
        // Feeds are matched by the string form of getFeedid, and only the first match is updated.
        // Payload 100 triggers a partial bind instead of a full rebind.
        for (int feedIndex = 0; feedIndex < feedModels.size(); feedIndex++) {
            FeedModel feedModel = feedModels.get(feedIndex);
            if (feedModel == null || !String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                continue;
            }
            feedModel.setLiked(true);
            feedModel.setLikeCount(likeCount);

            notifyItemChanged(toAdapterPosition(feedIndex), 100);
            return;
        }
    }

    public void unlikeFeed(String feedId, long likeCount) {
        if (CollectionUtils.isEmpty(feedModels)) {
            return;
        }
        // Mirrors likeFeed, with the liked flag cleared.
        for (int feedIndex = 0; feedIndex < feedModels.size(); feedIndex++) {
            FeedModel feedModel = feedModels.get(feedIndex);
            if (feedModel == null || !String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                continue;
            }
            feedModel.setLiked(false);
            feedModel.setLikeCount(likeCount);

            notifyItemChanged(toAdapterPosition(feedIndex), 100);
            return;
        }
    }

    public synchronized void removeFeedById(long feedId) {
        int feedIndex = -1;
        // Compares the numeric feedId field and removes only the first match; the full refresh
        // runs even when nothing matched.
        for (int i = 0; i < feedModels.size(); i++) {
            if (feedModels.get(i).feedId == feedId) {
                feedIndex = i;
                break;
            }
        }
        if (feedIndex >= 0) {
            feedModels.remove(feedIndex);
        }
        notifyDataSetChanged();
    }

    private int getDataCount() {
        if (tabType == TAB_TYPE_COMMENTED_FEED) {
            return commentedFeeds != null ? commentedFeeds.size() : 0;
        } else {
            return feedModels != null ? feedModels.size() : 0;
        }
    }

    public void setFeedCallback(FeedItemListener feedCallback) {
        this.feedCallback = feedCallback;
    }

    public void setFollowedByUid(String uid, boolean followed) {
        if (CollectionUtils.isEmpty(feedModels)) {
            return;
        }
        // Every feed by the given uid is updated, then the whole list is rebound, even if none
        // matched.
        for (FeedModel feedModel : feedModels) {
            if (feedModel == null) {
                continue;
            }
            if (TextUtils.equals(feedModel.getUid(), uid)) {
                feedModel.setFollowed(followed);
            }
        }
        notifyDataSetChanged();
    }

    public void setFollowStateByUid(String uid, int followState) {
        if (CollectionUtils.isEmpty(feedModels)) {
            return;
        }
        for (int i = 0; i < feedModels.size(); i++) {
            FeedModel feedModel = feedModels.get(i);
            if (null == feedModel || null == feedModel.getUser()) {
                continue;
            }
            // Matches on the nested user's uid, unlike setFollowedByUid, which uses the feed's own
            // uid. MODE_TWO marks the feed followed, MODE_DEFAULT unfollowed, and any other state
            // leaves followed untouched.
            if (String.valueOf(feedModel.getUser().uid).equals(uid)) {
                // 取消关注后，FeedModel的followed设置为false
                feedModel.setFollowState(followState);
                if (followState == FeedItemModes.MODE_TWO) {
                    feedModel.setFollowed(true);
                } else if (followState == FeedItemModes.MODE_DEFAULT) {
                    feedModel.setFollowed(false);
                }
                // Each matching row gets a partial refresh with payload 102, and the loop
                // continues because one user can own several feeds.
                notifyItemChanged(toAdapterPosition(i), 102);

            }
        }
    }

    /**
     * 添加feed至第一条
     */
    public void addFeedToTop(FeedModel feedModel) {
        if (feedModels == null) {
            feedModels = new ArrayList<>();
        }
        // Inserted at data index 0, which is adapter position 1 when the shield row sits above it.
        feedModels.add(0, feedModel);
        notifyItemInserted(toAdapterPosition(0));
    }

    public int indexOfPrePublish(PrePublishBean prePublishBean) {
        // 0 is returned when the first feed matches, and also when nothing matches or the input is
        // missing, so the result alone cannot tell these cases apart.
        int result = 0;
        if (prePublishBean == null || getItemCount() <= 0 || feedModels == null) {
            return result;
        }

        for (int i = 0; i < feedModels.size(); i++) {
            FeedModel feedModel = feedModels.get(i);
            // A feed matches on either the pre-publish id or the final feedId.
            if (feedModel != null &&
                    (prePublishBean.preFeedId == feedModel.getFeedid() || prePublishBean.feedId == feedModel.getFeedid())) {
                return i;
            }
        }
        return result;
    }

    /**
     * Callbacks for the commented-feed click, the shield toggle and the retry on the error view;
     * each call site skips them when no listener is set.
     */
    public interface ActionListener {

        void onCommentedFeedClick(FeedInfoBean feedBean);

        void onShieldToggled(boolean shielded);

        void onErrorRetry();
    }

    public void removeFeedByStringId(String feedId) {
        if (CollectionUtils.isEmpty(feedModels)) {
            return;
        }
        // The index steps back after a removal, so the entry that shifted into this index is
        // checked too.
        for (int feedIndex = 0; feedIndex < feedModels.size(); feedIndex++) {
            FeedModel feedModel = feedModels.get(feedIndex);
            if (feedModel == null || !String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                continue;
            }
            FeedModel model = feedModels.get(feedIndex);
            // Every feed with a matching id is removed, and each removal triggers its own full
            // refresh.
            feedModels.remove(model);
            notifyDataSetChanged();
            feedIndex--;
        }
    }
}
