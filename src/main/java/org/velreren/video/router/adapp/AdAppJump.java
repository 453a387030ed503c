/*
 * Routes an ad app download request, described by a RegistryBean, either to an external store app
 * or to the in-app download module, and keeps a list of Game records for the apps it has started.
 * jumpOemAppstoreOrYYBWithRouter turns the bean's extend params and statistics into a Game and
 * looks up any earlier record by package name. It then tries, in turn, a silent installer path,
 * the YYB store, the device maker's store and finally the in-app download task. The record list
 * lives in the main process and is persisted as JSON under the "app_list" preference. Lookups and
 * changes made from any other process go through the Cable service AdAppJumpCable, which forwards
 * to the singleton in the main process.
 */
package org.velreren.video.router.adapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.cable.Cable;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.baselib.utils.device.PassportInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.ipc.SharedPreferencesFactoryCable;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.R;
import org.velreren.video.router.registry.RegistryBean;

public class AdAppJump {
    private static final String TAG = "AdAppJump";
    private static final String EX_TAG = "AdApp";
    /**
     * Package name of the store probed by isYYBInstalled; jumpYingyongbao targets the same package
     * through its own literal.
     */
    private static final String YYB_PKG = "com.tencent.android.qqdownloader";

    /**
     * Authoritative copy of the download records in the main process, which other processes reach
     * through AdAppJumpCable. Copy-on-write means the for-each loops here walk a snapshot and are
     * not disturbed by a concurrent add, remove or set.
     */
    private CopyOnWriteArrayList<Game> mAppList
            = new CopyOnWriteArrayList<>();

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile AdAppJump instance;
    /**
     * Route codes compared with the "adinter_md" preference; JUMP_WAY_OEM_AS is also that
     * preference's default.
     */
    private static final int JUMP_WAY_FW = 0;
    private static final int JUMP_WAY_YYB = 1;
    private static final int JUMP_WAY_OEM_AS = 2;
    //vivo无障碍下载
    private static final int SLIENT_DOWNLOAD_WAY_OEM_AS = 3;

    /**
     * Values stored in Game.downWay. They decide whether the router keeps an app on fw and which
     * installed pingback sendInstalledPingback sends; SLIENT_DOWNLOAD_WAY_OEM_AS is stored there
     * as well.
     */
    private static final int DOWNLOAD_WAY_FW = 0;
    private static final int DOWNLOAD_WAY_YYB = 1;
    private static final int DOWNLOAD_WAY_OEM_AS = 2;

    /**
     * Installer for the silent download path, built in the constructor and rebuilt before use if
     * it is null.
     */
    private VivoInstallerV2WithGame mVivoInstaller = null;

    /**
     * Creation is guarded by a lock, so concurrent first calls share one instance.
     */
    public static AdAppJump getInstance() {
        // Unlocked first check keeps the common path free of synchronization; the second check
        // inside the lock stops two racing threads from both creating an instance.
        if (instance == null) {
            synchronized (AdAppJump.class) {
                if (instance == null) {
                    instance = new AdAppJump();
                }
            }
        }

        return instance;
    }

    private AdAppJump() {
        if (mVivoInstaller == null) {
            mVivoInstaller = new VivoInstallerV2WithGame(QyContext.getAppContext());
        }
    }

    /**
     * Restores mAppList from the "app_list" JSON and reconciles it with what is installed. Loaded
     * records are appended to whatever is already in memory. A game whose sendInstalledPingback is
     * 0 and that is now installed gets an installed pingback; a game whose flag is 1 and that is
     * no longer installed is removed from the in-memory list.
     */
    public void initData() {
        String jsonData = SharedPreferencesFactory.get(QyContext.getAppContext(), "app_list", "");
        // An empty stored string passes this check; Gson returns null for empty input, so the list
        // check below covers that case.
        if (jsonData != null) {
            List<Game> list = new Gson().fromJson(jsonData, new TypeToken<List<Game>>() {
            }.getType());
            if (list != null) {
                mAppList.addAll(list);
                for (Game game : list) {
                    if (!StringUtils.isEmpty(game.appPackageName) && game.sendInstalledPingback == 0
                            && PackageUtils.isPackageInstalled(QyContext.getAppContext(), game.appPackageName)) {
                        sendInstalledPingback(QyContext.getAppContext(), game.appPackageName);
                    }

                    // removeApp changes mAppList only and updateList is not called here, so the
                    // stored JSON keeps the record until the next write.
                    if (game.sendInstalledPingback == 1 &&
                            !PackageUtils.isPackageInstalled(QyContext.getAppContext(), game.appPackageName)) {
                        removeApp(game.appPackageName);
                    }
                }
            }
        }
    }

    /**
     * A bean belongs to this router only when it names a plugin, has biz_sub_id "0" or "4", and is
     * either the "tv.pps.appstore" plugin or the "android.app.fw" plugin with ad_internal 1.
     * Example: plugin "android.app.fw", sub id "0", ad_internal "1" gives true; the same bean with
     * ad_internal missing parses to 0 and gives false.
     */
    public boolean isJumpOemOrYYB(RegistryBean bean) {
        if (bean == null) {
            return false;
        }
        boolean jump2OemOrYYB = false;
        DebugLog.log(TAG, "isJumpOemOrYYB: pluginName: " + bean.biz_plugin + "; json: " + bean.biz_params);

        if (StringUtils.isEmpty(bean.biz_plugin)) {
            return false;
        }
        int adinternal = 0;
        // Parsed here only for ad_internal; missing or invalid extend params leave adinternal at
        // 0.
        Biz_extend_params appBizExtendParams = getAppBizExtendParams(bean.biz_extend_params);
        if (appBizExtendParams != null) {
            adinternal = transferString2Int(appBizExtendParams.ad_internal);
            DebugLog.log(TAG, "onShelf: " + appBizExtendParams.on_shelf + "; adinternal: " + appBizExtendParams.ad_internal);
        }

        if (!"0".equals(bean.biz_sub_id) && !"4".equals(bean.biz_sub_id)) {
            return false;
        }

        if (bean.biz_plugin.equals("tv.pps.appstore")
                || (bean.biz_plugin.equals("android.app.fw") && adinternal == 1)) {
            jump2OemOrYYB = true;
        }

        return jump2OemOrYYB;
    }

    /**
     * Returns false with no side effects when the bean isn't routable here. Otherwise it returns
     * true even if routing stops early, such as on a null context or when no Game can be built.
     */
    public boolean jumpOemAppstoreOrYYB(Context context, RegistryBean bean) {
        if (!isJumpOemOrYYB(bean)) {
            return false;
        }

        jumpOemAppstoreOrYYBWithRouter(context, bean);
        return true;
    }

    public void jumpOemAppstoreOrYYBWithRouter(Context context, RegistryBean bean) {
        if (context == null || bean == null) {
            return;
        }

        // A null Game means the extend params were empty or not valid JSON, so nothing is routed
        // or recorded.
        Game game = getGame(bean.biz_extend_params, bean.biz_statistics);
        if (game == null) {
            DebugLog.log(TAG, "game is null");
            return;
        }
        // Found by package name, so a non-null gameOld always has the same package as game, and
        // the add-or-update tests below take the update branch.
        Game gameOld = getAppByPackageNameWithMainProcess(game.appPackageName);

        // An app already recorded as downloaded through fw stays on fw; store routes are tried
        // only for new apps or ones sent elsewhere before.
        if (gameOld == null || gameOld.downWay != DOWNLOAD_WAY_FW) {
            // When unset this defaults to JUMP_WAY_OEM_AS, so the maker store is the default route
            // and the silent path stays reachable.
            int adinter_md = getIntegerSp(context, "adinter_md", JUMP_WAY_OEM_AS);
            DebugLog.log(TAG, "adinter_md：" + adinter_md);

            //vivo无障碍下载路由
            int vivoSilentDownload = getIntegerSp(context, "vivoSilentDownload", 0);
            DebugLog.log(TAG, "vivoSilentDownload：" + vivoSilentDownload);
            // The silent path needs the "vivoSilentDownload" preference set to 1 plus the tests in
            // conJumpVivoSilentDownload. It returns as soon as the game is handed to the
            // installer, without waiting for an install result.
            if (vivoSilentDownload == 1 && conJumpVivoSilentDownload(game, gameOld, adinter_md)) {
                //安装
                game.downWay = SLIENT_DOWNLOAD_WAY_OEM_AS;
                if (mVivoInstaller == null) {
                    mVivoInstaller = new VivoInstallerV2WithGame(QyContext.getAppContext());
                }
                ToastUtils.defaultToast(context, context.getString(R.string.start_vivo_silent_download_tint));
                mVivoInstaller.install(game);
                // A new package is added and counted as a started download; a known package
                // replaces its record and counts as a continued download.
                if (gameOld == null || !gameOld.appPackageName.equals(game.appPackageName)) {
                    AdAppJump.getInstance().addDataWithProcess(context, game);
                    AdAppDownloadPingback.sendStartDownloadByOemPingback(context, game);
                } else {
                    updateGameByPackageNameDivideProcess(game);
                    AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                }
                return;
            }

            //跳转到应用宝上下载
            if ((adinter_md == JUMP_WAY_YYB)
                    || (DeviceUtil2.isEmui() && isSpecificRpage(context, game.rpage))) {
                // Both steps must succeed; if the store can't be opened, no record is written and
                // control falls through to fw.
                if (canJumpYYB(context, game) && jumpYingyongbao(context, game.appDownloadUrl)) {
                    game.downWay = DOWNLOAD_WAY_YYB;
                    // As in the other branches, a previous record counts as "the same" by package
                    // name, so a changed URL for the same package replaces the existing entry.
                    if (gameOld == null || !gameOld.appPackageName.equals(game.appPackageName)) {
                        AdAppJump.getInstance().addDataWithProcess(context, game);
                        AdAppDownloadPingback.sendStartDownloadByYYBPingback(context, game);
                    } else {
                        updateGameByPackageNameDivideProcess(game);
                        AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                    }

                    return;
                } else {
                    DebugLog.log(TAG, "canJumpYYB failed");
                }
            } else if (adinter_md == JUMP_WAY_OEM_AS) {
                //oem市场配置，跳转到手机应用商店下载
                if (canJumpOEMAS(context, game) && launcherMarket(context, game)) {
                    game.downWay = DOWNLOAD_WAY_OEM_AS;
                    if (gameOld == null || !gameOld.appPackageName.equals(game.appPackageName)) {
                        AdAppJump.getInstance().addDataWithProcess(context, game);
                        AdAppDownloadPingback.sendStartDownloadByOemPingback(context, game);
                    } else {
                        updateGameByPackageNameDivideProcess(game);
                        AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                    }

                    return;
                } else {
                    DebugLog.log(TAG, "canJumpOEMAS failed");
                }
            }
        }

        // Repeats the sub id test for callers that skip isJumpOemOrYYB; any other value stops
        // before anything is recorded.
        if (!"0".equals(bean.biz_sub_id) && !"4".equals(bean.biz_sub_id)) {
            DebugLog.e(TAG, "ERROR: biz_sub_id: " + bean.biz_sub_id);
            return;
        }

        //走fw
        game.downWay = DOWNLOAD_WAY_FW;
        if (gameOld == null || !gameOld.appPackageName.equals(game.appPackageName)) {
            AdAppJump.getInstance().addDataWithProcess(QyContext.getAppContext(), game);
        } else {
            AdAppJump.getInstance().updateGameByPackageNameDivideProcess(game);
        }

        //biz_sub_id为4时跳转我的应用页
        if ("4".equals(bean.biz_sub_id)) {
            game.jumpMyAppPage = 1;
        }

        // Hands the game to the "adappdownload" module, passing its block as the first argument.
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).startDownloadTask(game.block, game);
    }

    /**
     * Removes the first record with this package name from memory only; a missing or empty name
     * does nothing.
     */
    public void removeApp(String packageName) {
        Game game = getAppByPackageName(packageName);

        if (game != null && containsPackageName(packageName)) {
            mAppList.remove(game);
        }
    }

    private void addData(Context context, Game game) {
        mAppList.add(game);
        updateList(context);
    }

    /**
     * Outside the main process the add runs in the main process through Cable, and persisting
     * happens there as well.
     */
    private void addDataWithProcess(Context context, Game game) {
        if (QyContext.isMainProcess(context)) {
            addData(context, game);
        } else {
            AdAppJumpCable.mainProcess().addData(game);
        }

    }

    /**
     * Exact-match linear scan by download URL; an empty URL gives false.
     */
    private boolean containsDownloadUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        for (Game g : mAppList) {
            if (url.equals(g.appDownloadUrl)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsDownloadUrlDivideProcess(String url) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return containsDownloadUrl(url);
        } else {
            return AdAppJumpCable.mainProcess().containDownloadUrl(url);
        }
    }

    /**
     * Exact-match linear scan by package name; an empty name gives false.
     */
    private boolean containsPackageName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }

        for (Game g : mAppList) {
            if (packageName.equals(g.appPackageName)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsPackageNameDivideProcess(String packageName) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return containsPackageName(packageName);
        } else {
            return AdAppJumpCable.mainProcess().containPackage(packageName);
        }
    }

    /**
     * Returns the first record with this package name, or null for an empty name or no match.
     */
    private Game getAppByPackageName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }

        for (Game g : mAppList) {
            if (packageName.equals(g.appPackageName)) {
                return g;
            }
        }
        return null;
    }

    private Game getAppByPackageNameWithMainProcess(String packageName) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return getAppByPackageName(packageName);
        } else {
            return AdAppJumpCable.mainProcess().getGameByPackageName(packageName);
        }
    }

    /**
     * Allows the silent path only when the route is JUMP_WAY_OEM_AS, PassportInitializer.isVivo is
     * true and packageId is positive. It is then taken for a new app, for an old record without
     * packageId, or for an old record stamped under an hour ago. Example: a stamp 30 minutes old
     * gives 1,800,000 ms, below 3,600,000, so true; two hours gives 7,200,000 and false.
     */
    private boolean conJumpVivoSilentDownload(Game game, Game gameOld, int routeType) {
        DebugLog.log(TAG, "packageId: " + game.packageId);
        long currentTime = 0;
        // When the old record has no positive timestamp, the elapsed time stays 0 and the one-hour
        // test passes.
        if (gameOld != null && gameOld.currentTime > 0L) {
            currentTime = System.currentTimeMillis() - gameOld.currentTime;
        }

        if (routeType != JUMP_WAY_OEM_AS) {
            return false;
        }

        if (!PassportInitializer.isVivo()) {
            return false;
        }

        if (game.packageId <= 0L) {
            return false;
        }

        if (gameOld == null) {
            DebugLog.log(TAG, "existGame is null, jump silent download");
            return true;
        } else if (gameOld.packageId == 0L) {
            DebugLog.log(TAG, "existGame.packageId is 0, jump silent download");
            return true;
        } else if (currentTime < (60 * 60 * 1000)) {
            DebugLog.log(TAG, "periodTime less 1h, jump silent download");
            return true;
        }
        return false;
    }

    /**
     * The maker store needs a package name for the market URI, a downloadMgrSource other than 1,
     * and a supported device model.
     */
    private boolean canJumpOEMAS(Context context, Game game) {
        //判断机型支持是否
        boolean isSupport = false;
        DebugLog.log(TAG, "devicemodel: " + DeviceUtil2.getModel());

        if (StringUtils.isEmpty(game.appPackageName)) {
            return false;
        }

        if (game.downloadMgrSource == 1) {
            return false;
        }

        if (isSupportModel(context)) {
            isSupport = true;
        }

        return isSupport;
    }

    /**
     * YYB needs an .apk URL, silentDownload and downloadMgrSource both other than 1, a store
     * installed below the version limit, and a supported device model.
     */
    private boolean canJumpYYB(Context context, Game game) {
        //判断能否跳转应用宝
        boolean isSupport = false;
        DebugLog.log(TAG, "devicemodel: " + DeviceUtil2.getModel());

        if (game == null) {
            return false;
        }

        //仅回传apk下载方式
        String appdownloadUrl = game.appDownloadUrl == null ? "" : game.appDownloadUrl.trim();
        if (!appdownloadUrl.endsWith(".apk")) {
            return false;
        }

        if (game.silentDownload == 1) {
            return false;
        }

        if (game.downloadMgrSource == 1) {
            return false;
        }

        if (!isYYBInstalled(context)) {
            DebugLog.log(TAG, "应用宝没有安装");
            return false;
        }

        if (isSupportModel(context)) {
            isSupport = true;
        }

        return isSupport;
    }

    /**
     * Reads the '#'-separated "adinter_fc" list, in which each of "v", "o", "h" and "x" enables
     * one PassportInitializer maker check, tried in that order. An empty list rejects every
     * device. getStrList lowercases the entries, so "V" works too.
     */
    private boolean isSupportModel(Context context) {
        boolean ret = false;
        List<String> list = getSupportMobileModelList(context);
        if (list == null || list.size() == 0) {
            DebugLog.log(TAG, "机型列表为空");
            return false;
        }

        DebugLog.log(TAG, "mobileModelList：" + list);
        if (list.contains("v") && PassportInitializer.isVivo()) {
            DebugLog.log(TAG, "vivo mobile");
            ret = true;
        } else if (list.contains("o") && PassportInitializer.isOppo()) {
            DebugLog.log(TAG, "oppo mobile");
            ret = true;
        } else if (list.contains("h") && PassportInitializer.isHuawei()) {
            DebugLog.log(TAG, "huawei mobile");
            ret = true;
        } else if (list.contains("x") && PassportInitializer.isXiaomi()) {
            DebugLog.log(TAG, "xiaomi mobile");
            ret = true;
        } else {
            DebugLog.log(TAG, "isSupportModel failed");
        }

        return ret;
    }

    /**
     * Extend params are required to get a Game; statistics may be missing and then leave block,
     * rpage, rseat and installPosFrom unset.
     */
    private Game getGame(String bizExtendParams, String bizStatistics) {
        Biz_extend_params appBizExtendParams = getAppBizExtendParams(bizExtendParams);

        Biz_statistics appBizStatistics = getAppBizStatistics(bizStatistics);

        Game game = getGameFromBiz_extend_params(appBizExtendParams, appBizStatistics);

        return game;
    }

    /**
     * The main process reads its own preferences and other processes read them through
     * SharedPreferencesFactoryCable, so every process sees the main process's values.
     */
    private int getIntegerSp(Context context, String key, int defaultValue) {
        if (QyContext.isMainProcess(context)) {
            return SharedPreferencesFactory.get(context, key, defaultValue);
        } else {
            int ret = SharedPreferencesFactoryCable.mainProcess().get(key, defaultValue);
            return ret;
        }
    }

    private String getStringSp(Context context, String key, String defaultValue) {
        if (QyContext.isMainProcess(context)) {
            return SharedPreferencesFactory.get(context, key, defaultValue);
        } else {
            String ret = SharedPreferencesFactoryCable.mainProcess().get(key, defaultValue);
            return ret;
        }
    }

    /**
     * True when rpage equals one of the comma-separated "adinter_rpage" entries, compared exactly
     * with no trimming. Example: "a,b" with rpage "b" gives true; "a, b" with "b" gives false. A
     * null rpage never matches.
     */
    private boolean isSpecificRpage(Context context, String rpage) {
        boolean isShowJumpFloat = false;

        String specificRpages = getStringSp(context, "adinter_rpage", "");
        if (!StringUtils.isEmpty(specificRpages)) {
            String[] items = specificRpages.split(",");
            if (items != null && items.length > 0) {
                for (String item : items) {
                    if (item.equals(rpage)) {
                        isShowJumpFloat = true;
                        break;
                    }
                }
            }
        }

        return isShowJumpFloat;
    }

    /**
     * True only when the store package is installed with versionCode below 7340000; if it isn't
     * installed, the lookup exception is logged and false is returned.
     */
    private boolean isYYBInstalled(@NonNull Context context) {
        int yybVersionCode;
        try {
            PackageInfo appProcessPackageInfo = context.getPackageManager().getPackageInfo(YYB_PKG, 0);
            yybVersionCode = appProcessPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
            return false;
        }

        //仅版本号低于7340000时可用
        if (yybVersionCode < 7340000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the download URL in the store app as a browsable VIEW intent. NEW_TASK allows starting
     * from a non-Activity context, and any exception, such as no matching activity, gives false.
     */
    private boolean jumpYingyongbao(Context context, String downloadurl) {
        boolean ret = false;
        if (StringUtils.isEmpty(downloadurl)) {
            return ret;
        }
        Intent startOemAppStoreIntent;
        try {
            startOemAppStoreIntent = new Intent(Intent.ACTION_VIEW);
            startOemAppStoreIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startOemAppStoreIntent.setData(Uri.parse(downloadurl));
            startOemAppStoreIntent.setPackage("com.tencent.android.qqdownloader");
            startOemAppStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startOemAppStoreIntent);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private boolean launcherMarket(Context context, Game game) {
        DebugLog.log(TAG, "launcherMarket");
        boolean ret = false;
        Intent startOemAppStoreIntent;
        try {
            DebugLog.log(TAG, "game: onShelf: " + game.onShelf);

            List<String> allOemAppstoreList = getStrList(game.onShelf);
            DebugLog.log(TAG, "allOemAppstoreList: " + allOemAppstoreList);

            if (allOemAppstoreList == null || allOemAppstoreList.size() == 0) {
                return ret;
            }

            Uri uri = Uri.parse("market://details?id=" + game.appPackageName);
            startOemAppStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
            startOemAppStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DebugLog.log(TAG, "vivo: " + PassportInitializer.isVivo());

            if (PassportInitializer.isVivo() && allOemAppstoreList.contains("vivo")) {
                startOemAppStoreIntent.setPackage("com.bbk.appstore");
            } else if (PassportInitializer.isOppo() && allOemAppstoreList.contains("oppo")) {
                // On Android Q (API 29) and later a different store package is targeted for this
                // maker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startOemAppStoreIntent.setPackage("com.heytap.market");
                } else {
                    startOemAppStoreIntent.setPackage("com.oppo.market");
                }
            } else if (PassportInitializer.isHuawei()
                    && (allOemAppstoreList.contains("huawei") || allOemAppstoreList.contains("华为"))) {
                startOemAppStoreIntent.setPackage("com.huawei.appmarket");
            } else {
                return ret;
            }

            ret = true;

            if (ret) {
                context.startActivity(startOemAppStoreIntent);
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    private List<String> getSupportMobileModelList(Context context) {
        // 支持的机型列表
        String fc = getStringSp(context, "adinter_fc", "");
        DebugLog.log(TAG, "adinter_fc: " + fc);
        return getStrList(fc);
    }

    /**
     * Splits on '#', lowercases each part and drops duplicates, keeping first-seen order; empty
     * input gives an empty list. Example: "A#b#a" gives [a, b]. Parts aren't trimmed, so "a# b"
     * yields "a" and " b".
     */
    private List<String> getStrList(String items) {
        List<String> lstResult = new ArrayList<>();
        String[] tmp;
        if (StringUtils.isEmpty(items)) {
            return lstResult;
        }

        if (items.contains("#")) {
            tmp = items.split("#");
        } else {
            tmp = new String[]{items};
        }

        for (int i = 0; i < tmp.length; i++) {
            if (!lstResult.contains(tmp[i].toLowerCase())) {
                lstResult.add(tmp[i].toLowerCase());
            }
        }

        return lstResult;
    }

    private int transferString2Int(String str) {
        return transferString2Int(str, 0);
    }

    /**
     * Parses with Integer.valueOf; text that can't be parsed is logged and the default is
     * returned. For example, "12a" gives 0, and so does a number beyond int range, because it also
     * throws NumberFormatException.
     */
    private int transferString2Int(String str, int defaultV) {
        if (StringUtils.isEmpty(str)) {
            return defaultV;
        }

        int ret = defaultV;
        try {
            ret = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        }

        return ret;
    }

    /**
     * Same rules as transferString2Int but for long, used for total size and packageId.
     */
    private long transferString2Long(String str, long defaultV) {
        if (StringUtils.isEmpty(str)) {
            return defaultV;
        }

        long ret = defaultV;
        try {
            ret = Long.valueOf(str);
        } catch (NumberFormatException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        }

        return ret;
    }

    /**
     * Copies the extend params into a new Game; every numeric field that is missing or can't be
     * parsed becomes 0. The statistics block feeds both block and serverId.
     */
    private Game getGameFromBiz_extend_params(Biz_extend_params biz_extend_params,
                                              Biz_statistics biz_stat) {
        if (biz_extend_params == null) {
            return null;
        }

        Game g = new Game();
        g.qipu_id = biz_extend_params.getQipu_id();
        g.appName = biz_extend_params.getAppName();
        g.appDownloadUrl = biz_extend_params.getAppDownloadUrl();
        g.appImgaeUrl = biz_extend_params.getAppImgaeUrl();
        g.appPackageName = biz_extend_params.getAppPackageName();
        g.appVersionName = biz_extend_params.getAppVersionName();

        g.appVersionCode = transferString2Int(biz_extend_params.getAppVersionCode());
        g.appType = biz_extend_params.getAppType();
        g.md5 = biz_extend_params.getMd5();
        g.recomType = biz_extend_params.getRecomType();
        g.tunnelData = biz_extend_params.getTunnelData();
        g.exitShowInstall = transferString2Int(biz_extend_params.getInstallValue());
        g.silentDownload = transferString2Int(biz_extend_params.getSilentDownload());
        g.downloadMgrSource = transferString2Int(biz_extend_params.getDownloadMgrSource());
        g.adInternal = transferString2Int(biz_extend_params.getAd_internal());
        g.onShelf = biz_extend_params.getOn_shelf();
        g.totalsize = transferString2Long(biz_extend_params.getTotalSize(), 0);
        g.packageId = transferString2Long(biz_extend_params.getPackageId(), 0);
        if (biz_stat != null) {
            g.block = g.serverId = biz_stat.block;
            g.rpage = biz_stat.rpage;
            g.rseat = biz_stat.rseat;
            g.installPosFrom = biz_stat.install_pos_from;
        }

        return g;
    }

    /**
     * Replaces the first record that matches by package name or download URL with the incoming
     * game, then persists the list. A game without packageId inherits packageId and currentTime
     * from the old record, which keeps the one-hour silent-download window running. A null package
     * name or URL on the incoming game throws inside the loop; the catch logs it and the list
     * stays unchanged.
     */
    private void updateGameByPackageName(Game game) {
        if (game == null) {
            return;
        }

        try {
            for (Game g : mAppList) {
                if (game.appPackageName.equals(g.appPackageName)
                        || game.appDownloadUrl.equals(g.appDownloadUrl)) {
                    //如果game的appPackageId为0，再赋一次值
                    if (g.packageId != 0 && game.packageId == 0) {
                        game.packageId = g.packageId;
                        game.currentTime = g.currentTime;
                    }

                    // indexOf relocates the matched element by equals; on the copy-on-write list,
                    // set installs a new backing array.
                    mAppList.set(mAppList.indexOf(g), game);
                    updateList(QyContext.getAppContext());
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
    }

    private void updateGameByPackageNameDivideProcess(Game game) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            updateGameByPackageName(game);
        } else {
            AdAppJumpCable.mainProcess().updateGameByPackageName(game);
        }

    }

    /**
     * Rewrites the whole list as JSON under "app_list" on each call, so the stored copy mirrors
     * memory at that moment.
     */
    public void updateList(Context context) {
        String jsonData = new Gson().toJson(mAppList);
        SharedPreferencesFactory.set(context, "app_list", jsonData, true);
    }

    /**
     * Returns null for empty input or for text that Gson rejects as JSON.
     */
    private Biz_extend_params getAppBizExtendParams(String value) {
        Biz_extend_params ap = null;
        try {
            if (StringUtils.isEmpty(value)) {
                return ap;
            }

            DebugLog.log(TAG, "value: " + value);
            String jsonString = getBizExtendParamsJsonData(value);
            ap = new Gson().fromJson(jsonString, Biz_extend_params.class);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        }

        return ap;
    }

    private Biz_statistics getAppBizStatistics(String value) {
        Biz_statistics ap = null;
        try {
            if (StringUtils.isEmpty(value)) {
                return ap;
            }

            String jsonString = getBizStatisticsJsonData(value);
            ap = new Gson().fromJson(jsonString, Biz_statistics.class);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        }

        return ap;
    }

    /**
     * Turns each β into a double quote. If the text holds a backslash followed by '?', every '?'
     * also becomes a double quote. Finally every backslash is removed. Empty input gives null.
     */
    private String getBizExtendParamsJsonData(String paramsText) {
        if (TextUtils.isEmpty(paramsText)) {
            return null;
        }

        if (paramsText.contains("β")) {
            paramsText = paramsText.replaceAll("β", "\\\"");
        }

        if (paramsText.contains("\\?")) {
            paramsText = paramsText.replaceAll("\\?", "\\\"");
        }

        if (paramsText.contains("\\\\")) {
            paramsText = paramsText.replaceAll("\\\\", "");
        }

        DebugLog.log(TAG, "extend params data : " + paramsText);

        return paramsText;
    }

    /**
     * Turns key=value pairs joined by '&' into a flat JSON object. Example: "block=a&rpage=b"
     * becomes block=a","rpage=b, then block":"a","rpage":"b, and after wrapping
     * {"block":"a","rpage":"b"}.
     */
    private String getBizStatisticsJsonData(String statisticsText) {
        /**
         *    "statistics":{
         "block": "list_controller_game",
         "rpage": "selection_play",
         "rseat": "list_game_details_1"
         },
         */

        if (TextUtils.isEmpty(statisticsText)) {
            return null;
        }

        if (statisticsText.contains("&")) {
            statisticsText = statisticsText.replaceAll("&", "\\\",\\\"");
        }

        if (statisticsText.contains("=")) {
            statisticsText = statisticsText.replaceAll("=", "\\\":\\\"");
        }

        // Supplies the opening quote of the first key and the closing quote of the last value.
        statisticsText = "{" + "\"" + statisticsText + "\"" + "}";

        DebugLog.log(TAG, "statistics data : " + statisticsText);

        return statisticsText;
    }

    /**
     * 通知游戏已经安装
     */
    public void sendInstalledPingback(Context context, String packageName) {
        Game game = getAppByPackageName(packageName);

        if (game != null) {
            if (game.downWay == DOWNLOAD_WAY_YYB) {
                //应用宝下载的回传
                AdAppDownloadPingback.sendInstalledByyybPingback(context, game);
            } else if (game.downWay == DOWNLOAD_WAY_OEM_AS
                    || game.downWay == SLIENT_DOWNLOAD_WAY_OEM_AS) {
                //手机商店下载的回传
                AdAppDownloadPingback.sendInstalledByOemPingback(context, game);
            }
        }
    }

    /**
     * Cable service implementation; each call runs in the process serving the service and forwards
     * to that process's singleton.
     */
    public static class AdAppJumpCable implements IAdAppJumpCable {

        /**
         * Obtains from Cable the IAdAppJumpCable service for this implementation under the app's
         * own package name.
         */
        public static IAdAppJumpCable mainProcess() {
            return Cable.getService(IAdAppJumpCable.class,
                    AdAppJumpCable.class,
                    Cable.getContext().getPackageName());
        }

        @Override
        public void addData(Game game) {
            AdAppJump.getInstance().addData(Cable.getContext(), game);
        }

        @Override
        public boolean containDownloadUrl(String downloadUrl) {
            return AdAppJump.getInstance().containsDownloadUrl(downloadUrl);
        }

        @Override
        public boolean containPackage(String packageName) {
            return AdAppJump.getInstance().containsPackageName(packageName);
        }

        @Override
        public Game getGameByPackageName(String packageName) {
            return AdAppJump.getInstance().getAppByPackageName(packageName);
        }

        @Override
        public void updateGameByPackageName(Game game) {
            AdAppJump.getInstance().updateGameByPackageName(game);
        }
    }

    /**
     * Cross-process contract with one method per list operation that AdAppJump performs in the
     * main process.
     */
    public interface IAdAppJumpCable {
        void addData(Game game);

        boolean containDownloadUrl(String downloadUrl);

        boolean containPackage(String packageName);

        Game getGameByPackageName(String packageName);

        void updateGameByPackageName(Game game);
    }
}
