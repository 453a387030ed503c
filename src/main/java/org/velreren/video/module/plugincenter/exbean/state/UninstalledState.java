/*
 * A plugin state at level 10 that reuses OriginalState's downloading transition but narrows who
 * may download. Its update skips the parent's level check and lets the owning instance handle the
 * new instance.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 插件没安装或者卸载后的状态，可以由UninstallingState切换而来
 */

public class UninstalledState extends OriginalState {

    public UninstalledState(OnLineInstance instance, String stateReason) {
        super(instance, stateReason);
        mStateLevel = 10;
    }

    @Override
    public String getName() {
        return "UninstalledState";
    }

    @Override
    public boolean canDownload(String downloadReason) {
        // True for the two download reasons listed here, or when this state was entered for one of
        // the two uninstall reasons, whatever the download reason.
        return "manually download".equals(downloadReason)
                || ("background download".equals(downloadReason))
                || "uninstall from cloud config".equals(mStateReason)
                || "uninstall by abi changed".equals(mStateReason);
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        // Overrides OriginalState, so no level comparison or replacement happens here.
        return mOnLineInstance.update(newInstance);
    }
}
