// Stand-in for the native player core (not served): CreatePumaPlayerException.
package com.norvabex.player.mctoplayer;

public class CreatePumaPlayerException extends Exception {
    public CreatePumaPlayerException() {
    }

    public CreatePumaPlayerException(String message) {
        super(message);
    }
}
