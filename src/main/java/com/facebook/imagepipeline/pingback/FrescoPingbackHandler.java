package com.facebook.imagepipeline.pingback;

import java.util.Map;

/**
 * 用来进行埋点发送
 */
public interface FrescoPingbackHandler {

    /**
     * 发送图片加载耗时打点
     */
    public void postPingBack(FrescoPingbackManager.QYFrescoPingbackInfo info);

    /**
     * 发送内存命中和网络请求的统计数据
     */
    public void postMemoryHitInfo(long memCacheSize, long memCacheCount, long cacheSize, long cacheCount);

    /**
     * 发送Fresco的初始化配置信息
     */
    public void postSettingInfo(Map<String, String> mapSettingInfo);
}
