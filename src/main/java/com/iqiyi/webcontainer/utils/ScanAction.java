package com.iqiyi.webcontainer.utils;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Sign-in checks of the web container's page actions, asked of the passport module.
 */
public class ScanAction {

    /** Whether a user is signed in (passport action 100). */
    public static boolean isLogin() {
        Object login = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        return login instanceof Boolean && (Boolean) login;
    }
}
