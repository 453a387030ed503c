/*
 * Holds one episode's download-info answer. The constructor fixes the album, tv id and rate the
 * request was for, and parse fills every other field from the answer's data object. Strings
 * missing from the answer become empty, numbers 0 and booleans false. The exceptions are cptR and
 * playMode, which stay -1 so an absent value can be told from a real 0. The logo settings, cache
 * days, cptR and play mode are private and read through accessors; the logo ones can also be set
 * after parsing, and a later parse overwrites them again.
 */
package com.iqiyi.video.download.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An episode as the download-info answer (v_download) describes it: how it downloads (its vid and
 * mp4 address, or none), what it is (titles, numbers, album, channel), its pictures, marks and
 * rights (forbidDownload, pc: members only). The answer is {"code":"A00000","data":{...}} with these
 * fields under their names here.
 */
public class VideoInfo {

    /**
     * Set only by the constructor, so after parsing they still name what was asked for, not
     * anything the answer says.
     */
    public final String albumId;
    public final String tvId;
    public final int resType;

    public String vid;
    public String downloadRequestUrl;
    public String f4vJsonUrl;
    public long fileSize;
    public boolean forbidDownload;
    public int pc;
    public String text;
    public String subTitle;
    public String albumTitle;
    public String clm;
    public String year;
    public int episode;
    public int tvCount;
    public int mode;
    public long varietyTime;
    public long videoDuration;
    public long videoTailStartPoint;
    public int cid;
    public int ctype;
    public String sourceId;
    public int vipVideo;
    public String vipType;
    public String payMark;
    public String imgUrl;
    public String v2Img;
    public String playlistTitle;
    public String playlistV2Img;
    public int playlistEpisode;
    public String preImgUrl;
    public String preImgRule;
    public int preImgInterval;
    public String starInfo;
    public int bulletNum;
    private String dlCacheDay;
    private int logo;
    private String logoHidden;
    private int logoPosition;
    /**
     * Starts at -1, the same default parse passes to optInt, so -1 means "not given" both before
     * any parse and after a parse of an answer without the key.
     */
    private int cptR = -1;
    private int playMode = -1;

    public VideoInfo(String albumId, String tvId, int resType) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.resType = resType;
    }

    /** Fills the episode from the answer; false when it is no good answer. */
    public boolean parse(String answer, int from) {
        if (answer == null) {
            return false;
        }
        try {
            // from skips a prefix in front of the JSON: with from 5, the text "abcde{...}" is
            // parsed from its sixth character. A negative from counts as 0.
            JSONObject json = new JSONObject(answer.substring(Math.max(0, from)));
            // Every check that can fail comes before the first field is set (the opt getters do
            // not throw), so a false result leaves this object exactly as it was.
            if (!"A00000".equals(json.optString("code"))) {
                return false;
            }
            JSONObject d = json.optJSONObject("data");
            if (d == null) {
                return false;
            }
            // An empty default rather than null means a parsed object holds no null strings for
            // these keys.
            vid = d.optString("vid", "");
            downloadRequestUrl = d.optString("downloadRequestUrl", "");
            f4vJsonUrl = d.optString("f4vJsonUrl", "");
            fileSize = d.optLong("fileSize");
            // A missing flag reads as false, so an answer without forbidDownload allows the
            // download.
            forbidDownload = d.optBoolean("forbidDownload");
            pc = d.optInt("pc");
            text = d.optString("text", "");
            subTitle = d.optString("subTitle", "");
            albumTitle = d.optString("albumTitle", "");
            clm = d.optString("clm", "");
            year = d.optString("year", "");
            episode = d.optInt("episode");
            tvCount = d.optInt("tvCount");
            mode = d.optInt("mode");
            varietyTime = d.optLong("varietyTime");
            videoDuration = d.optLong("videoDuration");
            videoTailStartPoint = d.optLong("videoTailStartPoint");
            cid = d.optInt("cid");
            ctype = d.optInt("ctype");
            sourceId = d.optString("sourceId", "");
            vipVideo = d.optInt("vipVideo");
            vipType = d.optString("vipType", "");
            payMark = d.optString("payMark", "");
            imgUrl = d.optString("imgUrl", "");
            v2Img = d.optString("v2Img", "");
            playlistTitle = d.optString("playlistTitle", "");
            playlistV2Img = d.optString("playlistV2Img", "");
            playlistEpisode = d.optInt("playlistEpisode");
            preImgUrl = d.optString("preImgUrl", "");
            preImgRule = d.optString("preImgRule", "");
            preImgInterval = d.optInt("preImgInterval");
            starInfo = d.optString("starInfo", "");
            bulletNum = d.optInt("bulletNum");
            dlCacheDay = d.optString("dlCacheDay", "");
            logo = d.optInt("logo");
            logoHidden = d.optString("logoHidden", "");
            logoPosition = d.optInt("logoPosition");
            // The -1 default keeps "absent" distinct from an answer that really carries 0.
            cptR = d.optInt("cptR", -1);
            playMode = d.optInt("playMode", -1);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public String getDlCacheDay() {
        return dlCacheDay;
    }

    public int getLogo() {
        return logo;
    }

    /**
     * Lets a caller replace the answer's logo setting after parse; a later parse puts the answer's
     * value back.
     */
    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getLogoHidden() {
        return logoHidden;
    }

    public void setLogoHidden(String logoHidden) {
        this.logoHidden = logoHidden;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    public int getCptR() {
        return cptR;
    }

    public int getPlayMode() {
        return playMode;
    }
}
