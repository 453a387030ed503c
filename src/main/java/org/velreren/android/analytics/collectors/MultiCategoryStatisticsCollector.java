/*
 * Collector base that keeps attach info and options per category, a string the subclass derives
 * from each pingbackable. Items of one category that arrive without attach info share a single
 * cached PingbackAttachInfo, so their sent records are kept together. Options are created once per
 * category and cached, and reset walks those cached options to clear the scene's records for each
 * category whose options ask for a reset at the given event.
 */
package org.velreren.android.analytics.collectors;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 支持多 tag 收集的首值收集器基类。
 */
public abstract class MultiCategoryStatisticsCollector<T extends IPingbackable>
        extends AbstractStatisticsCollector<T> {

    private HashMap<String, PingbackAttachInfo> mAttachCache = new HashMap<>();
    private HashMap<String, PingbackOptions> mOptionsCache = new HashMap<>();

    @Override
    protected final boolean attachAndFilter(int event, T pingbackable) {
        if (pingbackable == null) return false;

        String category = getCategory(pingbackable);
        PingbackOptions options = getPingbackOptions(category);
        String scene = getScene();
        IStatisticsPolicy policy = options != null ? options.getPolicy() : null;
        boolean ignoreAttach = policy != null && policy.ignoreCurrentAttach(scene, event);
        boolean needAttach = policy == null || policy.needAttach(scene, event);

        // When the policy says to ignore the current attach and not to attach, the item is kept
        // without touching any attach info.
        if (ignoreAttach && !needAttach) return true;

        // update pingback attach
        PingbackAttachInfo info = pingbackable.getAttach();
        // An item with no attach info takes its category's cached one. An item that already has
        // one keeps it, and that info becomes the category's cached info only if none is cached
        // yet.
        if (info == null) {
            if (mAttachCache.containsKey(category)) {
                // get cached attach info object
                info = mAttachCache.get(category);
            } else {
                // create a new one and cache it
                info = new PingbackAttachInfo();
                mAttachCache.put(category, info);
            }
            pingbackable.attach(info);
        } else if (!mAttachCache.containsKey(category)) {
            // cache it
            mAttachCache.put(category, info);
        } // otherwise, do nothing

        // filter pingbackable data
        boolean sent = updateSentFlag(pingbackable, info, event, scene, options, policy);

        // Ignoring the current attach keeps the item even when the policy rejected it, although it
        // was then not marked sent. For example, ignoreCurrentAttach true, needAttach true and
        // allowed false still returns true.
        return ignoreAttach || sent;
    }

    /**
     * 获取用于对当前打点数据归类区分的 category 标记。
     *
     * @param pingbackable 打点数据实体类。
     * @return 传入打点数据实体类对应的 category 标记。
     */
    @NonNull
    protected abstract String getCategory(T pingbackable);

    @Override
    protected void clearAttachCache() { mAttachCache.clear(); }

    /**
     * 创建打点附加数据对应的打点选项。不同的 category 将跟其中一个选项关联。
     *
     * @param category 当前打点选项数据对应的 category 标记。
     * @return 打点选项的实体类。 可为 null。
     * @see #getCategory(IPingbackable)
     * @see #getPingbackOptions(String)
     */
    @Nullable
    protected PingbackOptions createOptions(String category) { return null; }

    /**
     * 获取对应打点实体类分组标识 {@param category} 绑定的打点选项。
     * @param category 打点实体类的分组标记。
     * @return 能获取到对应实体类的打点选项时，返回非空对象，否则返回 null。
     */
    @Nullable
    public final PingbackOptions getPingbackOptions(String category) {
        // containsKey is used instead of a null check, so a null result is cached too and
        // createOptions runs only once per category.
        if (!mOptionsCache.containsKey(category)) {
            mOptionsCache.put(category, createOptions(category));
        }

        return mOptionsCache.get(category);
    }

    @Override
    protected void reset(int event, boolean after) {
        // Only categories already seen by getPingbackOptions are reset, and only the current
        // scene's records in their attach info.
        for (Map.Entry<String, PingbackOptions> entry : mOptionsCache.entrySet()) {
            PingbackOptions options = entry.getValue();
            if (options != null && ((after && options.needResetAfter(event)) ||
                    (!after && options.needResetBefore(event)))) {
                PingbackAttachInfo info = mAttachCache.get(entry.getKey());
                if (info != null) {
                    if (AnalyticsConfig.isDebug()) {
                        DebugLog.i(TAG, "Resetting scene ", getScene(), " of tag ", entry.getKey());
                    }
                    info.reset(getScene());
                }
            }
        }
    }
}
