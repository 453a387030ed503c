package org.velreren.video.module.icommunication;

/**
 * What each module offers on the module bus: it is found by its name and answers beans whose
 * action it knows, synchronously (getDataFromModule) or through a callback (sendDataToModule).
 * The host-process forms reach the same module in the main process from another process.
 *
 * @param <T> bean type the module reads
 */
public interface ICommunication<T extends ModuleBean> {

    String getModuleName();

    <V> V getDataFromModule(T bean);

    void sendDataToModule(T bean);

    <V> void sendDataToModule(T bean, Callback<V> callback);

    <V> V getDataFromHostProcessModule(T bean);

    void sendDataToHostProcessModule(T bean);

    <V> void sendDataToHostProcessModule(T bean, Callback<V> callback);
}
