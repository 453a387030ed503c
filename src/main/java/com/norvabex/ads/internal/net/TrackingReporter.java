/*
 * Buffers ad pingback events in memory per request and sends each batch as a JSON payload,
 * URL-encoded and posted by a background PingbackTask. cacheBaseInfo must run first for a request
 * id, because every builder begins with the cached base event for that id and returns an empty
 * string without it, which sendPingbackData2 then drops. Visit and inventory payloads are sent at
 * once. Ad, monitor and statistics events are kept in three maps until an add reaches
 * flushThreshold or flushAll runs. Event names are turned into subType and code values through
 * eventConfigs.
 */
package com.norvabex.ads.internal.net;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.norvabex.ads.bribevex.bootscreen.AdMixerManager;
import com.norvabex.ads.engine.model.AdInfo;
import com.norvabex.ads.bribevex.cache.BootScreenPrefs;
import com.norvabex.ads.internal.common.AdPlaybackInfo;
import com.norvabex.ads.internal.common.AdRequestInfo;
import com.norvabex.ads.internal.common.AdsSdkUtils;
import com.norvabex.ads.internal.common.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Report Visit/Video/Tracking pingback.
 */
public class TrackingReporter {
  // Record processed request to avoid multiple Visit reported in one request.
  private static ArrayList<String> handledUrls = new ArrayList<String>();
  // Prevents reporting inventory multiple times for the same request.
  private ArrayList<Integer> sentInventoryIds;

  /**
   * Counted against the pending events in checkFlushThreshold and against the number of statistics
   * ids in addStatisticsEvent; with the default of 1, the first add already reaches it, so every
   * recorded event is flushed at once.
   */
  private int flushThreshold = 1;
  // Video Events: Map<requestId, Map<videoId, List<PingbackEvent>>>
  private Map<Integer, Map<Integer, List<PingbackEvent>>> adEvents;
  // Tracking Events: Map<requestId, Map<trackingKey, List<PingbackEvent>>>
  private Map<Integer, Map<String, List<PingbackEvent>>> monitorEvents;
  /**
   * Statistics events keyed by the id that sendBootScreenEvent picks, in recording order; the same
   * id is looked up in baseEvents when the batch is built.
   */
  private Map<Integer, List<PingbackEvent>> statisticsEvents;
  // Base Events: Map<identifier, PingbackEvent>
  private Map<Integer, PingbackEvent> baseEvents;

  // Configs for Statistics Events: <subType, EventConfig>
  private Map<String, EventConfig> eventConfigs;

  /**
   * adEvents and baseEvents are plain HashMaps, while monitorEvents and statisticsEvents are
   * ConcurrentHashMaps.
   */
  public TrackingReporter() {
    sentInventoryIds = new ArrayList<Integer>();
    adEvents = new HashMap<Integer, Map<Integer, List<PingbackEvent>>>();
    monitorEvents = new ConcurrentHashMap<Integer, Map<String, List<PingbackEvent>>>();
    statisticsEvents = new ConcurrentHashMap<Integer, List<PingbackEvent>>();
    baseEvents = new HashMap<Integer, PingbackEvent>();
    eventConfigs = new HashMap<String, EventConfig>();

    // Fills eventConfigs once; getEventConfig returns null for every name until this has run.
    initEventConfigs();
  }

  /**
   * Caches the base data shared by all requests.
   */
  public void cacheBaseInfo(int requestId,
                            AdPlaybackInfo playbackInfo,
                            AdRequestInfo requestInfo) {
    // The first call for an id wins, and later calls with other playback or request data leave the
    // cached base event as it is.
    if (baseEvents.containsKey(requestId)) {
      return;
    }

    PingbackEvent baseEvent = new PingbackEvent();
    if (playbackInfo != null) {
      baseEvent.userId = playbackInfo.getUserId();
      baseEvent.appKey = playbackInfo.getAppKey();
      baseEvent.appVersion = playbackInfo.getAppVersion();
      baseEvent.playerVersion = playbackInfo.getPlayerVersion();
      baseEvent.mobileKey = playbackInfo.getMobileKey();
    }

    if (requestInfo != null) {
      baseEvent.requestUrl = requestInfo.getRequestUrl();
      baseEvent.sessionId = requestInfo.getSessionId();
      baseEvent.requestId = requestInfo.getRequestId();
      baseEvent.extras = requestInfo.getExtras();
      baseEvent.deviceType = requestInfo.getDeviceType();
      baseEvent.networkType = requestInfo.getNetworkType();
    }

    // When the request gives no network type, the current one from AdsSdkUtils.getNetworkType is
    // stored as a string.
    if (!AdsSdkUtils.isNotEmpty(baseEvent.networkType)) {
      baseEvent.networkType = String.valueOf(AdsSdkUtils.getNetworkType());
    }

    // Kept under the caller's id, which must match the id later passed to the builders, or their
    // output is empty.
    baseEvents.put(requestId, baseEvent);
  }

  /**
   * Sends Visit Pingback.
   */
  public void sendVisitPingback(int requestId, String subType, AdRequestInfo requestInfo) {
    // An invalid or missing request sends nothing and does not mark its URL.
    if (requestInfo == null || !requestInfo.isValid()) {
      return;
    }
    
    String requestUrl = requestInfo.getRequestUrl();
    // Check whether this request has reported Visit Pingback.
    if (AdsSdkUtils.isNotEmpty(requestUrl)) {
      // handledUrls is shared by all instances, so a URL seen by any reporter blocks a second
      // Visit until removeHandledUrl clears it; a request with an empty URL is never checked and
      // can report Visit more than once.
      if (handledUrls.contains(requestUrl)) {
        return;
      }
      // The mark is set before the payload is built, so it stays even when no payload comes out of
      // the build.
      handledUrls.add(requestUrl);
    }

    PingbackEvent pingbackEvent = new PingbackEvent();
    EventConfig eventConfig = getEventConfig(subType);
    if (eventConfig != null) {
      pingbackEvent.subType = eventConfig.subType;
    }

    // Display types are joined with commas; for example, ["1","3"] becomes "rtp:1,3" after the
    // trailing comma is dropped, and an empty list leaves customInfo unset.
    List<String> displays = requestInfo.getDisplayTypes();
    StringBuilder result = new StringBuilder();
    for (String value : displays) {
      result.append(value).append(",");
    }
    if (result.length() > 0) {
      result.deleteCharAt(result.length() - 1);
      pingbackEvent.customInfo = "rtp:" + result.toString();
    }

    // Goes straight out rather than into a buffer; it reaches the network only if base info was
    // cached for requestId.
    sendPingbackData2(buildVisitEventsValue2(requestId, pingbackEvent));
  }

  /**
   * Send Inventory Pingback.
   */
  public void sendInventoryPingback(int requestId, String subType, AdRequestInfo requestInfo) {
    // Requests with no inventory values are skipped before the duplicate check, so a later call
    // with values can still send.
    if (requestInfo == null || !requestInfo.isValid() || requestInfo.getInventoryValues().isEmpty()) {
      return;
    }

    // Interstitial requests of either kind never send inventory and are not recorded in
    // sentInventoryIds.
    if (requestInfo.isInterstitial() || requestInfo.isMobileInterstitial()) {
      Logger.debug("sendInventoryPingback(): mobile interstitial not send inventory.");
      return;
    }

    // Unlike the Visit check, this set belongs to the instance and only prevents a second send
    // through the same reporter.
    if (sentInventoryIds.contains(requestId)) {
      return;
    }

    sentInventoryIds.add(requestId);

    PingbackEvent pingbackEvent = new PingbackEvent();
    EventConfig eventConfig = getEventConfig(subType);
    if (eventConfig != null) {
      pingbackEvent.subType = eventConfig.subType;
    }
    // The map's entries become top-level keys of the inventory object, and each value goes through
    // putIfNotEmpty.
    pingbackEvent.inventoryValues = requestInfo.getInventoryValues();
    pingbackEvent.requestId = requestInfo.getRequestId();

    sendPingbackData2(buildInventoryEventsValue2(requestId, pingbackEvent));
  }

  /**
   * Records an ad event for the given ad.
   */
  public void recordAdShowing(String subType, AdInfo adInfo, AdRequestInfo requestInfo) {
    // requestInfo may be null here, in which case the event carries no requestId; validity of the
    // request is not checked.
    if (adInfo == null) {
      return;
    }

    PingbackEvent pingbackEvent = new PingbackEvent();
    EventConfig eventConfig = getEventConfig(subType);
    if (eventConfig != null) {
      pingbackEvent.subType = eventConfig.subType;
    }
    if (requestInfo != null) {
      pingbackEvent.requestId = requestInfo.getRequestId();
    }

    pingbackEvent.orderId = adInfo.getOrderId();
    pingbackEvent.clickType = adInfo.getClickType();
    pingbackEvent.displayPosition = adInfo.getDisplayPosition();
    pingbackEvent.adSource = adInfo.getAdSource();
    pingbackEvent.sequence = adInfo.getSequence();
    pingbackEvent.customInfo = adInfo.getCustomInfo(subType);
    pingbackEvent.templateType = adInfo.getTemplateType();
    pingbackEvent.creativeId = adInfo.getCreativeId();

    // Filed under the ad's result id; addAdEvent groups it with other ads that share the same
    // keepHighWord value.
    addAdEvent(adInfo.getResultId(), pingbackEvent);
  }

  /**
   * Collects a tracking event.
   *
   * @param party       广告调用方
   * @param eventType   事件类型
   * @param adInfo      广告信息
   * @param params      广告参数，比如requestDuration等
   * @param requestInfo 广告请求信息
   */
  public void sendTrackingEvent(TrackingParty party,
                                String eventType,
                                AdInfo adInfo,
                                Map<String, String> params,
                                AdRequestInfo requestInfo) {
    if (requestInfo == null || !requestInfo.isValid() || adInfo == null) {
      return;
    }

    // The party picks the key under which the event is grouped in the monitor payload; any party
    // outside the three handled below records nothing.
    String key;
    Map<String, Object> trackingMap = null;
    if (party == TrackingParty.CUPID) {
      key = "tracking";
    } else if (party == TrackingParty.ADX) {
      key = "adxtracking";
    } else if (party == TrackingParty.THIRD) {
      // A third-party event needs a trackingUrl in params; the ad data found under that URL as a
      // prefix supplies both the grouping key and extra fields.
      String trackingUrl = (params != null) ? params.get("trackingUrl") : null;
      if (trackingUrl == null) {
        return;
      }

      // 第三方监播的扩展信息
      trackingMap = requestInfo.getAdDataByPrefix(trackingUrl);
      // No ad data for the URL means no event.
      if (trackingMap.isEmpty()) {
        return;
      }

      // A missing "p" returns here without recording the event.
      key = trackingMap.get("p") == null ? null : String.valueOf(trackingMap.get("p"));
      if (key == null) {
        return;
      }
    } else {
      return;
    }

    // Monitor events are grouped per keepHighWord of the result id, the same id cacheBaseInfo must
    // have used for the payload to be built.
    int eventId = AdsSdkUtils.keepHighWord(adInfo.getResultId());
    // trackingMap is null for the two fixed keys, so only third-party events carry trackingExtras.
    PingbackEvent monitorEvent = assembleTrackEvent2(eventType, params, adInfo, requestInfo, trackingMap);
    // May flush all buffers at once through checkFlushThreshold.
    addMonitorEvent(eventId, key, monitorEvent);
  }

  /**
   * Collect cold-boot pingback events.
   */
  public void sendBootScreenEvent(String subType,
                                  AdInfo adInfo,
                                  AdRequestInfo requestInfo,
                                  Map<String, String> errors) {
    if (requestInfo == null || !requestInfo.isValid()) {
      return;
    }

    // The subType argument is a name looked up in eventConfigs, and the event keeps the looked-up
    // subType and code, not the name itself.
    PingbackEvent pingbackEvent = new PingbackEvent();
    EventConfig eventConfig = getEventConfig(subType);
    if (eventConfig != null) {
      pingbackEvent.subType = eventConfig.subType;
      pingbackEvent.errorCode = eventConfig.code;
    }

    // Without an ad, customInfo starts as null and adId and creativeId stay unset.
    if (adInfo != null) {
      pingbackEvent.adId = adInfo.getAdId();
      // Get advertisement statistic pingback custom information.
      pingbackEvent.customInfo = adInfo.getCustomInfo(subType) + ";";
      pingbackEvent.creativeId = adInfo.getCreativeId();
    }
    // Set after the ad fields, so the request's id is the one recorded even when an ad is given.
    pingbackEvent.requestId = requestInfo.getRequestId();
    // For merging into a single json line.
    int eventId;
    // This id is the key in statisticsEvents and later in baseEvents, so it must equal the id
    // given to cacheBaseInfo; with no ad, the request's own event id is used.
    if (adInfo != null) {
      eventId = AdsSdkUtils.keepHighWord(adInfo.getResultId());
    } else {
      eventId = requestInfo.getEventId();
    }

    // The "bsf" branch resets customInfo to an empty string, discarding the ad's custom info
    // appended above before building its own fields.
    if ("bsf".equals(pingbackEvent.subType)) {
      pingbackEvent.customInfo = "";
      // Worked example: mixer not shown, first cold start and not first start, last order item
      // "42", no display types gives "fcst:1;asm:0;ori:42;".
      if (requestInfo.isAdMixerShown()) {
        pingbackEvent.customInfo += "asm:" + 1 + ";";
      } else {
        if (BootScreenPrefs.getInstance().isFirstColdStart()) {
          pingbackEvent.customInfo += "fcst:" + 1 + ";";
        }
        pingbackEvent.customInfo += "asm:" + 0 + ";";
      }

      if (requestInfo.isFirstStart()) {
        pingbackEvent.customInfo += "fst:" + 1 + ";";
      }

      // The last impression id is read from the AdMixerManager singleton, so it reflects whatever
      // ad that shared state last recorded.
      String lastOrderItemId = AdMixerManager.getInstance().getLastImpressionOrderItemId();
      if (AdsSdkUtils.isNotEmpty(lastOrderItemId)) {
        pingbackEvent.customInfo += "ori:" + lastOrderItemId + ";";
      }

      String requestDisplayTypes = null;
      if (adInfo != null) {
        requestDisplayTypes = adInfo.getRequestDisplayTypes();
      }

      // Null and empty display types add nothing.
      if (AdsSdkUtils.isNotEmpty(requestDisplayTypes)) {
        pingbackEvent.customInfo += "rdt:" + requestDisplayTypes + ";";
      }

      // Adds the abnormity handling for frequency control.
      if (errors != null && requestInfo.isAdMixerShown()) {
        // Extra error fields are added only for the three codes "1701", "1774" and "1753", and
        // only while the mixer is shown; "pageInfo" is appended raw, without a prefix.
        if (pingbackEvent.errorCode.equals("1701") && errors.containsKey("pageInfo")) {
          pingbackEvent.customInfo += errors.get("pageInfo") + ";";
        } else if (pingbackEvent.errorCode.equals("1774")) {
          if (errors.containsKey("currentInterval")) {
            pingbackEvent.customInfo += "curit:" + errors.get("currentInterval") + ";";
          }

          if (errors.containsKey("maxInterval")) {
            pingbackEvent.customInfo += "maxit:" + errors.get("maxInterval") + ";";
          }
        } else if (pingbackEvent.errorCode.equals("1753")) {
          if (errors.containsKey("firstShowingRequest")) {
            pingbackEvent.customInfo += "fsrt:" + errors.get("firstShowingRequest") + ";";
          }
          if (errors.containsKey("firstShowingResponse")) {
            pingbackEvent.customInfo += "fsrs:" + errors.get("firstShowingResponse") + ";";
          }
        }
      }
    }
    // Everything below up to the nft field is appended only when an errors map is given, so rnw
    // and rrt appear only in that case.
    if (errors != null) {
      // Send error details.
      String errorMessage = errors.get("errorMessage");
      if (AdsSdkUtils.isNotEmpty(errorMessage)) {
        pingbackEvent.errorMessage = errorMessage;
      }

      // Send network request details.
      String reqServerTime = errors.get("req_server_time");
      if (AdsSdkUtils.isNotEmpty(reqServerTime)) {
        pingbackEvent.customInfo += "rt:" + reqServerTime + ";";
      }

      // Only this entry fills the requestDuration field, parsed by AdsSdkUtils.stringToInt2 with
      // -1 as the second argument; the "requestDuration" entry below goes into customInfo as "rd:"
      // instead.
      String reqBootScreenSpendTime = errors.get("req_bootscreen_spend_time");
      if (AdsSdkUtils.isNotEmpty(reqBootScreenSpendTime)) {
        pingbackEvent.requestDuration = AdsSdkUtils.stringToInt2(reqBootScreenSpendTime, -1);
      }

      String requestDuration = errors.get("requestDuration");
      if (AdsSdkUtils.isNotEmpty(requestDuration)) {
        pingbackEvent.customInfo += "rd:" + requestDuration + ";";
      }

      // Request time & network type.
      pingbackEvent.customInfo += "rnw:" + AdsSdkUtils.getNetworkType() + ";";
      // Seconds since the epoch at the moment the event is built, not when it is sent.
      pingbackEvent.customInfo += "rrt:" + System.currentTimeMillis() / 1000 + ";";

      //Report the initial download status
      String downLoadStart = errors.get("downLoadStart");
      // Only the exact string "true" adds the start status; "TRUE" or "1" do not.
      if (AdsSdkUtils.isNotEmpty(downLoadStart) && downLoadStart.equals("true")) {
        pingbackEvent.customInfo += "downloadStatus:" + "start" + ";";
      }
      String creativeUrl = errors.get("creativeUrl");
      if(AdsSdkUtils.isNotEmpty(creativeUrl)) {
        pingbackEvent.customInfo += "creativeUrl:" + creativeUrl + ";";
      }
      // Appended whenever the key is present, even when its value is empty or null.
      if (errors.containsKey("mrs")) {
        pingbackEvent.customInfo += "mrs:" + errors.get("mrs") + ";";
      }
      // The caller's own customInfo goes last and is appended as given, so it must bring its own
      // separators.
      String customInfo = errors.get("customInfo");
      if(AdsSdkUtils.isNotEmpty(customInfo)) {
        pingbackEvent.customInfo += customInfo;
      }
    }

    // Added for every boot-screen event, with or without errors, when a netflow type is available.
    String netflowType = AdsSdkUtils.getNetflowType();
    if (AdsSdkUtils.isNotEmpty(netflowType)) {
      pingbackEvent.customInfo += "nft:" + netflowType + ";";
    }

    // Store in memory.
    addStatisticsEvent(eventId, pingbackEvent);
  }

  /**
   * Clear all statistics events.
   */
  public void clearStatisticsEvents() {
    // Drops buffered statistics events without sending them; ad and monitor buffers are left
    // alone.
    statisticsEvents.clear();
  }

  /**
   * Sends all accumulated Pingback.
   */
  public void flushAll() {
    // Statistics go first, then ad events, then monitor events; each flush clears only its own
    // map.
    flushStatisticsEvents();
    flushAdEvents();
    flushMonitorEvents();
  }

  /**
   * Builds one JSON object for the monitor events of one request id: base fields, then one array
   * per tracking key holding one object per event.
   */
  private String buildMonitorEventsValue2(int requestId) {
    String strEventsValue = "";
    try {
      JSONStringer jsonStringifier = new JSONStringer();
      jsonStringifier.object();

      // The check happens after object() was opened, but the returned empty string means the
      // half-built stringer is just discarded.
      PingbackEvent baseEvent = baseEvents.get(requestId);
      if (baseEvent == null) {
        return "";
      }

      appendBaseEvents(baseEvent, jsonStringifier);

      // This local adEvents hides the field of the same name and holds the monitor map for the
      // request, keyed by tracking key.
      Map<String, List<PingbackEvent>> adEvents = monitorEvents.get(requestId);
      if (adEvents != null && !adEvents.isEmpty()) {
        for (String key : adEvents.keySet()) {
          // Each tracking key becomes its own top-level array next to the base fields, so a key
          // equal to a base key such as "u" would repeat it.
          jsonStringifier.key(key).array();

          List<PingbackEvent> pingbackEvents = adEvents.get(key);
          if (pingbackEvents != null && !pingbackEvents.isEmpty()) {
            for (PingbackEvent event : pingbackEvents) {
              jsonStringifier.object();

              jsonStringifier.key("t").array();
              jsonStringifier.value(event.subType);
              jsonStringifier.endArray();

              jsonStringifier.key("rd").value(event.requestDuration);
              jsonStringifier.key("rc").value(event.requestCount);
              AdsSdkUtils.putIfNotEmpty(jsonStringifier, "ec", event.errorCode);
              AdsSdkUtils.putIfNotEmpty(jsonStringifier, "em", event.errorMessage);
              AdsSdkUtils.putIfNotEmpty(jsonStringifier, "ai", event.adId);
              AdsSdkUtils.putIfNotEmpty(jsonStringifier, "rid", event.requestId);
              AdsSdkUtils.putIfNotEmpty(jsonStringifier, "x", event.customInfo);
              AdsSdkUtils.putIfNotEmpty(jsonStringifier, "aci", event.creativeId);

              // Third-party extension fields are written as extra keys of the event object; "p" is
              // left out because it already served as the array key.
              if (event.trackingExtras != null) {
                Set<String> keySet = event.trackingExtras.keySet();
                if (keySet != null) {
                  for (String k : keySet) {
                    if (k.compareTo("p") != 0) {
                      jsonStringifier.key(k).value(event.trackingExtras.get(k));
                    }
                  }
                }
              }

              jsonStringifier.endObject();
            }
            jsonStringifier.endArray();
          }
        }
      }

      jsonStringifier.endObject();
      strEventsValue = jsonStringifier.toString();
    } catch (JSONException e) {
      Logger.error("buildMonitorEventsValue(): json error:", e);
    }

    return strEventsValue;
  }

  /**
   * Wraps the single visit event in a one-element "visit" array after the base fields.
   */
  private String buildVisitEventsValue2(int requestId, PingbackEvent pingbackEvent) {
    String strEventsValue = "";
    try {
      JSONStringer jsonStringifier = new JSONStringer();
      jsonStringifier.object();

      // Missing base info yields an empty string, which sendPingbackData2 ignores, so the Visit is
      // lost though its URL stays marked.
      PingbackEvent baseEvent = baseEvents.get(requestId);
      if (baseEvent == null) {
        return "";
      }

      appendBaseEvents(baseEvent, jsonStringifier);

      jsonStringifier.key("visit").array();

      jsonStringifier.object();
      jsonStringifier.key("t").array().value(pingbackEvent.subType).endArray();
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "x", pingbackEvent.customInfo);
      // The passport id is read at build time from AdsSdkUtils, not stored in the event.
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "pp", AdsSdkUtils.getPassportId());
      jsonStringifier.endObject();

      jsonStringifier.endArray();

      jsonStringifier.endObject();
      strEventsValue = jsonStringifier.toString();
    } catch (JSONException e) {
      Logger.error("buildVisitEventsValue(): json error:", e);
    }

    return strEventsValue;
  }

  /**
   * Builds the statistics payload for one id; an id with no buffered list still produces the base
   * fields with an empty "statistics" array.
   */
  private String buildStatisticsEventsValue2(int requestId) {
    Logger.debug("buildStatisticsEventsValue");

    String strEventsValue = "";
    try {
      JSONStringer jsonStringifier = new JSONStringer();
      jsonStringifier.object();

      PingbackEvent baseEvent = baseEvents.get(requestId);
      if (baseEvent == null) {
        return "";
      }

      appendBaseEvents(baseEvent, jsonStringifier);

      jsonStringifier.key("statistics").array();

      // Events keep the order in which addStatisticsEvent appended them.
      List<PingbackEvent> pingbackEvents = statisticsEvents.get(requestId);
      if (pingbackEvents != null) {
        for (PingbackEvent event : pingbackEvents) {
          jsonStringifier.object();

          jsonStringifier.key("t").array();
          jsonStringifier.value(event.subType);
          jsonStringifier.endArray();

          // rd is always written, 0 when never set, while the other fields are left out when
          // empty.
          jsonStringifier.key("rd").value(event.requestDuration);
          AdsSdkUtils.putIfNotEmpty(jsonStringifier, "ec", event.errorCode);
          AdsSdkUtils.putIfNotEmpty(jsonStringifier, "ai", event.adId);
          AdsSdkUtils.putIfNotEmpty(jsonStringifier, "x", event.customInfo);
          AdsSdkUtils.putIfNotEmpty(jsonStringifier, "rid", event.requestId);
          AdsSdkUtils.putIfNotEmpty(jsonStringifier, "em", event.errorMessage);
          AdsSdkUtils.putIfNotEmpty(jsonStringifier, "aci", event.creativeId);

          jsonStringifier.endObject();
        }
      }

      jsonStringifier.endArray();
      jsonStringifier.endObject();

      strEventsValue = jsonStringifier.toString();
    } catch (JSONException e) {
      Logger.error("buildStatisticsEventsValue(): json error:", e);
    }

    return strEventsValue;
  }

  /**
   * Builds the ad payload for one keepHighWord group: one object per result id under the "ad"
   * array.
   */
  private String buildAdEventsValue2(int requestId) {
    String strEventsValue = "";
    try {
      JSONStringer jsonStringifier = new JSONStringer();
      jsonStringifier.object();

      PingbackEvent baseEvent = baseEvents.get(requestId);
      if (baseEvent == null) {
        return "";
      }

      appendBaseEvents(baseEvent, jsonStringifier);

      jsonStringifier.key("ad").array();

      // Inner keys are full result ids, as filed by addAdEvent.
      Map<Integer, List<PingbackEvent>> adVideosEvents = adEvents.get(requestId);
      if (adVideosEvents != null && !adVideosEvents.isEmpty()) {
        // HashMap key order decides the order of ad objects, not the order of recording.
        for (Integer videoId : adVideosEvents.keySet()) {
          List<PingbackEvent> pingbackEvents = adVideosEvents.get(videoId);
          jsonStringifier.object();

          jsonStringifier.key("t").array();
          // All recorded subTypes of one ad go into its "t" array in recording order, while every
          // other field is taken from the first event only; three events for one ad give a
          // three-entry "t" and one set of sq, od, ct and dp.
          if (pingbackEvents != null && !pingbackEvents.isEmpty()) {
            for (PingbackEvent e : pingbackEvents) {
              jsonStringifier.value(e.subType);
            }
            jsonStringifier.endArray();

            PingbackEvent firstPingbackEvent = pingbackEvents.get(0);
            jsonStringifier.key("sq").value(firstPingbackEvent.sequence);
            jsonStringifier.key("od").value(firstPingbackEvent.orderId);
            jsonStringifier.key("ct").value(firstPingbackEvent.clickType);
            jsonStringifier.key("dp").value(firstPingbackEvent.displayPosition);
            AdsSdkUtils.putIfNotEmpty(jsonStringifier, "x", firstPingbackEvent.customInfo);
            AdsSdkUtils.putIfNotEmpty(jsonStringifier, "as", firstPingbackEvent.adSource);
            AdsSdkUtils.putIfNotEmpty(jsonStringifier, "rid", firstPingbackEvent.requestId);
            AdsSdkUtils.putIfNotEmpty(jsonStringifier, "tt", firstPingbackEvent.templateType);
            AdsSdkUtils.putIfNotEmpty(jsonStringifier, "aci", firstPingbackEvent.creativeId);
          }
          jsonStringifier.endObject();
        }
      }

      jsonStringifier.endArray();
      jsonStringifier.endObject();
      strEventsValue = jsonStringifier.toString();
    } catch (JSONException e) {
      Logger.error("buildAdEventsValue(): json error:", e);
    }

    return strEventsValue;
  }

  /**
   * Builds a one-element "inventory" array whose object holds the subType, every non-empty
   * inventory value and the request id.
   */
  private String buildInventoryEventsValue2(int requestId, PingbackEvent pingbackEvent) {
    String strEventsValue = "";
    try {
      JSONStringer jsonStringifier = new JSONStringer();
      jsonStringifier.object();

      PingbackEvent baseEvent = baseEvents.get(requestId);
      if (baseEvent == null) {
        return "";
      }

      appendBaseEvents(baseEvent, jsonStringifier);

      jsonStringifier.key("inventory").array();

      jsonStringifier.object();
      jsonStringifier.key("t").array();
      jsonStringifier.value(pingbackEvent.subType);
      jsonStringifier.endArray();

      // Inventory keys are written as they are, so a key named "t" or "rid" would repeat one of
      // the fixed fields.
      Map<String, String> ivs = pingbackEvent.inventoryValues;
      if (ivs != null && !ivs.isEmpty()) {
        for (String key : ivs.keySet()) {
          AdsSdkUtils.putIfNotEmpty(jsonStringifier, key, ivs.get(key));
        }
      }

      // Written after the inventory values, so it comes last in the object.
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "rid", pingbackEvent.requestId);
      jsonStringifier.endObject();
      jsonStringifier.endArray();
      jsonStringifier.endObject();
      strEventsValue = jsonStringifier.toString();
    } catch (JSONException e) {
      Logger.error("buildInventoryEventsValue(): json error:", e);
    }

    return strEventsValue;
  }

  /**
   * 发送Pingback
   *
   * @param data pingback的内容
   */
  public static void sendPingbackData2(final String data) {
    // An empty string here is how a missing base event silently ends a send.
    if (!AdsSdkUtils.isNotEmpty(data)) {
      return;
    }

    // The whole payload is URL-encoded as UTF-8 before being handed to the task; an encoding
    // failure is logged and nothing is sent.
    try {
      // Before Honeycomb, execute is used; from Honeycomb on, the thread pool executor lets
      // several pingbacks run in parallel instead of one after another.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        new PingbackTask().execute(URLEncoder.encode(data, "UTF-8"));
      } else {
        new PingbackTask()
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                               URLEncoder.encode(data, "UTF-8"));
      }

      // Logged once the task is queued; the upload itself runs later in the background.
      Logger.debug("sendPingbackData(): post data finished. data: " + data);
    } catch (Exception e) {
      Logger.error("sendPingbackData(): Exception. data: " + data, e);
    }
  }

  /**
   * Adds statistics events.
   */
  synchronized private void addStatisticsEvent(int requestId, PingbackEvent pingbackEvent) {
    // The list is created on first use for the id and kept until the next flush or
    // clearStatisticsEvents.
    List<PingbackEvent> statisticEvent = statisticsEvents.get(requestId);
    if (statisticEvent == null) {
      statisticEvent = new ArrayList<PingbackEvent>();
      statisticsEvents.put(requestId, statisticEvent);
    }

    statisticEvent.add(pingbackEvent);

    // Compares the number of distinct ids, not events, against flushThreshold, and flushes only
    // statistics; with a threshold of 2, two events for one id do not flush, while one event each
    // for two ids does.
    if (statisticsEvents.size() >= flushThreshold) {
      flushStatisticsEvents();
    }
  }

  /**
   * Sends statistic Events.
   */
  synchronized private void flushStatisticsEvents() {
    // Each id produces its own payload and its own send.
    if (statisticsEvents.isEmpty()) {
      return;
    }

    // The catch lets the clear below run even when building or sending throws, so pending
    // statistics are dropped rather than kept for a retry.
    try {
      for (Integer requestId : statisticsEvents.keySet()) {
        sendPingbackData2(buildStatisticsEventsValue2(requestId));
      }
    } catch (Exception e) {
      Logger.error("flushStatisticsPingback(): ", e);
    }
    // Clears after sending.
    statisticsEvents.clear();
  }

  /**
   * Sends one ad payload per keepHighWord group, then empties the whole map.
   */
  synchronized private void flushAdEvents() {
    if (adEvents.isEmpty()) {
      return;
    }

    // Groups whose id has no cached base info build to an empty string and are cleared without
    // being sent.
    for (Integer requestId : adEvents.keySet()) {
      sendPingbackData2(buildAdEventsValue2(requestId));
    }

    adEvents.clear();
  }

  /**
   * Adds Video Event to {@code adEvents}
   */
  synchronized private void addAdEvent(int requestId, PingbackEvent pingbackEvent) {
    // The outer key is the keepHighWord value of the result id, and the inner key is the full
    // result id, so ads sharing the outer value end up in one payload.
    int baseId = AdsSdkUtils.keepHighWord(requestId);
    // Organize pingback according to baseId.
    Map<Integer, List<PingbackEvent>> adEventMap = adEvents.get(baseId);
    if (adEventMap == null) {
      adEventMap = new HashMap<Integer, List<PingbackEvent>>();
      adEvents.put(baseId, adEventMap);
    }

    // This local adEvents hides the field and is the list for one result id.
    List<PingbackEvent> adEvents = adEventMap.get(requestId);
    if (adEvents == null) {
      adEvents = new ArrayList<PingbackEvent>();
      adEventMap.put(requestId, adEvents);
    }

    adEvents.add(pingbackEvent);
    // Counts every buffered kind, so adding an ad event can also flush pending monitor and
    // statistics events.
    checkFlushThreshold();
  }

  /**
   * Adds monitor Event to {@code monitorEvents}
   */
  synchronized private void addMonitorEvent(int requestId, String version,
                                            PingbackEvent pingbackEvent) {
    // The version argument is the tracking key chosen in sendTrackingEvent, such as "tracking",
    // "adxtracking" or a third-party "p" value.
    Map<String, List<PingbackEvent>> adEventMap = monitorEvents.get(requestId);
    if (adEventMap == null) {
      adEventMap = new HashMap<String, List<PingbackEvent>>();
      monitorEvents.put(requestId, adEventMap);
    }

    // This local monitorEvents hides the field and is the list for one tracking key.
    List<PingbackEvent> monitorEvents = adEventMap.get(version);
    if (monitorEvents == null) {
      monitorEvents = new ArrayList<PingbackEvent>();
      adEventMap.put(version, monitorEvents);
    }

    monitorEvents.add(pingbackEvent);
    checkFlushThreshold();
  }

  /**
   * Not synchronized itself, but called only from synchronized add methods, and flushAll's
   * synchronized flushes re-enter the monitor that the caller already holds.
   */
  private void checkFlushThreshold() {
    int total = 0;
    // Ad events count one per result id, not per event; one group with two ads of five events each
    // adds 2 to the total.
    for (Map<Integer, List<PingbackEvent>> map : adEvents.values()) {
      if (map == null) {
        continue;
      }

      total += map.size();
    }

    // Monitor events count one per event across all keys.
    for (Map<String, List<PingbackEvent>> map : monitorEvents.values()) {
      if (map == null) {
        continue;
      }

      for (List<PingbackEvent> list : map.values()) {
        if (list == null) {
          continue;
        }

        total += list.size();
      }
    }

    // Statistics count one per event.
    for (List<PingbackEvent> list : statisticsEvents.values()) {
      if (list == null) {
        continue;
      }

      total += list.size();
    }

    // With threshold 3, one ad result, one monitor event and one statistics event reach 3 and
    // flush all buffers.
    if (total >= flushThreshold) {
      flushAll();
    }
  }

  /**
   * Sends one monitor payload per keepHighWord id and clears the map afterwards, even if building
   * or sending throws.
   */
  synchronized private void flushMonitorEvents() {
    if (monitorEvents.isEmpty()) {
      return;
    }

    try {
      for (Integer requestId : monitorEvents.keySet()) {
        sendPingbackData2(buildMonitorEventsValue2(requestId));
      }
    } catch (Exception e) {
      Logger.error("flushMonitorPingback(): ", e);
    }

    // Clears after sending.
    monitorEvents.clear();
  }

  /**
   * No bounds check: 0 or a negative value makes every add flush.
   */
  public void setFlushThreshold(int threshold) {
    this.flushThreshold = threshold;
  }

  /**
   * Initialize events config.
   */
  private void initEventConfigs() {
    // sub_type:
    //   visit:   v
    //   inventory:   i
    eventConfigs.put("visit", new EventConfig("v", "s", ""));
    // The map key is the name callers pass as subType or eventType; looking up a name that is not
    // here leaves the event's subType and code null.
    eventConfigs.put("inventory", new EventConfig("i", "s", ""));

    // The codes in the third argument are kept as strings and put into the "ec" field by the
    // statistics and monitor builders.
    eventConfigs.put("success", new EventConfig("m", "s", ""));
    eventConfigs.put("httperror", new EventConfig("m", "e", "701"));
    eventConfigs.put("timeout", new EventConfig("m", "e", "702"));
    eventConfigs.put("parseerror", new EventConfig("m", "e", "704"));

    // These entries share "a" as the first argument and have empty codes.
    eventConfigs.put("start", new EventConfig("a", "st", ""));
    eventConfigs.put("firstQuartile", new EventConfig("a", "1q", ""));
    eventConfigs.put("midpoint", new EventConfig("a", "mid", ""));
    eventConfigs.put("thirdQuartile", new EventConfig("a", "3q", ""));
    eventConfigs.put("complete", new EventConfig("a", "sp", ""));
    eventConfigs.put("skip", new EventConfig("a", "sk", ""));

    eventConfigs.put("csuccess", new EventConfig("t", "s", ""));
    eventConfigs.put("chttperror", new EventConfig("t", "e", "601"));
    eventConfigs.put("ctimeout", new EventConfig("t", "e", "602"));
    eventConfigs.put("cparamerror", new EventConfig("t", "e", "603"));

    eventConfigs.put("asuccess", new EventConfig("x", "s", ""));
    eventConfigs.put("ahttperror", new EventConfig("x", "e", "1101"));
    eventConfigs.put("atimeout", new EventConfig("x", "e", "1102"));
    eventConfigs.put("aparamerror", new EventConfig("x", "e", "1103"));

    eventConfigs.put("tsuccess", new EventConfig("", "s", ""));
    eventConfigs.put("thttperror", new EventConfig("", "e", "1501"));
    eventConfigs.put("ttimeout", new EventConfig("", "e", "1502"));
    eventConfigs.put("tparamerror", new EventConfig("", "e", "1503"));

    // "apkUrlUpload" and "maxRotatedAngle" share the second argument "auu" and differ only by
    // code.
    eventConfigs.put("stadplayduration", new EventConfig("st", "vpd", ""));
    eventConfigs.put("stadareaclick", new EventConfig("st", "clk", ""));
    eventConfigs.put("stadclose", new EventConfig("st", "cls", ""));
    eventConfigs.put("apkUrlUpload", new EventConfig("st", "auu", "1601"));

    eventConfigs.put("maxRotatedAngle", new EventConfig("st", "auu", "1604"));

    // The entries from here on pass "bsf" as the second argument, the string that
    // sendBootScreenEvent tests subType against, and the codes "1701", "1774" and "1753" that it
    // checks appear among them.
    eventConfigs.put("reqInitLogin", new EventConfig("st", "bsf", "1701"));
    eventConfigs.put("guideForFirstStart", new EventConfig("st", "bsf", "1711"));
    eventConfigs.put("startFromPush", new EventConfig("st", "bsf", "1712"));
    eventConfigs.put("pulledByThird", new EventConfig("st", "bsf", "1713"));
    eventConfigs.put("inletSummation", new EventConfig("st", "bsf", "1714"));
    eventConfigs.put("pulledUpByCooperationChannel", new EventConfig("st", "bsf", "1715"));
    eventConfigs.put("teens", new EventConfig("st", "bsf", "1717"));
    eventConfigs.put("initLoginTimeout", new EventConfig("st", "bsf", "1721"));
    eventConfigs.put("initLoginError", new EventConfig("st", "bsf", "1722"));
    eventConfigs.put("adMixerError", new EventConfig("st", "bsf", "1723"));
    eventConfigs.put("adMixerTimeout", new EventConfig("st", "bsf", "1724"));
    eventConfigs.put("debugInfoDeleted", new EventConfig("st", "bsf", "1725"));
    eventConfigs.put("adResponseNotEmpty", new EventConfig("st", "bsf", "1726"));
    eventConfigs.put("hasPlayableAds", new EventConfig("st", "bsf", "1727"));
    eventConfigs.put("noValidAdInfo", new EventConfig("st", "bsf", "1728"));
    eventConfigs.put("hasEmptyTrackings", new EventConfig("st", "bsf", "1729"));
    eventConfigs.put("outOfValidPeriod", new EventConfig("st", "bsf", "1731"));
    eventConfigs.put("responseError", new EventConfig("st", "bsf", "1732"));
    eventConfigs.put("adShowSuccess", new EventConfig("st", "bsf", "1730"));
    eventConfigs.put("downloadFailed", new EventConfig("st", "bsf", "1735"));
    eventConfigs.put("notDownloadYet", new EventConfig("st", "bsf", "1736"));
    eventConfigs.put("netNotAllowed", new EventConfig("st", "bsf", "1737"));
    eventConfigs.put("creativeDeleted", new EventConfig("st", "bsf", "1738"));
    eventConfigs.put("notEnoughSpace", new EventConfig("st", "bsf", "1739"));
    eventConfigs.put("creativeError", new EventConfig("st", "bsf", "1740"));
    eventConfigs.put("reqTeens", new EventConfig("st", "bsf", "1741"));
    eventConfigs.put("checkReqTotal", new EventConfig("st", "bsf", "1750"));
    eventConfigs.put("checkReqTimeout", new EventConfig("st", "bsf", "1751"));
    eventConfigs.put("checkReqError", new EventConfig("st", "bsf", "1752"));
    eventConfigs.put("notFirstShowing", new EventConfig("st", "bsf", "1753"));
    eventConfigs.put("checkReqSuccess", new EventConfig("st", "bsf", "1754"));
    eventConfigs.put("notFirstShowingByPush", new EventConfig("st", "bsf", "1755"));
    eventConfigs.put("checkReqSuccessByPush", new EventConfig("st", "bsf", "1756"));
    eventConfigs.put("checkRealTotal", new EventConfig("st", "bsf", "1780"));
    eventConfigs.put("checkRealTimeout", new EventConfig("st", "bsf", "1781"));
    eventConfigs.put("checkRealError", new EventConfig("st", "bsf", "1782"));
    eventConfigs.put("notReal", new EventConfig("st", "bsf", "1783"));
    eventConfigs.put("realParseError", new EventConfig("st", "bsf", "1784"));
    eventConfigs.put("checkRealSuccess", new EventConfig("st", "bsf", "1785"));
    eventConfigs.put("hotStartWithoutColdStart", new EventConfig("st", "bsf", "1771"));
    eventConfigs.put("hotStartIsNotOpen", new EventConfig("st", "bsf", "1772"));
    eventConfigs.put("hotStartImpressionIntervalNotFit", new EventConfig("st", "bsf", "1773"));
    eventConfigs.put("hotStartIntervalNotFit", new EventConfig("st", "bsf", "1774"));
    eventConfigs.put("hotStartOutMaxImpressions", new EventConfig("st", "bsf", "1775"));
    eventConfigs.put("hotStartBannedByConfig", new EventConfig("st", "bsf", "1776"));

    // These short names follow the same pattern, with "bsf" and codes in the 2000 range.
    eventConfigs.put("gsis", new EventConfig("st", "bsf", "2001"));
    eventConfigs.put("gsme", new EventConfig("st", "bsf", "2011"));
    eventConfigs.put("gsmt", new EventConfig("st", "bsf", "2012"));
    eventConfigs.put("gsms", new EventConfig("st", "bsf", "2010"));
    eventConfigs.put("gsha", new EventConfig("st", "bsf", "2020"));
    eventConfigs.put("gshe", new EventConfig("st", "bsf", "2021"));
    eventConfigs.put("gshn", new EventConfig("st", "bsf", "2022"));
    eventConfigs.put("gspe", new EventConfig("st", "bsf", "2023"));
    eventConfigs.put("gsim", new EventConfig("st", "bsf", "2030"));
    eventConfigs.put("gsce", new EventConfig("st", "bsf", "2031"));
    eventConfigs.put("gsct", new EventConfig("st", "bsf", "2032"));
    eventConfigs.put("gspr", new EventConfig("st", "bsf", "2033"));
    eventConfigs.put("gspi", new EventConfig("st", "bsf", "2034"));
    eventConfigs.put("gspl", new EventConfig("st", "bsf", "2035"));
  }

  /**
   * Gets event configs from map.
   *
   * @param subType
   *
   * @return event configs
   */
  private EventConfig getEventConfig(String subType) {
    // The map is filled in the constructor, so the empty check only matters before
    // initEventConfigs has run.
    if (eventConfigs == null || eventConfigs.isEmpty()) {
      return null;
    }

    // An unknown name returns null, and callers then leave subType unset instead of failing.
    return eventConfigs.get(subType);
  }

  /**
   * Builds the apk download statistics template with placeholder values.
   */
  public String buildApkDownloadEventsValue2(AdInfo adInfo, AdRequestInfo requestInfo) {
    // Returns the JSON without sending it; null arguments or missing base info give an empty
    // string.
    String strEventsValue = "";
    if (adInfo != null && requestInfo != null) {
      try {
        JSONStringer jsonStringifier = new JSONStringer();
        jsonStringifier.object();

        // Base info is found through the ad's keepHighWord result id, the same key used for
        // monitor events.
        int eventId = AdsSdkUtils.keepHighWord(adInfo.getResultId());
        PingbackEvent baseEvent = baseEvents.get(eventId);
        if (baseEvent == null) {
          return "";
        }

        // These writes change the cached base event itself; appendBaseEvents reads none of these
        // fields, so other payloads for the request are unaffected, but the values stay on the
        // cached object.
        baseEvent.subType = "__CUPID_PB_SUBTYPE__";
        baseEvent.errorCode = "__CUPID_PB_CODE__";
        baseEvent.customInfo = "__CUPID_PB_CUSTOM_INFO__";

        // creativeId, adId and requestId are set from the current ad and request each time,
        // replacing the values left by any earlier call.
        baseEvent.creativeId = adInfo.getCreativeId();

        baseEvent.adId = adInfo.getAdId();
        baseEvent.requestId = requestInfo.getRequestId();

        // Base fields go first, then a single-element "statistics" array carrying the marker
        // strings.
        appendBaseEvents(baseEvent, jsonStringifier);

        jsonStringifier.key("statistics").array();

        jsonStringifier.object();

        jsonStringifier.key("t").array().value(baseEvent.subType).endArray();
        AdsSdkUtils.putIfNotEmpty(jsonStringifier, "ec", baseEvent.errorCode);
        AdsSdkUtils.putIfNotEmpty(jsonStringifier, "ai", baseEvent.adId);
        AdsSdkUtils.putIfNotEmpty(jsonStringifier, "x", baseEvent.customInfo);
        AdsSdkUtils.putIfNotEmpty(jsonStringifier, "rid", baseEvent.requestId);
        AdsSdkUtils.putIfNotEmpty(jsonStringifier, "aci", baseEvent.creativeId);

        jsonStringifier.endObject();
        jsonStringifier.endArray();
        jsonStringifier.endObject();

        strEventsValue = jsonStringifier.toString();
      } catch (JSONException e) {
        Logger.error("buildApkDownloadEventsValue(): json error:", e);
      }
    }
    return strEventsValue;
  }

  /**
   * Creates initial inventory records.
   */
  public ContentValues buildInventoryRecord(String requestId) {
    // The identifier is the request id followed by "inv", so "abc" becomes "abcinv".
    StringBuilder sb = new StringBuilder(requestId).append("inv");

    ContentValues statusItems = new ContentValues();
    statusItems.put("identifier", sb.toString());
    statusItems.put("playType", "-1");
    statusItems.put("playCount", "0");
    // sendRecord is stored as an Integer, while playType and playCount are stored as strings.
    statusItems.put("sendRecord", Integer.valueOf(128));
    // The timestamp is in seconds and narrowed to int.
    statusItems.put("lastUpdateTime", (int) (new Date().getTime() / 1000));
    return statusItems;
  }

  /**
   * Append base events for json.
   */
  private void appendBaseEvents(PingbackEvent baseEvent, JSONStringer jsonStringifier) {
    // Writes into the object the caller has already opened, so it must run right after object()
    // and before any nested key.
    try {
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "u", baseEvent.userId);
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "a", baseEvent.appKey);
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "y", baseEvent.deviceType);
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "vv", baseEvent.playerVersion);
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "av", baseEvent.appVersion);
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "e", baseEvent.sessionId);
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "mk", baseEvent.mobileKey);
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "nw", baseEvent.networkType);
      AdsSdkUtils.putIfNotEmpty(jsonStringifier, "v", baseEvent.requestUrl);
      // ol and s are always written, even when the other base fields are empty.
      jsonStringifier.key("ol").value(baseEvent.online);
      // The timestamp in milliseconds is taken when the payload is built, so events buffered
      // earlier share the flush time.
      jsonStringifier.key("s").value(new Date().getTime());


      // Request extras are written last as top-level keys and can repeat one of the fixed base
      // keys.
      Map<String, String> extras = baseEvent.extras;
      if (extras != null && !extras.isEmpty()) {
        for (String key : extras.keySet()) {
          AdsSdkUtils.putIfNotEmpty(jsonStringifier, key, extras.get(key));
        }
      }
    } catch (JSONException e) {
      Logger.error("buildBaseEventsValue(): json error:", e);
    } catch (NumberFormatException e) {
      Logger.error("buildBaseEventsValue():", e);
    }
  }

  /**
   * Assembles for #sendTrackingEvent(TrackingParty, String, AdInfo, Map, AdRequestInfo)
   */
  private PingbackEvent assembleTrackEvent2(String eventType,
                                           Map<String, String> params,
                                           AdInfo adInfo,
                                           AdRequestInfo requestInfo,
                                           Map<String, Object> trackingMap) {
    // The event type is looked up in eventConfigs, and an unknown type leaves subType and code
    // null.
    PingbackEvent pingbackEvent = new PingbackEvent();
    EventConfig eventConfig = getEventConfig(eventType);
    if (eventConfig != null) {
      pingbackEvent.subType = eventConfig.subType;
      pingbackEvent.errorCode = eventConfig.code;
    }

    // Gets third monitor extension.
    if (trackingMap != null && !trackingMap.isEmpty()) {
      // Copies the ad data so that later changes to the map from the request info do not reach the
      // buffered event.
      pingbackEvent.trackingExtras = new HashMap<>();
      pingbackEvent.trackingExtras.putAll(trackingMap);
    }

    if (params != null) {
      // A number that fails to parse stops the rest of this block, so a bad requestDuration also
      // skips requestCount and the trackingUrl fields.
      try {
        String dura = params.get("requestDuration");
        if (AdsSdkUtils.isNotEmpty(dura)) {
          pingbackEvent.requestDuration = Integer.parseInt(dura);
        }

        String count = params.get("requestCount");
        if (AdsSdkUtils.isNotEmpty(count)) {
          pingbackEvent.requestCount = Integer.parseInt(count);
        }

        String url = params.get("trackingUrl");
        if (AdsSdkUtils.isNotEmpty(url)) {
          // The "a" query parameter is recorded as tt; a URL whose query has value 7 for it gives
          // "tt:7;", and a missing parameter gives "tt:null;".
          pingbackEvent.customInfo = "tt:" + Uri.parse(url).getQueryParameter("a") + ";";
          // The full URL is added only for types without the substring "success": "csuccess" and
          // "tsuccess" omit it, while "chttperror" includes it.
          if (!eventType.contains("success")) {
            pingbackEvent.customInfo += "tu:" + url + ";";
          }
        }
      } catch (NumberFormatException e) {
        Logger.error("assembleTrackEvent():", e);
      }
    }

    // adInfo and requestInfo are used without null checks, which relies on sendTrackingEvent
    // having rejected null values.
    pingbackEvent.adId = adInfo.getAdId();
    pingbackEvent.creativeId = adInfo.getCreativeId();
    pingbackEvent.requestId = requestInfo.getRequestId();
    return pingbackEvent;
  }

  /**
   * Clears the Visit mark so a later sendVisitPingback for the same URL can report again; it locks
   * on the class, not on any instance.
   */
  public synchronized static void removeHandledUrl(String requestUrl) {
    handledUrls.remove(requestUrl);
  }
}
