// Stand-in for the native player core (not served): the callbacks of the live controller.
package com.norvabex.player.livecontroller;

/**
 * What the live controller reports: live stream commands, episode data and episode messages.
 */
public interface IMctoLiveHandler {
    void OnLiveStreamCallback(int command, String params);

    void OnEpisodeDataReady(boolean canPlay, long startPlayTime, long programStartTime, long programEndTime, String vrsData);

    void OnEpisodeMessage(String message);
}
