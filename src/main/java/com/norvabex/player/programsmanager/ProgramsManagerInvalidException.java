package com.norvabex.player.programsmanager;

/**
 * Thrown when the preload list's native object does not exist (was never made or is destroyed).
 */
public class ProgramsManagerInvalidException extends Exception {

    public ProgramsManagerInvalidException() {
    }

    public ProgramsManagerInvalidException(String message) {
        super(message);
    }
}
