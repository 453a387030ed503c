/*
 * Job that runs the native-core load sequence on the calling thread, either through PlayerJob's
 * onRun or by calling doInitAndLoadLib directly. It gives DLController the simple-core flag and
 * the plugin mode, then loads and applies the core. After that it sets up the player pool when the
 * big core is active and starts statistics unless MAC-address reading is disallowed.
 */
package org.teldetix.video.facade;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerPool;
import com.iqiyi.video.qyplayersdk.player.HvtStatisticsInitializer;

import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.PlayerCoreRuntimeStatus;

public class LoadLibJob extends PlayerJob {
    /**
     * Context is given at construction and marked transient, so it is left out if the job is
     * serialized.
     */
    private transient Context context;

    private final boolean onlyUseSimpleCore;
    /**
     * Stays false until setPlugin is called. It must be called before doInitAndLoadLib, because
     * DLController.init reads it.
     */
    private boolean mIsPlugin;

    public LoadLibJob(int type, @NonNull Context appContext, boolean onlyUseSimpleCore) {
        super(type);
        this.context = appContext;
        this.onlyUseSimpleCore = onlyUseSimpleCore;
    }

    @Override
    public Object onRun(Object... params) throws Throwable {
        doInitAndLoadLib();
        return null;
    }

    @Override
    public void onPostExecutor(Object result) {
    }

    /**
     * Blocks the calling thread until the core is loaded and applied. onRun returns null
     * afterwards, and onPostExecutor ignores it.
     */
    public void doInitAndLoadLib() {
        DLController.getInstance().setOnlyUseSimpleCore(onlyUseSimpleCore);
        DLController.getInstance().init(context, mIsPlugin);
        DebugLog.i("qiyippsplay", new Object[]{"动态加载", "库加载开始"});
        DLController.getInstance().loadLib();
        DLController.getInstance().applyPlayCore();
        if (DLController.getInstance().checkIsBigCore()) {
            PumaPlayerPool.initPool(2, 1);
        }
        PlayerCoreRuntimeStatus playCoreStatus = DLController.getInstance().getPlayCoreStatus();
        if (playCoreStatus == null || playCoreStatus.isAbleReadMacAddress()) {
            HvtStatisticsInitializer.getInstance().init();
        }
    }

    public void setPlugin() {
        this.mIsPlugin = true;
    }

}
