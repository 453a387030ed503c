package com.iqiyi.video.qyplayersdk.util;

/**
 * 青少年模式进入控制基类
 */
public interface TeensModeController
{
    /**
     * 查询是否青少年模式
     * @return 是否是青少年模式
     */
    boolean isTeensMode();

    /**
     * 更新后台观看时长
     */
    void updateRestLimitationTime(int restLimitationTime);

    /**
     * 获取剩余观看时长
     */
    int getRestLimitationTime();
}
