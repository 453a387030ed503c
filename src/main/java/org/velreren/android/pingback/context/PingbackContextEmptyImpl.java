/*
 * Fallback singleton PingbackContext used when no real context was supplied, for example by
 * ParameterWithPingbackContext given null. The getters AbstractPingbackContext leaves open all
 * route through returnEmptyString. In debug or crash-at-init mode that method throws; otherwise it
 * reports the missing context and returns "". mIsReported is shared with getContext, so only the
 * first of these calls sends a report.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

public final class PingbackContextEmptyImpl extends AbstractPingbackContext {
  private static final PingbackContext INSTANCE = new PingbackContextEmptyImpl();

  private boolean mIsReported = false;

  private PingbackContextEmptyImpl() {

  }

  public static PingbackContext getInstance() {
    return INSTANCE;
  }

  private String returnEmptyString() {
    // Either flag makes the call throw before any report, so a missing context surfaces as a crash
    // during development instead of silently sending empty values.
    if (PingbackLog.isDebug() || PingbackLog.isCrashAtInitFailure()) {
      throw new IllegalArgumentException("PingbackContext is NOT SET!");
    } else if (!mIsReported) {
      PingbackBizExceptionUtils.report("PM_PingbackContext_Uninitialized",
          "Default PingbackContext is used.", 100);
      mIsReported = true;
    }
    return "";
  }

  //------- Implementation of interface PingbackContext
  @Override
  public Context getContext() {
    // Unlike returnEmptyString this never throws, even in debug mode; it only skips reporting
    // there and returns whatever the holder has, which may be null.
    if (!PingbackLog.isDebug() && !mIsReported) {
      PingbackBizExceptionUtils.report("PM_PingbackContext_Uninitialized",
          "Default PingbackContext is used.", 100);
      mIsReported = true;
    }
    return PingbackContextHolder.getContext();
  }

  @Override
  public String getDfp() {
    return returnEmptyString();
  }

  @Override
  public String getMode() {
    return returnEmptyString();
  }

  @Override
  @NonNull
  public String getParamKeyPhone() {
    return returnEmptyString();
  }

  @Override
  public String getQiyiId() {
    return returnEmptyString();
  }

  @Override
  public String getQyIdV2() {
    return returnEmptyString();
  }

  @Override
  public String getUid() {
    return returnEmptyString();
  }
}
