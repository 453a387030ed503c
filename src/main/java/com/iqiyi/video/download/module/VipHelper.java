package com.iqiyi.video.download.module;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

/** The membership facts the download tasks pass on to the download core. */
public class VipHelper {

    /** A video for members only (its pay mark). */
    public static boolean isVipVideo(DownloadObject object) {
        return object != null && object.isVip();
    }

    /** The highest membership (platinum). */
    public static boolean isTopVip() {
        return PlayerPassportUtils.isPlatinumVip();
    }

    /** The user's membership types, as the sign-in gives them ("" signed out). */
    public static String getVipLevels() {
        String types = PlayerPassportUtils.getAllVipTypes();
        return types == null ? "" : types;
    }
}
