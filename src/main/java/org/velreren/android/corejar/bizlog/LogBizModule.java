/*
 * Fixed string identifiers for business modules, kept in one non-instantiable class so every
 * caller uses the same spelling.
 */
package org.velreren.android.corejar.bizlog;

/**
 * 业务模块定义
 */
public final class LogBizModule
{
    public static final String ADD_DOWNLOAD = "ADD_DOWNLOAD";

    /**
     * The value differs from the constant name, as does MAIN, whose value is "MYMAIN"; code
     * comparing against literals must use "CLOUD_COLLECTION", not "COLLECT".
     */
    public static final String COLLECT = "CLOUD_COLLECTION";

    public static final String DANMAKU = "DANMAKU";

    /**
     * 投屏相关
     */
    public static final String DLNA = "DLNA";

    public static final String DOWNLOAD = "DOWNLOAD";

    /**
     * 主界面
     */
    public static final String MAIN = "MYMAIN";

    /**
     * 用户登陆退出
     */
    public static final String PASSPORT = "PASSPORT";

    /**
     * 播放器
     */
    public static final String PLAYER = "PLAYER";

    public static final String PLAY_RECORD = "PLAY_RECORD";

    public static final String QIMO = "QIMO";

    public static final String TRAFFIC = "TRAFFIC";

    public static final String WEBVIEW = "WEBVIEW";

    private LogBizModule()
    {
    }
}
