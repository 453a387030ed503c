/*
 * Wraps a list of banner entries as resList, which stays null until setResList is called.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class CommunityBannerListBean {
    private List<CommunityBannerItemBean> resList;

    public List<CommunityBannerItemBean> getResList() {
        return resList;
    }

    public void setResList(List<CommunityBannerItemBean> resList) {
        this.resList = resList;
    }
}
