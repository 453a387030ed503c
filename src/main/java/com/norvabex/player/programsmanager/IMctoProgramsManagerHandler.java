package com.norvabex.player.programsmanager;

/**
 * What the preload list reports, each with the program's data as JSON.
 */
public interface IMctoProgramsManagerHandler {

    void OnProgramDeleted(String program);

    void OnProgramPlaying(String program);

    void OnProgramPushed(String program);

    void OnProgramPreloaded(String program);
}
