/*
 * Holds one viewed item as a flat record with the same video fields as RC, plus type, status, end,
 * ext and bizExt; it has no Parcel form. getID picks the key by type and, for type 1, by keyType.
 * compareTo orders entries by addtime with the newest first, so sorting a list puts recent entries
 * at the front.
 */
package org.velreren.video.module.playrecord.exbean;

import org.velreren.basecore.dbcache.BaseData;

public class ViewHistory implements BaseData, Comparable<ViewHistory> {

    public static final int KEY_TYPE_ALBUM_ID = 0;
    public static final int KEY_TYPE_TV_ID = 1;
    public static final int KEY_TYPE_SOURCE_ID = 2;
    public static final int VIEW_TYPE_PLAY_RECORD = 1;
    public static final int VIEW_TYPE_COMMIC = 2;
    public static final int VIEW_TYPE_BOOK = 3;
    public static final int VIEW_TYPE_QIXIU = 4;
    public static final int VIEW_TYPE_GAME_LIVE = 5;
    public static final int BUSINESS_TYPE_KNOWLEGE = 3;

    /**
     * Defaults to VIEW_TYPE_PLAY_RECORD, so a new instance follows the keyType rule in getID.
     */
    public int type = 1;

    public int playMode;

    public int contentType;

    public int episodeType;

    public int channelId;

    public String nextTvid = "";

    public long addtime;

    public int is3D;

    public int terminalId;

    public String tvId = "";
    public String tvYear = "";

    public String videoOrder = "";
    public int com = 1;
    public String shortTitle = "";
    public int keyType;
    public String sourceName = "";
    public String videoId = "";
    public String interactionType;
    public String interationScriptUrl;
    public boolean isEnabledInteraction;
    public String subjectId = "";
    public String albumId = "";
    public int playcontrol;

    public int isVR;
    public int businessType;
    public int isVlog;
    public long videoPlayTime;
    public long videoDuration;
    public String videoName = "";
    public String userId = "";
    public String nextVideoUrl = "";
    public int allSet;
    public int isSeries;
    public String _img = "";
    public String _sc = "";
    public String tvfcs = "";
    public int _pc = -1;
    public int t_pc = -1;
    public int _pc_next = -1;
    public String pps_url = "";
    public String feedId = "";
    public String bizExt;
    public String img220124 = "";
    public String img180236 = "";
    public String videoImageUrl = "";
    public int isDolby;
    public String albumName = "";
    public String ctype = "";
    public String sourceId = "";
    public String payMarkUrl = "";
    public int syncAdd = -1;
    public int videoType = -1;
    public String ext;
    public int status;
    private boolean toDelete = false;
    public int end;

    public boolean isToDelete() {
        return toDelete;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }

    /**
     * Only type 1 consults keyType, using the same mapping as RC, where an unknown keyType falls
     * back to albumId. Every other type returns tvId. For example, type 3 with keyType 0, albumId
     * "a" and tvId "t" returns "t".
     */
    @Override
    public String getID() {
        if (type == VIEW_TYPE_PLAY_RECORD) {
            switch (keyType) {
                case KEY_TYPE_ALBUM_ID:
                    return String.valueOf(albumId);
                case KEY_TYPE_TV_ID:
                    return String.valueOf(tvId);
                case KEY_TYPE_SOURCE_ID:
                    return String.valueOf(sourceId);
                default:
                    return String.valueOf(albumId);
            }
        }
        return String.valueOf(tvId);
    }

    @Override
    public String toString() {
        return "{" + "type=" + type + ", keyType=" + keyType + ", videoType="
                + videoType + ", albumId='" + albumId + '\'' + ", tvId='" + tvId
                + '\'' + ", sourceId='" + sourceId + '\'' + ", subjectId='"
                + subjectId + '\'' + ", channelId=" + channelId + ", nextTvid='"
                + nextTvid + '\'' + ", albumName='" + albumName + '\''
                + ", videoName='" + videoName + '\'' + ", shortTitle='"
                + shortTitle + '\'' + ", tvYear='" + tvYear + '\''
                + ", videoOrder='" + videoOrder + '\'' + ", videoDuration="
                + videoDuration + ", videoPlayTime=" + videoPlayTime
                + ", terminalId=" + terminalId + ", playcontrol='" + playcontrol
                + '\'' + ", businessType='" + businessType + '\'' + ", addtime="
                + addtime + '}';
    }

    /**
     * Subtracts this addtime from the other's, so the larger addtime sorts first: this at 100
     * against another at 250 gives 150, which places this after the other. The cast keeps only the
     * low 32 bits of the long difference, so the order holds only while the two addtime values
     * differ by less than 2^31. A null argument compares as equal.
     */
    @Override
    public int compareTo(ViewHistory viewHistory) {
        if (viewHistory != null) {
            return (int) (viewHistory.addtime - addtime);
        }
        return 0;
    }
}
