/*
 * Presents a ParameterDelegate as a PingbackContext, the reverse of ParameterWithPingbackContext.
 * Each getter forwards to the matching delegate method: getSid to de, getParamKeyPhone to mkey,
 * getMode to mod, getUid to pu, getQiyiId to u and getClientVersion to v. getHu goes to huMirror
 * and getHuBabel to hu. Use is restricted to the library group.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackContextWithDelegate implements PingbackContext {
  private final ParameterDelegate mDelegate;

  public PingbackContextWithDelegate(@NonNull ParameterDelegate delegate) {
    // A ParameterWithPingbackContext already wraps a PingbackContext, so accepting one would stack
    // the two opposite adapters; it throws IllegalArgumentException instead.
    if (delegate instanceof ParameterWithPingbackContext) {
      throw new IllegalArgumentException("Do not delegate this to GlobalParameterWithPingbackContext");
    } else {
      mDelegate = delegate;
    }
  }

  // Override all methods of PingbackContext interface
  //=============START==============

  @Override
  public String getAndroidId() {
    return mDelegate.androidId();
  }

  @Override
  public String getClientVersion() {
    return mDelegate.v();
  }

  @Override
  public Context getContext() {
    return mDelegate.getContext();
  }

  @Override
  public String getDfp() {
    return mDelegate.dfp();
  }

  @Override
  public String getGpsString() {
    return mDelegate.gps();
  }

  @Override
  public String getHu() {
    return mDelegate.huMirror();
  }

  @Override
  public String getHuBabel() {
    return mDelegate.hu();
  }

  @Override
  public String getImei() {
    return mDelegate.imei();
  }

  @Override
  public String getLang() {
    return mDelegate.lang();
  }

  @Override
  public String getMacAddress() {
    return mDelegate.macAddress();
  }

  @Override
  public String getMode() {
    return mDelegate.mod();
  }

  @Override
  public String getP1() {
    return mDelegate.p1();
  }

  @Override
  @NonNull
  public String getParamKeyPhone() {
    return mDelegate.mkey();
  }

  @Override
  public String getPlatformId() {
    return mDelegate.platformId();
  }

  @Override
  public String getQiyiId() {
    return mDelegate.u();
  }

  @Override
  public String getQyIdV2() {
    return mDelegate.qyidv2();
  }

  @Override
  public String getSid() {
    return mDelegate.de();
  }

  @Override
  public String getUid() {
    return mDelegate.pu();
  }

  //=============END==============
}
