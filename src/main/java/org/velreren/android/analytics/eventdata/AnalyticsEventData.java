package org.velreren.android.analytics.eventdata;

import android.support.annotation.Nullable;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 统计事件数据的基类
 * <p>
 * 可使用{@link #get(Class)}方法来得到一个具体的子类对象
 */
public abstract class AnalyticsEventData {
    /**
     * 获取AnalyticsEventData的子类，如果类型不符合，则在调试模式下抛出异常，否则返回null
     *
     * @param clazz 目标类
     * @param <T>   目标类型
     * @return 目标类型的对象
     * @throws IllegalArgumentException 调试模式下类型错误时抛出此异常
     */
    @Nullable
    public final <T extends AnalyticsEventData> T get(Class<T> clazz) {
        // In release builds a type mismatch returns null instead of throwing, so callers must
        // handle null.
        if (clazz.isInstance(this)) {
            return (T) this;
        } else if (DebugLog.isDebug()) {
            throw new IllegalArgumentException("Plz use a proper AnalyticsEventData object");
        }

        return null;
    }
}
