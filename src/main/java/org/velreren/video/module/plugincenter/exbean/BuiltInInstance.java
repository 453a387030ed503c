/*
 * Represents a plugin whose APK ships inside the host's assets, so its path is rewritten into an
 * asset URL. Moves toward the downloaded or original state both end in a downloaded state that
 * needs no download. The inner states never offer a download after an install failure, and they
 * return false from onRestore.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.io.File;

import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;

@SuppressWarnings("unused")
/**
 * 内置插件: assets里都有了
 */
public class BuiltInInstance extends OnLineInstance {

    private static final String ASSETS_PREFIX = "file:///android_asset";

    private static final String BUILTIN_PLUGIN_DIR = "pluginapp";


    public BuiltInInstance(CertainPlugin certainPlugin, Object jSON) {
        super(certainPlugin, jSON);
        fixPluginPath();
    }

    private void fixPluginPath() {
        String pluginPath = this.pluginPath;
        if (TextUtils.isEmpty(pluginPath)) {
            if (!TextUtils.isEmpty(packageName)) {
                pluginPath = ASSETS_PREFIX + File.separator + BUILTIN_PLUGIN_DIR + File.separator + packageName + ".apk";
            }
        } else if (!pluginPath.startsWith(ASSETS_PREFIX)) {
            if(pluginPath.startsWith("/")) {
                pluginPath = pluginPath.substring(1);
            }
            pluginPath = ASSETS_PREFIX + File.separator + pluginPath;
        }
        this.pluginPath = pluginPath;
    }

    @Override
    public void switchToDownloadedState(String from, PluginDownloadObject out) {
        // The path is fixed again here because it may have changed since the constructor; the
        // download object is not used.
        fixPluginPath();
        this.mPluginState = new BuiltInDownloadedState(this, from);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToInstallFailedState(String from) {
        this.mPluginState = new BuiltInIntallFailedState(this, from);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Returning to the original state leads straight to the built-in downloaded state.
     */
    @Override
    public void switchToOriginalState(String from) {
        switchToDownloadedState(from, null);
    }


    /**
     * A built-in plugin can never be taken offline.
     */
    @Override
    public boolean canOffLine(String from) {
        return false;
    }

    private class BuiltInIntallFailedState extends InstallFailedState {
        public BuiltInIntallFailedState(OnLineInstance instance, String from) {
            super(instance, from);
        }

        /**
         * After an install failure a built-in plugin is never offered for download.
         */
        @Override
        public boolean canDownload(String from) {
            return false;
        }

        @Override
        public int canInstallExt(String from) {
            return 1;
        }
    }

    private class BuiltInDownloadedState extends DownloadedState {

        public BuiltInDownloadedState(OnLineInstance instance, String from) {
            super(instance, from);
        }

        @Override
        public int canInstallExt(String from) {
            return 1;
        }

        @Override
        public boolean onRestore() {
            return false;
        }
    }
}
