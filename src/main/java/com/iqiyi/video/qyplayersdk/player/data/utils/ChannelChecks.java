package com.iqiyi.video.qyplayersdk.player.data.utils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;

/**
 * What kind of album the play info names: shown only here (exclusive play) or made by the
 * platform itself; no album is neither.
 */
public class ChannelChecks {

    private ChannelChecks() {
    }

    public static boolean isDuboAlbum(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isExclusivePlay();
    }

    public static boolean isHomemadeAlbum(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isQiyiPro();
    }
}
