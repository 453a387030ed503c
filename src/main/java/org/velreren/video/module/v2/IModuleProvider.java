package org.velreren.video.module.v2;

/**
 * Creates a module only when it is first asked for (the generated ModuleRegister* classes register
 * one per module name).
 */
public interface IModuleProvider {
    Object get(String moduleName);
}
