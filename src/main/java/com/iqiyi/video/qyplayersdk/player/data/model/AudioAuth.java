package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.Arrays;

/**
 * The authorisation of an audio track, read from the movie json (TrackInfoFactory.parseAudioAuth):
 * its time, auth info and version, the user types allowed (uts, vuts) and the url to buy it at.
 */
public class AudioAuth {
    private int time;
    private int authInfo;
    private int version;
    private int[] uts;
    private int[] vuts;
    private String url;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(int authInfo) {
        this.authInfo = authInfo;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int[] getUts() {
        return uts;
    }

    public void setUts(int[] uts) {
        this.uts = uts;
    }

    public int[] getVuts() {
        return vuts;
    }

    public void setVuts(int[] vuts) {
        this.vuts = vuts;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AudioAuth{time=" + time + ", authInfo=" + authInfo + ", version=" + version + ", uts="
                + Arrays.toString(uts) + ", vuts=" + Arrays.toString(vuts) + ", url=" + url + "}";
    }
}
