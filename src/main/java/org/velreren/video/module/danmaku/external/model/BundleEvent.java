/*
 * Carries an integer action code and an optional Android Bundle payload, which a caller hands to
 * IDanmakuInvoker.postEvent. The constants supply action codes 1 to 8 and the keys and string
 * values a sender puts into the Bundle. The class itself never reads or checks any of them.
 */
package org.velreren.video.module.danmaku.external.model;

import android.os.Bundle;

/**
 * 携带Bundle数据的通用事件
 */
public class BundleEvent {
    public static final int ACT_AD_DISPLAY_INIT = 1;
    public static final int ACT_AD_DISPLAY_PINGBACK = 2;
    public static final int ACT_AD_REQUEST = 3;
    public static final int ACT_AD_SHOW = 4;
    public static final int ACT_AD_HIDE = 5;
    public static final int ACT_AD_FINISH = 6;
    /**
     * 两个弹幕面版状态
     */
    public static final int ACT_DM_RIGHT_PANEL_SHOW = 7;
    public static final int ACT_DM_RIGHT_PANEL_HIDE = 8;

    /**
     * PINGBACK_KEY_ID and DISPLAY_KEY_ID hold the same key string, so a Bundle that serves both
     * purposes holds a single entry for the id.
     */
    public static final String PINGBACK_KEY_ID = "ad_id";
    public static final String PINGBACK_KEY_T = "t";
    public static final String PINGBACK_KEY_BLOCK = "block";

    public static final String DISPLAY_KEY_ID = "ad_id";

    public static final String T_SHOW = "1";
    public static final String T_CLICK = "2";

    /**
     * Display and click block codes reuse the same strings with different meanings. For example,
     * "2" is PUB_NOTICE in the display table but INV_NOTICE in the click table, so the value alone
     * does not tell which block was meant.
     */
    public static final String DISPLAY_BLOCK_PRE_NOTICE = "1";
    public static final String DISPLAY_BLOCK_PUB_NOTICE = "2";
    public static final String DISPLAY_BLOCK_INV_NOTICE = "3";
    public static final String DISPLAY_BLOCK_DANMAKU = "4";


    public static final String CLICK_BLOCK_PRE_NOTICE = "1";
    public static final String CLICK_BLOCK_INV_NOTICE = "2";
    public static final String CLICK_BLOCK_PUB_NOTICE = "3";
    public static final String CLICK_BLOCK_DANMAKU_LOGO = "4";
    public static final String CLICK_BLOCK_DANMAKU_MORE = "5";
    public static final String CLICK_BLOCK_DANMAKU_OK = "6";

    public static final String INIT_KEY = "ad_detail";

    private int mAction;

    private Bundle mBundle;

    /**
     * mBundle stays null with this constructor, so callers of getBundle must handle null.
     */
    public BundleEvent(int action) {
        mAction = action;
    }

    public BundleEvent(int action, Bundle mBundle) {
        mAction = action;
        this.mBundle = mBundle;
    }

    public int getAction() {
        return mAction;
    }

    public Bundle getBundle() {
        return mBundle;
    }


    @Override
    public String toString() {
        // Only the action is printed; the Bundle contents are left out of log output.
        return "BundleEvent{" +
                "mAction=" + mAction +
                '}';
    }
}
