/*
 * Player app variant that loads the native core on a background thread. Its constructor adds
 * platform code, library-selection and business-user settings on top of the base class.
 * initAppForQiyi sets the key code, the common-parameter getter and the mkey global, then
 * delegates to the base initialisation and finally turns other-process play off. The base one-time
 * block calls the overridden prepareLibrary, which starts the loader thread and returns at once,
 * so the core may still be loading when initAppForQiyi returns.
 */
package org.teldetix.video.facade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerPool;
import com.iqiyi.video.qyplayersdk.player.HvtStatisticsInitializer;

import org.teldetix.video.common.CommonParamProvider;
import org.teldetix.video.common.PlatformCodeInfoProvider;
import org.teldetix.video.constants.PlayerKeyConfig;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreConfig;
import org.velreren.android.coreplayer.bigcore.BigCoreLibLoader;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.PlayerCoreRuntimeStatus;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class CorePlayerApp extends BasePlayerApp {

    /**
     * Unlike the base constructor, this one dereferences config directly, so it needs a non-null
     * PlayerConfig.
     */
    public CorePlayerApp(PlayerConfig config) {
        super(config);

        String platformCode = config.getPlatformCode();
        // A null or empty platform code keeps whatever platform info provider is already set.
        if (!TextUtils.isEmpty(platformCode)) {
            PlatformUtil.setPlatformInfoProvider(new PlatformCodeInfoProvider(platformCode));
            DebugLog.d("SdkPlayerInit", new Object[]{"set platformCode = ", platformCode});
        }

        DLController.getInstance().getPlayCoreStatus().setExcludeLiveLib(this.config.isExcludeLiveLib());
        DLController.getInstance().getPlayCoreStatus().setCustomSimpleCorePath(this.config.getCustomSimpleCorePath());
        DLController.getInstance().getPlayCoreStatus().setCanObtainMediaCodecInfo(this.config.isCanObtainMediaCodecInfo());

        String businessUser = this.config.getBusinessUser();
        // Each business-user string is written to its static field only when it is non-empty, so
        // an unset value leaves the existing field as it is.
        if (!TextUtils.isEmpty(businessUser)) {
            BigCoreLibLoader.business_user = businessUser;
            DebugLog.d("SdkPlayerInit", new Object[]{"set business_user = ", businessUser});
        }

        String businessUserHcdn = this.config.getBusinessUserHcdn();
        if (!TextUtils.isEmpty(businessUserHcdn)) {
            BigCoreConfig.sBussinessUser4Hcdn = businessUserHcdn;
            DebugLog.d("SdkPlayerInit", new Object[]{"set business_user_hcdn = ", businessUserHcdn});
        }

    }

    @Override
    protected void prepareLibrary() {
        super.prepareLibrary();
        (new Thread("PlayerLoadLib") {
            @Override
            public void run() {
                try {
                    DLController.getInstance().lockInit();
                    DLController.getInstance().setOnlyUseSimpleCore(config.isOnlyUseSimpleCore());
                    // init, loadLib and applyPlayCore run in that order before checkIsBigCore is
                    // asked which core is in use.
                    DLController.getInstance().init(context, false);
                    DebugLog.i("qiyippsplay", new Object[]{"动态加载", "库加载开始"});
                    DLController.getInstance().loadLib();
                    DLController.getInstance().applyPlayCore();
                    if (DLController.getInstance().checkIsBigCore()) {
                        // The player pool is initialised only when the big core is in use.
                        PumaPlayerPool.initPool(2, 1);
                    }
                    PlayerCoreRuntimeStatus playCoreStatus = DLController.getInstance().getPlayCoreStatus();
                    // A missing status object is handled the same way as permission to read the
                    // MAC address, so statistics init runs in both cases.
                    if (playCoreStatus == null || playCoreStatus.isAbleReadMacAddress()) {
                        HvtStatisticsInitializer.getInstance().init();
                    }
                } finally {
                    DLController.getInstance().unLockInit();
                }
            }
        }).start();
    }

    @Override
    protected boolean isPluginPlay() {
        if (config != null) {
            return config.isPluginPlay();
        }
        return true;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // The inflater is created on first use from the stored application context and then cached
        // on this instance.
        if (this.layoutInflater == null) {
            this.layoutInflater = LayoutInflater.from(this.context);
        }
        return layoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context appContext, Context context, int forWho) {
        // The key code is replaced with the configured app id only when the override flag is set.
        if (config.isUseConstantsOverride()) {
            PlayerKeyConfig.setKeyCode(config.getAppId());
        }
        // A common-parameter getter that is already installed is kept.
        if (UrlAppendCommonParamTool.getCommonParamGetter() == null) {
            UrlAppendCommonParamTool.setCommonParamGetter(new CommonParamProvider());
        }

        String mKey = config.getMkey();
        // mkey is written only when no channel key is known. A null or empty configured mkey is
        // replaced by the fixed constant.
        if (TextUtils.isEmpty(QyContext.getAppChannelKey())) {
            AppConstants.param_mkey_phone = TextUtils.isEmpty(mKey) ? "MKEY_PLACEHOLDER" : mKey;
        }

        super.initAppForQiyi(appContext, context, forWho);
        // configureProcessMode(false) sets other-process play on and volume strategy 1. The check
        // below then turns other-process play off again, which leaves in-process play with volume
        // strategy 1.
        configureProcessMode(false);
        if (PlayerStrategy.getInstance().isOtherProcessPlay()) {
            PlayerStrategy.getInstance().setOtherProcessPlay(false);
        }
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void reLoadPlayerSo(int playerFlag) {
        // do nothing
    }

}
