/*
 * Binder service that hands each incoming intent to ComponentManager and reports whether it was
 * handled.
 */
package com.iqiyi.dynamic.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.dynamic.component.ComponentManager;

public class IPCService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub.
        return new IPC.Stub() {
            @Override
            public boolean sendIntent(Intent intent) throws RemoteException {
                // Returns true only when onNewIntent gives back a non-null result.
                return ComponentManager.getInstance().onNewIntent(intent) != null;
            }
        };
    }
}
