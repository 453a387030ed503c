/*
 * Gives each module on the bus default answers and routes the host-process calls.
 * getDataFromHostProcessModule and sendDataToHostProcessModule first ask ModuleManager whether
 * this is the host process. If it is, they call this module's own methods directly. If not, they
 * wrap the bean and getModuleName() in an IPCRequest for HostServiceManager, and readResponse
 * unpacks whichever payload the IPCResponse carries. A caller's Callback crosses processes as a
 * CallbackAidl binder whose two methods forward to it.
 */
package org.velreren.video.module.icommunication;

import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.HostServiceManager;
import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;
import org.velreren.video.module.utils.LogUtils;

/**
 * Base of each module on the bus. A module overrides the calls it answers; the rest answer
 * nothing (null, or onFail on the callback). The host-process forms call the module directly in
 * the host process and go through HostService (HostServiceManager) from any other process.
 *
 * @param <T> bean type the module reads
 */
public abstract class BaseCommunication<T extends ModuleBean> implements ICommunication<T> {

    private static final String TAG = "BaseCommunication";

    @Override
    public <V> V getDataFromModule(T bean) {
        return null;
    }

    @Override
    public void sendDataToModule(T bean) {
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
        // Still runs the plain form, so a module that overrides only sendDataToModule(bean) does
        // its work. The caller then hears onFail(null), because that form has no result to give.
        sendDataToModule(bean);
        if (callback != null) {
            callback.onFail(null);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromHostProcessModule(T bean) {
        if (ModuleManager.getInstance().isHostProcess()) {
            return getDataFromModule(bean);
        }
        // The module name lets the host side pick the module. A null response gives null, and the
        // cast is unchecked, so V is whatever the caller expects.
        IPCResponse response = HostServiceManager.getInstance().getDataFromModule(new IPCRequest<>(bean, getModuleName()));
        return response == null ? null : (V) readResponse(response);
    }

    @Override
    public void sendDataToHostProcessModule(T bean) {
        sendDataToHostProcessModule(bean, null);
    }

    @Override
    public <V> void sendDataToHostProcessModule(T bean, final Callback<V> callback) {
        if (ModuleManager.getInstance().isHostProcess()) {
            // Without a callback the plain form is used, so the default callback form's onFail is
            // never reached.
            if (callback == null) {
                sendDataToModule(bean);
            } else {
                sendDataToModule(bean, callback);
            }
            return;
        }
        IPCRequest<T> request = new IPCRequest<>(bean, getModuleName());
        // A binder is attached only when there is a callback; without one the request carries
        // none.
        if (callback != null) {
            request.setCallbackAidl(new CallbackAidl.Stub() {
                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(IPCResponse response) throws RemoteException {
                    // Runs on a binder thread of this process, not the main thread.
                    callback.onSuccess((V) readResponse(response));
                }

                @Override
                public void onError(IPCResponse response) throws RemoteException {
                    // onFail gets the raw payload, uncast.
                    callback.onFail(readResponse(response));
                }
            }.asBinder());
        }
        LogUtils.v(TAG, "sendDataToHostProcessModule: ", getModuleName());
        HostServiceManager.getInstance().sendDataToModule(request);
    }

    private static Object readResponse(IPCResponse response) {
        if (response == null) {
            return null;
        }
        // isParceType chooses between the Parcelable and the Serializable payload.
        return response.isParceType() ? response.getParcelData() : response.getSerializeableData();
    }
}
