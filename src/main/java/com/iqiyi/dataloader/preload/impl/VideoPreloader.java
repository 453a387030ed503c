/*
 * Hands the raw params string to the shared VideoLoader's requestVideo, with no parsing, checking
 * or duplicate tracking here.
 */
package com.iqiyi.dataloader.preload.impl;

import android.content.Context;

import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.provider.VideoLoader;

/**
 * 视频内容预加载
 */

public class VideoPreloader implements Preloader {

    private Context context;

    public VideoPreloader(Context context) {
        this.context = context;
    }

    @Override
    public void preload(String params) {
        VideoLoader.getInstance(context).requestVideo(params);
    }

}
