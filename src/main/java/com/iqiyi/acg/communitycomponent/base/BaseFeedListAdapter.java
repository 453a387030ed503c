/*
 * Backs a RecyclerView community feed with one mixed list of BaseFeedDataBean entries, where each
 * entry's getType() value decides which view holder is created and bound. Callers fill the list
 * through setFeeds, appendFeeds, addOrUpdateFeed or addFeedModels, and later patch it in place
 * (likes, follows, removals) by matching feed ids or user ids as strings. The in-place patches
 * send small integer or TimedPosition payloads so the payload-aware onBindViewHolder can refresh
 * part of a row instead of rebinding it. Listeners set through the setters are handed to holders
 * at bind time, so they should be set before binding. Each full bind also reports an exposure
 * event, whose page label depends on whether a banner or interested-user row has been bound
 * earlier.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.listener.ItemActionListener;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.BannerViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.GradientDividerViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.InterestedUserViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.LoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecentPostsViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendItemViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendTitleViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicsViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.VideoViewHolder;
import com.iqiyi.acg.communitycomponent.community.recommend.RecommendFeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.InterestedUserView;
import com.iqiyi.acg.communitycomponent.widget.TimedPosition;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.commonwidget.community.CommunityBannerView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeedListMarker {
    /**
     * Backing list for every row; the mutators re-create it if it is null, and getItemCount treats
     * null as zero rows.
     */
    private List<BaseFeedDataBean> feedList;
    private LayoutInflater inflater;
    private FeedItemListener listener;

    private InterestedItemView.UserActionListener interestedItemListener;
    private InterestedUserView.ChangeUserListener interestedUserListener;
    private TopicsViewHolder.TopicActionListener topicsListener;
    private CommunityBannerView.OnCommunityBannerClickListener bannerListener;
    private LoginTipViewHolder.LoginTipListener loginTipListener;

    private ItemActionListener statListener;

    /**
     * Set to true when a banner or interested-user row is first bound and never cleared by this
     * class; after that, reportExposure shifts every later position down by one.
     */
    private boolean bannerShown;
    private boolean interestedShown;
    /**
     * Read only when a FeedItemViewHolder is created, so changing it later affects new holders but
     * not ones already created.
     */
    private boolean compactMode = false;

    private VideoViewHolder.VideoClickListener videoListener;
    /**
     * Like compactMode, applied only at holder creation, here to setCommentVisible.
     */
    private boolean autoPlay = false;

    public BaseFeedListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        feedList = new ArrayList<>();
    }

    public void setFeedListener(FeedItemListener listener){
        this.listener = listener;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Returns the entry's FeedModel, or null for any position outside 0..size-1 instead of
     * throwing; e.g. with 3 entries, position 3 or -1 gives null.
     */
    @Nullable
    public FeedModel getFeedModel2(int position) {
        if(position >= feedList.size() || position < 0){
            return null;
        } else {
            return feedList.get(position).getFeedModel();
        }
    }

    @Nullable
    public BaseFeedDataBean findBeanByFeedId(String feedId) {
        if(TextUtils.isEmpty(feedId)) {
            return null;
        }
        if(feedList != null && feedList.size() > 0){
            for(int i = 0; i < feedList.size(); i++){
                BaseFeedDataBean baseFeedDataBean = feedList.get(i);
                if(baseFeedDataBean != null && baseFeedDataBean.getFeedModel() != null
                        && String.valueOf(baseFeedDataBean.getFeedModel().getFeedid()).equals(feedId)){
                    return baseFeedDataBean;
                }
            }
        }
        return null;
    }

    /**
     * Same string matching as findBeanByFeedId, but returns the list index, or -1 when the id is
     * empty or no entry matches.
     */
    public int indexOfFeedId(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return -1;
        }
        if (feedList != null && feedList.size() > 0) {
            for (int i = 0; i < feedList.size(); i++) {
                BaseFeedDataBean baseFeedDataBean = feedList.get(i);
                if (baseFeedDataBean != null && baseFeedDataBean.getFeedModel() != null
                        && String.valueOf(baseFeedDataBean.getFeedModel().getFeedid()).equals(feedId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    public void onFeedClick(String feedId) {
        // do nothing
    }

    @Override
    public int getItemCount() {
        return feedList == null ? 0 : feedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end or null entries fall back to 20, which has no case in
        // onCreateViewHolder and so gets a RecommendTitleViewHolder.
        if (feedList != null && feedList.size() > position && feedList.get(position) != null) {
            return feedList.get(position).getType();
        }
        return 20;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vHolder;
        switch (viewType) {
            case 21:
                // The compact and auto-play flags are fixed here, once per holder, rather than in
                // onBindViewHolder.
                vHolder = new FeedItemViewHolder(inflater.inflate(R.layout.list_item_layout, parent, false)).setFollowVisible(compactMode).setCommentVisible(autoPlay);
                break;
            case 22:
                vHolder = new RecommendItemViewHolder(inflater.inflate(R.layout.recommend_item_layout, parent, false));
                break;
            case 23:
                vHolder = new LoginTipViewHolder(inflater.inflate(R.layout.view_holder_topic_login_tip, parent, false));
                break;
            case 24:
                vHolder = new InterestedUserViewHolder(inflater.inflate(R.layout.list_interested_user_layout, parent, false));
                break;
            case 25:
                vHolder = new BannerViewHolder(inflater.inflate(R.layout.community_banner_view_layout, parent, false));
                break;
            case 26:
            case 28:
                vHolder = new TopicsViewHolder(inflater.inflate(R.layout.topices_view_layout, parent, false));
                break;
            case 27:
                vHolder = new RecentPostsViewHolder(inflater.inflate(R.layout.recent_posts_layout, parent, false));
                break;
            case 29:
                vHolder = new RecommendFeedItemViewHolder(inflater.inflate(R.layout.recommend_feed_list_item, parent, false));
                break;
            case 30:
                vHolder = new GradientDividerViewHolder(inflater, parent);
                break;
            case 31:
                vHolder = new VideoViewHolder(inflater.inflate(R.layout.list_video_layout, parent, false));
                break;
            default:
                vHolder = new RecommendTitleViewHolder(inflater.inflate(R.layout.recommend_title_layout, parent, false));
                break;

        }
        return vHolder;
    }

    public void setTopicsListener(TopicsViewHolder.TopicActionListener topicsListener) {
        this.topicsListener = topicsListener;
    }

    /**
     * Adds feeds at the end. The old size picks the notification: e.g. 10 existing plus 5 new
     * gives notifyItemRangeInserted(10, 5), while an empty list gets a full notifyDataSetChanged.
     */
    public void appendFeeds(@NonNull List<BaseFeedDataBean> feeds) {
        if(feedList == null) {
            feedList = new ArrayList<>();
        }

        int size = feedList.size();
        feedList.addAll(feeds);
        if(size <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(size, feeds.size());
        }
    }

    public void setBannerListener(CommunityBannerView.OnCommunityBannerClickListener listener) {
        bannerListener = listener;
    }

    /**
     * Marks every entry with this feed id as liked and adds one to its like count. It does not
     * stop at the first match. Payload 3 makes the partial bind call bindLikeState on
     * RecommendFeedItemViewHolder and resumePlayback on FeedItemViewHolder.
     */
    public void likeFeed(String feedId) {
        if(feedList != null && feedList.size() > 0){
            for(int i = 0; i < feedList.size(); i++){
                FeedModel model = feedList.get(i).getFeedModel();
                if(model != null && String.valueOf(model.getFeedid()).equals(feedId)){
                    model.setLiked(true);
                    model.setLikeCount(model.getLikeCount() + 1);
                    notifyItemChanged(i, 3);
                }
            }
        }
    }

    public void setInterestedItemListener(InterestedItemView.UserActionListener changeUserListener) {
        this.interestedItemListener = changeUserListener;
    }

    public void setInterestedUserListener(InterestedUserView.ChangeUserListener changeUserListener) {
        this.interestedUserListener = changeUserListener;
    }

    public void setLoginTipListener(LoginTipViewHolder.LoginTipListener loginTipListener) {
        this.loginTipListener = loginTipListener;
    }

    public void setStatListener(ItemActionListener listener) {
        statListener = listener;
    }

    /**
     * Sends payload 5, which the partial bind turns into recycle() on a FeedItemViewHolder; other
     * holder types ignore it.
     */
    public void refreshItemLike(int position) {
        notifyItemChanged(position, 5);
    }

    public void setVideoListener(VideoViewHolder.VideoClickListener videoListener){
        this.videoListener = videoListener;
    }

    /**
     * Removes through the iterator so entries can be dropped during the scan without a
     * ConcurrentModificationException. No change notification is sent from here.
     */
    public void removeVideoItems(){
        if (feedList == null){
            return;
        }
        Iterator<BaseFeedDataBean> it = feedList.iterator();
        while(it.hasNext()){
            BaseFeedDataBean item = it.next();
            if (item.getType() == 31){
                it.remove();
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseFeedDataBean baseFeedDataBean = feedList.get(position);
        String type = "tieziliebiao"; // 帖子列表类型
        String articleId = "";
        if (holder instanceof RecommendFeedItemViewHolder) {
            RecommendFeedItemViewHolder tempHolder = (RecommendFeedItemViewHolder)holder;
            if (listener != null) {
                tempHolder.setActionListener(listener);
            }
            FeedModel feedModel = baseFeedDataBean.getFeedModel();
            tempHolder.bind(feedModel, position);
            articleId = feedModel.feedId + "";
        } else if (holder instanceof RecommendItemViewHolder) {
            RecommendItemViewHolder tempHolder = (RecommendItemViewHolder)holder;
            if (listener != null) {
                tempHolder.setFeedItemListener(listener);
            }
            RecommendUserInfo info = baseFeedDataBean.getRecommendUserInfo();
            tempHolder.bind(info, position);
        } else if (holder instanceof FeedItemViewHolder) {
            FeedItemViewHolder itemViewHolder = (FeedItemViewHolder) holder;
            if (listener != null) {
                itemViewHolder.setFeedItemListener(listener);
            }
            FeedModel feedModel = baseFeedDataBean.getFeedModel();
            itemViewHolder.bind(feedModel, position);
            articleId = feedModel.feedId + "";
        } else if (holder instanceof LoginTipViewHolder){
            LoginTipViewHolder loginTipViewHolder = (LoginTipViewHolder)holder;
            if (loginTipListener != null) {
                loginTipViewHolder.setLoginTipListener(loginTipListener);
            }
        } else if (holder instanceof InterestedUserViewHolder) {
            InterestedUserViewHolder userViewHolder = (InterestedUserViewHolder) holder;
            if (interestedItemListener != null) {
                userViewHolder.setInterestedItemUserListener(interestedItemListener);
            }

            if (interestedUserListener != null) {
                userViewHolder.setChangeUserClickListener(interestedUserListener);
            }
            userViewHolder.bind(baseFeedDataBean.getInterestedUserInfoList());
            // Setting this before reportExposure runs means an interested-user row at position 0
            // still reports itself as CT0.
            interestedShown = true;
        } else if (holder instanceof TopicsViewHolder) {
            TopicsViewHolder topicsHolder = (TopicsViewHolder)holder;
            if (topicsListener != null) {
                topicsHolder.setListener(topicsListener);
            }
            // Type 26 shows topic beans; the other type sharing this holder (28) shows feed tag
            // beans instead.
            topicsHolder.setTopics(baseFeedDataBean.getType() == 26 ? baseFeedDataBean.getTopicBeans() : baseFeedDataBean.getFeedTagBeans());
            type = "remen";
        }  else if(holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder)holder;
            if (bannerListener != null) {
                bannerViewHolder.setBannerClickListener(bannerListener);
            }
            bannerViewHolder.bindBanners(baseFeedDataBean.getBannerItemBeanList(), position);
            // Set before the exposure report below, so a banner at position 0 reports CT0 with
            // index 0, and every later row reports under CT1.
            bannerShown = true;
            type = "banner";
        } else if(holder instanceof RecentPostsViewHolder) {
            RecentPostsViewHolder recentPostsHolder = (RecentPostsViewHolder)holder;
            recentPostsHolder.setPosts(baseFeedDataBean.getRecentFeeds());
            recentPostsHolder.setFeedListener(listener);
        }else if (holder instanceof VideoViewHolder){
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.bind(baseFeedDataBean.getVideoFeedBean());
            videoViewHolder.setListener(videoListener);
            if (baseFeedDataBean.getVideoFeedBean() != null) {
                articleId = baseFeedDataBean.getVideoFeedBean().getId() + "";
            }
        }
        // 曝光统计
        reportExposure(position, type, articleId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && !(holder instanceof RecommendFeedItemViewHolder)) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        // With no payloads, such as after notifyItemChanged(i) or an insert, the full bind runs;
        // otherwise only the payload handlers below run.
        if (payloads.size() <= 0){
            onBindViewHolder(holder, position);
        }else {
            // This is a separate if rather than part of the chain below, so a
            // RecommendFeedItemViewHolder is still checked against the branches that follow.
            if (holder instanceof RecommendFeedItemViewHolder) {
                RecommendFeedItemViewHolder feedItemViewHolder = (RecommendFeedItemViewHolder) holder;
                for(int i = 0; i < payloads.size(); i++){
                    // Payloads for this holder are cast to int, so each must be an Integer.
                    int payload = (int)payloads.get(i);
                    if (payload == 3) {
                        feedItemViewHolder.bindLikeState();
                    }
                }
            }
            if (holder instanceof FeedItemViewHolder){
                FeedItemViewHolder feedItemViewHolder = (FeedItemViewHolder) holder;
                for(int i = 0; i < payloads.size(); i++){
                    // Payload 3 comes from the like and unlike methods, 4 from updateFollowState's
                    // feed-model match, and 5 from refreshItemLike. Case 5 falls into default,
                    // which only breaks.
                    switch ((int) payloads.get(i)) {
                        case 3:
                            feedItemViewHolder.resumePlayback();
                            break;
                        case 4:
                            feedItemViewHolder.pausePlayback();
                            break;
                        case 5:
                            feedItemViewHolder.recycle();
                        default:
                            break;
                    }
                }
            } else if(holder instanceof RecommendItemViewHolder){
                RecommendItemViewHolder recommendHolder = (RecommendItemViewHolder) holder;
                for(int i = 0; i < payloads.size(); i++){
                    int payload = (int)payloads.get(i);
                    // Only payload 4 resets this holder, and updateFollowState sends 4 when a
                    // RecommendUserInfo uid matches.
                    if (payload == 4) {
                        recommendHolder.reset();
                    }
                }
            } else if(holder instanceof InterestedUserViewHolder){
                InterestedUserViewHolder userViewHolder = (InterestedUserViewHolder) holder;
                for(int i = 0; i < payloads.size(); i++){
                    // This holder's payloads are cast to TimedPosition. updateFollowState builds
                    // them with 4 as the first argument, which is matched here against position
                    // before setUserFollow receives the timestamp and type fields.
                    TimedPosition timedPosition = (TimedPosition) payloads.get(i);
                    if (timedPosition != null) {
                        if (timedPosition.position == 4) {
                            userViewHolder.setUserFollow(timedPosition.timestamp, timedPosition.type);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the first entry whose feed id matches and returns true. Null entries are
     * skipped, and false means nothing was removed.
     */
    public boolean removeFeed(String feedId) {
        if (feedList != null && feedList.size() > 0) {
            for (int i = 0; i < feedList.size(); i++) {
                BaseFeedDataBean feedDataBean = feedList.get(i);
                // Null entries are skipped so the scan continues past them.
                if (feedDataBean == null) {
                    continue;
                }
                FeedModel feedModel = feedDataBean.getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    // Removes by object, so the first equal element goes, and the index i found by
                    // the scan is used for the notification.
                    feedList.remove(feedDataBean);
                    // Removing the last row triggers a full refresh instead of an item removal,
                    // the same rule appendFeeds and addOrUpdateFeed use for an empty list.
                    if (feedList.size() <= 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(i);
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A null model is ignored, though the list is still created first. Whether an existing row is
     * replaced or the model is inserted at the top depends on BaseFeedDataBean equality in
     * contains().
     */
    public void addOrUpdateFeed(@Nullable FeedModel feedModel) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if(feedModel == null) {
            return;
        }
        BaseFeedDataBean item = new BaseFeedDataBean(feedModel);
        if (feedList.contains(item)) {
            // When contains() reports a match, every entry whose feedId equals the new model's is
            // replaced with the new bean and fully rebound. If no feedId matches, nothing changes.
            for (int i = 0; i < feedList.size(); i++) {
                FeedModel model = feedList.get(i).getFeedModel();
                if(model != null && model.feedId == feedModel.feedId){
                    feedList.set(i, item);
                    notifyItemChanged(i);
                }
            }
        } else {
            // New items always go to index 0. A list that was empty before (size now 1) gets a
            // full refresh, otherwise a single insert at 0.
            feedList.add(0, item);
            if (feedList.size() > 1) {
                notifyItemRangeInserted(0, 1);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * True as soon as any non-null entry has type 22, the type onCreateViewHolder turns into a
     * RecommendItemViewHolder.
     */
    public boolean hasRecommendItem() {
        if (feedList != null && feedList.size() > 0) {
            for (int i = 0; i < feedList.size(); i++) {
                BaseFeedDataBean feedDataBean = feedList.get(i);
                if (feedDataBean != null && feedDataBean.getType() == 22){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Before any banner or interested-user row is bound, each row reports "CT0:" plus its type
     * with index 0 and its own position. Afterwards the position is shifted down by one: position
     * 0 still reports CT0 with 0, 0. Position 3, for example, reports "CT1:" plus its type with 1
     * and 2. Nothing is reported while statListener is null.
     */
    private void reportExposure(int currentPos, String type, String feedId) {
        if(statListener != null){
            if(!interestedShown && !bannerShown) {
                // 未展示推荐用户和banner
                String rpage = "CT0:" + type;
                statListener.onItemAction(rpage, currentPos, 0, feedId);
            } else {
                // 已展示推荐用户或banner
                int pos = currentPos - 1;
                if(pos == -1){
                    // CT0
                    String rpage = "CT0:" + type;
                    statListener.onItemAction(rpage, 0, 0, feedId);
                } else {
                    // CT1
                    String rpage = "CT1:" + type;
                    statListener.onItemAction(rpage, 1, pos, feedId);
                }
            }
        }
    }

    /**
     * Null or empty input does nothing. Each model goes through addOrUpdateFeed, and new ones are
     * inserted at index 0 one by one, so [A, B, C] ends up shown as C, B, A at the top.
     */
    public void addFeedModels(@Nullable List<FeedModel> models) {
        if(models == null || models.size() <= 0) {
            return;
        }
        for(int i = 0; i < models.size(); i++){
            FeedModel model = models.get(i);
            addOrUpdateFeed(model);
        }
    }

    /**
     * Mirror of likeFeed: clears the liked flag and subtracts one from the count on every matching
     * entry, then sends payload 3.
     */
    public void unlikeFeed(String feedId) {
        if(feedList != null && feedList.size() > 0){
            for(int i = 0; i < feedList.size(); i++){
                FeedModel model = feedList.get(i).getFeedModel();
                if(model != null && String.valueOf(model.getFeedid()).equals(feedId)){
                    model.setLiked(false);
                    model.setLikeCount(model.getLikeCount() - 1);
                    notifyItemChanged(i, 3);
                }
            }
        }
    }

    /**
     * Replaces the whole content with a copy of the given entries in the adapter's own list, then
     * does a full refresh.
     */
    public void setFeeds(@NonNull List<BaseFeedDataBean> feeds) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        feedList.clear();
        feedList.addAll(feeds);
        notifyDataSetChanged();
    }

    /**
     * Sets an absolute like count instead of adding one, and stops after the first matching entry,
     * unlike likeFeed.
     */
    public void likeFeedWithCount(String feedId, final long count) {
        if(feedList != null && feedList.size() > 0){
            for(int i = 0; i < feedList.size(); i++){
                FeedModel model = feedList.get(i).getFeedModel();
                if(model != null && String.valueOf(model.getFeedid()).equals(feedId)){
                    model.setLiked(true);
                    model.setLikeCount(count);
                    notifyItemChanged(i, 3);
                    break;
                }
            }
        }
    }

    /**
     * Same as likeFeedWithCount but clears the liked flag; only the first match is updated.
     */
    public void unlikeFeedWithCount(String feedId, final long count) {
        if(feedList != null && feedList.size() > 0){
            for(int i = 0; i < feedList.size(); i++){
                FeedModel model = feedList.get(i).getFeedModel();
                if(model != null && String.valueOf(model.getFeedid()).equals(feedId)){
                    model.setLiked(false);
                    model.setLikeCount(count);
                    notifyItemChanged(i, 3);
                    break;
                }
            }
        }
    }

    /**
     * Gives the same user list to every type-24 entry and rebinds each one fully, since no payload
     * is passed. An empty or null list does nothing.
     */
    public void setInterestedUsers(InterestedUserListBean usersBean) {
        if (CollectionUtils.isEmpty(feedList)) {
            return;
        }
        for (int i = 0; i < feedList.size(); i++) {
            BaseFeedDataBean feedDataBean = feedList.get(i);
            if(feedDataBean == null) {
                continue;
            }
            if(feedDataBean.getType() == 24){
                feedDataBean.setInterestedUserInfoList(usersBean);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Applies one follow state to every place this uid can appear: a feed's author, a recommended
     * user, and members of interested-user lists. MODE_TWO marks followed and MODE_DEFAULT
     * unfollowed. Any other state is stored but leaves the followed flag as it was.
     */
    public void updateFollowState(String uid, int state) {
        if(feedList != null && feedList.size() > 0){
            for(int i = 0; i < feedList.size(); i++){
                FeedModel model = feedList.get(i).getFeedModel();

                if (model != null && model.getUser() != null) {
                    if (String.valueOf(model.getUser().uid).equals(uid)) {
                        model.setFollowState(state);
                        if (state == FeedItemModes.MODE_TWO) {
                            model.setFollowed(true);
                        } else if (state == FeedItemModes.MODE_DEFAULT) {
                            model.setFollowed(false);
                        }
                        // Payload 4 reaches FeedItemViewHolder as pausePlayback and
                        // RecommendItemViewHolder as reset.
                        notifyItemChanged(i, 4);
                    }
                }

                RecommendUserInfo userInfo = feedList.get(i).getRecommendUserInfo();
                if (userInfo != null) {
                    if (String.valueOf(userInfo.getUid()).equals(uid)) {
                        userInfo.setFollowState(state);
                        if (state == FeedItemModes.MODE_TWO) {
                            userInfo.setFollowed(true);
                        } else if (state == FeedItemModes.MODE_DEFAULT) {
                            userInfo.setFollowed(false);
                        }
                        notifyItemChanged(i, 4);
                    }
                }

                InterestedUserListBean users = feedList.get(i).getInterestedUserInfoList();
                if (users != null) {
                    List<InterestedUserInfo> userInfos = users.getUserInfos();
                    if (userInfos != null && userInfos.size() > 0){
                        for (int j = 0; j < userInfos.size(); j++) {
                            InterestedUserInfo userInfo2 = userInfos.get(j);
                            if (userInfo2 != null) {
                                if (String.valueOf(userInfo2.getUid()).equals(uid)) {
                                    userInfo2.setFollowState(state);
                                    if (state == FeedItemModes.MODE_TWO) {
                                        userInfo2.setFollowed(true);
                                    } else if (state == FeedItemModes.MODE_DEFAULT) {
                                        userInfo2.setFollowed(false);
                                    }
                                }
                            }
                        }
                        // Sent for every entry with a non-empty interested-user list, even when no
                        // member's uid matched. The InterestedUserViewHolder payload handler
                        // reacts only when position is 4.
                        notifyItemChanged(i, new TimedPosition(4, uid, state));
                    }
                }
            }
        }
    }

}
