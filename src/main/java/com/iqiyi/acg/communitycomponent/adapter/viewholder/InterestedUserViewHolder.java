/*
 * Row that shows users in an InterestedUserView. The adapter binds a user list bean and installs
 * the per-user and change-users listeners. It can later push a follow result for one user back by
 * id.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView.UserActionListener;
import com.iqiyi.acg.communitycomponent.widget.InterestedUserView;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;

import java.util.List;

public class InterestedUserViewHolder extends RecyclerView.ViewHolder {

    private InterestedUserView userView;

    public InterestedUserViewHolder(View itemView) {
        super(itemView);
        userView = itemView.findViewById(R.id.interested_user_view);
    }

    public void bind(InterestedUserListBean userListBean) {
        // A null bean, or a null or empty user list, returns without touching the view, so it
        // keeps the users it showed before.
        if (userListBean == null) {
            return;
        }

        List<InterestedUserInfo> userInfoList = userListBean.getUserInfos();
        if (userInfoList == null || userInfoList.size() <= 0) {
            return;
        }

        userView.setUsers(userInfoList);
    }

    /**
     * Passes userId and resultStatus through unchanged; no check is made here that the user is
     * among those bound.
     */
    public void setUserFollow(long userId, int resultStatus) {
        userView.updateFollowState(userId, resultStatus);
    }

    public void setInterestedItemUserListener(@NonNull UserActionListener listener) {
        userView.setOnInterestedItemUserListener(listener);
    }

    public void setChangeUserClickListener(@NonNull InterestedUserView.ChangeUserListener listener) {
        userView.setOnChangeUserClickListener(listener);
    }
}
