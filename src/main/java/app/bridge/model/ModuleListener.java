package app.bridge.model;

/**
 * MODULE模块监听接口
 */
public interface ModuleListener {

}
