/*
 * Decides whether React Native may start for a business and whether the base bundle may be
 * preloaded. isEnable combines a global switch from initGlobalSwitch, per-biz switches from
 * setBizSwitch, the API level, whether the native library loads, and whether the bundle path
 * exists. isPreloadEnable combines the global check with base-bundle presence and a device
 * blacklist. The switch state sits in static fields shared by all callers.
 */
package com.velreren.qyreact.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.soloader.SoLoader;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.exception.ReactExceptionUtil;
import com.velreren.qyreact.modules.QYReactPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class QYReactChecker {
    private QYReactChecker() {
    }


    private static HashSet<String> preloadBlackList;

    /**
     * Per-biz overrides; a biz with no entry counts as enabled.
     */
    private static HashMap<String, Boolean> switchMap = new HashMap<>();

    /**
     * While false, every isEnable and isPreloadEnable check fails whatever the biz switches say.
     */
    private static boolean isSwitchOn = true;

    private static final String REACT_NATIVE_LIB = "reactnativejni";

    private static final String X86_ARCH = "x86";

    /**
     * Opens and closes the asset only to probe it; any IOException, not just a missing file, gives
     * false.
     */
    public static boolean assetExists(Context context, String path) {
        try {
            InputStream inputStream = context.getAssets().open(path);
            inputStream.close();
        } catch (FileNotFoundException e) {
            QYReactLog.e("assetExists error:", e.getMessage());
            return false;
        } catch (IOException e) {
            QYReactLog.e("assetExists error:", e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * control the QYReact is enable or not ,called in application
     * @param isGlobalSwitchOn false-QYReact are disable on every biz, true-the biz switch can control
     */
    public static void initGlobalSwitch(boolean isGlobalSwitchOn) {
        isSwitchOn = isGlobalSwitchOn;
    }

    private static boolean isAPIWork() {
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Checks the newer rnbase file, then the legacy base file, then the base bundle in assets; the
     * first one found gives true.
     */
    private static boolean isBaseBundleExist(Context context) {
        String filePath = QYReactPatchManager.getInstance(context).getFilePath(BizId.base.name(), context);
        String newFilePath = QYReactPatchManager.getInstance(context).getFilePath(PatchUtil.RN_BASE_BIZ_ID, context);
        File newFile = new File(newFilePath);
        if(newFile.exists()){
            return true;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return assetExists(context, QYReactConstants.BUNDLE_BASE);
        }
    }

    /**
     * @param bizId business identify
     * @return true-switch is on, else-switch is off
     */
    private static boolean isBizEnable(String bizId) {
        if (switchMap.containsKey(bizId)) {
            return switchMap.get(bizId);
        } else {
            return true;
        }
    }

    /**
     * check business bundle file's status.
     * @param bundleFilePath bundle file path, start with assets:// or file://
     * @return true-bundle file can be used; else-can't
     */
    public static boolean isBundleExist(Context context, String bundleFilePath) {
        if (TextUtils.isEmpty(bundleFilePath)) {
            return false;
        } else if (bundleFilePath.startsWith("assets://")) {
            return assetExists(context, bundleFilePath.substring("assets://".length()));
        } else if (bundleFilePath.startsWith("file://")) {
            File file = new File(bundleFilePath.substring("file://".length()));
            return file.exists();
        } else {
            QYReactLog.e("File format error.Should start with assets:// or file://, but it is ", bundleFilePath);
            return false;
        }

    }

    /**
     * @see #isEnable(Context, String, String)
     * @param qyReactParams params for init
     * @return false-qyreact isn't allow to be used; true-can be
     */

    public static boolean isEnable(Context context, HostParamsParcel qyReactParams) {
        // Passes on the params' debug mode, so the debug waiver of the four-argument isEnable
        // applies.
        return isEnable(context, qyReactParams.getBizId(), qyReactParams.getBundlePath(), qyReactParams.getDebugMode());
    }

    /**
     * Short-circuits, so the native library load is only tried when the switch is on and the API
     * level is at least 16, and then on every call.
     */
    private static boolean isGlobalEnable() {
        return isSwitchOn && isAPIWork() && reactSoEnable();
    }

    /**
     * Gives false and reports react_so_load_fail when loading throws UnsatisfiedLinkError or a
     * RuntimeException; other errors propagate.
     */
    private static boolean reactSoEnable() {
        try {
            SoLoader.loadLibrary(REACT_NATIVE_LIB);
            return true;
        } catch (UnsatisfiedLinkError e) {
            QYReactLog.e("SoLoader loadLibrary fail", e.getMessage());
            ReactExceptionUtil.report("react_so_load_fail", null, e, true);
            return false;
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e("SoLoader loadLibrary fail", e.getMessage());
            ReactExceptionUtil.report("react_so_load_fail", null, e, true);
            return false;
        }
    }

    /**
     * @param bizId business identify
     * @param enable true-enable, false-disable
     */
    public static void setBizSwitch(String bizId, boolean enable) {
        switchMap.put(bizId, enable);
    }


    /**
     * @see QYReactChecker#isEnable(Context, String, String, boolean)
     * @param bizId business identify
     * @return return true or false
     */
    public static boolean isEnable(Context context, String bizId) {
        return isEnable(context, bizId, null, false);
    }

    /**
     * @see QYReactChecker#isEnable(Context, String, String, boolean)
     *
     * @param bizId business identify
     * @param bundleFilePath bundle file path, start with assets:// or file://
     * @return return true or false
     */
    public static boolean isEnable(Context context, String bizId, String bundleFilePath) {
        return isEnable(context, bizId, bundleFilePath, false);
    }


    /**
     * All three checks run before the decision so that each one is logged and passed to the perf
     * monitor.
     */
    public static boolean isEnable(Context context, String bizId, String bundleFilePath, boolean debugMode) {
        QYReactPackageManager.checkInit();
        boolean globalEnable = isGlobalEnable();
        boolean bizEnable = isBizEnable(bizId);
        boolean bundleFileEnableWithDefaultPath = isBundleExist(context, bundleFilePath);


        QYReactLog.i("checker result: ", "isGlobalEnable = ", globalEnable, ". if it return false, Maybe the device is in the blackdevice list or the api is under 16");
        QYReactLog.i("checker result: ", "isBizEnable = ", bizEnable, ". if it return false, Please check your biz switch");
        QYReactLog.i("checker result: ", "isBundleExist = ", bundleFileEnableWithDefaultPath, ". if it return false, the file path your pass is ", bundleFilePath, ", please check your download path in your device. ");


        // Bundle existence is waived when debugMode is set and DebugLog reports debug, or when no
        // path was given, and the monitor is then told the bundle exists. For example, an empty
        // bundleFilePath with both switches on returns true.
        if ((debugMode && DebugLog.isDebug()) || TextUtils.isEmpty(bundleFilePath)) {
            QYReactPerfMonitor.postStartUpFail(context, bizId, globalEnable, bizEnable, true, true);
            return globalEnable && bizEnable;
        } else {
            QYReactPerfMonitor.postStartUpFail(context, bizId, globalEnable, bizEnable, bundleFileEnableWithDefaultPath, true);
            return globalEnable && bizEnable && bundleFileEnableWithDefaultPath;
        }
    }


    /**
     * The set is built on the first call and matched against Build.MODEL exactly; any x86 device
     * is excluded as well.
     */
    private static boolean isInPreloadBlackList() {
        if (null == preloadBlackList) {
            preloadBlackList = new HashSet<>();
            preloadBlackList.add("1107");
            preloadBlackList.add("vivo Y19t");
            preloadBlackList.add("vivo Y35");
            preloadBlackList.add("vivo Y923");
            preloadBlackList.add("vivo Y23L");
            preloadBlackList.add("1105");
        }
        return preloadBlackList.contains(Build.MODEL) || isX86Arch();
    }

    public static boolean isPreloadEnable(Context context) {
        return isGlobalEnable() && isBaseBundleExist(context) && !isInPreloadBlackList();
    }

    /**
     * Checks both the primary and the secondary ABI; the prefix test also matches x86_64.
     */
    private static boolean isX86Arch() {
        String abi1 = Build.CPU_ABI;
        String abi2 = Build.CPU_ABI2;
        boolean result = (!TextUtils.isEmpty(abi1) && abi1.startsWith(X86_ARCH)) || (!TextUtils.isEmpty(abi2) && abi2.startsWith(X86_ARCH));
        QYReactLog.d("isX86Arch:", result, ",abi1:" + abi1 + ",abi2:" + abi2);
        return result;

    }

    /**
     * Checks only whether the rnbase file exists on disk, resolved with the application context.
     */
    public static boolean isNewBaseBundle(){
        String newBaseBundlePath = QYReactPatchManager.getInstance(QyContext.getAppContext()).getFilePath(PatchUtil.RN_BASE_BIZ_ID, QyContext.getAppContext());
        File file = new File(newBaseBundlePath);
        return file.exists();
    }
}
