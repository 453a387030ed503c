/*
 * Carries one page of recommended community items with paging state: an end-of-list flag, a
 * timestamp string, a cache flag and an optional uid. Callers build it either with just the cache
 * flag or with data, end flag and timestamp. The raw items are read through getDataList, and
 * converted feed beans through getBaseFeedDataBean.
 */
package com.iqiyi.dataloader.beans.community;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RecommendPageData {

    /*
     * 是否缓存
     */
    private boolean isFromCache = true;

    /*
     * 是否到达列表底部
     */
    private boolean isEnd = true;

    private List<CommunityDataBean> dataList;
    private String timestamp;

    private String uid;


    /**
     * Sets only the cache flag; dataList and timestamp stay null and isEnd keeps its default of
     * true.
     */
    public RecommendPageData(boolean isFromCache){
        this.isFromCache = isFromCache;
    }


    public void setUid(@Nullable String uid) {
        this.uid = uid;
    }

    @NonNull
    public List<BaseFeedDataBean> getBaseFeedDataBean() {
        // Returns a new list on every call, empty when dataList is null or empty, and skips null
        // beans and beans whose transform() returns null.
        List<BaseFeedDataBean> result = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                CommunityDataBean bean = dataList.get(i);
                // transform() runs twice for each non-null bean, once for the null test and once
                // for the value that is added.
                if (bean != null && bean.transform() != null) {
                    result.add(bean.transform());
                }
            }
        }
        return result;
    }

    @Nullable
    public String getUid() {
        return uid;
    }


    /**
     * isFromCache is not a parameter here, so instances built this way report true from
     * isFromCache() until setFromCache changes it.
     */
    public RecommendPageData(List<CommunityDataBean> dataList, boolean isEnd, String timestamp) {
        this.dataList = dataList;
        this.isEnd = isEnd;
        this.timestamp = timestamp;
    }


    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }



    /**
     * Returns the stored list itself, so changes a caller makes to it show up in later
     * getBaseFeedDataBean calls.
     */
    public List<CommunityDataBean> getDataList() {
        return dataList;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public String getTimestamp() {
        return timestamp;
    }





    public void setDataList(List<CommunityDataBean> dataList) {
        this.dataList = dataList;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


}
