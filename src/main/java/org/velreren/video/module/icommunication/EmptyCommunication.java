package org.velreren.video.module.icommunication;

/**
 * Stand-in module that ModuleManager hands out for a name nobody registered: it answers null to
 * every query and fails every callback, so a caller never gets a null module.
 */
public class EmptyCommunication<T extends ModuleBean> extends BaseCommunication<T> {

    @Override
    public String getModuleName() {
        return "empty";
    }

    @Override
    public <V> V getDataFromHostProcessModule(T bean) {
        return null;
    }

    @Override
    public <V> void sendDataToHostProcessModule(T bean, Callback<V> callback) {
        if (callback != null) {
            callback.onFail(null);
        }
    }
}
