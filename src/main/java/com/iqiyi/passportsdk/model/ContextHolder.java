/*
 * Keeps one application Context in a static field shared across the code.
 */
package com.iqiyi.passportsdk.model;

import android.content.Context;

/**
 * Shared Context holder
 */
public class ContextHolder {

    public static Context appContext;
}
