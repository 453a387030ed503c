/*
 * Player app variant for plugin mode. It loads the native core on the calling thread through a
 * LoadLibJob marked as plugin, and it sets other-process mode before base initialisation.
 * isPluginPlay returns true without a config, so in that case the base one-time block starts
 * pingback.
 */
package org.teldetix.video.facade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.coreplayer.bigcore.DLController;

public class PluginPlayerApp extends BasePlayerApp {

    public PluginPlayerApp(PlayerConfig playerConfig) {
        super(playerConfig);

        DLController.getInstance().getPlayCoreStatus().setExcludeLiveLib(this.config.isExcludeLiveLib());
        DLController.getInstance().getPlayCoreStatus().setCustomSimpleCorePath(this.config.getCustomSimpleCorePath());
    }

    @Override
    protected void prepareLibrary() {
        super.prepareLibrary();
        // The job is built and run directly instead of being submitted, so initAppForQiyi blocks
        // until the core is loaded. setPlugin must come first, so that DLController.init receives
        // plugin mode.
        LoadLibJob job = new LoadLibJob(1000, PlayerSettings.appContext, this.config.isOnlyUseSimpleCore());
        job.setPlugin();
        job.doInitAndLoadLib();
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (this.layoutInflater == null) {
            // The inflater is built from the context resolved by AppInfoHelper and cached after
            // the first call.
            this.layoutInflater = LayoutInflater.from(AppInfoHelper.getAppContext(this.context));
        }
        return layoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context appContext, Context context, int forWho) {
        // Process mode is set before base init here, unlike the other variants, so other-process
        // play and volume strategy 1 are already in place when the one-time block runs.
        configureProcessMode(false);
        super.initAppForQiyi(appContext, context, forWho);
    }

    @Override
    public boolean isPlugin() {
        return true;
    }

    @Override
    protected boolean isPluginPlay() {
        if (config != null) {
            return config.isPluginPlay();
        }
        return true;
    }

    @Override
    public void reLoadPlayerSo(int playerFlag) {
    }
}
