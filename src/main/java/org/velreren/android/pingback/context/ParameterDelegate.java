package org.velreren.android.pingback.context;

import android.content.Context;

/**
 * Source of common pingback parameters. Method names match the parameter keys, so these names
 * cannot change freely.
 */
public interface ParameterDelegate {

  /**
   * 设备id
   */
  String androidId();

  /**
   * sid
   */
  String de();

  /**
   * <p>获取设备指纹</p>
   *
   * @return 设备指纹串
   */
  String dfp();

  /**
   * 上下文
   *
   * @return context
   */
  Context getContext();

  /**
   * GPS位置信息
   */
  String gps();

  /**
   * 机型琥珀数据
   */
  String hu();

  /**
   * 机型琥珀数据
   */
  String huMirror();

  /**
   * imei
   */
  String imei();

  /**
   * 机型语言
   *
   * @return string
   */
  String lang();

  /**
   * Mac地址
   */
  String macAddress();

  /**
   * 获取客户端mkey,渠道号
   *
   * @return 渠道号
   */
  String mkey();

  /**
   * Module,用来区分app内的模块
   *
   * @return 模块
   */
  String mod();

  /**
   * 获取P1字符串
   *
   * @return String P1字符串
   */
  String p1();

  /**
   * platform平台名字
   *
   * @return platform标志
   */
  String platformId();

  /**
   * 用户id
   *
   * @return 用户id
   */
  String pu();

  /**
   * qiyiId v2
   *
   * @return qiyiid v2
   */
  String qyidv2();

  /**
   * qiyiId v1
   *
   * @return qiyiid v1
   */
  String u();

  /**
   * 客户端版本号
   *
   * @return 客户端版本号
   */
  String v();
}
