/*
 * State of an install in progress. It switches the instance to installed or install failed when
 * told the outcome. A restored instance is always treated as a failed install.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/***
 * PLUGIN安装中状态
 *
 */
public class InstallingState extends BasePluginState {


    public InstallingState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_INSTALLING;
    }

    @Override
    public void installFailed(String reason) {
        mOnLineInstance.switchToInstallFailedState(reason);
    }

    @Override
    public void installed(String reason) {
        mOnLineInstance.switchToInstalledState(reason);
    }

    @Override
    public boolean onRestore() {
        // A restored installing state becomes install failed with EVENT_FALLBACK.
        // InstallFailedState then reports YES for any install reason as long as the file still
        // verifies.
        mOnLineInstance.switchToInstallFailedState(EVENT_FALLBACK);
        return true;
    }

    @Override
    public String getName() {
        return "InstallingState";
    }
}
