/*
 * Holds one coordination request: its priority, a single display coordinate or several keyed by
 * integer, and a listener, with a toString that spells out all four.
 */
package com.iqiyi.video.qyplayersdk.cupid.cooperate;

import java.util.Map;

/**
 * 协调器的对象类
 */
public class CooperateInfo {
    /**
     * 当前请求任务的优先级
     */
    public int priority;

    /**
     * 多个展示坐标的广告：integer -> coordinate 的映射关系
     */
    public Map<Integer, AdCoordinate> multiCoordinateMap;

    /**
     * 单个展示坐标的广告
     */
    public AdCoordinate coordinate;
    /**
     * 回调接口
     */
    public CooperateListener cooperateListener;

    @Override
    public String toString() {
        // Null fields print as "null"; priority 99 gives "adPriority: 99(AD_PRIORITY_PAUSE), ..."
        // through AdPriorityType.toPriorityName.
        return "adPriority: " + priority + "(" + AdPriorityType.toPriorityName(priority) +")" + ", " + "adCoordinate: " + coordinate + ", " +
                "multiCoordinateMap: " + multiCoordinateMap + ", cooperateListener: " + cooperateListener;
    }
}
