package app.stats.collect.log.file.check.filter;

/**
 * Decides whether the checked log file (described as a JSON report) may be cleaned up with the
 * older ones; a file that is not accepted is kept.
 */
public interface LogChecker {

    boolean accept(String reportJson);
}
