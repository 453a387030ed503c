package com.iqiyi.video.qyplayersdk.cupid.cooperate;

/**
 * 广告协调器接口
 */
public interface AdCooperate {
}
