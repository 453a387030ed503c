/*
 * Hook that runs an Initializer's ensureInit on request; initialize does nothing while no
 * initializer is held.
 */
package com.iqiyi.passportsdk.request;

/**
 * 网络请求初始化的钩子类
 */
public class RequestInitializerHolder {
    private static Initializer initializer;

    public static void initialize() {
        if (initializer != null) {
            initializer.ensureInit();
        }
    }

    public interface Initializer {
        void ensureInit();
    }
}
