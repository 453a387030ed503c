/*
 * Deprecated PingbackContext counterpart of ParameterDelegateForBaseline: each getter reads from
 * PingbackParameters or QyContext, and lookups that need a Context call getContext first. It
 * overrides every getter AbstractPingbackContext provides, including getP1 and getPlatformId.
 * Values given through setP1 or setPlatformId are therefore not what those getters return here.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.context.QyContext;

@SuppressWarnings("unused")
@Deprecated
public class PingbackContextBaselineImpl extends AbstractPingbackContext {

  public PingbackContextBaselineImpl() {

  }

  // Methods of AbstractPingbackContext overrides
  //=======START========

  @Override
  public String getAndroidId() {
    return PingbackParameters.getAndroidId(getContext());
  }

  @Override
  public String getClientVersion() {
    return QyContext.getClientVersion(getContext());
  }

  @NonNull
  @Override
  public Context getContext() {
    // The holder is filled from QyContext on the first call that finds it empty; that call returns
    // the app context directly.
    Context context = PingbackContextHolder.getContext();
    if (context == null) {
      PingbackContextHolder.setContext(QyContext.getAppContext());
      context = QyContext.getAppContext();
    }
    return context;
  }

  @Override
  public String getDfp() {
    return PingbackParameters.getDfp(getContext());
  }

  @Override
  public String getGpsString() {
    return PingbackParameters.getGpsString(getContext());
  }

  /**
   * getHu and getHuBabel read separate sources here, so the base class link where getHuBabel
   * returned getHu no longer applies.
   */
  @Override
  public String getHu() {
    return PingbackParameters.getHu();
  }

  @Override
  public String getHuBabel() {
    return PingbackParameters.getHuBabel();
  }

  @Override
  public String getImei() {
    return PingbackParameters.getImei(getContext());
  }

  @Override
  public String getLang() {
    return PingbackParameters.getLang(getContext());
  }

  @Override
  public String getMacAddress() {
    return PingbackParameters.getMacAddress(getContext());
  }

  @Override
  public String getMode() {
    return PingbackParameters.getMod();
  }

  @Override
  public String getP1() {
    return PingbackParameters.getP1(getContext());
  }

  @Override
  @NonNull
  public String getParamKeyPhone() {
    return QyContext.getAppChannelKey();
  }

  @Override
  public String getQiyiId() {
    return QyContext.getQiyiId(getContext());
  }

  @Override
  public String getQyIdV2() {
    return QyContext.getQiyiIdV2(getContext());
  }

  @Override
  public String getSid() {
    return QyContext.getSid(getContext());
  }

  @Override
  public String getUid() {
    return PingbackParameters.getUid();
  }

  @Override
  public String getPlatformId() {
    // Fixed at "10", the same value ParameterDelegateForBaseline.platformId returns.
    return "10";
  }

//=======END========
}
