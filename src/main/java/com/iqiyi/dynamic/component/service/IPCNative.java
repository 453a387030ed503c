/*
 * Gives each service key one shared IPC client that forwards intents to a remote service over a
 * binder. getInstance returns the cached client for a key, bindService looks up the service class
 * for that key in IntentRedirector.serviceMap and binds to it, and the connection callbacks set or
 * clear the remote proxy. Until onServiceConnected has run, sendIntent throws RemoteException
 * instead of delivering.
 */
package com.iqiyi.dynamic.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.iqiyi.dynamic.component.IntentRedirector;

public class IPCNative extends IPC.Stub implements ServiceConnection {

    private String serviceKey;
    private IPC ipc;

    /**
     * One client per key for the whole process, filled lazily by getInstance and never emptied.
     */
    private static ArrayMap<String, IPCNative> instances = new ArrayMap<>();

    private IPCNative(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public static IPCNative getInstance(String serviceKey) {
        IPCNative instance = instances.get(serviceKey);
        if (instance != null) {
            return instance;
        }
        // The first call for a key creates and stores the client, so later calls with the same key
        // get that same object and its connection.
        instances.put(serviceKey, new IPCNative(serviceKey));
        return instances.get(serviceKey);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ipc = IPC.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ipc = null;
    }

    @Override
    public boolean sendIntent(Intent intent) throws RemoteException {
        // Reads the field once into a local, so a disconnect after the null check cannot null the
        // reference before the call.
        IPC ipc = this.ipc;
        if (ipc == null) {
            throw new RemoteException();
        }
        return ipc.sendIntent(intent);
    }

    // 需要在使用前主动bindService
    public void bindService(Context context) {
        // A key with no entry in serviceMap makes this a no-op, and the client stays unconnected.
        String serviceName = IntentRedirector.serviceMap.get(serviceKey);
        if (serviceName != null) {
            Intent intent = new Intent();
            intent.setClassName(context, serviceName);
            // BIND_AUTO_CREATE starts the service if it is not running, and this client receives
            // the connection callbacks.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }
}
