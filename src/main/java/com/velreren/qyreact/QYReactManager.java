/*
 * Static entry point for embedding React Native business pages. init hands the Application to
 * QYReactEnv and then ReactHostProvider, and prepareHost may warm a host ahead of time. startBiz
 * launches a page only after QYReactChecker approves it, passing the bundle details to the target
 * Activity as Intent extras. Bundle path lookups and update checks go through the
 * QYReactPatchManager instance obtained for the given context, and prepareHost and the
 * one-argument checkBundle both call QYReactPackageManager.checkInit before doing their work.
 */
package com.velreren.qyreact;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.qyreact.base.ReactHostProvider;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.core.QYReactBizInfo;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.PatchDownloadParam;
import com.velreren.qyreact.utils.QYReactChecker;
import com.velreren.qyreact.utils.QYReactPatchManager;

public final class QYReactManager {

    /**
     * Private so the class is used only through its static methods.
     */
    private QYReactManager() {

    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Application context) {
        QYReactEnv.init(context);
        ReactHostProvider.init(context);
    }

    /**
     * react框架是否可用
     *
     * @param enable
     */
    public static void enableGlobalSwitch(boolean enable) {
        QYReactChecker.initGlobalSwitch(enable);
    }

    /**
     * 业务是否可用
     *
     * @param bizId
     * @param enable
     */
    public static void setBizSwitch(String bizId, boolean enable) {
        QYReactChecker.setBizSwitch(bizId, enable);
    }

    public static void prepareHost(Activity context) {
        // checkInit runs before the device and switch checks, so it happens even when preloading
        // is skipped.
        QYReactPackageManager.checkInit();
        // 低端机/判断业务预加载开关
        if (!DeviceUtil2.isLowPerfDevice(context) && QYReactChecker.isPreloadEnable(context)) {
            // Preloading is only ever switched on here; on a low-end device or with the switch off
            // nothing changes, so a flag set by an earlier call stays as it was.
            ReactHostProvider.setPreloadEnable(true);
            ReactHostProvider.prepareHostDelay(0);
        }
    }

    /**
     * 启动一个业务页面
     *
     * @param context           上下文，如果非Activity, 方法会添加一个FLAG_ACTIVITY_NEW_TASK参数
     * @param targetActivity    目标activity类，业务可替换
     * @param bizInfo           业务信息
     */
    public static void startBiz(Context context, Class targetActivity, QYReactBizInfo bizInfo) throws Exception {
        // Delegates with debug off and request code -1; Android treats a negative request code as
        // a plain launch that returns no result.
        startBiz(context, targetActivity, bizInfo, false, -1);
    }

    /**
     * 启动一个业务页面
     *
     * @param context        上下文，如果非Activity, 方法会添加一个FLAG_ACTIVITY_NEW_TASK参数
     * @param targetActivity 目标activity类，业务可替换
     * @param bizInfo        业务描述类
     * @param isDebug        是否调试模式
     * @throws Exception 校验未通过时抛出异常
     * @see QYReactChecker#isEnable(Context, String, String, boolean)
     */
    public static void startBiz(Context context, Class targetActivity,
                                QYReactBizInfo bizInfo, boolean isDebug) throws Exception {
        startBiz(context, targetActivity, bizInfo, isDebug, -1);
    }

    /**
     * 启动一个业务页面
     *
     * @param context           上下文，如果非Activity, 方法会添加一个FLAG_ACTIVITY_NEW_TASK参数
     * @param targetActivity    目标activity类，业务可替换
     * @param bizInfo           业务信息
     * @param isDebug           是否调试模式
     * @param requestCode       上下文为Activity时传给startActivityForResult的请求码
     * @throws Exception 校验未通过时抛出异常
     * @see QYReactChecker#isEnable(Context, String, String, boolean)
     */
    public static void startBiz(Context context, Class targetActivity, QYReactBizInfo bizInfo,
                                boolean isDebug, int requestCode) throws Exception {
        // The check uses the application context; a failed check throws before any Intent is
        // built, so nothing is started, and a null bizInfo fails here with a NullPointerException.
        boolean pass = QYReactChecker.isEnable(context.getApplicationContext(), bizInfo.getBizId(), bizInfo.getFilePath(), isDebug);
        if (!pass) {
            throw new Exception("Checker doesn't pass, won't start react native framework");
        }
        Intent intent = new Intent(context, targetActivity);

        // These extra keys are what the launched Activity receives, so a replacement
        // targetActivity has to read the same names.
        intent.putExtra("bizId", bizInfo.getBizId());
        intent.putExtra("bundlepath", bizInfo.getFilePath());
        intent.putExtra("mainComponentName", bizInfo.getMainComponentName());
        intent.putExtra("initprops", bizInfo.getInitParams());
        intent.putExtra("isdebug", isDebug);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, and
        // such a start cannot return a result, so requestCode is ignored on this branch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static QYReactBizInfo createBizInfo(String bizId, String filePath) {
        return new QYReactBizInfo(bizId, filePath);
    }

    public static String getFilePath(Activity activity, String bizId) {
        return QYReactPatchManager.getInstance(activity).getFilePath(bizId, activity);
    }

    /**
     * 检测业务
     */
    public static void checkBundle(Context context, String bizId, String platformVer) {
        QYReactPatchManager.getInstance(context).checkBundle(context, bizId, platformVer);
    }

    /**
     * The bridge supplies the parameters; if it returns null no check runs, otherwise qyid is
     * passed as the business id and platformId as the platform version.
     */
    public static void checkBundle(final Context context) {
        QYReactPackageManager.checkInit();

        PatchDownloadParam patchDownloadParam = SimpleService.getBridge().getPatchDownloadParam(context);
        if (patchDownloadParam != null) {
            QYReactPatchManager.getInstance(context).checkBundle(context, patchDownloadParam.qyid, patchDownloadParam.platformId);
        }
    }

    /**
     * An argument typed as Activity selects the Activity overload above instead; both delegate the
     * same way to the patch manager.
     */
    public static String getFilePath(Context context, String bizId) {
        return QYReactPatchManager.getInstance(context).getFilePath(bizId, context);
    }
}
