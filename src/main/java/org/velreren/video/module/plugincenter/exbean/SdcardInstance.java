/*
 * Represents a plugin whose package comes from an APK file on local storage rather than from the
 * online source. Construction replaces the inherited plugin path with a local file path and also
 * builds a parallel online instance from the same plugin and config. Uninstall and update calls
 * are applied to both instances. unloadSdcardInstance hands the plugin back to that online copy.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

/**
 * 从sdcard入口的plugin实例
 */
public class SdcardInstance extends BuiltInInstance {

    /**
     * Online state for the same plugin, kept in step with this instance so that it can take its
     * place when unloaded.
     */
    OnLineInstance mOnLineInstance;

    public SdcardInstance(CertainPlugin plugin, Object configObj) {
        super(plugin, configObj);
        // 此处增加从/sdcard/packagename.apk获取安装包
        this.pluginPath = getSdcardApk(packageName);
        mOnLineInstance = new OnLineInstance(plugin, configObj);
    }

    /**
     * Lookup order: on Android 10 and later in sandbox mode, only the app's external files dir is
     * checked. Otherwise, with storage mounted, <external root>/<packageName>.apk is checked
     * first, then the app dir; if neither exists, the external path is still returned. With
     * storage unmounted, only the app dir is checked. For example, package a.b gives
     * /storage/emulated/0/a.b.apk.
     */
    private static String getSdcardApk(String packageName) {
        String sandbox = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && StorageCheckor.isSandboxModel()) {
            sandbox = getInternalApk(packageName);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // path : /storage/emulated/0/packagename.apk
                // path: /storage/emulated/legacy/packagename.apk
                File file = Environment.getExternalStorageDirectory();
                String path = "";
                if (file != null) {
                    path = file.getPath() + File.separator + packageName + ".apk";
                }
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    sandbox = path;
                } else {
                    sandbox = getInternalApk(packageName);
                    // 内部目录没有时仍返回外部存储路径
                    if (TextUtils.isEmpty(sandbox)) {
                        sandbox = path;
                    }
                }
            } else {
                sandbox = getInternalApk(packageName);
            }
        }
        return sandbox;
    }

    /**
     * Returns <app external files dir>/<packageName>.apk only if that file exists; otherwise,
     * including when the dir is null, it returns an empty string.
     */
    private static String getInternalApk(String packageName) {
        File file = QyContext.getAppContext().getExternalFilesDir(null);
        String path = "";
        if (file != null) {
            path = file.getPath() + File.separator + packageName + ".apk";
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return "";
    }

    @Override
    public void switchToUninstalledState(String packageName) {
        super.switchToUninstalledState(packageName);
        mOnLineInstance.switchToUninstalledState(packageName);
    }

    @Override
    public OnLineInstance unloadSdcardInstance() {
        // Swaps this instance for the online copy inside the owning plugin, then returns that copy
        // to the caller.
        certainPlugin.replaceOnlineInstance(this, mOnLineInstance);
        return mOnLineInstance;
    }

    @Override
    public OnLineInstance update(OnLineInstance instance) {
        // Returns the parent's result; the online copy is updated too, but its return value is
        // discarded.
        OnLineInstance instance2 = super.update(instance);
        mOnLineInstance.update(instance);
        return instance2;
    }

    @Override
    public boolean isFromSdcard() {
        return true;
    }
}
