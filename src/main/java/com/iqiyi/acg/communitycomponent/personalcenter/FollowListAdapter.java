/*
 * Feeds a RecyclerView with two user lists, joined by one separator or empty-state row: the users
 * from a fans or follow query, then a list of recommended users. Callers append rows with
 * addFollowUsers and addRecommendUsers and toggle the separator and empty flags. Every count and
 * position lookup reads the same two lists and flags under the adapter's lock. Each user row binds
 * a name, an avatar, a description and a follow button. A button tap marks the row pending,
 * reports a click event through the presenter and hands the wanted state to the
 * FollowStateListener, whose outcome must come back through setUserFollowed or setUserUnfollowed.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.RPageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.RecommendUsersBean;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter{
    private static final String TAG = FollowListAdapter.class.getSimpleName();
    // 1: fans list, 2: follow list
    private int mode;
    /**
     * True when the list belongs to the signed-in user; together with mode it picks the page,
     * block and seat names that trackClick sends.
     */
    private boolean isSelf;
    /**
     * Receives every click report from trackClick, so it must be non-null before any row is
     * tapped.
     */
    private BaseActionBarPresenter presenter;

    /**
     * Rows from the fans or follow query; they occupy positions 0 to getFollowCount() - 1.
     */
    private List<FollowItem> followItems;
    /**
     * Recommended users, shown after the separator row and counted only while separatorVisible is
     * true.
     */
    private List<FollowItem> recommendItems;
    /**
     * Turns the separator row into the empty-state view, but only while the follow list has no
     * rows.
     */
    private boolean emptyVisible = false;
    /**
     * Adds the separator row plus every recommended row to the item count.
     */
    private boolean separatorVisible = false;
    private boolean loading = false;
    /**
     * Set through setListener; while it is null, follow button taps do nothing after the login
     * check.
     */
    private FollowStateListener listener;

    /**
     * Asks to follow (followed true) or unfollow (false) the user; the host replies through
     * setUserFollowed or setUserUnfollowed.
     */
    public interface FollowStateListener{
        void onFollowStateChanged(String userId, boolean followed);
    }

    public FollowListAdapter(int mode, boolean isSelf, BaseActionBarPresenter presenter){
        this.presenter = presenter;
        this.mode = mode;
        this.isSelf = isSelf;
        followItems = new ArrayList<>();
        recommendItems = new ArrayList<>();
    }

    public synchronized boolean getLoading(){
        return loading;
    }

    /**
     * Worked example: 3 follow rows and 2 recommended rows give 6 with the separator shown and 3
     * without, because recommended rows drop out entirely when the separator is hidden.
     */
    @Override
    public synchronized int getItemCount() {
        int count = getFollowCount();
        if(separatorVisible){
            // the separator (or empty view) takes one extra position
            count += getRecommendCount() + 1;
        }
        return count;
    }

    /**
     * Types: 1 follow row, 2 empty-state view, 3 separator, 4 recommended row. With 3 follow rows
     * and the separator shown, position 3 is type 3 and positions 4 and 5 are type 4; with no
     * follow rows and emptyVisible set, position 0 is type 2.
     */
    @Override
    public synchronized int getItemViewType(int position) {

        if(position < getFollowCount()){
            return 1;
        }else if(position == getFollowCount() && separatorVisible){
            if(emptyVisible && getFollowCount() < 1){
                return 2;
            }
            return 3;
        }else {
            return 4;
        }
    }

    /**
     * Only types 1 and 4 carry data; the separator and empty view are static layouts with nothing
     * to bind. The recommended index subtracts the follow rows and the separator row, so position
     * 4 with 3 follow rows maps to recommendItems index 0.
     */
    @Override
    public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if(viewType == 1){
            ((ItemHolder)holder).bind(followItems.get(position));
        }else if(viewType == 4){
            FollowItem item = recommendItems.get(position - getFollowCount() - 1);
            ((ItemHolder)holder).bind(item);
        }
    }

    /**
     * Types 2 and 3 share SeparatorHolder because bind never reads views from them; an unknown
     * type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1 || viewType == 4){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_item, parent, false);
            return new ItemHolder(view);
        }else if(viewType == 3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_separator, parent, false);
            return new SeparatorHolder(view);
        }else if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_follow_empty, parent, false);
            return new SeparatorHolder(view);
        }
        return null;
    }

    /**
     * Converts and appends, then rebinds everything; the new rows appear after the separator only
     * if it is visible.
     */
    public synchronized void addRecommendUsers(List<RecommendUsersBean.UserInfo> users){
        for(RecommendUsersBean.UserInfo info : users){
            FollowItem item = FollowItem.fromRecommendUser(info);
            recommendItems.add(item);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the follow list, which shifts the separator and every recommended
     * position down by the number added.
     */
    public synchronized void addFollowUsers(List<FollowedModel.UserInfo> users){
        for(FollowedModel.UserInfo info : users){
            FollowItem item = FollowItem.fromFollowedUser(info);
            followItems.add(item);
        }

        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView; the new count shows only after a later
     * notifyDataSetChanged, such as one from addFollowUsers, setEmptyVisible or setLoading.
     */
    public synchronized void setSeparatorVisible(boolean visible){
        separatorVisible = visible;
    }

    public synchronized boolean getEmptyVisible(){
        return emptyVisible;
    }

    public synchronized void setLoading(boolean isLoading){
        // Rebinds only on an actual change, so repeated calls with the same value cost nothing.
        if(loading != isLoading){
            loading = isLoading;
            notifyDataSetChanged();
        }
    }

    public synchronized void setEmptyVisible(boolean visible){
        // Switching the flag while follow rows exist changes nothing on screen, since type 2 also
        // needs an empty follow list, but it still rebinds.
        if(emptyVisible != visible){
            emptyVisible = visible;
            notifyDataSetChanged();
        }
    }

    public synchronized int getRecommendCount(){
        return recommendItems != null ? recommendItems.size() : 0;
    }

    public synchronized int getFollowCount(){
        return followItems != null ? followItems.size() : 0;
    }

    /**
     * Reply to an unfollow request; an unknown id is ignored. The rebind happens only on success,
     * because an unfollow tap never put the button into state 3 and a failed request leaves
     * nothing to undo. actionPending is cleared either way, so the button accepts taps again.
     */
    public synchronized void setUserUnfollowed(String followId, boolean isResultOk){
        FollowItem item = findItemByUid(followId);
        if(item == null){
            return;
        }

        if(isResultOk){
            item.followed = false;
            notifyDataSetChanged();
        }

        item.actionPending = false;
    }

    public void setListener(FollowStateListener listener){
        this.listener = listener;
    }

    /**
     * Reply to a follow request. Unlike the unfollow reply, it rebinds even on failure: the tap
     * put the button into state 3 with its label hidden, and only a rebind sets it back to state 1
     * or 2.
     */
    public synchronized void setUserFollowed(String followId, boolean isResultOk){
        FollowItem item = findItemByUid(followId);
        if(item == null){
            return;
        }

        if(isResultOk){
            item.followed = true;
        }
        notifyDataSetChanged();

        item.actionPending = false;
    }

    /**
     * Searches follow rows first, then recommended rows, and returns the first match, so a user
     * present in both lists is found only in the follow list.
     */
    private FollowItem findItemByUid(String uid){
        for(FollowItem item : followItems){
            if(item.uid.equals(uid)){
                return item;
            }
        }

        for(FollowItem item : recommendItems){
            if(String.valueOf(item.uid).equals(uid)){
                return item;
            }
        }

        return null;
    }

    public static class SeparatorHolder extends RecyclerView.ViewHolder{

        public SeparatorHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row model shared by both lists; source is "follow" or "recommend" and decides which tracking
     * names a row tap sends.
     */
    public static class FollowItem{
        public String uid;

        public String nickName;

        /**
         * Bit flags; bind treats the bit with value 2 as the talent marker, so both 2 and 3 count
         * as talent.
         */
        public int type;

        /**
         * Values from 0 to 15 take the level icon's space off the name width in bind.
         */
        public int level;

        public boolean vip;

        public String icon;

        public String iconFrameUrl;

        public boolean followed;

        public String selfDesc;

        public String talentDesc;

        public String source;

        /**
         * Set when a follow button tap is sent and cleared by setUserFollowed or
         * setUserUnfollowed; while it is true, further taps on that row are ignored.
         */
        public boolean actionPending = false;

        /**
         * Returns null for null input; otherwise copies the display fields and tags the row
         * "follow".
         */
        public static FollowItem fromFollowedUser(FollowedModel.UserInfo userInfo){
            if(userInfo == null){
                return null;
            }

            FollowItem item =  new FollowItem();
            item.source = "follow";
            item.uid = userInfo.uid;
            item.nickName = userInfo.nickName;
            item.type = userInfo.type;
            item.level = Integer.valueOf(userInfo.level);
            item.vip = userInfo.vip;
            item.icon = userInfo.icon;
            item.iconFrameUrl = userInfo.iconFrameUrl;
            long iconFrameId = userInfo.iconFrameId;
            item.followed = userInfo.isFollowed;
            item.selfDesc = userInfo.selfDesc;
            item.talentDesc = userInfo.talentDesc;
            return item;
        }

        /**
         * Same mapping for a recommended user, with the uid turned into a string so findItemByUid
         * can compare it with the id passed back from the listener.
         */
        public static FollowItem fromRecommendUser(RecommendUsersBean.UserInfo userInfo){
            if(userInfo == null){
                return null;
            }

            FollowItem item =  new FollowItem();
            item.source = "recommend";
            item.uid = String.valueOf(userInfo.uid);
            item.nickName = userInfo.nickName;
            item.type = userInfo.type;
            item.level = userInfo.level;
            item.vip = userInfo.vip;
            item.icon = userInfo.icon;
            item.iconFrameUrl = userInfo.iconFrameUrl;
            long iconFrameId = userInfo.iconFrameId;
            item.followed = userInfo.followed;
            item.selfDesc = userInfo.selfDesc;
            item.talentDesc = userInfo.talentDesc;
            return item;
        }
    }

    /**
     * Pixel width of everything on a row except the name. It is computed once on the first bind
     * and shared by every holder and adapter instance.
     */
    private static int reservedWidth = -1;
    /**
     * Inner class, so its click handlers can read the owning adapter's mode, isSelf, listener and
     * follow count.
     */
    public class ItemHolder extends RecyclerView.ViewHolder{

        private FollowUserAvatarView avatarView;
        private TextView nameView;
        private ImageView levelIcon;
        private TextView descView;
        private FollowListItemActionButton actionButton;

        public ItemHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.follow_list_item_avatar);
            nameView = itemView.findViewById(R.id.user_name);
            descView = itemView.findViewById(R.id.desc);
            actionButton = itemView.findViewById(R.id.follow_action_btn);
            levelIcon = itemView.findViewById(R.id.icon_user_level);
        }

        /**
         * Holders are recycled, so every branch here sets each view's text, visibility and button
         * state rather than relying on defaults.
         */
        public void bind(FollowItem item){
            Resources res = descView.getResources();
            int totalWidth = ScreenUtils2.getScreenWidth(descView.getContext());

            if(reservedWidth < 0){
                reservedWidth = res.getDimensionPixelSize(R.dimen.follow_list_item_avatar_margin_left)
                        + res.getDimensionPixelSize(R.dimen.follow_list_item_avatar_width)
                        + res.getDimensionPixelSize(R.dimen.follow_list_item_info_margin_left)
                        + res.getDimensionPixelSize(R.dimen.follow_list_item_info_margin_right)
                        + res.getDimensionPixelSize(R.dimen.follow_list_item_btn_width)
                        + res.getDimensionPixelSize(R.dimen.follow_list_item_btn_margin_right);
            }

            nameView.setText(item.nickName);

            // Name width cap: a 1080 px screen with 600 px reserved leaves 480 px. A level from 0
            // to 15 also takes off the icon size and margin, even though the icon itself is
            // hidden.
            int nameWidth = totalWidth - reservedWidth;
            if(item.level >=0 && item.level < 16){
                nameWidth -= res.getDimensionPixelSize(R.dimen.follow_list_item_level_icon_size)
                        + res.getDimensionPixelSize(R.dimen.follow_list_item_level_icon_margin_left);
                nameView.setMaxWidth(nameWidth);
                levelIcon.setImageLevel(item.level);
                //暂时不显示等级icon。
                levelIcon.setVisibility(View.GONE);
            }else {
                nameView.setMaxWidth(nameWidth);
                levelIcon.setVisibility(View.GONE);
            }

            avatarView.setImageURI(item.icon);
            avatarView.setIconFrame(item.iconFrameUrl);
            if(item.vip){
                avatarView.setVipIcon(true,true);
            }else {
                avatarView.setVipIcon(false,false);
            }

            // A talent user prefers talentDesc, then selfDesc, then the default string; other
            // users never show talentDesc.
            if((item.type & 2) > 0){
                avatarView.setTalentIcon(true);
                if(!TextUtils.isEmpty(item.talentDesc)){
                    descView.setText(item.talentDesc);
                }else if(!TextUtils.isEmpty(item.selfDesc)){
                    descView.setText(item.selfDesc);
                }else {
                    descView.setText(res.getString(R.string.follow_user_default_desc));
                }
            }else {
                avatarView.setTalentIcon(false);
                if(!TextUtils.isEmpty(item.selfDesc)){
                    descView.setText(item.selfDesc);
                }else {
                    descView.setText(res.getString(R.string.follow_user_default_desc));
                }
            }

            //操作按钮和状态
            if(item.uid.equals(UserInfoHelper.getUserId())){
                // The signed-in user's own row hides the button but keeps its space, so the name
                // width computed above still fits.
                actionButton.setVisibility(View.INVISIBLE);
            }else {
                if(item.followed){
                    // State 2 is the followed look and state 1 the not-followed look.
                    actionButton.setState(2);
                }else {
                    actionButton.setState(1);
                }

                actionButton.setVisibility(View.VISIBLE);
            }

            itemView.setClickable(true);
            // Row tap: reports a click named by the list source, mode and ownership, then opens
            // that user's personal center. A recommended row reports differently depending on
            // whether any follow rows exist.
            itemView.setOnClickListener(view -> {
                String rpage = RPageUtils.getRPageSource(view);
                if("follow".equals(item.source)){//关注
                    if(mode == 1){
                        if(isSelf){
                            trackClick("fans", "2100301", "fans_usercenter", rpage);
                        }else {
                            trackClick("tafans", "hdfa0101", "tafans_user", rpage);
                        }
                    }else {
                        if(isSelf){
                            trackClick("follow", "2100201", "follow_usercenter", rpage);
                        }else {
                            trackClick("tafollow", "hdtf0101", "tafollow_user", rpage);
                        }
                    }
                }else { //推荐
                    if(getFollowCount() > 0){
                        trackClick("follow", "hdfo0101", "recommend_user", rpage);
                    }else {
                        trackClick("follow", "hdfo0201", "nofollow_user", rpage);
                    }
                }

                PersonalCenterRouter.openPersonalCenter(itemView.getContext(), String.valueOf(item.uid));
            });

            actionButton.setClickable(true);
            actionButton.setOnClickListener(view -> {
                // Guests are sent to login and the tap is dropped; it is not replayed afterwards.
                if(!UserInfoHelper.isLogin()){
                    UserInfoHelper.login(actionButton.getContext());
                    return;
                }

                // Ignores taps while an earlier request for this row is still unanswered.
                if(item.actionPending){
                    return;
                }

                String rpage = RPageUtils.getRPageSource(view);
                if(listener != null){
                    // Marked pending before the listener call, so a reply that arrives
                    // synchronously inside that call still clears it.
                    item.actionPending = true;
                    if(isSelf){
                        if(mode == 2){
                            if("follow".equals(item.source)){//关注
                                trackClick("follow",
                                        "2100201",
                                        item.followed ? "fol_unfollow" : "fol_follow", rpage);
                            }else { //推荐
                                if(getFollowCount() > 0){
                                    trackClick("follow",
                                            "hdfo0101",
                                                item.followed ? "reco_unfollow" : "reco_follow", rpage);
                                }else {
                                    trackClick("follow",
                                            "hdfo0201",
                                                item.followed ? "nof_unfollow" : "nof_follow", rpage);
                                }
                            }
                        }else {
                            trackClick("fans",
                                    "2100301",
                                        item.followed ? "fans_unfollow" : "fans_follow", rpage);
                        }
                    }else {
                        if(mode == 2){
                            trackClick("tafollow",
                                    "hdtf0101",
                                        item.followed ? "tafollow_unfollow" : "tafollow_follow", rpage);
                        }else {
                            trackClick("tafans",
                                    "hdfa0101",
                                        item.followed ? "tafans_unfollow" : "tafans_follow", rpage);
                        }
                    }

                    // Only a follow request shows the waiting state; an unfollow keeps the
                    // followed look until the reply arrives.
                    if(!item.followed){
                        actionButton.setState(3);
                    }

                    // Passes the wanted state, the opposite of the current one; item.followed
                    // itself changes only in the reply handlers.
                    listener.onFollowStateChanged(item.uid, !item.followed);
                }
            });
        }
    }

    /**
     * Logs the names and forwards them to the presenter as a click event, with null in the slot
     * between rseat and rpage.
     */
    private void trackClick(String page, String block, String rseat, String rpage){
        AcgLog.log(TAG, "click [page] " + page + "  [block] " + block + "  [rseat] " + rseat);
        presenter.reportClickEvent("click", page, block, rseat, null, rpage);
    }
}
