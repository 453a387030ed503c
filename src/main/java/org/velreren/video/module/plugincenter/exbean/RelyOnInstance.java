/*
 * Presents a plugin that depends on other plugins as one OnLineInstance. It wraps the plugin's own
 * instance (mSelfInstance) and combines that instance's state with the states of the plugins named
 * in the comma-separated plugin_refs. Each switchTo* call is passed to the wrapped instance first;
 * the wrapper then sets its own state and notifies its observer. The downloaded and installed
 * transitions go through updatePluginState, which can hold the wrapper back, fail it or mark it
 * offline while a relied-upon plugin is not ready. As an IPluginObserver, the wrapper refills
 * mReliedPlugins from plugin-list and plugin-state callbacks and then re-runs that check with
 * installation allowed. Private state subclasses also gate downloading and installing on the
 * relied-upon plugins.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.qson.assist.QSONException;
import com.velreren.qson.assist.QSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.video.module.action.plugincenter.IPluginCenterAction;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

/**
 * A plugin's own instance combined with the plugins it relies on. Most calls forward to
 * mSelfInstance and then derive the wrapper's state from the relied plugins' displayed instances.
 */
public class RelyOnInstance extends OnLineInstance implements IPluginObserver {
    private static final String TAG = "RelyOnInstance";

    /**
     * The wrapped instance that holds the plugin's real download and install state.
     * loadSdcardInstance can swap it for an SdcardInstance, and unloadSdcardInstance swaps it
     * back.
     */
    public OnLineInstance mSelfInstance;
    /**
     * Relied-upon plugins keyed by package name, filled by onPluginListChanged and
     * onPluginStateChanged. While it is empty, every relied-upon loop below passes with nothing to
     * check, so for example updatePluginState goes straight to RelyDownloadedState or
     * InstalledState.
     */
    public Map<String, CertainPlugin> mReliedPlugins = new HashMap<String, CertainPlugin>();

    /**
     * Copies every descriptive field from the given instance and then mirrors its current state.
     * Assigning mPluginDownloadObject and patches shares those objects by reference, so the
     * wrapper and the wrapped instance see the same download object.
     */
    public RelyOnInstance(CertainPlugin certainPlugin, @NonNull OnLineInstance onLineInstance) {
        super(certainPlugin);
        mPluginDownloadObject = onLineInstance.mPluginDownloadObject;
        id = onLineInstance.id;
        name = onLineInstance.name;
        plugin_type = onLineInstance.plugin_type;
        crc = onLineInstance.crc;
        scrc = onLineInstance.scrc;
        type = onLineInstance.type;
        ver = onLineInstance.ver;
        desc = onLineInstance.desc;
        icon_url = onLineInstance.icon_url;
        plugin_icon_url = onLineInstance.plugin_icon_url;
        h5_url = onLineInstance.h5_url;
        url = onLineInstance.url;
        isAllowUninstall = onLineInstance.isAllowUninstall;
        autoUninstall = onLineInstance.autoUninstall;
        pluginTotalSize = onLineInstance.pluginTotalSize;
        local = onLineInstance.local;
        start_icon = onLineInstance.start_icon;
        upgrade_type = onLineInstance.upgrade_type;
        invisible = onLineInstance.invisible;
        mSuffixType = onLineInstance.mSuffixType;
        packageName = onLineInstance.packageName;
        plugin_gray_ver = onLineInstance.plugin_gray_ver;
        plugin_ver = onLineInstance.plugin_ver;
        plugin_refs = onLineInstance.plugin_refs;
        is_base = onLineInstance.is_base;
        allowedDownloadMobile = onLineInstance.allowedDownloadMobile;
        allowedDownloadAuto = onLineInstance.allowedDownloadAuto;
        updateFrequency = onLineInstance.updateFrequency;
        previousAllowedDownloadMobile = onLineInstance.previousAllowedDownloadMobile;
        srcApkPath = onLineInstance.srcApkPath;
        srcApkPkgName = onLineInstance.srcApkPkgName;
        srcApkVersion = onLineInstance.srcApkVersion;
        pluginPath = onLineInstance.pluginPath;
        support_min_version = onLineInstance.support_min_version;
        is_deliver_startup = onLineInstance.is_deliver_startup;
        md5 = onLineInstance.md5;
        patch_url = onLineInstance.patch_url;
        patch_md5 = onLineInstance.patch_md5;
        patches = onLineInstance.patches;
        mergeBaseVer = onLineInstance.mergeBaseVer;
        priority = onLineInstance.priority;
        recoveryMode = onLineInstance.recoveryMode;
        fromSource = onLineInstance.fromSource;

        // Runs after the field copy so that the state objects and log lines created during the
        // replay see this wrapper's packageName and other fields.
        switchToCorrespondingState(onLineInstance);
    }

    public RelyOnInstance(CertainPlugin certainPlugin, Object json) {
        // Builds the wrapped instance from the json through OnLineInstance.create and passes it to
        // the main constructor, which takes it as mSelfInstance.
        this(certainPlugin, OnLineInstance.create(certainPlugin, json, "self_class.name"));
    }

    /**
     * Adopts the given instance as mSelfInstance and replays its current state through this
     * class's switchTo* methods. Each of those calls the same switch on mSelfInstance again with
     * the same reason and download object, then sets the wrapper's own state. If the state matches
     * none of the listed classes, or is null, the wrapper keeps whatever state it already had.
     */
    private void switchToCorrespondingState(@NonNull OnLineInstance onLineInstance) {

        mSelfInstance = onLineInstance;
        // Drops the wrapped instance's observer, because each switchTo* here notifies the
        // wrapper's observer with the wrapper itself after the wrapped instance changes.
        if (mSelfInstance != null && mSelfInstance.mPluginObserver != null) {
            mSelfInstance.unRegisterPluginObserver();
        }

        if (mSelfInstance != null && mSelfInstance.mPluginState != null) {

            final BasePluginState state = mSelfInstance.mPluginState;

            if (state instanceof UninstallFailedState) {

                switchToUninstallFailedState(state.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstallFailedState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);

            } else if (state instanceof DownloadingState) {

                switchToDownloadingState(state.mStateReason, mSelfInstance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadingState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof DownloadPausedState) {

                switchToDownloadPausedState(state.mStateReason, mSelfInstance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadPausedState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof DownloadedState) {

                // A downloaded wrapped instance does not always make the wrapper downloaded:
                // switchToDownloadedState hands the decision to updatePluginState.
                switchToDownloadedState(state.mStateReason, mSelfInstance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadedState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof DownloadFailedState) {

                switchToDownloadFailedState(state.mStateReason, mSelfInstance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadFailState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof InstallingState) {

                switchToInstallingState(state.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to installingState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof InstalledState) {

                // Like the downloaded case, this routes through updatePluginState, so the wrapper
                // becomes InstalledState only if every relied plugin can be relied upon as
                // installed.
                switchToInstalledState(state.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to installedState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof InstallFailedState) {

                switchToInstallFailedState(state.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to installFailState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof UninstallingState) {

                switchToUninstallingState(state.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstallIngState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof UninstalledState) {

                switchToUninstalledState(state.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstalledState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof OriginalState) {

                switchToOriginalState(state.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to originalState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            } else if (state instanceof OffLineState) {

                switchToOffLineState(state.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to offlineState reason:%s",
                    mSelfInstance.packageName,
                    mSelfInstance.mPluginState.mStateReason);
            }
        }

    }

    /**
     * The only switch that checks mSelfInstance for null. Whatever the wrapped instance does, the
     * wrapper always ends up in RelyOriginalState, so its canDownload also checks the relied
     * plugins.
     */
    @Override
    public void switchToOriginalState(String reason) {

        if (mSelfInstance != null) {
            mSelfInstance.switchToOriginalState(reason);
            PluginDebugLog.formatLog(TAG, "switchToOriginalState:%s reason:%s",
                    mSelfInstance.packageName,
                    reason);
        }

        // 这里不需要使用 mSelfInstance 的状态，需要保持为 RelyOriginalState
        mPluginState = new RelyOriginalState(this, reason);

        // Reads the observer field once, so the null check and the call use the same reference.
        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToDownloadingState(String reason, @NonNull PluginDownloadObject downloadObject) {

        // Each switch updates the wrapped instance before the wrapper, so values such as errorCode
        // and pluginPath can be copied from it afterwards.
        mSelfInstance.switchToDownloadingState(reason, downloadObject);
        PluginDebugLog.formatLog(TAG, "switchToDownloadingState:%s reason:%s",
                mSelfInstance.packageName,
                reason);
        // Keeps the wrapper on the same download object as the wrapped instance, so progress read
        // from either matches.
        mPluginDownloadObject = downloadObject;
        // RelyDownloadingState adds a relied-plugin check to canDownload.
        mPluginState = new RelyDownloadingState(this, reason);

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToDownloadPausedState(String reason, @NonNull PluginDownloadObject downloadObject) {

        mSelfInstance.switchToDownloadPausedState(reason, downloadObject);
        PluginDebugLog.formatLog(TAG, "switchToDownloadPausedState:%s", mSelfInstance.packageName);
        mPluginDownloadObject = downloadObject;
        // Uses a plain DownloadPausedState, which has no relied-plugin check of its own, unlike
        // the downloading and original states.
        mPluginState = new DownloadPausedState(this, reason);

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToDownloadFailedState(String reason, @NonNull PluginDownloadObject downloadObject) {

        mSelfInstance.switchToDownloadFailedState(reason, downloadObject);
        PluginDebugLog.formatLog(TAG, "switchToDownloadFailedState:%s reason:%s",
                mSelfInstance.packageName,
                reason);
        mPluginDownloadObject = downloadObject;
        mPluginState = new DownloadFailedState(this, reason);
        // Copied after the wrapped switch so the wrapper reports the same error code as the
        // wrapped instance.
        errorCode = mSelfInstance.errorCode;

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToDownloadedState(String reason, @NonNull PluginDownloadObject downloadObject) {
        mSelfInstance.switchToDownloadedState(reason, downloadObject);
        PluginDebugLog.formatLog(TAG, "switchToDownloadPausedState:%s reason:%s",
                mSelfInstance.packageName,
                reason);
        mPluginDownloadObject = downloadObject;
        // The downloaded file's path lives on the wrapped instance, so it is copied up before the
        // state is derived.
        pluginPath = mSelfInstance.pluginPath;
        // isCheck is false, so this path never starts an install. The observer is notified only if
        // the derived state's level differs from the previous one.
        updatePluginState(reason, false);
    }

    @Override
    public void switchToInstallingState(String reason) {

        mSelfInstance.switchToInstallingState(reason);
        PluginDebugLog.formatLog(TAG, "switchToInstallingState:%s reason:%s",
                mSelfInstance.packageName,
                reason);
        mPluginState = new InstallingState(this, reason);

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToInstalledState(String reason) {
        mSelfInstance.switchToInstalledState(reason);
        PluginDebugLog.formatLog(TAG, "switchToInstalledState:%s reason:%s", mSelfInstance.packageName, reason);
        // The wrapper's state is derived rather than copied, so it can stay below installed while
        // a relied plugin is not installed.
        updatePluginState(reason, false);
    }

    @Override
    public void switchToOffLineState(String reason) {
        mSelfInstance.switchToOffLineState(reason);
        PluginDebugLog.formatLog(TAG, "switchToOffLineState:%s reason:%s", mSelfInstance.packageName, reason);
        // The wrapper goes offline together with the wrapped instance, with no check of the relied
        // plugins.
        mPluginState = new OffLineState(this, reason);

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    /**
     * 插件本身从系统中删除了
     * @param reason
     */
    @Override
    public void switchToUninstalledState(String reason) {
        mSelfInstance.switchToUninstalledState(reason);
        PluginDebugLog.formatLog(TAG, "switchToUninstalledState:%s reason:%s", mSelfInstance.packageName, reason);
        // The wrapper uses RelyOnUninstalledState, whose canDownload also checks the relied
        // plugins.
        mPluginState = new RelyOnUninstalledState(this, reason);

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToInstallFailedState(String reason) {
        mSelfInstance.switchToInstallFailedState(reason);
        PluginDebugLog.formatLog(TAG, "switchToInstallFailedState:%s reason:%s", mSelfInstance.packageName, reason);

        // errorCode is read only after the wrapped instance has handled the failure.
        mPluginState = new InstallFailedState(this, reason);
        errorCode = mSelfInstance.errorCode;

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToUninstallFailedState(String reason) {
        mSelfInstance.switchToUninstallFailedState(reason);
        PluginDebugLog.formatLog(TAG, "switchToUninstallFailedState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginState = new UninstallFailedState(this, reason);

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    /**
     * Uninstalled state whose canDownload first requires every relied plugin's displayed instance
     * to accept canReliedUponDownload. Only after that does it ask the base class.
     */
    private class RelyOnUninstalledState extends UninstalledState {
        public RelyOnUninstalledState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override
        public boolean canDownload(String reason) {

            // Stops at the first relied plugin that refuses; because a HashMap has no fixed order,
            // which package is logged can vary between runs.
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {

                CertainPlugin plugin = entry.getValue();
                OnLineInstance displayInstance = plugin.getDisplayedInstance();

                if (!displayInstance.mPluginState.canReliedUponDownload(reason)) {

                    PluginDebugLog.downloadFormatLog(TAG, "plugin %s RelyOnUninstalledState, has relied plugin %s offline, that can not be downloaded",
                            mOnLineInstance.packageName,
                            displayInstance.packageName);
                    return false;

                }

            }

            // Reached only when every relied plugin passed, including when mReliedPlugins is
            // empty.
            return super.canDownload(reason);

        }
    }


    @Override
    public void switchToUninstallingState(String reason) {
        mSelfInstance.switchToUninstallingState(reason);
        PluginDebugLog.formatLog(TAG, "switchToUninstallingState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginState = new UninstallingState(this, reason);

        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    /**
     * @param reason  状态变化原因
     * @param isCheck true 若新状态允许安装，则安装插件
     */
    private void updatePluginState(String reason, boolean isCheck) {
        // Derives the wrapper's state from the wrapped state and the relied plugins' displayed
        // states. If isCheck is set and the new state allows it, the method then asks the app
        // proxy to install. There are two branches: the first applies when the wrapped instance is
        // downloaded and the wrapper's level is at most 4 or it is offline; the second applies
        // when the wrapped instance is installed and the wrapper's level is at most 7 or it is
        // offline. If neither applies, the state is left as it is.
        PluginDebugLog.formatLog(TAG, "updatePluginState: reason:%s, shouldInstall:%s",
                reason, String.valueOf(isCheck));

        // Keeps the state from before the update so that its level can be compared at the end; a
        // new state object with the same level triggers no notification.
        BasePluginState pluginStateLess = mPluginState;
        if ((mPluginState.mStateLevel <= 4 ||
                mPluginState instanceof OffLineState) && mSelfInstance.mPluginState instanceof DownloadedState) {

            if(PluginDebugLog.isDebug()) {
                PluginDebugLog.formatLog(TAG, "updatePluginState:mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is downloaded:%s",
                        mPluginState.mStateLevel,
                        String.valueOf(mPluginState instanceof OffLineState),
                        String.valueOf(mSelfInstance.mPluginState instanceof DownloadedState));
            }

            boolean canReliedUpon = true;
            boolean reliedUponOffLine = false;
            String reliedUponDownloadFailed = null;
            // A download-failed or offline relied plugin ends the scan; any other plugin that is
            // not ready only clears canReliedUpon and the scan goes on. For example, with refs a,b
            // where a is still downloading and b is offline, the result is OffLineState. HashMap
            // order decides which one wins when one plugin has failed and another is offline.
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {

                final CertainPlugin plugin = entry.getValue();
                final OnLineInstance displayInstance = plugin.getDisplayedInstance();

                if (!displayInstance.mPluginState.canReliedUponDownloaded(reason)) {

                    canReliedUpon = false;

                    if (displayInstance.mPluginState instanceof DownloadFailedState) {
                        reliedUponDownloadFailed = "Relied upon " + displayInstance.packageName + " download failed due to " + displayInstance.mPluginState.mStateReason;
                        reliedUponOffLine = false;
                        break;
                    } else if (displayInstance.mPluginState instanceof OffLineState) {

                        reliedUponOffLine = true;
                        break;

                    } else {
                        PluginDebugLog.runtimeLog(TAG, "Relied upon " + displayInstance.packageName +
                                " not downloaded ready and with state " + displayInstance.mPluginState.mStateLevel);

                    }

                    PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s",
                            displayInstance.packageName, displayInstance.mPluginState.toString());
                } else {

                    PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s",
                            displayInstance.packageName, displayInstance.mPluginState.toString());

                }

            }

            // Outcomes in order of precedence: all ready gives RelyDownloadedState, a failed
            // relied plugin gives DownloadFailedState carrying that plugin's reason, an offline
            // one gives OffLineState, a wrapper that was offline but no longer has a blocking
            // relied plugin returns to RelyOriginalState, and otherwise the current state is kept.
            if (canReliedUpon) {

                PluginDebugLog.formatLog(TAG, "updatePluginState canReliedUpon is true, all plugins are downloaded");
                mPluginState = new RelyDownloadedState(this, reason);

            } else if (!TextUtils.isEmpty(reliedUponDownloadFailed)) {

                PluginDebugLog.formatLog(TAG, "updatePluginState reliedUponDownloadFailed:%s", reliedUponDownloadFailed);
                mPluginState = new DownloadFailedState(this, reliedUponDownloadFailed);

            } else if (reliedUponOffLine) {

                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is offline");
                mPluginState = new OffLineState(this, "relied upon is offline");
            } else if (mPluginState instanceof OffLineState) {

                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is back online");
                // The wrapper returns to the original state rather than to downloaded, because at
                // least one relied plugin is still not ready.
                mPluginState = new RelyOriginalState(this, "relied upon is back online");

            } else {

                PluginDebugLog.runtimeLog(TAG, "updatePluginState: reliedUpon not ready");
            }


        } else if ((mPluginState.mStateLevel <= 7 ||
                mPluginState instanceof OffLineState) && mSelfInstance.mPluginState instanceof InstalledState) {

            // Reached only when the download branch did not apply. It mirrors that branch for
            // installation: canReliedUponInstalled, InstallFailedState and a plain InstalledState
            // take the place of the download checks and states.
            if(PluginDebugLog.isDebug()) {
                PluginDebugLog.formatLog(TAG, "updatePluginState: mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is installed:%s",
                        mPluginState.mStateLevel,
                        String.valueOf(mPluginState instanceof OffLineState),
                        String.valueOf(mSelfInstance.mPluginState instanceof InstalledState));
            }

            boolean canReliedUpon = true;
            boolean reliedUponOffline = false;
            String reliedUponInstallFailed = null;
            // As above, only an install-failed or offline relied plugin stops the scan; any other
            // plugin that is not installed only clears canReliedUpon.
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {

                final CertainPlugin plugin = entry.getValue();
                OnLineInstance displayInstance = plugin.getDisplayedInstance();
                if (displayInstance.mPluginState.canReliedUponInstalled(reason)) {

                    PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s",
                            displayInstance.packageName, displayInstance.mPluginState.toString());
                } else {
                    canReliedUpon = false;
                    if (displayInstance.mPluginState instanceof InstallFailedState) {

                        reliedUponInstallFailed = "Relied upon " + displayInstance.packageName + " install failed due to " + displayInstance.mPluginState.mStateReason;
                        reliedUponOffline = false;
                        break;
                    } else if (displayInstance.mPluginState instanceof OffLineState) {

                        reliedUponOffline = true;
                        break;

                    } else {
                        PluginDebugLog.runtimeLog(TAG, "Relied upon " + displayInstance.packageName +
                                " not installed ready and with state " + displayInstance.mPluginState.mStateLevel);

                    }

                    PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s",
                            displayInstance.packageName, displayInstance.mPluginState.toString());
                }
            }

            if (canReliedUpon) {

                PluginDebugLog.formatLog(TAG, "updatePluginState canReliedUpon is true!");
                // A plain InstalledState, with no relied-plugin checks of its own.
                mPluginState = new InstalledState(this, reason);

            } else if (!TextUtils.isEmpty(reliedUponInstallFailed)) {
                PluginDebugLog.formatLog(TAG, "updatePluginState reliedUponInstallFailed:%s", reliedUponInstallFailed);

                mPluginState = new InstallFailedState(this, reliedUponInstallFailed);
            } else if (reliedUponOffline) {

                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is offline");
                mPluginState = new OffLineState(this, "relied upon is offline");
            } else if (mPluginState instanceof OffLineState) {

                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is back online");
                mPluginState = new RelyOriginalState(this, "relied upon is back online");

            } else {

                PluginDebugLog.runtimeLog(TAG, "updatePluginState: reliedUpon not ready");
            }
        }

        if (PluginDebugLog.isDebug()) {

            PluginDebugLog.formatLog(TAG, "updatePluginState: mPluginState.canIntall:%s,reason:%s",
                    String.valueOf(mPluginState.canInstall(reason)),
                    reason);
        }
        // isCheck is true only from the two observer callbacks; the newly derived state decides
        // whether an install may actually start.
        if (isCheck) {
            isCheck = mPluginState.canInstall(reason);
        }


        if (isCheck) {
            // Read once into a local. If no proxy is set, the install request is dropped with only
            // a log line.
            IPluginAppProxy appProxy = mAppProxy;

            if (appProxy != null) { appProxy.installPlugin(this, reason); }
            else {
                PluginDebugLog.runtimeLog(TAG, "updatePluginState, should install plugin but appProxy is null");
            }

        }


        IPluginObserver observer = mPluginObserver;

        // Compares levels rather than objects, so moving between two states with the same level is
        // not reported.
        if (observer != null && pluginStateLess.mStateLevel != mPluginState.mStateLevel) {
            observer.onPluginStateChanged(this);
        }
    }

    @Override
    public void setAppProxy(IPluginAppProxy appProxy) {
        super.setAppProxy(appProxy);
        if (mSelfInstance != null) {
            mSelfInstance.setAppProxy(appProxy);
        }

    }

    @Override
    public boolean allowedDownloadNotUnderWifi(Context ctx, boolean isAuto) {

        // The base class may update previousAllowedDownloadMobile; copying it down keeps the
        // wrapped instance's value in step with the wrapper.
        boolean retV = super.allowedDownloadNotUnderWifi(ctx, isAuto);

        mSelfInstance.previousAllowedDownloadMobile = previousAllowedDownloadMobile;

        return retV;
    }

    public boolean isReliedUponOffline() {
        // Returns false when mReliedPlugins is empty; otherwise it returns true at the first
        // relied plugin that is offline by this test.
        for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {

            final CertainPlugin plugin = entry.getValue();
            OnLineInstance displayInstance = plugin.getDisplayedInstance();

            // a missing displayed instance counts as offline
            if (displayInstance == null || (displayInstance.mPluginState != null &&
                    displayInstance.mPluginState instanceof OffLineState)) {

                return true;
            }

        }

        return false;
    }

    @Override
    public boolean canOffLine(String reason) {
        // Whether the plugin may go offline depends only on the wrapped instance, not on the
        // relied plugins.
        return mSelfInstance.canOffLine(reason);
    }

    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> allPackages) {

        // Each package name from plugin_refs is looked up exactly, since split does not trim
        // spaces. Any match counts as a change, even if the same plugin is already stored, so
        // every list change with at least one resolvable ref re-runs updatePluginState with
        // installation allowed. For example, with refs "a,b" and only b in the list, b is stored
        // and the update runs.
        boolean isReliedChanged = false;
        String[] priPackages = plugin_refs.split(",");
        for (String mPackage : priPackages) {
            CertainPlugin plugin = allPackages.get(mPackage);
            if (plugin != null) {
                // The key comes from the CertainPlugin's own package name, not from the ref
                // string.
                mReliedPlugins.put(plugin.getPackageName(), plugin);
                isReliedChanged = true;
            }
        }

        if (isReliedChanged) {

            PluginDebugLog.formatLog(TAG, "onPluginListChanged : pluginPackage:%s", mSelfInstance.packageName);
            updatePluginState("onPluginListChanged", true);
        }

    }

    @Override
    public void combine(PluginLiteInfo iPackage) {
        // The base class fills the wrapper's source-APK fields from the package info; they are
        // then copied down so the wrapped instance agrees.
        super.combine(iPackage);

        mSelfInstance.srcApkPath = srcApkPath;
        mSelfInstance.srcApkPkgName = srcApkPkgName;
        mSelfInstance.srcApkVersion = srcApkVersion;
    }

    @Override
    public void onPluginListFetched(boolean isChanged, Map<String, CertainPlugin> mCurPackages) {
    }

    @Override
    public void onPluginStateChanged(OnLineInstance instance) {

        // Reacts only when the changed instance's package is one of the refs. It stores that
        // instance's CertainPlugin and re-derives the wrapper's state with installation allowed.
        String[] priPackages = plugin_refs.split(",");
        boolean isReliedChanged = false;
        for (String mPackage : priPackages) {

            if(mPackage.equals(instance.packageName)) {
                mReliedPlugins.put(mPackage, instance.certainPlugin);
                isReliedChanged = true;
            }
        }

        if (isReliedChanged) {

            // Unlike the other methods, this one tolerates a null mSelfInstance, and the update
            // still runs.
            if(mSelfInstance != null) {
                PluginDebugLog.formatLog(TAG, "onPluginStateChanged : pluginPackage:%s", mSelfInstance.packageName);
            }
            updatePluginState("onPluginStateChanged", true);
        }
    }

    @Override
    public OnLineInstance loadSdcardInstance(@NonNull SdcardInstance sdcardInstance) {

        // Swaps in the sdcard instance as the wrapped instance and takes its plugin path. The
        // wrapper's own state is not replayed from it here.
        mSelfInstance = sdcardInstance;
        pluginPath = mSelfInstance.pluginPath;

        // Returns the wrapper itself, so callers keep holding the combined instance.
        return this;
    }

    @Override
    public OnLineInstance unloadSdcardInstance() {
        // Restores the instance that the SdcardInstance carries, only if an sdcard instance is
        // currently wrapped; otherwise nothing changes.
        if (mSelfInstance instanceof SdcardInstance) {

            mSelfInstance = ((SdcardInstance) mSelfInstance).mOnLineInstance;
            pluginPath = mSelfInstance.pluginPath;
        }


        return this;
    }

    @Override
    public boolean isFromSdcard() {
        // True only while loadSdcardInstance's instance is still wrapped.
        return mSelfInstance instanceof SdcardInstance;
    }

    /**
     * Stops hearing the plugin center's list and state changes, as the instance that replaces this
     * one in its CertainPlugin takes over.
     */
    public void unRegisterSelf() {
        // Sends an ACTION_UNREGISTER_PLUGIN_OBSERVER bean with this wrapper as the observer
        // through the plugin center module.
        ICommunication<PluginCenterExBean> pluginCenter = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(IPluginCenterAction.ACTION_UNREGISTER_PLUGIN_OBSERVER);
        bean.observer = this;
        pluginCenter.sendDataToModule(bean);
    }

    @Override
    public OnLineInstance update(OnLineInstance instance) {

        // Both the wrapped instance and the wrapper are updated with the same instance. The base
        // result is preferred, and a one-sided null is only logged, not resolved.
        OnLineInstance retSelf = mSelfInstance.update(instance);
        OnLineInstance retSuper = super.update(instance);

        if (retSelf != null && retSuper == null) {
            PluginDebugLog.runtimeLog(TAG, "RelyOnInstance update conflict, self not null, super null");
        } else if (retSelf == null && retSuper != null) {
            PluginDebugLog.runtimeLog(TAG, "RelyOnInstance update conflict, self null, super not null");
        }

        return retSuper != null ? retSuper : retSelf;
    }

    @Override
    protected QSONObject toQson(Class cls) {
        // Starts from the wrapped instance's serialized form and adds the wrapper's own state
        // under keys prefixed with TAG. The stored object therefore holds both states. If a put
        // fails, the trace is printed and the partly filled object is still returned.
        QSONObject qsonObject = mSelfInstance.toQson(RelyOnInstance.class);
        try {
            qsonObject.put(TAG + ".mPluginState.name", mPluginState.getName());
            qsonObject.put(TAG + ".mPluginState.class_name",
                    mPluginState.getClass().getName());
            qsonObject.put(TAG + ".mPluginState.mStateReason", mPluginState.mStateReason);
            qsonObject.put(TAG + ".mPluginState.mStateLevel", mPluginState.mStateLevel);
        } catch (QSONException e) {
            e.printStackTrace();
        }

        return qsonObject;
    }

    @Override
    public String toString() {
        // Shows the wrapped instance's class and state next to the wrapper's, which helps to tell
        // the two states apart in logs.
        return super.toString() + ", mSelfInstance=" + mSelfInstance.getClass().getSimpleName()
                + ", " + mSelfInstance.mPluginState;
    }

    @Override
    public boolean careAbout(OnLineInstance o) {

        // Exact, case-sensitive match of the other instance's package name against the refs.
        String[] refs = plugin_refs.split(",");
        return Arrays.asList(refs).contains(o.packageName);
    }


    /**
     * Original state whose canDownload adds the relied-plugin check. Using it keeps the wrapper
     * from downloading while any relied plugin refuses canReliedUponDownload.
     */
    private class RelyOriginalState extends OriginalState {

        public RelyOriginalState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }


        @Override
        public boolean canDownload(String reason) {

            // The base check runs first; the relied plugins are scanned only if it already allows
            // the download.
            boolean retVal = super.canDownload(reason);

            if (retVal) {

                String reliedUponOfflineId = null;

                for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {

                    CertainPlugin plugin = entry.getValue();
                    OnLineInstance displayInstance = plugin.getDisplayedInstance();
                    if (!displayInstance.mPluginState.canReliedUponDownload(reason)) {

                        reliedUponOfflineId = displayInstance.packageName;
                        break;
                    }
                }

                if (reliedUponOfflineId != null) {

                    PluginDebugLog.downloadFormatLog(TAG, "plugin %s RelyOriginalState, has relied plugin %s offline, that can not be downloaded",
                            mOnLineInstance.packageName,
                            reliedUponOfflineId);

                    retVal = false;
                }
            }

            return retVal;
        }
    }

    /**
     * Downloading state whose canDownload accepts a relied plugin that is installed or can itself
     * download. This is a looser test than the canReliedUponDownload used by the original and
     * uninstalled states.
     */
    private class RelyDownloadingState extends DownloadingState {

        public RelyDownloadingState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override
        public boolean canDownload(String reason) {

            boolean relyCanDownLoad = super.canDownload(reason);

            // The scan runs even if the base check has already refused, but it can only turn true
            // into false.
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {

                CertainPlugin plugin = entry.getValue();
                OnLineInstance displayInstance = plugin.getDisplayedInstance();

                if (!(displayInstance.mPluginState instanceof InstalledState || displayInstance.mPluginState.canDownload(reason))) {
                    relyCanDownLoad = false;
                    break;
                }
            }

            return relyCanDownLoad;
        }
    }

    /**
     * Downloaded state whose canInstallExt asks the wrapped instance's state, not the base class,
     * and adds the relied-plugin install check.
     */
    private class RelyDownloadedState extends DownloadedState {

        public RelyDownloadedState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override
        public int canInstallExt(String reason) {

            final BasePluginState pluginState = mSelfInstance.mPluginState;

            int retV = pluginState.canInstallExt(reason);

            // Only a result of 1 triggers the relied-plugin scan; a relied plugin that refuses
            // canReliedUponInstall turns it into 0.
            if (retV == 1) {

                String reliedUponOfflineId = null;

                for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {

                    CertainPlugin plugin = entry.getValue();
                    OnLineInstance displayInstance = plugin.getDisplayedInstance();
                    if (!displayInstance.mPluginState.canReliedUponInstall(reason)) {

                        reliedUponOfflineId = displayInstance.packageName;
                        break;
                    }
                }

                if (reliedUponOfflineId != null) {

                    PluginDebugLog.installFormatLog(TAG, "plugin %s RelyDownloadedState, has relied plugin %s offline, that can not be installed",
                            mOnLineInstance.packageName,
                            reliedUponOfflineId);

                    retV = 0;

                }

            } else {

                // Any other result triggers a check on the wrapped instance's state object. If it
                // was replaced during the call to canInstallExt, the wrapper replays the new
                // state, for example moving with it to a failed state.
                if (mSelfInstance.mPluginState != pluginState) {
                    switchToCorrespondingState(mSelfInstance);
                }
            }

            return retV;
        }
    }
}
