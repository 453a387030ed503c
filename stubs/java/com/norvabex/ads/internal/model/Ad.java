/* Stand-in for part of the ad SDK (not served): written from its callers in the app. */
package com.norvabex.ads.internal.model;

import com.norvabex.ads.internal.net.TrackingParty;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * One ad of a slot (or one empty tracking entry): its id, order, price and its time within the
 * slot (start offset plus duration, in milliseconds; the response gives seconds).
 */
public class Ad {
    private final int adId;
    private final SlotInfo slot;
    private final int order;
    private final int price;
    private final int startTime;
    private final int duration;
    private final JSONArray trackingTimeouts;
    private final Map<TrackingParty, JSONObject> trackingParams = new EnumMap<>(TrackingParty.class);
    private String trackingKey;

    /** An empty tracking entry: it plays nothing and takes no time. */
    public Ad(int adId, SlotInfo slot, JSONObject trackingObj, JSONArray trackingTimeouts) {
        this.adId = adId;
        this.slot = slot;
        this.order = trackingObj == null ? 0 : trackingObj.optInt("order", 0);
        this.price = 0;
        this.startTime = 0;
        this.duration = 0;
        this.trackingTimeouts = trackingTimeouts;
    }

    /** A playable ad starting offsetStartTime milliseconds into its slot. */
    public Ad(int adId, SlotInfo slot, int offsetStartTime, JSONObject adObj) {
        this.adId = adId;
        this.slot = slot;
        this.order = adObj.optInt("order", 0);
        this.price = adObj.optInt("price", 0);
        this.startTime = offsetStartTime;
        this.duration = adObj.optInt("duration", 0) * 1000;
        this.trackingTimeouts = null;
    }

    public int getAdId() {
        return adId;
    }

    public SlotInfo getSlot() {
        return slot;
    }

    public int getOrder() {
        return order;
    }

    public int getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return startTime + duration;
    }

    public JSONArray getTrackingTimeouts() {
        return trackingTimeouts;
    }

    public void setTrackingKey(String trackingKey) {
        this.trackingKey = trackingKey;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    public void addTrackingParams(TrackingParty party, JSONObject params) {
        trackingParams.put(party, params);
    }

    public JSONObject getTrackingParams(TrackingParty party) {
        return trackingParams.get(party);
    }
}
