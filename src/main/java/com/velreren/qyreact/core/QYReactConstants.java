package com.velreren.qyreact.core;

/**
 * Names the React Native framework uses for its bundles: the biz ids of the base bundle and of the
 * sample businesses, and the base bundle's file name in the app's assets.
 */
public final class QYReactConstants {
    /** Key of the base (framework) bundle copied from the assets (BizId.base); a downloaded newer
     * base bundle stands under PatchUtil.RN_BASE_BIZ_ID. */
    public static final String KEY_BASE = "base";
    /** The base bundle shipped in the assets. */
    public static final String BUNDLE_BASE = "rnbase.android.bundle";
    public static final String KEY_COMIC = "comic";
    public static final String KEY_GAMELIVE = "gamelive";

    private QYReactConstants() {
    }
}
