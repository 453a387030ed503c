package com.iqiyi.video.qyplayersdk.cupid.cooperate;

/**
 * 广告协调器监听器回调类
 */
public interface CooperateListener {
}
