/*
 * Delegate that reads each parameter from PingbackParameters or QyContext instead of the built-in
 * defaults. Lookups that need a Context get it from getContext(), which fills
 * PingbackContextHolder lazily. After that first call, every reader of the holder sees the same
 * context. platformId is fixed at "10".
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.context.QyContext;

public class ParameterDelegateForBaseline extends AbsParameterDelegate {

  // Implement from ParameterDelegate interface.
  //=======START=========

  @Override public String androidId() {
    return PingbackParameters.getAndroidId(getContext());
  }

  @Override public String de() {
    return QyContext.getSid(getContext());
  }

  @Override public String dfp() {
    return PingbackParameters.getDfp(getContext());
  }

  @Override @NonNull public Context getContext() {
    // When the holder is empty, the QyContext app context is stored there and also returned
    // directly, so later calls take the holder path.
    Context context = PingbackContextHolder.getContext();
    if (context == null) {
      PingbackContextHolder.setContext(QyContext.getAppContext());
      context = QyContext.getAppContext();
    }
    return context;
  }

  @Override public String gps() {
    return PingbackParameters.getGpsString(getContext());
  }

  /**
   * hu maps to getHuBabel and huMirror to getHu; this matches the pairing that
   * ParameterWithPingbackContext and PingbackContextWithDelegate use, so values keep their meaning
   * when wrapped.
   */
  @Override public String hu() {
    return PingbackParameters.getHuBabel();
  }

  @Override public String huMirror() {
    return PingbackParameters.getHu();
  }

  @Override public String imei() {
    return PingbackParameters.getImei(getContext());
  }

  @Override public String lang() {
    return PingbackParameters.getLang(getContext());
  }

  @Override public String macAddress() {
    return PingbackParameters.getMacAddress(getContext());
  }

  @NonNull @Override public String mkey() {
    // The channel key is read without a Context, so this call does not trigger the lazy holder
    // setup.
    return QyContext.getAppChannelKey();
  }

  @Override public String mod() {
    return PingbackParameters.getMod();
  }

  @Override public String p1() {
    return PingbackParameters.getP1(getContext());
  }

  @Override public String pu() {
    return PingbackParameters.getUid();
  }

  @Override public String qyidv2() {
    return QyContext.getQiyiIdV2(getContext());
  }

  @Override public String u() {
    return QyContext.getQiyiId(getContext());
  }

  @Override public String v() {
    return QyContext.getClientVersion(getContext());
  }

  @Override public String platformId() {
    return "10";
  }

//=======END=========
}
