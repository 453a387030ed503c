/*
 * Runs LogFileCleaner.cleanOldLogs on whichever thread executes it and writes any Exception to
 * FileLogger instead of letting it escape.
 */
package app.stats.collect.log.file.writer;

final class CleanTaskRunnable implements Runnable {
    final LogFileCleaner owner;

    CleanTaskRunnable(LogFileCleaner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.cleanOldLogs();
        } catch (Exception e) {
            FileLogger.logException(e);
        }
    }
}
