/*
 * Installs a Game's app through another app's remote install service, binding to it on first use.
 * install runs a task at once when the binder is held, or stores it as the pending task and binds;
 * onServiceConnected runs and clears that task. The task skips packages already on the device,
 * then asks the service to install and query status.
 */
package org.velreren.video.router.adapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.velreren.baselib.vivoinstaller.IServiceInterface;
import com.velreren.baselib.vivoinstaller.PackageData;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;

/**
 * 通过vivo应用商店的远程服务安装应用
 */
public class VivoInstallerV2WithGame {
    private final String TAG = VivoInstallerV2WithGame.class.getSimpleName();

    Context mContext;

    ServiceConnection sc;

    IServiceInterface service;

    /**
     * Holds at most one waiting task; a second install before the connection arrives replaces the
     * first, which then never runs.
     */
    Runnable penddingTask;

    public VivoInstallerV2WithGame(Context context) {
        this.mContext = context;

        sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Set before running the pending task, because the task returns early while
                // service is null.
                service = IServiceInterface.Stub.asInterface(iBinder);
                if (penddingTask != null) {
                    penddingTask.run();
                    penddingTask = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                service = null;
            }
        };
    }

    public void install(Game game) {
        try {
            // Returns silently without a context or download URL; appDownloadUrl only gates the
            // call, since the URL sent is built from packageId.
            if (mContext == null || TextUtils.isEmpty(game.appDownloadUrl)) {
                return;
            }

            if (service == null) {
                penddingTask = createInstallTask(game);
                //com.bbk.appstore
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.bbk.appstore", "com.bbk.appstore.openinterface.OpenRemoteService");
                intent.setComponent(cn);
                mContext.bindService(intent, sc, Context.BIND_AUTO_CREATE);
            } else {
                createInstallTask(game).run();
            }
        } catch (SecurityException e) {
            DebugLog.e(TAG, e);
        }
    }

    private Runnable createInstallTask(final Game game) {
        return new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }
                PackageData packageData = createPackageData(game);
                if (packageData == null) {
                    return;
                }
                // An already installed package, checked by name, ends the task without contacting
                // the service.
                if (hasInstalled(mContext, packageData.packageName)) {
                    return;
                }
                service.install(packageData);
                service.queryStatus(packageData);
            }
        };
    }

    /**
     * True only when the package manager finds the name; an empty name, null context or
     * NameNotFoundException all give false.
     */
    private boolean hasInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info == null) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private PackageData createPackageData(Game game) {
        PackageData data;
        try {
            data = new PackageData();
            // The download URL is the store endpoint with packageId appended, e.g. packageId "123"
            // gives id=123, and a null packageId gives id=null.
            data.downloadUrl = "https://appstore.vivo.com.cn/appinfo/downloadApkFile?id=" + game.packageId;
            data.iconUrl = game.appImgaeUrl;
            data.title = game.appName;
            data.packageName = game.appPackageName;
            data.totalSize = game.totalsize;
            data.id = game.packageId;
            data.versionCode = game.appVersionCode;
            data.versionName = game.appVersionName;
        } catch (Exception e) {
            data = null;
            e.printStackTrace();
        }
        return data;
    }
}
