/*
 * Four constants in declared order: NONE, BASIC, HEADERS, BODY.
 */
package com.iqiyi.acg.api;

public enum HttpLoggingInterceptor$Level {
    NONE,
    BASIC,
    HEADERS,
    BODY,
}
