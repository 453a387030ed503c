/*
 * State of a download in progress. It forwards progress, pause, completion and failure by
 * switching the instance to the matching state. It accepts only manual download requests. A
 * restored download is turned into a failed one.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * PLUGIN下载中的状态
 *
 */
public class DownloadingState extends BasePluginState {

    public DownloadingState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_DOWNLOADING;
    }

    @Override
    public boolean onRestore() {
        // Every restored downloading state becomes download failed with EVENT_FALLBACK and keeps
        // the download object. That state allows a new download and reports NO, not
        // FILE_INCORRECT, to install checks. Returning true reports the switch.
        mOnLineInstance.switchToDownloadFailedState(EVENT_FALLBACK,
                mOnLineInstance.mPluginDownloadObject);
        return true;
    }

    @Override
    public void downloading(String reason, PluginDownloadObject object) {
        // Each further downloading call enters a new downloading state, carrying the given object
        // and reason.
        mOnLineInstance.switchToDownloadingState(reason, object);
    }

    @Override
    public void downloaded(String reason, PluginDownloadObject object) {
        mOnLineInstance.switchToDownloadedState(reason, object);
    }

    @Override
    public boolean canDownload(String reason) {
        // While a download runs, only EVENT_MANUALLY_DOWNLOAD is accepted again, and automatic
        // requests are refused.
        return EVENT_MANUALLY_DOWNLOAD.equals(reason);
    }

    @Override
    public boolean canPauseDownload(String reason) {
        // Pausing needs an existing download object. The reason argument is ignored.
        return mOnLineInstance.mPluginDownloadObject != null;
    }

    @Override
    public void downloadPaused(String reason, PluginDownloadObject object) {
        mOnLineInstance.switchToDownloadPausedState(reason, object);
    }

    @Override
    public void downloadFailed(String reason, PluginDownloadObject object) {
        mOnLineInstance.switchToDownloadFailedState(reason, object);
    }

    @Override
    public String getName() {
        return "DownloadingState";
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
