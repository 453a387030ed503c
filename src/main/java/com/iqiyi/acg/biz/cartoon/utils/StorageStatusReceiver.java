/*
 * Clears cached files when the system broadcasts that device storage is low. A single shared
 * receiver instance is created on first use via the holder class, and register and unregister add
 * it to or remove it from a context.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.iqiyi.acg.cache.CacheCleaner;
import com.iqiyi.acg.runtime.tracking.AppState;

public class StorageStatusReceiver extends BroadcastReceiver {
    private static class InstanceHolder {
        private static final StorageStatusReceiver INSTANCE = new StorageStatusReceiver();
    }

    public static void register(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        context.registerReceiver(InstanceHolder.INSTANCE, intentFilter);
    }

    public static void unregister(@NonNull Context context) {
        context.unregisterReceiver(InstanceHolder.INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleaning uses the application context from AppState, not the context handed to this
        // callback.
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
            // 本地存储空间不足时，删除缓存文件
            CacheCleaner.getInstance().clean(AppState.context);
        }
    }
}
