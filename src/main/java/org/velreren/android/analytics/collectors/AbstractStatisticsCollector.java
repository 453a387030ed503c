/*
 * Base collector that runs one collection pass per event. The subclass's doCollect gathers
 * pingbackable items, attachAndFilter decides which of them to keep, and the provider factory
 * turns each kept item into one or more providers. The factory is either supplied by the caller or
 * is the collector itself, and the scene name used in filtering defaults to the concrete class
 * name. Reset requests arrive through resetBefore and resetAfter and are forwarded to the
 * subclass's reset with a flag that says which side of the event they belong to. updateSentFlag
 * gives subclasses a shared way to check a policy and record that an item was sent.
 */
package org.velreren.android.analytics.collectors;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.analytics.providers.StatisticsProviderCollection;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 封装公共的预处理逻辑的收集器基类。
 * <p>
 * 在一般情况下，业务方应该基于这里的子类实现，而不是直接实现{@link IStatisticsCollector}接口。
 *
 * @see SimpleStatisticsCollector 能处理简单的打点收集器
 */

public abstract class AbstractStatisticsCollector<T extends IPingbackable>
        implements IStatisticsCollector, IProviderFactory<T> {

    protected static final String TAG = "QYAnalytics.Tag";

    private String mScene = getClass().getName();
    private boolean isStarted = false;
    private IProviderFactory<T> mProviderFactory;

    protected AbstractStatisticsCollector() {
        this(null, null);
    }

    protected AbstractStatisticsCollector(@Nullable IProviderFactory<T> providerFactory) {
        this(null, providerFactory);
    }

    /**
     * Every constructor ends here. With no factory the collector becomes its own factory, so it
     * must implement createProvider itself.
     */
    protected AbstractStatisticsCollector(@Nullable String scene, @Nullable IProviderFactory<T> factory) {
        mScene = scene != null ? scene : getClass().getName();
        if (factory == null) {
            // use 'this' class as default provider factory
            mProviderFactory = this;
        } else {
            mProviderFactory = factory;
        }
    }

    @Override
    public final List<IStatisticsProvider> collect(int event,
                                                   @Nullable AnalyticsEventData eventData,
                                                   @Nullable EventParameter parameter) {
        // collect all pingbackable data
        List<T> collection = doCollect(event, eventData, parameter);

        // pre-process and convert pingbackable data to provider
        List<IStatisticsProvider> providers;
        // doCollect must not return null, because isEmpty is called on its result directly. An
        // empty result yields the shared immutable empty list, so callers must not add to the
        // returned list.
        if (!collection.isEmpty()) {
            providers = new ArrayList<>();
            for (T pingbackable : collection) {
                // pre-process pingbackable data
                if (attachAndFilter(event, pingbackable)) {
                    // Items rejected by attachAndFilter are dropped, a
                    // StatisticsProviderCollection is flattened into its members, and a null
                    // provider is skipped, so the final provider count can be larger or smaller
                    // than the collected count.
                    IStatisticsProvider provider = mProviderFactory.createProvider(pingbackable, null);
                    if (provider instanceof StatisticsProviderCollection) {
                        providers.addAll(((StatisticsProviderCollection) provider).getAll());
                    } else if (provider != null) {
                        providers.add(provider);
                    }
                }
            }
        } else {
            providers = Collections.emptyList();
        }

        // Runs after every pass, even when nothing was collected.
        onCollectionDone();

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "Total collected pingbackables: ", collection.size(),
                    " final providers: ", providers.size());
        }

        return providers;
    }

    /**
     * 实现真实的数据收集逻辑。
     *
     * @param event 事件 ID
     * @param eventData 事件数据
     * @param parameter 事件参数
     * @return 待预处理的数据集合。
     */
    @NonNull
    protected abstract List<T> doCollect(int event,
                                         @Nullable AnalyticsEventData eventData,
                                         @Nullable EventParameter parameter);

    /**
     * 创建对待预处理 pingbackable 数据进行预处理的逻辑。
     *
     * @param event 事件 ID
     * @param pingbackable 待预处理的 pingbackable 数据
     * @return 如果预处理后的 pingbackable 数据有效，需要返回 true，否则返回 false。
     */
    protected abstract boolean attachAndFilter(int event, T pingbackable);

    protected String getScene() {
        return mScene;
    }

    @Override
    public final void resetAfter(int event) {
        // resetAfter and resetBefore are final and differ only in the after flag they pass to
        // reset.
        reset(event, true);
    }

    @Override
    public final void resetBefore(int event) {
        reset(event, false);
    }

    /**
     * 实现对收集器中收集到的历史数据的重置逻辑。
     *
     * @param event 事件 ID
     * @param after 指示传入的事件 ID 的重置应该发生在触发之前还是之后。
     */
    protected abstract void reset(int event, boolean after);

    /**
     * Null means this collector lists no reset-before events; subclasses override this to supply
     * them.
     */
    @Nullable
    @Override
    public int[] getResetBeforeEvents() {
        return null;
    }

    @Nullable
    @Override
    public int[] getResetAfterEvents() {
        return null;
    }

    @Override
    public boolean isReady() {
        // Always ready unless a subclass overrides this.
        return true;
    }

    public final void start() {
        this.isStarted = true;
    }

    /**
     * 完成本次收集后回调此函数。
     */
    protected void onCollectionDone() {}

    protected void clearAttachCache() {}

    /**
     * 执行打点数据的统一收集前逻辑。
     *
     * @param pingbackable 打点数据的实体类。
     * @param info 实体类中包含的打点语义化信息的实体类。
     * @param event 当前事件 ID。
     * @param scene 当前场景名。
     * @param options 打点数据需要遵循的打点选项。可为空，为空时，不做过滤。
     * @param policy 打点的配置策略。可为空，为空时，所有的打点数据都会被收集。
     * @return 收集逻辑是否成功标识。true 代表成功，false 表示未收集。
     */
    final boolean updateSentFlag(@NonNull T pingbackable,
                                 @NonNull PingbackAttachInfo info,
                                 int event,
                                 String scene,
                                 @Nullable PingbackOptions options,
                                 @Nullable IStatisticsPolicy policy) {
        TextUtils.isEmpty(scene);

        // The batch index and the scene together identify the sent record kept in the attach info.
        int index = pingbackable.getPingbackBatchIndex();

        // Filtering happens only when both options and a policy are given. With options but no
        // policy, or with no options at all, the item is marked sent and kept. When the policy
        // rejects an item, it is dropped and nothing is marked.
        if (options != null && policy != null) {
            if (policy.allowed(info, scene, index, event)) {
                // allowed by policy, set sent
                info.setSent(scene, index);
            } else {
                // rejected by policy, filter
                return false;
            }
        } else {
            // do not filter, just update trace for consistency
            info.setSent(scene, index);
        }

        return true;
    }
}
