/*
 * Represents the plugin state before any install, at level 0. Every download request is accepted
 * and moves the owning instance into its downloading state. An update swaps in the newer instance
 * whenever its state level differs from this one; otherwise the base state decides.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * 安装之前的状态，即【原始】或【无】状态
 */

public class OriginalState extends BasePluginState {

    public OriginalState(OnLineInstance instance, String stateReason) {
        super(instance, stateReason);
        // Set after the super call so that subclasses such as UninstalledState can overwrite it
        // again with their own level.
        mStateLevel = 0;
    }

    @Override
    public String getName() {
        return "OriginalState";
    }

    @Override
    public boolean canDownload(String downloadReason) {
        return true;
    }

    @Override
    public void downloading(String downloadReason, PluginDownloadObject object) {
        mOnLineInstance.switchToDownloadingState(downloadReason, object);
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        // A level mismatch means the incoming instance is in another state. For example, an
        // incoming instance at level 10 against this level 0 replaces the current one in
        // certainPlugin and is returned as is.
        if (newInstance.mPluginState.mStateLevel != mStateLevel) {
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance, newInstance);
            return newInstance;
        }
        return super.update(newInstance);
    }
}
