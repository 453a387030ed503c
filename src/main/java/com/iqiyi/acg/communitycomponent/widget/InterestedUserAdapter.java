/*
 * Feeds a list of InterestedUserInfo into RecyclerView cards, where each holder wraps an
 * InterestedItemView. setUsers replaces the whole list. updateFollowState edits matching users in
 * place and notifies with payload 111, which the payload overload turns into a follow-state
 * refresh instead of a full rebind. A card's close button calls back into removeUser, which
 * deletes that user and notifies the removal.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

import java.util.ArrayList;
import java.util.List;

public class InterestedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<InterestedUserInfo> users;
    private InterestedItemView.UserActionListener userActionListener;

    public InterestedUserAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        users = new ArrayList<>();
    }

    public void setUserActionListener(@NonNull InterestedItemView.UserActionListener userActionListener) {
        this.userActionListener = userActionListener;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder viewHolder = (UserViewHolder) holder;
        viewHolder.bind(getUser(position), position);
        // The listener reaches a holder only when it is bound, so a listener set later reaches
        // existing cards at their next bind; a null listener leaves the holder's old one.
        if (userActionListener != null)
            viewHolder.setUserActionListener(userActionListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Empty payloads fall back to the full bind. Each payload is cast to int, so a non-Integer
        // payload throws ClassCastException, and int values other than 111 are ignored.
        if (payloads != null && payloads.size() > 0) {
            UserViewHolder viewHolder = (UserViewHolder) holder;
            for (int i = 0; i < payloads.size(); i++) {
                int payload = (int) payloads.get(i);
                switch (payload) {
                    // payload 111 refreshes the follow state
                    case 111:
                        viewHolder.refreshFollowState();
                        break;
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.interested_user_view_holder, parent, false);
        return new UserViewHolder(itemView);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show here; a null argument fails in addAll.
     */
    public void setUsers(@NonNull List<InterestedUserInfo> users) {
        if (this.users == null) this.users = new ArrayList<>();
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Every entry with the uid is updated, duplicates included. MODE_TWO also sets the followed
     * flag, while other modes leave that flag as it was, and refreshAttentionState lets the flag
     * override the mode.
     */
    public void updateFollowState(long uid, int mode) {
        if (users != null && users.size() > 0) {
            InterestedUserInfo userInfo;
            for (int i = 0; i < users.size(); i++) {
                userInfo = users.get(i);
                if (userInfo != null && userInfo.getUid() == uid) {
                    userInfo.setFollowState(mode);
                    if (mode == FeedItemModes.MODE_TWO)
                        userInfo.setFollowed(true);
                    notifyItemChanged(i, 111);
                }
            }
        }
    }

    /**
     * The loop keeps overwriting index, so only the last match is removed; with the uid at indexes
     * 2 and 5, index 5 goes.
     */
    public void removeUser(long uid) {
        if (users != null && users.size() > 0) {
            FeedUserBean userInfo;
            int index = -1;
            for (int i = 0; i < users.size(); i++) {
                userInfo = users.get(i);
                if (userInfo != null && userInfo.getUid() == uid) {
                    index = i;
                }
            }
            if (index >= 0) {
                users.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Out-of-range positions return null, and UserViewHolder.bind then leaves the card as it was.
     */
    @Nullable
    private InterestedUserInfo getUser(int position) {
        if (users != null && users.size() > 0) {
            if (position < users.size() && position >= 0) {
                return users.get(position);
            }
        }
        return null;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private InterestedItemView interestedView;

        UserViewHolder(View itemView) {
            super(itemView);

            interestedView = (InterestedItemView) itemView.findViewById(R.id.interested_item_user);
        }

        public void setUserActionListener(InterestedItemView.UserActionListener userActionListener) {
            interestedView.setOnInterestedItemUserListener(userActionListener);
        }

        void refreshFollowState() {
            interestedView.refreshAttentionState();
        }

        public void bind(@Nullable InterestedUserInfo interestedUserInfo, int position) {
            if (interestedUserInfo == null)
                return;
            interestedView.bind(interestedUserInfo, position);
            // A new CloseListener is set on every bind. It removes by uid rather than by position,
            // so it still finds the right user after earlier removals shift positions.
            interestedView.setOnInterestedItemUserCloseListener(new InterestedItemView.CloseListener() {
                @Override
                public void onCloseClick(long uid) {
                    removeUser(uid);
                }
            });
        }
    }
}
