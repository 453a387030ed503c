/*
 * Routes page, data and scroll callbacks, each identified by a numeric system event id, to
 * statistics collectors. mEventMap turns a system event into module (analytics event) ids, and
 * mCollectorMap turns each module id into its collectors. For one event, the transmitter queues a
 * reset-before task, one collect-and-deliver task per ready collector, and then a reset-after
 * task, all through Transmitters.executeSerial in that order. Nothing is handled until start() has
 * been called. Subclasses declare their default bindings in onInitDefaultEventBinding, which
 * initDefaultEventBinding runs at most once until resetEventBinding is called.
 */
package org.velreren.android.analytics.transmitter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.collectors.IStatisticsCollector;
import org.velreren.android.analytics.event.AnalyticsEventId;
import org.velreren.android.analytics.event.SystemEventId;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.eventdata.ScrollEventParameter;
import org.velreren.android.analytics.utils.SetMap;
import org.velreren.android.corejar.debug.DebugLog;

public abstract class AnalyticsEventTransmitter implements IAnalyticsEventTransmitter {
    /**
     * Stops onInitDefaultEventBinding from running twice; resetEventBinding clears it.
     */
    private boolean initialized = false;
    /**
     * Every callback and onEvent return early while this is false; triggerEvent does not check it.
     */
    private boolean started = false;
    /**
     * Used only in log lines; updateName sets it.
     */
    private String mName = "ANONYMOUS";
    /**
     * Maps a system event id to module ids; updateEventBinding and removeEventBinding edit it.
     */
    private SetMap<Integer, Integer> mEventMap = new SetMap<>();
    /**
     * Maps a module id to the collectors registered on it.
     */
    private SetMap<Integer, IStatisticsCollector> mCollectorMap = new SetMap<>();
    /**
     * Maps a system event id to collectors whose resetBefore runs ahead of that event. It is built
     * from each collector's own event list when the collector registers.
     */
    private SetMap<Integer, IStatisticsCollector> mResetBeforeCollectors = new SetMap<>();
    /**
     * Same as the map above, but for resetAfter, which is queued after the event's collections.
     */
    private SetMap<Integer, IStatisticsCollector> mResetAfterCollectors = new SetMap<>();

    /**
     * A null events array leaves the map unchanged.
     */
    private void bindSysEventToCollector(int[] events, @NonNull IStatisticsCollector collector,
                                         @NonNull SetMap<Integer, IStatisticsCollector> map) {
        if (null != events) {
            for (int event : events) {
                map.put(event, collector);
            }
        }
    }

    /**
     * Each ready collector gets its own CollectDeliverRunnable, carrying the system event id,
     * module id, data and parameter as given. Collectors that are not ready are skipped, and the
     * skip is logged only in debug mode.
     */
    private void onAnalyticsEvent(int sysEvent, int analyticsEvent,
                                  @Nullable AnalyticsEventData data,
                                  @Nullable EventParameter param) {
        Set<IStatisticsCollector> collectors
                = mCollectorMap.get(analyticsEvent);
        for (IStatisticsCollector collector : collectors) {
            if (collector.isReady()) {
                Transmitters.executeSerial(
                        new CollectDeliverRunnable(sysEvent, analyticsEvent, collector, data, param, mName)
                );
            } else {
                if (AnalyticsConfig.isDebug()) {
                    DebugLog.i(
                            "QYAnalytics.Tag",
                            mName, " - Collector is not ready! - event: ", SystemEventId.stringify(sysEvent),
                            "-", AnalyticsEventId.stringify(analyticsEvent)
                    );
                }
            }
        }
    }

    /**
     * Scroll callbacks send no event data; distance and duration travel in a ScrollEventParameter.
     */
    private void onScrollEvent(int event, int distance, long duration) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName, " - onScrollEvent: distance = ", distance, "; duration = ", duration);
        onEvent(event, null, new ScrollEventParameter(distance, duration));
    }

    /**
     * Called after the collect tasks have been queued, so this task sits behind them on the serial
     * queue.
     */
    private void resetCollectorsAfterEvent(final int sysEvent) {
        Transmitters.executeSerial(new Runnable() {
            @Override
            public void run() {
                final long s = System.currentTimeMillis();
                final Set<IStatisticsCollector> collectorSet
                        = mResetAfterCollectors.get(sysEvent);
                for (IStatisticsCollector collector : collectorSet) {
                    collector.resetAfter(sysEvent);
                }
                DebugLog.i("QYAnalytics.Tag.Performance", mName,
                        " - resetCollectorsAfterEvent costs: ", String.valueOf(System.currentTimeMillis() - s));
            }
        });
    }

    /**
     * Called before any collect task is queued, so it sits ahead of them on the serial queue.
     */
    private void resetCollectorsBeforeEvent(final int sysEvent) {
        Transmitters.executeSerial(new Runnable() {
            @Override
            public void run() {
                final long s = System.currentTimeMillis();
                final Set<IStatisticsCollector> collectorSet
                        = mResetBeforeCollectors.get(sysEvent);
                for (IStatisticsCollector collector : collectorSet) {
                    collector.resetBefore(sysEvent);
                }
                DebugLog.i("QYAnalytics.Tag.Performance", mName,
                        " - resetCollectorsBeforeEvent costs: ", String.valueOf(System.currentTimeMillis() - s));
            }
        });
    }

    /**
     * 实现该方法来设置收到指定事件后，需要触发的数据收集
     */
    protected abstract void onInitDefaultEventBinding();

    /**
     * 初始化事件绑定
     */
    public final void initDefaultEventBinding() {
        if (!initialized) {
            onInitDefaultEventBinding();
            initialized = true;
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * 处理主要事件
     */
    protected void onEvent(int systemEventId,
                           @Nullable AnalyticsEventData data,
                           @Nullable EventParameter param) {
        // For example, an event bound to modules 5 and 7, each with one ready collector, queues
        // four tasks: reset-before, collect for 5, collect for 7, reset-after.
        if (AnalyticsConfig.isDebug()) {
            DebugLog.i("QYAnalytics.Tag", mName, " - Handling event ", SystemEventId.stringify(systemEventId));
        }
        if (!isStarted()) {
            DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter is not started");
            return;
        }
        resetCollectorsBeforeEvent(systemEventId);
        final Set<Integer> modules = mEventMap.get(systemEventId);
        // The reset tasks are queued even when no module is bound to the event.
        if (!modules.isEmpty()) {
            final long s = System.currentTimeMillis();
            for (int analyticsEventId : modules) {
                onAnalyticsEvent(systemEventId, analyticsEventId, data, param);
            }
            DebugLog.i("QYAnalytics.Tag.Performance", mName,
                    " - Scheduling event costs ", String.valueOf(System.currentTimeMillis() - s));
        } else {
            DebugLog.i("QYAnalytics.Tag", mName, " - Empty analytics events");
        }
        resetCollectorsAfterEvent(systemEventId);
    }

    @Override
    public void onDataReady() {
        onDataReady(null);
    }

    @Override
    public void onDataReady(@Nullable AnalyticsEventData data) {
        // onEvent checks started again; this early return only saves the log line.
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter onDataReady");
        onEvent(2000, data, null);
    }

    @Override
    public void onDataRefresh() {
        onDataRefresh(null);
    }

    @Override
    public void onDataRefresh(@Nullable AnalyticsEventData data) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter onDataRefresh");
        onEvent(2001, data, null);
    }

    @Override
    public void onFling(int distance, long duration) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter onFling");
        onScrollEvent(3002, distance, duration);
    }

    @Override
    public void onPageEnd(@Nullable AnalyticsEventData data, @Nullable EventParameter param) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter onPageEnd");
        onEvent(1002, data, param);
    }

    @Override
    public void onPageRestart(@Nullable AnalyticsEventData data) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter onPageRestart");
        onEvent(1001, data, null);
    }

    @Override
    public void onPageStart(@Nullable AnalyticsEventData data) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter onPageStart");
        onEvent(1000, data, null);
    }

    @Override
    public void onScrolling(int distance, long duration) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter onScrolling");
        onScrollEvent(3001, distance, duration);
    }

    @Override
    public void onScrollStateIdle() {
        // -1 stands in for both distance and duration and is passed on unchanged.
        onScrollStateIdle(-1, -1L);
    }

    @Override
    public void onScrollStateIdle(int distance, long duration) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i("QYAnalytics.Tag", mName,
                " - Transmitter onScrollStateIdle - distance: ", distance
                , ", duration: ", duration);
        onScrollEvent(3000, distance, duration);
    }

    /**
     * 把数据收集器注册到指定模块上
     *
     * @param moduleId  模块Id
     * @param collector 数据收集器
     */
    public void registerCollector(int moduleId, IStatisticsCollector collector) {
        // The collector's reset bindings come from its own getResetBeforeEvents and
        // getResetAfterEvents lists and are not tied to moduleId.
        if (collector == null) {
            return;
        }
        mCollectorMap.put(moduleId, collector);
        bindSysEventToCollector(collector.getResetBeforeEvents(), collector, mResetBeforeCollectors);
        bindSysEventToCollector(collector.getResetAfterEvents(), collector, mResetAfterCollectors);
    }

    /**
     * 删除与指定事件绑定的模块Id
     *
     * @param eventId 指定事件Id
     * @param moduleId 绑定事件上的指定模块Id
     */
    public final void removeEventBinding(int eventId, int moduleId) {
        mEventMap.remove(eventId, moduleId);
    }

    /**
     * 重置事件绑定(用于重新建立模块与事件之间的绑定)
     */
    public void resetEventBinding() {
        // Collector registrations and reset bindings stay. Only the event-to-module links are
        // cleared, so initDefaultEventBinding can rebuild them.
        mEventMap.clear();
        initialized = false;
    }

    @Override
    public synchronized void start() {
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter Started");
        started = true;
    }

    @Override
    public synchronized void stop() {
        DebugLog.i("QYAnalytics.Tag", mName, " - Transmitter Stopped");
        started = false;
    }

    @Override
    public String toString() {
        // Each line reads EVENT->[MODULE,MODULE,], with a trailing comma before the closing
        // bracket.
        final StringBuilder builder = new StringBuilder(AnalyticsEventTransmitter.class.getName());
        builder.append(":");
        for (Map.Entry<Integer, Set<Integer>> entry : mEventMap.entrySet()) {
            builder.append(SystemEventId.stringify(entry.getKey()));
            builder.append("->");
            builder.append("[");
            for (Integer module : entry.getValue()) {
                builder.append(AnalyticsEventId.stringify(module));
                builder.append(",");
            }
            builder.append("]");
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * 直接触发指定模块的收集
     */
    @Override
    public void triggerEvent(int analyticsEventId, @Nullable AnalyticsEventData data) {
        // Skips the started check, mEventMap and both reset steps, and collects straight from the
        // module's ready collectors. 99999 is passed as the system event id.
        onAnalyticsEvent(99999, analyticsEventId, data, null);
    }

    /**
     * 反注册指定模块上的数据收集器
     *
     * @param moduleId  模块Id
     * @param collector 数据收集器
     */
    public void unregisterCollector(int moduleId, IStatisticsCollector collector) {
        if (collector == null) {
            return;
        }
        // The reset-map removals take only the collector and no event id, so its reset bindings
        // are removed even if it stays registered on another module.
        mCollectorMap.remove(moduleId, collector);
        mResetBeforeCollectors.removeValue(collector);
        mResetAfterCollectors.removeValue(collector);
    }

    /**
     * 更新事件绑定(建立模块与事件之间的绑定)
     */
    public final void updateEventBinding(int eventId, int moduleId) {
        mEventMap.put(eventId, moduleId);
    }

    /**
     * 更新名称, 为方便Log查看
     */
    public void updateName(String name) {
        // A null or empty name is shown as "[]".
        if (TextUtils.isEmpty(name)) {
            mName = "[]";
        } else {
            mName = name;
        }
    }
}
