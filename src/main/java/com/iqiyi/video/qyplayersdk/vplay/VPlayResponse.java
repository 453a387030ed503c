/*
 * Mutable holder for a play-info result: album info, video info, ad id, feed id and optional error
 * message info. Every field stays null or 0 until its setter is called. VPlayCallbackWrapper reads
 * errorMsgInfo and fetches error messages only when it is non-null.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

public final class VPlayResponse {

    private PlayerAlbumInfo playerAlbumInfo;
    private PlayerVideoInfo playerVideoInfo;
    /**
     * Stays 0 when setAdid is never called.
     */
    private int adid;
    private ErrorMessageInfo errorMsgInfo;
    private String feedId;

    public int getAdid() {
        return adid;
    }

    public ErrorMessageInfo getErrorMsgInfo() {
        return errorMsgInfo;
    }

    public String getFeedId() {
        return feedId;
    }

    public PlayerAlbumInfo getPlayerAlbumInfo() {
        return playerAlbumInfo;
    }

    public PlayerVideoInfo getPlayerVideoInfo() {
        return playerVideoInfo;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public void setErrorMsgInfo(ErrorMessageInfo errorMsgInfo) {
        this.errorMsgInfo = errorMsgInfo;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setPlayerAlbumInfo(PlayerAlbumInfo player) {
        this.playerAlbumInfo = player;
    }

    public void setPlayerVideoInfo(PlayerVideoInfo player) {
        this.playerVideoInfo = player;
    }

    /**
     * Plain public fields with no checks; code is a long, not an int.
     */
    public static final class ErrorMessageInfo {
        public String message;
        public long code;
    }
}
