/*
 * Starts the two statistics agents at most once per process through one shared instance, handing
 * both the player's application context as it stands at call time.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.qystatistics.QyStatistics;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.statistics.HVTAgentStatistics;

public class HvtStatisticsInitializer {

    private final static HvtStatisticsInitializer instance = new HvtStatisticsInitializer();

    private volatile boolean initialized;

    private HvtStatisticsInitializer() {}

    public static HvtStatisticsInitializer getInstance() {
        return instance;
    }

    public void init() {
        // The flag is raised before the agents are started, so a later call is skipped even if one
        // of those init calls throws.
        if (!initialized) {
            initialized = true;
            HVTAgentStatistics.init(PlayerSettings.appContext);
            // the player's own statistics (QiYIStatisticsImpl) store and send through it
            QyStatistics.init(PlayerSettings.appContext);
        }
    }
}
