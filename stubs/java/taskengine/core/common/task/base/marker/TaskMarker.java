package taskengine.core.common.task.base.marker;

/**
 * Stand-in for the task engine library's marker interface (not served on Maven Central): it marks
 * a runnable as a download task for the library's thread accounting. Written from its callers; it
 * declares nothing.
 */
public interface TaskMarker {
}
