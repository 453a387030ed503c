// Stand-in for the native player core (not served): the live controller. It only records whether
// it was initialized; no live stream is ever opened.
package com.norvabex.player.livecontroller;

public class LiveController {
    private static MctoLiveControllerParams sParams;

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
}
