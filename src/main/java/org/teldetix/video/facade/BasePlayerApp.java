/*
 * Shared base for the player app variants. The constructor copies PlayerConfig flags into the
 * DLController core status and the PlayerStrategy singleton. initAppForQiyi(Context, Context, int)
 * then sets library-choice flags, stores contexts and runs a one-time setup on the first
 * successful call in the process. That setup optionally starts pingback, initialises resource
 * lookups through initBaseModules and calls prepareLibrary, which subclasses override to load the
 * native player core. The static initialized flag is shared by every instance, so a second app
 * object in the same process skips the one-time steps.
 */
package org.teldetix.video.facade;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.velreren.baselib.utils.app.ResourceUtils;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.facede.IQYApp;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.PlayKernelLibrarysMapping;
import org.velreren.context.QyContext;

abstract class BasePlayerApp implements IQYApp {
    /**
     * Process-wide guard, set only at the end of the one-time block in initAppForQiyi and never
     * reset here.
     */
    private static boolean initialized;

    protected Context context;
    protected LayoutInflater layoutInflater = null;
    protected final PlayerConfig config;

    /**
     * Starts as a DefaultLazyLoader, and setLazyLoader replaces null with a new default, so
     * getLazyLoder never returns null.
     */
    private LazyLoader lazyLoader = new DefaultLazyLoader();

    /**
     * A null config is tolerated here and leaves the singletons untouched. The MPTCP and
     * MAC-address flags are written to the core status before any library load, so the loader
     * threads read the configured values.
     */
    protected BasePlayerApp(PlayerConfig config) {
        this.config = config;
        if (this.config != null) {
            DLController.getInstance().getPlayCoreStatus().mNeedMptcp = this.config.isUseMptcp();
            DLController.getInstance().getPlayCoreStatus().setAbleReadMacAddress(this.config.isAbleReadMacAddress());

            int cupidClient = this.config.getCupidClient();
            // Zero counts as unset, so the strategy keeps its current value. For example, a config
            // with cupidClient 0 leaves PlayerStrategy unchanged, while 5 would be passed on.
            if (cupidClient != 0) {
                PlayerStrategy.getInstance().setCupidClient(cupidClient);
            }
            int cupidClientType = this.config.getCupidClientType();
            if (cupidClientType != 0) {
                PlayerStrategy.getInstance().setCupidClientType(cupidClientType);
            }
        }
    }

    /**
     * The base step only switches the kernel mapping to the local full library set when asked.
     * Subclasses call it first and then start the actual load.
     */
    protected void prepareLibrary() {
        if (config.isUseLocalFullSo()) {
            PlayKernelLibrarysMapping.useLocalFullSo();
        }
    }

    /**
     * Reports non-plugin play when there is no config; CorePlayerApp and PluginPlayerApp override
     * this to return true in that case.
     */
    protected boolean isPluginPlay() {
        if (config != null) {
            return config.isPluginPlay();
        }
        return false;
    }

    @Override
    public boolean abilityToPlayLive() {
        return false;
    }

    @Override
    public boolean isBigCoreLoadSuccess() {
        return false;
    }

    @Override
    public LazyLoader getLazyLoder() {
        return this.lazyLoader;
    }

    @Override
    public String getLog() {
        return DLController.getInstance().getLog();
    }

    @Override
    public void initAppForQiyi(@NonNull Context appContext, Context context, int clientType) {
        DebugLog.i("qiyippsplay", new Object[]{"initAppForQiyi", "forWho = " + clientType});

        PlayerStrategy.getInstance().setUse64bitLib(this.config.isUse64bitLib());
        PlayerStrategy.getInstance().setUseArmV7(this.config.isUseArmV7());
        PlayerStrategy.getInstance().setUseLocalFullSo(this.config.isUseLocalFullSo());
        initContexts(appContext, context);
        // Overwrites the value that initContexts just set, this time resolving it from the
        // application context of appContext.
        PlayerSettings.appContext = AppInfoHelper.getAppContext(appContext.getApplicationContext());

        // QyContext is bound only if nothing is bound yet, so an earlier binding is kept.
        if (QyContext.getAppContext() == null) {
            QyContext.bindContext(PlayerSettings.appContext);
        }
        PlayerStrategy.getInstance().setIQIYIClientType(clientType);

        // initialized is set only after every step succeeds, so if pingback, module init or
        // prepareLibrary throws, the next call runs the whole block again.
        if (!initialized) {
            if (isPluginPlay()) {
                AppInitHelper.startPingback(this.context);
            }
            initBaseModules(PlayerSettings.appContext);
            prepareLibrary();
            initialized = true;
        }
    }

    @Override
    public void initAppForQiyi(Application appContext, int forWho) {

    }

    @Override
    public void initAppForQiyi(Application appContext, Context context, PlayerConfig playerConfig) {

    }

    @Override
    public void loadLiveNet(String libPathIn) {

    }

    @Override
    public void setAdCtrl(int playerFlag) {
        PlayerSettings.codecFlagTwo = playerFlag;
    }

    @Override
    public void setIsDebug(boolean isDebug, Context context) {
        DebugLog.setIsDebug(isDebug);
        BigCoreModuleManager.getInstance().intPlayerState(context);
    }

    @Override
    public void setIsNewUser(int playerFlag) {
        PlayerSettings.codecFlagOne = playerFlag;
    }

    /**
     * Null restores a fresh DefaultLazyLoader instead of clearing the field.
     */
    @Override
    public void setLazyLoader(LazyLoader loader) {
        if (loader == null) {
            this.lazyLoader = new DefaultLazyLoader();
        } else {
            this.lazyLoader = loader;
        }
    }

    @Override
    public void setOriginalGlobalContext(Context appContext) {
        PlayerSettings.appContext = appContext;
    }

    @Override
    public void setP2pValue(int value) {

    }

    /**
     * Keeps the application context of the first argument on this instance and also sets the
     * process-wide PlayerSettings.appContext from it.
     */
    protected void initContexts(Context context, Context baseContext) {
        this.context = context.getApplicationContext();
        PlayerSettings.appContext = AppInfoHelper.getAppContext(context);
    }

    protected void initBaseModules(@NonNull Context context) {
        PlayerResourceIds.init(context);
        ResourceUtils.init(context);
    }

    /**
     * Local play means in-process playback with volume strategy 0. Otherwise play moves to another
     * process with strategy 1, e.g. configureProcessMode(false) sets otherProcessPlay true and
     * volume strategy 1.
     */
    protected void configureProcessMode(boolean isLocalPlay) {
        PlayerStrategy.getInstance().setOtherProcessPlay(!isLocalPlay);
        PlayerStrategy.getInstance().setVolumeStrategy(isLocalPlay ? 0 : 1);
    }

}
