// Stand-in for the native player core (not served): the callbacks a player instance reports to.
package com.norvabex.player.mctoplayer;

/**
 * What a player instance reports: state changes, preparation, start, seeks, errors, waiting,
 * size changes, subtitles, trial watching, snapshots, pingbacks and ad/core commands.
 */
public interface IMctoPlayerHandler {
    void OnAdCallback(int command, String params);

    void OnAdPrepared();

    void OnError(MctoPlayerError e);

    void OnMctoPlayerCallback(int command, String params);

    void OnNotifyStreamState(int state, MctoPlayerMovieSetting od, MctoPlayerMovieSetting nd);

    void OnPlayerStateChanged(int state);

    void OnPrepared();

    void OnSeekSuccess(long position);

    void OnSendPingback(int type, long value);

    void OnShowSubtitle(String subtitle, int stitleType);

    void OnSnapShot(byte[] data, int size, int width, int height);

    void OnStart();

    void OnSubtitleLanguageChanged(int language);

    void OnTrialWatching(int eventCode, long param1, long param2, String param3);

    void OnVideoSizeChanged(int width1, int height1, int width2, int height2);

    void OnWaiting(boolean waiting);
}
