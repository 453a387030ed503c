/*
 * Builds statistics from a Bundle: getStatistics creates the Bundle if none was given, fills it by
 * reflection from public String getters annotated with StatisticsGetter, then passes it to the
 * subclass's assembleStatistics. Keys already present win over getter values, so values supplied
 * through the constructor are kept.
 */
package org.velreren.android.analytics.providers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.corejar.debug.DebugLog;

public abstract class AbstractStatisticsProvider implements IStatisticsProvider {
    private static final String TAG = "AbstractStatisticsProvider";

    protected Bundle mBundle;

    public AbstractStatisticsProvider() {
        this(null);
    }

    public AbstractStatisticsProvider(@Nullable Bundle bundle) {
        mBundle = bundle;
    }

    private void fillBundle(@NonNull Bundle bundle) {
        long start = System.currentTimeMillis();
        // getMethods returns public methods only, inherited ones included, so an annotated getter
        // that is not public is never read.
        Method[] methods = getClass().getMethods();
        if (methods == null) {
            return;
        }

        for (Method method : methods) {
            if (String.class.equals(method.getReturnType())) {
                StatisticsGetter getter = method.getAnnotation(StatisticsGetter.class);
                if (getter != null && getter.enabled()) {
                    String name = getter.name();
                    // A getter with an empty name is skipped and an existing key is not
                    // overwritten; because the same Bundle is reused, a second getStatistics call
                    // keeps the values from the first.
                    if (!TextUtils.isEmpty(name) && !bundle.containsKey(name)) {
                        String data = invokeGetterMethod(method);
                        if (!TextUtils.isEmpty(data)) {
                            bundle.putString(name, data);
                        }
                    }
                }
            }
        }
        DebugLog.i("QYAnalytics.Tag.Performance", "AbstractStatisticsProvider.fillBundle costs: ",
                String.valueOf(System.currentTimeMillis() - start), "ms");
    }

    @NonNull
    private String invokeGetterMethod(@NonNull Method method) {
        // Access and invocation failures are logged and fall through to the empty string, as does
        // a null result, and fillBundle skips empty values.
        try {
            Object result = method.invoke(this);
            if (result != null) {
                return String.valueOf(result);
            }

        } catch (IllegalAccessException e) {
            DebugLog.e(TAG, e);
        } catch (InvocationTargetException e) {
            DebugLog.e(TAG, e);
        }
        return "";
    }

    protected abstract IStatistics assembleStatistics(@NonNull Bundle bundle);

    @Override
    public final IStatistics getStatistics() {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        fillBundle(mBundle);
        return assembleStatistics(mBundle);
    }
}
