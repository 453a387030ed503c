/*
 * Holds one page of recommended users and an end-of-list flag; isEnd starts false and userInfos
 * stays null until the setters run.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class RecommendListData {

    private List<RecommendUserInfo> userInfos;
    private boolean isEnd;

    public List<RecommendUserInfo> getUserInfos() {
        return userInfos;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setUserInfos(List<RecommendUserInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
