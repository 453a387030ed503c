package org.velreren.net.callback;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * Told of each failed request, for statistics.
 */
public interface IStatisticsCallback {
    void onHttpRequestError(Request<?> request, HttpException e);
}
