/*
 * Keeps one process-wide BarrageSettings, loaded lazily from shared preferences as Gson JSON under
 * the key BARRAGE_CONFIG and written back on save or set. getConfig caches the first value it
 * loads, so later reads come from memory.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.content.Context;

import com.google.gson.Gson;
import com.iqiyi.acg.videocomponent.utils.SharedPrefsHelper;
import com.iqiyi.acg.videoview.panelservice.barrage.BarrageSettings;

public class BarrageConfigManager {
    private BarrageSettings config;
    private static BarrageConfigManager instance;
    public static BarrageConfigManager getInstance(){
        if(instance == null){
            // Double-checked: the lock is taken only while no instance exists yet.
            synchronized (BarrageConfigManager.class){
                if(instance == null){
                    instance = new BarrageConfigManager();
                }
            }
        }
        return instance;
    }

    public void saveConfig(Context context){
        if(config == null){
            config = new BarrageSettings();
        }
        SharedPrefsHelper.getInstance(context).saveEntries(new SharedPrefsHelper.PrefEntry("BARRAGE_CONFIG", new Gson().toJson(config)));
    }

    public BarrageSettings getConfig(Context context){
        if(config == null){
            String configJson = SharedPrefsHelper.getInstance(context).getValue("BARRAGE_CONFIG");
            // A missing stored value makes Gson return null, and the code below then falls back to
            // default settings.
            config = new Gson().fromJson(configJson, BarrageSettings.class);
            if(config == null){
                config = new BarrageSettings();
            }
        }
        return config;
    }

    public void setConfig(Context context, BarrageSettings config){
        // A null context or config is ignored, leaving both the cache and the stored JSON
        // unchanged.
        if(config != null && context != null) {
            this.config = config;
            SharedPrefsHelper.getInstance(context).saveEntries(new SharedPrefsHelper.PrefEntry("BARRAGE_CONFIG", new Gson().toJson(config)));
        }
    }
}
