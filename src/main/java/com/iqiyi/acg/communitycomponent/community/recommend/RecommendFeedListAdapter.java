/*
 * Backs a staggered-grid feed built from one flat list of BaseFeedDataBean items, where each
 * item's integer type picks the view holder that shows it. Callers load data with setFeedItems or
 * appendFeedItems. Later changes go through the like, remove and follow methods, which edit the
 * shared beans in place and notify only the affected positions with small payloads. The
 * two-argument onBindViewHolder does a full bind from the position accessors. The payload overload
 * refreshes only a like state, a reset or a follow state. Listeners set beforehand are handed to
 * each holder as it binds.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.BannerViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.InterestedUserViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.LoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendItemViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendTitleViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicsViewHolder;
import com.iqiyi.acg.communitycomponent.base.FeedListMarker;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.TimedPosition;
import com.iqiyi.commonwidget.community.CommunityBannerView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import com.iqiyi.dataloader.beans.community.TopicTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Type codes map to holders: 21 RecommendFeedItemViewHolder, 22 RecommendItemViewHolder, 23
 * LoginTipViewHolder, 24 InterestedUserViewHolder, 25 BannerViewHolder and 26 TopicsViewHolder.
 * Any other code goes to RecommendTitleViewHolder, including the 20 that getItemViewType returns
 * for a bad position.
 */
public class RecommendFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeedListMarker {
    private LayoutInflater inflater;
    private FeedItemListener feedListener;
    private InterestedItemView.UserActionListener interestedItemListener;
    private TopicsViewHolder.TopicActionListener topicsListener;
    private CommunityBannerView.OnCommunityBannerClickListener bannerListener;
    private LoginTipViewHolder.LoginTipListener loginTipListener;
    /**
     * Adapter positions are indices into this list, and each method below that changes it notifies
     * RecyclerView afterwards.
     */
    private List<BaseFeedDataBean> feedItems;

    public RecommendFeedListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.feedItems = new ArrayList<>();
    }

    public void setTopicsListener(TopicsViewHolder.TopicActionListener topicsListener) {
        this.topicsListener = topicsListener;
    }

    public void setBannerListener(CommunityBannerView.OnCommunityBannerClickListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Every holder except the feed item holder spans all columns. The cast assumes a
        // StaggeredGridLayoutManager. It runs before the payload check, so partial binds also set
        // the span.
        if(!(holder instanceof RecommendFeedItemViewHolder)){
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        // An empty payload list means a full rebind. Otherwise only what the payloads name is
        // refreshed, and the rest of the bound view is left as it was.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
        } else {
            if(holder instanceof RecommendFeedItemViewHolder){
                RecommendFeedItemViewHolder feedHolder = (RecommendFeedItemViewHolder) holder;
                for(int i = 0; i< payloads.size(); i++){
                    // Payload 3 comes from the like methods below; this holder ignores other
                    // integers.
                    int type = (int) payloads.get(i);
                    if(type == 3){
                        feedHolder.bindLikeState();
                    }
                }
            }
            if(holder instanceof RecommendItemViewHolder){
                RecommendItemViewHolder recommendHolder = (RecommendItemViewHolder) holder;
                for(int i = 0; i< payloads.size(); i++){
                    int type = (int) payloads.get(i);
                    // Payload 4 is sent by updateFollowState when a feed author or recommended
                    // user matches.
                    if(type == 4){
                        recommendHolder.reset();
                    }
                }
            }else if(holder instanceof InterestedUserViewHolder){
                InterestedUserViewHolder userHolder = (InterestedUserViewHolder) holder;
                for(int i = 0; i< payloads.size(); i++){
                    // Interested-user rows get TimedPosition payloads from updateFollowState; only
                    // those whose position field is 4 change the follow state.
                    if(payloads.get(i) != null){
                        TimedPosition timedPosition = (TimedPosition) payloads.get(i);
                        if(timedPosition != null &&  timedPosition.position == 4){
                            userHolder.setUserFollow(timedPosition.timestamp, timedPosition.type);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole list. Example: types [21, 22, 24, 26] become [21, 26] if the 21 item has
     * at least one contents entry of item type 2, else [26]. A type-21 item must carry a non-null
     * FeedModel, because filterContents reads it directly.
     */
    public void setFeedItems(@NonNull List<BaseFeedDataBean> items) {
        if (feedItems == null) {
            feedItems = new ArrayList<>();
        }
        feedItems.clear();
        for (BaseFeedDataBean item : items) {
            if (item.getType() == 21) {
                List<FeedContentsBean> list = filterContents(item.getFeedModel());
                if (list.size() > 0) {
                    feedItems.add(item);
                }
            } else if (item.getType() == 22 || item.getType() == 24) {
                // 这两种类型不加入列表
            } else {
                feedItems.add(item);
            }

        }

        // A full refresh, since the new list can differ from the old in any way.
        notifyDataSetChanged();
    }

    public void appendFeedItems(@NonNull List<BaseFeedDataBean> items) {
        if (feedItems == null) {
            feedItems = new ArrayList<>();
        }
        // The old size is the insertion start. Example: 5 items plus 3 new ones notify an
        // insertion at positions 5 to 7; from an empty list the whole set is refreshed instead.
        int positionFormSize = feedItems.size();
        // Unlike setFeedItems, nothing is filtered here, so types 22 and 24 can enter the list
        // only this way.
        feedItems.addAll(items);
        if (positionFormSize <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(positionFormSize, items.size());
        }
    }

    /**
     * Positions outside 0..size-1 give null instead of throwing. The four accessors below use the
     * same bound check, each reading a different part of the item.
     */
    @Nullable
    public FeedModel feedModelAt(int position) {
        if (position >= feedItems.size() || position < 0) {
            return null;
        } else {
            return feedItems.get(position).getFeedModel();
        }
    }

    @Nullable
    public InterestedUserListBean interestedUsersAt(int position) {
        if (position >= feedItems.size() || position < 0) {
            return null;
        } else {
            return feedItems.get(position).getInterestedUserInfoList();
        }
    }

    @Nullable
    public RecommendUserInfo recommendUserAt(int position) {
        if (position >= feedItems.size() || position < 0) {
            return null;
        } else {
            return feedItems.get(position).getRecommendUserInfo();
        }
    }

    @Nullable
    private List<? extends TopicTag> topicsAt(int position) {
        if (position >= feedItems.size() || position < 0) {
            return null;
        } else {
            return feedItems.get(position).getTopicBeans();
        }
    }

    @Nullable
    private List<CommunityBannerItemBean> bannerItemsAt(int position) {
        if (position >= feedItems.size() || position < 0) {
            return null;
        } else {
            return feedItems.get(position).getBannerItemBeanList();
        }
    }

    @Override
    public int getItemCount() {
        return feedItems == null ? 0 : feedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end or a null item gives 20, which onCreateViewHolder turns into a
        // title holder.
        if (feedItems == null || feedItems.size() <= position || feedItems.get(position) == null) {
            return 20;
        }

        return feedItems.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case 21:
                return new RecommendFeedItemViewHolder(inflater.inflate(R.layout.recommend_feed_list_item, parent, false));
            case 22:
                return new RecommendItemViewHolder(inflater.inflate(R.layout.recommend_item_layout, parent, false));
            case 24:
                return new InterestedUserViewHolder(inflater.inflate(R.layout.list_interested_user_layout, parent, false));
            case 26:
                return new TopicsViewHolder(inflater.inflate(R.layout.topices_view_layout, parent, false));
            case 25:
                return new BannerViewHolder(inflater.inflate(R.layout.community_banner_view_layout, parent, false));
            case 23:
                return new LoginTipViewHolder(inflater.inflate(R.layout.view_holder_topic_login_tip, parent, false));
            default:
                return new RecommendTitleViewHolder(inflater.inflate(R.layout.recommend_title_layout, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch passes its listener only when one is set, then binds data looked up by
        // position. A position outside the list binds null.
        if (holder instanceof RecommendItemViewHolder) {
            RecommendItemViewHolder recommendHolder = (RecommendItemViewHolder) holder;
            if (feedListener != null) {
                recommendHolder.setFeedItemListener(feedListener);
            }
            recommendHolder.bind(recommendUserAt(position), position);
        } else if (holder instanceof RecommendFeedItemViewHolder) {
            RecommendFeedItemViewHolder feedHolder = (RecommendFeedItemViewHolder) holder;
            if (feedListener != null) {
                feedHolder.setActionListener(feedListener);
            }
            feedHolder.bind(feedModelAt(position), position);
        } else if (holder instanceof InterestedUserViewHolder) {
            InterestedUserViewHolder userHolder = (InterestedUserViewHolder) holder;
            if (interestedItemListener != null) {
                userHolder.setInterestedItemUserListener(interestedItemListener);
            }
            userHolder.bind(interestedUsersAt(position));
        } else if (holder instanceof TopicsViewHolder) {
            TopicsViewHolder topicsHolder = (TopicsViewHolder) holder;
            if (topicsListener != null) {
                topicsHolder.setListener(topicsListener);
            }
            topicsHolder.setTopics(topicsAt(position));
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            if (bannerListener != null) {
                bannerHolder.setBannerClickListener(bannerListener);
            }
            bannerHolder.bindBanners(bannerItemsAt(position), 0);
        } else if (holder instanceof LoginTipViewHolder) {
            // The login tip holder gets only a listener; no item data is bound to it.
            LoginTipViewHolder loginHolder = (LoginTipViewHolder) holder;
            if (loginTipListener != null) {
                loginHolder.setLoginTipListener(loginTipListener);
            }
        }
    }

    public void setFeedListener(FeedItemListener listener) {
        feedListener = listener;
    }

    public void setInterestedItemListener(InterestedItemView.UserActionListener listener) {
        interestedItemListener = listener;
    }

    /**
     * 过滤出 itemType 为 2 的内容
     */
    public List<FeedContentsBean> filterContents(FeedModel model) {
        // Returns a new list, empty when the model has no contents. Example: contents [item type
        // 1, item type 2, null] give one element.
        List<FeedContentsBean> contents = new ArrayList<>();
        if (model.getContents() != null && model.getContents().size() > 0) {
            for (FeedContentsBean o : model.getContents()) {
                if (o != null) {
                    if (o.getItemType() == 2) {
                        contents.add(o);
                    }
                }
            }
        }
        return contents;
    }

    /**
     * 返回 true 仅当删除后列表为空
     */
    public boolean removeFeed(String feedId) {
        // An id matches when String.valueOf of the feed's id equals feedId, so a null feedId never
        // matches.
        if (feedItems != null && feedItems.size() > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                BaseFeedDataBean item = feedItems.get(i);
                // Null items are skipped so the scan continues past them.
                if (item == null) {
                    continue;
                }
                FeedModel feedModel = item.getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    // Every item whose feed id matches is removed and notified at its old index.
                    // The loop index is stepped back after a removal, so the item that shifts
                    // into slot i is checked too.
                    feedItems.remove(item);
                    // When the last item goes, a full refresh replaces the removal notice and the
                    // method returns at once.
                    if (feedItems.size() <= 0) {
                        notifyDataSetChanged();
                        return true;
                    }
                    notifyItemRemoved(i);
                    i--;
                }
            }
        }
        // Reached when nothing matched, or when every match left other items in the list.
        return false;
    }

    public void likeFeed(String feedId) {

        // Every matching item is marked liked and its count goes up by one, e.g. 10 becomes 11.
        // Payload 3 then refreshes only the like state. Each item must be non-null, since
        // getFeedModel is called on it unchecked.
        if (feedItems != null && feedItems.size() > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                FeedModel feedModel = feedItems.get(i).getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedModel.setLiked(true);
                    feedModel.setLikeCount(feedModel.getLikeCount() + 1);
                    notifyItemChanged(i, 3);
                }
            }
        }
    }

    /**
     * Only the first matching item is set to not liked with the given count, then the loop stops.
     * Later items with the same id keep their state.
     */
    public void unlikeFeedWithCount(String feedId, long likeCount) {
        if (feedItems != null && feedItems.size() > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                FeedModel feedModel = feedItems.get(i).getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedModel.setLiked(false);
                    feedModel.setLikeCount(likeCount);
                    notifyItemChanged(i, 3);
                    return;
                }
            }
        }
    }

    /**
     * Same as unlikeFeedWithCount, but marks the first match liked.
     */
    public void likeFeedWithCount(String feedId, long likeCount) {
        if (feedItems != null && feedItems.size() > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                FeedModel feedModel = feedItems.get(i).getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedModel.setLiked(true);
                    feedModel.setLikeCount(likeCount);
                    notifyItemChanged(i, 3);
                    return;
                }
            }
        }
    }

    /**
     * Clears the liked flag and subtracts one from the count on every match, e.g. 11 becomes 10.
     */
    public void unlikeFeed(String feedId) {
        if (feedItems != null && feedItems.size() > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                FeedModel feedModel = feedItems.get(i).getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedModel.setLiked(false);
                    feedModel.setLikeCount(feedModel.getLikeCount() - 1);
                    notifyItemChanged(i, 3);
                }
            }
        }
    }

    /**
     * Each item is checked in three places for the user id: the feed's author, the recommended
     * user and each entry of the interested user list. The follow state is always stored. The
     * followed flag is set only for MODE_TWO (true) or MODE_DEFAULT (false); other states leave it
     * unchanged.
     */
    public void updateFollowState(String userId, int followState) {
        if (feedItems != null && feedItems.size() > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                FeedModel feedModel = feedItems.get(i).getFeedModel();
                if (feedModel != null && feedModel.getUser() != null) {
                    String followedUserId = String.valueOf(feedModel.getUser().uid);
                    if (followedUserId.equals(userId)) {
                        feedModel.setFollowState(followState);
                        if (followState == FeedItemModes.MODE_TWO) {
                            feedModel.setFollowed(true);
                        } else if (followState == FeedItemModes.MODE_DEFAULT) {
                            feedModel.setFollowed(false);
                        }
                        // One position can be notified more than once when several parts of the
                        // same item match.
                        notifyItemChanged(i, 4);
                    }
                }


                RecommendUserInfo userListBean = feedItems.get(i).getRecommendUserInfo();
                if (userListBean != null) {
                    String followId = String.valueOf(userListBean.getUid());
                    if (followId.equals(userId)) {
                        userListBean.setFollowState(followState);
                        if (followState == FeedItemModes.MODE_TWO) {
                            userListBean.setFollowed(true);
                        } else if (followState == FeedItemModes.MODE_DEFAULT) {
                            userListBean.setFollowed(false);
                        }
                        notifyItemChanged(i, 4);
                    }
                }

                InterestedUserListBean interestedListBean = feedItems.get(i).getInterestedUserInfoList();
                if (interestedListBean != null) {
                    List<InterestedUserInfo> interestedUsers = interestedListBean.getUserInfos();
                    // A missing or empty user list skips to the next item without notifying.
                    if (interestedUsers == null || interestedUsers.size() <= 0) {
                        continue;
                    }
                    for (int j = 0; j < interestedUsers.size(); j++) {
                        InterestedUserInfo interestedFollowId = interestedUsers.get(j);
                        if (interestedFollowId == null) {
                            continue;
                        }
                        String interestedUserId = String.valueOf(interestedFollowId.getUid());
                        if (interestedUserId.equals(userId)) {
                            interestedFollowId.setFollowState(followState);
                            if (followState == FeedItemModes.MODE_TWO) {
                                interestedFollowId.setFollowed(true);
                            } else if (followState == FeedItemModes.MODE_DEFAULT) {
                                interestedFollowId.setFollowed(false);
                            }
                        }
                    }
                    // Sent for every item with a non-empty interested list, whether or not a user
                    // in it matched.
                    notifyItemChanged(i, new TimedPosition(4, userId, followState));
                }
            }
        }
    }
}
