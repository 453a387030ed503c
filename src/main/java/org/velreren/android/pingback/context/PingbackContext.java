/*
 * Deprecated contract for the common parameters a pingback context supplies; the class comment
 * requires that no getter return null. ParameterWithPingbackContext and
 * PingbackContextWithDelegate translate between this interface and ParameterDelegate.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 返回公共参数数据提供资源标准定义, 所有数据都不应有返回null的情形
 */
@Deprecated
public interface PingbackContext {

  String getAndroidId();

  String getClientVersion();

  Context getContext();

  String getDfp();

  String getGpsString();

  String getHu();

  String getHuBabel();

  String getImei();

  String getLang();

  String getMacAddress();

  /**
   * Module
   *
   * @return module string
   */
  String getMode();

  String getP1();

  @NonNull
  String getParamKeyPhone();

  String getPlatformId();

  String getQiyiId();

  String getQyIdV2();

  String getSid();

  String getUid();
}
