package com.iqiyi.video.download.autodown;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

/**
 * The automatic download of followed shows' new episodes, as the download tasks see it: the
 * membership it was set up under (read from the player's sign-in, as the auto download does when it
 * runs).
 */
public class AutoDownloadManager {

    private static final AutoDownloadManager INSTANCE = new AutoDownloadManager();

    public static AutoDownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isVipUser() {
        return PlayerPassportUtils.isVip();
    }

    public boolean isGoldVip() {
        return PlayerPassportUtils.isGoldVip();
    }

    public boolean isSportVip() {
        return PlayerPassportUtils.isSportVip();
    }

    /** Any other paid membership (fun, tennis, student, platinum, silver). */
    public boolean isOtherVip() {
        return PlayerPassportUtils.isFunVip() || PlayerPassportUtils.isTennisVip() || PlayerPassportUtils.isStudentVip()
                || PlayerPassportUtils.isPlatinumVip() || PlayerPassportUtils.isSilverVip();
    }
}
