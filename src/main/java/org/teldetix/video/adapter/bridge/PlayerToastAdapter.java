/*
 * Shows the SDK's toast requests through ToastUtils.defaultToast, passing the context, message and
 * duration unchanged.
 */
package org.teldetix.video.adapter.bridge;

import android.content.Context;

import org.velreren.basecore.widget.ToastUtils;

import com.iqiyi.video.qyplayersdk.adapter.ToastAdapter;

/**
 * toast 的实现
 */
public class PlayerToastAdapter implements ToastAdapter {

    @Override
    public void showToast(Context context, String message, int duration) {
        ToastUtils.defaultToast(context, message, duration);
    }
}
