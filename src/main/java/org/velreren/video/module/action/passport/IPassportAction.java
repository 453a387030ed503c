/*
 * Defines the public vocabulary for talking to the login module. The nested BroadCast class holds
 * string event names, the top-level int constants name requestable operations, and the nested
 * OpenUI class holds a router address, extra keys and page codes for opening login screens.
 * Nothing here runs, so each value is a protocol shared by sender and handler. Because these are
 * compile-time constants, Java copies them into callers, and changing a number or string leaves
 * already-built callers on the old value until they are recompiled.
 */
package org.velreren.video.module.action.passport;

/**
 * 登录模块passport对外暴露的action
 */
public final class IPassportAction {

    /**
     * Receivers match broadcast names as exact strings, so the value, not the field name, is the
     * contract. Most values carry the IPassportAction.BroadCast. prefix, but the two
     * finger-related entries below do not.
     */
    public static final class BroadCast {
        public static final String LOGIN = "IPassportAction.BroadCast.LOGIN";
        public static final String LOGOUT = "IPassportAction.BroadCast.LOGOUT";
        public static final String GET_WX_CODE = "IPassportAction.BroadCast.GET_WX_CODE";
        public static final String WX_LOGIN_SUCCESS = "IPassportAction.BroadCast.WX_LOGIN_SUCCESS";
        /**
         * This value starts with IPassport rather than IPassportAction and adds extra dotted
         * segments. Keep it verbatim, because changing it to fit the other names would stop it
         * matching any listener still using this text.
         */
        public static final String FINGER_GUIDE_REGISTER = "IPassport.BroadCast.Finger.Register";
        /**
         * This is a bare value with no class prefix. It stays distinct from the others only
         * because no sibling uses the same text, so check that before adding a new name.
         */
        public static final String PASSPORT_FINGER_REGISTER_GUIDE_CANCEL = "PASSPORT_FINGER_REGISTER_GUIDE_CANCEL";
        public static final String CARD_REFRESH_MYVIP = "IPassportAction.BroadCast.CARD_REFRESH_MYVIP";
        public static final String WX_LOGIN_END = "IPassportAction.BroadCast.WX_LOGIN_END";
        public static final String LITE_COVER_PLAYER = "IPassportAction.BroadCast.LITE_COVER_PLAYER";
        public static final String LITE_FINISH = "IPassportAction.BroadCast.LITE_FINISH";
    }

    /**
     * Action codes are grouped by topic, not by value. This group uses 200 to 217 out of order,
     * and later groups go back to 100 to 133 and on to the 400s and 2200s. The codes here and in
     * the private action class interleave without overlap; for example, 119 and 122 are here while
     * 120, 121 and 123 are there. Search both classes before picking a number.
     */
    public static final int ACTION_PASSPORT_AUTHENTICATION = 202;
    public static final int ACTION_PASSPORT_LOGINBYAUTH = 200;
    public static final int ACTION_PASSPORT_LOGOUT = 201;
    public static final int ACTION_PASSPORT_VERIFYSTRANGELOGIN = 205;
    public static final int ACTION_PASSPORT_AUTH_UPDATEUSERINFO = 203;
    public static final int ACTION_PASSPORT_PERSONALINFO = 204;
    public static final int ACTION_PASSPORT_IMPORTCONTACTS = 206;
    public static final int ACTION_PASSPORT_GETBINDINFO = 208;
    public static final int ACTION_PASSPORT_UPDATEUSERINFO = 207;
    public static final int ACTION_BAIDU_BIND = 211;
    public static final int ACTION_BAIDU_LOGIN_BIND = 212;
    public static final int ACTION_BAIDU_SAPI_INIT = 213;
    public static final int ACTION_BAIDU_CUSTOM_LOGIN = 236;
    public static final int ACTION_SHOW_LOGOUT_DIALOG = 214;
    public static final int ACTION_QUERY_VERIFICATION_STATE_LOGIC = 222;
    public static final int ACTION_QUERY_VERIFICATION_STATE = 215;
    public static final int ACTION_OPTLOGIN = 216;
    public static final int ACTION_NIO_OPTBIND = 217;
    public static final int ACTION_UPDATE_USERINFO_AFTERPAY = 210;
    public static final int ACTION_SET_ONLOGINSUCCESSLISTENER = 220;
    /**
     * The four-digit codes 2201 to 2205 sit outside the three-digit ranges, and all five are named
     * for listeners. This one is a separate code from 220 above, not a sub-case of it.
     */
    public static final int ACTION_SET_ONLOGINSUCCESSLISTENER_FOR_SCAN = 2201;

    public static final int ACTION_GEN_ATOKEN_PHONE = 235;
    /**
     * The Deprecated annotation makes each use compile with a warning. Keep 225 reserved, because
     * a new action given that number could not be told apart from calls built against this one.
     */
    @Deprecated
    public static final int ACTION_GET_DEVICE_PROTECT_STATUS = 225;
    public static final int ACTION_GUIDE_RELOGIN = 226;
    public static final int ACTION_SET_LOGIN_FOR_BAIDU_LISTENER = 2202;
    public static final int ACTION_PASSPORT_SCAN_SUCCESS = 237;
    public static final int ACTION_PASSPORT_IS_MDEVICE = 238;
    public static final int ACTION_PASSPORT_GET_GENDER = 239;
    public static final int ACTION_PASSPORT_APPEND_COMMONPARAMS = 240;

    //////// vip related Action /////////////
    public static final int ACTION_GET_IS_TENNIS_VIP = 227;
    /**
     * Values in this group do not follow declaration order: 229 is declared before 228. Read the
     * numbers instead of guessing the next free one from the neighbouring lines.
     */
    public static final int ACTION_GET_TENNIS_VIP_EXPIRATIONE_DATA = 229;
    public static final int ACTION_GET_IS_TENNIS_VIP_EXPIRED = 228;
    public static final int ACTION_GET_IS_TENNIS_VIP_SUSPENDED = 230;
    public static final int ACTION_GET_IS_TENNIS_VIP_SUSPENDED_TEM = 231;
    public static final int ACTION_GET_IS_TENNIS_VIP_SUSPENDED_FOR = 232;
    /**
     * This is deprecated like 225 above, and 234 stays taken for the same reason.
     */
    @Deprecated
    public static final int ACTION_GET_VIPINFO_BOSS = 234;
    public static final int ACTION_GET_ALL_VIP_TYPES = 258;

    //////// Fun V  /////////////
    public static final int ACTION_GET_IS_FUN_VIP = 241;
    public static final int ACTION_GET_IS_FUN_VIP_EXPIRED = 242;
    public static final int ACTION_GET_FUN_VIP_EXPIRATIONE_DATA = 243;
    public static final int ACTION_GET_IS_FUN_VIP_SUSPENDED = 244;
    public static final int ACTION_GET_IS_FUN_VIP_SUSPENDED_TEM = 245;
    public static final int ACTION_GET_IS_FUN_VIP_SUSPENDED_FOR = 246;

    //////// QiYi duomei   /////////////
    public static final int ACTION_GET_IS_RESNSLOGIN_LAST = 247;

    //////// sports  VIP  /////////////
    public static final int ACTION_GET_IS_SPORT_VIP = 250;
    /**
     * Together with 250 above, the sport group repeats the six-step order used by tennis (227 to
     * 232) and fun (241 to 246): member, expired, expiration data, suspended, suspended _TEM and
     * suspended _FOR. So 253 here lines up with 230 and 244, and only this group goes on to 256
     * and 257.
     */
    public static final int ACTION_GET_IS_SPORT_VIP_EXPIRED = 251;
    public static final int ACTION_GET_SPORT_VIP_EXPIRATIONE_DATA = 252;
    public static final int ACTION_GET_IS_SPORT_VIP_SUSPENDED = 253;
    public static final int ACTION_GET_IS_SPORT_VIP_SUSPENDED_TEM = 254;
    public static final int ACTION_GET_IS_SPORT_VIP_SUSPENDED_FOR = 255;
    public static final int ACTION_GET_SPORT_VIP_SURPLUS = 256;
    public static final int ACTION_GET_SPORT_VIP_IS_AUTORENEW = 257;
    /**
     * Add, remove and clear take the consecutive codes 2203 to 2205. They continue the 2201 and
     * 2202 listener codes, not the sport range they are declared next to.
     */
    public static final int ACTION_ADD_LOGIN_CHANGE_LISTENER = 2203;
    public static final int ACTION_REMOVE_LOGIN_CHANGE_LISTENER = 2204;
    public static final int ACTION_CLEAR_LOGIN_CHANGE_LISTENER = 2205;
    public static final int ACTION_SET_ONSELFINFO_GUIDE_LISTENER = 259;

    /**
     * The 410 to 415 block is one of several 4xx groups spread through the class. 416 to 451
     * appear further down, in no single run.
     */
    public static final int ACTION_PASSPORT_CHANGE_ACCOUNT = 410;
    public static final int ACTION_PASSPORT_LOGIN_REWARD = 411;
    public static final int ACTION_GET_H5_COOKIE_BY_DOMAIN = 412;
    public static final int ACTION_GET_VIP_LEVEL = 413;
    public static final int ACTION_GET_VIP_LEVEL_BY_VIPTYPE = 414;
    public static final int ACTION_GET_SELF_INTRO = 415;
    public static final int ACTION_PASSPORT_HAS_PART_LAST_LOGIN_WAY = 443;

    //////// OpenPlatform   /////////////
    public static final int ACTION_PASSPORT_CROSS_BIRDGE_LOGIN = 442;
    public static final int ACTION_IS_SUPPORT_FINGER_LOGIN = 438;

    /////////////多客户端二级账号的登录检测///////////////////////////
    public static final int ACTION_CHECK_PASSPORT_AUTHCOOKIE = 263;

    //////// cross  Login   /////////////
    public static final int ACTION_LOGIN_WITH_SUCCESS_CALLBACK_BY_FULLSCREEN = 437;
    /**
     * This block runs down from 437 to 433, with 434 declared after 433. Numeric order and
     * declaration order differ here too.
     */
    public static final int ACTION_STATISTICS_LOGIN_FAILED = 436;
    public static final int ACTION_QUERY_APPEAL_STATUS = 435;
    public static final int ACTION_JUDGE_LAST_LOGIN_TYPE_FOR_PPS = 433;
    public static final int ACTION_NOTIFY_YOUTH_MODEL = 434;

    //////// Youth  Model   /////////////
    public static final int ACTION_SET_YOUTH_PWD = 430;
    /**
     * The youth password codes cover 429 to 432, and 429 is declared last, below.
     */
    public static final int ACTION_VERIFY_YOUTH_PWD = 431;
    public static final int ACTION_MODIFY_YOUTH_PWD = 432;
    public static final int ACTION_IF_SET_YOUTH_PWD = 429;

    /**
     * passport open ui
     * @see OpenUI
     */
    public static final int ACTION_OPEN_URL = 272;

    //////////////////////////// 手机号码/一键登录///////////////////////////////

    public static final int ACTION_IS_NEED_MODIFY_ICON = 284;
    /**
     * 显示手机号码登录页面
     */
    public static final int ACTION_SHOW_MOBILE_LOGIN_DIALOG = 268;
    /**
     * The phone and one-tap group uses 267 to 286 in mixed order. 284 is declared first and 267 in
     * the middle.
     */
    public static final int ACTION_GET_MOBILE_LOGIN_INFO = 269;
    /**
     * 同步百度sdk的登录信息
     */
    public static final int ACTION_BAIDU_SDK_SYNC_INFO = 270;
    /**
     * 返回passport登录信息和百度登录信息
     */
    public static final int ACTION_GET_BAIDU_SDK_LOGIN_INFO = 271;
    /**
     * 获取当前passport的登录方式
     */
    public static final int ACTION_GET_CURRENT_LOGIN_WAY = 267;
    /**
     * 刷新passport的开关信息
     */
    public static final int ACTION_REFRESH_PASSPORT_SWITCH_INFO = 273;
    /**
     * 帐号登录成功之后按照传入的参数回调
     */
    public static final int ACTION_LOGIN_AND_SUCCESS_CALLBACK = 274;
    /**
     * This has the same name as 274 with a suffix, but the code is 449, far from it. The numbers
     * give no link between the two, so a caller must send the exact code whose handling it
     * expects.
     */
    public static final int ACTION_LOGIN_AND_SUCCESS_CALLBACK_WITH_ACTION = 449;
    /**
     * 打开主设备页面
     */
    public static final int ACTION_OPEN_MAIN_DEVICE_PAGE = 275;
    /**
     * 判断当前手机是否支持指纹pay
     */
    public static final int ACTION_IS_FINGER_FUPPORT_PAY = 276;
    /**
     * 服务端注册指纹pay
     */
    public static final int ACTION_REG_FINGER_FOR_PAY = 277;
    /**
     * 唤起指纹校验
     */
    public static final int ACTION_AUTH_FINGER_FOR_PAY = 278;
    /**
     * 把accessCode发给服务端
     */
    public static final int ACTION_SET_MOBILE_ACCESSCODE = 279;
    /**
     * 上报一键登录成功
     */
    public static final int ACTION_SET_MOBILE_PREFETCH_PHONE_SUCCESS = 280;
    /**
     * 上报手机号码
     */
    public static final int ACTION_SET_MOBILE_PREFETCH_PHONE_NUM = 281;
    public static final int ACTION_SET_MOBILE_PINGBACK = 282;
    public static final int ACTION_IS_NEED_MODIFY_NICKNAME = 283;
    public static final int ACTION_CHECK_MODIFY_SELF_INFO = 286;
    public static final int ACTION_FINGER_LOGOUT = 261;
    public static final int ACTION_PUSH_MSG_FOR_LOGOUT = 262;
    /**
     * 2620 is 262 with a zero appended, but it is an unrelated int and not a range or a flag.
     * Never derive one code from the other by arithmetic.
     */
    public static final int ACTION_UNREGISTER_PUSH_MSG_FOR_LOGOUT = 2620;

    /**
     * Basic session getters start at 100, the lowest action code in either class. The run
     * continues from 107 to 119 after two 4xx entries, and 122, 132 and 133 fill gaps left by the
     * private class.
     */
    public static final int ACTION_PASSPORT_GET_ISLOGIN = 100;
    public static final int ACTION_PASSPORT_GET_USERINFO = 101;
    public static final int ACTION_PASSPORT_GET_AUTHCOOKIE = 102;
    public static final int ACTION_PASSPORT_GET_USERID = 103;
    public static final int ACTION_PASSPORT_GET_USERNAME = 104;
    public static final int ACTION_PASSPORT_GET_USERICON = 105;
    public static final int ACTION_PASSPORT_GET_USERPHONE = 106;
    public static final int ACTION_PASSPORT_GET_LOGINTYPE = 122;
    public static final int ACTION_PASSPORT_GET_BAIDU_ISLOGIN = 132;
    public static final int ACTION_PASSPORT_GET_IS_STUDENT_VIP = 133;

    public static final int ACTION_GET_LAST_LOGIN_TYPE_FOR_HOME_PAGE = 427;
    public static final int ACTION_GET_LAST_USERNAME = 428;
    /**
     * These codes are contiguous from 107 to 118 and follow directly on from 100 to 106 above,
     * despite the two 4xx lines declared in between.
     */
    public static final int ACTION_PASSPORT_GET_ISVIPVALID = 107;
    public static final int ACTION_PASSPORT_GET_ISHUANGJINVIP = 108;
    public static final int ACTION_PASSPORT_GET_ISTAIWANVIP = 109;
    public static final int ACTION_PASSPORT_GET_ISMAINLANDVIP = 110;
    public static final int ACTION_PASSPORT_GET_ISBAIYINVIP = 111;
    public static final int ACTION_PASSPORT_GET_ISBAIJINVIP = 112;
    public static final int ACTION_PASSPORT_GET_ISVIPSUSPENDED = 113;
    public static final int ACTION_PASSPORT_GET_ISVIPSUSPENDEDNOW = 114;
    public static final int ACTION_PASSPORT_GET_ISVIPSUSPENDEDFOREVER = 115;
    public static final int ACTION_PASSPORT_GET_ISVIPEXPIRED = 116;
    public static final int ACTION_PASSPORT_GET_ISNEEDBINDPHONE = 117;
    public static final int ACTION_PASSPORT_GET_ISEMAILACTIVITE = 118;
    public static final int ACTION_SUPPORT_MOBILE_ONEKEY_LOGIN = 426;

    public static final int ACTION_PASSPORT_GET_VIPDEADLINE = 119;
    /**
     * This is deprecated, and 233 stays reserved like the other deprecated codes.
     */
    @Deprecated
    public static final int ACTION_GET_IS_VIP_FAILED = 233;

    /*
     * 二级账号的获取VIP信息的基础接口
     */
    public static final int ACTION_PASSPORT_GET_SURPLUS_BY_TYPE = 405;
    /**
     * The by-type block fills every value from 401 to 409 exactly once, declared in the order 405,
     * 404, 401, 402, 403, 409, 407, 408, 406. So no free number is left inside it.
     */
    public static final int ACTION_PASSPORT_GET_DEADLINE_BY_TYPE = 404;
    public static final int ACTION_PASSPORT_GET_VIP_INFO_BY_TYPE = 401;
    public static final int ACTION_PASSPORT_GET_VIP_STATUS_BY_TYPE = 402;
    /**
     * 获取vip自动续费的状态
     */
    public static final int ACTION_PASSPORT_IS_VIP_AUTORENEW_BY_TYPE = 403;
    /**
     * 获取某个vip是否是过期的状态
     */
    public static final int ACTION_PASSPORT_GET_IS_VIP_EXPIRED_BY_TYPE = 409;
    /**
     * 获取某个vip是否正在被暂停
     */
    public static final int ACTION_PASSPORT_GET_IS_VIP_SUSPENDED_BY_TYPE = 407;
    /**
     * 获取当前IP所在区域
     */
    public static final int ACTION_PASSPORT_GET_AREA_CODE = 408;
    public static final int ACTION_PASSPORT_GET_IS_VIP_VAILD_BY_TYPE = 406;

    // 指纹刷脸
    public static final int ACTION_CHECK_HAS_SET_PASSPORT_FINGER = 264;
    /**
     * The finger and face group takes 264 to 266, just above the 263 cookie check declared
     * earlier.
     */
    public static final int ACTION_PASSPORT_REGISTER_FINGER_AND_LOGOUT = 265;
    public static final int ACTION_CHECK_SELFINFO_FOR_PAOPAO_AND_CALLBACK = 266;

    /**
     * action for self info
     */
    public static final int ACTION_GET_BIRTH = 285;
    /**
     * Self-info codes jump from 287 and 288 to 299 and 400, then run from 416 to 425. The names
     * alone do not show which range a new entry belongs in.
     */
    public static final int ACTION_UPLOAD_ICON = 287;
    public static final int ACTION_MODIFY_USERNAME = 288;
    public static final int ACTION_IMPORT_QQ_INFO = 299;
    public static final int ACTION_IMPORT_WX_INFO = 400;
    public static final int ACTION_UPDATE_PERSONAL_INFO = 416;
    public static final int ACTION_GET_IS_ICON_DEFAULT = 417;
    public static final int ACTION_GET_IS_NAME_DEFAULT = 418;
    public static final int ACTION_GET_IS_BIRTH_DEFAULT = 419;
    public static final int ACTION_GET_IS_PROVINCE_OR_CITY_DEFAULT = 420;
    public static final int ACTION_GET_IS_GENDER_DEFAULT = 421;
    public static final int ACTION_GET_IS_INTRO_DEFAULT = 422;
    public static final int ACTION_GET_CITY_LIST = 423;
    public static final int ACTION_GET_QQ_INFO = 424;
    public static final int ACTION_GET_WX_INFO = 425;
    /**
     * The codes from 439 to 451 are each used once in this class and never in the private one. The
     * 4xx series ends here at 451.
     */
    public static final int ACTION_GET_NON_SENSITIVE_LAST_USER_PHONE_NUM = 439;
    public static final int ACTION_GET_WX_AUTH_INFO = 440;
    public static final int ACTION_GET_QQ_AUTH_INFO = 441;
    public static final int ACTION_PASSPORT_GET_PENDANT_INFO = 444;
    public static final int ACTION_PASSPORT_GET_PENDANT_CORE_INFO = 445;
    public static final int ACTION_PASSPORT_GET_PENDANT_ICON_URL = 446;
    public static final int ACTION_PASSPORT_UPDATE_USER_INFO = 447;
    public static final int ACTION_PASSPORT_LAST_LOGIN_INFO_FOR_MY = 448;
    public static final int ACTION_GET_USER_EDIT_PERFECT_COUNT = 450;
    public static final int ACTION_LAUNCH_WECHAT_FOR_SUBSCRIPTION = 451;

    /**
     * 打开相应界面的action
     */
    public static final class OpenUI {
        /**
         * URL_LITE is URL with /lite appended. Both keys and page codes below go with whichever
         * address is opened, and ACTION_OPEN_URL points here for that use.
         */
        public static final String URL = "iqiyi://router/passport";

        public static final String URL_LITE = "iqiyi://router/passport/lite";
        /**
         * key for action
         */
        public static final String KEY = "actionid";
        /**
         * key for title. used in login page
         */
        public static final String KEY_TITLE = "title";
        /**
         * key for bundle. used in login page
         */
        public static final String KEY_BUNDLE = "key_bundle";
        /**
         * key for toastLoginFailed. used in login page
         */
        public static final String KEY_TOASTLOGINFAILED = "toastLoginFailed";
        /**
         * key for loginType. used in login page
         */
        public static final String KEY_LOGINTYPE = "loginType";


        /**
         * The later extra keys use lowercase values starting with key_, unlike the camel-case
         * toastLoginFailed and loginType above. Senders and readers must use the exact text shown.
         */
        public static final String KEY_H5_AUTH_ICON_URL = "key_h5_auth_icon_url";

        public static final String KEY_H5_AUTH_TITLE = "key_h5_auth_title";
        public static final String KEY_CHECK_FINGER = "key_check_finger";
        public static final String KEY_FROM = "key_from";
        public static final String KEY_IMPROVE_SELFINFO = "key_improve_selfinfo";

        /**
         * 选户页面
         */
        public static final int MANAGEMENT = -2;
        /**
         * 登录页面action
         */
        public static final int LOGIN = 1;
        /**
         * 编辑个人信息页面
         */
        public static final int EDIT_PERSON_INFO = 2;

        /**
         * 绑定手机页面
         */
        public static final int BIND_PHONE = 3;
        /**
         * 注册页面
         */
        public static final int REGISTER = 4;

        /**
         * 百度登录页面
         */
        public static final int BAIDU_LOGIN = 6;
        /**
         * 登录并结束
         */
        public static final int LOGIN_AND_FINISH = 7;

        /**
         * H5的绑定手机页面
         */
        public static final int BIND_PHONE_H5 = 8;
        /**
         * Page codes are ints distinct from one another, and MANAGEMENT is the only negative one.
         * They form a numbering separate from the action codes, so overlap with an action number
         * does not matter.
         */
        public static final int PHONE_VERIFY = 9;
        public static final int SMS_LOGIN = 10;
        public static final int QRCODE_LOGIN = 11;
        public static final int QRCODE_LOGIN_UNACTIVE = 12;
        public static final int QRCODE_LOGIN_GUID = 13;
        public static final int ACCOUNT_PROTECT = 14;
        public static final int MODIFY_PWD_ENTRANCE = 15;
        /**
         * 必须绑定手机
         */
        public static final int MUST_VERIFY_PHONE = 16;
        /**
         * 登录并回调
         */
        public static final int LOGIN_AND_CALLBACK = 17;


        /**
         * The phone-change pages use 18 and 19 and the phone-number page uses 20. H5-suffixed
         * names sit next to their counterparts, with different codes.
         */
        public static final int CHANGE_PHONE = 18;
        public static final int CHANGE_PHONE_H5 = 19;
        public static final int PHONE_NUMBER_H5 = 20;
        public static final int MODIFY_PWD_APPLY_H5 = 22;
        /**
         * 邮箱登录页面
         */
        public static final int LOGIN_MAIL = 23;
        /**
         * 密码登录
         */
        public static final int LOGIN_PWD = 24;
        /**
         * 社交化登录
         */
        public static final int LOGIN_SNS = 25;
        /**
         * 上行短信
         */
        public static final int UP_SMS = 26;
        /**
         * The social login pages WX and QQ take 27 and 28, right after UP_SMS.
         */
        public static final int WX_LOGIN = 27;

        public static final int QQ_LOGIN = 28;
        /**
         * 风控h5
         */
        public static final int VERIFY_DEVICE_H5 = 29;
        /**
         * 密码登录并回调
         */
        public static final int LOGIN_PWD_AND_CALLBACK = 30;
        /**
         * 31 sits between the password-callback page at 30 and the self-info check at 32.
         */
        public static final int TRUST_DEVICE = 31;

        /**
         * 检测个人信息
         */
        public static final int CHECK_SELF_INFO = 32;

        public static final int LOGIN_MOBILE = 33;
        /**
         * 泡泡检测个人信息并回调
         */
        public static final int CHECK_SELF_INFO_FOR_PAOPAO_CALLBACK = 34;

        /**
         * 指纹登录
         */
        public static final int LOGIN_BY_FINGER = 35;

        /**
         * 短信验证码页面
         */
        public static final int SMS_VERIFY_PAGE = 36;

        /**
         * 注销页面
         */
        public static final int PASSPORT_LOGOUT = 37;
        /**
         * 38 follows the logout page at 37 and shares its PASSPORT_LOGOUT prefix.
         */
        public static final int PASSPORT_LOGOUT_PROCESS_OR_UNFREEZE = 38;

        public static final int SINA_LOGIN = 39;

        /**
         * 进行一键登录
         */
        public static final int DO_MOBILE_LOGIN = 40;

        /**
         * 41 is declared without a comment between the one-tap page at 40 and password setup at
         * 42.
         */
        public static final int PASSPORT_FOR_SECURITY = 41;
        /**
         * 设置密码
         */
        public static final int PASSPORT_SETTING_PWD = 42;


        /**
         * 小米登录
         */
        public static final int XIAOMI_LOGIN = 53;

        /**
         * 单人形象编辑入口
         */
        public static final int ACTION_LANCH_SINGLE_AVATER_EDIT_PAGE = 54;
        
        /**
         * 打开主设备页面
         */
        public static final int PASSPORT_OPEN_MAIN_DEVICE_PAGE = 43;
        /**
         * Here declaration order departs from numbers: 53 and 54 come before 43, 52 follows it,
         * and 44 to 51 come after. Check every value before adding one.
         */
        public static final int APPLE_LOGIN = 52;
        /**
         * 打开校验二维码页面
         */
        public static final int PASSPORT_OPEN_VERIFY_QR_PAGE = 44;
        /**
         * The pendant, Facebook, Google, lite password and QR verify pages take the consecutive
         * codes 45 to 49.
         */
        public static final int PENDANT_PAGE = 45;
        public static final int DO_FACEBOOK_LOGIN = 46;
        public static final int DO_GOOGLE_LOGIN = 47;
        public static final int MODIFY_PWD_ENTRANCE_LITE_PWD_LOGIN = 48;
        public static final int VERIFY_QR_CODE = 49;
        //青少年申诉页面
        public static final int YOUTH_APPEAL_PAGE = 50;
        //青少年身份认证页面
        public static final int YOUTH_INDETIFY_PAGE = 51;
    }
}
