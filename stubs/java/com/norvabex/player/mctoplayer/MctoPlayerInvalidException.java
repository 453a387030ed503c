// Stand-in for the native player core (not served): MctoPlayerInvalidException.
package com.norvabex.player.mctoplayer;

public class MctoPlayerInvalidException extends Exception {
    public MctoPlayerInvalidException() {
    }

    public MctoPlayerInvalidException(String message) {
        super(message);
    }
}
