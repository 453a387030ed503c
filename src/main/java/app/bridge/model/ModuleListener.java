package app.bridge.model;

/**
 * MODULE模块监听接口
 */
public interface ModuleListener {

    /** Called with the module's result. */
    void invoke(Object param);

}
