/*
 * Declares the Callback2 contract through which AdDataSourceLoader hands a finished QYAdDataSource
 * back to its caller.
 */
package com.iqiyi.video.qyplayersdk.cupid.data;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

/**
 * 获取广告数据的接口
 */
public interface AdDataLoader {


    interface Callback2<T> {
        void onDataSourceReady(QYAdDataSource dataSource);
    }


}
