package org.velreren.video.module.plugincenter.exbean;

/**
 * The app side that an instance asks to install its plugin, and whether the plugin's process runs.
 */
public interface IPluginAppProxy {
    void installPlugin(OnLineInstance instance, String reason);

    boolean isPluginRunning(String packageName);
}
