package app.bridge.model;

/**
 * MODULE模块标记接口
 */
public interface ModuleMarker {

}
