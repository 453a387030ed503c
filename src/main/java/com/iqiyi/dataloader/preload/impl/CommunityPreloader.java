/*
 * Refreshes the shared community recommendation data only when params is exactly
 * "preload_community_start"; any other value, including null or empty, does nothing.
 */
package com.iqiyi.dataloader.preload.impl;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.provider.CommunityRecommendRepository;

/**
 * 社区内容预加载
 */

public class CommunityPreloader implements Preloader {
    private Context context;

    public CommunityPreloader(Context context) {
        this.context = context;
    }

    @Override
    public void preload(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        if ("preload_community_start".equals(params)) {
            CommunityRecommendRepository.getInstance(context).refreshRecommend();
        }
    }
}
