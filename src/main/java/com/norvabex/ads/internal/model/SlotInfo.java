package com.norvabex.ads.internal.model;

import com.norvabex.ads.internal.common.CommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.RequestConfig;
import com.norvabex.ads.internal.net.TrackingParty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This file is the entity, contains information about the advertisements
 * returned from server, corresponding to the slot time setup.
 */

public class SlotInfo {

    private int slotIndex;
    private int type;
    private int slotId;
    private String adZoneId;
    private List<Ad> ads;
    private List<Ad> emptyTrackings;
    private int startTime;    // in milliseconds of slot
    private int duration;     // in milliseconds of slot
    private int startTimeMillis; // in milliseconds of slot
    private Map<String, Object> slotExtras;
    private int orderItemStartTime;
    private int adIdCounter = 0;
    private boolean allAdsOutOfTime = false;
    private boolean orderCancelSensitive = false;

    SlotInfo(int slotId, JSONObject slotObj, RequestConfig requestConfig) throws Exception {
        this.slotIndex = 0;
        this.orderItemStartTime = 0;

        this.slotId = slotId;
        this.ads = new ArrayList<Ad>();
        this.emptyTrackings = new ArrayList<Ad>();
        this.slotExtras = new HashMap<String, Object>();

        // Fields whose keys are missing keep their defaults of 0 or null. adZoneId therefore stays
        // null unless the server sends it.
        if (slotObj.has("type")) this.type = slotObj.getInt("type");

        // The multiply is int arithmetic. Values above about 2147483 seconds overflow and wrap.
        if (slotObj.has("startTime")) {
            // transform startTime from second to millisecond
            this.startTime = slotObj.getInt("startTime") * 1000;
        }

        if (slotObj.has("duration")) {
            // transform duration from second to millisecond
            this.duration = slotObj.getInt("duration") * 1000;
        }

        // This always holds the same value as startTime.
        if (slotObj.has("startTime")) {
            // transform startTimeMillis from second to millisecond
            this.startTimeMillis = slotObj.getInt("startTime") * 1000;
        }

        if (slotObj.has("adZoneId")) {
            this.adZoneId = slotObj.optString("adZoneId", "");
        }

        if (slotObj.has("slotExtras")) {
            JSONObject slotExtrasObj = slotObj.getJSONObject("slotExtras");
            // Replaces the empty map set above, so getSlotExtras never returns null.
            this.slotExtras = CommonUtils.jsonToMap(slotExtrasObj);
        }

        if (slotObj.has("orderItemStartTime")) this.orderItemStartTime = slotObj.optInt("orderItemStartTime");

        // parse data to two ad types.
        this.parseAds(slotObj, requestConfig);
        this.parseEmptyTrackings2(slotObj, requestConfig);
    }

    /**
     * Parses the empty trackings of the slot.
     *
     * @param slotObj       Serialized slot object
     * @param requestConfig Request configuration info
     */
    private void parseEmptyTrackings2(final JSONObject slotObj, final RequestConfig requestConfig)
            throws Exception {

        if (!slotObj.has("emptyTracking")) {
            return;
        }

        JSONObject emptyTracking = slotObj.optJSONObject("emptyTracking");
        if (emptyTracking == null) return;

        JSONArray trackingTtmsArr = emptyTracking.optJSONArray("timeSlices");
        if (trackingTtmsArr == null) return;

        // Can be null. It is passed through to Ad as is.
        JSONArray trackingTimeouts = emptyTracking.optJSONArray("trackingTimeouts");

        // ad enable tracking switch
        final boolean trackingEnable = requestConfig.isTrackingEnabled();

        final int trackingCount = trackingTtmsArr.length();
        for (int i = 0; i < trackingCount; i++) {
            final JSONObject eachTrackingObj = trackingTtmsArr.getJSONObject(i);

            // These ids follow the playable ads' ids because parseAds runs first in the
            // constructor and both parsers share the same counter.
            final int adId = CommonUtils.generateAdId(slotId, ++adIdCounter);
            Logger.debug("parseEmptyTrackings(): adId: " + adId);

            // This constructor does not take an offset, unlike the one used for playable ads.
            Ad emptyAd = new Ad(adId, this, eachTrackingObj, trackingTimeouts);

            if (trackingEnable) {
                final String adSoloIdStr;
                if (eachTrackingObj.has("w")) {
                    adSoloIdStr = eachTrackingObj.getString("w");
                } else {
                    adSoloIdStr = "";
                }
                // The suffix "ea" keeps these keys apart from playable ad keys, which end in "ad".
                // A null adZoneId is concatenated as the text "null".
                emptyAd.setTrackingKey(requestConfig.getTrackingKeyPrefix() + adZoneId + adSoloIdStr + "ea");
            }

            emptyTrackings.add(emptyAd);

            // The same slot-level params object is attached to every empty tracking entry.
            if (emptyTracking.has("params")) {
                JSONObject params = emptyTracking.getJSONObject("params");
                emptyAd.addTrackingParams(TrackingParty.CUPID, params);
            }
        }

    }

    /**
     * Parses ad objects.
     *
     * @param slotObj       Serialized slot object
     * @param requestConfig Request configuration info
     */
    private void parseAds(final JSONObject slotObj, final RequestConfig requestConfig) throws Exception {

        if (!slotObj.has("ads")) {
            return;
        }

        JSONArray adsObj = slotObj.optJSONArray("ads");
        if (adsObj == null) return;

        // ad enable tracking switch
        final boolean trackingEnable = requestConfig.isTrackingEnabled();

        final int totalAdCount = adsObj.length();
        // For testing log purpose
        int nInTimeSectionCount = totalAdCount;
        // start offset of the next ad within the slot
        int adOffsetStartTime = 0;

        for (int i = 0; i < totalAdCount; i++) {
            JSONObject eachAdObjJSON = adsObj.getJSONObject(i);

            // if it is empty json obj, skip it.
            if (eachAdObjJSON == null) {
                continue;
            }

            // Time-section and cancel-sensitivity filtering apply only to online requests. Offline
            // requests keep every ad that is not null.
            if (requestConfig.isOnlineRequest()) {
                if (!isInRightTimeSection2(eachAdObjJSON)) {
                    // This counter only moves down for time-section misses, so it equals the
                    // number of ads that passed that check. It is used for logging and for the
                    // all-out-of-time decision.
                    --nInTimeSectionCount;
                    continue;
                }

                // by impCancelSensitive
                if (requestConfig.isCancelSensitiveCheckEnabled() && 1 == eachAdObjJSON.optInt("impCancelSensitive", 0)) {
                    Logger.debug("parsePlayableAds(): order cancel sensitive");
                    orderCancelSensitive = true;
                    // One cancel-sensitive ad marks the whole slot, and that ad is left out of the
                    // list.
                    continue;
                }
            }

            // The counter is shared with the empty trackings and is pre-incremented, so ids start
            // at 1 and never repeat within a slot. An id is used up even if the ad is dropped
            // afterwards for zero price.
            final int adId = CommonUtils.generateAdId(slotId, ++adIdCounter);
            Logger.debug("parsePlayableAds(): adId: " + adId);

            Ad adObj = new Ad(adId, this, adOffsetStartTime, eachAdObjJSON);

            // Skips ads whose price is 0 when the price check applies.
            if (requestConfig.isPriceCheckEnabled() && requestConfig.isOnlineRequest() && 0 == adObj.getPrice()) {
                continue;
            }

            if (trackingEnable) {
                adObj.setTrackingKey(requestConfig.getTrackingKeyPrefix() + adZoneId + adObj.getOrder() + "ad");
            }

            ads.add(adObj);

            // Each ad's offset is the summed duration of the ads kept before it in response order,
            // not sorted order. Ads skipped for time section, cancel sensitivity or zero price
            // take no time. For example, kept durations 15000 and 30000 give offsets 0, 15000 and
            // 45000.
            adOffsetStartTime += adObj.getDuration();
        }

        // Sort by order
        Collections.sort(ads, new Comparator<Ad>() {
            @Override
            public int compare(Ad adLeft, Ad adRight) {
                // Plain int subtraction; a large positive order minus a large negative order would
                // overflow and invert the sign, so orders are assumed to stay in a small range.
                return adLeft.getOrder() - adRight.getOrder();
            }
        });

        Logger.debug(String.format("parsePlayableAds(): total ads = %d, in time ads = %d",
                totalAdCount, nInTimeSectionCount));

        // Set only when the server sent ads and every one failed the time-section check. Ads
        // dropped for cancel sensitivity or zero price leave the count unchanged, so the flag
        // stays false in those cases.
        if (requestConfig.isOnlineRequest() && ads.isEmpty() && totalAdCount > 0 && nInTimeSectionCount == 0) {
            allAdsOutOfTime = true;
        }
    }


    /**
     * Returns slot's duration, in milliseconds. It is calculated from the response of slot.
     *
     * @return The duration of slot.
     */
    public int getDuration() {
        return this.duration;
    }

    /**
     * Returns empty trackings.
     *
     * @return a list of empty trackings of this slot.
     */
    public List<Ad> getEmptyTrackings() {
        return this.emptyTrackings;
    }

    /**
     * Returns the start time of slot, in milliseconds. It is calculated from the response of slot.
     *
     * @return the start time.
     */
    public int getStartTime() {
        return this.startTime;
    }

    /**
     * Returns orderItemStartTime.
     *
     * @return the order item start time.
     */
    public int getOrderItemStartTime() {
        return this.orderItemStartTime;
    }

    /**
     * Returns within this slot ads entities.
     *
     * @return ads in this slot.
     */
    public List<Ad> getAds() {
        return this.ads;
    }


    /**
     * Returns this slot's index.
     *
     * @return This slot's index.
     */
    public int getSlotIndex() {
        return slotIndex;
    }


    /**
     * Returns slot's extras data in map.
     *
     * @return the slot's extras data
     */
    public Map<String, Object> getSlotExtras() {
        return this.slotExtras;
    }


    /**
     * Returns this slot's id.
     * <p>
     * Slot id the identifier for a single slot. This id combined with an ad id uniquely identify a
     * specific ad.
     *
     * @return This slot's id.
     */
    public int getSlotId() {
        return slotId;
    }

    /**
     * Returns the start time of slot, in milliseconds. It is calculated from the response of slot.
     *
     * @return the start time.
     */
    public int getStartTimeMillis() {
        return this.startTimeMillis;
    }

    /**
     * Returns this slot's type.
     *
     * @return This slot's type.
     */
    public int getType() {
        return type;
    }


    /**
     * Decides whether this slot is a special ad zone.
     *
     * @return true if this slot is a special ad zone.
     */
    public boolean isSpecialAdZoneA() {
        if ("1000000000839".equals(this.adZoneId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether this slot is a special ad zone.
     *
     * @return true if this slot is a special ad zone.
     */
    public boolean isSpecialAdZoneB() {
        if ("1000000000631".equals(this.adZoneId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether an order cancel sensitive ad was found in this slot.
     *
     * @return true or false
     */
    public boolean isOrderCancelSensitive() {
        return orderCancelSensitive;
    }

    /**
     * Does the slot contain any advertisements.
     *
     * @return true if ad list is empty, which means no advertisements available in this AdSlot.
     */
    public boolean hasNoAds() {
        return ads.isEmpty();
    }

    /**
     * Checks slot requires load ads, by slot type.
     *
     * @return True if this slot requires loading ads; false, otherwise.
     */
    public boolean isPlayableSlot() {
        // Playable slots are types 1, 2 and 3. Type 2 is also a special slot type.
        return (1 == type
                || 2 == type
                || 3 == type
        );
    }

    /**
     * Checks whether this slot is of a special type.
     *
     * @return True if the slot type is 2, 4 or 10; false, otherwise.
     */
    public boolean isSpecialSlotType() {
        return (2 == type
                || 4 == type
                || 10 == type
        );
    }

    /**
     * Verify ad is in right time section.
     */
    private boolean isInRightTimeSection2(final JSONObject eachAdObj) {
        try {
            // check time_section
            JSONArray timeSections = eachAdObj.optJSONArray("showTimeSections");
            if (timeSections != null && timeSections.length() > 0) {
                long currentTime = CommonUtils.currentTimeMillis() / 1000;
                for (int i = 0; i < timeSections.length(); i++) {
                    JSONObject timeSection = timeSections.getJSONObject(i);
                    int secondSt = timeSection.getInt("st");
                    int secondEt = timeSection.getInt("et");
                    // Both bounds are exclusive and are compared in seconds. An ad whose st equals
                    // the current second is out of time.
                    if (secondSt < currentTime && currentTime < secondEt) {
                        return true;
                    }
                }
                Logger.debug("isInRightTimeSection(): current time: "
                        + currentTime + ", " + timeSections.toString());
                return false;
            }

            // An ad with no time sections, or an empty list of them, is always in time.
            return true;
        } catch (Exception e) {
            Logger.error("isInRightTimeSection(): " + e.getMessage());
        }

        return true;
    }

    /**
     * Returns ad-zone id
     *
     * @return ad-zone id
     */
    public String getAdZoneId() {
        return adZoneId;
    }


    /**
     * Ads are constructed before an index is set, so slotIndex is 0 while the constructor runs.
     */
    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    /**
     * Compares only against the ad that is last after the sort by order. Returns false when the
     * slot has no ads.
     */
    public boolean hasSameEndTimeAsLast(Ad ad) {
        if (ad == null || ads.isEmpty()) {
            return false;
        }

        // compare the last ad's end time
        Ad lastAd = ads.get(ads.size() - 1);
        return ad.getEndTime() == lastAd.getEndTime();
    }

    /**
     * Checks whether all ads are out of in time section.
     *
     * @return true if it is.
     */
    public boolean isAllAdsOutOfTime() {
        return allAdsOutOfTime;
    }
}
