/*
 * Sets up a native player core through PumaPlayer and then configures it by sending small JSON
 * strings to SetMctoPlayerState. Each setter builds its own JSON object and sends it in a separate
 * call. State shared with the rest of the player lives in DLController's play core status flags:
 * isInitializeIQiyiPlayer, the livenet load flag, mLivepartLoadSoSuccess and isSetWoFlowParams.
 * intPlayerState, partialoadBigCore and updateFlowNetworkState do nothing until
 * isInitializeIQiyiPlayer is set, and setNetworkState does nothing until the libraries have been
 * loaded. The reload paths either tear the core down and rebuild it, or, while playback runs, only
 * load the extra libraries and then initialize P2P, live and the hcdn parameters in that order.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerStatsProxy;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.app.PermissionUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.network.FlowDataChecker;
import org.teldetix.video.mode.PlayerSettings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.update.PlayKernelLibrarysMapping;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.MobileQosUtils;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Singleton with no fields of its own; every flag it reads or writes belongs to DLController or to
 * the native core.
 */
public class BigCoreModuleManager {

    private BigCoreModuleManager() {
    }

    /**
     * Holder idiom: the JVM initializes the nested class once, on the first getInstance call, so
     * INSTANCE is created lazily and exactly once.
     */
    private static class BigCoreModuleManagerHolder {
        private static final BigCoreModuleManager INSTANCE = new BigCoreModuleManager();
    }

    public static BigCoreModuleManager getInstance() {
        return BigCoreModuleManagerHolder.INSTANCE;
    }

    /**
     * Initializes the P2P module in its type 3 variant, which the live path uses. A missing native
     * library (UnsatisfiedLinkError) counts as failure. The result is only logged, never returned,
     * so callers cannot tell whether it worked.
     */
    private void initializeLive(Context context) {
        TraceUtils.beginSection("NativePlayer.initializeLive");
        boolean initResult;
        MctoPlayerP2PParams p2pParam = new MctoPlayerP2PParams();
        // Apart from type, these fields match initializeP2P: platform 7 when isGpadPlatform is
        // true, otherwise 6, plus the platform code and device id.
        p2pParam.max_cache_size = 0;
        p2pParam.type = 3;
        p2pParam.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
        p2pParam.platform_code = PlatformUtil.getPlatformCode(context);
        p2pParam.device_id = QyContext.getQiyiId(context);
        try {
            // initResult has no default value, so the catch must assign false for the later check
            // to compile.
            initResult = PumaPlayer.InitializeMctoP2PModule(p2pParam, context);
        } catch (UnsatisfiedLinkError e) {
            initResult = false;
            e.printStackTrace();
        }
        if (!initResult) {
            DebugLog.d("PLAY_SDK_LOADLIB", " living InitilizeP2PModule Failed!");
        } else {
            DebugLog.d("PLAY_SDK_LOADLIB", " living InitilizeP2PModule success!");
        }
        TraceUtils.endSection();

    }

    /**
     * Initializes the type 0 P2P module. Unlike the live variant, it passes a disk-cache limit in
     * extend_info. With no stored "hcdn_cache_size", extend_info becomes
     * {"hcdn_key_value_params":[{"max_disk_use_space":"101"}]}.
     */
    private void initializeP2P(Context context) {
        TraceUtils.beginSection("NativePlayer.initializeP2P");
        boolean initResult = false;
        MctoPlayerP2PParams p2pParam = new MctoPlayerP2PParams();
        p2pParam.max_cache_size = 0;
        p2pParam.type = 0;
        p2pParam.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
        p2pParam.platform_code = PlatformUtil.getPlatformCode(context);
        p2pParam.device_id = QyContext.getQiyiId(context);
        try {
            // The cache size is read as a string and placed in the JSON as a string, not as a
            // number.
            String cacheSize = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "hcdn_cache_size", "101");
            JSONObject jsonRootObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("max_disk_use_space", cacheSize);
            jsonArray.put(jsonObject);
            jsonRootObj.put("hcdn_key_value_params", jsonArray);
            p2pParam.extend_info = jsonRootObj.toString();
            DebugLog.d("PLAY_SDK_GLOBAL_SETTING", "MctoPlayerP2PParams.extend_info:", jsonRootObj.toString());
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        // initResult starts as false, so a missing native library leaves it false and only logs
        // the stack trace.
        try {
            initResult = PumaPlayer.InitializeMctoP2PModule(p2pParam, context);
        } catch (UnsatisfiedLinkError e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (!initResult) {
            DebugLog.d("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule Failed!");
        } else {
            DebugLog.d("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule success!");
        }
        TraceUtils.endSection();
    }

    /**
     * Returns true only when the native call returns 0. It sets no status flag; loadLiveNet and
     * other callers decide what success triggers.
     */
    public boolean initializeIQiyiPlayer(MctoPlayerParams player_params, Context ctx) {
        int ret = PumaPlayer.InitializeMctoPlayer(player_params, ctx);
        DebugLog.d("PLAY_SDK_LOADLIB", " InitializeMctoPlayer = " + ret);
        return ret == 0;
    }

    /**
     * Runs only when the play core status asks for MPTCP. It sends two separate state calls
     * because each root object carries a single "set_p2p_params" entry, which can hold only one
     * key/value pair.
     */
    public void setMptcpState() {
        if (DLController.getInstance().getPlayCoreStatus().mNeedMptcp) {
            JSONObject jsonRootObj = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key", "mptcp_conninfo");
                jsonObject.put("value", OperatorUtil.getOperatorForMptcp(QyContext.getAppContext()));
                jsonRootObj.put("set_p2p_params", jsonObject);
                DebugLog.d("PLAY_SDK_LOADLIB", " mptcp_conninfo", jsonRootObj.toString());
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            // If a put failed, a partial or empty object is still sent.
            PumaPlayer.SetMctoPlayerState(jsonRootObj.toString());

            // New objects are created so the second call carries only the package-name pair, not
            // the operator pair.
            jsonRootObj = new JSONObject();
            jsonObject = new JSONObject();
            String currentPkgName = QyContext.getAppContext().getPackageName();
            try {
                jsonObject.put("key", "mptcp_package_name");
                jsonObject.put("value", currentPkgName);
                jsonRootObj.put("set_p2p_params", jsonObject);
                DebugLog.d("PLAY_SDK_LOADLIB", " mptcp_package_name", jsonRootObj.toString());
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            PumaPlayer.SetMctoPlayerState(jsonRootObj.toString());
        }
    }

    /**
     * Always sends qyid as a P2P parameter. It sends bussiness_user only when BigCoreConfig holds
     * a non-empty value. Callers run it after P2P initialization, and then it records the hcdn
     * version.
     */
    public void setHcdnParams(Context context) {
        JSONObject jsonRootObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", "qyid");
            jsonObject.put("value", QyContext.getQiyiId(context));
            jsonRootObj.put("set_p2p_params", jsonObject);
            DebugLog.d("PLAY_SDK_LOADLIB", " setHcdnParams", jsonRootObj.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        PumaPlayer.SetMctoPlayerState(jsonRootObj.toString());

        if (!TextUtils.isEmpty(BigCoreConfig.sBussinessUser4Hcdn)) {
            jsonRootObj = new JSONObject();
            jsonObject = new JSONObject();
            try {
                jsonObject.put("key", "bussiness_user");
                jsonObject.put("value", BigCoreConfig.sBussinessUser4Hcdn);
                jsonRootObj.put("set_p2p_params", jsonObject);
                DebugLog.d("PLAY_SDK_LOADLIB", " setHcdnParams", jsonRootObj.toString());
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            PumaPlayer.SetMctoPlayerState(jsonRootObj.toString());
        }
        saveHcdnVersion(context);
    }

    /**
     * With a null CodecRuntimeStatus, "{}" is sent. Otherwise the HDR flags are passed through as
     * they are, and support is reported as 1 when mDolbyVision > 0 and widevine is exactly 1.
     * mDolbyVision 1 maps to provider type 0, and 2 maps to 1. Any other positive value, for
     * example 3, reports support but omits the provider-type key.
     */
    public void setHdrState() {
        JSONObject jsonRootObj = new JSONObject();
        CodecRuntimeStatus status = DLController.getInstance().getCodecRuntimeStatus();
        if (status != null) {
            try {
                jsonRootObj.put("set_hdr10_control_by_app", 1);
                jsonRootObj.put("set_support_hdr10", status.hdr);
                jsonRootObj.put("set_support_own_dev_hdr10", status.mIqiyiHdr);
                int dolbySupport = (status.mDolbyVision > 0) ? 1 : 0;
                jsonRootObj.put("set_support_dolby_vision", dolbySupport);
                jsonRootObj.put("set_support_widevine_drm", (status.widevine == 1) ? 1 : 0);
                if (dolbySupport > 0) {
                    int videoType = -1;
                    if (status.mDolbyVision == 1) {
                        videoType = 0;
                    } else if (status.mDolbyVision == 2) {
                        videoType = 1;
                    }
                    if (videoType >= 0) {
                        jsonRootObj.put("set_dolby_vision_provider_type", videoType);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String args = jsonRootObj.toString();
        DebugLog.d("PLAY_SDK_LOADLIB", " set bigcore hdr state = ", args);
        PumaPlayer.SetMctoPlayerState(args);
    }

    /**
     * Each step sends its own JSON. In debug builds a JSONException in one step becomes a
     * RuntimeException that skips the remaining steps; in release builds it is only printed and
     * the sequence continues.
     */
    public void intPlayerState(Context context) {
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }

        setBossAndPumaState();
        setTrafficState(context);
        setAdPathState(context);
        setPumaPlayerFeature();
        setMobileQosState();
    }

    private void setBossAndPumaState() {
        try {
            JSONObject JPr = new JSONObject();
            // The same user identifier is appended to both request parameter strings. Both log
            // switches are "1" only in debug builds.
            String dfp = AppInfoHelper.getUserIdentifier();
            JPr.put("set_boss_request_param", "version=9.0&dfp=" + dfp);
            JPr.put("set_boss_live_param", "version=9.0&dfp=" + dfp);
            JPr.put("open_puma_log_out", DebugLog.isDebug() ? "1" : "0");
            JPr.put("open_puma_log_to_console", DebugLog.isDebug() ? "1" : "0");
            String args = JPr.toString();
            DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState-->", args);
            PumaPlayer.SetMctoPlayerState(args);
        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState failed");
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Picks which stored rate preference to check. If the current network allows flow and stats
     * are disabled, it uses USER_CURRENT_RATE_TYPE; otherwise it uses the WiFi key.
     */
    private void setTrafficState(Context context) {
        try {
            JSONObject Jtr = new JSONObject();
            boolean isTrafficFlow = PlayerStatsProxy.isStatsEnabled();
            String rateKey;
            if (FlowDataChecker.isFlowAllowed(NetworkUtils2.getNormalizedNetworkStatus(context))
                    && !isTrafficFlow) {
                rateKey = "USER_CURRENT_RATE_TYPE";
            } else {
                rateKey = "USER_WIFI_CURRENT_RATE_TYPE";
            }
            int type = SharedPreferencesFactory.get(context, rateKey, -1);
            // The flag only says whether the user ever stored a rate. A stored 4 sends "1", and a
            // missing value (-1) sends "0".
            int bitstreamFlag = (type != -1) ? 1 : 0;
            Jtr.put("set_user_select_bitstream_flag", bitstreamFlag + "");
            // Inverted: mPassCopyright == 1 sends "0", and any other value sends "1". Both flags
            // are sent as strings.
            int open_for_oversea_limit_flag = UrlAppendCommonParamTool.mPassCopyright == 1 ? 0 : 1;
            Jtr.put("open_for_oversea_limit", open_for_oversea_limit_flag + "");
            String args = Jtr.toString();
            DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState-->", args);
            PumaPlayer.SetMctoPlayerState(args);
        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState failed");
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Points the native core and CupidAdTool at a certificate bundle in the same directory as the
     * downloaded libWasabiJni.so. It also passes a bounded ad cache size. If neither applies, "{}"
     * is still sent.
     */
    private void setAdPathState(Context context) {
        try {
            JSONObject Jap = new JSONObject();
            String downloadSoPath = DLController.getInstance().getSoPathFromBigCoreJson("libWasabiJni.so");
            if (!StringUtils.isEmpty(downloadSoPath)) {
                int index = downloadSoPath.indexOf("libWasabiJni.so");
                if (index > -1) {
                    // Keeps the directory prefix, including its trailing slash. For example,
                    // "/d/libs/libWasabiJni.so" gives "/d/libs/", so the file becomes
                    // "/d/libs/ca-bundle.crt".
                    String soDir = downloadSoPath.substring(0, index);
                    DebugLog.d("PLAY_SDK_LOADLIB", " download so path = ", soDir, " ; crt file = ", downloadSoPath);
                    Jap.put("set_ca_path_file", soDir + "ca-bundle.crt");
                    CupidAdTool.setCaPath(soDir + "ca-bundle.crt");
                }
            }

            // A missing or non-positive value leaves the key out; values above 200 are clamped, so
            // 350 becomes 200.
            int adCacheSize = SharedPreferencesFactory.get(context, "ad_cache_size", -1);
            if (adCacheSize > 0) {
                if (adCacheSize > 200) {
                    adCacheSize = 200;
                }
                Jap.put("set_puma_adcache_size", adCacheSize);
            }
            String args = Jap.toString();
            DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState-->", args);
            PumaPlayer.SetMctoPlayerState(args);

        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState failed");
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    private void setPumaPlayerFeature() {
        try {
            // Fixed feature switches, all set to 1, independent of device state.
            JSONObject Jpuma = new JSONObject();

            Jpuma.put("set_dolby_end_time", 1);
            Jpuma.put("set_support_dolby", 1);
            Jpuma.put("set_support_tennis_vip", 1);
            Jpuma.put("set_support_sports_vip", 1);
            Jpuma.put("set_support_user_unlock", 1);
            Jpuma.put("hevc_flag_live", 1);
            Jpuma.put("set_support_hard_watermark", 1);
            Jpuma.put("set_support_live_filler", 1);
            Jpuma.put("set_open_audio_pattern_trial_listen", 1);
            String args = Jpuma.toString();
            DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature-->", args);
            PumaPlayer.SetMctoPlayerState(args);
        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature failed");
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    private void setMobileQosState() {
        // QoS pingback parameters are sent only when the normalized current network allows flow;
        // otherwise nothing is sent.
        if (FlowDataChecker.isFlowAllowed(NetworkUtils2.getNormalizedNetworkStatus(PlayerSettings.appContext))) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("set_pingback_params", MobileQosUtils.builderMobileQosParams());
                String args = jsonObject.toString();
                DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setMobileQosState-->", args);
                PumaPlayer.SetMctoPlayerState(args);
            } catch (JSONException e) {
                DebugLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setMobileQosState failed");
                if (DebugLog.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Initializes the player with only liblivenet6.so in module_path_json. On success it
     * initializes the type 0 P2P module and marks livenet as loaded. On failure no flag changes.
     */
    public void loadLiveNet(String livenetPath) {
        MctoPlayerParams player_params = new MctoPlayerParams();
        JSONObject JPar = new JSONObject();
        try {
            JPar.put("liblivenet6.so", livenetPath);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        String modulePath = JPar.toString();
        if (TextUtils.isEmpty(modulePath)) {
            return;
        }
        player_params.module_path_json = modulePath;
        Context context = PlayerSettings.appContext;
        // getInstance() returns this same singleton, so these calls act on this object.
        if (getInstance().initializeIQiyiPlayer(player_params, context)) {
            // P2P模块初始化
            getInstance().initializeP2P(context);
            // 初始化成功, 改变标志位
            DLController.getInstance().getPlayCoreStatus().setLivenetLoadSuccess(true);
        }
    }

    /**
     * Registers partially downloaded libraries for kernel id "610" with the running core. It does
     * nothing before player initialization or when no paths are found.
     */
    private void partialoadBigCore(Context context) {
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }
        List<String> partLibPath = DLController
                .getInstance()
                .getLibVerManager()
                .getPartialLibPath(context, PlayKernelLibrarysMapping.getZipIdArrayByKernelId("610"));
        if (partLibPath == null || partLibPath.size() == 0) {
            return;
        }
        try {
            String drmpath = "";
            JSONObject JPar = new JSONObject();
            JSONObject JPar2 = new JSONObject();

            // Each entry is keyed by its file name, so "/a/b/libfoo.so" becomes key "libfoo.so".
            // libWasabiJni.so instead goes under "module_path_drm". Re-putting the same JPar2 on
            // each pass stores a reference, so names added later still appear when JPar is
            // serialized.
            for (int i = 0; i < partLibPath.size(); i++) {
                String path = partLibPath.get(i);
                if (!TextUtils.isEmpty(path)) {
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    if (name.equals("libWasabiJni.so")) {
                        drmpath = path;
                        JPar.put("module_path_drm", drmpath);
                    } else {
                        JPar2.put(name, path);
                    }
                }
                JPar.put("module_path_json", JPar2);
            }

            // If livenet has not been loaded yet, the paths for kernel id "5" are searched for the
            // first entry containing liblivenet6.so, which is added to the same module map.
            if (!DLController.getInstance().getPlayCoreStatus().isLivenetLoadSuccess()) {
                // 按条件重新获取
                String[] ids = PlayKernelLibrarysMapping.getZipIdArrayByKernelId("5");
                List<String> partLibPath1 = DLController
                        .getInstance()
                        .getLibVerManager()
                        .getPartialLibPath(context, ids);
                DebugLog.d("PLAY_SDK_LOADLIB", " partialoadBigCore: partialLibPath = ", partLibPath1);

                String livenetPath = "";
                if (partLibPath1 != null && !partLibPath1.isEmpty()) {
                    for (String path : partLibPath1) {
                        DebugLog.d("PLAY_SDK_LOADLIB", " partialoadBigCore: path = ", path);
                        if (path.contains("liblivenet6.so")) {
                            livenetPath = path;
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(livenetPath)) {
                    JPar2.put("liblivenet6.so", livenetPath);
                    JPar.put("module_path_json", JPar2);
                    // The livenet flag is set before the state call below, once the path has been
                    // added to the JSON.
                    DLController.getInstance().getPlayCoreStatus().setLivenetLoadSuccess(true);
                }
            }

            String par = JPar.toString();
            DebugLog.d("PLAY_SDK_LOADLIB", " partialoadBigCore:", par);
            PumaPlayer.SetMctoPlayerState(par);
            // Marks the partial load as done once the state call returns. A JSONException skips
            // both the call and this flag.
            DLController.getInstance().getPlayCoreStatus().mLivepartLoadSoSuccess = true;
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Tears down in order: the P2P module (argument -1), the player, then the live controller.
     * Clearing the flag makes every isInitializeIQiyiPlayer-guarded method a no-op until the next
     * initialization.
     */
    public void unInitializeIQiyiPlayer() {
        PumaPlayer.UninitializeMctoP2PModule(-1);
        PumaPlayer.UnInitializeMctoPlayer();
        LiveController.UninitializeLiveController();
        DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer = false;
    }

    /**
     * Records that the download finished, then acts only for the simplified big core. When no
     * playback is running, it rebuilds everything: uninitialize, init, loadLib, applyPlayCore.
     * During playback it only adds the extra libraries through loadExtraSo.
     */
    public void reLoadSoForPlugin(Context context) {
        DLController.getInstance().setDownloadFinish(true);
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            if (!DLController.getInstance().isPlayerRunning()) {
                unInitializeIQiyiPlayer();
                DLController.getInstance().init(context, true);
                DLController.getInstance().loadLib();
                DLController.getInstance().applyPlayCore();
            } else {
                loadExtraSo(context);
            }
        }
    }

    /**
     * First branch: libraries were never loaded and the system core is in use, so it initializes
     * and loads without applyPlayCore. Second branch: a finished download for the simplified big
     * core, handled like reLoadSoForPlugin but with initKernelConfig instead of init. In any other
     * state nothing happens.
     */
    public void reloadSo(Context context) {
        if (!DLController.getInstance().hasloadLibExecuted()
                && DLController.getInstance().checkIsSystemCore()) {
            DLController.getInstance().init(context, PlayerStrategy.getInstance().isOtherProcessPlay());
            DLController.getInstance().loadLib();
        } else if (DLController.getInstance().hasDownloadFinish()
                && DLController.getInstance().checkIsSimplifiedBigCore()) {
            if (!DLController.getInstance().isPlayerRunning()) {
                unInitializeIQiyiPlayer();
                DLController.getInstance().initKernelConfig(context, true);
                DLController.getInstance().loadLib();
                DLController.getInstance().applyPlayCore();
            } else {
                loadExtraSo(context);
            }
        }
    }

    /**
     * Lets callers reload only when the current core is not the simplified big core.
     */
    public void reloadSoExceptSimpleCore(Context context) {
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            return;
        }
        reloadSo(context);
    }

    /**
     * Refreshes the kernel config before the partial load reads library paths from DLController.
     * P2P and live initialization follow, and the hcdn parameters come last because they are P2P
     * parameters.
     */
    public void loadExtraSo(Context context) {
        DLController.getInstance().initKernelConfig(context, true);
        partialoadBigCore(context);
        initializeP2P(context);
        initializeLive(context);
        //Resetting p2p params
        setHcdnParams(context);
    }

    /**
     * 初始化PUMA接管
     */
    public void initPumaSuccess(MctoLiveControllerParams lcParams, Context context) {
        // Starts the live controller first, then both P2P modules, then the intPlayerState
        // settings, and finally the hcdn P2P parameters.
        LiveController.InitializeLiveController(lcParams);
        getInstance().initializeP2P(context);
        getInstance().initializeLive(context);
        getInstance().intPlayerState(context);
        // Resetting p2p params
        getInstance().setHcdnParams(context);
    }

    /*
     *设置网络类型
     */
    public void setNetworkState(NetworkStatus networkStatus) {
        // Guarded by hasloadLibExecuted rather than by the player-initialized flag, so it can send
        // state before initialization has finished.
        if (!DLController.getInstance().hasloadLibExecuted()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            String strNT = "";
            // Mapping: every mobile status sends network type "2" with NT_5G/NT_4G/NT_3G/NT_2G.
            // WiFi sends "1" and NT_WIFI2_4G. OFF sends "-1" and NT_NONE. Any other status sends
            // NT_UNKNOWN with "1".
            switch (networkStatus) {
                case MOBILE_5G:
                case MOBILE_4G:
                case MOBILE_3G:
                case MOBILE_2G:
                    if (networkStatus == NetworkStatus.MOBILE_4G) {
                        strNT = "NT_4G";
                    } else if (networkStatus == NetworkStatus.MOBILE_3G) {
                        strNT = "NT_3G";
                    } else if (networkStatus == NetworkStatus.MOBILE_5G) {
                        strNT = "NT_5G";
                    } else if (networkStatus == NetworkStatus.MOBILE_2G) {
                        strNT = "NT_2G";
                    }
                    json.put("set_mcto_network_type", strNT);
                    json.put("set_network_type", "2");
                    break;
                case WIFI:
                    json.put("set_network_type", "1");
                    json.put("set_mcto_network_type", "NT_WIFI2_4G");
                    // The SSID is read only with ACCESS_WIFI_STATE permission. If
                    // getConnectionInfo returns null, the value falls back to strNT, which is
                    // still "" on this path.
                    if (PermissionUtils.hasPermission(PlayerSettings.appContext, "android.permission.ACCESS_WIFI_STATE")) {
                        WifiManager wifiManager = (WifiManager) PlayerSettings.appContext.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifiManager.getConnectionInfo();
                        String wifiName = info != null ? info.getSSID() : strNT;
                        JSONObject jsonliveNet = new JSONObject();
                        jsonliveNet.put("key", "wifi-name");
                        jsonliveNet.put("value", wifiName);
                        json.put("set_livenet_params", jsonliveNet);
                    }
                    break;
                case OFF:
                    json.put("set_mcto_network_type", "NT_NONE");
                    json.put("set_network_type", "-1");
                    break;
                default:
                    json.put("set_mcto_network_type", "NT_UNKNOWN");
                    json.put("set_network_type", "1");
                    break;
            }
            String args = json.toString();
            DebugLog.d("PLAY_SDK_LOADLIB", " set_network_type", args);
            PumaPlayer.SetMctoPlayerState(args);
        } catch (JSONException|UnsatisfiedLinkError e) {
             e.printStackTrace();
        }

    }

    /**
     * 更新流量参数给底层
     */
    public void updateFlowNetworkState(boolean isPreLoad) {
        // Sends the traffic-plan status and the telecom parameter to the core, and records whether
        // a usable telecom parameter was set.
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject jsonliveNet = new JSONObject();
        try {
            String strStatus = PlayerStatsProxy.getTfStatus();
            // An empty status becomes "-1" before it is sent under "tf-status".
            if (TextUtils.isEmpty(strStatus)) {
                strStatus = "-1";
                DebugLog.e("PLAY_SDK_LOADLIB", "PlayerTrafficHelper.getTfStatus is empty");
            }
            jsonliveNet.put("key", "tf-status");
            jsonliveNet.put("value", strStatus);
            json.put("set_p2p_params", jsonliveNet);
            String stats;
            // value as returned, before invalid ones are mapped to "-1"
            String rawStats;
            // Preloading, or a network that does not allow flow, forces "-1". Otherwise the stats
            // tag is fetched with true in the plugin process and false elsewhere.
            if (isPreLoad
                    || !FlowDataChecker.isFlowAllowed(NetworkUtils2.getNormalizedNetworkStatus(PlayerSettings.appContext))) {
                stats = "-1";
                rawStats = stats;
            } else if (QyContext.isPluginProcess(QyContext.getCurrentProcessName(PlayerSettings.appContext), PlayerSettings.appContext.getPackageName())) {
                stats = PlayerStatsProxy.getStatsTag(true);
                rawStats = stats;
                // Empty values and the codes "-1" to "-4" all collapse to "-1". For example, "-3"
                // sends telecom_param "-1", while rawStats keeps "-3" for the traffic statistics.
                if (TextUtils.isEmpty(stats)
                        || stats.equals("-1")
                        || stats.equals("-2")
                        || stats.equals("-3")
                        || stats.equals("-4")) {
                    stats = "-1";
                }
            } else {
                stats = PlayerStatsProxy.getStatsTag(false);
                rawStats = stats;
                if (TextUtils.isEmpty(stats)
                        || stats.equals("-1")
                        || stats.equals("-2")
                        || stats.equals("-3")
                        || stats.equals("-4")) {
                    stats = "-1";
                }
            }
            json.put("telecom_param", stats);

            String args = json.toString();
            // Statistics receive the unmapped value, and they receive it before the native call.
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics("", "set_flow_state:" + rawStats);
            DebugLog.d("PLAY_SDK_LOADLIB", " telecom_param", args);
            PumaPlayer.SetMctoPlayerState(args);

            // The flag is true only when a value other than "-1" was sent. If the native call
            // throws UnsatisfiedLinkError, the flag keeps its old value.
            DLController.getInstance().getPlayCoreStatus().isSetWoFlowParams = !"-1".equals(stats);
        } catch (JSONException|UnsatisfiedLinkError e) {
             e.printStackTrace();
        }
    }

    /**
     * 保存高清新归版本
     */
    private void saveHcdnVersion(Context context) {
        // Runs only for the big core. It parses the JSON version string and saves a non-empty
        // "hcdn_version"; optString returns "" when the key is missing, so nothing is saved in
        // that case.
        if (DLController.getInstance().checkIsBigCore()) {
            String jsonStr = PumaPlayer.GetMctoPlayerVersion();
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                if (jsonObject != null) {
                    String hcdnVersion = jsonObject.optString("hcdn_version");
                    if (!TextUtils.isEmpty(hcdnVersion)) {
                        DebugLog.d("PLAY_SDK_LOADLIB", " saveHcdnVersion = ", hcdnVersion);
                        DLController.getInstance().saveHcdnVersion(context, hcdnVersion);
                    }
                }
            }
        }
    }

}
