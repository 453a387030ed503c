package app.download.core.engine.task.marker;

/**
 * 标记接口，不定义任何方法或字段。
 */
public interface TaskMarker {
}
