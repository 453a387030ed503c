// Stand-in for the native player core (not served): MctoLiveControllerInvalidException.
package com.norvabex.player.livecontroller;

public class MctoLiveControllerInvalidException extends Exception {
    public MctoLiveControllerInvalidException() {
    }

    public MctoLiveControllerInvalidException(String message) {
        super(message);
    }
}
