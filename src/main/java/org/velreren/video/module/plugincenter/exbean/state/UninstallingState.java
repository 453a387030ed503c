/*
 * Plugin state at level 8 for an uninstall in progress. It only forwards outcomes to the owning
 * instance: success moves it to the uninstalled state and failure moves it to the uninstall-failed
 * state. A restore from storage is treated as a failure.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 插件正在卸载过程
 */
public class UninstallingState extends BasePluginState {

    public UninstallingState(OnLineInstance instance, String stateReason) {
        super(instance, stateReason);
        mStateLevel = 8;
    }

    @Override
    public String getName() {
        return "UninstallingState";
    }

    @Override
    public boolean onRestore() {
        // 当当前状态是卸载中的时候，直接认为是卸载失败，继续卸载，避免问题带入
        String reason = "fallback state when restore from local";
        mOnLineInstance.switchToUninstallFailedState(reason);
        // Returning true reports that the restore already switched the state.
        return true;
    }

    @Override
    public void uninstalled(String uninstallReason) {
        mOnLineInstance.switchToUninstalledState(uninstallReason);
    }

    @Override
    public void uninstallFailed(String uninstallReason) {
        mOnLineInstance.switchToUninstallFailedState(uninstallReason);
    }
}
