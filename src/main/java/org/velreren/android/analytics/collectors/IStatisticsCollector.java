package org.velreren.android.analytics.collectors;

import android.support.annotation.Nullable;

import java.util.List;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.providers.IStatisticsProvider;

/**
 * 数据收集器接口，负责收集数据并使用 {@link org.velreren.android.analytics.providers.IStatisticsProvider}
 * 进行封装后返回。
 * <p>
 * 同时，收集器内将根据配置，统一处理打点的附加信息并记录打点历史，对收集到的数据进行过滤。
 */

public interface IStatisticsCollector {
    /**
     * 收集首值打点数据并通过 provider 进行封装。
     *
     * @param event 事件 ID
     * @param eventData 事件对应的数据
     * @param parameter 业务方传入的事件参数
     * @return 收集到的数据的数据代理 provider。
     */
    List<IStatisticsProvider> collect(int event, @Nullable AnalyticsEventData eventData, @Nullable EventParameter parameter);

    /**
     * 获取启动这个收集器的事件 ID 数组。
     * @return 事件 ID 数组
     */
    @Nullable
    int[] getResetBeforeEvents();

    /**
     * 获取收尾这个收集器当前打点批次的事件 ID 数组。
     * @return 事件 ID 数组
     */
    @Nullable
    int[] getResetAfterEvents();

    /**
     * 判断当前打点收集器是否已经准备就绪，允许收集打点数据。
     * @return true 可以收集数据，false 跳过数据收集过程。
     */
    boolean isReady();

    /**
     * 重置当前收集器在 {@param event} 发生之前收集的历史数据。
     *
     * @param event 指示重置应该在哪个事件之前执行
     */
    void resetBefore(int event);

    /**
     * 重置当前收集器在 {@param event} 发生之后收集的历史数据。
     *
     * @param event 指示重置应该在哪个事件触发之后
     */
    void resetAfter(int event);
}
