/*
 * Global slot for the LazyInitializer that PassportBootstrap creates and runs.
 */
package com.iqiyi.passportsdk;

public class InitializerHolder {
    public static LazyInitializer initializer;
}
