/*
 * Plugin state after a failed uninstall: it sets its own level, allows launch and uninstall
 * whatever the reason, and passes a new uninstall to its instance.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/***
 * PLUGIN卸载失败状态: the plugin is still installed, so it can be launched and uninstalled again.
 */
public class UninstallFailedState extends BasePluginState {

    public UninstallFailedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_UNINSTALL_FAILED;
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
        // The instance makes the switch, so this object is replaced rather than changed.
        mOnLineInstance.switchToUninstallingState(reason);
    }

    @Override
    public String getName() {
        return "UninstallFailedState";
    }
}
