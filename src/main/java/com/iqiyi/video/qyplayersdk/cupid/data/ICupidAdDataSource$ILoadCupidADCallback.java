/*
 * Callback with a single method that receives the QYAdDataSource once ad loading completes.
 */
package com.iqiyi.video.qyplayersdk.cupid.data;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

/**
 * 广告加载回调
 */

public interface ICupidAdDataSource$ILoadCupidADCallback<T> {

    void onCupidADLoaded(QYAdDataSource qyAdDataSource);
}
