package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.core.command.Command;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the core's commands (init, set video path, release) one after another on one worker
 * thread, so a slow core call never blocks the caller and the commands keep their order: add()
 * hands a command to the worker, which runs it as beforeExecute, execute, afterExecute after the
 * ones added before it. A command that throws is logged and the next one runs. execute() asks for
 * nothing more: every added command is already on its way.
 */
public class TaskExecutor {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void add(final Command command) {
        if (command == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    command.beforeExecute();
                    command.execute();
                    command.afterExecute();
                } catch (RuntimeException e) {
                    DebugLog.e("PLAY_SDK_CORE", "{TaskExecutor}", command, " failed ", e);
                }
            }
        });
    }

    public void execute() {
    }
}
