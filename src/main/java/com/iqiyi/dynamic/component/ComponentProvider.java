package com.iqiyi.dynamic.component;

import com.iqiyi.dynamic.component.installer.ContentSetter;

/**
 * The views the host gives the install and recovery screens; null leaves each screen's own.
 */
public class ComponentProvider {
    private static ContentSetter sInstallContentSetter;
    private static ContentSetter sRecoveryContentSetter;

    public static ContentSetter getInstallContentSetter() {
        return sInstallContentSetter;
    }

    public static void setInstallContentSetter(ContentSetter setter) {
        sInstallContentSetter = setter;
    }

    public static ContentSetter getRecoveryContentSetter() {
        return sRecoveryContentSetter;
    }

    public static void setRecoveryContentSetter(ContentSetter setter) {
        sRecoveryContentSetter = setter;
    }
}
