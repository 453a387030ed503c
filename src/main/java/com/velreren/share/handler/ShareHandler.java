/*
 * Declares the share operations a UI helper implements. Most take a Context or Activity plus a
 * ShareBean and pick the target directly, by an int code or by a channel string. The rest cover
 * setup, support checks, results, cancellation, toasts and the list of channel names.
 */
package com.velreren.share.handler;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * 分享UI处理辅助类
 */
public interface ShareHandler {

    void init(Context context);

    void shareTo(Context context, ShareBean shareBean);

    void shareWithCode(Context context, ShareBean shareBean, int code);

    void shareWithChannel(Context context, ShareBean shareBean, String channel);

    void copyLink(Context context, ShareBean shareBean);

    boolean isSupported();

    void openShare(Context context, ShareBean shareBean);

    void onResult(int result);

    void cancel();

    void share(Activity activity, ShareBean shareBean);

    void showToast(Activity activity, String message);
    List<String> getShareChannels(Context context, ShareBean bean);
}
