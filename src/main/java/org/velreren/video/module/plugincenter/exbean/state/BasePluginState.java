/*
 * Base of the plugin state machine. Each state object belongs to one OnLineInstance and records
 * the reason and time it was entered. It answers capability queries such as canDownload and
 * canInstall and receives transition callbacks. The defaults here refuse most actions and ignore
 * every callback. Each subclass enables only the moves that are valid from its state, usually by
 * calling one of the instance's switchTo...State methods, and this is how control passes from one
 * state to the next. States are rebuilt by class name through create, and onRestore lets a rebuilt
 * state fall back when its interrupted work cannot go on.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.pluginlibrary.exception.ReflectException;
import org.velreren.pluginlibrary.utils.ReflectionUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * 插件状态接口的具体实现类
 *
 */
public class BasePluginState implements IPluginState, Serializable {
    private static final String TAG = "BasePluginState";
    public static final int DEFAULT_ALLOW_INSTALL_PLUGIN = 0;
    public static final int DEFAULT_NOT_ALLOW_INSTALL_PLUGIN = 1;
    public static final int DEFAULT_JUST_DOWNLOAD_NOT_INSTALL = 2;
    // 事件名称
    public static final String EVENT_INITIALIZE = "initialize";
    /**
     * These strings are compared with equals against the reason arguments and against mStateReason
     * (for example EVENT_MANUALLY_INSTALL, EVENT_MANUALLY_PAUSE, EVENT_FALLBACK). Changing one of
     * their texts changes how the states that compare it behave.
     */
    public static final String EVENT_MANUALLY_DOWNLOAD = "manually download";
    public static final String EVENT_PRE_DOWNLOAD = "pre download";
    public static final String EVENT_BACKGOUND_DOWNLOAD = "background download";
    public static final String EVENT_AUTO_DOWNLOADING = "auto download";
    public static final String EVENT_MANUALLY_PAUSE = "manually pause download";
    public static final String EVENT_AUTO_PAUSE = "auto pause download";
    public static final String EVENT_DOWNLOADED = "download completed";
    public static final String EVENT_FIRST_AUTO_INSTALL = "the first time auto install";
    public static final String EVENT_LAUNCH_FROM_INVOKE_PLUGIN = "launch when start plugin";
    public static final String EVENT_INSTALL_FROM_INVOKE_PLUGIN = "install when start plugin";
    public static final String EVENT_UNINSTALL_ADB_UPGRADE = "uninstall by adb upgrade";
    public static final String EVENT_UPDATE_DOWNLOAD_FROM_RELIED_UPON = "download update triggered by relied upon";
    public static final String EVENT_AUTO_INSTALL = "auto install";
    public static final String EVENT_MANUALLY_INSTALL = "manually install";
    public static final String EVENT_FALLBACK = "fallback state when restore from local";
    public static final String EVENT_HANDLE_RUNTIME_EXCEPTION = "reset state from handle exception";
    public static final String EVENT_UNINSTALL_MANUALLY = "manually uninstall";
    public static final String EVENT_UNINSTALL_BELOW_MIN = "below minimum version";
    public static final String EVENT_UNINSTALL_ABI_CHANGED = "uninstall by abi changed";
    public static final String EVENT_UNINSTALL_CLOUD_AUTO = "uninstall from cloud config";
    public static final String EVENT_INSTALLING_TIMEOUT = "install plugin timeout";
    public static final String EVENT_OFFLINE_BY_NET = "offline plugin by no network data";
    public static final String EVENT_ONLINE_BY_NET = "online plugin by network data";
    public static final String EVENT_OFFLINE_ABOVE_ONLINE_VER = "offline local plugin version above online instance";
    public static final String EVENT_OFFLINE_BELOW_MIN = "offline plugin below min";
    public static final String EVENT_OFFLINE_FORCE_UPDATE = "offline local plugin from force update when same version";

    public static final String EVENT_PLUGIN_OLD_FILE_VALIDATE = "downloaded_plugin_old_file_not_pass_validate";
    //补丁文件不全
    public static final String EVENT_PLUGIN_PATCH_FILE_VALIDATE = "downloaded_plugin_patch_file_not_pass_validate";
    //补丁签名校验不通过
    public static final String EVENT_PLUGIN_PATCH_SIGN_VALIDATE = "downloaded_plugin_patch_sign_not_pass_validate";
    public static final String EVENT_PLUGIN_PATCH_DOWNLOAD_FAILED = "plugin_patch_download_failed";
    public static final String EVENT_PLUGIN_PATCH_MERGE_FAILED = "plugin_patch_merge_failed";
    //插件文件校验不通过
    public static final String EVENT_PLUGIN_FILE_VALIDATE = "downloaded_plugin_file_not_pass_validate";
    public static final String EVENT_PLUGIN_SIGN_VALIDATE = "downloaded_plugin_sign_not_pass_validate";
    //每个状态对应的等级
    public static final int STATE_LEVEL_ORIGINAL = 0;
    public static final int STATE_LEVEL_DOWNLOADING = 1;
    public static final int STATE_LEVEL_DOWNLOAD_PAUSED = 2;
    public static final int STATE_LEVEL_DOWNLOAD_FAILED = 3;
    public static final int STATE_LEVEL_DOWNLOADED = 4;
    public static final int STATE_LEVEL_INSTALLING = 5;
    public static final int STATE_LEVEL_INSTALL_FAILED = 6;
    public static final int STATE_LEVEL_INSTALLED = 7;
    public static final int STATE_LEVEL_UNINSTALLING = 8;
    public static final int STATE_LEVEL_UNINSTALL_FAILED = 9;
    public static final int STATE_LEVEL_UNINSTALLED = 10;
    public static final int STATE_LEVEL_OFFLINE = 11;
    /**
     * These are the results of canInstallExt. Only YES makes canInstall true, so FILE_INCORRECT
     * reads as "not installable" to boolean callers.
     */
    public static final int CAN_INSTALL_HINT_NO = 0;
    public static final int CAN_INSTALL_HINT_YES = 1;
    public static final int CAN_INSTALL_HINT_FILE_INCORRECT = 2;

    /**
     * Each subclass constructor overwrites this right after calling super, so a plain
     * BasePluginState counts as the original level.
     */
    public int mStateLevel = STATE_LEVEL_ORIGINAL;
    /**
     * Creation time in epoch milliseconds, set in the constructor.
     */
    public long mTime;
    protected final OnLineInstance mOnLineInstance;
    /**
     * This is the reason given when the state was entered, and subclasses branch on it. For
     * example, DownloadFailedState reports a corrupt file only for the validation reasons.
     */
    public final String mStateReason;

    /***
     * 不可直接调用此构造函数，而是通过 {@link BasePluginState#create(OnLineInstance, String, String)}
     *
     * @param instance 在线插件实例
     * @param stateChangeReason 状态转变的原因
     */
    public BasePluginState(OnLineInstance instance, String stateChangeReason) {
        this.mOnLineInstance = instance;
        this.mStateReason = stateChangeReason;
        this.mTime = System.currentTimeMillis();
    }

    /**
     * 创建一个IPluginState
     *
     * @param instance 在线插件实例
     * @param className 状态类名
     * @param stateChangeReason 状态转变的原因
     * @return IPluginState对象
     */
    public static BasePluginState create(OnLineInstance instance, String className, String stateChangeReason) {
        if (TextUtils.isEmpty(className)){
            return null;
        }
        BasePluginState pluginState = null;
        try {
            // The first attempt uses a constructor taking (OnLineInstance, String), which every
            // top-level state here has.
            pluginState = ReflectionUtils.on(className)
                    .create(instance, stateChangeReason)
                    .get();
        } catch (ReflectException e) {
            // 内部类的构造需要额外传入外部类实例
            if (className.contains("$")) {
                try {
                    // Here instance is passed twice: first as the enclosing object that an
                    // inner-class constructor takes implicitly, then as the state's own instance
                    // argument. This works only when instance is of the outer class, for example a
                    // RelyOnInstance for a RelyOnInstance$... state.
                    pluginState = ReflectionUtils.on(className)
                            .create(instance, instance, stateChangeReason)
                            .get();
                } catch (ReflectException innerClassError) {
                    innerClassError.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }

        }
        // The result is null for an empty name or when reflection fails. Errors are printed, not
        // thrown, so callers must check for null.
        return pluginState;
    }

    @Override
    public boolean canDownload(String reason) {
        return false;
    }

    @Override
    public boolean canPauseDownload(String reason) {
        return false;
    }

    @Override
    public boolean canInstall(String reason) {
        // Derived from canInstallExt, so subclasses override only that method to change both
        // answers.
        return canInstallExt(reason) == CAN_INSTALL_HINT_YES;
    }

    // 0 = no 1 = yes 2 = file incorrect
    @Override
    public int canInstallExt(String reason) {
        return CAN_INSTALL_HINT_NO;
    }

    @Override
    public boolean canLaunch(String reason) {
        return false;
    }

    @Override
    public boolean canUninstall(String reason) {
        return false;
    }

    @Override
    public boolean canOffLine(String reason) {
        // Whether the plugin may go offline is decided by the instance, whatever the state.
        return mOnLineInstance.canOffLine(reason);
    }

    @Override
    public boolean canOnLine() {
        return false;
    }

    @Override
    public void downloading(String reason, PluginDownloadObject object) {

    }

    @Override
    public void downloadPaused(String reason, PluginDownloadObject object) {

    }

    @Override
    public void downloaded(String reason, PluginDownloadObject object) {

    }

    @Override
    public void downloadFailed(String reason, PluginDownloadObject object) {

    }

    @Override
    public void installing(String reason) {

    }

    @Override
    public void installed(String reason) {

    }

    @Override
    public void installFailed(String reason) {

    }

    @Override
    public void uninstalling(String reason) {

    }

    @Override
    public void uninstalled(String reason) {

    }

    @Override
    public void uninstallFailed(String reason) {

    }

    @Override
    public boolean canReliedUponDownload(String reason) {
        // A relied-upon plugin may be downloaded or installed from any state except offline.
        return mStateLevel != STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canReliedUponDownloaded(String reason) {
        // Every level from DOWNLOADED (4) up to UNINSTALLED (10) passes, including INSTALLING (5)
        // and INSTALLED (7). OFFLINE (11) fails.
        return mStateLevel >= STATE_LEVEL_DOWNLOADED
                && mStateLevel < STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canReliedUponInstall(String reason) {
        return mStateLevel != STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canReliedUponInstalled(String reason) {
        // Only the level is compared, so INSTALLED (7), UNINSTALLING (8), UNINSTALL_FAILED (9) and
        // UNINSTALLED (10) all pass this check.
        return mStateLevel >= STATE_LEVEL_INSTALLED
                && mStateLevel < STATE_LEVEL_OFFLINE;
    }

    /**
     * 处理状态异常的情况，重置为初始状态
     *
     * @param reason 处理状态异常的原因
     */
    @Override
    public void handlePluginException(String reason) {
        // The given reason is appended after a fixed prefix, so the new original state's
        // mStateReason is never exactly EVENT_HANDLE_RUNTIME_EXCEPTION.
        mOnLineInstance.switchToOriginalState("reset state from handle exception : " + reason);
    }

    @Override
    public boolean onRestore() {
        // False keeps the restored state as it is. Subclasses return true after they have switched
        // the instance to a fallback state.
        return false;
    }

    @Override
    public boolean offLine(String reason) {
        // The switch always happens, yet this returns false while InstalledState returns true
        // after the same switch. The return value therefore depends on the state, not on whether a
        // switch took place.
        mOnLineInstance.switchToOffLineState(reason);
        return false;
    }

    @Override
    public void onLine(String reason) {
        // Coming back online always resets to the original state, whatever state was current.
        mOnLineInstance.switchToOriginalState(reason);
    }

    public String getName(){
        return TAG;
    }

    @Override
    public String toString() {
        // This yields, for example, "DownloadedState{name=DownloadedState'mStateReason='download
        // completed', mStateLevel=4}", with no comma before mStateReason.
        return this.getClass().getSimpleName() + "{" +
                "name=" + getName() +
                "\'mStateReason=\'" + mStateReason + '\'' +
                ", mStateLevel=" + mStateLevel +
                '}';
    }

    @Override
    public OnLineInstance update(OnLineInstance instance){
        // The default lets the instance merge the update. The four download states override this
        // to swap in a new instance that is already installed.
        return mOnLineInstance.update(instance);
    }
}
