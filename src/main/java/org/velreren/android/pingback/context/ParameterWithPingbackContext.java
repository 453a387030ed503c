/*
 * Adapts a deprecated PingbackContext to the ParameterDelegate interface by forwarding every
 * method to the wrapped context, replacing all of the AbsParameterDelegate defaults. Names differ
 * between the interfaces: de goes to getSid, mkey to getParamKeyPhone, mod to getMode, pu to
 * getUid, u to getQiyiId and v to getClientVersion. hu goes to getHuBabel and huMirror to getHu.
 * PingbackContextWithDelegate maps the other way and refuses instances of this class.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

public final class ParameterWithPingbackContext extends AbsParameterDelegate {
  /**
   * Wraps the empty singleton, so its calls reach PingbackContextEmptyImpl: in debug or
   * crash-at-init mode several of them throw, otherwise they report once and return "".
   */
  public static final ParameterDelegate EMPTY_INSTANCE =
      new ParameterWithPingbackContext(PingbackContextEmptyImpl.getInstance());

  private final PingbackContext mContext;

  @SuppressWarnings("WeakerAccess")
  public ParameterWithPingbackContext(PingbackContext context) {
    // A null context falls back to the empty singleton, so mContext is never null and no
    // forwarding method needs a null check.
    mContext = context == null ? PingbackContextEmptyImpl.getInstance() : context;
  }

  // Override all methods of ParameterDelegate interface
  //======================START====================

  @Override
  @NonNull
  public String androidId() {
    return mContext.getAndroidId();
  }

  @Override
  @NonNull
  public String de() {
    return mContext.getSid();
  }

  @Override
  @NonNull
  public String dfp() {
    return mContext.getDfp();
  }

  @Override
  public Context getContext() {
    return mContext.getContext();
  }

  /**
   * Returns the wrapped context, which is the empty singleton when the constructor was given null.
   */
  @SuppressWarnings("WeakerAccess")
  public PingbackContext getPingbackContext() {
    return mContext;
  }

  @Override
  @NonNull
  public String gps() {
    return mContext.getGpsString();
  }

  @Override
  @NonNull
  public String hu() {
    return mContext.getHuBabel();
  }

  @Override
  @NonNull
  public String huMirror() {
    return mContext.getHu();
  }

  @Override
  @NonNull
  public String imei() {
    return mContext.getImei();
  }

  @Override
  @NonNull
  public String lang() {
    return mContext.getLang();
  }

  @Override
  @NonNull
  public String macAddress() {
    return mContext.getMacAddress();
  }

  @Override
  @NonNull
  public String mkey() {
    return mContext.getParamKeyPhone();
  }

  @Override
  @NonNull
  public String mod() {
    return mContext.getMode();
  }

  @Override
  public String p1() {
    return mContext.getP1();
  }

  @Override
  public String platformId() {
    return mContext.getPlatformId();
  }

  @Override
  @NonNull
  public String pu() {
    return mContext.getUid();
  }

  @Override
  public String qyidv2() {
    return mContext.getQyIdV2();
  }

  @Override
  @NonNull
  public String u() {
    return mContext.getQiyiId();
  }

  @Override
  public String v() {
    return mContext.getClientVersion();
  }

  //================================END===================================
}
