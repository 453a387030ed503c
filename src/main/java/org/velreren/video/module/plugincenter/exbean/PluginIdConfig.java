/*
 * Holds string constants that pair each plugin id, a package-style name, with the fully qualified
 * class names of components inside that plugin: a default activity, a service, or both. Callers
 * can then name a plugin and its entry point without repeating literals. The class has no methods
 * and no state, and every member is a public static final String. Because these are compile-time
 * constants, their values are inlined into any code that reads them, so changing one means
 * rebuilding those readers too. Some ids here have no component constant, and a few component
 * names have no id constant in this class.
 */
package org.velreren.video.module.plugincenter.exbean;

public class PluginIdConfig {
    /**
     * The default activity below starts with this id's value, so the entry class lives in the
     * plugin's own package; most pairs in this class follow that shape.
     */
    public static final String SAMPLE_PLUGIN_ID = "com.iqiyi.plugin.sample";
    /**
     * sample pluginId对应的默认activity
     */
    public static final String SAMPLE_PLUGIN_DEFAULT_ACTIVITY = "com.iqiyi.plugin.sample.MainActivity";


    /**
     * The download service paired with this id does not start with the id's value, so the two
     * cannot be matched to each other by string prefix.
     */
    public static final String APP_FRAMEWORK = "android.app.fw";
    public static final String APP_FW_DOWNLOADSERVICE = "download.appstore.gamedownload.DownloadService";

    public static final String DEBUG_ONLINE_CENTER_ID = "com.velreren.debugcenter";
    /**
     * DEBUG_ONLINE_CENTER_ID pluginId 对应的默认activity
     */
    public static final String DEBUG_CENTER_DEFAULT_ACTIVITY = "com.velreren.debugcenter.DebugCenterMainActivity";


    /**
     * Two entry components are named for this id, an activity and a service, and both start with
     * the id's value.
     */
    public static final String QIMO_ID = "com.velreren.plugin.qimo";
    /**
     * QIMO_ID对应的默认activity
     */
    public static final String QIMO_ACTIVITY = "com.velreren.plugin.qimo.QimoActivity";
    public static final String QIMO_SERVICE = "com.velreren.plugin.qimo.QimoService";


    public static final String XINYING_SPORT_ID = "com.xyaty.XAPlugin";
    /**
     * XINYING_SPORT_ID对应的默认activity
     */
    public static final String XINYING_SPORT_ACTIVITY = "com.xyaty.XAPlugin.MainActivity";


    /**
     * Two entry class names share this id, a default one and an index one, and both start with the
     * id's value.
     */
    public static final String TICKETS_ID = "org.velreren.android.tickets";
    public static final String TICKET_DEFAULT_ACTIVITY = "org.velreren.android.tickets.TicketsMainActivity";
    public static final String TICKET_INDEX_ACTIVITY = "org.velreren.android.tickets.activitys.TKInvokeService";


    public static final String ISHOW_ID = "com.iqiyi.ishow";
    public static final String ISHOW_DEFAULT_ACTIVITY = "com.iqiyi.ishow.activity.MainPageActivity";


    public static final String VIDEO_TRANSFER_ID = "org.velreren.videotransfer";
    public static final String VIDEO_TRANSFER_DEFAULT_ACTIVITY = "org.velreren.videotransfer.activity.TransferVideoActivity";


    /**
     * Like QIMO_ID, this id has both an activity and a service constant.
     */
    public static final String READER_ID = "com.velreren.video.reader";
    public static final String READER_DEFAULT_ACTIVITY = "com.velreren.video.reader.activity.MainActivity";
    public static final String READER_DEFAULT_SERVICE = "com.velreren.video.reader.service.StartQiyiReaderService";


    public static final String QYCOMIC_ID = "com.velreren.cartoon";
    public static final String QYCOMIC_DEFAULT_SERVICE = "com.velreren.cartoon.service.ComicsEnterService";


    public static final String SHARE_ID = "com.iqiyi.share";
    public static final String SHARE_DEFAULT_ACTIVITY = "com.iqiyi.share.ShareTransferActivity";


    public static final String QIYIMALL_ID = "com.iqiyi.imall";
    public static final String QIYIMALL_DEFAULT_ACTIVITY = "com.iqiyi.imall.activity.TransferPageActivity";


    public static final String PASSPORT_THIRD_ID = "com.velreren.passport.plugin";
    public static final String PASSPORT_THIRD_DEFAULT_ACTIVITY = "com.velreren.passport.plugin.MainActivity";


    public static final String LIGHTNING_ID = "com.velreren.lightning";
    public static final String LIGHT_NING_DEFAULT_SERVICE = "com.velreren.lightning.plugin.EntranceService";

    /**
     * GAME_LIVE_ID and GAME_GLIVE_ID are distinct ids whose default activities share the relative
     * path livegames.GameHomeActivity, so the two values differ only in their id prefix.
     */
    public static final String GAME_LIVE_ID = "com.velreren.game.live.plugin";
    public static final String GAME_LIVE_DEFAULT_ACTIVITY = "com.velreren.game.live.plugin.livegames.GameHomeActivity";


    public static final String GAMECENTER_ID = "com.velreren.gamecenter";
    public static final String GAMECENTER_DEFAULT_SERVICE = "com.velreren.gamecenter.TransferService";


    /**
     * This entry value does not start with the id above, so it is written out in full rather than
     * derived from the id.
     */
    public static final String VOICE_MODULE_ID = "com.velreren.module.voice";
    public static final String VOICE_MODULE_DEFAULT_ACTIVITY = "org.velreren.android.commonphonepad.BDVoiceEntryService";

    public static final String ROUTER_ID = "com.velreren.routerplugin";
    public static final String ROUTER_DEFAULT_STARTUP_SERVICE = "com.velreren.routerplugin.RouterStartupService";

    public static final String FALCON_ID = "com.iqiyi.falcon.webview";

    public static final String GAME_GLIVE_ID = "com.velreren.game.glive.plugin";
    public static final String GAME_GLIVE_DEFAULT_ACTIVITY = "com.velreren.game.glive.plugin.livegames.GameHomeActivity";

    /**
     * 贷款SDK的PluginId
     */
    public static final String LOAN_SDK_ID = "com.iqiyi.loan";

    public static final String BI_MODULE_ID = "tv.pps.bi.biplugin";
    public static final String BI_LISTENSERVICE = "tv.pps.bi.task.ListenService";

    /**
     * A framework-level id with no entry component constant in this class; it names a plugin only.
     */
    public static final String QYBASE_FRAMEWORK = "com.iqiyi.plugin.qiyibase";

    public static final String QYAR_ID = "com.iqiyi.android.ar";
    public static final String QYAR_DEFAULT_ACTIVITY = "com.iqiyi.android.ar.activity.PermissionActivity";

    public static final String LIVENESS_ID = "com.iqiyi.liveness";
    public static final String LIVENESS_DEFAULT_ACTIVITY = "com.iqiyi.liveness.MainActivity";

    public static final String KNOWLEDGE_ID = "com.iqiyi.knowledge";
    public static final String KNOWLEDGE_DEFAULT_SERVICE = "com.iqiyi.knowledge.QYKnowledgeService";

    /**
     * The two QIYIPAY constants name an activity and a service, but no id constant is declared for
     * them in this class.
     */
    public static final String QIYIPAY_DEFAULT_ACTIVIYT = "org.velreren.android.pay.qywallet.QYWalletMainActivity";
    public static final String QIYIPAY_DEFAULT_SERVICE = "org.velreren.android.pay.qywallet.service.QYWalletService";

    /**
     * This value begins with LOAN_SDK_ID's value, so it names a class inside that plugin even
     * though it sits beside the QIYIPAY constants.
     */
    public static final String QIYIPAY_LOANSDK_ACTIVITY = "com.iqiyi.loan.MainActivity";

    public static final String DEMENTOR_ID = "domain.qiyi.dementor";
    /**
     * This value begins with SHARE_ID's value, so the class lives in that plugin's package.
     */
    public static final String VIDEO_EDITOR_DEFAULT_ACTIVITY = "com.iqiyi.share.sdk.videoedit.ui.MediaSelectedActivity";
    /**
     * The wallet activity is declared before its id; declaration order has no effect on the values
     * of constants.
     */
    public static final String BAIDUWALLET_DEFAULT_ACTIVITY = "com.velreren.plugin.wallet.activity.TransparentActivity";
    public static final String BAIDUWALLET_ID = "com.velreren.plugin.wallet";

    public static final String TRAFFIC_ID = "com.velreren.traffic";

    /**
     * These three ids have no entry component constant here.
     */
    public static final String FFMPEG_SO_ID = "com.velreren.ffmpeg";
    public static final String LIVENET_SO_ID = "com.velreren.live.base";
    public static final String PAOPAO_NATIVELIB_ID = "com.paopao.nativelib";

    /**
     * There is no id constant of its own for this activity, and its value does not start with
     * PAOPAO_NATIVELIB_ID's value.
     */
    public static final String PAOPAO_DEFAULT_ACTIVITY = "com.iqiyi.paopao.ui.activity.PaopaoTransferActivity";


    /* Deprecated */
    /**
     * @deprecated 不再使用该常量
     */
    @Deprecated
    public static final String APPSTORE_ID = "tv.pps.appstore";
    /**
     * @deprecated 不再使用该常量
     */
    @Deprecated
    public static final String APPSTORE_DEFAULT_ACTIVITY = "tv.pps.appstore.software.activity.AppStoreTransferActivity";

    /**
     * @deprecated 不再使用该常量
     */
    @Deprecated
    public static final String DYNAMIC_CARD_ID = "org.velreren.dynamic.card";

}
