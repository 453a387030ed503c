/*
 * Loads the native playback libraries and brings up the Cupid library and the PumaPlayer engine,
 * recording every outcome in a shared PlayerCoreRuntimeStatus instead of returning it.
 * loadBigCoreSo is the entry point. It builds a JSON map from library file name to path with
 * initBigCoreJson, fills MctoPlayerParams, optionally loads the mp library, then calls
 * loadAndInitCup, which loads the Cupid libraries and creates the Cupid client and member status.
 * Only when both Cupid loading and player initialization succeed does it push cache paths and P2P
 * device values into PumaPlayer and queue codec and DRM capability collection. Otherwise it
 * records a failure reason and switches the kernel type to "4".
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.norvabex.NativeSoProvider;
import com.norvabex.VersionResolver;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.ExternalLogger;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.baselib.utils.display.ScreenUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.mode.PlayerSettings;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.android.coreplayer.codecInfo.MediaCodecInfoCollection;
import org.velreren.android.coreplayer.update.VideoCodecInfoCtl;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.DrmInfoUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

public class BigCoreLibLoader{
    private static final String TAG = "BigCoreLibLoader";
    /**
     * Public and mutable; loadBigCoreSo copies whatever value it holds at call time into
     * MctoPlayerParams.business_user.
     */
    public static String business_user = "mobile_android_player";
    /**
     * SharedPreferences key for the cached codec type, read into rtStatus.mCodecType after the
     * player initializes, with 0 as the default.
     */
    private static final String KEY_V_CODEC_TYPE = "KEY_V_CODEC_TYPE";
    /**
     * QoS error code sent when no ffmpeg plugin path is available for kernel type "5".
     */
    private static final String QOS_ERROR_CODE_PLY_FFMPEG = "ply_ffmpeg";
    private static final String GET_LIVENET6_FROM_PLUGIN_CENTER_EMPTY = "get_livenet6_from_plugin_center_empty";

    /**
     * Resolves app/download/<curPath>/ under the internal data files directory, or app/download/
     * when curPath is null or empty. Returns the absolute path with a trailing separator so
     * callers can append file names directly. getPlayerExternalFilesDir falls back to this method.
     */
    public static String getFilesDir(Context mContext, String curPath) {
        File filesDir;

        if (!TextUtils.isEmpty(curPath)) {
            filesDir = StorageCheckor.getInternalDataFilesDir(mContext, "app/download/" + curPath + "/");
        } else {
            filesDir = StorageCheckor.getInternalDataFilesDir(mContext, "app/download/");

        }
        return filesDir.getAbsolutePath() + File.separator;
    }

    /**
     * Same as getFilesDir but under app/download/puma/. getCacheExternalFilesDir uses it as its
     * fallback.
     */
    public static String getCacheFilesDir(Context mContext, String curPath) {
        File filesDir;

        if (!TextUtils.isEmpty(curPath)) {
            filesDir = StorageCheckor.getInternalDataFilesDir(mContext, "app/download/puma/" + curPath + "/");
        } else {
            filesDir = StorageCheckor.getInternalDataFilesDir(mContext, "app/download/puma/");
        }
         return filesDir.getAbsolutePath() + File.separator;
    }

    /**
     * Prefers app/player/<curPath>/ from internal storage and falls back to getFilesDir when
     * StorageCheckor returns null. For curPath "puma" the result is either .../app/player/puma/ or
     * .../app/download/puma/, always ending in a separator.
     */
    private static String getPlayerExternalFilesDir(Context mContext, String curPath) {
        File filesDir;

        if (!TextUtils.isEmpty(curPath)) {
            filesDir = StorageCheckor.getInternalStorageFilesDir(mContext, "app/player/" + curPath + "/");
        } else {
            filesDir = StorageCheckor.getInternalStorageFilesDir(mContext, "app/player/");

        }
        return filesDir != null ? filesDir.getAbsolutePath() + File.separator : getFilesDir(mContext,curPath);
    }

    /**
     * Cache variant of getPlayerExternalFilesDir. For example, "cupid_cache" resolves to
     * .../app/player/puma/cupid_cache/ or, when storage yields null, to
     * .../app/download/puma/cupid_cache/.
     */
    private static String getCacheExternalFilesDir(Context mContext, String curPath) {
        File filesDir;

        if (!TextUtils.isEmpty(curPath)) {
            filesDir = StorageCheckor.getInternalStorageFilesDir(mContext, "app/player/puma/" + curPath + "/");
        } else {
            filesDir = StorageCheckor.getInternalStorageFilesDir(mContext, "app/player/puma/");
        }
        return filesDir != null ? filesDir.getAbsolutePath() + File.separator : getCacheFilesDir(mContext,curPath);
    }

    /**
     * Loads the curl library and then three Cupid-related libraries, using paths read from the
     * paths JSON by file-name key. It then creates the Cupid client, sets member status and pushes
     * SDK status flags. It returns true only when every step succeeds. Linkage errors and
     * exceptions are caught and logged, and the method then returns false, so callers only see the
     * boolean.
     */
    public static boolean loadAndInitCup(@NonNull Context applicationContext, @NonNull JSONObject paths) {

        try {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", "libmctocurl.so path:" + StringUtils.readString(paths, "libmctocurl.so"));
            // The curl result is not checked until after the Cupid libraries are loaded, so a
            // single failure report can carry both outcomes.
            boolean isLoadCurlSuccess=Cupid.loadLibCurl(StringUtils.readString(paths, "libmctocurl.so"));
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", "isLoadCurlSuccess: " + isLoadCurlSuccess);

            HashMap<String, String> paramsCup = new HashMap<>();

            paramsCup.put("libqtpclient.so", StringUtils.readString(paths, "libqtpclient.so"));
            paramsCup.put("libcupid.so", StringUtils.readString(paths, "libcupid.so"));
            paramsCup.put("libgnustl_shared.so", StringUtils.readString(paths, "libgnustl_shared.so"));
            boolean loadSuccess = Cupid.loadAllLibCupid(paramsCup);
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", "loadAllLibCupid:" + loadSuccess);
            // The Cupid-initialized notification fires on Cupid library success even when the curl
            // load failed and the method is about to return false.
            if (loadSuccess) {
                AppInfoHelper.notifyCupidHasInit();
            }
            if (!loadSuccess||!isLoadCurlSuccess) {
                reportBigCoreFailure("BigCore Failure: load cupid so: isLoadCurlSuccess="+isLoadCurlSuccess+" loadSuccess="+loadSuccess+" isLoadCurlSuccess="+isLoadCurlSuccess);
                return false;
            }

            DebugLog.d("PLAY_SDK_LOADLIB", TAG," loadAndInitCup", " Start");
            // Runs Cupid.initialise and Cupid.createCupid, and both happen before
            // Cupid.setMemberStatus below.
            initCupidClient(applicationContext.getApplicationContext());
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", " End");
            boolean isSetMemberStatus = setMemberStatus();
            if (!isSetMemberStatus) {
                reportBigCoreFailure("BigCore Failure:Cupid:isSetMemberStatus= false");
                return false;
            }
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " setCupidSdkStatus", " start");
            // The MAC-based SDK status is set only when the play core status allows reading the
            // MAC address.
            if (DLController.getInstance().getPlayCoreStatus().isAbleReadMacAddress()) {
                CupidAdTool.setCupidSdkStatusForMac();
            }
            // Passes 2 in landscape orientation and 0 otherwise.
            CupidAdTool.setCupidSdkStatus((ScreenUtils2.isLandscape(applicationContext) ? 2 : 0));
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " setCupidSdkStatus", " end");
            return true;
        } catch (UnsatisfiedLinkError e) {
            // The message is copied to a final local so the anonymous IGetLog can capture it. Only
            // link errors are forwarded to ExternalLogger; the other catches only write to the
            // debug log.
            final String mes = e.getMessage();
            ExternalLogger.logFrom(new DebugLog.IGetLog() {
                @Override
                public String getLog() {
                    return mes;
                }
            });
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup:", e.getMessage());
        } catch (NoSuchFieldError error) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup:", error.getMessage());
        } catch (NoSuchMethodError error) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup:", error.getMessage());
        } catch (Exception e) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup:", e.getMessage());
        }
        return false;
    }

    @SuppressLint("SdCardPath")
    private static void initCupidClient(@NonNull Context applicationContext) {
        Cupid.initialise(applicationContext);
        /**
         * 获取播放器进程对应的客户端
         */
        int client = getClient(applicationContext);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getClient ", client);

        /**
         * 获取播放器进程对应的客户端类型
         */
        int clientType = getClientType(applicationContext);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getClientType ", clientType);

        /**
         * 获取Cupid唯一性标识 imei>androidid>macAddress
         * 内部会有优先级判断，若imei为空，取androidid，若androidid为空，取macAddress
         */
        String cupidUserId = getCupidUserId(applicationContext);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getCupidUserId ", cupidUserId);

        /**
         * 获取uaa用户标识
         */
        String uaa = QyContext.getQiyiId();
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### QYVideoLib.getQiyiId ", uaa);

        /**
         * 获取数据库存放路径。
         */
        String dbPath;
        try { // 尝试获取data目录，/data/data/<packageName>/databases/
            // getFilesDir().getParent() is the app's data directory, so dbPath becomes <data
            // dir>/databases/. The fallback builds the path from PlayerSettings.appContext rather
            // than the passed context.
            dbPath = applicationContext.getFilesDir().getParent() + "/databases/";
        } catch (Exception e) {
            // 获取data目录失败，再次尝试手动拼data路径
            dbPath = "/data/data/" + PlayerSettings.appContext.getPackageName() + "/databases/";
        }
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " dbPath: ", dbPath);
        /**
         * 获取客户端版本号
         */
        String appVersion = QyContext.getClientVersion(applicationContext);

        // 获取屏幕高度，像素
        int screenHeight = ScreenUtils2.getCachedScreenHeight(applicationContext);
        // 获取屏幕宽度，像素
        int screenWidth = ScreenUtils2.getCachedScreenWidth(applicationContext);
        // 获取dpi
        int dpi = ScreenUtils2.getDensityDpi(applicationContext);
        // 获取系统版本
        String osVersion = DeviceUtil2.getAndroidVersion();
        // 获取渠道号
        String appId = QyContext.getAppChannelKey();
        // 获取设备型号
        String userAgent = DeviceUtil2.getModel();

        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " AdsCupidClient{" +
                "appVersion='" + appVersion + '\'' +
                ", client=" + client +
                ", clientType=" + clientType +
                ", cupidUserId='" + cupidUserId + '\'' +
                ", dbPath='" + dbPath + '\'' +
                ", dpi=" + dpi +
                ", mobileKey='" + appId + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", screenHeight=" + screenHeight +
                ", screenWidth=" + screenWidth +
                ", uaaUserId='" + uaa + '\'' +
                ", userAgent='" + userAgent + '\'' +
                '}');
        Cupid.createCupid(new CupidInitParam(client, clientType, cupidUserId, uaa, dbPath,
            appVersion, screenWidth, screenHeight, dpi, osVersion, appId, userAgent, null, null));

        /**
         * 初始化完Cupid后，立即设置oaid
         */
        CupidAdTool.setOaId();
    }

    /**
     * Resolves the client in order of precedence. A non-zero value from the strategy wins
     * outright. Otherwise the platform code picks CLIENT_A71 for four listed codes and CLIENT_PPS
     * by default, and the client-type switch then overrides this for the enum values it lists. For
     * example, code "02022001010000000000" with an unlisted client type yields CLIENT_A71, while
     * the same code with CLIENT_PPS yields CLIENT_PPS.
     */
    private static int getClient(@NonNull Context context) {
        /**
         * 优先使用strategy配置的cupid client
         */
        int client = PlayerStrategy.getInstance().getCupidClient();
        if (client != 0) {
            return client;
        }
        client = Client.CLIENT_PPS.value();
        String platformCode = PlatformUtil.getPlatformCode(context);
        if (platformCode.equals("02022001010000000000") ||
                platformCode.equals("02022001010010000000") ||
                platformCode.equals("03022001010000000000") ||
                platformCode.equals("03022001010010000000")) {
            client = Client.CLIENT_A71.value();
        } else if (platformCode.equals("02022001020000000000") ||
                platformCode.equals("02022001020010000000")) {
            client = Client.CLIENT_PPS.value();
        }

        IQIYIClientType iqiyiClientType = PlayerStrategy.getInstance().getIQIYIClientType();
        // getIQIYIClientType must not return null, because a switch on a null enum throws
        // NullPointerException. Enum values not listed here keep the platform-derived client.
        switch(iqiyiClientType) {
            case CLIENT_PPS:
                client = Client.CLIENT_PPS.value();
                break;
            case CLIENT_TOUTIAO:
                client = Client.CLIENT_A71_HEADLINES.value();
                break;
            case CLIENT_DONGHUAWU:
                client = Client.CLIENT_A71_CARTOON.value();
                break;
            case CLIENT_GPLAY:
                client = Client.CLIENT_A71_INTERNATIONAL.value();
                break;
            case CLIENT_QYKNOWLEDGE:
                client = Client.CLIENT_A71_KNOWLEDGE_PAY.value();
                break;
            case MOVIE_TICKET_APP:
                client = Client.CLIENT_A71_MOVIE_TICKET.value();
                break;
            case PAOPAO:
                client = Client.CLIENT_A71_PAOPAO.value();
                break;
            case ANIME:
                client = Client.CLIENT_A71_COMIC.value();
                break;
            case CLIENT_A71_TVGUO:
                client = Client.CLIENT_A71_TVGUO.value();
                break;
        }
        return client;
    }

    /**
     * Unlike getClient, a strategy value is used only when it is positive, so zero and negative
     * values fall through. The default is GPHONE, and only the two "0302..." platform codes switch
     * it to GPAD. For example, "03022001010010000000" returns CLIENT_TYPE_GPAD.
     */
    private static int getClientType(@NonNull Context context) {
        /**
         * 优先使用strategy配置的cupid_client_type
         */
        int clientType = PlayerStrategy.getInstance().getCupidClientType();
        if (clientType > 0) {
            return clientType;
        }
        clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
        String platformCode = PlatformUtil.getPlatformCode(context);
        if (platformCode.equals("02022001010000000000") ||
                platformCode.equals("02022001010010000000") ||
                platformCode.equals("02022001020000000000") ||
                platformCode.equals("02022001020010000000")) {
            clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();

        } else if (platformCode.equals("03022001010000000000") ||
                platformCode.equals("03022001010010000000")) {
            clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
        }
        return clientType;
    }

    /**
     * Returns the IMEI if non-empty, else the Android id if non-empty, else the MAC address as
     * returned, which may itself be empty. Each getter is called again to produce the return
     * value.
     */
    private static String getCupidUserId(@NonNull Context applicationContext) {
        if (!TextUtils.isEmpty(QyContext.getIMEI(applicationContext))) {
            return QyContext.getIMEI(applicationContext);
        }
        if (!TextUtils.isEmpty(QyContext.getAndroidId(applicationContext))) {
            return QyContext.getAndroidId(applicationContext);
        }
        return QyContext.getMacAddress(applicationContext);
    }

    /**
     * Normalizes empty passport id and cookie to null. A missing cookie also forces the id to
     * null, so a user with an id but no cookie is sent as not logged in. The VIP status is 2 when
     * the VIP type string is non-empty and 0 otherwise. The type string also goes into a JSON
     * user-property object.
     */
    private static boolean setMemberStatus() {
        short vipStatus;
        String passportId = PlayerPassportUtils.getUserId();
        String passportCookie = PlayerPassportUtils.getAuthCookie();
        /**
         * 空值置为null；cookie为空时uid也置为null，代表未登录
         */
        if (TextUtils.isEmpty(passportId)) {
            passportId = null;
        }
        if (TextUtils.isEmpty(passportCookie)) {
            passportCookie = null;
        }

        if (TextUtils.isEmpty(passportCookie)) {
            passportId = null;
        }

        String vipTypes = PlayerPassportUtils.getAllVipTypes();

        JSONObject userProps = new JSONObject();
        try {
            // If vipTypes is null, org.json's put removes the key, so the properties serialize as
            // "{}".
            userProps.put("vipTypes", vipTypes);
        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " setUserProperty error");
        }

        vipStatus = (short) (StringUtils.isEmpty(vipTypes) ? 0 : 2);

        // The cookie is masked in the log and printed only as null or asterisks.
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " setMemberStatus() ###  vip =", vipStatus, " passport id = ", passportId, " passport cookie =", passportCookie == null ? null : "******");

        return Cupid.setMemberStatus(new CupidMemberParam(vipStatus, passportId, passportCookie, userProps.toString()));
    }

    /**
     * Returns 212 on the gpad platform and 222 otherwise; the context argument is not read. The
     * value becomes p1_id and is copied into the live controller params.
     */
    private static int getP1ID(Context context) {
        if (PlatformUtil.isGpadPlatform())
            return 212;
        else
            return 222;
    }

    /**
     * Fixed p2_id, sent to both the player params and the live controller params.
     */
    private static int getP2ID() {
        return 3000;
    }

    /**
     * Copies identity fields from an already filled MctoPlayerParams, so it must run after
     * loadBigCoreSo has populated them. The os field is always "Android".
     */
    private static MctoLiveControllerParams getLiveControllerParams(MctoPlayerParams params) {
        MctoLiveControllerParams liveParams = new MctoLiveControllerParams();

        liveParams.app_version = params.app_version;
        liveParams.device_id = params.device_id;
        liveParams.extend_info = params.extend_info;
        liveParams.global_domain = params.global_domain;
        liveParams.p1_id = params.p1_id;
        liveParams.p2_id = params.p2_id;
        liveParams.platform = params.platform;
        liveParams.platform_code = params.platform_code;
        liveParams.os = "Android";
        return liveParams;
    }

    /**
     * Builds extend_info as a JSON object with one key, longyuan_mod, holding the pingback mode.
     * It returns an empty string if building that object fails.
     */
    private static String getMod() {
        String mod = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("longyuan_mod", ModeContext.getPingbackMode());
            mod = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mod;
    }

    /**
     * 设置广告路径
     *
     * @param context the applicationContext
     * @param adPath  the path to save ad
     */
    public static void setMctoAdPath(@NonNull Context context, String adPath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("set_cube_cache_path", adPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " SetMctoPlayerState{", "set_cube_cache_path=", adPath);
        PumaPlayer.SetMctoPlayerState(jsonObject.toString());
    }

    /**
     * Drives the whole core load and writes every result into rtStatus. Below API 15 it keeps the
     * system core. If the player is already initialized it skips loading and only runs
     * initNetDoctor. Otherwise it builds params, loads mp and Cupid, initializes the player and
     * configures it. A failed load or init resets the flags, reports a failure, sets kernel type
     * "4" and returns early. Thrown errors clear both flags without reporting.
     */
    public static void loadBigCoreSo(@NonNull Context context, @NonNull PlayerCoreRuntimeStatus rtStatus) {

        // Codec type 1 and a false Cupid flag are set, and no player params are built.
        if (Build.VERSION.SDK_INT < 15) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG," loadBigCoreSo", "SDK_INT<15 use system_core");
            rtStatus.mCodecType = 1;
            rtStatus.mLoadCupidLibSuccess = false;
            return;
        }
        try {
            MctoPlayerParams params = new MctoPlayerParams();
            // A second call after a successful init does not reinitialize. It only clears the
            // Cupid flag and falls through to initNetDoctor and the debug dump.
            if (rtStatus.isInitializeIQiyiPlayer) {
                rtStatus.mLoadCupidLibSuccess = false;
            } else {
                // initBigCoreJson fills rtStatus.mBigCoreJson in place and returns its string
                // form, or null after a JSON error.
                params.module_path_json = initBigCoreJson(context, rtStatus);
                DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo "," sopath:" + params.module_path_json);

                // For kernel type "5", strategy map entries are written over mBigCoreJson. Because
                // that same object is later passed to loadAndInitCup, the overrides also change
                // the Cupid library paths. The initBigCoreJson string is kept when setOuterSo
                // returns null or empty.
                if ("5".equals(rtStatus.mCurrentKernelType)) {
                    String outerSo = setOuterSo(rtStatus.mBigCoreJson);
                    if (!StringUtils.isEmpty(outerSo)) {
                        params.module_path_json = outerSo;
                    }
                }

                // The platform field is 7 on the gpad platform and 6 otherwise.
                params.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
                params.business_user = business_user;
                params.platform_code = PlatformUtil.getPlatformCode(context);

                rtStatus.mCurrentCoreAreaMode=ModeContext.getAreaModeCode();
                params.print_in_console = true;

                params.device_id = QyContext.getQiyiId();
                params.app_version = QyContext.getClientVersion(context);
                params.extend_info = getMod();

                // The log file, config directory and data directory share one root, for example
                // .../app/player/puma/ with the log at .../app/player/puma/puma.log.
                String playerFileRoot = getPlayerExternalFilesDir(context, "puma");
                params.log_path_file = playerFileRoot + "puma.log";
                params.config_root_directory = playerFileRoot;
                params.data_root_directory = playerFileRoot;

                params.p1_id = getP1ID(context);
                params.p2_id = getP2ID();

                rtStatus.mLoadMptcpLibSuccess = loadMptcpLib();
                DebugLog.d("PLAY_SDK_GLOBAL_SETTING", "mLoadMptcpLibSuccess", rtStatus.mLoadMptcpLibSuccess);

                // Uses mBigCoreJson, including any strategy overrides applied above, as the source
                // of Cupid library paths.
                rtStatus.mLoadCupidLibSuccess = loadAndInitCup(context, rtStatus.mBigCoreJson);

                String cupidCacheDir = getCacheExternalFilesDir(context, "cupid_cache");
                // Resolves to .../cube_cache/ad_cache/. Both cache directories are computed before
                // the success check, even on the failure path.
                String adCachePath = getCacheExternalFilesDir(context, "cube_cache") + "ad_cache/";

                if (rtStatus.mLoadCupidLibSuccess) {
                    // Player initialization is attempted only after Cupid loads. On success, the
                    // codec type is restored from SharedPreferences and the live controller is
                    // initialized with params derived from the same MctoPlayerParams.
                    rtStatus.isInitializeIQiyiPlayer = BigCoreModuleManager.getInstance().initializeIQiyiPlayer(params, context);
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initializeIQiyiPlayer init result = ", rtStatus.isInitializeIQiyiPlayer);
                    if (rtStatus.isInitializeIQiyiPlayer) {
                        rtStatus.mCodecType = SharedPreferencesFactory.get(context, KEY_V_CODEC_TYPE, 0);
                        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " application init codec type local cache = ", rtStatus.mCodecType);
                        BigCoreModuleManager.getInstance().initPumaSuccess(getLiveControllerParams(params), context);
                    }
                }
                if (rtStatus.mLoadCupidLibSuccess && rtStatus.isInitializeIQiyiPlayer) {
                    CupidAdTool.setAdPath(playerFileRoot, cupidCacheDir, adCachePath);

                    /*
                     * 获取视频编解码器能力
                     *
                     */
                    VideoCodecInfoCtl videoCodecInfo = new VideoCodecInfoCtl();
                    videoCodecInfo.getVideoCodecInfo();

                    /*
                     * 设置缓存路径及P2P参数
                     *
                     */
                    JSONObject s = new JSONObject();
                    s.put("set_cube_cache_path", adCachePath);
                    s.put("set_cupid_cache_path", cupidCacheDir);
                    s.put("set_p2p_params", getSetP2PPhoneTypeParams());
                    s.put("set_support_unlock_vertical_video", 1);
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " SetMctoPlayerState ", s.toString());
                    // A JSONException from the puts above is not caught locally; it reaches the
                    // method's outer catch, which clears both success flags.
                    PumaPlayer.SetMctoPlayerState(s.toString());

                    JSONObject s2 = new JSONObject();
                    s2.put("set_p2p_params", getSetP2PPhoneOSParams());
                    PumaPlayer.SetMctoPlayerState(s2.toString());

                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo SetMctoPlayerState-set_cube_cache_path = ", playerFileRoot, " set_p2p_params =", getSetP2PPhoneTypeParams().toString(), "; ", getSetP2PPhoneOSParams());
                    if (rtStatus.isInitializeIQiyiPlayer) {
                        // Codec and DRM capability collection is queued as the job
                        // "Collect_A&V_cap". It runs only if rtStatus still permits obtaining
                        // media codec info when the job executes.
                        JobManagerUtils.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (rtStatus != null && rtStatus.isCanObtainMediaCodecInfo()){
                                    collectMediaCodecInfo(context);
                                    //收集设备支持的DRM能力
                                    DrmInfoUtils.collectDrmInfo();
                                }
                            }
                        }, "Collect_A&V_cap");
                    }

                    setMctoAdPath(context, adCachePath);
                } else {
                    // Both flags are cleared, the failure is reported, kernel type "4" is set with
                    // system core reason 5, and the early return skips initNetDoctor and the
                    // parameter dump.
                    rtStatus.isInitializeIQiyiPlayer = false;
                    rtStatus.mLoadCupidLibSuccess = false;
                    reportBigCoreFailure("BigCore Failure: isInitializeIQiyiPlayer=false");
                    rtStatus.mCurrentKernelType = "4";
                    DLController.getInstance().getCodecRuntimeStatus().mSystemCoreReason = 5;
                    return;
                }
            }

            //for netDoctor
            initNetDoctor(context, StringUtils.readString(rtStatus.mBigCoreJson, "libnetdoc.so"), rtStatus);
            if (DebugLog.isDebug()) {
                DebugLog.d("PLAY_SDK_LOADLIB", TAG, " MctoPlayerParams{" + "platform=" + params.platform + ", platform_code='" + params.platform_code + "'" + ", print_in_console=" + params.print_in_console +
                        ", log_path_file='" + params.log_path_file + "'" +
                        ", config_root_directory='" + params.config_root_directory + "'" +
                        ", data_root_directory='" + params.data_root_directory + "'" +
                        ", module_path_json='" + params.module_path_json + "'" +
                        ", global_domain='" + params.global_domain + "'" +
                        ", max_memory_size=" + params.max_memory_size +
                        ", app_version='" + params.app_version + "'" +
                        ", device_id='" + params.device_id + "'" +
                        ", p1_id=" + params.p1_id +
                        ", p2_id=" + params.p2_id +
                        ", extend_info='" + params.extend_info + "'" +
                        '}');
            }
        } catch (NoSuchFieldError | NoSuchMethodError ex) {
            // Unlike the explicit failure branch, these catches only clear both flags. They leave
            // the kernel type unchanged and report nothing.
            rtStatus.isInitializeIQiyiPlayer = false;
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo " + ex.getMessage());
            rtStatus.mLoadCupidLibSuccess = false;
        } catch (UnsatisfiedLinkError | Exception e) {
            rtStatus.isInitializeIQiyiPlayer = false;
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo" + e.getMessage());
            rtStatus.mLoadCupidLibSuccess = false;
        }
    }

    /**
     * Initializes the diagnostic library only when the kernel type is "1" and a library path is
     * present. Link and missing-member errors are logged and swallowed. Other exceptions propagate
     * to loadBigCoreSo's catch.
     */
    private static void initNetDoctor(@NonNull Context context, @NonNull String solleTorSo, @NonNull PlayerCoreRuntimeStatus rtStatus) {
        if (!"1".equals(rtStatus.mCurrentKernelType)) {
            return;
        }
        if (StringUtils.isEmpty(solleTorSo)) {
            return;
        }
        try {
            NetDoctorManager.getInstance().initNetDoctor(solleTorSo, context);

        } catch (UnsatisfiedLinkError error) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initNetDoctor ", error.getMessage());
        } catch (NoSuchFieldError | NoSuchMethodError error) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initNetDoctor ", error.getMessage());
        }
    }

    /**
     * Skips collection only when the stored flag equals 4. Any other value, including the default
     * 0, triggers a new MediaCodecInfoCollection run.
     */
    private static void collectMediaCodecInfo(Context context) {
        int mediaCodecFlag = SharedPreferencesFactory.get(context, "collected_media_codec_info_update", 0);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " Collected media codec info = ", mediaCodecFlag);
        if (mediaCodecFlag != 4) {
            new MediaCodecInfoCollection().collectMediaCodecInfo(context);
        }
    }

    /**
     * Fills rtStatus.mBigCoreJson with library name to path entries and returns it as a string, or
     * null on JSONException. For kernel type "1", a bare name such as "cupid" maps to libcupid.so
     * in nativeLibraryDir, and a full path maps under its file name. For kernel type "5" only bare
     * names are mapped, then plugin, HCDN, ffmpeg and custom entries are added. libmp.so is added
     * for every kernel type.
     */
    public static String initBigCoreJson(@NonNull Context applicationContext, @NonNull PlayerCoreRuntimeStatus rtStatus) {
        try {
            if ("1".equals(rtStatus.mCurrentKernelType)) {
                for (String result : rtStatus.mCurrentLoadLib) {
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initBigCoreJson:" + result);
                    if (!result.contains(".so")) {
                        String soName = "lib" + result + ".so";
                        rtStatus.mBigCoreJson.put(soName, applicationContext.getApplicationInfo().nativeLibraryDir + "/" + soName);
                        continue;
                    }
                    // When the entry has no '/', lastIndexOf returns -1, so the substring starts
                    // at 0 and the whole entry becomes the key. For example,
                    // "/data/x/libqtpclient.so" is stored under "libqtpclient.so".
                    String soName = result.substring(result.lastIndexOf("/") + 1);
                    // libprotect.so is never added to the map, even when listed.
                    if ("libprotect.so".equals(soName)) {
                        continue;
                    }
                    rtStatus.mBigCoreJson.put(soName, result);
                }
            } else if ("5".equals(rtStatus.mCurrentKernelType)) {
                for (String result : rtStatus.mCurrentLoadLib) {
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " initBigCoreJson:" + result);
                    if (!result.contains(".so")) {
                        String soName = "lib" + result + ".so";
                        rtStatus.mBigCoreJson.put(soName, applicationContext.getApplicationInfo().nativeLibraryDir + "/" + soName);
                    }
                }
                //liblivenet6.so 从插件获取
                String livenetPath = AppInfoHelper.getNetworkName();

                // An empty plugin path falls back to the bundled liblivenet6.so unless the
                // strategy excludes it. Either way the liblivenet6.so key is written below, with
                // an empty value when excluded, or removed if the value is null.
                if (TextUtils.isEmpty(livenetPath)) {
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " getLiveNet6PathFromPluginCenter empty");
                    if (!PlayerStrategy.getInstance().excludeLiveNet6()) {
                        livenetPath = applicationContext.getApplicationInfo().nativeLibraryDir + "/liblivenet6.so";
                        DLController.getInstance().getPlayCoreStatus().setLivenetLoadSuccess(true);
                    }
                } else {
                    DLController.getInstance().getPlayCoreStatus().setLivenetLoadSuccess(true);
                }
                rtStatus.mBigCoreJson.put("liblivenet6.so", livenetPath);//livenet6.so
                String lastHcdnVersion = DLController.getInstance().getLastHcdnVersion(applicationContext);
                String lastHcdnPath = DLController.getInstance().getLastHcdnPath(applicationContext);
                DebugLog.d("PLAY_SDK_LOADLIB", TAG, " lastHcdnVersion =", lastHcdnVersion, " lastHcdnPath = ", lastHcdnPath);
                // The last HCDN build is used only when both its version and path are known and
                // Tools.compareVersion ranks it at or above the version VersionResolver reports
                // for the HCDN provider.
                if (!(StringUtils.isEmpty(lastHcdnVersion) || StringUtils.isEmpty(lastHcdnPath))) {

                    String hcdnSupportVersion = VersionResolver.getVersion(NativeSoProvider.NativeSoProvider_HCDN);
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " hcdnSupportVersion =", hcdnSupportVersion);
                    if (Tools.compareVersion(lastHcdnVersion, hcdnSupportVersion) >= 0) {
                        rtStatus.mBigCoreJson.put("libHCDNClientNet.so", lastHcdnPath);
                        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " simple core use last hcdn version ");
                    }

                }

                //libmctoffmpeg.so 从插件获取
                String ffmpegPath = AppInfoHelper.getChannelId();

                // With no plugin path, a QoS error is delivered, no libmctoffmpeg.so entry is
                // written, and mIsUsingFullFfmpeg keeps its earlier value.
                if (TextUtils.isEmpty(ffmpegPath)) {
                    AppInfoHelper.deliverDownloadQosForErrorCode(QOS_ERROR_CODE_PLY_FFMPEG);
                } else {
                    rtStatus.mBigCoreJson.put("libmctoffmpeg.so", ffmpegPath);
                    rtStatus.mIsUsingFullFfmpeg = true;
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " use plugin center ffmpeg lib , mIsUsingFullFfmpeg = ", rtStatus.mIsUsingFullFfmpeg);
                }

                Map<String, String> simpleCorePath = rtStatus.getCustomSimpleCorePath();
                // Custom paths replace only keys already present in mBigCoreJson. Keys that exist
                // only in the custom map are ignored.
                if (simpleCorePath != null && !simpleCorePath.isEmpty()) {
                    Iterator iterator = rtStatus.mBigCoreJson.keys();

                    while (iterator != null && iterator.hasNext()) {
                        String key = String.valueOf(iterator.next());
                        if (simpleCorePath.containsKey(key)) {
                            rtStatus.mBigCoreJson.put(key, simpleCorePath.get(key));
                        }
                    }
                }
            }
            // Written last, so it replaces any libmp.so entry added earlier from mCurrentLoadLib.
            rtStatus.mBigCoreJson.put("libmp.so", applicationContext.getApplicationInfo().nativeLibraryDir + "/libmp.so");
        } catch (JSONException ex) {
            ExceptionUtils.printStackTrace(ex);
            return null;
        }
        return rtStatus.mBigCoreJson.toString();
    }

    /**
     * Loads libmp.so only when the play core status asks for it. Catching Throwable means any load
     * failure, not just a link error, results in false.
     */
    private static boolean loadMptcpLib() {
        if (!DLController.getInstance().getPlayCoreStatus().mNeedMptcp) {
            return false;
        }
        try {
            System.loadLibrary("mp");
            return true;
        } catch (Throwable error) {
            DebugLog.e("PLAY_SDK_LOADLIB", TAG, " load mptcp Lib error!");
            return false;
        }
    }

    /**
     * Builds a key/value pair whose value is "phone_<BRAND>_<MODEL>"; for example, BRAND "Acme"
     * and MODEL "X1" give "phone_Acme_X1".
     */
    private static JSONObject getSetP2PPhoneTypeParams() throws JSONException {
        JSONObject s1 = new JSONObject();
        String phoneType = Build.BRAND;
        String modeType = Build.MODEL;
        s1.put("key", "phone_type");
        s1.put("value", "phone_" + phoneType + "_" + modeType);
        return s1;
    }

    /**
     * Builds the phone_os P2P pair from the Android release string, for example "9".
     */
    private static JSONObject getSetP2PPhoneOSParams() throws JSONException {
        JSONObject s1 = new JSONObject();
        String phoneOS = Build.VERSION.RELEASE;
        s1.put("key", "phone_os");
        s1.put("value", phoneOS);
        return s1;
    }

    /**
     * Writes every strategy map entry into the passed JSON, replacing entries with the same key
     * and changing the caller's object. It returns the result as a string. It returns null when
     * the map is null or empty, when json is null, or when any put fails; entries written before a
     * failure remain.
     */
    private static String setOuterSo(JSONObject json) {
        if (PlayerStrategy.getInstance().mHasMap == null || PlayerStrategy.getInstance().mHasMap.size() <= 0 || json == null) {
            return null;
        }
        Iterator iter = PlayerStrategy.getInstance().mHasMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            try {
                json.put(key, PlayerStrategy.getInstance().mHasMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return json.toString();
    }

    /**
     * Returns 2 for VIP, 1 for silver VIP and 0 otherwise. VIP is checked first, so a user who is
     * both gets 2.
     */
    private static short getVipInfo() {
        if (PlayerPassportUtils.isVip()) {
            return 2;
        } else if (PlayerPassportUtils.isSilverVip()) {
            return 1;
        }
        return 0;
    }

    /**
     * Stores the message as the DLController reason, then reports it through PlayerExceptionTools
     * with the fixed arguments 0 and "2".
     */
    private static void reportBigCoreFailure(String errorMsg) {
        DLController.getInstance().setReason(errorMsg);
        PlayerExceptionTools.report(0, "2", errorMsg);
    }
}
