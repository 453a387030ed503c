package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * A plugin instance's state: what it allows (download, pause, install, launch, uninstall,
 * offline/online, and what a plugin relying on it may do), and the events that move the instance
 * on to its next state.
 */
public interface IPluginState {
    boolean canDownload(String reason);

    boolean canPauseDownload(String reason);

    boolean canInstall(String reason);

    int canInstallExt(String reason);

    boolean canLaunch(String reason);

    boolean canUninstall(String reason);

    boolean canOffLine(String reason);

    boolean canOnLine();

    void downloading(String reason, PluginDownloadObject object);

    void downloadPaused(String reason, PluginDownloadObject object);

    void downloaded(String reason, PluginDownloadObject object);

    void downloadFailed(String reason, PluginDownloadObject object);

    void installing(String reason);

    void installed(String reason);

    void installFailed(String reason);

    void uninstalling(String reason);

    void uninstalled(String reason);

    void uninstallFailed(String reason);

    boolean canReliedUponDownload(String reason);

    boolean canReliedUponDownloaded(String reason);

    boolean canReliedUponInstall(String reason);

    boolean canReliedUponInstalled(String reason);

    void handlePluginException(String reason);

    boolean onRestore();

    boolean offLine(String reason);

    void onLine(String reason);

    OnLineInstance update(OnLineInstance instance);
}
