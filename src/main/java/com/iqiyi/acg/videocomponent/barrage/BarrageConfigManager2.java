/*
 * Holds one process-wide barrage cloud configuration and answers three feature switches from it.
 * Callers store a config with setConfig, read it through the is...Enabled methods and drop it with
 * clear; while no config is set, each switch reports false.
 */
package com.iqiyi.acg.videocomponent.barrage;

import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;

/**
 * 弹幕管理器，单例对象
 */
public class BarrageConfigManager2 {

    private static BarrageConfigManager2 instance;

    public static BarrageConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (BarrageConfigManager2.class) {
                if (instance == null) {
                    instance = new BarrageConfigManager2();
                }
            }
        }
        return instance;
    }

    private BarrageCloudConfigBean config;

    public void setConfig(BarrageCloudConfigBean config) {
        this.config = config;
    }

    public boolean isFakeWriteEnabled() {
        // The null check comes first, so before setConfig or after clear every switch is off.
        return config != null && config.isFakeWriteEnable();
    }

    public boolean isInputBoxEnabled() {
        return config != null && config.isInputBoxEnable();
    }

    public boolean isContentDisplayEnabled() {
        return config != null && config.isContentDisplayEnable();
    }


    public void clear() {
        config = null;
    }
}
