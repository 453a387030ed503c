/*
 * Keeps server-driven switches and self-upgrade data in one instance: flags for the shortcut,
 * interception, silent download and watermark, plus download and upgrade URLs, info and a version
 * code. Most members are plain accessors. isNeedInterceptToQiyiPlay also checks installation
 * through ApkInfoUtil, and isNeedShowWatermark returns PlayerStrategy's third-partner flag instead
 * of holding state of its own.
 */
package org.velreren.android.corejar.strategy;

import android.content.Context;

import org.velreren.context.utils.ApkInfoUtil;

public class ServerControlStrategy {
    public static final boolean IS_OPEN_GUIDANCE = true;
    /**
     * Caches the install check in three states: 0 means unchecked, 1 found and -1 not found; only
     * 1 lets interception through.
     */
    private int checkHasInstalledIQiyiApp = 0;
    private boolean isNeedCreateShortcutOnDesktop = false;
    private boolean isNeedInterceptToQiyiPlay = false;
    private boolean isNeedSilenceDownloadQiyiApp = false;
    private boolean isWatermarkClickable = false;
    private String qiyiApkDownloadUrl = null;
    private String upgradesSelfInfo = null;
    private String upgradesSelfUrl = null;
    private int upgradesVersionCode = 0;

    private static class SingleHolder {
        static ServerControlStrategy instance = new ServerControlStrategy();
    }

    public static ServerControlStrategy getInstance() {
        if (SingleHolder.instance == null) {
            SingleHolder.instance = new ServerControlStrategy();
        }
        return SingleHolder.instance;
    }

    private ServerControlStrategy() {
    }

    public boolean isNeedCreateShortcutOnDesktop() {
        return this.isNeedCreateShortcutOnDesktop;
    }

    public void setNeedCreateShortcutOnDesktop(boolean isNeedCreateShortcutOnDesktop) {
        this.isNeedCreateShortcutOnDesktop = isNeedCreateShortcutOnDesktop;
    }

    /**
     * Returns true only when the flag is set and the latest install check found the app. A null
     * context skips the check and reuses the cached result, which is 0 if no check has run yet,
     * giving false. For example, flag true and a null context before any check returns false.
     */
    public boolean isNeedInterceptToQiyiPlay(Context context) {
        boolean intercept = true;
        if (this.isNeedInterceptToQiyiPlay && context != null) {
            this.checkHasInstalledIQiyiApp = ApkInfoUtil.hasQiyiAppInstalled(context) ? 1 : -1;
        }
        if (!this.isNeedInterceptToQiyiPlay || 1 != this.checkHasInstalledIQiyiApp) {
            intercept = false;
        }
        return intercept;
    }

    public void setNeedInterceptToQiyiPlay(boolean isNeedInterceptToQiyiPlay) {
        this.isNeedInterceptToQiyiPlay = isNeedInterceptToQiyiPlay;
    }

    /**
     * Keeps no state of its own; the answer follows whatever setThirdPartner last stored on
     * PlayerStrategy.
     */
    public boolean isNeedShowWatermark() {
        return PlayerStrategy.getInstance().isThirdPartner();
    }

    public boolean isWatermarkClickable() {
        return this.isWatermarkClickable;
    }

    public void setWatermarkClickable(boolean isWatermarkClickable) {
        this.isWatermarkClickable = isWatermarkClickable;
    }

    public boolean isNeedSilenceDownloadQiyiApp() {
        return this.isNeedSilenceDownloadQiyiApp;
    }

    public void setNeedSilenceDownloadQiyiApp(boolean isNeedSilenceDownloadQiyiApp) {
        this.isNeedSilenceDownloadQiyiApp = isNeedSilenceDownloadQiyiApp;
    }

    public String getQiyiApkDownloadUrl() {
        return this.qiyiApkDownloadUrl;
    }

    public void setQiyiApkDownloadUrl(String qiyiApkDownloadUrl) {
        this.qiyiApkDownloadUrl = qiyiApkDownloadUrl;
    }

    public String getUpgradesSelfUrl() {
        return this.upgradesSelfUrl;
    }

    public void setUpgradesSelfUrl(String upgradesSelfUrl) {
        this.upgradesSelfUrl = upgradesSelfUrl;
    }

    public String getUpgradesSelfInfo() {
        return this.upgradesSelfInfo;
    }

    public void setUpgradesSelfInfo(String upgradesSelfInfo) {
        this.upgradesSelfInfo = upgradesSelfInfo;
    }

    public int getUpgradesVersionCode() {
        return this.upgradesVersionCode;
    }

    public void setUpgradesVersionCode(int versionCode) {
        this.upgradesVersionCode = versionCode;
    }
}
