/*
 * Receives the native preload list's four events and passes each one, with its program JSON
 * unchanged, to the handler given at construction.
 */
package com.norvabex.player.programsmanager;

/**
 * What the native preload list calls back: forwards each event to the handler it was made with.
 */
public class ProgramsManagerHandlerBridge {

    /**
     * May be null; then every event is dropped without error.
     */
    private final IMctoProgramsManagerHandler handler;

    public ProgramsManagerHandlerBridge(IMctoProgramsManagerHandler handler) {
        this.handler = handler;
    }

    public void OnProgramDeleted(String program) {
        if (handler != null) {
            handler.OnProgramDeleted(program);
        }
    }

    public void OnProgramPlaying(String program) {
        if (handler != null) {
            handler.OnProgramPlaying(program);
        }
    }

    public void OnProgramPushed(String program) {
        if (handler != null) {
            handler.OnProgramPushed(program);
        }
    }

    public void OnProgramPreloaded(String program) {
        if (handler != null) {
            handler.OnProgramPreloaded(program);
        }
    }
}
