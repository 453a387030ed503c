package org.velreren.android.pingback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import org.velreren.android.pingback.params.StringParamGetter;

/**
 * What the library's queue, senders and interceptors see of a pingback record.
 */
public interface IPingback {
    Pingback addParam(@NonNull String key, @Nullable StringParamGetter getter);

    Pingback addParamIfNotContains(@NonNull String key, @Nullable StringParamGetter getter);

    long getCreateAt();

    Map<String, String> getQueryParams();

    String getUrl();

    void setId(long id);

    boolean supportCompress();
}
