/*
 * Keeps A/B test switches taken from a home card response. updateAbTest reads the abTest block of
 * a CHCardBean and writes its flags into the "bi4sdk" shared preferences. When
 * BasePingbackPresenter.pingbackEnabled is set, it also holds showStrokeColor in memory for
 * isShowStrokeColor. resetDefaults writes fixed values to the same keys. One instance is shared
 * through getInstance, and it opens its preferences handle on construction from AppState.context,
 * so that context must be set before the first getInstance call.
 */
package com.iqiyi.acg.comichome.utils;

import android.content.SharedPreferences;

import com.iqiyi.acg.comichome.channel.presenter.BasePingbackPresenter;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.tracking.AppState;

public class AbTestPreferences {

    private SharedPreferences preferences;

    /**
     * In-memory copy read by isShowStrokeColor. It stays false until an updateAbTest call runs
     * while pingback is enabled, even though the stored preference is written on every update.
     */
    private boolean showStrokeColor;

    {
        preferences = AppState.context.getSharedPreferences("bi4sdk", 0);
    }

    private static AbTestPreferences instance;

    private AbTestPreferences(){

    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized AbTestPreferences getInstance(){
        if(instance == null){
            instance = new AbTestPreferences();
        }
        return instance;
    }

    public void updateAbTest(CHCardBean bean){
        if(bean != null && bean.abTest != null){
            boolean pingbackDelivery = bean.abTest.pingbackDelivery;
            boolean preStrain = bean.abTest.prestrain;
            boolean ugcCardShowText = bean.abTest.ugcCardShowText;
            boolean abtestShowGuidePage = bean.abTest.showGuidePage;
            boolean ugcCardShowInteractiveModule = bean.abTest.showUgcInteraction;
            if(BasePingbackPresenter.pingbackEnabled) {
                showStrokeColor = bean.abTest.showStrokeColor;
            }

            saveAbTest(bean);
        }
    }

    private void saveAbTest(CHCardBean bean) {
        // Each key goes through its own editor and asynchronous apply. page_info is the only
        // string value, and resetDefaults does not touch it.
        preferences.edit().putString("page_info", bean.abTest.pageInfo).apply();
        preferences.edit().putBoolean("history_card_mode", bean.abTest.historyCardMode).apply();
        preferences.edit().putBoolean("pre_request", bean.abTest.prestrain).apply();
        preferences.edit().putBoolean("cold_boot_request", bean.abTest.coldBootRequest).apply();
        preferences.edit().putBoolean("pingback_delivery", bean.abTest.pingbackDelivery).apply();
        preferences.edit().putBoolean("showStrokeColor", bean.abTest.showStrokeColor).apply();
        preferences.edit().putBoolean("ugcCardShowText", bean.abTest.ugcCardShowText).apply();
        preferences.edit().putBoolean("abtestShowGuidePage", bean.abTest.showGuidePage).apply();
        preferences.edit().putBoolean("ugcCardShowInteractiveModule", bean.abTest.showUgcInteraction).apply();
    }


    /**
     * Leaves page_info as last saved. cold_boot_request, pingback_delivery and showStrokeColor go
     * back to true and the other flags to false. The in-memory showStrokeColor read by
     * isShowStrokeColor is not changed.
     */
    public void resetDefaults() {
        preferences.edit().putBoolean("history_card_mode", false).apply();
        preferences.edit().putBoolean("pre_request", false).apply();
        preferences.edit().putBoolean("cold_boot_request", true).apply();
        preferences.edit().putBoolean("pingback_delivery", true).apply();
        preferences.edit().putBoolean("showStrokeColor", true).apply();
        preferences.edit().putBoolean("ugcCardShowText", false).apply();
        preferences.edit().putBoolean("abtestShowGuidePage", false).apply();
        preferences.edit().putBoolean("ugcCardShowInteractiveModule", false).apply();
    }

    public boolean isShowStrokeColor() {
        return showStrokeColor;
    }
}
