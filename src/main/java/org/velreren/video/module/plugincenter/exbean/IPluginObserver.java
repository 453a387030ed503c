package org.velreren.video.module.plugincenter.exbean;

import java.util.Map;

/**
 * Told of the plugin center's changes: the plugin list (all packages by name, after a change or a
 * fetch) and a plugin instance's state. careAbout says whether the observer wants the state
 * changes of that instance.
 */
public interface IPluginObserver {
    void onPluginListChanged(Map<String, CertainPlugin> allPackages);

    void onPluginListFetched(boolean isChanged, Map<String, CertainPlugin> mCurPackages);

    void onPluginStateChanged(OnLineInstance instance);

    boolean careAbout(OnLineInstance instance);
}
