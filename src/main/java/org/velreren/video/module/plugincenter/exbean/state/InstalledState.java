/*
 * State of an installed plugin. Launch and uninstall are allowed, and starting an uninstall
 * switches the instance to uninstalling.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * PLUGIN安装完成的状态
 *
 */
public class InstalledState extends BasePluginState {


    public InstalledState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_INSTALLED;
    }

    @Override
    public boolean canLaunch(String reason) {
        return true;
    }

    @Override
    public boolean canUninstall(String reason) {
        return true;
    }

    @Override
    public void uninstalling(String reason) {
        mOnLineInstance.switchToUninstallingState(reason);
    }

    @Override
    public String getName() {
        return "InstalledState";
    }

    @Override
    public boolean offLine(String reason) {
        // This performs the same switch to offline as the base but returns true, where the base
        // returns false.
        super.offLine(reason);
        return true;
    }
}
