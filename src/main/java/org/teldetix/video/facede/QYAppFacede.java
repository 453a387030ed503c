/*
 * Single process-wide facade that picks a concrete player app from the appId's client type on
 * first initialisation and hands context, inflater and plugin queries to it. All three
 * initAppForQiyi overloads funnel into init, which builds the delegate once and then
 * re-initialises it on every call. Core-related calls go straight to the DLController and
 * BigCoreModuleManager singletons, and the setters write static fields of PlayerSettings or
 * VideoCodecInfoTask, so their effect is global rather than tied to the delegate.
 */
package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.assist.CooperationDefaults;
import com.iqiyi.video.qyplayersdk.assist.CooperationType;

import org.teldetix.video.facade.CorePlayerApp;
import org.teldetix.video.facade.DefaultLazyLoader;
import org.teldetix.video.facade.LazyLoader;
import org.teldetix.video.facade.LocalPlayerApp;
import org.teldetix.video.facade.PlayerConfig;
import org.teldetix.video.facade.PluginPlayerApp;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.update.VideoCodecInfoTask;

public class QYAppFacede implements IQYApp {
    private static final String TAG = "QYAppFacede";

    /**
     * Delegate chosen in init; it stays null until an init call with a recognised client type, and
     * until then the getters return null or fall back to defaults.
     */
    private IQYApp mQYAppInit;
    private LazyLoader mLazyLoader;

    public static IQYApp getInstance() {
        if (SingleHolder.instance == null) {
            SingleHolder.instance = new QYAppFacede();
        }
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static IQYApp instance = new QYAppFacede();
    }

    private QYAppFacede() {
        mLazyLoader = new DefaultLazyLoader();
    }

    private void init(Context application,
                      Context activity, PlayerConfig playerConfig) {
        int appId = playerConfig.getAppId();
        // The delegate is built only once: a later init with a different appId keeps the first
        // delegate and only re-runs its initialisation.
        if (mQYAppInit == null) {
            // Client types not listed below reach default and leave the delegate null, so the
            // initialisation step is skipped and getContext and getLayoutInflater keep returning
            // null.
            IQIYIClientType type = IQIYIClientType.getClientType(appId);
            switch (type) {
                case BASELINE:
                    mQYAppInit = new LocalPlayerApp(playerConfig);
                    break;
                case PLUGIN_DIANYINGPIAO:
                case PLUGIN_DONGMAN:
                case PLUGIN_QIXIU:
                case PLUGIN_PAOPAO:
                case PLUGIN_SHANGCHENG:
                case PLUGIN_GAMELIVE:
                case PLUGIN_MOVIE_PARTY:
                case PLUGIN_GAME_CENTER:
                case PLUGIN_QYKNOWLEDGE:
                    mQYAppInit = new PluginPlayerApp(playerConfig);
                    break;
                case CLIENT_DONGHUAWU:
                case CLIENT_TOUTIAO:
                case CLIENT_QIXIU:
                case GAMELIVE:
                case CLIENT_GAMELIVE:
                case CLIENT_QYKNOWLEDGE:
                case PAOPAO:
                case ANIME:
                case CLIENT_GPLAY:
                case CLIENT_MALL:
                case CLIENT_COMICS:
                case MOVIE_TICKET_APP:
                case CLIENT_A71_TVGUO:
                case CLIENT_PPS:
                    mQYAppInit = new CorePlayerApp(playerConfig);
                    break;
                default:
                    break;
            }
        }

        if (null != mQYAppInit) {
            // Calls the delegate's (Context, Context, int) overload, handing over only the appId
            // taken from the config rather than the config itself.
            mQYAppInit.initAppForQiyi(application, activity, appId);
        }
    }

    @Override
    public void initAppForQiyi(Application application, int appId) {
        // Deprecated path: wraps the bare appId in a PlayerConfig and passes no activity context.
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.setAppId(appId);
        // Initialised from the application with the big core loaded on init: PlayerConfig's local
        // load flag (the config has no separate in-application flag).
        builder.setLocalLoadFlag(true);
        init(application, null, builder.build());
    }

    @Override
    public void initAppForQiyi(Context activity,
                               Context application, int appId) {
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.setAppId(appId);
        // No local load flag is set here, unlike the Application-only overload, and the first
        // argument goes into init's first (application) slot.
        PlayerConfig playerConfig = builder.build();

        init(activity, application, playerConfig);
    }

    @Override
    public void initAppForQiyi(Application application, Context activity, PlayerConfig playerConfig) {
        init(application, activity, playerConfig);
    }

    public void setVCodecReqBaseUrl(String baseUrl) {
        // Null or empty URLs are ignored, keeping the current static base URL.
        if (!TextUtils.isEmpty(baseUrl)) {
            VideoCodecInfoTask.BASE_URL = baseUrl;
        }
    }

    @Override
    public Context getContext() {
        return mQYAppInit == null ? null : mQYAppInit.getContext();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return mQYAppInit == null ? null : mQYAppInit.getLayoutInflater();
    }

    @Override
    public LazyLoader getLazyLoder() {
        return mLazyLoader;
    }

    @Override
    public boolean isPlugin() {
        // Before initialisation the answer comes from the global default cooperation type: true
        // only for PLUGIN_LOGIC, PLUGIN_LOGIC_UI or PLUGIN_SDK.
        return mQYAppInit == null
                ? CooperationType.PLUGIN_LOGIC == CooperationDefaults.defaultType
                || CooperationType.PLUGIN_LOGIC_UI == CooperationDefaults.defaultType
                || CooperationType.PLUGIN_SDK == CooperationDefaults.defaultType
                : mQYAppInit.isPlugin();
    }

    @Override
    public void loadLiveNet(String path) {
        // Null or empty paths are ignored, and the module is loaded only when the simplified big
        // core is in use; with any other core this call does nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            BigCoreModuleManager.getInstance().loadLiveNet(path);
        }
    }

    @Override
    public void reLoadPlayerSo(int type) {
        // Only type 1 triggers a reload, using the context stored by setOriginalGlobalContext, so
        // that setter has to run first.
        if (type == 1) {
            BigCoreModuleManager.getInstance().reLoadSoForPlugin(PlayerSettings.appContext);
        }
    }

    @Override
    public boolean abilityToPlayLive() {
        // The full big core can play live; the simplified core can only if its live-net module
        // loaded successfully; any other core returns false.
        if (DLController.getInstance().checkIsBigCore()) {
            return true;
        } else {
            return DLController.getInstance().checkIsSimplifiedBigCore() ? DLController.getInstance().getPlayCoreStatus().isLivenetLoadSuccess() : false;
        }
    }

    // 开放平台是否打印log，日志
    @Override
    public void setIsDebug(boolean isDebug, Context context) {
        // The log flag is set before the player state is refreshed, so the refresh picks up the
        // new value.
        DebugLog.setIsDebug(isDebug);
        //更新下Log状态数据到播放器内部
        BigCoreModuleManager.getInstance().intPlayerState(context);
    }

    @Override
    public boolean isBigCoreLoadSuccess() {
        boolean isBigCore = DLController.getInstance().checkIsBigCore();
        if (DebugLog.isDebug()) {
            DebugLog.d("DLController", "isBigCoreLoadSuccess currentKernelType = "
                    + DLController.getInstance().getPlayCoreStatus().mCurrentKernelType
                    + " isBigCore = " + isBigCore);
        }
        return isBigCore;
    }

    @Override
    public String getLog() {
        return DLController.getInstance().getLog();
    }

    @Override
    public void setAdCtrl(int MusicCodecFlag) {
        // Stores the ad-control value in PlayerSettings.codecFlagTwo.
        PlayerSettings.codecFlagTwo = MusicCodecFlag;
    }

    @Override
    public void setIsNewUser(int CodecFlag) {
        // Stores the new-user value in PlayerSettings.codecFlagOne.
        PlayerSettings.codecFlagOne = CodecFlag;
    }

    @Override
    public void setP2pValue(int p2pValue) {
    }

    @Override
    public void setOriginalGlobalContext(Context context) {
        PlayerSettings.appContext = context;
    }

    @Override
    public void setLazyLoader(LazyLoader lazyLoder) {
        // Null installs a fresh DefaultLazyLoader, so getLazyLoder never returns null.
        if (lazyLoder == null) {
            mLazyLoader = new DefaultLazyLoader();
        } else {
            mLazyLoader = lazyLoder;
        }
    }
}
