/*
 * Declares the operations a caller can apply to the core's preload list: adding, deleting, pausing
 * and resuming preloads, logging a user in and out, and reading status. Every operation declares
 * ProgramsManagerInvalidException, so every call must handle the case of a native object that no
 * longer exists.
 */
package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * The core's preload list: movies pushed at either end are preloaded in order, up to a maximum.
 */
public interface IMctoProgramsManager {

    void Delete(MctoPlayerMovieParams moviedata) throws ProgramsManagerInvalidException;

    String GetStatus() throws ProgramsManagerInvalidException;

    void Login(MctoPlayerUserInfo userinfo) throws ProgramsManagerInvalidException;

    void Logout() throws ProgramsManagerInvalidException;

    void PausePreLoad() throws ProgramsManagerInvalidException;

    void PushBack(MctoPlayerMovieParams moviedata) throws ProgramsManagerInvalidException;

    void PushFront(MctoPlayerMovieParams moviedata) throws ProgramsManagerInvalidException;

    void ResumePreLoad() throws ProgramsManagerInvalidException;

    void SetMax(int value) throws ProgramsManagerInvalidException;
}
