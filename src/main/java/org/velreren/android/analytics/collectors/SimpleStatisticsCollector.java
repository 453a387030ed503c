/*
 * Collector base where every pingbackable is filtered against one set of options from
 * createOptions. Each attach info used by an item is remembered in an identity-based set, so reset
 * can clear the current scene's records in all of them when the options ask for a reset at the
 * given event.
 */
package org.velreren.android.analytics.collectors;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 一般场景下打点数据收集过程的简化处理类。
 * <p>
 * 所有的打点数据都使用同一个 {@link PingbackOptions} 来过滤。适用于不需要对不同分组的打点数据做不同处理的场合。
 * <p>
 * 此外，子类仍然可以自定义 {@link PingbackOptions}，以制定不同的策略或者策略条件。
 *
 * @see MultiCategoryStatisticsCollector 如果需要针对不同分组的打点数据做不同的过滤处理，应该继承这个类。
 */

public abstract class SimpleStatisticsCollector<T extends IPingbackable>
        extends AbstractStatisticsCollector<T> {

    /**
     * The set is identity-based, so distinct attach info objects are tracked separately even if
     * they compare equal.
     */
    private Set<PingbackAttachInfo> mAttachInfoSet =
            Collections.newSetFromMap(new IdentityHashMap<PingbackAttachInfo, Boolean>());

    protected SimpleStatisticsCollector() {
        super();
    }

    protected SimpleStatisticsCollector(@Nullable IProviderFactory<T> providerFactory) {
        super(providerFactory);
    }

    protected SimpleStatisticsCollector(@Nullable String scene,
                                     @Nullable IProviderFactory<T> factory) {
        super(scene, factory);
    }

    @Override
    protected final boolean attachAndFilter(int event, T pingbackable) {
        if (pingbackable == null) return false;

        PingbackOptions options = getPingbackOptions();
        String scene = getScene();
        IStatisticsPolicy policy = options != null ? options.getPolicy() : null;
        boolean ignoreAttach = policy != null && policy.ignoreCurrentAttach(scene, event);
        boolean needAttach = policy == null || policy.needAttach(scene, event);

        // If the policy ignores the current attach and needs none, the item is kept and no attach
        // info is created or tracked.
        if (ignoreAttach && !needAttach) return true;

        // update pingback attach
        PingbackAttachInfo info = pingbackable.getAttach();
        // An item without attach info gets its own new instance rather than a shared one. In
        // either case the info is tracked for reset.
        if (info == null) {
            // create and set a new one
            info = new PingbackAttachInfo();
            pingbackable.attach(info);
            // cache it
            mAttachInfoSet.add(info);
        } else {
            // cache it
            mAttachInfoSet.add(info);
        }

        boolean sent = updateSentFlag(pingbackable, info, event, scene, options, policy);

        // The item is kept when the current attach is ignored, even if the policy rejected it.
        return ignoreAttach || sent;
    }

    @Override
    protected void clearAttachCache() { mAttachInfoSet.clear(); }

    /**
     * 由子类按需覆写，以创建过滤的规则。
     * @return 打点选项的数据对象，可以为 null。
     */
    @Nullable
    protected PingbackOptions createOptions() { return null; }

    @Nullable
    private PingbackOptions getPingbackOptions() { return createOptions(); }

    @Override
    public void reset(int event, boolean after) {
        PingbackOptions options = getPingbackOptions();
        if (options != null &&
                ((after && options.needResetAfter(event)) || (!after && options.needResetBefore(event)))) {
            // Resets every attach info seen since the tracking set was last cleared, for the
            // current scene only.
            for (PingbackAttachInfo info : mAttachInfoSet) {
                if (AnalyticsConfig.isDebug()) {
                    DebugLog.i(TAG, "Resetting scene ", getScene());
                }
                info.reset(getScene());
            }
        }
    }
}
