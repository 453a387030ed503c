/*
 * State after a failed install. Install checks verify the file again on every call. A bad file
 * allows a new download and reports FILE_INCORRECT, while a valid file allows reinstalling under
 * certain reasons.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugin.utils.VerifyUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/***
 * PLUGIN安装失败状态
 *
 */
public class InstallFailedState extends BasePluginState {

    public InstallFailedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_INSTALL_FAILED;
    }

    @Override
    public void installing(String reason) {
        mOnLineInstance.switchToInstallingState(reason);
    }

    @Override
    public boolean canDownload(String reason) {
        // A file that fails verification allows a new download. A valid file falls back to the
        // base answer, false, so the existing file is reinstalled instead of downloaded again.
        if (!isApkValidate()) {
            return true;
        }
        return super.canDownload(reason);
    }

    private boolean isApkValidate(){
        // The file is verified against size and md5 on every call and the result is not cached, so
        // canDownload and canInstallExt each read the file.
        return VerifyUtils.verifyApk(mOnLineInstance.pluginPath, mOnLineInstance.pluginTotalSize, mOnLineInstance.md5);
    }

    @Override
    public int canInstallExt(String reason) {
        if (!isApkValidate()) {
            return CAN_INSTALL_HINT_FILE_INCORRECT;
        }
        // With a valid file, a manual install always gets YES. Other reasons get YES only if this
        // failure was entered with EVENT_FALLBACK, as InstallingState does on restore.
        return EVENT_MANUALLY_INSTALL.equals(reason)
                || EVENT_FALLBACK.equals(mStateReason) ?
                CAN_INSTALL_HINT_YES : CAN_INSTALL_HINT_NO;
    }

    @Override
    public void downloading(String reason, PluginDownloadObject object) {
        mOnLineInstance.switchToDownloadingState(reason, object);
    }

    @Override
    public String getName() {
        return "InstallFailedState";
    }

}
