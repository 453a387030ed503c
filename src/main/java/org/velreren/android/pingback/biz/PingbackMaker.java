/*
 * Builds preconfigured Pingback objects, one factory per kind of report. Every public factory
 * except custom goes through create, which turns a relative path into a full URL, switches to
 * POST, merges the caller's params and sets the "t" value. It also installs the global parameter
 * appender, a name, the signature keys and the schema flag. Each factory then chains its own
 * settings on the returned instance, such as retry, guaranteed delivery, a "ct" value or a delay.
 */
package org.velreren.android.pingback.biz;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.params.GlobalParameterAppender;
import org.velreren.android.pingback.params.GlobalParameterAppenderLegacy;

/**
 * 打点创建器
 */

public final class PingbackMaker {

  private PingbackMaker() {

  }

  /**
   * Sends to "/act" with schema enabled and the SIG_ACT keys, then turns on retry, so act events
   * are retried where player and launch or exit events are marked guaranteed instead.
   */
  @NonNull public static Pingback act(String rt, @Nullable Map<String, String> params) {
    return create(rt, "/act", params, true, Constants.SIG_ACT, "act_pbcldctr")
        .enableRetry();
  }

  /**
   * Builds the same retried act pingback and adds rpage, block and rseat one by one; a null
   * argument is skipped rather than sent, so callers can pass only the fields they have.
   */
  @NonNull public static Pingback act(String rt, String rpage, String block, String rseat, @Nullable Map<String, String> params) {
    Pingback pingback = act(rt, params);
    if (rpage != null) {
      pingback.addParam("rpage", rpage);
    }

    if (block != null) {
      pingback.addParam("block", block);
    }

    if (rseat != null) {
      pingback.addParam("rseat", rseat);
    }
    return pingback;
  }

  /**
   * appExit and appLaunch share path, signature keys and name and differ only in the "t" value,
   * "14" versus "3"; both are marked guaranteed.
   */
  @NonNull public static Pingback appExit(@Nullable Map<String, String> params) {
    return create("14", "/b", params, true, Constants.SIG_DEFAULT, "startupexit_pbcldctr")
        .setGuaranteed(true);
  }

  @NonNull public static Pingback appLaunch(@Nullable Map<String, String> params) {
    return create("3", "/b", params, true, Constants.SIG_DEFAULT, "startupexit_pbcldctr")
        .setGuaranteed(true);
  }

  // Relative paths are resolved against the pingback base URL
  @NonNull private static Pingback create(String rt, String urlPath, @Nullable Map<String, String> params, boolean schema, String[] keyArray, String abbr) {
    String url;
    // Any path starting with "http", including "https", is used as is; otherwise it is appended to
    // the base URL, so "/qos" becomes PingbackManager.getBaseUrl() + "/qos".
    if (!urlPath.startsWith("http")) {
      url = PingbackManager.getBaseUrl() + urlPath;
    } else {
      url = urlPath;
    }
    // The appender set here is the default for every factory; longyuanAct replaces it afterwards,
    // so the order of that chain matters.
    return Pingback.instantPingback().initUrl(url).usePostMethod().addParams(params).addParam("t", rt)
        .setParameterAppender(GlobalParameterAppender.getInstance()).setName(abbr).setSignatureKeys(keyArray)
        .setEnableSchema(schema);
  }

  /**
   * Skips create entirely: the URL is not resolved against the base URL, POST is not forced, no
   * "t" is added, and the appender is cleared. The sign flag is passed to setEnableSchema.
   */
  @NonNull public static Pingback custom(@Nullable String url, @Nullable Map<String, String> params, boolean sign) {
    return Pingback.instantPingback().initUrl(url).initParameters(params).setParameterAppender(null).setEnableSchema(sign);
  }

  /**
   * Passes an empty "t" to create and carries the event type in "ct" instead; schema is off.
   */
  @NonNull public static Pingback evt(String rt, @Nullable Map<String, String> params) {
    return create("", "/evt", params, false, Constants.SIG_EVT, "evt_pbcldctr").addParam("ct",
        rt);
  }

  /**
   * Uses the "/v5/alt/act" path with schema off and retry on. It swaps in the legacy appender
   * after create has set the global one.
   */
  @NonNull public static Pingback longyuanAct(String rt, @Nullable Map<String, String> params) {
    return create(rt, "/v5/alt/act", params, false, Constants.SIG_ACT, "act_pbcldctr").enableRetry()
        .setParameterAppender(GlobalParameterAppenderLegacy.getInstance());
  }

  /**
   * Same null-skipping of rpage, block and rseat as the act overload, applied to the longyuan
   * pingback.
   */
  @NonNull public static Pingback longyuanAct(String rt, String rpage, String block, String rseat, @Nullable Map<String, String> params) {
    Pingback pingback = longyuanAct(rt, params);
    if (rpage != null) {
      pingback.addParam("rpage", rpage);
    }

    if (block != null) {
      pingback.addParam("block", block);
    }

    if (rseat != null) {
      pingback.addParam("rseat", rseat);
    }
    return pingback;
  }

  @NonNull public static Pingback player(String rt, @Nullable Map<String, String> params) {
    // Player pingbacks use "/b" like launch and exit but take their "t" value from the caller.
    return create(rt, "/b", params, true, Constants.SIG_DEFAULT, "player_pbcldctr").setGuaranteed(true);
  }

  /**
   * Fixed "t" of "11", caller's type in "ct"; the delay is applied only when positive, so 0 or a
   * negative value keeps whatever default Pingback uses.
   */
  @NonNull public static Pingback qos(String ct, @Nullable Map<String, String> params, long delay) {
    Pingback pingback = create("11", "/qos", params, false, Constants.SIG_QOS, "qos_pbcldctr").addParam("ct", ct);
    if (delay > 0) {
      pingback.setDelayTimeMillis(delay);
    }
    return pingback;
  }

}
