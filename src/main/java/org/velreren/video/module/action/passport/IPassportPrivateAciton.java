/*
 * Lists int codes for operations internal to the login module: identifiers and verification URLs,
 * initialisation, log access, login callbacks and direct setters on user state. Like the public
 * action class, these are compile-time constants, so callers built against an old value keep it
 * until recompiled. The codes interleave with the public ones; for example, 120, 121 and 123 to
 * 131 here surround 119, 122 and 132 there, and none collide.
 */
package org.velreren.video.module.action.passport;

/**
 * passport私有方法调用
 */
public final class IPassportPrivateAciton {

    /**
     * 获取ptid
     */
    public static final int ACTION_GET_PTID = 131;

    /**
     * 获取authcookie url
     */
    public static final int ACTION_GET_TAUTHCOOKIE_URL = 128;

    /**
     * 是否是不安全的账户
     */
    public static final int ACTION_GET_ISINSECURE_ACCOUNT = 126;

    /**
     * 是否跳转到授权页面
     */
    public static final int ACTION_GET_IFGO_AUTHRIZATION = 125;

    /**
     * 获取验证状态
     */
    public static final int ACTION_PASSPORT_GET_VERIFICATION_STATE = 124;

    /**
     * 获取登陆界面的请求码
     */
    public static final int ACTION_PASSPORT_GET_LOGIN_REQUEST_CODE = 123;

    /**
     * 获取登录验证码url
     */
    public static final int ACTION_PASSPORT_GET_LOGINVCODEURL = 1200;

    /**
     * 获取注册验证码url
     */
    public static final int ACTION_PASSPORT_GET_REGISTERVCODEURL = 1211;

    /**
     * 获取密码登录验证码url
     */
    public static final int ACTION_PASSPORT_GET_PWDLOGINVCODEURL = 120;

    /**
     * 获取发送短信验证码url
     */
    public static final int ACTION_PASSPORT_GET_SENDSMSVCODEURL = 121;

    /**
     * 获取从哪里打开的passport
     */
    public static final int ACTION_GET_GETFROMPLUG = 314;

    /**
     * 获取登出码
     */
    public static final int ACTION_GET_LOGOUTCODE = 127;

    /**
     * 获取qyid
     */
    public static final int ACTION_GET_QC005 = 308;

    /**
     * 打开相应的passport界面
     */
    public static final int ACTION_PASSPORT_GET_LOGIN_VIEW = 319;

    /**
     * 获取passport接口
     */
    public static final int ACTION_GET_PASSPORT_API = 309;

    /**
     * This is deprecated, so uses compile with a warning, and 312 stays reserved between 311 and
     * 313.
     */
    @Deprecated
    public static final int ACTION_PASSPORT_SEND_HTTP_REQUEST = 312;

    /**
     * 静默登录
     */
    public static final int ACTION_PASSPORT_SILENT_LOGIN = 310;

    /**
     * prefetch手机号码
     */
    public static final int ACTION_PASSPORT_PREFETCH_MOBILE_PHONE = 311;

    /**
     * 获取logs
     */
    public static final int ACTION_GET_LOGS = 129;

    /**
     * 获取log队列
     */
    public static final int ACTION_GET_LOG_QUEUE = 130;

    /**
     * 334 sits between 333 and 335, which are declared in other places in this class. Numeric
     * neighbours are not textual neighbours.
     */
    public static final int ACTION_PASSPORT_IS_LOGIN_FROM_SP = 334;

    /**
     * 添加log
     */
    public static final int ACTION_ADD_LOG = 315;

    /**
     * 上报异常pingback
     */
    public static final int ACTION_ABNORMAL_PINGBACK = 316;

    /**
     * 取消二维码授权
     */
    public static final int ACTION_CANCEL_AUTH_FROM_QR = 317;


    /**
     * 初始化passport
     */
    public static final int ACTION_PASSPORT_INIT = 313;
    /**
     * 初始化数据库
     */
    public static final int ACTION_INIT_DB = 318;
    /**
     * 无感验证初始化
     */
    public static final int ACTION_NON_SENSE_VERIFY_INIT = 335;
    /*============================================================================================
       下面是一些登录回调*/

    public static final int ACTION_PASSPORT_ON_FB_RESULT = 320;

    /**
     * 登录界面变化回调
     */
    public static final int ACTION_PASSPORT_ON_LOGIN_VIEW_CHANGE = 321;

    /**
     * 判断是否要登陆
     */
    public static final int ACTION_PASSPORT_JUDGE_INITLOGIN_CODE = 322;

    /**
     * 获取mobile登陆的key
     */
    public static final int ACTION_PASSPORT_GET_MOBILE_LOGIN_KEY = 333;
    /**
     * 更新authCookie
     */
    public static final int ACTION_PASSPORT_RENEW_AUTHCOOKIE = 209;
    /**
     * 生成atoken发送给baidubox
     */
    public static final int ACTION_GEN_ATOKEN_SEND_BAIDUBOX = 221;
    /**
     * 处理登出信息
     */
    public static final int ACTION_HANDLE_LOGOUT_INFO = 224;
    /**
     * 223 fills the gap between 222 and 225 in the public class, so it must not be reused there.
     */
    public static final int ACTION_REQUEST_KEY_VALUE = 223;

    /**
     * 2180 is 218 with a zero appended, much like 1318 and 318 or 1200 and 120. Each is an
     * independent code, and none of these numbers is derived from another.
     */
    public static final int ACTION_GOTO_AUTHORIZATION = 218;
    public static final int ACTION_GOTO_AUTHORIZATION_FOR_RESULT = 2180;
    public static final int ACTION_ON_AUTHORIZATION_RESULT = 219;

    /**
     * 检查指纹登录是否可用
     */
    public static final int ACTION_CHECK_FINGER_LOGIN_ENABLE = 1318;
    /**
     * The setters cover 300 to 307 exactly once, declared in the order 300, 302, 301, 303, 304,
     * 305, 307, 306.
     */
    public static final int ACTION_PASSPORT_SET_USERINFO = 300;
    public static final int ACTION_PASSPORT_CLONE_USERINFO = 302;
    public static final int ACTION_PASSPORT_SET_VIPSUSPENDNORMAL = 301;
    public static final int ACTION_PASSPORT_SET_INSECURE = 303;
    public static final int ACTION_PASSPORT_UPGRADE_AUTHCOOKIE = 304;
    public static final int ACTION_PASSPORT_SET_VERIFY_STATUS = 305;
    public static final int ACTION_PASSPORT_SET_HITLIBRARY = 307;
    public static final int ACTION_PASSPORT_SET_SKIPCHECKSIGN = 306;
}
