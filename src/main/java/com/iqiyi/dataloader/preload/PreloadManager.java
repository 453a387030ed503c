/*
 * Keeps one preloader per type key and routes preload requests to it. init must run first: until
 * it has filled the map, preload finds no preloader and does nothing.
 */
package com.iqiyi.dataloader.preload;

import android.content.Context;

import com.iqiyi.dataloader.preload.impl.ComicPreloader;
import com.iqiyi.dataloader.preload.impl.CommunityPreloader;
import com.iqiyi.dataloader.preload.impl.LightningPreloader;
import com.iqiyi.dataloader.preload.impl.VideoPreloader;

import java.util.HashMap;
import java.util.Map;

/**
 * 预加载管理类
 */
public class PreloadManager {
    private static Map<String, Preloader> preloaders = new HashMap<>();
    private static Context appContext = null;
    private static PreloadManager instance;

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    /**
     * Each call creates new preloaders and replaces the entries for all four keys, so any
     * in-flight markers held by the old ones are dropped.
     */
    public void init(Context context) {
        appContext = context;
        preloaders.put("comic", new ComicPreloader(appContext));
        preloaders.put("preload_community", new CommunityPreloader(appContext));
        preloaders.put("lightning", new LightningPreloader(appContext));
        preloaders.put("preload_video", new VideoPreloader(appContext));
    }

    /**
     * An unknown or null type finds no entry and the call is ignored; params reach the preloader
     * unchanged.
     */
    public static void preload(String type, String params) {
        Preloader preloader = preloaders.get(type);
        if (preloader != null) {
            preloader.preload(params);
        }
    }

}
