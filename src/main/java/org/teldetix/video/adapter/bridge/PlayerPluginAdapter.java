/*
 * Answers the SDK's session-id query with a String fetched from the plugin center module in the
 * host process.
 */
package org.teldetix.video.adapter.bridge;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

import com.iqiyi.video.qyplayersdk.adapter.SessionIdAdapter;

/**
 * PLAYER 和 PLUGIN模块的接口对接类
 */
public class PlayerPluginAdapter implements SessionIdAdapter {

    /**
     * The value returned is the libmctoffmpeg.so version reported by the plugin center for
     * com.velreren.live.base. A non-String reply gives "".
     */
    @Override
    public String getSessionId() {
        ICommunication moduleCommunication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean centerExBean = PluginCenterExBean.obtain(120);
        centerExBean.packageName = "com.velreren.live.base";
        centerExBean.sValue1 = "libmctoffmpeg.so";
        // The query uses action 120 and goes through getDataFromHostProcessModule rather than the
        // local getter. The package and library names are fixed, so callers cannot change what is
        // asked.
        Object libmctoffmpeg = moduleCommunication.getDataFromHostProcessModule(centerExBean);
        String libmctoffmpegVersion = "";
        if (libmctoffmpeg instanceof String) {
            libmctoffmpegVersion = (String) libmctoffmpeg;
        }
        return libmctoffmpegVersion;
    }
}
