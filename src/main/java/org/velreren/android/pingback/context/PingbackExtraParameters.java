/*
 * Stores the abtest and group id values in shared preferences and mirrors them into
 * PingbackManager's global parameters so later pingbacks carry them. The getters read back only
 * the stored values and return "" when nothing was saved. An empty or null value is still written
 * to preferences but removes the matching global keys.
 */
package org.velreren.android.pingback.context;

import android.text.TextUtils;

import org.velreren.android.pingback.PingbackManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Helper class for transfer extra parameters between pingback and recommend module.
 */
@SuppressWarnings("unused")
public class PingbackExtraParameters {

  private static final String ABTEST = "recommend_bi_abtest";

  private static final String GRPID = "pingback.grpid";

  private PingbackExtraParameters() {

  }

  public static String getAbtest() {
    return SharedPreferencesFactory.get(QyContext.getAppContext(), ABTEST, "");
  }

  public static String getGrpId() {
    return SharedPreferencesFactory.get(QyContext.getAppContext(), GRPID, "");
  }
  public static void setAbtest(String value) {
    SharedPreferencesFactory.set(QyContext.getAppContext(), ABTEST, value);
    updateGlobalParameter("abtest", value);
  }
  public static void setGrpId(String value) {
    // The group id is published under both "grpid" and "hy_id", so the two keys are always set or
    // removed together.
    SharedPreferencesFactory.set(QyContext.getAppContext(), GRPID, value);
    updateGlobalParameter("grpid", value);
    updateGlobalParameter("hy_id", value);
  }

  private static void updateGlobalParameter(String key, String value) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    // A value that is empty or null removes the key; for example setAbtest("") drops "abtest" from
    // the global parameters rather than sending it blank.
    if (!TextUtils.isEmpty(value)) {
      PingbackManager.addGlobalParameter(key, value);
    } else {
      PingbackManager.removeGlobalParameter(key);
    }
  }
}
