/*
 * Base ParameterDelegate that concrete delegates extend. It fills android id, version, imei, mac
 * address and de from BuiltinParametersInternal and takes the Context from PingbackContextHolder;
 * most other values default to an empty string. p1() and u() are not implemented here, so every
 * concrete subclass must supply them.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.utils.BuiltinParametersInternal;

public abstract class AbsParameterDelegate implements ParameterDelegate {
  protected AbsParameterDelegate() {

  }

  // Implement from ParameterDelegate interface.
  //----- BEGIN -----

  @Override public String androidId() {
    return BuiltinParametersInternal.androidId();
  }

  @Override public String v() {
    return BuiltinParametersInternal.version();
  }

  @Override public Context getContext() {
    return PingbackContextHolder.getContext();
  }

  @Override public String dfp() {
    return "";
  }

  @Override public String gps() {
    return "";
  }

  @Override public String hu() {
    // hu() returns huMirror(), so a subclass that overrides only huMirror changes both; with
    // neither overridden both give "-1".
    return huMirror();
  }

  @Override public String huMirror() {
    return "-1";
  }

  @Override public String imei() {
    return BuiltinParametersInternal.imei();
  }

  @Override public String lang() {
    return "";
  }

  @Override public String macAddress() {
    return BuiltinParametersInternal.macAddress();
  }

  @Override public String mkey() {
    return "";
  }

  @Override public String mod() {
    return "";
  }

  @Override public String platformId() {
    return "";
  }

  @Override public String de() {
    return BuiltinParametersInternal.de();
  }

  @Override public String pu() {
    return "";
  }

  @Override public String qyidv2() {
    return "";
  }

//----- END -----
}
