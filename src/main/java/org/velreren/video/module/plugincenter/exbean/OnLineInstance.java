package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.qson.assist.QSONException;
import com.velreren.qson.assist.QSONObject;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugin.utils.PluginLocalPolicy;
import org.velreren.video.module.plugin.utils.VersionUtils;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.restore.LegacyInstanceRestorer;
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
 * One version of a plugin as the plugin list describes it (network, assets or sdcard), with its
 * current state. The state answers what may be done; the switchTo methods move the instance on and
 * tell its observer. Instances of one package live sorted by version in their CertainPlugin.
 */
public class OnLineInstance implements Serializable, Comparable<OnLineInstance> {
    private static final String TAG = "OnLineInstance";

    /** Key of the class to restore a cached record as (RelyOnInstance for a wrapped one). */
    static final String KEY_CLASS_NAME = "class.name";
    /** Key of the instance's own class (the wrapped one's class in a RelyOnInstance record). */
    static final String KEY_SELF_CLASS_NAME = "self_class.name";
    private static final String KEY_STATE_CLASS = "mPluginState.class_name";
    private static final String KEY_STATE_REASON = "mPluginState.mStateReason";

    public String id = "";
    public String name = "";
    public int plugin_type;
    public String crc = "";
    public String scrc = "";
    public int type;
    public String ver = "";
    public String desc = "";
    public String icon_url = "";
    public String plugin_icon_url = "";
    public String h5_url = "";
    public String url = "";
    public int isAllowUninstall;
    public int autoUninstall;
    public long pluginTotalSize;
    public int local;
    public int start_icon;
    public int upgrade_type;
    public int invisible;
    public String mSuffixType = "";
    public String packageName = "";
    public String plugin_gray_ver = "";
    public String plugin_ver = "";
    /** Package names of the plugins this one relies on, comma separated. */
    public String plugin_refs = "";
    public int is_base;
    public int allowedDownloadMobile;
    public int allowedDownloadAuto;
    public int updateFrequency;
    public int previousAllowedDownloadMobile;
    public String srcApkPath = "";
    public String srcApkPkgName = "";
    public String srcApkVersion = "";
    public String pluginPath = "";
    public String support_min_version = "";
    public int is_deliver_startup;
    public String md5 = "";
    public String patch_url = "";
    public String patch_md5 = "";
    public String patches = "";
    public String mergeBaseVer = "";
    public int priority;
    public int recoveryMode;
    /** Where the instance came from: 2 assets, 3 sdcard, 4 network; breaks ties between equal versions. */
    public int fromSource;
    public String errorCode = "";

    public transient CertainPlugin certainPlugin;
    public BasePluginState mPluginState;
    public PluginDownloadObject mPluginDownloadObject;
    public transient IPluginObserver mPluginObserver;
    protected transient IPluginAppProxy mAppProxy;

    protected OnLineInstance(CertainPlugin certainPlugin) {
        this.certainPlugin = certainPlugin;
        this.mPluginState = new OriginalState(this, BasePluginState.EVENT_INITIALIZE);
    }

    /**
     * Reads the plugin's record (an org.json or QSON object). A record cached with a state comes
     * back in that state (old class names mapped by LegacyInstanceRestorer); a fresh one starts
     * in OriginalState.
     */
    public OnLineInstance(CertainPlugin certainPlugin, Object jSON) {
        this(certainPlugin);
        JsonQsonObjectReader reader = new JsonQsonObjectReader(jSON);
        id = reader.optString("id", "");
        name = reader.optString("name", "");
        plugin_type = reader.optInt("plugin_type", 0);
        crc = reader.optString("crc", "");
        scrc = reader.optString("scrc", "");
        type = reader.optInt("type", 0);
        ver = reader.optString("ver", "");
        desc = reader.optString("desc", "");
        icon_url = reader.optString("icon_url", "");
        plugin_icon_url = reader.optString("plugin_icon_url", "");
        h5_url = reader.optString("h5_url", "");
        url = reader.optString("url", "");
        isAllowUninstall = reader.optInt("isAllowUninstall", 0);
        autoUninstall = reader.optInt("autoUninstall", 0);
        pluginTotalSize = reader.optLong("pluginTotalSize", 0);
        local = reader.optInt("local", 0);
        start_icon = reader.optInt("start_icon", 0);
        upgrade_type = reader.optInt("upgrade_type", 0);
        invisible = reader.optInt("invisible", 0);
        mSuffixType = reader.optString("mSuffixType", "");
        packageName = reader.optString("pak_name", "");
        plugin_gray_ver = reader.optString("plugin_gray_ver", "");
        plugin_ver = reader.optString("plugin_ver", "");
        plugin_refs = reader.optString("plugin_refs", "");
        is_base = reader.optInt("is_base", 0);
        allowedDownloadMobile = reader.optInt("allowedDownloadMobile", 0);
        allowedDownloadAuto = reader.optInt("allowedDownloadAuto", 0);
        updateFrequency = reader.optInt("updateFrequency", 0);
        previousAllowedDownloadMobile = reader.optInt("previousAllowedDownloadMobile", 0);
        srcApkPath = reader.optString("srcApkPath", "");
        srcApkPkgName = reader.optString("srcApkPkgName", "");
        srcApkVersion = reader.optString("srcApkVersion", "");
        pluginPath = reader.optString("pluginPath", "");
        support_min_version = reader.optString("support_min_version", "");
        is_deliver_startup = reader.optInt("is_deliver_startup", 0);
        md5 = reader.optString("md5", "");
        patch_url = reader.optString("patch_url", "");
        patch_md5 = reader.optString("patch_md5", "");
        patches = reader.optString("patches", "");
        mergeBaseVer = reader.optString("mergeBaseVer", "");
        priority = reader.optInt("priority", 0);
        recoveryMode = reader.optInt("recoveryMode", 0);
        fromSource = reader.optInt("fromSource", 0);
        errorCode = reader.optString("errorCode", "");

        String stateClass = LegacyInstanceRestorer.restore(reader.optString(KEY_STATE_CLASS, ""));
        if (!TextUtils.isEmpty(stateClass)) {
            BasePluginState restored = BasePluginState.create(this, stateClass, reader.optString(KEY_STATE_REASON, ""));
            if (restored != null) {
                mPluginState = restored;
            }
        }
    }

    /**
     * Makes the instance of the class that the record names under classKey (old names mapped by
     * LegacyInstanceRestorer); a plain OnLineInstance when it names none or one that can't be made.
     */
    public static OnLineInstance create(CertainPlugin certainPlugin, Object jSON, String classKey) {
        String className = LegacyInstanceRestorer.restore(new JsonQsonObjectReader(jSON).optString(classKey, ""));
        if (!TextUtils.isEmpty(className) && !OnLineInstance.class.getName().equals(className)) {
            try {
                Class<?> cls = Class.forName(className);
                if (OnLineInstance.class.isAssignableFrom(cls)) {
                    Constructor<?> constructor = cls.getDeclaredConstructor(CertainPlugin.class, Object.class);
                    constructor.setAccessible(true);
                    return (OnLineInstance) constructor.newInstance(certainPlugin, jSON);
                }
            } catch (Exception e) {
                PluginDebugLog.runtimeLog(TAG, "create " + className + " failed: " + e);
            }
        }
        return new OnLineInstance(certainPlugin, jSON);
    }

    private void notifyStateChanged() {
        IPluginObserver observer = mPluginObserver;
        if (observer != null) {
            observer.onPluginStateChanged(this);
        }
    }

    public void registerPluginObserver(IPluginObserver observer) {
        mPluginObserver = observer;
    }

    public void unRegisterPluginObserver() {
        mPluginObserver = null;
    }

    public void setAppProxy(IPluginAppProxy appProxy) {
        mAppProxy = appProxy;
    }

    public void switchToOriginalState(String reason) {
        mPluginState = new OriginalState(this, reason);
        notifyStateChanged();
    }

    public void switchToDownloadingState(String reason, PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        mPluginState = new DownloadingState(this, reason);
        notifyStateChanged();
    }

    public void switchToDownloadPausedState(String reason, PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        mPluginState = new DownloadPausedState(this, reason);
        notifyStateChanged();
    }

    public void switchToDownloadFailedState(String reason, PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        // the download's own error when it has one, else why the state changed
        errorCode = downloadObject != null && !TextUtils.isEmpty(downloadObject.errorCode)
                ? downloadObject.errorCode : reason;
        mPluginState = new DownloadFailedState(this, reason);
        notifyStateChanged();
    }

    /**
     * The downloaded file becomes the plugin's apk (the download's save path, joined with its
     * file name when the path is the folder).
     */
    public void switchToDownloadedState(String reason, PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        if (downloadObject != null && !TextUtils.isEmpty(downloadObject.downloadPath)) {
            String path = downloadObject.downloadPath;
            if (!TextUtils.isEmpty(downloadObject.fileName) && new File(path).isDirectory()) {
                path = new File(path, downloadObject.fileName).getPath();
            }
            pluginPath = path;
        }
        mPluginState = new DownloadedState(this, reason);
        notifyStateChanged();
    }

    public void switchToInstallingState(String reason) {
        mPluginState = new InstallingState(this, reason);
        notifyStateChanged();
    }

    public void switchToInstalledState(String reason) {
        errorCode = "";
        mPluginState = new InstalledState(this, reason);
        notifyStateChanged();
    }

    public void switchToInstallFailedState(String reason) {
        errorCode = reason;
        mPluginState = new InstallFailedState(this, reason);
        notifyStateChanged();
    }

    public void switchToUninstallingState(String reason) {
        mPluginState = new UninstallingState(this, reason);
        notifyStateChanged();
    }

    public void switchToUninstalledState(String reason) {
        mPluginState = new UninstalledState(this, reason);
        notifyStateChanged();
    }

    public void switchToUninstallFailedState(String reason) {
        mPluginState = new UninstallFailedState(this, reason);
        notifyStateChanged();
    }

    public void switchToOffLineState(String reason) {
        mPluginState = new OffLineState(this, reason);
        notifyStateChanged();
    }

    public boolean canOffLine(String reason) {
        return true;
    }

    /** The plugin's process can be ended for an update when it does not run. */
    public boolean canKillPluginProcess() {
        IPluginAppProxy appProxy = mAppProxy;
        return appProxy == null || !appProxy.isPluginRunning(packageName);
    }

    /**
     * Whether the plugin may be downloaded off Wi-Fi: a manual download needs the mobile-network
     * switch, an automatic one the auto switch as well. The mobile switch's value is kept as the
     * previous one asked.
     */
    public boolean allowedDownloadNotUnderWifi(Context ctx, boolean isAuto) {
        previousAllowedDownloadMobile = allowedDownloadMobile;
        boolean mobile = allowedDownloadMobile == 1;
        return isAuto ? mobile && allowedDownloadAuto == 1 : mobile;
    }

    /** Takes the installed package's apk path, package name and version. */
    public void combine(PluginLiteInfo iPackage) {
        if (iPackage == null) {
            return;
        }
        srcApkPath = iPackage.srcApkPath;
        srcApkPkgName = iPackage.packageName;
        srcApkVersion = iPackage.pluginVersion;
    }

    /** An sdcard apk of this plugin takes this instance's place. */
    public OnLineInstance loadSdcardInstance(@NonNull SdcardInstance sdcardInstance) {
        if (certainPlugin != null) {
            certainPlugin.replaceOnlineInstance(this, sdcardInstance);
        }
        return sdcardInstance;
    }

    public OnLineInstance unloadSdcardInstance() {
        return this;
    }

    public boolean isFromSdcard() {
        return false;
    }

    /**
     * The plugin version reaches the lowest one the list gives and the lowest one the app
     * registered for the package (PluginLocalPolicy).
     */
    public boolean isSupportMinVersion() {
        return PluginLocalPolicy.isSupportVersion(packageName, plugin_ver, support_min_version);
    }

    /**
     * The same version from a newer plugin list: its download and display data replace this one's
     * (the state, paths and installed apk stay). Returns this instance, or null when the versions
     * differ and nothing was merged.
     */
    public OnLineInstance update(OnLineInstance instance) {
        if (instance == null || compareTo(instance) != 0) {
            return null;
        }
        id = instance.id;
        name = instance.name;
        plugin_type = instance.plugin_type;
        crc = instance.crc;
        scrc = instance.scrc;
        type = instance.type;
        ver = instance.ver;
        desc = instance.desc;
        icon_url = instance.icon_url;
        plugin_icon_url = instance.plugin_icon_url;
        h5_url = instance.h5_url;
        url = instance.url;
        isAllowUninstall = instance.isAllowUninstall;
        autoUninstall = instance.autoUninstall;
        pluginTotalSize = instance.pluginTotalSize;
        start_icon = instance.start_icon;
        upgrade_type = instance.upgrade_type;
        invisible = instance.invisible;
        plugin_refs = instance.plugin_refs;
        is_base = instance.is_base;
        allowedDownloadMobile = instance.allowedDownloadMobile;
        allowedDownloadAuto = instance.allowedDownloadAuto;
        updateFrequency = instance.updateFrequency;
        support_min_version = instance.support_min_version;
        is_deliver_startup = instance.is_deliver_startup;
        md5 = instance.md5;
        patch_url = instance.patch_url;
        patch_md5 = instance.patch_md5;
        patches = instance.patches;
        mergeBaseVer = instance.mergeBaseVer;
        priority = instance.priority;
        recoveryMode = instance.recoveryMode;
        return this;
    }

    /** By plugin version, then gray version, number by number ("1.10" is above "1.9"). */
    @Override
    public int compareTo(@NonNull OnLineInstance o) {
        int result = VersionUtils.compareVersion(plugin_ver, o.plugin_ver);
        return result != 0 ? result : VersionUtils.compareVersion(plugin_gray_ver, o.plugin_gray_ver);
    }

    /**
     * The record that the constructor reads back: the fields under their keys, the class to
     * restore as (cls) and this instance's own class, and the state.
     */
    protected QSONObject toQson(Class cls) {
        QSONObject qson = new QSONObject();
        try {
            qson.put(KEY_CLASS_NAME, cls.getName())
                    .put(KEY_SELF_CLASS_NAME, getClass().getName())
                    .put("id", id).put("name", name).put("plugin_type", plugin_type)
                    .put("crc", crc).put("scrc", scrc).put("type", type).put("ver", ver)
                    .put("desc", desc).put("icon_url", icon_url).put("plugin_icon_url", plugin_icon_url)
                    .put("h5_url", h5_url).put("url", url).put("isAllowUninstall", isAllowUninstall)
                    .put("autoUninstall", autoUninstall).put("pluginTotalSize", pluginTotalSize)
                    .put("local", local).put("start_icon", start_icon).put("upgrade_type", upgrade_type)
                    .put("invisible", invisible).put("mSuffixType", mSuffixType).put("pak_name", packageName)
                    .put("plugin_gray_ver", plugin_gray_ver).put("plugin_ver", plugin_ver)
                    .put("plugin_refs", plugin_refs).put("is_base", is_base)
                    .put("allowedDownloadMobile", allowedDownloadMobile).put("allowedDownloadAuto", allowedDownloadAuto)
                    .put("updateFrequency", updateFrequency)
                    .put("previousAllowedDownloadMobile", previousAllowedDownloadMobile)
                    .put("srcApkPath", srcApkPath).put("srcApkPkgName", srcApkPkgName)
                    .put("srcApkVersion", srcApkVersion).put("pluginPath", pluginPath)
                    .put("support_min_version", support_min_version).put("is_deliver_startup", is_deliver_startup)
                    .put("md5", md5).put("patch_url", patch_url).put("patch_md5", patch_md5)
                    .put("patches", patches).put("mergeBaseVer", mergeBaseVer).put("priority", priority)
                    .put("recoveryMode", recoveryMode).put("fromSource", fromSource).put("errorCode", errorCode);
            if (mPluginState != null) {
                qson.put("mPluginState.name", mPluginState.getName())
                        .put(KEY_STATE_CLASS, mPluginState.getClass().getName())
                        .put(KEY_STATE_REASON, mPluginState.mStateReason)
                        .put("mPluginState.mStateLevel", mPluginState.mStateLevel);
            }
        } catch (QSONException e) {
            e.printStackTrace();
        }
        return qson;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{packageName=" + packageName
                + ", plugin_ver=" + plugin_ver
                + ", plugin_gray_ver=" + plugin_gray_ver
                + ", fromSource=" + fromSource
                + ", mPluginState=" + mPluginState + "}";
    }
}
