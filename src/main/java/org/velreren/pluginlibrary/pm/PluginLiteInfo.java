package org.velreren.pluginlibrary.pm;

import java.io.Serializable;

/**
 * What the plugin manager knows of an installed plugin package: where its apk stands, its package
 * name and its version.
 */
public class PluginLiteInfo implements Serializable {
    public String srcApkPath;
    public String packageName;
    public String pluginVersion;
}
