/*
 * Client side of HostService: from a non-host process it starts and binds HostService, keeps the
 * proxy in mAidl and the ServiceConnection in mAidlConn, and forwards IPCRequests over it. Until a
 * connection has set mAidl, getDataFromModule returns null and sendDataToModule drops the request.
 * A death recipient linked on connection clears both fields, unbinds and rebinds a limited number
 * of times. All access goes through one lazily created instance.
 */
package org.velreren.video.module.icommunication.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;

public class HostServiceManager {
    private static final String TAG = "BaseCommunication";
    /**
     * Counts rebinds made after a host death; it is only ever incremented, so the limit applies
     * over the manager's whole lifetime.
     */
    private int mCurrentRetryTimes = 0;
    private ModuleManagerAidl mAidl = null;
    private ServiceConnection mAidlConn = null;
    /**
     * Public and mutable, and read at each host death, so a change affects the next reconnect
     * decision.
     */
    public static int sMaxReconnectTimes = 5;

    // 防止主进程死亡，清理aidl
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.v(TAG, "bindToHostProcess host process die...");
            // The recipient is unlinked and the old connection unbound before rebinding, so
            // neither stays registered.
            IBinder binder = mAidl != null ? mAidl.asBinder() : null;
            if (binder != null) {
                binder.unlinkToDeath(this, 0);
            }

            mAidl = null;
            if (mAidlConn != null) {
                ModuleManager.getInstance().getGlobalContext().unbindService(mAidlConn);
            }
            mAidlConn = null;
            // 尝试在子进程重新连接
            if (mCurrentRetryTimes < sMaxReconnectTimes) {
                // With the default of 5, the sixth and later deaths no longer trigger a rebind.
                // The rebind passes a null listener, so no caller is told when the link returns.
                mCurrentRetryTimes++;
                LogUtils.v(TAG, "bindToHostProcess host process die, try to reconnect to host service, retry_time=",
                        mCurrentRetryTimes);
                bindToHostProcess(null);
            }
        }
    };

    private void bindToHostProcess(final IBindHostServiceListener mListener){
        if (LogUtils.isDebug()) {
            LogUtils.v(TAG, "bindToHostProcess and processName:", ModuleManager.getInstance().getProcessName());
        }
        final Context context = ModuleManager.getInstance().getGlobalContext();
        // Without a global context nothing can be bound, so the problem is reported and the
        // listener is never called.
        if (context == null) {
            APMUtils.reportBizException(new RuntimeException("context is null"), "HostServiceManager#bindToHostProcess");
            return;
        }
        final Intent intent = new Intent(context, HostService.class);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                LogUtils.v(TAG, "bindToHostProcess->onServiceConnected..");
                mAidl = ModuleManagerAidl.Stub.asInterface(binder);
                // The connection is stored once the bind is issued, and disConnectHostProcess
                // needs it to unbind.
                mAidlConn = this;
                if (mListener != null) {
                    mListener.onSuccess();
                }

                try {
                     // linkToDeath throws RemoteException if the host has already died; that is
                     // only logged, and no death notification will come for this binder.
                     binder.linkToDeath(mDeathRecipient, 0);
                } catch (RemoteException e) {
                     LogUtils.e(TAG, "error=", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.v(TAG, "bindToHostProcess->onServiceDisconnected..");
                mAidl = null;
                // The connection stays registered, so disConnectHostProcess can still unbind it.
            }
        };
        try {
            // A started service keeps running after its last client unbinds until it is stopped. A
            // failed start is logged, and the bind is still attempted.
            ModuleManager.getInstance().getGlobalContext().startService(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "error=", e);
        }
        try {
            ModuleManager.getInstance().getGlobalContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            mAidlConn = connection;
        } catch (Exception e) {
            LogUtils.e(TAG, "error=", e);
        }
    }

    public static HostServiceManager getInstance() {
        return HostServiceManagerHolder.INSTANCE;
    }

    public boolean checkHostServiceContected() {
        // Both fields must be set. Death and explicit disconnect clear them together; a service
        // disconnect clears only mAidl.
        return mAidl != null && mAidlConn != null;
    }
    /**
     * In the host process the service is local, so nothing is bound. In that case, and when
     * already connected, the listener is not called; it fires only from a new bind's
     * onServiceConnected.
     */
    public void connectToHostProcess(IBindHostServiceListener listener) {
        if(ModuleManager.getInstance().isHostProcess()) {   //hostServiceis service in hostprocess,No need to bind
            return;
        }
        if (!checkHostServiceContected()) {
            bindToHostProcess(listener);
        }
    }

    public void disConnectHostProcess() {
        if (mAidlConn == null) {
            return;
        }
        ModuleManager.getInstance().getGlobalContext().unbindService(mAidlConn);
        mAidl = null;
        mAidlConn = null;
    }

    /**
     * 对外提供IPC通信，由子进程调用主进程的Module实例方法
     */
    public synchronized <V extends ModuleBean> IPCResponse getDataFromModule(IPCRequest<V> mRequest) {
        // The local copy keeps one proxy for the whole call even if the death recipient, which
        // does not take this lock, clears mAidl meanwhile.
        final ModuleManagerAidl aidl = mAidl;
        if (aidl != null) {
            LogUtils.d(TAG, "getDataFromModule, IPC request=", mRequest);
            try {
                IPCResponse response = aidl.getDataFromModule(mRequest);
                return response;
            } catch (RemoteException e) {
                LogUtils.e(TAG, "getDataFromModule IPC failed ! error=", e);
            }
        }
        // Null means either no connection or a failed remote call, so callers must handle it.
        return null;
    }

    public synchronized <V extends ModuleBean> void sendDataToModule(final IPCRequest<V> mRequest) {
        final ModuleManagerAidl aidl = mAidl;
        // While disconnected the request is dropped without a log, so any callback binder in it is
        // never invoked.
        if (aidl != null) {
            LogUtils.d(TAG, "sendDataToModule, IPC request=", mRequest);
            try {
                aidl.sendDataToModule(mRequest);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "sendDataToModule IPC failed ! error=", e);
            }
        }
    }

    private static class HostServiceManagerHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        private static final HostServiceManager INSTANCE = new HostServiceManager();
    }

    /**
     * binder初始化完成后的回调
     */
    public interface IBindHostServiceListener {
        void onSuccess();
    }
}
