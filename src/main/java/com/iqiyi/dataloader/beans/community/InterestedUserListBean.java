/*
 * One batch of suggested users, with an end flag and the list position where the user bar is
 * shown.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class InterestedUserListBean {

    private boolean isEnd;
    private List<InterestedUserInfo> userInfos;

    public boolean isEnd() {
        return isEnd;
    }

    public List<InterestedUserInfo> getUserInfos() {
        return userInfos;
    }

    /**
     * Writes the isEnd field that isEnd() reads.
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setUserInfos(List<InterestedUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public int getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(int showLocation) {
        this.showLocation = showLocation;
    }

    private int showLocation;//兴趣用户栏展示位置
}
