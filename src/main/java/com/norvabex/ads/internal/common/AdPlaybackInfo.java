/*
 * Holds the state of one ad's playback: its id, its URLs, a duration, a timestamp, and visible and
 * playing flags, all set and read through plain accessors with no checks. The one exception is
 * sdkVersion, which is static and therefore shared by every instance.
 */
package com.norvabex.ads.internal.common;

public class AdPlaybackInfo {

    private String adId = null;
    private String adUrl = null;
    private String trackingUrl = null;
    private String impressionUrl = null;
    private String thumbnailUrl = null;
    /**
     * Static, so setSdkVersion changes the value seen by every instance; it stays null until the
     * first call.
     */
    private static String sdkVersion;

    /**
     * Both numbers start at zero and are only changed through their setters, which store any value
     * as given.
     */
    private int duration = 0;
    private long timestamp = 0;

    /**
     * A new instance reports visible and not playing until setVisible or setPlaying changes these
     * flags.
     */
    private boolean visible = true;
    private boolean playing = false;

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setThumbnailUrl(String thumnailUrl) {
        this.thumbnailUrl = thumnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }


    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public static void setSdkVersion(String sdkVersion) {
        AdPlaybackInfo.sdkVersion = sdkVersion;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isVisible() {
        return visible;
    }

}
