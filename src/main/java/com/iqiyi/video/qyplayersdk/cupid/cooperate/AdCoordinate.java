package com.iqiyi.video.qyplayersdk.cupid.cooperate;

/**
 * 坐标类
 */
public class AdCoordinate {
}
