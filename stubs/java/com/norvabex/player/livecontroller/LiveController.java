// Stand-in for the native player core (not served): the live controller. It records whether it
// was initialized and, per controller, the handler, the movie it was asked to prepare, the player
// registered with it and the live status; no live stream is ever opened. A released controller
// throws MctoLiveControllerInvalidException as the core does.
package com.norvabex.player.livecontroller;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

public class LiveController {
    private static MctoLiveControllerParams sParams;

    private IMctoLiveHandler handler;
    private MctoPlayerMovieParams movie;
    private long playerId;
    private int liveStatus;
    private boolean released;

    public static boolean InitializeLiveController(MctoLiveControllerParams params) {
        sParams = params;
        return true;
    }

    public static void UninitializeLiveController() {
        sParams = null;
    }

    public static boolean IsInitialized() {
        return sParams != null;
    }

    public void Initialize(IMctoLiveHandler api) {
        handler = api;
        released = false;
    }

    /** The server's time as this machine knows it, in milliseconds. */
    public long GetServerTime() throws MctoLiveControllerInvalidException {
        checkValid();
        return System.currentTimeMillis();
    }

    public void Prepare(MctoPlayerMovieParams movieParams, MctoPlayerUserInfo userInfo) throws MctoLiveControllerInvalidException {
        checkValid();
        movie = movieParams;
    }

    public void RegisterPumaPlayer(long id) throws MctoLiveControllerInvalidException {
        checkValid();
        playerId = id;
    }

    public void Stop() throws MctoLiveControllerInvalidException {
        checkValid();
        movie = null;
    }

    public void SetLiveMessage(int msgType, String msgParam) throws MctoLiveControllerInvalidException {
        checkValid();
    }

    public void SetLiveStatus(int status) throws MctoLiveControllerInvalidException {
        checkValid();
        liveStatus = status;
    }

    public void Release() {
        released = true;
        handler = null;
        movie = null;
    }

    private void checkValid() throws MctoLiveControllerInvalidException {
        if (released) {
            throw new MctoLiveControllerInvalidException("live controller released");
        }
    }
}
