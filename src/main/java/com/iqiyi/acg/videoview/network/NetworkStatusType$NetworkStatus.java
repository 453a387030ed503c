package com.iqiyi.acg.videoview.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * package :  com.iqiyi.acg.videoview.network
 * description : 网络状态
 */

@Retention(RetentionPolicy.SOURCE)
public @interface NetworkStatusType$NetworkStatus {
}
