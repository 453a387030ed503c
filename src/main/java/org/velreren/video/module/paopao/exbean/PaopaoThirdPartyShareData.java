/*
 * Records one share event: the platform, a status code and free text. It adds no parceling of its
 * own, so the inherited writeToParcel carries only the base bundle and none of these three fields.
 */
package org.velreren.video.module.paopao.exbean;

/**
 * This file is supposed to be used for recording info about
 * popular info sharing to other platform.
 */

public class PaopaoThirdPartyShareData extends PaopaoTranferDataBase {

    /**
     * Platform of sharing.
     */
    public enum Platform {
        wechat,
        wechatpyq,
        qq,
        qqsp,
        xlwb,
        zfb,
        fb,
        line,
        paopao,
        link
    }

    /**
     * 点击分享平台
     */
    public static final int ON_PLATFORM_CLICK = 5;

    /**
     * 分享失败
     */
    public static final int FAILED = 2;

    /**
     * 分享取消
     */
    public static final int CANCELED = 3;

    /**
     * 分享成功
     */
    public static final int SUCCEED = 1;

    /**
     * 分享面板关闭
     */
    public static final int ON_SHARE_PANEL_DISMISS = -2;

    /**
     * Null until setPlatform is called.
     */
    private Platform mPlatform;

    /**
     * The status values are SUCCEED 1, FAILED 2, CANCELED 3, ON_PLATFORM_CLICK 5 and
     * ON_SHARE_PANEL_DISMISS -2. The default of 0 matches none of them.
     */
    private int mStatus;

    private String mExtraInfo;

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public Platform getPlatform() {
        return mPlatform;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Only this setter returns this for chaining; setPlatform and setStatus return void.
     */
    public PaopaoThirdPartyShareData setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
        return this;
    }

    public void setPlatform(Platform platform) {
        mPlatform = platform;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

}
