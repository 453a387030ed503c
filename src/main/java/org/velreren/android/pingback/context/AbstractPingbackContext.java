/*
 * Deprecated PingbackContext base with built-in device values and empty defaults. p1 and platform
 * id live in mutable fields that default to "" and change only through their setters. getDfp,
 * getMode, getParamKeyPhone, getQiyiId, getQyIdV2 and getUid are left to subclasses.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.utils.BuiltinParametersInternal;

@Deprecated
public abstract class AbstractPingbackContext implements PingbackContext {
  private String mP1 = "";
  private String mPlatformId = "";

  // Implementation of interface PingbackContext
  //==============START================

  @Override
  public String getAndroidId() {
    return BuiltinParametersInternal.androidId();
  }

  @Override
  public String getClientVersion() {
    return BuiltinParametersInternal.version();
  }

  @Override
  public Context getContext() {
    return PingbackContextHolder.getContext();
  }

  @Override
  public String getGpsString() {
    return "";
  }

  @Override
  public String getHu() {
    return "-1";
  }

  @Override
  public String getHuBabel() {
    // Reads through getHu, so overriding getHu alone changes both values; by default both are
    // "-1".
    return getHu();
  }

  @Override
  public String getImei() {
    return BuiltinParametersInternal.imei();
  }

  @Override
  public String getLang() {
    return "";
  }

  @Override
  public String getMacAddress() {
    return BuiltinParametersInternal.macAddress();
  }

  @Override
  public String getP1() {
    return mP1;
  }

  @Override
  public String getPlatformId() {
    return mPlatformId;
  }

  @Override
  public String getSid() {
    // The session id comes from BuiltinParametersInternal.de(), the same source
    // AbsParameterDelegate uses for de().
    return BuiltinParametersInternal.de();
  }

  public void setP1(String p1) {
    this.mP1 = p1;
  }

  public void setPlatformId(String platformId) {
    this.mPlatformId = platformId;
  }

  //==============END================
}
