/*
 * State after a completed download. Its install check verifies the file and, if verification
 * fails, sends the instance back to download failed; a valid file can then move on to installing.
 * On restore it resets to the original state when the file has disappeared.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import java.io.File;

import org.velreren.video.module.plugin.utils.VerifyUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/***
 * PLUGIN下载完成的状态
 *
 */
public class DownloadedState extends BasePluginState {

    public DownloadedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_DOWNLOADED;
    }

    @Override
    public boolean onRestore() {
        // A missing file at pluginPath means the download is lost. The instance then resets to the
        // original state with EVENT_FALLBACK, and true reports the switch.
        if(!new File(mOnLineInstance.pluginPath).exists()){
            mOnLineInstance.switchToOriginalState(EVENT_FALLBACK);
            return true;
        }else{
            return super.onRestore();
        }
    }

    @Override
    public int canInstallExt(String reason) {
        // The file is considered only for instances of type 2 or 0, or for a manual install. Any
        // other type with any other reason gives NO without touching the file.
        if (mOnLineInstance.type == 2 ||
                mOnLineInstance.type == 0 ||
                BasePluginState.EVENT_MANUALLY_INSTALL.equals(reason)) {
            // The file is checked against the expected size and md5. On failure the instance moves
            // to download failed with EVENT_PLUGIN_FILE_VALIDATE, a reason DownloadFailedState
            // reports as FILE_INCORRECT. That state also allows a new download.
            if(!VerifyUtils.verifyApk(mOnLineInstance.pluginPath, mOnLineInstance.pluginTotalSize, mOnLineInstance.md5)){
                mOnLineInstance.switchToDownloadFailedState(EVENT_PLUGIN_FILE_VALIDATE,
                        mOnLineInstance.mPluginDownloadObject);
                return CAN_INSTALL_HINT_FILE_INCORRECT;
            }
            // With a valid file, a first auto install or a manual install returns YES. Any other
            // reason depends on canKillPluginProcess; for example, type 0 with EVENT_AUTO_INSTALL
            // gives YES only if that call returns true.
            return EVENT_FIRST_AUTO_INSTALL.equals(reason)
                    || mOnLineInstance.canKillPluginProcess()
                    || BasePluginState.EVENT_MANUALLY_INSTALL.equals(reason) ? CAN_INSTALL_HINT_YES : CAN_INSTALL_HINT_NO;
        } else {
            return CAN_INSTALL_HINT_NO;
        }
    }

    @Override
    public void installing(String reason) {
        mOnLineInstance.switchToInstallingState(reason);
    }

    @Override
    public String getName() {
        return "DownloadedState";
    }

    @Override
    public OnLineInstance update(OnLineInstance instance){
        //如果更新后的已经是安装完成状态，直接用新实例替换当前实例
        if(instance.mPluginState instanceof InstalledState){
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance,instance);
            return instance;
        }else{
            return super.update(instance);
        }
    }
}
