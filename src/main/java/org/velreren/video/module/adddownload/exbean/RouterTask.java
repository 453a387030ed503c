/*
 * Holds four string fields (aid, tvid, bitrate, savepath) with plain getters and setters. There is
 * no validation, and every field is null until it is set.
 */
package org.velreren.video.module.adddownload.exbean;

public class RouterTask {

    private String aid;
    private String tvid;
    private String bitrate;
    /**
     * Stored as given, with no check that the path exists.
     */
    private String savepath;

    public String getAid() {
        return aid;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getSavepath() {
        return savepath;
    }

    public String getTvid() {
        return tvid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }
}
