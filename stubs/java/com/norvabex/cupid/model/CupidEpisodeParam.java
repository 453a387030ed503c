/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.model;

/** One play (vv) of a video, as the ads of that play are asked for. */
public class CupidEpisodeParam {
    public final int pageType;
    public final int playbackScene;
    public final String videoId;
    public final int playSource;
    public final int codecFlag;
    public final int playCategory;
    public final long feedTime;
    public final double adOverlayRatio;
    public final boolean fullScreen;
    public final long playTime;
    private String commonParam;
    private int lastVideoVVId;
    private int vvFromType;
    private int vvFromSubType;
    private int playAction;

    public CupidEpisodeParam(int pageType, int playbackScene, String videoId, int playSource, int codecFlag,
                             int playCategory, long feedTime, double adOverlayRatio, boolean fullScreen, long playTime) {
        this.pageType = pageType;
        this.playbackScene = playbackScene;
        this.videoId = videoId;
        this.playSource = playSource;
        this.codecFlag = codecFlag;
        this.playCategory = playCategory;
        this.feedTime = feedTime;
        this.adOverlayRatio = adOverlayRatio;
        this.fullScreen = fullScreen;
        this.playTime = playTime;
    }

    public void setCommonParam(String commonParam) {
        this.commonParam = commonParam;
    }

    public void setLastVideoVVId(int lastVideoVVId) {
        this.lastVideoVVId = lastVideoVVId;
    }

    public void setVVFromType(int vvFromType) {
        this.vvFromType = vvFromType;
    }

    public void setVVFromSubType(int vvFromSubType) {
        this.vvFromSubType = vvFromSubType;
    }

    public void setPlayAction(int playAction) {
        this.playAction = playAction;
    }

    public int getPlayAction() {
        return playAction;
    }
}
