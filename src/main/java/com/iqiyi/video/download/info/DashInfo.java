package com.iqiyi.video.download.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dash answer for an episode's download at a rate: its state code, the video (and audio)
 * stream ids and size, the watermark logo settings, the copyright flags, and the raw dash data the
 * task keeps beside the download. The answer is {"code":..., "data":{...}} with these fields under
 * their names here.
 */
public class DashInfo {

    public final String albumId;
    public final String tvId;
    public final String lid;
    public final int resType;
    public final boolean dolbyVision;
    public final int drmType;

    public String stateCode = "";
    public String vid;
    public String audioVid;
    public long fileSize;
    /** The size the server asks the next dash request to give (a retry). */
    public long size;
    public int logo;
    public String logoHidden;
    public int logoPosition;
    public int cptFlag1;
    public int cptFlag3;
    public String dashData;

    public DashInfo(String albumId, String tvId, String lid, int resType, boolean dolbyVision, int drmType) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.lid = lid;
        this.resType = resType;
        this.dolbyVision = dolbyVision;
        this.drmType = drmType;
    }

    /** The resolution the dash request asks for at a download rate (the rate type itself; 0 for none). */
    public static int formatResType(int resType) {
        return Math.max(resType, 0);
    }

    /** Reads the answer: 0 when it could be read (the state code says whether it is good), -1 when not. */
    public int parse(String answer) {
        if (answer == null) {
            return -1;
        }
        try {
            JSONObject json = new JSONObject(answer);
            stateCode = json.optString("code", "");
            JSONObject d = json.optJSONObject("data");
            if (d == null) {
                return -1;
            }
            vid = d.optString("vid", "");
            audioVid = d.optString("audioVid", "");
            fileSize = d.optLong("fileSize");
            size = d.optLong("size");
            logo = d.optInt("logo");
            logoHidden = d.optString("logoHidden", "");
            logoPosition = d.optInt("logoPosition");
            cptFlag1 = d.optInt("cptFlag1");
            cptFlag3 = d.optInt("cptFlag3");
            dashData = d.toString();
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }
}
