/*
 * Builds one flat string map of statistics parameters from three sources, in this order: extra
 * query parameters, public String fields annotated with StatisticsField (read by reflection), and
 * a copied Bundle. Because each source is written with put, a later source overwrites a key set by
 * an earlier one. send turns the model into a Pingback through StatisticsConverter. release clears
 * the per-use state and hands the instance back to an optional pool for reuse. The annotated-field
 * metadata is found once per instance and cached.
 */
package org.velreren.android.analytics.statistics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.analytics.StatisticsConverter;
import org.velreren.android.analytics.annotations.StatisticsField;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.utils.PingbackStringUtils;

/**
 * T is the concrete subclass type, so that self() and the pool can hand back the subclass rather
 * than the base type.
 */
public abstract class BaseStatisticsModel<T extends BaseStatisticsModel> implements IStatistics {
    private static final String TAG = "BaseStatisticsModel";
    /**
     * Filled by withQueryString when intoBundle is false. buildParameters copies these first, so
     * annotated fields and bundle entries with the same key replace them. containsKey looks only
     * at this map.
     */
    private final Map<String, String> mExtraParams = new HashMap<>();
    /**
     * Maps each qualifying public field to its annotation. It is filled lazily by preloadFields
     * and reused by both buildParameters and release.
     */
    private final HashMap<Field, StatisticsField> mCachedFields = new HashMap<>();
    /**
     * When this is null, release only clears state and nothing is pooled.
     */
    private Pools.Pool<T> mPool = null;
    /**
     * Created lazily by withBundle or by withQueryString(..., true). Its values are turned into
     * strings only when buildParameters runs.
     */
    private Bundle mBundledParams;

    /**
     * Only bundle entries pass through this filter; extra params and annotated fields are never
     * skipped.
     */
    protected boolean skipKey(String key) {
        return false;
    }

    /**
     * Entries with null values are dropped. Any other value is stringified, so an Integer 5
     * becomes "5".
     */
    private void appendBundle(@NonNull Map<String, String> params) {
        if (null == mBundledParams || mBundledParams.isEmpty()) {
            return;
        }
        for (String key : mBundledParams.keySet()) {
            if (skipKey(key)) {
                continue;
            }
            Object rawValue = mBundledParams.get(key);
            if (null == rawValue) {
                continue;
            }
            String value = String.valueOf(rawValue);
            params.put(key, value);
        }
    }

    /**
     * The key is the annotation name, or the field name when that name is empty. For example, a
     * field rpage with an empty name is sent as rpage. A null value on a field that is not
     * nullable throws only in debug builds; otherwise the key is just left out.
     */
    private void appendField(@NonNull Map<String, String> param,
                             @NonNull Field field,
                             @NonNull StatisticsField statisticsField) {
        String key = statisticsField.name();
        if (TextUtils.isEmpty(key)) {
            key = field.getName();
        }
        String value;
        try {
            // The String cast holds because preloadFields caches only fields whose declared type
            // is String.
            value = (String) field.get(this);
        } catch (IllegalAccessException e) {
            DebugLog.e(TAG, e);
            return;
        }
        if (value != null) {
            param.put(key, value);
        } else if (!statisticsField.nullable()) {
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException("Field " + key + " is not Nullable");
            }
        }
    }

    /**
     * The emptiness check is repeated inside the lock, so a second caller that waited on the lock
     * does not scan the fields again. getFields returns public fields only, inherited ones
     * included.
     */
    private synchronized void preloadFields() {
        if (!mCachedFields.isEmpty()) {
            return;
        }
        final Field[] fields = getClass().getFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                StatisticsField anno = field.getAnnotation(StatisticsField.class);
                // Both conditions are needed: the field must carry the annotation and be declared
                // exactly as String.
                if (null != anno && field.getType().equals(String.class)) {
                    mCachedFields.put(field, anno);
                }
            }
        }
    }

    /**
     * 构建所有的统计参数
     */
    @Override
    public Map<String, String> buildParameters() {
        // The write order decides which source wins a shared key. For example, extra a=1, a field
        // a=2 and a bundle a=3 give a=3.
        Map<String, String> parameters = new HashMap<>();
        // 1. 添加extraParams
        if (!mExtraParams.isEmpty()) {
            parameters.putAll(mExtraParams);
        }
        if (mCachedFields.isEmpty()) {
            preloadFields();
        }
        // 2. 查找并添加使用StatisticsField注解的字段
        for (Map.Entry<Field, StatisticsField> entry : mCachedFields.entrySet()) {
            Field field = entry.getKey();
            StatisticsField statisticsField = entry.getValue();
            appendField(parameters, field, statisticsField);
        }
        // 3. 添加Bundle参数并返回
        appendBundle(parameters);
        return parameters;
    }

    public boolean containsKey(String key) {
        return mExtraParams.containsKey(key);
    }

    /**
     * The field cache is loaded here too, so variable fields are reset even if buildParameters
     * never ran. Fields not marked variable keep their values across pool reuse.
     */
    @Override
    public void release() {
        // 1. 释放extraParams相关参数
        mExtraParams.clear();
        mBundledParams = null;
        // 2. 释放StatisticsField注解的相关参数
        if (mCachedFields.isEmpty()) {
            preloadFields();
        }
        for (Map.Entry<Field, StatisticsField> entry : mCachedFields.entrySet()) {
            Field field = entry.getKey();
            StatisticsField statisticsField = entry.getValue();
            if (statisticsField.variable()) {
                try {
                    field.set(this, null);
                } catch (IllegalAccessException e) {
                    DebugLog.e(TAG, e);
                }
            }
        }
        // 3. 如果使用了数据池，则放回数据池
        if (null != mPool) {
            try {
                // Releasing the same object twice makes the pool throw IllegalStateException; it
                // is caught here, so a second release only logs.
                mPool.release(self());
            } catch (IllegalStateException e) {
                DebugLog.i("Already in POOL");
            }
        }
    }

    @Override
    public void send() {
        // The converter may return null, and in that case nothing is sent.
        Pingback pingback = StatisticsConverter.fromStatistics(this);
        if (null != pingback) {
            pingback.send();
        }
    }

    /**
     * Subclasses fill their shared fields here; nothing in this class calls it.
     */
    public abstract void initCommonParameters();

    protected abstract T self();

    /**
     * Set the pool used by this statistics object.
     */
    public void setPool(Pools.Pool<T> pool) {
        // The warning fires whenever the pool reference changes, including the first assignment
        // from null.
        if (mPool != pool) {
            DebugLog.w("PingbackPool", "Pool changed");
        }
        mPool = pool;
    }

    /**
     * The first bundle is copied into a new Bundle. Later bundles are merged into that copy, and
     * keys they repeat overwrite earlier values.
     */
    public void withBundle(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        if (null == mBundledParams) {
            mBundledParams = new Bundle(bundle);
        } else {
            mBundledParams.putAll(bundle);
        }
    }

    /**
     * Parameters are set to given query params.
     */
    public void withQueryString(String queryString) {
        withQueryString(queryString, false);
    }

    /**
     * An empty parse result changes nothing. With intoBundle set, the pairs go into the bundle, so
     * skipKey filters them and they win over fields. Otherwise they go into the extra params,
     * which fields and bundle entries override.
     */
    public void withQueryString(String queryString, boolean intoBundle) {
        Map<String, String> params;
        params = PingbackStringUtils.parseQueryParams(queryString);
        if (params.isEmpty()) {
            return;
        }
        if (intoBundle) {
            if (null == mBundledParams) {
                mBundledParams = new Bundle();
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mBundledParams.putString(entry.getKey(), entry.getValue());
            }
        } else {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mExtraParams.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
