package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/***
 * PLUGIN下线状态: the server no longer offers the plugin; nothing can be done with it until it
 * comes back online.
 */
public class OffLineState extends BasePluginState {

    public OffLineState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canOnLine() {
        return true;
    }

    @Override
    public boolean offLine(String reason) {
        // already offline
        return false;
    }

    @Override
    public String getName() {
        return "OffLineState";
    }
}
