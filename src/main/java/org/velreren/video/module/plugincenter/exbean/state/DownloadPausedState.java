/*
 * State of a paused download. Resuming moves the instance back to downloading. Whether an
 * automatic resume is allowed depends on how the pause happened. An update that is already
 * installed replaces this instance.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * PLUGIN下载暂停的状态
 *
 */
public class DownloadPausedState extends BasePluginState {


    public DownloadPausedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        this.mStateLevel = STATE_LEVEL_DOWNLOAD_PAUSED;
    }

    @Override
    public boolean canDownload(String reason) {
        // A manual pause blocks automatic resumes: after EVENT_MANUALLY_PAUSE only
        // EVENT_MANUALLY_DOWNLOAD returns true. After any other pause reason every request returns
        // true. TextUtils.equals returns false rather than throwing for a null mStateReason.
        return EVENT_MANUALLY_DOWNLOAD.equals(reason)
                || !TextUtils.equals(EVENT_MANUALLY_PAUSE, mStateReason);
    }

    @Override
    public void downloading(String reason, PluginDownloadObject object) {
        mOnLineInstance.switchToDownloadingState(reason, object);
    }

    @Override
    public String getName() {
        return "DownloadPausedState";
    }

    @Override
    public OnLineInstance update(OnLineInstance instance){
        //如果更新后的已经是安装完成状态，直接用新实例替换当前实例
        if(instance.mPluginState instanceof InstalledState){
            // As in the other download states, the installed newcomer replaces this instance
            // instead of being merged into it.
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance,instance);
            return instance;
        }else{
            return super.update(instance);
        }
    }
}
