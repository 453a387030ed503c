/*
 * Reads player-related settings: the pingback mode from ModeContext, and a comma-separated list of
 * business services that the stored preferences mark as disabled.
 */
package org.velreren.android.coreplayer.utils;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.mode.ModeContext;

public class PlayerCommonUtils {

    public static String getLocalMod(){
        return ModeContext.getPingbackMode();
    }
    
    /**
     * Joins the names of disabled services with commas in a fixed order (qishow, gamecenter,
     * appstore) and drops the trailing comma. With qishow and appstore disabled the result is
     * "biz_qishow,biz_appstore"; with none disabled it is "".
     */
    public static String getServiceFilter() {
        
        StringBuilder serviceFilter = new StringBuilder();
        if (isQixiuDisabled()) {
            serviceFilter.append("biz_qishow").append(",");
        }
        if (isGameCenterDisabled()) {
            serviceFilter.append("biz_gamecenter").append(",");
        }
        if (isAppStoreDisabled()) {
            serviceFilter.append("biz_appstore").append(",");
        }
        if (serviceFilter.length() > 0) {
            return serviceFilter.substring(0, serviceFilter.length()-1);
        }
        else {
            return "";
        }
    }
    
    /**
     * Custom service settings apply only when the stored value is exactly "1"; the default "-1"
     * covers the case where nothing was saved.
     */
    private static boolean isUsingCustomService() {
        String key = "KEY_SETTING_CUSTOM_SERVICE";
        return SharedPreferencesFactory.get(PlayerSettings.appContext, key, "-1").equals("1");
    }
    /**
     * Each disable check returns false unless custom service is on. When it is on, the check reads
     * its own boolean preference key, defaulting to false.
     */
    private static boolean isAppStoreDisabled() {
        if (isUsingCustomService()) {
            return SharedPreferencesFactory.get(PlayerSettings.appContext, "8003", false);
        }
        else {
            return false;
        }
        
    }
    
    private static boolean isGameCenterDisabled() {
        if (isUsingCustomService()) {
            return SharedPreferencesFactory.get(PlayerSettings.appContext, "8005", false);
        }
        else {
            return false;
        }
    }
    
    private static boolean isQixiuDisabled() {
        if (isUsingCustomService()) {
            return SharedPreferencesFactory.get(PlayerSettings.appContext, "1016", false);
        }
        else {
            return false;
        }
    }
}
