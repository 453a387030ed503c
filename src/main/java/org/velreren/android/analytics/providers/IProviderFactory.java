package org.velreren.android.analytics.providers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Makes the statistics provider for a collected item; a null answer drops the item.
 *
 * @param <T> type of the collected items
 */
public interface IProviderFactory<T> {
    @Nullable
    IStatisticsProvider createProvider(@NonNull T pingbackable, @Nullable Bundle extras);
}
