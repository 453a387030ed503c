/*
 * Contract for the player's application-level setup and runtime queries: an initAppForQiyi
 * overload runs first to create the backing player app, after which the context and inflater
 * getters can return its values. The other methods query or switch the loaded native core (big
 * core, live-net module, player libraries) and write global flags such as debug logging, codec
 * markers and the original application context.
 */
package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import org.teldetix.video.facade.LazyLoader;
import org.teldetix.video.facade.PlayerConfig;

/**
 * 初始化播放器
 */
public interface IQYApp {
    /**
     * 使用Application和appId初始化
     */
    @Deprecated
    void initAppForQiyi(Application application, int appId);

    /**
     * 使用两个Context和appId初始化
     */
    @Deprecated
    void initAppForQiyi(@NonNull Context activity, Context application, int appId);

    /**
     * Current initialisation entry: the PlayerConfig carries the appId together with load options,
     * instead of the bare appId taken by the two deprecated overloads.
     */
    void initAppForQiyi(Application application, Context activity, PlayerConfig playerConfig);

    /**
     * 返回Context
     */
    Context getContext();

    /**
     * 返回Inflator
     */
    LayoutInflater getLayoutInflater();

    /**
     * 返回LazyLoader
     */
    LazyLoader getLazyLoder();

    /**
     * 是否外挂
     *
     * @return 外挂返回true
     */
    boolean isPlugin();

    /**
     * 加载直播模块
     */
    void loadLiveNet(String path);

    /**
     * 大核是否加载成功
     */
    boolean isBigCoreLoadSuccess();

    /**
     * 重新加载播放器so
     */
    void reLoadPlayerSo(int type);

    /**
     * 是否拥有播放直播的能力
     *
     * @return true代表可以播放直播
     */
    boolean abilityToPlayLive();

    /**
     * 设置是否为debug模式，并更新播放器内部的log状态
     * isDebug 是否是debug包
     */
    void setIsDebug(boolean isDebug, Context context);

    /**
     * 获取日志信息
     */
    String getLog();

    /**
     * 设置开放平台的硬件解码标记
     */
    void setIsNewUser(int isNewUser);

    /**
     * 设置开放平台的广告标记
     */
    void setAdCtrl(int AdCtrl);

    /**
     * 开放平台lazyLoader接口
     */
    void setLazyLoader(LazyLoader lazyLoder);

    /**
     * 设置最原始Context（Application的Context）
     */
    void setOriginalGlobalContext(Context context);

    /**
     * 设置p2p
     */
    void setP2pValue(int p2pValue);
}
