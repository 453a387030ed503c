/*
 * Player app variant for in-process local playback. After base initialisation it selects local
 * process mode, and its prepareLibrary loads the native core on a background thread. The load
 * follows the same sequence as CorePlayerApp but initialises DLController with the process-wide
 * PlayerSettings.appContext. It also sets the download path for libraries once the core is
 * applied.
 */
package org.teldetix.video.facade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerPool;
import com.iqiyi.video.qyplayersdk.player.HvtStatisticsInitializer;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.PlayerCoreRuntimeStatus;

public class LocalPlayerApp extends BasePlayerApp {

    public LocalPlayerApp(PlayerConfig config) {
        super(config);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (this.layoutInflater == null) {
            this.layoutInflater = LayoutInflater.from(this.context);
        }
        return layoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context appContext, Context context, int forWho) {
        super.initAppForQiyi(appContext, context, forWho);
        // Runs after base init and sets other-process play off with volume strategy 0.
        configureProcessMode(true);
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void prepareLibrary() {
        super.prepareLibrary();
        (new Thread("PlayerLoadLib") {
            @Override
            public void run() {
                try {
                    DLController.getInstance().lockInit();
                    DebugLog.d("PLAY_SDK_LOADLIB", new Object[]{"QYPlayerInit", "initLibConfig"});
                    DLController.getInstance().setOnlyUseSimpleCore(config.isOnlyUseSimpleCore());
                    // Uses PlayerSettings.appContext, which the base initAppForQiyi assigns before
                    // it calls prepareLibrary.
                    DLController.getInstance().init(PlayerSettings.appContext, false);
                    DLController.getInstance().loadLib();
                    DLController.getInstance().applyPlayCore();
                    // Sets the downloaded-library path only after the core is applied; this is the
                    // only variant that makes this call.
                    DLController.getInstance().setDownloadSoPath();
                    if (DLController.getInstance().checkIsBigCore()) {
                        PumaPlayerPool.initPool(2, 1);
                    }
                    PlayerCoreRuntimeStatus playCoreStatus = DLController.getInstance().getPlayCoreStatus();
                    if (playCoreStatus == null || playCoreStatus.isAbleReadMacAddress()) {
                        HvtStatisticsInitializer.getInstance().init();
                    }
                } finally {
                    DLController.getInstance().unLockInit();
                }
            }
        }).start();
    }

    @Override
    public void reLoadPlayerSo(int playerFlag) {
    }
}
