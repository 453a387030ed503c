/*
 * Implementations return a non-null trace id string for each request.
 */
package org.velreren.net.performance;

import android.support.annotation.NonNull;

import org.velreren.net.Request;

public interface ITraceIdGenerator {
    @NonNull
     String generate(Request request);
}
