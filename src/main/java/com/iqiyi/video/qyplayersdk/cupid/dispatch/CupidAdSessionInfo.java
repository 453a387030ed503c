/*
 * Holds ad session values read through getters: session id, init subtype, passport and user ids,
 * player type, from type and subtype, album and tv ids, live type, and the preload, new-play and
 * refresh-all flags. Only fromSubType is public and writable here. The other fields keep their
 * defaults, so the string getters return null, getCupidPlayerType returns 0, isPreload returns
 * false, and isNewPlay and isRefreshAll return true.
 */
package com.iqiyi.video.qyplayersdk.cupid.dispatch;

public class CupidAdSessionInfo {

    private String sessionId;
    private String initSubType;
    private String passportId;
    private String userId;
    private int cupidPlayerType;
    public int fromSubType;
    private boolean preload;
    private boolean newPlay = true;
    private boolean refreshAll = true;
    private String fromType;
    private String albumId;
    private String tvId;
    private String liveType;

    public void setSessionKey(String key) {

    }

    public String getLiveType() {
        return liveType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getInitSubType() {
        return initSubType;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getUserId() {
        return userId;
    }

    public int getCupidPlayerType() {
        return cupidPlayerType;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public String getFromType() {
        return fromType;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isNewPlay() {
        return newPlay;
    }

    public boolean isRefreshAll() {
        return refreshAll;
    }

    public String getTvId() {
        return tvId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
