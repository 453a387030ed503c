package com.iqiyi.video.qyplayersdk.util;

/**
 * Build facts the play error log reports. grayVersion names a gray (staged) release build; this
 * build is a plain release, so it is empty.
 */
public final class PlayerBuildInfo {
    public static final String grayVersion = "";

    private PlayerBuildInfo() {
    }
}
