/*
 * State after a failed download. It allows only a new download, which moves the instance back to
 * downloading. Install checks see a corrupt file when the failure came from file or signature
 * validation. An update whose instance is already installed replaces this instance outright.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * PLUGIN下载失败的状态
 *
 */
public class DownloadFailedState extends BasePluginState {

    public DownloadFailedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_DOWNLOAD_FAILED;
    }

    @Override
    public int canInstallExt(String reason){
        // Only the two validation reasons give FILE_INCORRECT. Every other reason, such as
        // EVENT_FALLBACK set by a restored DownloadingState, gives NO.
        if (EVENT_PLUGIN_FILE_VALIDATE.equals(mStateReason) || EVENT_PLUGIN_SIGN_VALIDATE.equals(mStateReason)) {
            return CAN_INSTALL_HINT_FILE_INCORRECT;
        }
        return CAN_INSTALL_HINT_NO;
    }

    @Override
    public boolean canDownload(String reason) {
        return true;
    }

    @Override
    public void downloading(String reason, PluginDownloadObject object) {
        mOnLineInstance.switchToDownloadingState(reason, object);
    }

    @Override
    public String getName() {
        return "DownloadFailedState";
    }

    @Override
    public OnLineInstance update(OnLineInstance instance){
        //如果更新后的已经是安装完成状态，直接用新实例替换当前实例
        if(instance.mPluginState instanceof InstalledState){
            // The installed instance takes this one's place in its plugin, and the new instance is
            // returned instead of being merged.
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance,instance);
            return instance;
        }else{
            return super.update(instance);
        }
    }
}
