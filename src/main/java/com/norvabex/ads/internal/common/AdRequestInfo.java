/*
 * Collects the parameters of one ad request and classifies it by the ad type strings added through
 * addAdTypes. setSessionType also derives deviceType from a fixed set of session codes, and
 * isFlowType reads deviceType. As a result, a "focus" type counts as a flow type only after a
 * phone session code has been set. isRelatedType builds on isFlowType and isOnlineMovie, and
 * isDisplayable combines inlineMode, interactive and isFlowType. Extra and response parameters are
 * stored with their values converted to strings. Custom ad data is kept in a map keyed by prefix
 * and read back with getAdDataByPrefix.
 */
package com.norvabex.ads.internal.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequestInfo {
    private String adSlotId = null;
    private String channelCode = null;
    private String userId;
    private String pageId;
    private String requestId;
    /**
     * These start as empty strings rather than null, so the deviceType.equals call in isFlowType
     * works before any session type is set.
     */
    private String sessionType = "";
    private String deviceType = "";
    private String clientVersion;
    private String videoId = null;
    private String albumId = null;
    private boolean preload;
    private boolean inlineMode;
    private boolean interactive;
    private boolean enabled = true;
    /**
     * The maps and the list are created once here, and their getters return these same objects, so
     * changes a caller makes through a getter change this request.
     */
    private Map<String, String> extraParams = new HashMap<>();
    private Map<String, Map<String, Object>> adDataMap = new HashMap<>();
    private Map<String, String> responseParams = new HashMap<>();
    private List<String> adTypes = new ArrayList<>();
    private boolean skip = false;
    private boolean autoPlay = true;
    private boolean pause = false;
    private boolean replay = false;
    private int adCount = 0;

    public AdRequestInfo() {
    }

    /**
     * A session code outside the listed ones leaves deviceType as it was, either "" or the value
     * from an earlier call. For example, "qc_100001_100145" gives "gtv". The argument must be
     * non-null; setSessionType only calls this after its emptiness check.
     */
    private void updateDeviceType(String session) {
        if (session.equals("qc_100001_100086") || session.equals("qc_105136_100617")
                || session.equals("qc_105000_100299") || session.equals("qc_105139_100622")) {
            deviceType = "gphone";
        } else if (session.equals("qc_100001_100145") || session.equals("qc_105136_100653")) {
            deviceType = "gtv";
        } else if (session.equals("qc_100001_100149") || session.equals("qc_105136_100620")
                || session.equals("qc_105000_100306") || session.equals("qc_105139_100624")) {
            deviceType = "gpad";
        }
    }

    /**
     * The request counts as related if it is any flow type, has one of the listed banner or
     * related types, or is an online movie. For example, ["focus"] with deviceType "gpad" fails
     * all three checks and returns false.
     */
    public boolean isRelatedType() {
        if (adTypes == null) {
            return false;
        }
        if (isFlowType()) {
            return true;
        } else if (adTypes.contains("video_related")
                || adTypes.contains("banner_pic")
                || adTypes.contains("related_image")
                || adTypes.contains("common_banner")
                || adTypes.contains("tv_block")
                || adTypes.contains("tv_banner")) {
            return true;
        } else if (isOnlineMovie()) {
            return true;
        }
        return false;
    }

    /**
     * Set the number of ads.
     *
     * @param adCount the number of ads.
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    // intentionally does nothing
    public void adjustAdCount(int adCount) {

    }

    /**
     * Add customized ad data.
     *
     * @param adData customized ad data.
     */
    public void addAdData(Map<String, Map<String, Object>> adData) {
        // putAll overwrites any existing key with the new inner map. The inner maps are stored by
        // reference, not copied.
        adDataMap.putAll(adData);
    }

    /**
     * Add extra info.
     *
     * @param extraInfo extra info map.
     */
    public void putExtraParams(Map<String, Object> extraInfo) {
        // String.valueOf turns a null value into the text "null". A key that is already present is
        // overwritten, so {"n": 3} stores "3" under "n".
        for (String key : extraInfo.keySet()) {
            extraParams.put(key, String.valueOf(extraInfo.get(key)));
        }
    }

    /**
     * To set the autoplay mode of ad.
     *
     * @param autoPlay autoplay mode. True if play ad content automatically, otherwise false.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setSessionType(String sessionType) {
        // When AdsSdkUtils.isNotEmpty rejects the value, the method returns early and leaves both
        // sessionType and deviceType unchanged.
        if (!AdsSdkUtils.isNotEmpty(sessionType)) {
            return;
        }

        this.sessionType = sessionType;
        // deviceType is only updated here, so setting a session type is the only way to change the
        // result of the "focus" check in isFlowType.
        updateDeviceType(sessionType);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public boolean isMobileGiantScreen() {
        return adTypes != null && adTypes.contains("mobile_giant_screen");
    }

    public boolean isMobileInterstitial() {
        if (adTypes != null) {
            return adTypes.contains("mobile_interstitials");
        } else {
            return false;
        }
    }

    /**
     * @return true if play ad content automatically, otherwise false.
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * @return True if ad is paused, otherwise false.
     */
    public boolean isPause() {
        return pause;
    }

    /**
     * @return True if inline mode is on, otherwise false.
     */
    public boolean isInlineMode() {
        return inlineMode;
    }

    /**
     * @return True if ad is skipped, otherwise false.
     */
    public boolean isSkip() {
        return skip;
    }

    /**
     * @return True if ad is replayed, otherwise false.
     */
    public boolean isReplay() {
        return replay;
    }

    public boolean isFlowType() {
        if (adTypes == null) {
            return false;
        }

        // Any one of these types makes the request a flow type on any device. For example,
        // ["roll"] returns true whatever deviceType is.
        if (adTypes.contains("mobile_flow_new")
                || adTypes.contains("mobile_flow")
                || adTypes.contains("native_video")
                || adTypes.contains("mobile_flow_pair")
                || adTypes.contains("roll")
                || adTypes.contains("native_multi_image")
                || adTypes.contains("video_related")
                || adTypes.contains("native_image")
                || adTypes.contains("headline_native_image")) {
            return true;
        } else if (adTypes.contains("focus") && deviceType.equals("gphone")) {
            return true;
        }
        return false;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isOnlineMovie() {
        return adTypes != null && adTypes.contains("online_movie");
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * Check if the ad is displayable.
     *
     * @return True outside inline mode, otherwise true only for interactive FlowType ads.
     */
    public boolean isDisplayable() {
        // With inlineMode on, the request is displayable only if it is interactive and a flow
        // type. For example, inlineMode and interactive both true with ["native_image"] gives
        // true, and the same request with interactive false gives false.
        if (inlineMode == false) {
            return true;
        } else if (isFlowType() && interactive == true) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Add the response info.
     *
     * @param responseInfo response extra info.
     */
    public void putResponseParams(Map<String, Object> responseInfo) {
        // Works the same way as putExtraParams: values become strings, "null" included, and later
        // keys overwrite earlier ones.
        for (String key : responseInfo.keySet()) {
            responseParams.put(key, String.valueOf(responseInfo.get(key)));
        }
    }

    /**
     * Get the requestId.
     *
     * @return requestId.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Get the page id.
     *
     * @return page id.
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * Get the response info.
     *
     * @return response extra info.
     */
    public Map<String, String> getResponseParams() {
        return responseParams;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setInteractive(boolean ad) {
        this.interactive = ad;
    }

    public List<String> getAdTypes() {
        return adTypes;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setInlineMode(boolean browse) {
        this.inlineMode = browse;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set the pause state of ad.
     *
     * @param pause True if pause ad content, otherwise false.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void addAdTypes(List<String> types) {
        // Types are appended without removing duplicates. This does not affect the contains-based
        // checks.
        adTypes.addAll(types);
    }

    /**
     * Returns the first stored entry whose key is a prefix of the argument. The argument is the
     * longer string: key "banner" matches "banner_top". HashMap iteration order is unspecified, so
     * when several keys match, which one wins is not defined. A null argument throws.
     */
    public Map<String, Object> getAdDataByPrefix(String prefix) {
        // When no key matches, the caller gets a fresh empty map, so writing to it never touches
        // adDataMap.
        Map<String, Object> data = new HashMap<String, Object>();
        for (String adKey : adDataMap.keySet()) {
            if (prefix.startsWith(adKey)) {
                return adDataMap.get(adKey);
            }
        }
        return data;
    }

    public int getAdCount() {
        return adCount;
    }

}
