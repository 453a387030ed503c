package com.iqiyi.acg.runtime.base;

import android.os.Bundle;

/**
 * Activity生命周期各阶段的钩子，目前均为空实现
 */

public final class ActivityLifecycleHooks {
    /**
     * 创建
     */
    public static void onCreateHook(AcgBaseCompatActivity.LifecycleCallback callback) {

    }

    /**
     * 创建
     */
    public static void onCreateHookWithState(AcgBaseCompatActivity.LifecycleCallback callback, Bundle savedInstanceState) {

    }

    /**
     * 显示
     */
    public static void onStartHook(AcgBaseCompatActivity.LifecycleCallback callback) {

    }

    /**
     * 显示
     */
    public static void onStartHookWithState(AcgBaseCompatActivity.LifecycleCallback callback, Bundle savedInstanceState) {

    }


    /**
     * 获取焦点
     */
    public static void onResumeHook(AcgBaseCompatActivity.LifecycleCallback callback) {
    }

    /**
     * 获取焦点
     */
    public static void onResumeHookWithState(AcgBaseCompatActivity.LifecycleCallback callback, Bundle savedInstanceState) {
    }

    /**
     * 暂停
     */
    public static void onPauseHook(AcgBaseCompatActivity.LifecycleCallback callback) {
    }

    /**
     * 暂停
     */
    public static void onPauseHookWithState(AcgBaseCompatActivity.LifecycleCallback callback, Bundle savedInstanceState) {
    }

    /**
     * 不可见
     */
    public static void onStopHook(AcgBaseCompatActivity.LifecycleCallback callback) {

    }

    /**
     * 不可见
     */
    public static void onStopHookWithState(AcgBaseCompatActivity.LifecycleCallback callback, Bundle savedInstanceState) {

    }

    /**
     * 退出界面
     */
    public static void onDestroyHook(AcgBaseCompatActivity.LifecycleCallback callback) {

    }

    /**
     * 重启恢复
     */
    public static void onRestartHook(AcgBaseCompatActivity.LifecycleCallback callback) {

    }

    /**
     * 返回键
     */
    public static void onBackPressHook(AcgBaseCompatActivity.LifecycleCallback callback) {

    }

    /**
     * 内存不足
     */
    public static void onLowMemoryHook(AcgBaseCompatActivity.LifecycleCallback callback) {

    }

}
